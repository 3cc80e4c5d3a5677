/*
 * Part of the picker replacement (not served): told the chosen option's position (one level used;
 * the second and third are always 0).
 */
package app.picker.view.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
