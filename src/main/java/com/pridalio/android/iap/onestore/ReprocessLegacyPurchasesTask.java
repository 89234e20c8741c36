/*
 * Replays purchases stored in the LegacyDatabase for the current user. For each stored entry,
 * reprocessPurchase checks the payload's user ID, looks up the product and its OneStore details,
 * builds a NonReservedPurchasePayload and verifies it through PurchaseRecordVerifyTask. The
 * outcome of each entry becomes one IapResponse, in load order. Successful entries are deleted
 * from the database by payment sequence, while failed ones stay there and are loaded again on the
 * next run. execute declares no exception and carries each IapException in its response.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.iap.onestore.legacy.LegacyDatabase;
import com.pridalio.android.iap.onestore.legacy.LegacyPurchaseData;

import java.util.ArrayList;
import java.util.List;

public class ReprocessLegacyPurchasesTask implements IapTask<List<IapResponse>> {
    private final OneStoreManager helper;
    private final String userId;
    private final LegacyDatabase legacyDatabase;

    ReprocessLegacyPurchasesTask(OneStoreManager helper,
                                        String userId) {
        this.helper = helper;
        this.userId = userId;
        // The database is opened on the helper's context when the task is built.
        legacyDatabase = new LegacyDatabase(this.helper.getContext());
    }

    private IapPurchase reprocessPurchase(SignedPurchase purchase) throws IapException {
        // Gets the legacy purchase data from the purchase.
        LegacyPurchaseData data = PurchasePayloads.parseLegacyPurchaseData(purchase);

        // If no legacy data can be parsed (null), the user check is skipped and processing goes
        // on; only parsed data for a different user fails, with code 6.
        if (data != null && !data.matchesUserId(userId)) {
            IapException exception = new IapException(6,
                    "Purchase made with another user ID.");
            reportError(exception, purchase);
            throw exception;
        }

        // Queries the product item and the product details from the helper.
        IapProduct product = queryProduct(purchase);
        // The product type comes from the product record, while the product ID for the detail
        // lookup comes from the purchase.
        ProductDetails productDetails = fetchProductDetails(product.getProductType(), purchase);

        // Creates the IAP purchase result with the original purchase and the product details.
        NonReservedPurchasePayload purchasePayload = PurchasePayloads.createRecordFromPurchase(
                product, productDetails, userId);
        // The purchase returned by the verify task is the result, and its IapException propagates
        // to execute.
        return createPurchaseResult(purchase, userId, purchasePayload);
    }

    private IapPurchase createPurchaseResult(SignedPurchase purchase, String userId,
                                       NonReservedPurchasePayload payload) throws IapException {
        return new PurchaseRecordVerifyTask(
                helper, purchase, userId, payload).execute();
    }

    private ProductDetails fetchProductDetails(String productType, SignedPurchase purchase)
            throws IapException {
        // Queries the product details of the consumable product.
        String mobillProductType = OneStoreManager.toMobillProductType(productType);
        try {
            return helper.findProductDetail(mobillProductType, purchase.getProductId());
        } catch (IapException e) {
            IapLog.debug("ReprocessLegacyPurchasesTask", "Failed to query product details."
                    + e);
            reportError(e, purchase);
            throw e;
        }
    }

    private void reportError(IapException exception, SignedPurchase purchase) {
        OneStoreLogger.log(helper, "REPROCESS_LEGACY_PURCHASES",
                exception.getMessage(), userId, exception.getResult(), purchase);
    }

    private void deleteLegacyPurchase(String paymentSeq) {
        legacyDatabase.deleteRecord(paymentSeq);
    }

    private IapProduct queryProduct(SignedPurchase purchase) throws IapException {
        // Queries the product item including specified purchase from the helper side.
        try {
            return helper.findProduct(purchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.debug("ReprocessLegacyPurchasesTask", "Failed to query product."
                    + e);
            reportError(e, purchase);
            throw e;
        }
    }

    private List<LegacyDatabase.Entry> getLegacyPurchases() {
        // A null load is treated as no records, so execute can always iterate.
        List<LegacyDatabase.Entry> entries = legacyDatabase.loadRecords();

        // If no records could be loaded, uses an empty list instead.
        if (entries == null) {
            return new ArrayList<>();
        }

        return entries;
    }

    private void reportStatus(String status) {
        OneStoreLogger.log(helper, "REPROCESS_LEGACY_PURCHASES", status, userId);
    }

    @Override
    public List<IapResponse> execute() {
        IapLog.verbose("ReprocessLegacyPurchasesTask", "Execute the legacy purchases reprocessing task."
                + "\nuserId: " + userId);

        List<LegacyDatabase.Entry> entries = getLegacyPurchases();

        IapLog.verbose("ReprocessLegacyPurchasesTask", entries.size() + " legacy purchases exist.");

        // The status is logged only when there are entries to reprocess.
        if (!entries.isEmpty()) {
            reportStatus("Reprocess legacy purchases(" + entries.size() + " purchases).");
        }

        List<IapResponse> responses = new ArrayList<>();
        for (LegacyDatabase.Entry entry : entries) {
            final SignedPurchase purchase = entry.getPurchase();
            IapLog.verbose("ReprocessLegacyPurchasesTask", "Legacy purchase: " + purchase);

            // Process the purchase result and also generates the purchase
            // instance with product which has been discovered after processing.
            IapResponse response;
            // Each IapException becomes a failure response, so one bad entry does not stop the
            // others; other exceptions are not caught.
            try {
                IapPurchase purchaseResult = reprocessPurchase(purchase);
                response = new IapResponse(IapResult.successResult(), purchaseResult);
            } catch (IapException e) {
                response = new IapResponse(e);
            }

            // If the process of purchase has been finished successfully,
            // delete the legacy purchase record.
            if (response.isSuccess()) {
                String paymentSeq = entry.getPaymentSeq();
                IapLog.verbose("ReprocessLegacyPurchasesTask", "Delete the legacy purchase(" + paymentSeq
                        + ") in the database.");
                reportStatus("Delete the legacy purchase(" + paymentSeq + ") in the database.");
                deleteLegacyPurchase(paymentSeq);
            }

            responses.add(response);
        }

        IapLog.verbose("ReprocessLegacyPurchasesTask", "Legacy purchases reprocessing task finished: "
                + responses);

        return responses;
    }
}
