/*
 * Small replacement for SwipeRecyclerView (not served), the members the code calls: a RecyclerView
 * that shows footer views after its adapter's items (the adapter is wrapped to append them).
 */
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeRecyclerView extends RecyclerView {

    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE;

    private final List<View> footers = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextFooterType = FOOTER_TYPE_BASE;
    private FooterAdapter wrapper;

    public SwipeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    public void addFooterView(View view) {
        if (footers.contains(view)) {
            return;
        }
        footers.add(view);
        footerTypes.add(nextFooterType++);
        if (wrapper != null) {
            wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
        }
    }

    public void removeFooterView(View view) {
        int index = footers.indexOf(view);
        if (index < 0) {
            return;
        }
        footers.remove(index);
        footerTypes.remove(index);
        if (wrapper != null) {
            wrapper.notifyItemRemoved(wrapper.inner.getItemCount() + index);
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;
        private final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, @Nullable Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            inner.registerAdapterDataObserver(forward);
        }

        void release() {
            inner.unregisterAdapterDataObserver(forward);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int count = inner.getItemCount();
            return position < count ? inner.getItemViewType(position) : footerTypes.get(position - count);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int index = footerTypes.indexOf(viewType);
            if (index < 0) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            View footer = footers.get(index);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            ViewGroup.LayoutParams lp = footer.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                footer.setLayoutParams(lp instanceof MarginLayoutParams
                        ? new LayoutParams((MarginLayoutParams) lp)
                        : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
