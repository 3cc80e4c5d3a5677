/*
 * Shows a numbered list of OrderInfo entries as expandable rows, where an entry's paid flag serves
 * as its open state. Binding colours the title and shows either the rich-text content or the down
 * arrow, depending on that flag. A click rewrites the flags using selectedPosition, rebinds the
 * whole list through setData and then calls the listener registered with setOnItemClickListener.
 * No rows appear until setData has supplied a list.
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

import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.OrderInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.RichTextUtils;

import java.util.List;

import b.a.a.Logger;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    private Context context;
    private List<OrderInfo> faqList;
    /**
     * Index of the row clicked last, or -1 before any click; it lets a click on another row close
     * the previously open one.
     */
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;

    public FaqAdapter(Context context) {
        this.context = context;
    }


    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_faq, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        OrderInfo info = faqList.get(position);
        //设置标题
        holder.titleTv.setText((position + 1) + "." + info.getProductId());
        if (info.isPaid()) {
            holder.titleTv.setTextColor(context.getResources().getColor(ColorRes.title_right_text_blue));
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.downImg.setVisibility(View.GONE);
        } else {
            holder.titleTv.setTextColor(context.getResources().getColor(ColorRes.text_light_black));
            holder.contentTv.setVisibility(View.GONE);
            holder.downImg.setVisibility(View.VISIBLE);
        }
        // The HTML payload is rendered for every row, open or closed; only the visibility set
        // above decides whether it is seen.
        RichTextUtils.showRichHtmlWithImageContent(context, holder.contentTv, info.getPayload());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: with row 2 last clicked and row 5 now clicked, row 5 opens and row 2
                // closes; clicking row 5 again flips its own flag, closing it; the very first
                // click only opens the clicked row.
                if (selectedPosition != -1) {
                    if (selectedPosition != position) {
                        faqList.get(position).setPaid(true);
                        faqList.get(selectedPosition).setPaid(false);
                    } else {
                        if (!faqList.get(position).isPaid()) {
                            faqList.get(position).setPaid(true);
                        } else {
                            faqList.get(position).setPaid(false);
                        }
                    }
                } else {
                    faqList.get(position).setPaid(true);
                }
                selectedPosition = position;
                Logger.debug("lastPosition:" + selectedPosition);
                // Passing the same list back and calling notifyDataSetChanged rebinds every row,
                // so the new flags show up in colours and visibility.
                setData(faqList);
                itemClickListener.onItemClick(v, position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<OrderInfo> data) {
        faqList = data;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, counts as empty, so nothing is bound.
        if (null == faqList || faqList.size() == 0) {
            return 0;
        } else {
            return faqList.size();
        }
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        TextView titleTv;
        TextView contentTv;
        ImageView downImg;

        public FaqViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(IdRes.item_faq_rl);
            titleTv = itemView.findViewById(IdRes.item_faq_title_tv);
            contentTv = itemView.findViewById(IdRes.item_faq_content_tv);
            downImg = itemView.findViewById(IdRes.item_faq_down_img);
        }
    }
}
