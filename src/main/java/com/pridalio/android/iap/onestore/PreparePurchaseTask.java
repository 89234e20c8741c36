/*
 * Checks a single product before a purchase and returns its combined details. execute rejects an
 * empty user ID with result code 9. It then looks up the product through the helper and requires
 * it to be activated and of a consumable type, failing with code 4 otherwise. Last, it fetches the
 * OneStore details using the type converted by toMobillProductType. Every failure is logged
 * through OneStoreLogger under "PREPARE_PURCHASE" before the same IapException is rethrown.
 */
package com.pridalio.android.iap.onestore;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;

class PreparePurchaseTask implements IapTask<IapProductDetails> {
    private final OneStoreManager helper;
    private final String productId;
    private final String userId;

    PreparePurchaseTask(OneStoreManager helper, String productId, String userId) {
        this.helper = helper;
        this.productId = productId;
        this.userId = userId;
    }

    private IapProduct fetchProduct(String productId) throws IapException {
        // The activation check runs before the type check, so a deactivated non-consumable product
        // reports the deactivation.
        IapProduct product = helper.findProduct(productId, false);

        // If the product item is deactivated, the process will be aborted.
        if (!product.isActivated()) {
            IapException exception = new IapException(4, String.format("Product(\"%s\") is deactivated.",
                    product.getProductId()));
            reportProductError(exception, product);
            throw exception;
        }

        // If the other than the consumable product, the process will be aborted.
        if (!OneStoreManager.isConsumable(product.getProductType())) {
            IapException exception = new IapException(4, String.format("Product type(\"%s\") " +
                    "is not supported.", product.getProductType()));
            reportProductError(exception, product);
            throw exception;
        }

        return product;
    }

    private ProductDetails fetchProductDetails(IapProduct product) throws IapException {
        // Queries the product details of the consumable product.
        String productType = OneStoreManager.toMobillProductType(product.getProductType());
        // Only an IapException from the lookup is reported, together with the product, and it is
        // rethrown unchanged.
        try {
            return helper.findProductDetail(productType, product.getProductId());
        } catch (IapException e) {
            reportProductError(e, product);
            throw e;
        }
    }

    private void reportError(IapException exception) {
        // Used when no product has been resolved yet, so the log carries a null product.
        reportProductError(exception, null);
    }

    private void reportProductError(IapException exception, IapProduct product) {
        OneStoreLogger.log(helper, "PREPARE_PURCHASE",
                exception.getMessage(), userId, exception.getResult(), product);
    }

    private void reportStatus(String status) {
        OneStoreLogger.log(helper, "PREPARE_PURCHASE", status, userId);
    }

    @Override
    public IapProductDetails execute() throws IapException {
        IapLog.verbose("PreparePurchaseTask", "Execute the purchase preparation task."
                + "\nproductId: " + productId + "\nuserId: " + userId);

        // The status is logged before any check, so even a rejected request leaves a
        // "PREPARE_PURCHASE" entry.
        reportStatus("Prepare purchase flow(" + productId + ").");

        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(userId)) {
            IapException exception = new IapException(9, "User ID is not registered.");
            reportError(exception);
            throw exception;
        }

        IapProduct product = fetchProduct(productId);
        // The detail lookup runs only after fetchProduct has passed both checks.
        return OneStoreManager.toProductDetails(product,
                fetchProductDetails(product));
    }
}
