/*
 * Shows a two-button alert dialog on the main thread of the given context, whatever thread the
 * call comes from. showDialog packs its arguments into a DialogRunnable and either runs it at once
 * on the main thread or posts it to a main-looper Handler. showDialogNoCancel makes the same call
 * with no cancel listener.
 */
package com.pridalio.android.iap.onestore.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class DialogHelper {
    public static void showDialog(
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
        final Runnable runnable = new DialogRunnable(
                context, title, message, positiveText, positiveListener,
                negativeText, negativeListener, cancelListener, cancelable
        );
        // A thread without a Looper gets null from myLooper, which also differs from the main
        // looper, so such calls are posted too; a posted dialog appears only after this method has
        // returned.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    public static void showDialogNoCancel(
            final Context context,
            final String title,
            final String message,
            final String positiveText,
            final DialogInterface.OnClickListener positiveListener,
            final String negativeText,
            final DialogInterface.OnClickListener negativeListener,
            final boolean cancelable
    ) {
        showDialog(context, title, message,
                positiveText, positiveListener,
                negativeText, negativeListener,
                null, cancelable);
    }
}
