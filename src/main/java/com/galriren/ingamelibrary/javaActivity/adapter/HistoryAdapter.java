/*
 * Binds ConfigInfo records to read-only rows of the item_history layout, each with an optional
 * image loaded by Glide. setHistories swaps in the list and triggers a full rebind.
 * onBindViewHolder then draws each entry in one of two styles, chosen by whether getNotifyUrl is
 * empty. Because rows are recycled, each branch resets every view that the other branch changes
 * (title color, service and status text and backgrounds, image visibility), so no styling carries
 * over from the previous entry. Status labels come from LanguageUtil keys rather than from the
 * record itself.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.ConfigInfo;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<ConfigInfo> histories;
    private Context context;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_history, parent, false);
        return new HistoryAdapter.HistoryViewHolder(view);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView serviceView;
        TextView statusView;
        TextView contentView;
        TextView timeView;
        TextView titleView;
        /**
         * Holds the title colors as inflated, captured once per holder. The normal branch uses
         * them to undo the orange that the highlight branch may have set on this recycled row.
         */
        ColorStateList defaultTitleColors;

        public HistoryViewHolder(View view) {
            super(view);
            // The container is looked up but not kept, because this adapter attaches no click
            // handling.
            RelativeLayout layout = (RelativeLayout) view.findViewById(IdRes.item_history_rl);
            titleView = (TextView) view.findViewById(IdRes.item_history_title_tv);
            defaultTitleColors = titleView.getTextColors();
            serviceView = (TextView) view.findViewById(IdRes.item_history_service_tv);
            statusView = (TextView) view.findViewById(IdRes.item_history_status_tv);
            contentView = (TextView) view.findViewById(IdRes.item_history_content_tv);
            timeView = (TextView) view.findViewById(IdRes.item_history_time_tv);
            imageView = (ImageView) view.findViewById(IdRes.item_history_img);
        }

    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.HistoryViewHolder holder, final int position) {
        final ConfigInfo configInfo = histories.get(position);

        // An empty status takes the highlight style: getRegion in orange, with the service
        // background cleared.
        if (StringUtils.isEmpty(configInfo.getNotifyUrl())) {
            holder.titleView.setText(configInfo.getRegion());
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.text_orange));
            // These are cleared explicitly because a recycled row may still show a previous
            // entry's service text, status badge and image.
            holder.serviceView.setText("");
            holder.serviceView.setBackground(null);
            holder.statusView.setText("");
            holder.statusView.setBackground(null);
            holder.imageView.setVisibility(View.GONE);

            holder.contentView.setText(configInfo.getVersion());
            holder.timeView.setText(configInfo.getBuildNo());
        } else {
            holder.titleView.setText(configInfo.getChannel());
            // Restores the full ColorStateList rather than one fixed color, so any state-dependent
            // colors defined by the layout are kept.
            holder.titleView.setTextColor(holder.defaultTitleColors);
            holder.serviceView.setText(configInfo.getPackageName());

            // Only non-empty codes reach this point. "1" maps to orange with haveread2, "2" maps
            // to green with haveread3, and any other code maps to gray with haveread1.
            if (configInfo.getNotifyUrl().equals("1")) {
                holder.statusView.setBackgroundResource(DrawableRes.orange_corner_bg);
                holder.statusView.setText(LanguageUtil.getValue("haveread2"));
            } else if (configInfo.getNotifyUrl().equals("2")) {
                holder.statusView.setBackgroundResource(DrawableRes.green_corner_bg);
                holder.statusView.setText(LanguageUtil.getValue("haveread3"));
            } else {
                holder.statusView.setBackgroundResource(DrawableRes.gray_corner_bg);
                holder.statusView.setText(LanguageUtil.getValue("haveread1"));
            }

            holder.contentView.setText(configInfo.getVersion());
            holder.timeView.setText(configInfo.getBuildNo());

            // getGameId is the image source handed to Glide. When it is empty the view is hidden,
            // so a recycled row does not keep showing an earlier entry's image.
            if (!StringUtils.isEmpty(configInfo.getGameId())) {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(configInfo.getGameId()).into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }
    }

    public void setHistories(List<ConfigInfo> histories) {
        this.histories = histories;
        // A full rebind, because the new list may differ from the old one at any position.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never runs before setHistories has
        // supplied a list.
        if (histories == null || histories.size() == 0) {
            return 0;
        }
        return histories.size();
    }
}
