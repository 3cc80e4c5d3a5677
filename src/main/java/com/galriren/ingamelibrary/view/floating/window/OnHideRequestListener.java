/*
 * Lets a FloatWindow's owner decide what a drag to an edge does.
 */
package com.galriren.ingamelibrary.view.floating.window;

/**
 * Called when the floating window is dragged and released at a screen edge, asking to hide it.
 */
public interface OnHideRequestListener {
    void onHideRequest();
}
