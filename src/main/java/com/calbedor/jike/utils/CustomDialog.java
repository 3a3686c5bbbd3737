/*
 * Builds a styled confirmation dialog from the values the Builder collected. create inflates the
 * custom layout, hides the title and message views that were never set, and wires up each button
 * that has text. A button click goes to its listener with the standard positive or negative id, or
 * just closes the dialog when no listener was given.
 */
package com.calbedor.jike.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.jike.R;

/**
 * Confirmation dialog with a title, a message and up to two buttons, made by its {@link Builder}.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Collects the texts and listeners; each setter returns the builder so calls can chain, and
     * nothing is built until create.
     */
    public static class Builder {
        private final Context context;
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

        /** Button that confirms; without a listener it just closes the dialog. */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** Button that cancels; without a listener it just closes the dialog. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Builds the dialog; buttons without text are left out. */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The title bar must be dropped before the content view is set, or Android throws at
            // this call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);

            // Lookups go through the dialog, which finds these views only because setContentView
            // already ran.
            TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
            // Only null hides the title; an empty string leaves an empty but visible view.
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            TextView messageView = (TextView) dialog.findViewById(R.id.custom_dialog_message);
            if (message == null) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }

            Button positive = (Button) dialog.findViewById(R.id.custom_dialog_positive);
            Button negative = (Button) dialog.findViewById(R.id.custom_dialog_negative);
            bindButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider stays only when both buttons are shown; with one button or none it is
            // hidden.
            if (positiveText == null || negativeText == null) {
                dialog.findViewById(R.id.custom_dialog_divider).setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * A null text hides the button and attaches no click handler.
         */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog is not dismissed here; the listener must call
                    // dismiss itself if the dialog should close.
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as passed in from create.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
