/*
 * Part of the picker replacement (not served): sets up a date picker's listener and button texts.
 */
package app.picker.view.builder;

import android.content.Context;

import app.picker.view.listener.OnTimeSelectListener;
import app.picker.view.widget.TimePickerView;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private String submitText;
    private String cancelText;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, submitText, cancelText);
    }
}
