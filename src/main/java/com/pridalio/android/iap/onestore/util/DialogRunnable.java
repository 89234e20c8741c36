/*
 * Builds and shows an AlertDialog from the values it was constructed with: a title, a message, two
 * labelled buttons with their click listeners, a cancel listener and a cancelable flag. It touches
 * the UI, so it must run on the main thread, which DialogHelper arranges before calling run.
 */
package com.pridalio.android.iap.onestore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

@SuppressWarnings("Convert2Lambda")
final class DialogRunnable implements Runnable {
    final Context context;
    final String title;
    final String message;
    final String positiveText;
    final DialogInterface.OnClickListener positiveListener;
    final String negativeText;
    final DialogInterface.OnClickListener negativeListener;
    final DialogInterface.OnCancelListener cancelListener;
    final boolean cancelable;

    DialogRunnable(
            final Context context,
            final String title,
            final String message,
            final String positiveText,
            final DialogInterface.OnClickListener positiveListener,
            final String negativeText,
            final DialogInterface.OnClickListener negativeListener,
            final DialogInterface.OnCancelListener cancelListener,
            final boolean cancelable
    ) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // A null button listener leaves that button only dismissing the dialog, and a null cancel
        // listener means cancelling does nothing more. With cancelable false the back key cannot
        // dismiss the dialog, so only the buttons close it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable).create().show();
    }
}
