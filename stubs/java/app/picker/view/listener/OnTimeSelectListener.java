/*
 * Part of the picker replacement (not served): told the chosen date.
 */
package app.picker.view.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
