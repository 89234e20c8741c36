package com.pridalio.android.iap;

import android.app.Activity;

import java.util.List;

/**
 * In-app purchase service interface. A service provides the product management and purchase work not directly to application,
 * but to service provider (such as Google or OneStore).
 */
public interface IapService {

    /**
     * ToastIap calls this before every delegated call and again when the user ID change broadcast
     * arrives, so an implementation should accept repeated calls with the same value.
     */
    void setUserId(String userId);

    /**
     * Sets up the service asynchronously.
     *
     * @param listener a listener to catch service setup result.
     */
    void setup(final SetupListener listener);

    /**
     * Starts purchase flow with provided parameters.
     *
     * @param activity       activity which invokes the purchase flow.
     * @param purchaseParams purchase flow parameters.
     * @see IapService#setup(SetupListener)
     * @see IapService#queryInventory(Activity, InventoryListener)
     */
    void purchase(final Activity activity, final PurchaseFlowParams purchaseParams);

    /**
     * Queries inventory asynchronously. Once the process is finished, the result is delivered to the InventoryListener.
     *
     * @param activity activity to invoke this method.
     * @param listener a listener to catch this method call result.
     * @see InventoryListener
     * @see IapService#setup(SetupListener)
     */
    void queryInventory(final Activity activity, final InventoryListener listener);

    /**
     * Queries purchases for the user asynchronously.
     *
     * @param activity activity to invoke this method.
     * @param listener a listener to catch this method call result.
     * @see IapService#setup(SetupListener)
     */
    void queryPurchases(final Activity activity, final PurchasesResponseListener listener);

    /**
     * Restores purchases for the user.
     *
     * @param activity activity to invoke this method.
     * @param listener a listener to catch this method call result.
     * @see IapService#setup(SetupListener)
     */
    void restorePurchases(final Activity activity, final PurchasesResponseListener listener);

    /**
     * Disposes the service.
     */
    void dispose();

    /**
     * Listener that notifies when a purchase is updated.
     */
    interface PurchasesUpdatedListener {

        /**
         * @param responseList A response list from an updated purchase.
         */
        void onPurchasesUpdated(List<IapResponse> responseList);

    }

    /**
     * Listener that notifies when queryPurchases or restorePurchases completed.
     * See {@link IapService#queryPurchases(Activity, PurchasesResponseListener)} and {@link IapService#restorePurchases(Activity, PurchasesResponseListener)} for details.
     */
    interface PurchasesResponseListener {

        /**
         * @param result  a result for this purchases result.
         * @param purchases  purchases information.
         */
        void onPurchasesResponse(IapResult result, List<IapPurchase> purchases);

    }

    /**
     * Receives the outcome of setup(). ToastIap passes a SetupResultLogger, which only logs it.
     * Purchase results do not come here. They go to the PurchasesUpdatedListener given in the
     * configuration.
     */
    interface SetupListener {

        /**
         * The setup result is delivered in the call.
         *
         * @param serviceResult a IAP service response.
         */
        void onSetupFinished(IapResult serviceResult);

    }

    /**
     * Check result before reading the lists. inventoryList holds products available for sale, and
     * purchases holds products the user already has.
     */
    interface InventoryListener {

        /**
         * Response of method {@link IapService#queryInventory(Activity, InventoryListener)}.
         *
         * @param result        IAP service result.
         * @param inventoryList the available inventory information.
         * @param invalidProducts the products that can't be sold.
         */
        void onInventoryResult(IapResult result, List<IapProductDetails> inventoryList, List<IapProduct> invalidProducts);

    }

}
