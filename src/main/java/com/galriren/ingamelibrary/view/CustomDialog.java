/*
 * Builds a Dialog from an inflated layout, with a chosen theme, a fixed size and touch-outside
 * behaviour. The Builder inflates the layout and can wire click listeners before any dialog
 * exists. build passes everything to the private constructor, and onCreate installs the view and
 * the size once the dialog is first shown.
 */
package com.galriren.ingamelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog built from a layout, sized in pixels. The content view is set when the dialog is first
 * shown, so views are found with findViewById after show().
 */
public class CustomDialog extends Dialog {

    private final View contentView;
    private final int width;
    private final int height;

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        contentView = builder.contentView;
        width = builder.width;
        height = builder.height;
        setCanceledOnTouchOutside(builder.cancelTouchout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The size goes into the window's attributes after setContentView; a dialog without a
        // window keeps its default size.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
    }

    public static final class Builder {
        private final Context context;
        /**
         * Stays 0 until style() is called, which Dialog takes as the context's default dialog
         * theme.
         */
        private int style;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private boolean cancelTouchout;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder style(int resStyle) {
            style = resStyle;
            return this;
        }

        /**
         * Width in pixels; WRAP_CONTENT (-2) and MATCH_PARENT (-1) are also accepted.
         */
        public Builder widthpx(int val) {
            width = val;
            return this;
        }

        /**
         * Height in pixels; WRAP_CONTENT (-2) and MATCH_PARENT (-1) are also accepted.
         */
        public Builder heightpx(int val) {
            height = val;
            return this;
        }

        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        public Builder view(int resView) {
            // Inflated with no parent, so the root's XML width and height are dropped; the
            // dialog's size comes from widthpx and heightpx, both WRAP_CONTENT by default.
            contentView = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        /**
         * Call after view(int): the listener goes on the view with this id in that layout.
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            // The view already exists once view() has run, so listeners can be set here before the
            // dialog is built or shown.
            contentView.findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
