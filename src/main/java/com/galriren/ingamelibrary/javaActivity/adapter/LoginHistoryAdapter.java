/*
 * Lists previous sessions by their session id, each row with a close icon. A tap on the row and a
 * tap on the close icon both go to the same listener with the same position, so the listener can
 * only tell them apart by the View it receives. removeItem deletes an entry from the stored list
 * in place and refreshes the rows so later positions move down.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.SessionInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class LoginHistoryAdapter extends RecyclerView.Adapter<LoginHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<SessionInfo> items;
    private OnItemClickListener listener;

    public LoginHistoryAdapter(Context context) {
        this.context = context;
    }


    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_login_history, parent, false);
        return new HistoryViewHolder(view);
    }


    /**
     * This removes the entry from the very list passed to setData, so the caller's list loses it
     * too. The full refresh after notifyItemRemoved rebinds every row, so the positions captured
     * in the click handlers match the shorter list; removing index 1 from 4 entries makes the
     * former index 3 report 2.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        SessionInfo info = items.get(position);
        holder.nameTv.setText(info.getSessionId());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        holder.closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the close icon here, which is the only thing that separates a close tap
                // from a row tap.
                listener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SessionInfo> data) {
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

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        TextView nameTv;
        ImageView closeImg;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(IdRes.item_lh_root_rl);
            this.nameTv = itemView.findViewById(IdRes.item_lh_name_tv);
            this.closeImg = itemView.findViewById(IdRes.item_lh_close_img);

        }
    }
}
