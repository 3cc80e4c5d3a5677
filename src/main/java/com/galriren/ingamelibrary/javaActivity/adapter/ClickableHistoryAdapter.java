/*
 * Binds a list of ConfigInfo records to tappable rows of the item_history layout for a
 * RecyclerView. The owner supplies rows through setHistories, which stores the list reference and
 * asks RecyclerView to rebind everything. onCreateViewHolder inflates each row and caches its
 * child views in the holder, and onBindViewHolder fills those views for one position. A tap on a
 * row's container passes the view and its bound position to the listener set through
 * setOnItemClickListener.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.ConfigInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

/**
 * Tappable version of the history list on the same item_history layout. It shows no image and
 * takes the status text from getIconUrl (haveread) instead of language keys.
 */
public class ClickableHistoryAdapter extends RecyclerView.Adapter<ClickableHistoryAdapter.ClickableHistoryViewHolder> {

    /**
     * Receives row taps. onBindViewHolder calls it without a null check, so it has to be set
     * before any row can be tapped.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Held by reference, not copied. It stays null until setHistories is called, and a null list
     * counts as zero rows.
     */
    private List<ConfigInfo> histories;
    private Context context;

    public ClickableHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ClickableHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_history, parent, false);
        return new ClickableHistoryViewHolder(view);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    static class ClickableHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView serviceView;
        TextView statusView;
        TextView contentView;
        TextView timeView;
        TextView titleView;
        RelativeLayout layout;

        public ClickableHistoryViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(IdRes.item_history_rl);
            titleView = (TextView) view.findViewById(IdRes.item_history_title_tv);
            serviceView = (TextView) view.findViewById(IdRes.item_history_service_tv);
            statusView = (TextView) view.findViewById(IdRes.item_history_status_tv);
            contentView = (TextView) view.findViewById(IdRes.item_history_content_tv);
            timeView = (TextView) view.findViewById(IdRes.item_history_time_tv);
        }

    }

    @Override
    public void onBindViewHolder(final ClickableHistoryViewHolder holder, final int position) {
        // Bind runs only when the list is non-empty. getNotifyUrl() must not return null because it
        // is compared with equals.
        final ConfigInfo configInfo = histories.get(position);

        holder.titleView.setText(configInfo.getChannel());
        holder.serviceView.setText(configInfo.getPackageName());
        holder.statusView.setText(configInfo.getIconUrl());

        // The status code picks only the badge color: "1" gives orange, "2" gives green, and any
        // other code, for example "0" or "3", gives gray. The badge text always comes from
        // getIconUrl.
        if (configInfo.getNotifyUrl().equals("1")) {
            holder.statusView.setBackgroundResource(DrawableRes.orange_corner_bg);
        } else if (configInfo.getNotifyUrl().equals("2")) {
            holder.statusView.setBackgroundResource(DrawableRes.green_corner_bg);
        } else {
            holder.statusView.setBackgroundResource(DrawableRes.gray_corner_bg);
        }

        holder.contentView.setText(configInfo.getVersion());
        holder.timeView.setText(configInfo.getBuildNo());

        // A new listener replaces the previous one on every bind. A recycled row therefore reports
        // the position it was last bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHistories(List<ConfigInfo> histories) {
        this.histories = histories;
        // Rebinds every row, because the adapter is not told which entries changed.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Lets the adapter be attached to a RecyclerView before any list has been set.
        if (histories == null || histories.size() == 0) {
            return 0;
        }
        return histories.size();
    }
}
