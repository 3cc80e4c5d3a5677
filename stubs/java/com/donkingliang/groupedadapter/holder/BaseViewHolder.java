/*
 * Part of the grouped-list adapter replacement (not served): a row's holder, with a text setter.
 */
package com.donkingliang.groupedadapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder setText(int viewId, String text) {
        TextView view = itemView.findViewById(viewId);
        view.setText(text);
        return this;
    }
}
