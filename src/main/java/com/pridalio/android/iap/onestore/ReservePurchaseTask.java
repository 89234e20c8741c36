/*
 * Reserves a ONE store purchase for one product on behalf of a user. It first reports that the
 * flow started, then calls OneStoreManager.reservePurchase with the product ID, price, user ID,
 * developer payload and options, and returns the Reservation it gets back. A failed reservation is
 * reported under RESERVE_PURCHASE and the same exception reaches the caller.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.Reservation;

import java.util.Map;

class ReservePurchaseTask implements IapTask<Reservation> {

    private static final String REPORT_TAG = "RESERVE_PURCHASE";

    private final OneStoreManager service;
    private final IapProductDetails productDetails;
    private final String userId;
    private final String developerPayload;
    /**
     * Extra options handed to reservePurchase as they are; nothing here reads or checks them.
     */
    private final Map<String, String> options;

    ReservePurchaseTask(OneStoreManager service, IapProductDetails productDetails, String userId,
                        String developerPayload, Map<String, String> options) {
        this.service = service;
        this.productDetails = productDetails;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.options = options;
    }

    @Override
    public Reservation execute() throws IapException {
        IapLog.verbose("ReservePurchaseTask", "Execute the purchase reservation task.\nproductDetails: " + productDetails + "\nuserId: " + userId);
        // The status report goes out before the reservation call, so it is sent even when
        // reservePurchase then fails.
        reportStatus("Reserve purchase flow(" + productDetails.getProductId() + ").");
        return reserve(productDetails, userId, developerPayload, options);
    }

    private Reservation reserve(IapProductDetails productDetails, String userId, String developerPayload, Map<String, String> options) throws IapException {
        try {
            return service.reservePurchase(
                    productDetails.getProductId(),
                    productDetails.getPrice(),
                    userId,
                    developerPayload,
                    options
            );
        } catch (IapException e) {
            // The product details are passed as the product so the report identifies which item
            // failed; the exception is then rethrown unchanged.
            reportPurchaseError(e, productDetails);
            throw e;
        }
    }

    /**
     * Status reports carry only the message and user ID, without a product or result.
     */
    private void reportStatus(String message) {
        OneStoreLogger.log(service, REPORT_TAG, message, userId);
    }

    private void reportPurchaseError(IapException error, IapProduct product) {
        OneStoreLogger.log(service, REPORT_TAG, error.getMessage(), userId, error.getResult(), product);
    }
}
