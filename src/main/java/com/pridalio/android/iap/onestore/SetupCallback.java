/*
 * Wraps a SetupListener to finish billing setup. It logs the outcome, marks the billing as
 * started, reprocesses legacy purchases for a known user, and then forwards the result unchanged.
 */
package com.pridalio.android.iap.onestore;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;

class SetupCallback implements IapService.SetupListener {
    final OneStoreBilling billing;
    final String userId;
    final IapService.SetupListener listener;

    SetupCallback(OneStoreBilling billing, String userId, IapService.SetupListener listener) {
        this.billing = billing;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onSetupFinished(IapResult result) {
        if (result.isSuccess()) {
            IapLog.info("OneStoreIapService", "OneStore setup was successful.");
        } else {
            // Failures are logged at ERROR under the SETUP action, with the code and message of
            // the exception built from the result.
            IapLog.debug("OneStoreIapService", "Failed to OneStore setup: " + result);
            IapException exception = new IapException(result);
            OneStoreLogger.log(this.billing.helper, "SETUP", exception.getMessage(), this.userId, exception.getResult());
        }

        // started is set whether setup succeeded or not, before the caller's listener runs.
        this.billing.started = true;
        // Reprocessing legacy purchases needs a user, so a null or empty ID skips it.
        if (!TextUtils.isEmpty(this.userId)) {
            this.billing.reprocessLegacyPurchases(this.userId);
        }
        this.listener.onSetupFinished(result);
    }
}
