/*
 * Dialog button handler that runs the owning login check's fallback when clicked; the login dialog
 * uses it for its confirming button.
 */
package com.pridalio.android.iap.onestore;

import android.content.DialogInterface;

@SuppressWarnings("Convert2Lambda")
class RunClickListener implements DialogInterface.OnClickListener {
    final LoginCheckRunnable owner;

    RunClickListener(final LoginCheckRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.fallback.run();
    }
}
