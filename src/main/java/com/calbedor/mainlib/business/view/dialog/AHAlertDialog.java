/*
 * Thin wrapper over the platform AlertDialog.Builder exposing a chained subset: title, message,
 * positive and negative buttons and cancelability. Each setter forwards to the wrapped builder and
 * returns this wrapper, and show builds and displays the dialog in one call.
 */
package com.calbedor.mainlib.business.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialog: a title, a message and up to two buttons.
 */
public class AHAlertDialog {

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later; calling show again builds
         * another dialog from the same settings.
         */
        public AlertDialog show() {
            return mBuilder.show();
        }
    }
}
