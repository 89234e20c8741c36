/*
 * Google billing implementation of the IAP service, which turns each public call into a task run
 * off the main thread. Queries, purchases, user syncs and store updates share one lazily created
 * single-thread executor, so they run one at a time in submission order. The runnables read the
 * package-private billingHelper, listener and ready fields, and each one snapshots userId when it
 * is built. Call setup before the billing work that needs a connection. dispose must run on the
 * main thread; it stops the executor and disconnects billing.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastCore.Modules;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.PurchaseFlowParams;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.google.billing.api.PurchaseListListener;
import com.pridalio.android.iap.IapService.InventoryListener;
import com.pridalio.android.iap.IapService.PurchasesResponseListener;
import com.pridalio.android.iap.IapService.PurchasesUpdatedListener;
import com.pridalio.android.iap.IapService.SetupListener;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class GoogleIapServiceImpl extends GoogleIapService implements PurchaseListListener {
    private final Context context;
    private String userId;
    /**
     * Created on first use by getExecutor and set back to null by dispose. A call after dispose
     * therefore gets a fresh executor.
     */
    private ExecutorService executor;

    /**
     * setUserId checks this flag to decide whether a user change triggers a sync; dispose clears
     * it.
     */
    boolean ready;
    final GoogleStore billingHelper;
    /**
     * Receives store purchase updates; dispose sets it to null, and PurchasesUpdatedRunnable
     * checks for null before calling it.
     */
    PurchasesUpdatedListener listener;

    GoogleIapServiceImpl(Context context, String appKey, PurchasesUpdatedListener listener, ServiceZone zone) {
        this.context = context;
        billingHelper = new GoogleStore(context, appKey, zone, this);
        this.listener = listener;
    }

    /**
     * Runs synchronously on the calling thread: it builds a LaunchPurchaseFlowTask from the
     * request's product id, payload and extras, and any IapException goes to the caller.
     */
    final void startPurchaseFlow(Activity activity, PurchaseFlowParams request, String userId) throws IapException {
        LaunchPurchaseFlowTask task = new LaunchPurchaseFlowTask(activity, billingHelper, request.getProductId(), userId,
                request.getDeveloperPayload(), request.getExtras());
        task.execute();
    }

    /**
     * Queues a ReprocessPurchasesRunnable for the given user on the shared executor, behind any
     * tasks already waiting.
     */
    void syncUserId(String userId) {
        ReprocessPurchasesRunnable task = new ReprocessPurchasesRunnable(GoogleIapServiceImpl.this, userId);
        getExecutor().execute(task);
    }

    /**
     * Uses a single thread, so background tasks never overlap and each sees the effects of the
     * ones queued before it.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    @Override
    public void dispose() {
        IapLog.info("GoogleIapService", "Dispose the google billing service.");
        ThreadUtil.assertMainThread();

        // State is cleared before the executor stops, so a PurchasesUpdatedRunnable that is still
        // posted finds a null listener and does nothing.
        ready = false;
        listener = null;
        if (executor != null) {
            // shutdownNow drops the queued tasks and interrupts the one that is running.
            executor.shutdownNow();
            executor = null;
        }
        billingHelper.disconnect();
        userId = null;
    }

    @Override
    public void onPurchasesReceived(int responseCode, List<Purchase> purchases) {
        IapLog.verbose("GoogleIapService", "Purchases updated.\n- responseCode: " + responseCode + "\n- purchases: " +
                purchases);
        // The userId is read here on the store callback, so an update is handled for whichever
        // user was set when it arrived.
        PurchaseUpdateRunnable runnable = new PurchaseUpdateRunnable(this, userId, responseCode, purchases);
        getExecutor().execute(runnable);
    }

    @Override
    public void purchase(Activity activity, PurchaseFlowParams request) {
        IapLog.verbose("GoogleIapService", "Launch the purchase flow: " + request);

        // The purchase flow is queued like the queries, so it starts only after earlier queued
        // tasks finish.
        PurchaseFlowTask task = new PurchaseFlowTask(this, activity, request, userId);
        getExecutor().execute(task);
    }

    @Override
    public void queryInventory(Activity activity, InventoryListener listener) {
        IapLog.info("GoogleIapService", "Query the product details.");

        ProductDetailsQueryTask task = new ProductDetailsQueryTask(this, userId, listener);
        getExecutor().execute(task);
    }

    @Override
    public void queryPurchases(Activity activity, PurchasesResponseListener listener) {
        IapLog.info("GoogleIapService", "Query the activated purchases.");

        ActivatedPurchasesQueryRunnable runnable = new ActivatedPurchasesQueryRunnable(this, userId, listener);
        getExecutor().execute(runnable);
    }

    @Override
    public void setup(SetupListener setupListener) {
        IapLog.verbose("GoogleIapService", "Start setup the google billing service.\n- appKey: " +
                billingHelper.getAppKey() + "\n- serviceZone: " + billingHelper.getServiceZone());
        ThreadUtil.assertMainThread();
        // The listener captures the current userId, so a user set later is not seen by this setup.
        StoreSetupListener storeSetup = new StoreSetupListener(this, userId, setupListener);
        billingHelper.connectBilling(storeSetup);
        Modules.register(context, "iap-google");
    }

    @Override
    public void restorePurchases(Activity activity, PurchasesResponseListener listener) {
        IapLog.info("GoogleIapService", "Query the consumable purchases.");

        ConsumablePurchasesQueryRunnable runnable = new ConsumablePurchasesQueryRunnable(this, userId, listener);
        getExecutor().execute(runnable);
    }

    @Override
    public void setUserId(String userId) {
        IapLog.verbose("GoogleIapService", "Set the user id: " + userId);
        // TextUtils.equals treats two nulls as equal. For example, with "a" stored, setting "a"
        // again returns here and no sync happens.
        if (TextUtils.equals(this.userId, userId)) {
            return;
        } else {
            this.userId = userId;
        }

        // After a change, a sync runs only when ready is set and the new id is non-empty. For
        // example, setting "" stores it but queues nothing.
        if (ready && !TextUtils.isEmpty(userId)) {
            syncUserId(userId);
        }
    }
}
