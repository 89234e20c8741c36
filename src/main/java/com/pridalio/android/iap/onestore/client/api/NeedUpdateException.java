package com.pridalio.android.iap.onestore.client.api;

/**
 * The store answered that its app must be installed or updated before this call can run.
 */
public class NeedUpdateException extends Exception {
	public NeedUpdateException() {
		// Carries the same message as RESULT_NEED_UPDATE, but no result code.
		super(OneStoreResult.RESULT_NEED_UPDATE.getMessage());
	}
}
