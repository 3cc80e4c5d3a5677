/*
 * Shows a bottom-anchored dialog with a title, a hide choice and a cancel choice, and reports the
 * tapped choice to a callback as an int code. Its labels are static and shared by every instance,
 * so setText must be called before showHideSheet. One call builds, positions and shows the dialog,
 * and returns it to the caller.
 */
package com.galriren.ingamelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;

public class ExitActionSheet {
    /**
     * Result codes that OnActionSheetSelected.onClick receives for the hide and cancel buttons.
     */
    public static final int HIDE = 100;
    public static final int CANCEL = 200;
    public static String titleText;
    public static String hideText;
    public static String cancelText;

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * Changes the text used by every sheet built after this call.
     */
    public static void setText(String title, String hide, String cancel) {
        titleText = title;
        hideText = hide;
        cancelText = cancel;
    }

    public static Dialog showHideSheet(Context context,
                                       final OnActionSheetSelected actionSheetSelected,
                                       final DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dialog = new Dialog(context, StyleRes.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(LayoutRes.hide_float_layout, null);
        // A minimum width far beyond the screen width makes the layout stretch to the widest size
        // the dialog window permits.
        final int ccwidth = 10000;
        layout.setMinimumWidth(ccwidth);

        TextView title = (TextView) layout.findViewById(IdRes.hide_float_title);
        TextView hide = (TextView) layout.findViewById(IdRes.hide_float_hide_tv);
        TextView cancel = (TextView) layout.findViewById(IdRes.hide_float_cancel_tv);

        title.setText(titleText);
        hide.setText(hideText);
        cancel.setText(cancelText);

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null. It is notified first, and the dialog is dismissed
                // only after it returns.
                actionSheetSelected.onClick(HIDE);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(CANCEL);
                dialog.dismiss();
            }
        });

        // BOTTOM gravity makes y count upward from the bottom edge, so -1000 shifts the window
        // down to sit at the bottom of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        final int cMenuHeight = -1000;
        lp.y = cMenuHeight;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Called only when the dialog is cancelled by back press or an outside tap. Dismissing it
        // through either button skips this listener.
        if (onCancelListener != null)
            dialog.setOnCancelListener(onCancelListener);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
