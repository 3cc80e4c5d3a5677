/*
 * Shows a list of UserInfo entries as buttons, each with an icon loaded through Glide from
 * getUserId and a label taken from getSessionToken. setData swaps in the list and rebinds every
 * row. A tap on a row's root layout goes to the listener registered with setOnItemClickListener,
 * along with the row position captured when the row was bound.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.UserInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;

import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.IndexViewHolder> {

    private Context context;
    private List<UserInfo> items;
    private OnItemClickListener listener;

    public IndexAdapter(Context context) {
        this.context = context;
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_index_btn, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        UserInfo info = items.get(position);
        // When StringUtils reports the id empty, no load starts and the icon keeps whatever it
        // already shows.
        if (StringUtils.isNotEmpty(info.getUserId())) {
            Glide.with(context)
                    .load(info.getUserId())
                    .into(holder.icon);
        }
        holder.nameTv.setText(info.getSessionToken());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; setData rebinds all rows, which
                // refreshes it after a data swap.
                listener.onItemClick(v, position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<UserInfo> data) {
        items = data;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, counts as empty.
        if (null == items || items.size() == 0) {
            return 0;
        } else {
            return items.size();
        }
    }

    static class IndexViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        ImageView icon;
        TextView nameTv;

        public IndexViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(IdRes.item_index_ll);
            this.icon = itemView.findViewById(IdRes.item_index_img);
            this.nameTv = itemView.findViewById(IdRes.item_index_name);

        }
    }
}
