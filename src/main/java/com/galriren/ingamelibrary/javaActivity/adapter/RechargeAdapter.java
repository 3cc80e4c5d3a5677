/*
 * Lists payment channels as tappable rows with an icon and a name, and marks the most recently
 * tapped row with a dashed border. setItems supplies the ChannelInfo list and rebinds. On a tap
 * the adapter first reports the position to the listener from setOnItemClickListener, then moves
 * the highlight, keeping the highlighted row's view in selectedView.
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

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.ChannelInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    private Context context;
    private List<ChannelInfo> items;
    private OnItemClickListener itemClickListener;
    /**
     * Root view of the currently highlighted row, or null before the first tap; the click handler
     * keeps the border on one row at a time.
     */
    private View selectedView;

    public RechargeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_recharge, parent, false);
        return new RechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, final int position) {
        ChannelInfo channelInfo = items.get(position);
        // Glide loads the icon asynchronously into the row's ImageView, using the channel key as
        // the image source.
        Glide.with(context)
                .load(channelInfo.getChannelKey())
                .into(holder.iconImage);
        holder.nameText.setText(channelInfo.getChannelName());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
                // The first tap only borders the tapped row; later taps clear the old row's
                // background and border the new one. Tapping the row that is already highlighted
                // still notifies the listener, but changes nothing else.
                if (selectedView == null) {
                    v.setBackground(context.getResources().getDrawable(DrawableRes.boder_dash));

                } else {
                    if (selectedView == v) return;
                    v.setBackground(context.getResources().getDrawable(DrawableRes.boder_dash));
                    selectedView.setBackground(null);
                }
                selectedView = v;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<ChannelInfo> items) {
        this.items = items;
        // Rebinds all rows, while selectedView keeps pointing at the previously highlighted view.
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
     * Finds the row's root, icon and name views once per inflated layout, so binding does not
     * search the view tree again.
     */
    static class RechargeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        ImageView iconImage;
        TextView nameText;

        public RechargeViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(IdRes.item_recharge_rl);
            iconImage = view.findViewById(IdRes.item_recharge_img);
            nameText = view.findViewById(IdRes.item_charge_tv);
        }
    }

}
