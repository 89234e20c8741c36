/*
 * Immutable record of one purchase for a store: payment identifiers, product, user, price, access
 * token, purchase type, times, developer payload and extras. Only the Builder from builder()
 * creates instances. Its build passes the builder to the private constructor, which checks nine
 * required fields before copying anything. The optional times are boxed so that an absent value
 * can be told apart from 0 and left out of the JSON, while their getters report 0. toJson writes
 * the fields under fixed keys for toJsonString and toString.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP 구매 상품 정보
 */
public class IapPurchase {
    private final String developerPayload;
    private final String storeCode;
    private final String paymentId;
    private final String paymentSequence;
    private final String originalPaymentId;
    private final String linkedPaymentId;
    private final String productId;
    private final String productSeq;
    private final String productType;
    private final String userId;
    /**
     * Boxed so an unset price stays null for the constructor's check. Once built, it is non-null
     * for getPrice's unboxing.
     */
    private final Float price;
    private final String priceCurrencyCode;
    private final String accessToken;
    private final String purchaseType;
    /**
     * Null when never set. toJson then leaves out the key, and getPurchaseTime returns 0.
     */
    private final Long purchaseTime;
    private final Long expiryTime;
    /**
     * Holds the builder's map reference as given, not a copy. It has no getter, and toJson does
     * not write it.
     */
    private final Map<String, String> extras;

