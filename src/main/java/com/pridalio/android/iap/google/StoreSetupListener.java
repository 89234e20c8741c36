/*
 * Wraps the caller's setup listener. It logs the setup outcome, marks the service ready, syncs the
 * user ID, and then forwards the original result unchanged.
 */
package com.pridalio.android.iap.google;

import android.text.TextUtils;

import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapResult;

class StoreSetupListener implements IapService.SetupListener {

    final GoogleIapServiceImpl service;
    final String userId;
    final IapService.SetupListener listener;

    StoreSetupListener(final GoogleIapServiceImpl service, final String userId,
                       final IapService.SetupListener listener) {
        this.service = service;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onSetupFinished(final IapResult result) {
        // A failure is also logged through PurchaseLogger as an ERROR entry for SETUP, using the
        // message and result of an IapException built from the result.
        if (result.isSuccess()) {
            IapLog.info("GoogleIapService", "Billing setup was successful.");
        } else {
            IapLog.debug("GoogleIapService", "Failed to billing setup: " + result);
            final IapException exception = new IapException(result);
            PurchaseLogger.log(service.billingHelper, "SETUP", exception.getMessage(), userId, exception.getResult());
        }

        // The service is marked ready even when setup failed, and before the user sync and the
        // caller's listener run. A null or empty user ID skips the sync.
        service.ready = true;
        if (!TextUtils.isEmpty(userId)) {
            service.syncUserId(userId);
        }

        listener.onSetupFinished(result);
    }

}
