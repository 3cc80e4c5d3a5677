/*
 * Lays out CategoryInfo groups as a grouped RecyclerView list: each group has a header with the
 * category name followed by one child row per Item. hasFooter returns false for every group,
 * although a footer layout and binder are defined. The GroupedRecyclerViewAdapter base asks these
 * methods for counts and layouts and then calls the bind methods. setData only stores the list and
 * sends no change notice, so the caller has to refresh the adapter afterwards for new groups to
 * appear.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.MipmapRes;
import com.galriren.ingamelibrary.bean.CategoryInfo;
import com.galriren.ingamelibrary.bean.Item;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.DensityUtil;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

import b.a.a.Logger;

public class FilterAdapter extends GroupedRecyclerViewAdapter {
    private List<CategoryInfo> groups;

    public FilterAdapter(Context context) {
        super(context);
    }

    public void setData(List<CategoryInfo> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null group list, as before setData, reads as zero groups.
        if (groups == null) return 0;
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupIndexSelected) {
        List<Item> items = groups.get(groupIndexSelected).getItems();
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public boolean hasFooter(int groupIndexSelected) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupIndexSelected) {
        return true;
    }

    @Override
    public int getHeaderLayout(int groupIndexSelected) {
        return LayoutRes.filter_header_layout;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return LayoutRes.filter_child_layout;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return LayoutRes.filter_footer_layout;
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // getItems() is non-null here, because getChildrenCount returns 0 for a null list, so no child is bound.
        Item item = groups.get(groupPosition).getItems().get(childPosition);
        // The item id is used as the image source when present; otherwise the default icon is set
        // explicitly, which also replaces any image left on a recycled row.
        if (StringUtils.isNotEmpty(item.getId())) {
            Glide.with(mContext)
                    .load(item.getId())
                    .into((ImageView) holder.itemView.findViewById(IdRes.item_game_icon_img));
        } else {
            ImageView imageView = holder.itemView.findViewById(IdRes.item_game_icon_img);
            imageView.setImageResource(MipmapRes.default_icon);
        }

        RelativeLayout rl = holder.itemView.findViewById(IdRes.item_game_root_rl);
        // The root's current layout params are changed in place; the cast requires the row root's
        // params to be RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl.getLayoutParams();
        Logger.debug("groupPosition：" + groupPosition + ",childPosition:" + childPosition);
        // 最后一个
        int bottomMargin = 0;
        if (childPosition == groups.get(groupPosition).getItems().size() - 1) {
            Logger.debug("最后一个");
            bottomMargin = DensityUtil.dip2px(mContext, 20);
        }
        // Other rows are set back to 0, so a recycled view that was once last in a group does not
        // keep the extra space.
        params.bottomMargin = bottomMargin;
        params.topMargin = DensityUtil.dip2px(mContext, 20);
        params.leftMargin = DensityUtil.dip2px(mContext, 20);
        params.rightMargin = DensityUtil.dip2px(mContext, 20);
        rl.setLayoutParams(params);

        // The item's name and value fill the title and description text.
        holder.setText(IdRes.item_game_title_tv, item.getName());
        holder.setText(IdRes.item_game_desc_tv, item.getValue());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        CategoryInfo info = groups.get(groupPosition);
        holder.setText(IdRes.filter_footer_tv, info.getName());
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        CategoryInfo info = groups.get(groupPosition);
        holder.setText(IdRes.item_game_header_tv, info.getName());
    }
}
