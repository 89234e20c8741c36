package com.pridalio.android.iap.onestore.client.api;

/**
 * The store refused the call for security reasons.
 */
public class SecurityException extends Exception {
	/**
	 * A checked exception, unrelated to java.lang.SecurityException despite the shared name.
	 */
	public SecurityException() {
		super(OneStoreResult.RESULT_SECURITY_ERROR.getMessage());
	}
}
