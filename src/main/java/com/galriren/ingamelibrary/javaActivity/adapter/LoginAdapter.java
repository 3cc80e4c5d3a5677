/*
 * Shows saved AccountInfo entries as round avatars that can be tapped. The showTitle flag decides
 * for every row whether the email appears as a title. Avatars are loaded through Glide from
 * getAccountId. A tap on the avatar itself, rather than on the whole row, sends the bound position
 * to the registered listener.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LoginAdapter extends RecyclerView.Adapter<LoginAdapter.LoginViewHolder> {

    private Context context;
    private List<AccountInfo> items;
    private OnItemClickListener listener;
    /**
     * False by default, so titles stay hidden until setShowTitle(true); setting it does not
     * refresh the list, so it only affects rows bound later, such as after setData.
     */
    private boolean showTitle;

    public LoginAdapter(Context context) {
        this.context = context;
    }


    @Override
    public LoginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_login_btn, parent, false);
        return new LoginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoginViewHolder holder, int position) {
        AccountInfo info = items.get(position);
        //设置标题
        if (showTitle) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(info.getEmail());
        } else {
            // GONE rather than INVISIBLE, so a hidden title takes up no space in the row.
            holder.titleTv.setVisibility(View.GONE);
        }
        // The avatar load is skipped when StringUtils reports the id empty, leaving the avatar as
        // it is.
        if (StringUtils.isNotEmpty(info.getAccountId())) {
            Glide.with(context)
                    .load(info.getAccountId())
                    .into(holder.avatar);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<AccountInfo> data) {
        items = data;
        // notifyDataSetChanged rebinds every row, which also applies the current showTitle value.
        super.notifyDataSetChanged();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public int getItemCount() {
        if (null == items || items.size() == 0) {
            return 0;
        } else {
            return items.size();
        }
    }

    static class LoginViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView titleTv;

        public LoginViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(IdRes.item_login_img);
            this.titleTv = itemView.findViewById(IdRes.item_login_title);

        }
    }
}
