/*
 * Part of the picker replacement (not served): a DatePickerDialog opened on today's date; the
 * submit button reports the chosen day.
 */
package app.picker.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.util.Calendar;

import app.picker.view.listener.OnTimeSelectListener;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final String submitText;
    private final String cancelText;

    public TimePickerView(Context context, OnTimeSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            // clear() drops the time of day, so the Date reported is midnight of the chosen day in
            // the default time zone; in this stub only a year, month and day can be picked.
            chosen.clear();
            chosen.set(year, month, day);
            if (listener != null) {
                listener.onTimeSelect(chosen.getTime(), view);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text(submitText, android.R.string.ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text(cancelText, android.R.string.cancel), dialog);
        dialog.show();
    }

    /** A button's text: the caller's, or the platform's own word when it has none. */
    static CharSequence text(String text, int fallback) {
        return text == null || text.isEmpty() ? Resources.getSystem().getText(fallback) : text;
    }
}
