package com.pridalio.android.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.pridalio.android.LocalBroadcaster;
import com.pridalio.android.DeviceIdentifiers;

import java.util.ArrayList;
import java.util.List;

/**
 * TOAST In-App Purchase main class for android. It is used for most API calls about in-app purchase.
 * <p>
 * To use this class, call {@link #initialize} with a {@link ToastIapConfiguration} instance first.
 * Purchase results are delivered to the listeners added with {@link #addPurchasesUpdatedListener}.
 * </p>
 */
public class ToastIap {

    /**
     * Guarded by its own monitor, not ToastIap.class. Both the forwarder and
     * addPurchasesUpdatedListener lock it.
     */
    static final List<IapService.PurchasesUpdatedListener> purchaseListeners = new ArrayList<>();

    /**
     * A single forwarder is handed to every service, so registered listeners stay in place when
     * initialize is called again.
     */
    private static final IapService.PurchasesUpdatedListener purchasesUpdatedForwarder = new PurchasesUpdatedForwarder();

    private static final BroadcastReceiver userIdReceiver = new UserIdChangeReceiver();

    /**
     * Kept so that dispose can unregister the receiver from the same LocalBroadcaster.
     */
    private static Context appContext;

    static IapService service;

    private static boolean initialized;

    /**
     * Pushes the current user ID on every call, so each delegated call runs with the latest ID.
     */
    synchronized static IapService getService() {
        if (service == null) {
            throw new IllegalStateException("The service is not valid. You must activate the service by calling ToastIap.startSetup().");
        }

        service.setUserId(DeviceIdentifiers.getUserId());
        return service;
    }

    /**
     * Starts purchase flow with provided parameters.
     *
     * @param activity activity which invokes the purchase flow.
     * @param params purchase flow parameters.
     * @see ToastIap#queryInventory
     */
    public synchronized static void purchase(final Activity activity, final PurchaseFlowParams params) {
        getService().purchase(activity, params);
    }

    /**
     * Queries inventory asynchronously. Once the process is finished, the result is delivered to the InventoryListener.
     *
     * @param activity activity to invoke this method.
     * @param listener a listener to catch this method call result.
     * @see IapService.InventoryListener
     */
    public synchronized static void queryInventory(final Activity activity, final IapService.InventoryListener listener) {
        getService().queryInventory(activity, listener);
    }

    /**
     * Queries purchases for the user asynchronously.
     *
     * @param activity activity to invoke this method.
     * @param listener a listener to catch this method call result.
     */
    public synchronized static void queryPurchases(final Activity activity, final IapService.PurchasesResponseListener listener) {
        getService().queryPurchases(activity, listener);
    }

    /**
     * Restores purchases for the user.
     *
     * @param activity activity to invoke this method.
     * @param listener a listener to catch this method call result.
     */
    public synchronized static void restorePurchases(final Activity activity, final IapService.PurchasesResponseListener listener) {
        getService().restorePurchases(activity, listener);
    }

    /**
     * Adds a listener that gets notified when purchases are updated.
     *
     * @param listener a listener to catch updated purchases.
     * @see IapPurchase
     */
    public static void addPurchasesUpdatedListener(IapService.PurchasesUpdatedListener listener) {
        synchronized (purchaseListeners) {
            purchaseListeners.add(listener);
        }
    }

    /**
     * Calling this again first disposes the previous service and unregisters the receiver, then
     * builds a new service.
     */
    public synchronized static void initialize(ToastIapConfiguration config) {
        IapLog.info("ToastIap", "Initialize the TOAST In-app purchase service.");
        IapLog.verbose("ToastIap", config.toString());

        if (service != null) {
            IapLog.error("ToastIap", "Service is already valid.");
            ToastIap.dispose();
        }

        // Must be set before the receiver is registered below, because dispose uses it to
        // unregister.
        appContext = config.getContext();

        IapConfiguration.Builder configBuilder = IapConfiguration.builder(config.getContext());
        configBuilder.setAppKey(config.getAppKey());
        configBuilder.setStoreCode(config.getStoreCode());
        configBuilder.setServiceZone(config.getServiceZone());
        configBuilder.setListener(purchasesUpdatedForwarder);

        // Throws IllegalArgumentException for an unsupported store code. By then any previous
        // service has been disposed, so service stays null and getService() throws
        // IllegalStateException.
        service = ServiceLoader.loadService(configBuilder.build());
        service.setUserId(DeviceIdentifiers.getUserId());

        IntentFilter filter = new IntentFilter("com.pridalio.core.USER_ID_CHANGED");
        LocalBroadcaster.getInstance(appContext).registerReceiver(userIdReceiver, filter);

        // Setup runs asynchronously, and initialize returns before it finishes. Its result is only
        // logged.
        service.setup(new SetupResultLogger());

        initialized = true;
    }

    /**
     * Unregisters the receiver before disposing the service, so no user ID update reaches a
     * disposed service.
     */
    private synchronized static void dispose() {
        IapLog.info("ToastIap", "Dispose the In-app purchase service.");

        if (appContext != null) {
            LocalBroadcaster.getInstance(appContext).unregisterReceiver(userIdReceiver);
        }

        if (service != null) {
            service.dispose();
            service = null;
        }
    }

}
