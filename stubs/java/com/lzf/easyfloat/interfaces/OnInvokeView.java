/*
 * Part of the EasyFloat replacement (not served): handed the float's inflated layout once, to bind it.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
