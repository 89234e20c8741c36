package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.util.JsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Builds the purchasable product catalogue by combining the product list from GoogleStore with
 * store product details. For each product type, the ids of all listed products are sent to the
 * store, and the returned details are merged into one map keyed by product id. Each listed product
 * then counts as valid only if details exist, its type is supported and it is activated; all
 * others go to the invalid list. A failure in the list or in any details query logs a
 * QUERY_PRODUCTS failure and stops the whole task.
 */
class QueryProductsDetailsTask implements IapTask<QueryProductsDetailsTask.ProductsDetailsResult> {

    private final GoogleStore billing;
    private final String userId;

    QueryProductsDetailsTask(GoogleStore billing, String userId) {
        this.billing = billing;
        this.userId = userId;
    }

    /**
     * Holds the valid product details and the rejected products exactly as execute built them.
     */
    static class ProductsDetailsResult {
        private final List<IapProductDetails> products;
        private final List<IapProduct> invalidProducts;

        ProductsDetailsResult(List<IapProductDetails> products, List<IapProduct> invalidProducts) {
            this.products = products;
            this.invalidProducts = invalidProducts;
        }

        public List<IapProductDetails> getProducts() {
            return products;
        }

        public List<IapProduct> getInvalidProducts() {
            return invalidProducts;
        }
    }

    private IapProductDetails combineProductDetails(IapProduct product, Product productDetails) {
        return GoogleStore.convertProduct(product, productDetails);
    }

    private List<IapProduct> queryProductList() throws IapException {
        try {
            // The list comes back with every product, whether activated or not; activation is
            // checked later in execute.
            return billing.getProducts(false, true);
        } catch (IapException e) {
            IapLog.debug("QueryProductsDetailsTask", "Failed to query product list." + e);
            logQueryFailure(e);
            throw e;
        }
    }

    private List<Product> queryProductDetails(String productType, List<String> productIdList) throws IapException {
        try {
            return billing.querySkuDetails(productType, productIdList);
        } catch (IapException e) {
            IapLog.debug("QueryProductsDetailsTask", "Failed to query product details list." + e);
            logQueryFailure(e);
            throw e;
        }
    }

    /**
     * Takes IapProduct, so it serves both lists: IapProductDetails values are passed here as
     * products.
     */
    private Map<String, String> toProductMap(IapProduct product) {
        Map<String, String> map = new HashMap<>();
        map.put("productId", product.getProductId());
        map.put("productSeq", product.getProductSequence());
        map.put("productType", product.getProductType());
        return map;
    }

    private void logQueryFailure(IapException e) {
        PurchaseLogger.log(billing, "QUERY_PRODUCTS", e.getMessage(), userId, e.getResult());
    }

    private void logQueryResult(String message, List<IapProductDetails> products, List<IapProduct> invalidProducts) {
        List<Map<String, String>> productsDetails = new ArrayList<>();
        for (IapProductDetails details : products) {
            productsDetails.add(toProductMap(details));
        }

        List<Map<String, String>> invalidProductsDetails = new ArrayList<>();
        for (IapProduct invalidProduct : invalidProducts) {
            invalidProductsDetails.add(toProductMap(invalidProduct));
        }

        Map<String, Object> data = new HashMap<>();
        try {
            // If serialising fails, the event is still logged with whichever of the two entries
            // were already added.
            data.put("products", new JsonWrapper(productsDetails).toString());
            data.put("invalidProducts", new JsonWrapper(invalidProductsDetails).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PurchaseLogger.log(billing, "QUERY_PRODUCTS", message, userId, data);
    }

    public ProductsDetailsResult execute() throws IapException {
        IapLog.verbose("QueryProductsDetailsTask", "Execute the products details query task.\n" +
                "userId: " + userId);

        List<IapProduct> productList = queryProductList();

        Map<String, Product> productDetailsMap = new HashMap<>();
        // Every supported type is queried with the full id list, not only the ids of that type.
        // For example, with types A and B and products p1 and p2, both queries ask for [p1, p2].
        for (String productType : GoogleStore.getProductTypes()) {
            String skuType = GoogleStore.toIabProductType(productType);
            List<String> productIdList = new ArrayList<>();
            // The id list is rebuilt from scratch on each pass, so every type query receives the
            // same ids.
            for (IapProduct product : productList) {
                productIdList.add(product.getProductId());
            }
            List<Product> detailsList = queryProductDetails(skuType, productIdList);
            // If two type queries both return details for one id, the later type's details
            // overwrite the earlier ones.
            for (Product details : detailsList) {
                productDetailsMap.put(details.getProductId(), details);
            }
        }

        List<IapProductDetails> validProductList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();

        for (IapProduct product : productList) {
            Product productDetails = productDetailsMap.get(product.getProductId());
            // For example, with p1 activated and found, p2 deactivated, and p3 missing from the
            // store, the result has valid [p1] and invalid [p2, p3].
            if (productDetails == null
                    || !GoogleStore.isValidProductType(product.getProductType())
                    || !product.isActivated()) {
                invalidProductList.add(product);
                continue;
            }

            IapProductDetails details = combineProductDetails(product, productDetails);
            validProductList.add(details);
        }

        IapLog.verbose("QueryProductsDetailsTask", "Product details query was successful.\n" +
                "productDetailsList: " + validProductList + "\n" +
                "invalidProductList: " + invalidProductList);
        // Unlike the purchase queries, the result event is logged even when both lists are empty.
        logQueryResult("Products details query was successful(" + validProductList.size() + " products).",
                validProductList, invalidProductList);
        return new ProductsDetailsResult(validProductList, invalidProductList);
    }
}
