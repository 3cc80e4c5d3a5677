/*
 * Renders HTML into a TextView while Glide fetches each picture in the background. Every picture
 * starts as a placeholder drawable that is filled, sized and shown when its bitmap arrives, and
 * the text is then set again so the layout includes it. A counter kept per call tracks outstanding
 * work, and the shared listener gets onEnd when that counter reaches zero.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows HTML in a TextView, loading its &lt;img&gt; pictures with Glide. The listener hears
 * onStart when a load begins and onEnd once the text and every picture in it have settled.
 */
public class RichTextUtils {

    /**
     * One static slot: the screen that set it last receives the callbacks of every load.
     */
    public static OnHtmlLoadListener onHtmlLoadListener;

    public interface OnHtmlLoadListener {
        void onStart();

        void onEnd();
    }

    public static void showRichHtmlWithImageContent(final Context context, final TextView textView, String html) {
        if (onHtmlLoadListener != null) {
            onHtmlLoadListener.onStart();
        }
        // One count for the parse itself and one per picture; the load ends when it reaches zero.
        final int[] pending = {1};
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                final LevelListDrawable drawable = new LevelListDrawable();
                // With two pictures, the count rises 1, 2, 3 during parsing, drops to 2 after the
                // parse, and onEnd fires when the second picture settles and the count hits 0.
                pending[0]++;
                Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        BitmapDrawable picture = new BitmapDrawable(context.getResources(), bitmap);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Pictures wider than the text area are scaled down to fit it.
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        // For example, a 1000x500 bitmap in a 400-pixel text area becomes 400x200.
                        // Before layout the width is 0 or less, so the natural size is used.
                        if (maxWidth > 0 && width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        // The drawable was returned empty with zero bounds, so the picture takes
                        // no space until this level is added and selected.
                        drawable.addLevel(1, 1, picture);
                        drawable.setBounds(0, 0, width, height);
                        drawable.setLevel(1);
                        // Setting the same text again lays it out with the picture's size.
                        textView.setText(textView.getText());
                        finishOne(pending);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed picture still counts down, so one bad link cannot hold back
                        // onEnd.
                        finishOne(pending);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
                return drawable;
            }
        };
        // A null html is shown as empty text. Parsing calls getDrawable for each img tag before
        // this line returns, so every picture is counted before the parse's own count is released.
        textView.setText(Html.fromHtml(html == null ? "" : html, imageGetter, null));
        finishOne(pending);
    }

    private static void finishOne(int[] pending) {
        pending[0]--;
        if (pending[0] == 0 && onHtmlLoadListener != null) {
            onHtmlLoadListener.onEnd();
        }
    }
}
