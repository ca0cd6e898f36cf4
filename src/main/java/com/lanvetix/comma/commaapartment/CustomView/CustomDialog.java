/*
 * Builds a styled message dialog: create() inflates the layout, fills in the title and message,
 * and wires each button. A title or button whose text is still null is hidden. Each create() call
 * makes a new dialog from the builder's current values, so one builder can produce several.
 */
package com.lanvetix.comma.commaapartment.CustomView;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.R;

/**
 * The app's message dialog: a title, a message and up to two buttons.
 */
public class CustomDialog extends android.app.Dialog {

    /**
     * Every instance uses the ShareDialog style, whether made directly or through Builder.
     */
    public CustomDialog(Context context) {
        super(context, R.style.ShareDialog);
    }

    /**
     * Each setter returns the builder so calls chain; nothing is built until create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Inflated with no parent, so the root's layout params from the XML are not applied
            // until setContentView adds it.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title_tv);
            titleTv.setText(title);
            // Only null hides the title; an empty string keeps the view visible with no text.
            titleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.dialog_message_tv)).setText(message);
            // Each button gets its text, its listener and the DialogInterface constant that the
            // listener receives as which.
            bind(dialog, (Button) layout.findViewById(R.id.dialog_positive_bt), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) layout.findViewById(R.id.dialog_negative_bt), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bind(final CustomDialog dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // Null text means the button was never configured, so it is hidden and gets no click
            // handler.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // without one, a click only dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
