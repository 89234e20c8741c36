/*
 * Reserves a purchase before the Play billing flow. It asks the service for an access token for
 * the product's id, price in micros and currency, together with the user id, developer payload and
 * extra parameters. execute logs a progress entry under RESERVE_PURCHASE and then makes the
 * request. On failure it logs the error with the product under the same operation and rethrows, so
 * the caller receives the original IapException.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.Reservation;

import java.util.Map;

/**
 * The task of reserving a purchase.
 */
/*package local*/ class ReservePurchaseTask implements IapTask<Reservation> {

    private static final String LOG_TAG = "ReservePurchaseTask";

    private final GoogleStore service;
    private final IapProductDetails productDetails;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> extraParams;

    /*package local*/ ReservePurchaseTask(
            GoogleStore service, IapProductDetails productDetails,
            String userId, String developerPayload, Map<String, String> extraParams) {

        this.service = service;
        this.productDetails = productDetails;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
    }

    public Reservation execute() throws IapException {
        IapLog.verbose(LOG_TAG, new StringBuilder()
                .append("Execute the purchase reservation task.\n")
                .append("productDetails: ").append(productDetails).append("\n")
                .append("userId: ").append(userId)
                .toString());

        // getProductId is read here before the request, so a null productDetails fails before
        // anything is reserved.
        reportProgress("Reserve purchase flow(" + productDetails.getProductId() + ").");
        return reservePurchase(productDetails, userId, developerPayload, extraParams);
    }

    private Reservation reservePurchase(
            IapProductDetails productDetails, String userId,
            String developerPayload, Map<String, String> extraParams) throws IapException {

        try {
            // The Reservation returned by requestAccessToken is passed back unchanged.
            return service.requestAccessToken(
                    productDetails.getProductId(), productDetails.getPriceAmountMicros(),
                    productDetails.getPriceCurrencyCode(), userId, developerPayload, extraParams);
        } catch (IapException e) {
            // productDetails is passed as an IapProduct, so the failure entry records which
            // product the reservation was for.
            reportFailure(e, productDetails);
            throw e;
        }
    }

    private void reportProgress(String message) {
        PurchaseLogger.log(service,
                "RESERVE_PURCHASE", message, userId);
    }

    private void reportFailure(IapException e, IapProduct product) {
        PurchaseLogger.log(service,
                "RESERVE_PURCHASE",
                e.getMessage(), userId, e.getResult(), product);
    }

}
