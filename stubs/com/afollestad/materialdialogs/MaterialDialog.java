// Stand-in for material-dialogs 0.9 (com.afollestad.material-dialogs:core): the served build needs the pre-AndroidX
// support library, which no registry here serves. Only the members the app calls, on an AppCompat AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A title, a text and up to two buttons, each calling back with the dialog and the button pressed. */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * In this stub the constructor takes a Context, unlike material-dialogs, whose protected
     * constructor takes the Builder.
     */
    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            return title(context.getText(title));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int content) {
            return content(context.getText(content));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * This stub shows a plain AppCompat AlertDialog in its default theme, unlike
         * material-dialogs, which inflates and themes its own layout.
         */
        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (onPositive != null) {
                        onPositive.onClick(dialog, DialogAction.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> {
                    if (onNegative != null) {
                        onNegative.onClick(dialog, DialogAction.NEGATIVE);
                    }
                });
            }
            dialog.show();
            return dialog;
        }
    }
}
