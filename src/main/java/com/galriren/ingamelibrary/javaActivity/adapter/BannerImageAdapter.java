/*
 * Supplies the pages of a banner carousel from a list of PayInfo entries. onCreateHolder builds a
 * bare full-size ImageView for each page, and onBindView has Glide load the value returned by
 * getPayStatus into it as the image source.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<PayInfo, BannerImageAdapter.ImageHolder> {

    public BannerImageAdapter(List<PayInfo> datas) {
        super(datas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        //创建ImageHolder
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the picture to the view's full bounds without keeping its aspect ratio,
        // so every page fills the banner area.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, PayInfo data, int position, int size) {
        Glide.with(holder.itemView)
                .load(data.getPayStatus())
                .into(holder.imageView);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
