/*
 * Part of the picker replacement (not served): sets up an options picker's listener and button texts.
 */
package app.picker.view.builder;

import android.content.Context;

import app.picker.view.listener.OnOptionsSelectListener;
import app.picker.view.widget.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String submitText;
    private String cancelText;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, submitText, cancelText);
    }
}
