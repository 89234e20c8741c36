/*
 * Binds to the store's purchase service: connect() binds through an intent aimed at the store
 * package, and Connection stores the binder proxy in a volatile field that each remote call reads
 * through bound(). Each call passes this app's package name. Then check() or intentOf() turns the
 * returned Bundle's responseCode into an exception, and list() pulls string lists that are parsed
 * into ProductDetails or SignedPurchase objects. A call made before onConnected, or after
 * disconnect, fails with RemoteException.
 */
package com.pridalio.android.iap.onestore.client.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.pridalio.stubs.OneStorePurchaseService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Binds to the ONE store app's purchase service and calls it for this app's package. Connect and
 * disconnect run on the main thread; the other calls wait for the store, so they run on a worker
 * thread.
 */
public class OneStoreService {
	public interface ServiceCallback {
		void onConnected();

		void onDisconnected();

		void onNeedUpdate();
	}

	private final Context context;
	/**
	 * Set only when bindService accepted the binding, so unbindService is never called for a
	 * refused connection.
	 */
	private ServiceConnection connection;
	/**
	 * Volatile because the connection callbacks write it on the main thread while worker threads
	 * read it in bound().
	 */
	private volatile OneStorePurchaseService service;

	public OneStoreService(Context context) {
		this.context = context;
	}

	/**
	 * Drops any earlier binding first. A store app that can't be bound, or that offers no purchase
	 * service, has to be installed or updated.
	 */
	public void connect(ServiceCallback callback) {
		// Unbinding first keeps at most one live binding; without it, a second connect would leave
		// the earlier binding in place.
		disconnect();
		Intent intent = new Intent(OneStorePurchaseService.ACTION);
		intent.setPackage(OneStorePurchaseService.PACKAGE);
		ServiceConnection newConnection = new Connection(callback);
		if (context.bindService(intent, newConnection, Context.BIND_AUTO_CREATE)) {
			connection = newConnection;
		}
		else {
			callback.onNeedUpdate();
		}
	}

