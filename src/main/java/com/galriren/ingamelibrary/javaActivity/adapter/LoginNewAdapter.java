/*
 * Renders AccountInfo entries as account rows with an avatar and the email as the name. When
 * showTitle is set, each row also gets a coloured status label and, in one case, a hint with a
 * different border. The verified flag picks the label text from LanguageUtil and its colour from
 * colour resources. A phone value equal to "10" switches the row to the second border and shows
 * the hint. setData swaps the list and rebinds, and row taps send the bound position to the
 * registered listener.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LoginNewAdapter extends RecyclerView.Adapter<LoginNewAdapter.LoginNewViewHolder> {

    private Context context;
    private List<AccountInfo> items;
    private OnItemClickListener listener;
    /**
     * False by default; setShowTitle sends no change notice, so a new value only shows on rows
     * bound later.
     */
    private boolean showTitle;

    public LoginNewAdapter(Context context) {
        this.context = context;
    }


    @Override
    public LoginNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_login_btn_new, parent, false);
        return new LoginNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoginNewViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AccountInfo info = items.get(position);
        //设置标题
        if (showTitle) {
            holder.rightTv.setVisibility(View.VISIBLE);
            // Verified accounts get the tips62 text on the 5CB85C colour, and all others get
            // tips63 on 777777.
            if (info.isVerified()){
                holder.rightTv.setText(LanguageUtil.getValue("tips62"));
                holder.rightTv.setBackgroundColor(context.getResources().getColor(ColorRes.color_5CB85C));
            }else {
                holder.rightTv.setText(LanguageUtil.getValue("tips63"));
                holder.rightTv.setBackgroundColor(context.getResources().getColor(ColorRes.color_777777));
            }
            // equals is called on getPhone(), so the phone value must be non-null whenever
            // showTitle is on.
            if(info.getPhone().equals("10")){
                // For a matching row: the gray_02 border and the visible tips60 hint; every other
                // row is reset to gray_01 with the hint hidden, so recycled rows do not keep it.
                holder.root.setBackgroundResource(DrawableRes.boder_angle_gray_02);
                holder.hintTv.setVisibility(View.VISIBLE);
                holder.hintTv.setText(LanguageUtil.getValue("tips60"));
            }else {
                holder.root.setBackgroundResource(DrawableRes.boder_angle_gray_01);
                holder.hintTv.setVisibility(View.GONE);
            }
        } else {
            // With titles off, every decoration is set back to its plain state: the gray_01
            // border, with both the hint and the status label hidden.
            holder.root.setBackgroundResource(DrawableRes.boder_angle_gray_01);
            holder.hintTv.setVisibility(View.GONE);
            holder.rightTv.setVisibility(View.GONE);
        }
        // The avatar load is skipped when StringUtils reports the id empty, leaving the current
        // image in place.
        if (StringUtils.isNotEmpty(info.getAccountId())) {
            Glide.with(context)
                    .load(info.getAccountId())
                    .into(holder.avatar);
        }
        // The email is shown as the name whether or not showTitle is set.
        holder.nameTv.setText(info.getEmail());
        holder.root.setOnClickListener(new View.OnClickListener() {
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

    static class LoginNewViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        CircleImageView avatar;
        TextView rightTv;
        TextView nameTv;
        TextView hintTv;
        public LoginNewViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(IdRes.item_lbn_root_ll);
            this.avatar = itemView.findViewById(IdRes.item_lbn_img);
            this.rightTv = itemView.findViewById(IdRes.item_lbn_right_tv);
            this.nameTv = itemView.findViewById(IdRes.item_lbn_name_tv);
            this.hintTv = itemView.findViewById(IdRes.item_lbn_hint_tv);
        }
    }
}
