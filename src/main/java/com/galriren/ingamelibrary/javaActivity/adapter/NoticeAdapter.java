/*
 * Shows a list of PayInfo records as notice rows in a RecyclerView, each with a time line, a title
 * and a coloured type badge. setItems replaces the list and triggers a full rebind. getItemCount,
 * onCreateViewHolder and onBindViewHolder then read that list, and styling comes from the static
 * GameConfig values at bind time. Taps on a row are passed, with the row's position, to the
 * listener given through setOnItemClickListener, so that listener has to be set before the first
 * tap.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    /**
     * Backing list set by setItems. While it is null or empty the adapter reports zero rows, so
     * RecyclerView never asks onBindViewHolder to read it.
     */
    private List<PayInfo> items;
    private OnItemClickListener itemClickListener;
    private Context context;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        PayInfo payInfo = items.get(position);
        // Only layout type "2" overrides the row background with a fixed colour; other layout
        // types keep whatever the item layout defines.
        if ("2".equals(GameConfig.layoutType)){
            holder.rootLayout.setBackgroundColor(Color.parseColor("#B30a1b29"));
        }
        // Both text colours come from a colour string in GameConfig. Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        holder.timeText.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeTextColor()));
        holder.titleText.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeTextColor()));
        // The time line shows the pay order id and the title line shows the pay type, both taken
        // straight from the record.
        holder.timeText.setText(payInfo.getPayOrderId());
        holder.titleText.setText(payInfo.getPayType());
        // The pay channel code picks the badge: "1" gives NEWS in red, "2" gives EVENT in green
        // and "3" gives UPDATE in blue. Any other value falls through to MAINTE in gray.
        if(payInfo.getPayChannel().equals("1")) {
            holder.typeText.setText("NEWS");
            holder.typeText.setTextColor(context.getResources().getColor(ColorRes.red_bg));
            holder.typeText.setBackgroundResource(DrawableRes.boder_red);
        } else if(payInfo.getPayChannel().equals("2")) {
            holder.typeText.setText("EVENT");
            holder.typeText.setTextColor(context.getResources().getColor(ColorRes.border_green));
            holder.typeText.setBackgroundResource(DrawableRes.boder_green);
        } else if(payInfo.getPayChannel().equals("3")) {
            holder.typeText.setText("UPDATE");
            holder.typeText.setTextColor(context.getResources().getColor(ColorRes.blue_bg));
            holder.typeText.setBackgroundResource(DrawableRes.boder_blue);
        } else {
            holder.typeText.setText("MAINTE");
            holder.typeText.setTextColor(context.getResources().getColor(ColorRes.border_gray_02));
            holder.typeText.setBackgroundResource(DrawableRes.boder_gray);
        }
        // Reports the position captured at bind time, not the live adapter position; setItems
        // rebinds every row, which keeps the two in step.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<PayInfo> items) {
        this.items = items;
        // notifyDataSetChanged makes every visible row rebind against the new list.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * Looks up the row's child views by id once per inflated layout, so binding does not search
     * the view tree again.
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView timeText, titleText,typeText;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(IdRes.item_notice_rl);

            timeText = itemView.findViewById(IdRes.item_notice_time);
            titleText = itemView.findViewById(IdRes.item_notice_title);
            typeText=itemView.findViewById(IdRes.item_notice_type);
            itemView.findViewById(IdRes.item_notice_line);
        }
    }

}