    /**
     * The checks run here rather than in build(). Required: storeCode, paymentSequence, productId,
     * productSeq, productType, userId, price, priceCurrencyCode and accessToken. Optional:
     * paymentId, originalPaymentId, linkedPaymentId, purchaseType, both times, developerPayload
     * and extras.
     */
    private IapPurchase(Builder builder) {
        Validate.notNullOrEmpty(builder.storeCode, "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq, "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType, "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId, "User ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.price, "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken, "Access token cannot be null.");

        // Fields are assigned only after every check has run, so a failing check leaves no partly
        // built object.
        this.storeCode = builder.storeCode;
        this.paymentId = builder.paymentId;
        this.originalPaymentId = builder.originalPaymentId;
        this.linkedPaymentId = builder.linkedPaymentId;
        this.paymentSequence = builder.paymentSequence;
        this.productId = builder.productId;
        this.productSeq = builder.productSeq;
        this.productType = builder.productType;
        this.userId = builder.userId;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.accessToken = builder.accessToken;
        this.purchaseType = builder.purchaseType;
        this.purchaseTime = builder.purchaseTime;
        this.expiryTime = builder.expiryTime;
        this.developerPayload = builder.developerPayload;
        this.extras = builder.extras;
    }

    /**
     * 구매 정보 생성을 위한 빌더를 반환한다.
     *
     * @return 구매 정보 빌더
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 액세스 토큰을 반환한다.
     *
     * @return 액세스 토큰
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * 결제요청 시 개발사 등록 데이터를 반환한다.
     *
     * @return 결제요청 시 개발사 등록 데이터
     */
    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    /**
     * 구매 상품의 만료 시간(timestamp)를 반환한다.
     *
     * @return 구매 만료 시간(timestamp), 없으면 0
     */
    public long getExpiryTime() {
        // A purchase built without setExpiryTime returns 0L here, and its JSON has no expiryTime
        // key.
        return this.expiryTime != null ? this.expiryTime : 0L;
    }

    /**
     * 연결된 결제 아이디를 반환한다.
     *
     * @return 연결된 결제 아이디
     */
    public String getLinkedPaymentId() {
        return this.linkedPaymentId;
    }

    /**
     * 원본 결제 아이디를 반환한다.
     *
     * @return 원본 결제 아이디
     */
    public String getOriginalPaymentId() {
        return this.originalPaymentId;
    }

    /**
     * 결제 아이디를 반환한다.
     *
     * @return 결제 아이디
     */
    public String getPaymentId() {
        return this.paymentId;
    }

    /**
     * 결제 일련번호를 반환한다.
     *
     * @return 결제 일련번호
     */
    public String getPaymentSequence() {
        return this.paymentSequence;
    }

    /**
     * 구매 상품의 가격을 반환한다.
     *
     * @return 구매 상품 가격
     */
    public float getPrice() {
        // Unboxes the Float, which the constructor checked before it was stored.
        return this.price;
    }

    /**
     * 구매 상품 가격 통화 코드를 반환한다.
     *
     * @return 통화 코드
     */
    public String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    /**
     * 구매 상품 아이디를 반환한다.
     *
     * @return 상품 아이디
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * 구매 상품 유형을 반환한다.
     *
     * @return 상품 유형
     */
    public String getProductType() {
        return this.productType;
    }

    /**
     * 구매 시간(타임스탬프) 밀리초를 반환한다.
     *
     * @return 구매 시간(타임스탬프) 밀리세컨드, 없으면 0
     */
    public long getPurchaseTime() {
        // Per the doc this is in milliseconds; 0 means setPurchaseTime was never called.
        return this.purchaseTime != null ? this.purchaseTime : 0L;
    }

    /**
     * 구매 유형을 반환한다.
     *
     * @return 구매 유형
     */
    public String getPurchaseType() {
        return this.purchaseType;
    }

    /**
     * 결제를 요청한 사용자 아이디를 반환한다.
     *
     * @return 결제를 요청한 사용자 아이디
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * JSON 형태로 IAP 상품 구매 정보를 리턴한다.
     *
     * @return JSON 데이터
     * @throws JSONException
     */
    public JSONObject toJson() throws JSONException {
        // putOpt skips nulls, so the optional ids, purchaseType, developerPayload and unset times
        // are missing from the output. The sequence key here is productSeq, unlike productSequence
        // in IapProduct.toJson.
        return new JSONObject()
                .putOpt("storeCode", this.storeCode)
                .putOpt("paymentId", this.paymentId)
                .putOpt("paymentSequence", this.paymentSequence)
                .putOpt("originalPaymentId", this.originalPaymentId)
                .putOpt("linkedPaymentId", this.linkedPaymentId)
                .putOpt("productId", this.productId)
                .putOpt("productSeq", this.productSeq)
                .putOpt("productType", this.productType)
                .putOpt("userId", this.userId)
                .putOpt("price", this.price)
                .putOpt("priceCurrencyCode", this.priceCurrencyCode)
                .putOpt("accessToken", this.accessToken)
                .putOpt("purchaseType", this.purchaseType)
                .putOpt("purchaseTime", this.purchaseTime)
                .putOpt("expiryTime", this.expiryTime)
                .putOpt("developerPayload", this.developerPayload);
    }

    /**
     * JSON 문자열 형태로 IAP 상품 구매 정보를 리턴한다.
     *
     * @return JSON 문자열
     */
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject json = this.toJson();
            // On JSONException this returns null, and toString then shows "IapPurchase: null".
            jsonString = json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    @Override
    public String toString() {
        return "IapPurchase: " + this.toJsonString();
    }

    public static class Builder {

        private String developerPayload;
        private String storeCode;
        private String paymentId;
        private String paymentSequence;
        private String originalPaymentId;
        private String linkedPaymentId;
        private String productId;
        private String productSeq;
        private String productType;
        private String userId;
        /**
         * The builder keeps boxed types so that unset values stay null. The setters take
         * primitives and autobox them, so once set, a value cannot be cleared back to null.
         */
        private Float price;
        private String priceCurrencyCode;
        private String accessToken;
        private String purchaseType;
        private Long purchaseTime;
        private Long expiryTime;
        private Map<String, String> extras;

        /**
         * Private, so instances come only from IapPurchase.builder().
         */
        private Builder() {
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * Boxes the long; the getter later reads it back as a primitive.
         */
        public Builder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Stores the reference as given, so later changes the caller makes to this map show up in
         * any purchase already built from it.
         */
        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call builds a new IapPurchase from the builder's current values, and any failure
         * from the constructor's checks surfaces here.
         */
        public IapPurchase build() {
            return new IapPurchase(this);
        }

        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setLinkedPaymentId(String linkedPaymentId) {
            this.linkedPaymentId = linkedPaymentId;
            return this;
        }

        public Builder setOriginalPaymentId(String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductSeq(String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
