package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Recovers the user's purchases that the billing server verified and still holds as not
 * completed (its consumable receipts), one success response each, after the store's own purchases
 * have been reprocessed.
 */
/*package local*/ class RecoverPurchasesTask implements IapTask<List<IapResponse>> {

    private static final String LOG_TAG = "RecoverPurchasesTask";

    private final GoogleStore service;
    private final String userId;

    /*package local*/ RecoverPurchasesTask(GoogleStore service, String userId) {
        this.service = service;
        this.userId = userId;
    }

    /**
     * A failed server query is logged and thrown.
     */
    public List<IapResponse> execute() throws IapException {
        IapLog.verbose(LOG_TAG, "Execute the purchases recovery task.\nuserId: " + userId);

        List<IapPurchase> receipts;
        try {
            receipts = service.getReceipts(userId);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query purchases to recover: " + e);
            // The failure is logged with its result before it is rethrown, so it is recorded even
            // if the caller drops it.
            PurchaseLogger.log(service, "RECOVER_PURCHASES", e.getMessage(), userId, e.getResult());
            throw e;
        }

        List<IapResponse> responses = new ArrayList<>();
        // Every receipt becomes a success response; nothing here verifies or consumes it again.
        for (IapPurchase receipt : receipts) {
            responses.add(new IapResponse(IapResult.successResult(), receipt));
        }
        // Only a recovery that finds something is logged, e.g. "Recover purchases(2 purchases)."
        // for two receipts.
        if (!responses.isEmpty()) {
            PurchaseLogger.log(service, "RECOVER_PURCHASES",
                    "Recover purchases(" + responses.size() + " purchases).", userId);
        }
        // Empty when the server holds no receipts for the user.
        return responses;
    }

}
