/*
 * Renders DeviceInfo records as reward cards in the item_reward layout, where getOsVersion carries
 * a status code from "0" to "6" that drives every styling choice. onBindViewHolder makes three
 * separate decisions from that code: the action button's label and look, the card's color scheme,
 * and the status badge. It then fills the title, name and time text. Taps on the action button go
 * to the listener set by setOnItemClickListener along with the bound position. setRewards replaces
 * the list and rebinds all rows.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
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
import com.galriren.ingamelibrary.bean.DeviceInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    /**
     * Optional. Clicks are dropped while it is null.
     */
    private OnItemClickListener itemClickListener;
    private List<DeviceInfo> rewards;
    private Context context;

    public RewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView controls when the card is
        // added.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_reward, parent, false);
        return new RewardViewHolder(view);
    }

    static class RewardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the card's lower area, whose background switches between the blue and gray
         * schemes.
         */
        RelativeLayout bottomLayout;
        TextView statusView;
        TextView timeView;
        TextView useDeleteView;
        TextView nameView;
        TextView titleView;

        public RewardViewHolder(View view) {
            super(view);
            // The root container is looked up but not stored. Only the action button takes clicks.
            RelativeLayout layout = (RelativeLayout) view.findViewById(IdRes.item_reward_rl);
            bottomLayout = (RelativeLayout) view.findViewById(IdRes.item_reward_bottom_rl);
            titleView = (TextView) view.findViewById(IdRes.item_reward_title_tv);
            statusView = (TextView) view.findViewById(IdRes.item_reward_status_tv);
            nameView = (TextView) view.findViewById(IdRes.item_reward_name_tv);
            timeView = (TextView) view.findViewById(IdRes.item_reward_time_tv);
            useDeleteView = (TextView) view.findViewById(IdRes.item_reward_use_delete_tv);
        }

    }

    @Override
    public void onBindViewHolder(final RewardViewHolder holder, final int position) {
        // Bind runs only when getItemCount is above zero, so rewards is non-null here. getOsVersion()
        // must not return null, since every check calls equals on it.
        final DeviceInfo deviceInfo = rewards.get(position);

        // Action button: shown for statuses 0-3 and 6, hidden otherwise
        if (deviceInfo.getOsVersion().equals("0") || deviceInfo.getOsVersion().equals("3") || deviceInfo.getOsVersion().equals("6")) {
            // Codes "0", "3" and "6" get the tips45 label in color_1D92D4 on bg_white_01. Each
            // branch sets visibility again because a recycled card may have had the button hidden.
            holder.useDeleteView.setVisibility(View.VISIBLE);
            holder.useDeleteView.setText(LanguageUtil.getValue("tips45"));
            holder.useDeleteView.setTextColor(context.getResources().getColor(ColorRes.color_1D92D4));
            holder.useDeleteView.setBackgroundResource(DrawableRes.bg_white_01);
        } else if (deviceInfo.getOsVersion().equals("1") || deviceInfo.getOsVersion().equals("2")) {
            holder.useDeleteView.setVisibility(View.VISIBLE);
            holder.useDeleteView.setText(LanguageUtil.getValue("tips47"));
            holder.useDeleteView.setTextColor(context.getResources().getColor(ColorRes.white));
            holder.useDeleteView.setBackgroundResource(DrawableRes.bg_gray_01);
        } else {
            // Codes "4" and "5", and any code not listed, hide the button, so it cannot be tapped
            // for them.
            holder.useDeleteView.setVisibility(View.GONE);
        }

        // Codes "0", "3", "4", "5" and "6" use the blue card scheme. Codes "1" and "2", and any
        // other value, fall through to the gray scheme below.
        if (deviceInfo.getOsVersion().equals("0") || deviceInfo.getOsVersion().equals("3")
            || deviceInfo.getOsVersion().equals("4") || deviceInfo.getOsVersion().equals("5") || deviceInfo.getOsVersion().equals("6")) {
            holder.bottomLayout.setBackgroundResource(DrawableRes.bg_blue_01);
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.text_light_black));
            holder.nameView.setTextColor(context.getResources().getColor(ColorRes.white));

            // Within the blue scheme only code "3" gets the color_FFB100 time text. The other
            // codes get white, which resets any earlier highlight on a recycled card.
            if (deviceInfo.getOsVersion().equals("3")) {
                holder.timeView.setTextColor(context.getResources().getColor(ColorRes.color_FFB100));
            } else {
                holder.timeView.setTextColor(context.getResources().getColor(ColorRes.white));
            }
        } else {
            holder.bottomLayout.setBackgroundResource(DrawableRes.bg_gray_02);
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.text_content));
            holder.nameView.setTextColor(context.getResources().getColor(ColorRes.text_light_black));
            holder.timeView.setTextColor(context.getResources().getColor(ColorRes.color_8F8F8F));
        }

        holder.titleView.setText(deviceInfo.getLanguage());

        // The badge is decided separately from the scheme. "5" and "6" share the red tips39 badge,
        // the nested chain handles "1", "3" and "2", and "0", "4" and any other code hide the
        // badge. For example, code "3" ends up with a visible tips45 button, the blue card,
        // color_FFB100 time text and the yellow tips42 badge.
        if (deviceInfo.getOsVersion().equals("5") || deviceInfo.getOsVersion().equals("6")) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(LanguageUtil.getValue("tips39"));
            holder.statusView.setTextColor(context.getResources().getColor(ColorRes.white));
            holder.statusView.setBackgroundResource(DrawableRes.bg_red_normal);
        } else {
            if (deviceInfo.getOsVersion().equals("1")) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(LanguageUtil.getValue("tips41"));
                holder.statusView.setTextColor(context.getResources().getColor(ColorRes.color_898989));
                holder.statusView.setBackgroundResource(DrawableRes.bg_gray_normal_2);
            } else if (deviceInfo.getOsVersion().equals("3")) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(LanguageUtil.getValue("tips42"));
                holder.statusView.setTextColor(context.getResources().getColor(ColorRes.white));
                holder.statusView.setBackgroundResource(DrawableRes.bg_yellow_normal);
            } else if (deviceInfo.getOsVersion().equals("2")) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(LanguageUtil.getValue("tips40"));
                holder.statusView.setTextColor(context.getResources().getColor(ColorRes.white));
                holder.statusView.setBackgroundResource(DrawableRes.bg_gray_normal_3);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        }

        holder.nameView.setText(deviceInfo.getDeviceBrand());
        // The two values are joined with a hyphen, so network type "A" and screen size "B" give
        // "A-B". Java string concatenation prints a null part as "null".
        holder.timeView.setText(deviceInfo.getNetworkType() + "-" + deviceInfo.getScreenSize());

        // The listener is attached to the action button only, not to the whole card. A fresh
        // listener on each bind keeps the reported position equal to the current binding.
        holder.useDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRewards(List<DeviceInfo> rewards) {
        this.rewards = rewards;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards, so the adapter may be attached before setRewards is
        // called.
        if (rewards == null || rewards.size() == 0) {
            return 0;
        }
        return rewards.size();
    }
}
