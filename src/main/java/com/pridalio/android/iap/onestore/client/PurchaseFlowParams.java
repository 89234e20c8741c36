/*
 * Holds the product ID, type, name and optional developer payload for one purchase flow. The
 * builder requires the first three to be non-null and non-empty; the payload may be null, and
 * PurchaseFlowTask sends a null payload as an empty string. The public constructor validates
 * nothing.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.util.Validate;

public class PurchaseFlowParams {
	private final String productId;
	private final String productType;
	private final String productName;
	/**
	 * May be null; it is the only field that build does not check.
	 */
	private final String developerPayload;

	public PurchaseFlowParams(String productId, String productType, String productName, String developerPayload) {
		this.productId = productId;
		this.productType = productType;
		this.productName = productName;
		this.developerPayload = developerPayload;
	}

	public static PurchaseFlowParamsBuilder newBuilder() {
		return new PurchaseFlowParamsBuilder();
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * Can return null when no payload was set.
	 */
	public String getDeveloperPayload() {
		return developerPayload;
	}

	public static class PurchaseFlowParamsBuilder {
		private String productId;
		private String productType;
		private String productName;
		private String developerPayload;

		private PurchaseFlowParamsBuilder() {}

		public PurchaseFlowParamsBuilder setProductId(String productId) {
			this.productId = productId;
			return this;
		}

		/**
		 * Setters may be called in any order before build, and each returns the builder for
		 * chaining.
		 */
		public PurchaseFlowParams build() {
			Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
			Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
			Validate.notNullOrEmpty(productName, "Product name cannot be null or empty.");

			return new PurchaseFlowParams(productId, productType, productName, developerPayload);
		}

		public PurchaseFlowParamsBuilder setProductType(String productType) {
			this.productType = productType;
			return this;
		}

		public PurchaseFlowParamsBuilder setProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public PurchaseFlowParamsBuilder setDeveloperPayload(String developerPayload) {
			this.developerPayload = developerPayload;
			return this;
		}
	}
}
