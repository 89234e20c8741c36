/*
 * Pairs each result code with a fixed message. OneStoreService maps the store's answers through
 * fromCode and treats every value other than RESULT_OK as a failure.
 */
package com.pridalio.android.iap.onestore.client.api;

/**
 * Result codes of the ONE store purchase service, plus the client's own IAP_ERROR_* codes for
 * failures found on this side. fromCode never returns null: an unknown code is
 * IAP_ERROR_UNDEFINED_CODE.
 */
public enum OneStoreResult {
	RESULT_OK(0, "Success."),
	RESULT_USER_CANCELED(1, "The user canceled."),
	RESULT_SERVICE_UNAVAILABLE(2, "The store service is unavailable."),
	RESULT_BILLING_UNAVAILABLE(3, "Billing is unavailable for this request."),
	RESULT_ITEM_UNAVAILABLE(4, "The product is unavailable."),
	RESULT_DEVELOPER_ERROR(5, "The request is invalid."),
	RESULT_ERROR(6, "The store reported an error."),
	RESULT_ITEM_ALREADY_OWNED(7, "The product is already owned."),
	RESULT_ITEM_NOT_OWNED(8, "The product is not owned."),
	RESULT_FAIL(9, "The payment failed."),
	RESULT_NEED_LOGIN(10, "Login to the store is required."),
	RESULT_NEED_UPDATE(11, "The store app must be installed or updated."),
	RESULT_SECURITY_ERROR(12, "The store refused the request for security reasons."),
	RESULT_SERVICE_DISCONNECTED(-1, "The store service is not connected."),
	/**
	 * Codes from 1001 upward are produced by this client, not sent by the store, and they sit
	 * apart from the store's codes 0 to 12 and -1.
	 */
	IAP_ERROR_DATA_PARSING(1001, "The store's answer could not be parsed."),
	IAP_ERROR_SIGNATURE_VERIFICATION(1002, "The purchase signature could not be verified."),
	IAP_ERROR_ILLEGAL_ARGUMENT(1003, "The store's answer is missing a value."),
	IAP_ERROR_UNDEFINED_CODE(1004, "The store answered with an unknown code.");

	private final int code;
	private final String message;

	OneStoreResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Scans values() in declaration order, and because every code is distinct the first match is
	 * the only one. For example, fromCode(11) gives RESULT_NEED_UPDATE, and fromCode(42) falls
	 * through to IAP_ERROR_UNDEFINED_CODE.
	 */
	public static OneStoreResult fromCode(int code) {
		for (OneStoreResult result : values()) {
			if (result.code == code) {
				return result;
			}
		}
		return IAP_ERROR_UNDEFINED_CODE;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Identity comparison is enough because enum constants are singletons.
	 */
	public boolean isSuccess() {
		return this == RESULT_OK;
	}

	/**
	 * Every other constant counts as a failure, RESULT_USER_CANCELED included.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}
}
