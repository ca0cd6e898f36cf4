/*
 * Shows the progress layout in a ShareDialog-styled dialog; createDialog sets the content and the
 * outside-touch rule, so it is the way to get a ready dialog.
 */
package com.lanvetix.comma.commaapartment.CustomView;

import android.app.Dialog;
import android.content.Context;

import com.lanvetix.comma.commaapartment.R;

/**
 * The spinner shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.ShareDialog);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        // The back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
