package com.pridalio.stubs;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the ONE store app's purchase-service interface, not project code: what the app
 * offers to a bound client, under the action and package below. Answers are Bundles with an int
 * "responseCode" (0 is success) and the values named at each method. Only an in-process service
 * (OneStoreAppStub) is supported: asInterface does not cross processes.
 */
public interface OneStorePurchaseService extends IInterface {

    String ACTION = "com.pridalio.stubs.onestore.PURCHASE_SERVICE";

    String PACKAGE = "com.pridalio.stubs.onestore";

    String DESCRIPTOR = "com.pridalio.stubs.OneStorePurchaseService";

    /** The service behind the binder, or null when the binder is not this service. */
    static OneStorePurchaseService asInterface(IBinder binder) {
        IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
        // A binder from another process gives null here, where an AIDL-generated asInterface would
        // wrap it in a proxy.
        return local instanceof OneStorePurchaseService ? (OneStorePurchaseService) local : null;
    }

    /** A result code. */
    int isBillingSupported(int apiVersion, String packageName) throws RemoteException;

    /** "productDetailList": one JSON object a product (productId, type, title, price). */
    Bundle getProductDetails(int apiVersion, String packageName, String productType, ArrayList<String> productIds)
            throws RemoteException;

    /** "purchaseDataList" and "purchaseSignatureList": the owned purchases' receipts and signatures. */
    Bundle getPurchases(int apiVersion, String packageName, String productType) throws RemoteException;

    /** "purchaseIntent": the activity that takes the payment. */
    Bundle getPurchaseIntent(int apiVersion, String packageName, String productId, String productName,
            String productType, String developerPayload, String userId, boolean promotion) throws RemoteException;

    /** "loginIntent": the activity that signs the user in. */
    Bundle getLoginIntent(int apiVersion, String packageName) throws RemoteException;

    /** A result code. */
    int consumePurchase(int apiVersion, String packageName, String paymentId) throws RemoteException;
}
