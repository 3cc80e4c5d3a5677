/*
 * Part of the grouped-list adapter replacement (not served): a RecyclerView adapter over groups,
 * each an optional header, its children and an optional footer, with header and child clicks.
 */
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    /** Layouts by view type (TYPE_HEADER, TYPE_FOOTER, TYPE_CHILD). */
    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += groupSize(g);
        }
        return count;
    }

    /** The group a list position belongs to, or -1. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            start += groupSize(g);
            if (position < start) {
                return g;
            }
        }
        return -1;
    }

    /** The list position where a group starts (its header, or its first child). */
    public int getPositionForGroup(int groupPosition) {
        int start = 0;
        for (int g = 0; g < groupPosition; g++) {
            start += groupSize(g);
        }
        return start;
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        int offset = position - getPositionForGroup(group);
        if (hasHeader(group)) {
            if (offset == 0) {
                return TYPE_HEADER;
            }
            offset--;
        }
        return offset < getChildrenCount(group) ? TYPE_CHILD : TYPE_FOOTER;
    }

    private int childPosition(int group, int position) {
        return position - getPositionForGroup(group) - (hasHeader(group) ? 1 : 0);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        int group = getGroupPositionForPosition(position);
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (onHeaderClickListener != null && at != RecyclerView.NO_POSITION) {
                    onHeaderClickListener.onHeaderClick(this, holder, getGroupPositionForPosition(at));
                }
            });
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            // Footers get no click listener here, unlike the library, which also offers
            // setOnFooterClickListener for them.
            onBindFooterViewHolder(holder, group);
        } else {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (onChildClickListener != null && at != RecyclerView.NO_POSITION) {
                    int g = getGroupPositionForPosition(at);
                    onChildClickListener.onChildClick(this, holder, g, childPosition(g, at));
                }
            });
            onBindChildViewHolder(holder, group, childPosition(group, position));
        }
    }
}
