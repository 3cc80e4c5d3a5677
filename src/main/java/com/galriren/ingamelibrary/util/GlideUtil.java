/*
 * Loads an image from a URL as a bitmap with Glide and sets it as the given view's background once
 * it is decoded. Glide.with ties the request to the lifecycle of the context it is given.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideUtil
{
    /**
     * 设置背景图片
     * @param context 上下文
     * @param url url
     * @param view 控件
     */
    public static void setBackgroundWithUrl(Context context, String url, final View view)
    {
        // asBitmap is needed because the target receives a Bitmap, which is then wrapped in a
        // BitmapDrawable. No failure callback is overridden here, so a failed load leaves the
        // background as it was.
        Glide.with(context).asBitmap().load(url)
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
                    {
                        // The view may be null; the load still runs, and the decoded bitmap is
                        // then dropped.
                        if (view != null)
                        {
                            view.setBackground(new BitmapDrawable(bitmap));
                        }
                    }

                    // Left empty, so clearing the request does not reset a background that was
                    // already set.
                    @Override
                    public void onLoadCleared(Drawable placeholder)
                    {

                    }
                });

    }

}
