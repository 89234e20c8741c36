/*
 * Wraps the store billing service: startSetup on the main thread creates the service, registers
 * local receivers for login and purchase results, and chains connect and then billing check into
 * the setup callback. The query, consume and billing-check calls block and must run on a worker
 * thread; each first calls ensureConnected, which connects on the main thread and waits up to
 * three seconds. Login and purchase flows run on a lazily created single-thread executor, start
 * proxy activities and get their results back through the receivers. The service, the connected
 * flag and the pending login callback are shared across these threads; dispose undoes setup.
 */
package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.pridalio.android.LocalBroadcaster;
import com.pridalio.android.iap.onestore.client.api.NeedUpdateException;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.OneStoreService;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.iap.onestore.client.api.SecurityException;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OneStoreClient {
	/**
	 * Receives the final outcome of startSetup: either the connection failure or the billing-check
	 * result.
	 */
	public interface SetupCallback {
		void onResult(OneStoreResult result);
	}

	/**
	 * Gets early failures from the purchase task with a null purchase, and broadcast results whose
	 * purchase is null when the data or signature is missing or cannot be parsed.
	 */
	public interface PurchaseCallback {
		void onResult(OneStoreResult result, SignedPurchase purchase);
	}

	public interface LoginCallback {
		void onResult(OneStoreResult result);
	}

	public interface BillingCheckCallback {
		void onResult(OneStoreResult result);
	}

	/**
	 * Fed by ServiceConnectionHandler on connect or need-update, or directly with a disconnected
	 * result when no service exists yet.
	 */
	interface ConnectCallback {
		void onResult(OneStoreResult result);
	}

	/**
	 * Built once per client, so startSetup registers and dispose unregisters the same receiver
	 * instances.
	 */
	private final BroadcastReceiver loginReceiver = new LoginResponseReceiver(this);
	private final BroadcastReceiver purchaseReceiver = new PurchaseResponseReceiver(this);

	private final Context context;

	/**
	 * Used by PurchaseFlowTask for early failures and by PurchaseResponseReceiver for broadcast
	 * results.
	 */
	final PurchaseCallback purchaseCallback;

	/**
	 * Null before startSetup and after dispose; the operations check it first and report a
	 * disconnected result when it is null.
	 */
	OneStoreService service;

	/**
	 * Written from service callbacks and receivers and read on the worker thread, so volatile.
	 */
	volatile boolean connected;
	/**
	 * Created lazily by getExecutor and shut down by dispose; with a single thread, login,
	 * purchase and billing-check tasks run one at a time in the order they were submitted.
	 */
	private ExecutorService executor;
	/**
	 * Set by LoginFlowTask after it starts the login activity, and cleared by
	 * LoginResponseReceiver after it has passed the result on.
	 */
	volatile LoginCallback pendingLoginCallback;

	public OneStoreClient(Context context, PurchaseCallback purchaseCallback) {
		this.context = context;
		this.purchaseCallback = purchaseCallback;
	}

	/**
	 * Main thread only. With no service the callback gets a disconnected result at once; otherwise
	 * the handler later reports connect or need-update.
	 */
	void connectService(ConnectCallback callback) {
		ThreadUtil.assertMainThread();
		if (service == null) {
			callback.onResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
		}
		else {
			service.connect(new ServiceConnectionHandler(this, callback));
		}
	}

	private static void logOperation(String message) {
	}

	/**
	 * Returns at once when already connected. Otherwise it posts a connect to the main thread and
	 * blocks this worker until the result arrives or three seconds pass. It must not run on the
	 * main thread, since the connect it waits for is posted there.
	 */
	final void ensureConnected() throws OneStoreException {
		ThreadUtil.assertWorkerThread();
		if (connected) {
			return;
		}

		// A fresh lock and array on each call, so a late callback from an earlier, timed-out
		// attempt fills only its own array.
		Object lock = new Object();
		OneStoreResult[] results = { null };

		// Connect on the main thread and wait up to three seconds for the result.
		ThreadUtil.runOnMainThread(new ConnectWaitTask(this, lock, results));
		synchronized (lock) {
			try {
				// Waits until the callback has filled results[0] or three seconds have passed.
				long end = System.currentTimeMillis() + 3000;
				// The remaining time is recomputed after each wakeup, so a spurious wakeup after
				// 1200 ms waits only 1800 ms more. Checking results[0] under the lock also covers
				// a callback that ran before wait was reached.
				for (long left = 3000; results[0] == null && left > 0; left = end - System.currentTimeMillis()) {
					lock.wait(left);
				}
			}
			catch (InterruptedException e) {
				// An interrupt ends the wait early; a result that is still empty then becomes an
				// error below.
				e.printStackTrace();
			}
		}

		OneStoreResult result = results[0];
		// Null here means the wait timed out or was interrupted before the callback arrived.
		if (result == null) {
			result = OneStoreResult.RESULT_ERROR;
		}
		if (result.isFailure()) {
			throw new OneStoreException(result);
		}
	}

	/**
	 * Synchronized so that launch calls from different threads share one executor.
	 */
	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		return executor;
	}

	/**
	 * Blocking, worker thread only. The query's IDs are copied into a new ArrayList for the
	 * service call. Remote, need-update and security exceptions map to matching results, and
	 * connect failures from ensureConnected are thrown as they are.
	 */
	public List<ProductDetails> queryProductDetails(ProductQuery query)
			throws OneStoreException {
		logOperation("Query product details.");
		ThreadUtil.assertWorkerThread();
		if (service == null) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
		}
		try {
			ensureConnected();

			return service.getProductDetails(5, new ArrayList<String>(query.getProductIds()), query.getType());
		}
		catch (RemoteException e) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
		}
		catch (NeedUpdateException e) {
			throw new OneStoreException(OneStoreResult.RESULT_NEED_UPDATE);
		}
		catch (SecurityException e) {
			throw new OneStoreException(OneStoreResult.RESULT_SECURITY_ERROR);
		}
	}

	/**
	 * Same blocking pattern as the product query, returning the service's purchase list for one
	 * product type.
	 */
	public List<SignedPurchase> queryPurchases(String productType) throws OneStoreException {
		logOperation("Query purchases.");
		ThreadUtil.assertWorkerThread();
		if (service == null) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
		}
		try {
			ensureConnected();

			return service.getPurchases(5, productType);
		}
		catch (RemoteException e) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
		}
		catch (NeedUpdateException e) {
			throw new OneStoreException(OneStoreResult.RESULT_NEED_UPDATE);
		}
		catch (SecurityException e) {
			throw new OneStoreException(OneStoreResult.RESULT_SECURITY_ERROR);
		}
	}

	/**
	 * Converts the service's integer code to a result and throws it on failure, so a normal return
	 * means the service reported a non-failure code.
	 */
	public void checkBillingSupported() throws OneStoreException {
		logOperation("Check billing supported.");
		ThreadUtil.assertWorkerThread();
		if (service == null) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
		}
		try {
			ensureConnected();

			OneStoreResult result = OneStoreResult.fromCode(
					service.isBillingSupported(5));

			if (result.isFailure()) {
				throw new OneStoreException(result);
			}
		}
		catch (RemoteException e) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
		}
	}

	/**
	 * Returns at once; the task reports through the callback, either directly on an early failure
	 * or later through the login broadcast.
	 */
	public void launchLoginFlow(Activity activity, LoginCallback callback) {
		logOperation("Launch login flow.");
		Runnable task = new LoginFlowTask(this, callback, activity);
		getExecutor().execute(task);
	}

	/**
	 * Returns at once; the outcome goes to the client-wide purchase callback given to the
	 * constructor, not to a per-call callback.
	 */
	public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
		logOperation("Launch purchase flow.");
		Runnable task = new PurchaseFlowTask(this, params, activity);
		getExecutor().execute(task);
	}

	/**
	 * Blocking; throws the service's failure result, or service-unavailable when a remote
	 * exception occurs.
	 */
	public void consumePurchase(SignedPurchase purchase) throws OneStoreException {
		logOperation("Consume purchase.");
		ThreadUtil.assertWorkerThread();
		if (service == null) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
		}
		try {
			ensureConnected();

			OneStoreResult result = OneStoreResult.fromCode(service.consumePurchase(5, purchase));
			if (result.isFailure()) {
				throw new OneStoreException(result);
			}
		}
		catch (RemoteException e) {
			throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
		}
	}

	/**
	 * The billing check runs on the executor thread, so the callback is invoked on that thread.
	 */
	public void checkBillingSupportedAsync(BillingCheckCallback callback) {
		Runnable task = new BillingCheckTask(this, callback);
		getExecutor().execute(task);
	}

	/**
	 * Main thread only. A repeat call first disposes the earlier setup, which also shuts down the
	 * executor and drops queued tasks. ConnectResultRelay gets the connect result; on success the
	 * billing-check result reaches the callback through BillingCheckResultForwarder.
	 */
	public void startSetup(SetupCallback callback) {
		logOperation("Starting setup.");
		ThreadUtil.assertMainThread();
		if (service != null) {
			dispose();
		}
		logOperation("Creating purchase client.");
		service = new OneStoreService(context);

		// The filter actions must match the action strings that the proxy activities broadcast.
		IntentFilter loginFilter = new IntentFilter("proxy_one_store_login_activity_response_intent_action");
		LocalBroadcaster.getInstance(context).registerReceiver(loginReceiver, loginFilter);

		IntentFilter purchaseFilter = new IntentFilter("proxy_one_store_purchase_activity_response_intent_action");
		LocalBroadcaster.getInstance(context).registerReceiver(purchaseReceiver, purchaseFilter);

		BillingCheckCallback billingCallback = new BillingCheckResultForwarder(this, callback);
		connectService(new ConnectResultRelay(this, callback, billingCallback));
	}

	/**
	 * Main thread only. shutdownNow interrupts a running task, which can cut short an
	 * ensureConnected wait; clearing connected makes a later setup connect again.
	 */
	public void dispose() {
		logOperation("Disposing the purchase client.");
		ThreadUtil.assertMainThread();

		LocalBroadcaster.getInstance(context).unregisterReceiver(loginReceiver);
		LocalBroadcaster.getInstance(context).unregisterReceiver(purchaseReceiver);
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		connected = false;

		if (service != null) {
			service.disconnect();
		}
		service = null;
	}
}
