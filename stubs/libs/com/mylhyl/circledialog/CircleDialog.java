/*
 * Stand-in for mylhyl's CircleDialog 2.x (not served by any registry here): its Builder shows an
 * AlertDialog with an optional title, the text and up to two buttons. A button closes the dialog,
 * then calls its listener (if any) with the button view.
 */
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class CircleDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(FragmentActivity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setText(String text) {
            builder.setMessage(text);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, relay(listener));
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, relay(listener));
            return this;
        }

        public void show() {
            builder.show();
        }

        private static DialogInterface.OnClickListener relay(final View.OnClickListener listener) {
            return (dialog, which) -> {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            };
        }
    }
}
