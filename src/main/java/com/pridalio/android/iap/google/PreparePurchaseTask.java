/*
 * Checks that a product can be bought by the given user and returns its combined store details.
 * The checks run in order: user id present, product activated, product type supported. For
 * subscription-type products it then runs an ownership check against the user's owned
 * subscriptions, followed by PurchaseCheckTask. Any failure is logged as a PREPARE_PURCHASE event
 * and thrown as an IapException, so the first failing check stops the task. On success, the
 * catalog product and the store's product details are merged by GoogleStore.convertProduct.
 */
package com.pridalio.android.iap.google;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.iap.google.billing.api.Purchase;

import java.util.List;

class PreparePurchaseTask implements IapTask<IapProductDetails> {

    private final GoogleStore billing;
    private final String productId;
    private final String userId;

    PreparePurchaseTask(GoogleStore billing, String productId, String userId) {
        this.billing = billing;
        this.productId = productId;
        this.userId = userId;
    }

    /**
     * The stored-purchase payload is tried first, then the transaction payload. The result is null
     * only when neither can be parsed from the purchase.
     */
    private static String findOwnerId(Purchase purchase) {
        PurchasePayload payload = ProductMapper.parseStoredPurchase(purchase);
        if (payload != null) {
            return payload.getUserId();
        }

        payload = ProductMapper.parseTransaction(purchase);
        if (payload != null) {
            return payload.getUserId();
        }
        return null;
    }

    /**
     * Used for failures that happen before a product is known, so the log entry carries no
     * product.
     */
    private void logFailure(IapException e) {
        logPrepareFailure(e, null);
    }

    private void logPrepareFailure(IapException e, IapProduct product) {
        PurchaseLogger.log(billing, "PREPARE_PURCHASE", e.getMessage(), userId, e.getResult(), product);
    }

    private void logPrepareStart(String message) {
        PurchaseLogger.log(billing, "PREPARE_PURCHASE", message, userId);
    }

    private IapProduct queryProduct(String productId) throws IapException {
        // Only activation and type are checked here; any lookup failure inside findProduct goes
        // straight to the caller without being logged by this task.
        IapProduct product = billing.findProduct(productId, false);

        // Check product active.
        if (!product.isActivated()) {
            // Code 4 covers both rejections in this method, a deactivated product and an
            // unsupported type; the message tells them apart.
            IapException exception = new IapException(4,
                    String.format("Product(\"%s\") is deactivated.", productId));
            logPrepareFailure(exception, product);
            throw exception;
        }

        // Check product type.
        if (!GoogleStore.isValidProductType(product.getProductType())) {
            IapException exception = new IapException(4,
                    String.format("Product type(\"%s\") is not supported.", product.getProductType()));
            logPrepareFailure(exception, product);
            throw exception;
        }
        return product;
    }

    private Product queryProductDetails(IapProduct product) throws IapException {
        try {
            return billing.findProductDetails(GoogleStore.toIabProductType(product.getProductType()),
                    product.getProductId());
        } catch (IapException exception) {
            logPrepareFailure(exception, product);
            throw exception;
        }
    }

    private List<Purchase> queryOwnedPurchases(String skuType) throws IapException {
        try {
            return billing.queryPurchases(skuType);
        } catch (IapException e) {
            logFailure(e);
            throw e;
        }
    }

    @Override
    public IapProductDetails execute() throws IapException {
        IapLog.verbose("PreparePurchaseTask", "Execute the purchase preparation task.\n" +
                "productId: " + productId + "\n" +
                "userId: " + userId);
        logPrepareStart("Prepare purchase flow(" + productId + ").");

        // This check runs before any store call, so a missing user fails fast with code 9 and no
        // product in the log.
        if (TextUtils.isEmpty(userId)) {
            IapException exception = new IapException(9, "User ID is not registered.");
            logFailure(exception);
            throw exception;
        }

        IapProduct product = queryProduct(productId);

        // Only auto-renewable and consumable auto-renewable products go through the ownership and
        // purchase checks; other types go straight to the details lookup.
        if (GoogleStore.isAutoRenewable(product) || GoogleStore.isConsumableAutoRenewable(product)) {
            List<Purchase> ownedPurchases = queryOwnedPurchases("subs");

            // Check product already owned.
            for (Purchase ownedPurchase : ownedPurchases) {
                // Owned subscriptions are matched by product id. A match owned by the same user
                // passes, and a match with no readable owner or another owner fails.
                if (product.getProductId().equals(ownedPurchase.getProductId())) {
                    String ownerId = findOwnerId(ownedPurchase);
                    // For example, owning "p1" with an unreadable payload makes the product count
                    // as already owned by someone unknown, so the purchase is refused with code 7.
                    if (ownerId == null) {
                        IapException exception = new IapException(7,
                                "Failure to purchase since product is already owned.");
                        logPrepareFailure(exception, product);
                        throw exception;
                    } else if (!userId.equals(ownerId)) {
                        IapException exception = new IapException(7,
                                String.format("Failure to purchase since product is already another user(\"%s\") owned.", ownerId));
                        logPrepareFailure(exception, product);
                        throw exception;
                    }
                }
            }

            // Runs only when the ownership loop found no conflict. Anything it throws ends
            // preparation before the details lookup.
            PurchaseCheckTask task = new PurchaseCheckTask(billing, "subs", productId, userId);
            task.execute();
        }

        // The product's own type is mapped to the store's type, and the details are fetched by id;
        // a failed lookup is logged with the product and rethrown.
        Product productDetails = queryProductDetails(product);
        return GoogleStore.convertProduct(product, productDetails);
    }
}
