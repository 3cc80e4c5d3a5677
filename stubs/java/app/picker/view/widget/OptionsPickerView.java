/*
 * Part of the picker replacement (not served): lists the options in a single-choice AlertDialog;
 * the submit button reports the checked position.
 */
package app.picker.view.widget;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.picker.view.listener.OnOptionsSelectListener;
import lib.widget.data.TextItem;

public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String submitText;
    private final String cancelText;
    private final List<TextItem> items = new ArrayList<>();
    private int checked;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void setPicker(List<? extends TextItem> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        checked = 0;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            String text = items.get(i).getText();
            labels[i] = text == null ? "" : text;
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checked, (d, which) -> checked = which)
                .setPositiveButton(TimePickerView.text(submitText, android.R.string.ok), (d, which) -> {
                    if (listener != null) {
                        // This stub shows a single list, so the second and third positions are
                        // always reported as 0 and the view passed is the dialog's ListView, where
                        // a picker with linked wheels would report a position for each one.
                        listener.onOptionsSelect(checked, 0, 0, dialog[0].getListView());
                    }
                })
                .setNegativeButton(TimePickerView.text(cancelText, android.R.string.cancel), null)
                .show();
    }
}
