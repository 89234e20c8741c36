/*
 * Holds a product type and a product ID list for queryProductDetails. The builder requires a
 * non-empty type and a non-null list, while the public constructor checks nothing.
 */
package com.pridalio.android.iap.onestore.client;


import java.util.List;
import com.pridalio.android.util.Validate;

public class ProductQuery {
	private final String type;
	private final List<String> productIds;

	public ProductQuery(String type, List<String> productIds) {
		this.type = type;
		this.productIds = productIds;
	}

	public static ProductQueryBuilder newBuilder() {
		return new ProductQueryBuilder();
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the stored list itself; queryProductDetails copies it before sending.
	 */
	public List<String> getProductIds() {
		return productIds;
	}

	public static class ProductQueryBuilder {
		private String type;
		private List<String> productIds;

		private ProductQueryBuilder() {}

		public ProductQueryBuilder setType(String type) {
			this.type = type;
			return this;
		}

		public ProductQueryBuilder setProductIds(List<String> productIds) {
			this.productIds = productIds;
			return this;
		}

		/**
		 * An empty ID list passes; only a null list is rejected.
		 */
		public ProductQuery build() {
			Validate.notNullOrEmpty(type, "Product type cannot be null or empty.");
			Validate.notNull(productIds, "Product ID list cannot be null.");

			return new ProductQuery(type, productIds);
		}
	}
}
