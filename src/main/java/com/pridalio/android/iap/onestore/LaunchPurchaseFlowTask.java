/*
 * Launches a OneStore purchase in three ordered steps. PreparePurchaseTask resolves the product
 * details for the ID, ReservePurchaseTask reserves a payment with Mobill and returns a payment
 * sequence, and OneStoreManager.launchPurchaseFlow opens the store purchase screen with that
 * sequence. Each step needs the output of the step before it, and an IapException from any step
 * ends execute. Progress goes to IapLog and to OneStoreLogger under the LAUNCH_PURCHASE action.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;
import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.Reservation;
import com.pridalio.android.iap.IapTask;

import java.util.Map;

class LaunchPurchaseFlowTask implements IapTask<Void> {
    private final Activity activity;
    private final OneStoreManager manager;
    private final String productId;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> paymentParams;

    LaunchPurchaseFlowTask(Activity activity, OneStoreManager manager, String productId, String userId, String developerPayload, Map<String, String> paymentParams) {
        this.activity = activity;
        this.manager = manager;
        this.productId = productId;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.paymentParams = paymentParams;
    }

    private IapProductDetails preparePurchase(String productId, String userId) throws IapException {
        PreparePurchaseTask task = new PreparePurchaseTask(manager, productId, userId);
        return task.execute();
    }

    private Reservation reservePurchase(IapProductDetails productDetails, String userId, String devPayload, Map<String, String> paymentParams) throws IapException {
        ReservePurchaseTask task = new ReservePurchaseTask(manager, productDetails, userId, devPayload, paymentParams);
        return task.execute();
    }

    /**
     * Only failures of the final launch step are logged here, at ERROR with the product's fields,
     * before the same exception is rethrown to the caller.
     */
    private void launchPurchaseFlow(Activity activity, IapProductDetails productDetails, String paymentSequence, String userId) throws IapException {
        try {
            manager.launchPurchaseFlow(activity, productDetails, paymentSequence, userId);
        } catch (IapException e) {
            reportError(e, productDetails);
            throw e;
        }
    }

    private void reportError(IapException exception, IapProduct product) {
        OneStoreLogger.log(manager, "LAUNCH_PURCHASE", exception.getMessage(), this.userId, exception.getResult(), product);
    }

    private void reportStatus(String message) {
        OneStoreLogger.log(manager, "LAUNCH_PURCHASE", message, this.userId);
    }

    public Void execute() throws IapException {
        IapLog.verbose("LaunchPurchaseFlowTask", "Execute the purchase flow launching task.\n"
                + "productId: " + this.productId + "\n"
                + "userId: " + this.userId + "\n"
                + "developerPayload: " + this.developerPayload);
        this.reportStatus("Launch purchase flow(" + this.productId + ").");

        IapProductDetails productDetails = this.preparePurchase(this.productId, this.userId);
        // An empty or null user ID ends the task with IllegalArgumentException and no reservation
        // is made. The exception is unchecked, so callers that catch only IapException do not
        // receive it.
        if (TextUtils.isEmpty(this.userId)) {
            throw new IllegalArgumentException("User ID cannot be null or empty.");
        }
        // The reservation's payment sequence is handed to the launch step, where it goes into the
        // purchase payload.
        Reservation reservation = this.reservePurchase(productDetails, this.userId, this.developerPayload, this.paymentParams);
        this.launchPurchaseFlow(this.activity, productDetails, reservation.getPaymentSequence(), this.userId);
        IapLog.info("LaunchPurchaseFlowTask", "Purchase flow launching was successful.");
        // This is a Void task, so success is signalled by returning normally.
        return null;
    }
}
