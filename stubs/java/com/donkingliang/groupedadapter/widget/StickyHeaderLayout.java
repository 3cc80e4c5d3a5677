/*
 * Part of the grouped-list adapter replacement (not served): a FrameLayout around a RecyclerView
 * with a GroupedRecyclerViewAdapter that keeps the top group's header pinned over the list while it
 * scrolls, pushed up by the next group's header.
 */
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {

    private boolean sticky = true;
    private RecyclerView recyclerView;
    private FrameLayout headerBox;
    private BaseViewHolder headerHolder;
    private GroupedRecyclerViewAdapter headerAdapter;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    updateHeader();
                }
            });
            headerBox = new FrameLayout(getContext());
            addView(headerBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerBox.setVisibility(GONE);
        }
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        updateHeader();
    }

    private void updateHeader() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> a = recyclerView.getAdapter();
        if (!sticky || !(a instanceof GroupedRecyclerViewAdapter) || recyclerView.getChildCount() == 0) {
            headerBox.setVisibility(GONE);
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) a;
        int first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int group = first == RecyclerView.NO_POSITION ? -1 : adapter.getGroupPositionForPosition(first);
        if (group < 0 || !adapter.hasHeader(group)) {
            headerBox.setVisibility(GONE);
            return;
        }
        if (headerHolder == null || headerAdapter != adapter) {
            headerBox.removeAllViews();
            headerHolder = adapter.onCreateViewHolder(headerBox, GroupedRecyclerViewAdapter.TYPE_HEADER);
            headerAdapter = adapter;
            headerBox.addView(headerHolder.itemView);
        }
        adapter.onBindHeaderViewHolder(headerHolder, group);
        headerBox.setVisibility(VISIBLE);

        int offset = 0;
        int height = headerBox.getHeight();
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == GroupedRecyclerViewAdapter.TYPE_HEADER) {
                if (child.getTop() < height) {
                    offset = child.getTop() - height;
                }
                break;
            }
        }
        headerBox.setTranslationY(offset);
    }
}
