/*
 * Shows a bottom-anchored dialog with a title and three choices (gallery, camera, cancel), and
 * reports the tapped choice to a callback as an int code. The labels come from static fields that
 * every sheet shares, so setText must run before showSheet, or the TextViews get null text and
 * show nothing. showSheet builds, positions and shows the dialog in one call, and returns it so
 * the caller can close it later.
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

public class ActionSheet {
    /**
     * Result codes passed to OnActionSheetSelected.onClick, one for each button.
     */
    public static final int CHOOSE_PICTURE = 100;
    public static final int TAKE_PICTURE = 200;
    public static final int CANCEL = 300;
    public static String titleText;
    public static String galleryText;
    public static String cameraText;
    public static String cancelText;

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * Overwrites the labels for every later sheet; sheets already showing keep the text they were
     * built with.
     */
    public static void setText(String title, String galleryStr, String cameraStr, String cancelStr) {
        titleText = title;
        galleryText = galleryStr;
        cameraText = cameraStr;
        cancelText = cancelStr;
    }

    public static Dialog showSheet(Context context,
                                   final OnActionSheetSelected actionSheetSelected,
                                   final DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dialog = new Dialog(context, StyleRes.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                LayoutRes.action_sheet_layout, null);
        // A 10000 px minimum width is wider than any screen, so the layout takes the full width
        // the dialog window allows instead of wrapping its text.
        final int ccwidth = 10000;
        layout.setMinimumWidth(ccwidth);

        TextView title = (TextView) layout.findViewById(IdRes.title_action_sheet);
        TextView gallery = (TextView) layout.findViewById(IdRes.gallery_action_sheet);
        TextView camera = (TextView) layout.findViewById(IdRes.camera_action_sheet);
        TextView cancel = (TextView) layout.findViewById(IdRes.cancel_action_sheet);

        title.setText(titleText);
        gallery.setText(galleryText);
        camera.setText(cameraText);
        cancel.setText(cancelText);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be non-null. It runs before dismiss, so the dialog is still
                // showing while the callback executes.
                actionSheetSelected.onClick(CHOOSE_PICTURE);
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(TAKE_PICTURE);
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

        // With BOTTOM gravity, y is an offset measured up from the bottom edge, so the negative
        // value pushes the window down against the bottom of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        final int cMenuHeight = -1000;
        lp.y = cMenuHeight;
        lp.gravity = Gravity.BOTTOM;
        // Applies the edited attributes to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // dismiss() from the buttons does not fire this listener. Only a real cancel does, by back
        // press or an outside touch, and that path never reaches actionSheetSelected.
        if (onCancelListener != null)
            dialog.setOnCancelListener(onCancelListener);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
