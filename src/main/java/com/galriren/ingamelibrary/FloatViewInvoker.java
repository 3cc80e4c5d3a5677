/*
 * Supplies the EasyFloat layout callback for the floating ball: once float_view is inflated, its
 * fm_float_img image gets a click listener that opens pages with this invoker's context.
 */
package com.galriren.ingamelibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lzf.easyfloat.interfaces.OnInvokeView;

class FloatViewInvoker implements OnInvokeView {
    final Context context;

    FloatViewInvoker(IngameSdkManager ingameSdkManager, Context context) {
        this.context = context;
    }

    @Override
    public void invoke(View view) {
        ImageView ivFloatImg = view.findViewById(R.id.fm_float_img);
        ivFloatImg.setOnClickListener(new FloatButtonClickListener(this));
    }
}
