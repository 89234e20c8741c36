package com.pridalio.android.iap.google.billing.api;

/**
 * A store purchase record: the product bought, the store's purchase data (a JSON receipt) with its
 * signature as extra data, the developer payload, the order ID and the purchase token.
 */
public class Purchase {

    private final String productId;
    private final String purchaseData;
    private final String extraData;
    private final String developerPayload;
    private final String orderId;
    private final String purchaseToken;

    /**
     * No argument is checked; every value is stored as given and may be null.
     */
    public Purchase(String productId, String purchaseData, String extraData, String developerPayload,
                   String orderId, String purchaseToken) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.extraData = extraData;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Null when the purchase carries no developer payload.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        // Prints the whole purchase data string exactly as it was given.
        return "Purchase: " + purchaseData;
    }
}
