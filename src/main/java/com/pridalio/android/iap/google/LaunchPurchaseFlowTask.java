/*
 * Runs the three purchase steps for one product, one after another on the calling thread.
 * preparePurchase validates the user and product and returns its details. reservePurchase turns
 * those details into a Reservation. launchFlow passes the reservation's payment sequence to
 * GoogleStore to open the store purchase screen. Each step logs its failure under its own event
 * and rethrows, so the first failing step ends the task.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;
import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.Reservation;

import java.util.Map;

class LaunchPurchaseFlowTask implements IapTask<Void> {

    private final Activity activity;
    private final GoogleStore helper;
    private final String productId;
    private final String userId;
    private final String developerPayload;
    /**
     * Passed unchanged into the reservation; it may be null when the request has no extras.
     */
    private final Map<String, String> extraParams;

    LaunchPurchaseFlowTask(Activity activity, GoogleStore helper, String productId, String userId,
                                  String developerPayload, Map<String, String> extraParams) {
        this.activity = activity;
        this.helper = helper;
        this.productId = productId;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
    }

    /**
     * The returned details are the product itself in the next steps, because launchFlow takes an
     * IapProduct and receives this value.
     */
    private IapProductDetails preparePurchase(String productId, String userId) throws IapException {
        PreparePurchaseTask task = new PreparePurchaseTask(helper, productId, userId);
        return task.execute();
    }

    /**
     * Sends the payload and extras along with the product details. The payment sequence of the
     * returned Reservation identifies this purchase when the flow launches.
     */
    private Reservation reservePurchase(
            IapProductDetails productDetails,
            String userId,
            String developerPayload,
            Map<String, String> extraParams)
            throws IapException {
        ReservePurchaseTask task = new ReservePurchaseTask(helper, productDetails, userId, developerPayload, extraParams);
        return task.execute();
    }

    private void launchFlow(Activity activity,
                            IapProduct product,
                            String paymentSeq,
                            String userId) throws IapException {
        try {
            helper.launchPurchaseFlow(activity, product, paymentSeq, userId);
        } catch (IapException e) {
            logLaunchFailure(e, product);
            throw e;
        }
    }

    private void logLaunchFailure(IapException e, IapProduct product) {
        PurchaseLogger.log(helper, "LAUNCH_PURCHASE", e.getMessage(), userId, e.getResult(), product);
    }

    private void logLaunchEvent(String message) {
        PurchaseLogger.log(helper, "LAUNCH_PURCHASE", message, userId);
    }

    public Void execute() throws IapException {
        IapLog.verbose("LaunchPurchaseFlowTask", "Execute the purchase flow launching task.\n" +
                "productId: " + productId + "\n" +
                "userId: " + userId + "\n" +
                "developerPayload: " + developerPayload);

        // The start event is logged before any validation, so even a purchase rejected right away
        // leaves a LAUNCH_PURCHASE entry.
        logLaunchEvent("Launch purchase flow(" + productId + ").");

        // Get and validate the purchase info.
        IapProductDetails toPurchase = preparePurchase(productId, userId);

        // An empty userId here surfaces as an unchecked IllegalArgumentException, not as an
        // IapException.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("User ID cannot be null or empty.");
        }

        // Reservation happens only after preparation succeeded, and the flow launches only after
        // reservation succeeded.
        Reservation reservation = reservePurchase(toPurchase, userId, developerPayload, extraParams);
        launchFlow(activity, toPurchase, reservation.getPaymentSequence(), userId);
        IapLog.info("LaunchPurchaseFlowTask", "Purchase flow launching was successful.");
        // A null return means the flow was launched; the purchase result arrives later through the
        // store's purchase callback.
        return null;
    }
}
