/*
 * Receives a clicked list item's view and its position.
 */
package com.galriren.ingamelibrary.listener;

import android.view.View;

/**
 * 列表项点击监听
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
