package com.pridalio.android.iap.google.billing.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Query holding a name and its own copy of the product ID list.
 */
public class ProductQuery {
    private String name;
    private List<String> productIds;

    public static class Builder {

        private String name;
        private List<String> productIds;

        /**
         * Private so instances come only from builder().
         */
        private Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder productIds(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        public ProductQuery build() {
            ProductQuery query = new ProductQuery();
            query.name = name;
            // Copies the list so later changes to the caller's list do not alter the built query;
            // a null list throws here.
            query.productIds = new ArrayList<String>(productIds);
            return query;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
