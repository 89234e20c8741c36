/*
 * Builds the inventory. It fetches the product list from the helper, queries OneStore details for
 * all product IDs once per type from getConsumableTypes, and indexes the returned details by
 * product ID. Each listed product then goes into the valid list, converted by toProductDetails,
 * when it has details, a consumable type and is activated; otherwise it goes into the invalid
 * list. The split is logged under "QUERY_PRODUCTS" and returned as a ProductDetailsResult. Any
 * IapException along the way is logged and rethrown, which aborts the whole query.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.util.JsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class QueryProductsDetailsTask implements IapTask<QueryProductsDetailsTask.ProductDetailsResult> {
    private final OneStoreManager helper;
    private final String userId;

    QueryProductsDetailsTask(OneStoreManager helper, String userId) {
        this.helper = helper;
        this.userId = userId;
    }

    private IapProductDetails createProductDetails(IapProduct product,
                                                   ProductDetails productDetails) throws IapException {
        try {
            // A conversion failure for one product aborts the whole query instead of moving that
            // product to the invalid list.
            return OneStoreManager.toProductDetails(product, productDetails);
        } catch (IapException e) {
            IapLog.debug("QueryProductsDetailsTask", "Failed to generate product details."
                    + e);
            reportError(e);
            throw e;
        }
    }

    private List<ProductDetails> queryProductDetailsList(String productType,
                                                         List<String> productIds) throws IapException {
        try {
            // The product type is converted with toMobillProductType before the helper call.
            return helper.queryProductDetails(OneStoreManager
                    .toMobillProductType(productType), productIds);
        } catch (IapException e) {
            IapLog.debug("QueryProductsDetailsTask", "Failed to query product details list."
                    + e);
            reportError(e);
            throw e;
        }
    }

    /**
     * reportProducts also passes IapProductDetails here, so that type must be an IapProduct; the
     * map holds the ID, sequence and type.
     */
    private Map<String, String> toProductMap(IapProduct product) {
        Map<String, String> map = new HashMap<>();
        map.put("productId", product.getProductId());
        map.put("productSeq", product.getProductSequence());
        map.put("productType", product.getProductType());
        return map;
    }

    private void reportError(IapException exception) {
        OneStoreLogger.log(helper, "QUERY_PRODUCTS",
                exception.getMessage(), userId, exception.getResult());
    }

    private void reportProducts(String status, List<IapProductDetails> productDetailsList,
                                List<IapProduct> invalidProductList) {
        List<Map<String, String>> products = new ArrayList<>();
        for (IapProductDetails details : productDetailsList) {
            products.add(toProductMap(details));
        }

        List<Map<String, String>> invalidProducts = new ArrayList<>();
        for (IapProduct product : invalidProductList) {
            invalidProducts.add(toProductMap(product));
        }

        // If serialization throws, the map may hold only "products" or nothing, and the log call
        // still runs.
        Map<String, Object> paramMap = new HashMap<>();
        try {
            paramMap.put("products", new JsonWrapper(products).toString());
            paramMap.put("invalidProducts", new JsonWrapper(invalidProducts).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OneStoreLogger.log(helper, "QUERY_PRODUCTS", status, userId, paramMap);
    }

    private List<IapProduct> queryProductList() throws IapException {
        try {
            return helper.getProductList(false, true);
        } catch (IapException e) {
            IapLog.debug("QueryProductsDetailsTask", "Failed to query product list."
                    + e);
            reportError(e);
            throw e;
        }
    }

    @Override
    public ProductDetailsResult execute() throws IapException {
        IapLog.verbose("QueryProductsDetailsTask", "Execute the products details query task."
                + "\nuserId: " + userId);

        // Queries the product list.
        List<IapProduct> products = queryProductList();
        Map<String, ProductDetails> productDetailsMap = new HashMap<>();

        // Queries the product details for each consumable product type.
        for (String type : OneStoreManager.getConsumableTypes()) {
            // Generates the product id list to query the product details.
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : products) {
                productIds.add(product.getProductId());
            }

            // Queries the product details list of specified product id list.
            List<ProductDetails> productDetailsList = queryProductDetailsList(type, productIds);
            for (ProductDetails productDetails : productDetailsList) {
                // Entries are keyed by product ID, so if two types return details for the same ID,
                // the entry from the later type is kept.
                productDetailsMap.put(productDetails.getProductId(), productDetails);
            }
        }

        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();

        // Splits the products into valid product details and invalid products.
        for (IapProduct product : products) {
            ProductDetails productDetails = productDetailsMap.get(product.getProductId());
            // All three conditions are required; for example, a product with details that is
            // deactivated goes to the invalid list.
            if (productDetails != null && OneStoreManager.isConsumable(product.getProductType())
                    && product.isActivated()) {
                productDetailsList.add(createProductDetails(product, productDetails));
            } else {
                invalidProductList.add(product);
            }
        }

        IapLog.verbose("QueryProductsDetailsTask", "Product details query was successful."
                + "\nproductDetailsList: " + productDetailsList + "\ninvalidProductList: "
                + invalidProductList);

        // The count in the status covers valid products only.
        reportProducts("Products details query was successful("
                + productDetailsList.size() + " products).", productDetailsList, invalidProductList);

        return new ProductDetailsResult(productDetailsList, invalidProductList);
    }

    /**
     * Holds the two lists exactly as given, and the getters return those same list references.
     */
    static class ProductDetailsResult {
        private final List<IapProductDetails> productDetails;
        private final List<IapProduct> invalidProducts;

        ProductDetailsResult(List<IapProductDetails> productDetails,
                             List<IapProduct> invalidProducts) {
            this.productDetails = productDetails;
            this.invalidProducts = invalidProducts;
        }

        public List<IapProductDetails> getProductDetails() {
            return productDetails;
        }

        public List<IapProduct> getInvalidProducts() {
            return invalidProducts;
        }
    }
}
