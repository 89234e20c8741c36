/*
 * Checked exception wrapping a OneStoreResult. Its message joins the enum name, code and text, for
 * example "RESULT_FAIL(9): The payment failed."
 */
package com.pridalio.android.iap.onestore.client.api;

/**
 * A failed store call, carrying its result.
 */
public class OneStoreException extends Exception {
	private final OneStoreResult result;

	public OneStoreException(OneStoreResult result) {
		super(result + "(" + result.getCode() + "): " + result.getMessage());
		this.result = result;
	}

	public OneStoreResult getResult() {
		return result;
	}
}
