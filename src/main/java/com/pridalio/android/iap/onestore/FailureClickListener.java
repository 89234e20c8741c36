/*
 * Dialog button handler that, when clicked, hands a stored failed result to the owning login
 * check's listener; it ignores which dialog or button fired it.
 */
package com.pridalio.android.iap.onestore;

import android.content.DialogInterface;

import com.pridalio.android.iap.IapResult;

@SuppressWarnings("Convert2Lambda")
class FailureClickListener implements DialogInterface.OnClickListener {
    final LoginCheckRunnable owner;
    final IapResult result;

    FailureClickListener(final LoginCheckRunnable owner, final IapResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.listener.onResult(result);
    }
}
