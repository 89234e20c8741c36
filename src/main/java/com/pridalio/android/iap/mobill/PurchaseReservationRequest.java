package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * 결제예약 요청 파라미터 클래스입니다.
 *
 * @see Reservation
 */
public class PurchaseReservationRequest {

    private final String productId;
    private final Float price;
    private final String currency;
    private final String userKey;
    private final String location;
    private final String developerPayload;
    private final Map<String, String> extras;

    /**
     * 상품 id, 가격, 결제 통화코드, 유저 id, 국가 코드 , 개발사 특정 데이터, 결제 정책 파라미터를 설정해 결제예약 요청을 생성합니다.
     *
     * @param productId        상품 id
     * @param price            가격
     * @param currency         결제 통화 코드
     * @param userKey          게임 사용자 ID
     * @param location         국가 코드
     * @param developerPayload 개발사에서 정의한 참조 값
     * @param extras           결제 정책 파라미터
     */
    private PurchaseReservationRequest(String productId, Float price, String currency,
                                       String userKey, String location,
                                       String developerPayload, Map<String, String> extras) {

        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.userKey = userKey;
        this.location = location;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * 결제예약 요청 파라미터를 생성하기 위한 빌더 객체를 생성합니다.
     *
     * @return 결제예약 요청 빌더 객체
     */
    public static PurchaseReservationBuilder builder() {
        return new PurchaseReservationBuilder();
    }

    /**
     * 국가 코드를 반환합니다.
     *
     * @return 국가 코드
     */
    public String getLocation() {
        return location;
    }

    /**
     * 개발사에서 정의한 특정 데이터를 반환합니다.
     *
     * @return 개발사에서 정의한 데이터
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 사용자가 정의한 결제 정책 파라미터를 반환합니다.
     *
     * @return 결제 정책 파라미터
     */
    public Map<String, String> getExtras() {
        // Returns the map held by the builder, so later changes to the caller's map show up here
        // and in the request body built from it.
        return extras;
    }

    /**
     * 결제 가격을 반환합니다.
     *
     * @return 결제 가격
     */
    public float getPrice() {
        // Unboxes the stored Float; build() rejects a null price, so an instance made through the
        // builder never throws here.
        return price;
    }

    /**
     * 통화 코드를 반환합니다.
     *
     * @return 통화 코드
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * 상품 id를 반환합니다.
     *
     * @return 상품 id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 유저 id를 반환합니다.
     *
     * @return 유저 id
     */
    public String getUserKey() {
        return userKey;
    }

    /**
     * 결제 예약 요청 파라미터 빌더 클래스입니다.
     *
     * @see Reservation
     */
    public static class PurchaseReservationBuilder {

        private String productId;
        private Float price;
        private String currency;
        private String userKey;
        private String location;
        private String developerPayload;
        private Map<String, String> extras;

        /**
         * 상품 id, 가격, 결제 통화코드, 유저 id, 국가 코드 , 개발사 특정 데이터, 결제 정책 파라미터를 설정할 수 있는 빌더 클래스 입니다.
         */
        private PurchaseReservationBuilder() {
        }

        /**
         * 결제 가격을 설정합니다.
         *
         * @param price 가격
         * @return 결제 예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setPrice(float price) {
            // Autoboxed into the Float field; once set, the price can no longer be null.
            this.price = price;
            return this;
        }

        /**
         * 결제 요청 국가 코드를 설정합니다.
         *
         * @param location 국가 코드
         * @return 결제 예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        /**
         * 결제 정책 파라미터를 설정합니다.
         *
         * @param extras 결제 정책 파라미터
         * @return 결제 예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setExtras(Map<String, String> extras) {
            // The map is kept by reference, not copied; its entries become top-level fields of the
            // reservation body.
            this.extras = extras;
            return this;
        }

        /**
         * 빌더 객체로 부터 결제예약 요청 객체를 생성합니다.
         *
         * @return 결제예약 요청 객체
         */
        public PurchaseReservationRequest build() {
            // Only null is checked here; whether an empty string is rejected depends on Validate.
            // Payload and extras stay optional.
            Validate.checkNotNull(this.productId, "ProductId cannot be null or empty.");
            // The price is a boxed Float so that a builder on which setPrice was never called is
            // caught here, not sent as 0.
            Validate.checkNotNull(this.price, "Price cannot be null.");
            Validate.checkNotNull(this.currency, "Price currency code cannot be null or empty.");
            Validate.checkNotNull(this.userKey, "User ID cannot be null or empty.");
            Validate.checkNotNull(this.location, "Country code cannot be null or empty.");
            // Each build() call makes a new request from the builder's current values, so one
            // builder can be reused after changing a field.
            return new PurchaseReservationRequest(this.productId, this.price, this.currency, this.userKey, this.location, this.developerPayload, this.extras);
        }

        /**
         * 개발사에서 정의한 데이터를 설정합니다.
         *
         * @param developerPayload 개발사에서 정의한 데이터
         * @return 결제예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * 결제 통화 코드를 설정합니다.
         *
         * @param currency 결제 통화 코드
         * @return 결제 예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * 상품 id를 설정합니다.
         *
         * @param productId 상품 id
         * @return 결제 예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 유저 id를 설정합니다.
         *
         * @param userKey 유저 id
         * @return 결제 예약 요청 빌더 객체
         */
        public PurchaseReservationBuilder setUserKey(String userKey) {
            this.userKey = userKey;
            return this;
        }
    }
}
