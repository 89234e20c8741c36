package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.Reservation;

import java.util.Map;

/**
 * Sends the reservation request for one product, reporting the start and any failure under
 * RESERVE_PURCHASE.
 */
class ReservePurchaseTask implements IapTask<Reservation> {

    private static final String REPORT_TAG = "RESERVE_PURCHASE";

    private final OneStoreManager service;
    private final IapProductDetails request;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> options;

    ReservePurchaseTask(OneStoreManager service, IapProductDetails request, String userId,
                        String developerPayload, Map<String, String> options) {
        this.service = service;
        this.request = request;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.options = options;
    }

    @Override
    public Reservation execute() throws IapException {
        IapLog.verbose("ReservePurchaseTask", "Execute the purchase reservation task.\nproductDetails: " + request + "\nuserId: " + userId);
        // Reported before the request, so a start entry exists even when the reservation fails.
        reportStatus("Reserve purchase flow(" + request.getProductId() + ").");
        return reserve(request, userId, developerPayload, options);
    }

    private Reservation reserve(IapProductDetails request, String userId, String developerPayload, Map<String, String> options) throws IapException {
        try {
            return service.reservePurchase(
                    request.getProductId(),
                    request.getPrice(),
                    userId,
                    developerPayload,
                    options
            );
        } catch (IapException e) {
            // The request is passed as the product so the report identifies which item failed; the
            // exception is then rethrown unchanged.
            reportPurchaseError(e, request);
            throw e;
        }
    }

    private void reportStatus(String message) {
        OneStoreLogger.log(service, REPORT_TAG, message, userId);
    }

    private void reportPurchaseError(IapException error, IapProduct product) {
        OneStoreLogger.log(service, REPORT_TAG, error.getMessage(), userId, error.getResult(), product);
    }
}
