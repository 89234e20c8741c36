/*
 * Implements the OneStore in-app purchase service on top of a OneStoreManager helper, and also
 * acts as that helper's purchase callback. Public entry points build runnables and either run them
 * on a lazily created single-thread executor or post them to the main thread through ThreadUtil.
 * Purchase, inventory and restore requests first go through a LoginCheckRunnable, which is given a
 * login-flow runnable and the wrapped result listener. The current user ID is shared state that is
 * passed into each task when the task is built, so a later setUserId does not change tasks already
 * queued. dispose stops the executor and clears the listener, the user ID and the started flag.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastCore;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.PurchaseFlowParams;
import com.pridalio.android.iap.onestore.client.OneStoreClient;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.util.ThreadUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The implementation class of OneStore IAP service.
 * <p>
 * It's using the implementation of {@link OneStoreManager} to execute specified call to the
 * supported APIs.
 */
class OneStoreBilling extends OneStoreIapService implements OneStoreClient.PurchaseCallback {

    // The context instance.
    private Context context;

    // The helper which supports most of real logic in the implementation.
    final OneStoreManager helper;

    // Notifier to the purchases updates.
    IapService.PurchasesUpdatedListener listener;

    /**
     * Null until setUserId stores a value, and reset to null by dispose.
     */
    private String userId;
    /**
     * Created on first use by getExecutor and dropped by dispose, so a call after disposal gets a
     * fresh executor.
     */
    private ExecutorService executor;
    /**
     * In this class it is read only by setUserId, to decide whether to reprocess legacy purchases,
     * and cleared by dispose.
     */
    boolean started;

    OneStoreBilling(Context context, String appKey, IapService.PurchasesUpdatedListener listener, ServiceZone serviceZone) {
        this.context = context;
        // The helper receives this object as its callback, so OneStore purchase results come back
        // through onResult.
        this.helper = new OneStoreManager(context, appKey, serviceZone, this);
        this.listener = listener;
    }

    void executePurchase(Activity activity, PurchaseFlowParams params, String userId)
            throws IapException {
        // The task is built from the flow parameters' product ID, developer payload and extras
        // plus the given user ID; an IapException from it propagates to the caller.
        new LaunchPurchaseFlowTask(activity, helper, params.getProductId(), userId,
                params.getDeveloperPayload(),
                params.getExtras()).execute();
    }

    /**
     * Only the login check is submitted to the executor; it holds the launch-login runnable and
     * the flag. purchase passes false for canStartLoginIntent, while queryInventory and
     * restorePurchases pass true.
     */
    private void executeTask(Activity activity, OneStoreManager.ResultListener listener,
                             boolean canStartLoginIntent) {
        LaunchLoginFlowRunnable launchLoginRunnable = new LaunchLoginFlowRunnable(this,
                activity, listener);
        LoginCheckRunnable checkLoginRunnable = new LoginCheckRunnable(this, listener,
                launchLoginRunnable, canStartLoginIntent,
                activity);
        getExecutor().execute(checkLoginRunnable);
    }

    void notifyResult(IapResponse response) {
        // PurchasesUpdatedRunnable takes a list, so the single response is wrapped in a
        // one-element immutable list before being posted to the main thread.
        List<IapResponse> responses = Collections.singletonList(response);
        ThreadUtil.runOnMainThread(new PurchasesUpdatedRunnable(this,
                responses));
    }

    void reprocessLegacyPurchases(String userId) {
        QueryInAppTask task = new QueryInAppTask(this, userId);
        getExecutor().execute(task);
    }

    final ExecutorService getExecutor() {
        if (executor == null) {
            // A single thread means the submitted tasks run one at a time, in submission order.
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }

    @Override
    public void dispose() {
        IapLog.info("OneStoreIapService", "Dispose the OneStore service.");
        // dispose must be called on the main thread, like setup.
        ThreadUtil.assertMainThread();
        started = false;
        listener = null;

        if (executor != null) {
            // shutdownNow drops tasks that are still queued and interrupts the running one, so
            // pending work is not run after disposal.
            executor.shutdownNow();
            executor = null;
        }

        helper.dispose();
        userId = null;
    }

    @Override
    public void purchase(Activity activity, PurchaseFlowParams params) {
        IapLog.verbose("OneStoreIapService", "Launch the purchase flow: " + params);
        LaunchPurchaseFlowRunnable runnable = new LaunchPurchaseFlowRunnable(this,
                activity, params, userId);
        // Launch errors reach the caller through ErrorForwardingListener, and no login intent may
        // be started for a purchase.
        executeTask(activity, new ErrorForwardingListener(this, runnable), false);
    }

    @Override
    public void queryInventory(Activity activity, IapService.InventoryListener listener) {
        IapLog.info("OneStoreIapService", "Query the product details.");
        ProductDetailsQueryTask productDetailsQueryTask = new ProductDetailsQueryTask(
                this, userId, listener);
        // The inventory result is routed through MainThreadResultListener, and a login intent may
        // be started if the check requires it.
        executeTask(activity, new MainThreadResultListener(this, productDetailsQueryTask,
                        listener), true);
    }

    @Override
    public void queryPurchases(Activity activity, IapService.PurchasesResponseListener listener) {
        IapLog.info("OneStoreIapService", "Query the activated purchases.");
        // This query bypasses the executor and the login check, and only posts an
        // ErrorResponseRunnable to the main thread.
        ThreadUtil.runOnMainThread(new ErrorResponseRunnable(
                this, listener));
    }

    @Override
    public void onResult(OneStoreResult result, SignedPurchase purchase) {
        IapLog.verbose("OneStoreIapService", "Purchases updated.\n" + "- result: " + result + "\n- purchases: "
                + purchase);
        // Purchase updates are queued on the same executor as the other tasks, so they are
        // processed in order with them, using the user ID current at callback time.
        getExecutor().execute(new UpdatePurchaseRunnable(this,
                userId, result, purchase));
    }

    @Override
    public void setup(IapService.SetupListener listener) {
        IapLog.verbose("OneStoreIapService", "Start setup the OneStore service.\n- appKey: "
                + helper.getAppKey() + "\n- serviceZone: " + helper.getServiceZone());
        ThreadUtil.assertMainThread();
        // The setup callback captures the user ID held at this moment.
        helper.setup(new SetupCallback(this, userId, listener));
        ToastCore.Modules.register(context, "iap-onestore");
    }

    @Override
    public void restorePurchases(Activity activity, IapService.PurchasesResponseListener listener) {
        IapLog.info("OneStoreIapService", "Query the consumable purchases.");
        QueryConsumablePurchasesRunnable purchasesRunnable = new QueryConsumablePurchasesRunnable(this, userId, listener);
        executeTask(activity, new ThreadSwitchCallback(this, purchasesRunnable, listener), true);
    }

    @Override
    public void setUserId(String userId) {
        IapLog.verbose("OneStoreIapService", "Set the user id: " + userId);

        // Returns if confirmed that the given user ID is already set.
        if (TextUtils.equals(this.userId, userId)) {
            // TextUtils.equals treats two nulls as equal, so setting null again or repeating the
            // same ID does nothing.
            return;
        }

        this.userId = userId;

        // Reprocessing needs both the started flag and a non-empty ID; for example, setUserId("a")
        // before start only stores the ID.
        if (started && !TextUtils.isEmpty(userId)) {
            reprocessLegacyPurchases(userId);
        }
    }
}
