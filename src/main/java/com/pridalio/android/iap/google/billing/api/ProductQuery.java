/*
 * Holds a type string and a list of product IDs, created only through the Builder returned by
 * builder(), whose build step copies the ID list into the query.
 */
package com.pridalio.android.iap.google.billing.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Query holding a SKU type and its own copy of the product ID list.
 */
public class ProductQuery {
    private String type;
    private List<String> productIds;

    public static class Builder {

        private String type;
        private List<String> productIds;

        /**
         * Private, so builders come only from ProductQuery.builder().
         */
        private Builder() {
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder productIds(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        public ProductQuery build() {
            ProductQuery query = new ProductQuery();
            query.type = type;
            // Copying means later changes to the caller's list do not reach the query, and each
            // build makes a fresh copy; a null list makes the ArrayList constructor throw
            // NullPointerException, so productIds must be set before build while type may stay
            // null.
            query.productIds = new ArrayList<String>(productIds);
            return query;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getType() {
        return type;
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