	public void disconnect() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
		// Cleared even when nothing was bound, so later calls fail in bound() instead of using a
		// stale proxy.
		service = null;
	}

	/**
	 * Returns the raw store code without check(); map it with OneStoreResult.fromCode.
	 */
	public int isBillingSupported(int apiVersion) throws RemoteException {
		return bound().isBillingSupported(apiVersion, context.getPackageName());
	}

	public List<ProductDetails> getProductDetails(int apiVersion, ArrayList<String> productIds, String productType)
			throws RemoteException, NeedUpdateException, SecurityException, OneStoreException {
		Bundle response = bound().getProductDetails(apiVersion, context.getPackageName(), productType, productIds);
		// Throws before any list is read, so a failed answer is never mistaken for an empty
		// product list.
		check(response);
		List<ProductDetails> productDetails = new ArrayList<ProductDetails>();
		try {
			// A missing key yields an empty list, and so an empty result rather than an error.
			for (String json : list(response, "productDetailList")) {
				productDetails.add(new ProductDetails(json));
			}
		}
		catch (JSONException e) {
			// One malformed entry discards every product already parsed.
			throw new OneStoreException(OneStoreResult.IAP_ERROR_DATA_PARSING);
		}
		return productDetails;
	}

	/**
	 * The store lists each purchase's data with its signature at the same index.
	 */
	public List<SignedPurchase> getPurchases(int apiVersion, String productType)
			throws RemoteException, NeedUpdateException, SecurityException, OneStoreException {
		Bundle response = bound().getPurchases(apiVersion, context.getPackageName(), productType);
		check(response);
		List<String> purchaseData = list(response, "purchaseDataList");
		List<String> signatures = list(response, "purchaseSignatureList");
		// Pairing is by index, so unequal lengths would match data with the wrong signature. For
		// example, 3 receipts and 2 signatures throw IAP_ERROR_ILLEGAL_ARGUMENT.
		if (purchaseData.size() != signatures.size()) {
			throw new OneStoreException(OneStoreResult.IAP_ERROR_ILLEGAL_ARGUMENT);
		}
		List<SignedPurchase> purchases = new ArrayList<SignedPurchase>();
		try {
			for (int i = 0; i < purchaseData.size(); i++) {
				purchases.add(new SignedPurchase(purchaseData.get(i), signatures.get(i)));
			}
		}
		catch (JSONException e) {
			throw new OneStoreException(OneStoreResult.IAP_ERROR_DATA_PARSING);
		}
		return purchases;
	}

	public Intent getLoginIntent(int apiVersion) throws RemoteException, OneStoreException {
		return intentOf(bound().getLoginIntent(apiVersion, context.getPackageName()), "loginIntent");
	}

	public Intent getPurchaseIntent(int apiVersion, String productId, String productName, String productType,
			String developerPayload, String userId, boolean promotion) throws RemoteException, OneStoreException {
		return intentOf(bound().getPurchaseIntent(apiVersion, context.getPackageName(), productId, productName,
				productType, developerPayload, userId, promotion), "purchaseIntent");
	}

	/**
	 * Returns the store's result code; the purchase is named by the store's payment ID.
	 */
	public int consumePurchase(int apiVersion, SignedPurchase purchase) throws RemoteException {
		// The code is not passed through check() here, so the caller must inspect it.
		return bound().consumePurchase(apiVersion, context.getPackageName(), purchase.getPaymentId());
	}

	private OneStorePurchaseService bound() throws RemoteException {
		// Read once into a local variable so that a disconnect on another thread, between the null
		// test and the return, cannot yield null.
		OneStorePurchaseService current = service;
		if (current == null) {
			throw new RemoteException("The purchase service is not bound.");
		}
		return current;
	}

	/**
	 * A missing answer or code is RESULT_ERROR.
	 */
	private static OneStoreResult resultOf(Bundle response) {
		if (response == null) {
			return OneStoreResult.RESULT_ERROR;
		}
		// A Bundle without responseCode defaults to 6, which is RESULT_ERROR. A code outside the
		// enum becomes IAP_ERROR_UNDEFINED_CODE, which also fails.
		return OneStoreResult.fromCode(response.getInt("responseCode", OneStoreResult.RESULT_ERROR.getCode()));
	}

	/**
	 * Order matters: update and security results get their own exception types before the generic
	 * failure test catches them.
	 */
	private static void check(Bundle response) throws NeedUpdateException, SecurityException, OneStoreException {
		OneStoreResult result = resultOf(response);
		if (result == OneStoreResult.RESULT_NEED_UPDATE) {
			throw new NeedUpdateException();
		}
		if (result == OneStoreResult.RESULT_SECURITY_ERROR) {
			throw new SecurityException();
		}
		if (result.isFailure()) {
			throw new OneStoreException(result);
		}
	}

	private static List<String> list(Bundle response, String key) {
		// Null when the key is absent, which is replaced by an empty list so callers can iterate
		// without checks.
		List<String> values = response.getStringArrayList(key);
		return values != null ? values : new ArrayList<String>();
	}

	/**
	 * Unlike check(), this turns RESULT_NEED_UPDATE and RESULT_SECURITY_ERROR into a plain
	 * OneStoreException.
	 */
	private static Intent intentOf(Bundle response, String key) throws OneStoreException {
		OneStoreResult result = resultOf(response);
		if (result.isFailure()) {
			throw new OneStoreException(result);
		}
		// The response is non-null here, because a null Bundle already failed above as
		// RESULT_ERROR.
		Intent intent = response.getParcelable(key);
		if (intent == null) {
			throw new OneStoreException(OneStoreResult.IAP_ERROR_ILLEGAL_ARGUMENT);
		}
		return intent;
	}

	/**
	 * Reports the binding to the callback; a binder that is not the purchase service counts as a
	 * store app that needs updating.
	 */
	private class Connection implements ServiceConnection {
		private final ServiceCallback callback;

		Connection(ServiceCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Assigned before the callback runs, so onConnected can already make calls.
			service = OneStorePurchaseService.asInterface(binder);
			if (service == null) {
				callback.onNeedUpdate();
			}
			else {
				callback.onConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared first so that calls made from onDisconnected fail in bound(). The connection
			// field stays set, so disconnect() still unbinds.
			service = null;
			callback.onDisconnected();
		}
	}
}
