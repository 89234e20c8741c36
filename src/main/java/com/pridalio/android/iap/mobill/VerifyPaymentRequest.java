package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

/**
 * 구매 확인 요청하기 위한 파라미터/빌더 클래스입니다.
 *
 * @see Purchase
 */
public class VerifyPaymentRequest {

    private final String productId;
    private final String paymentSequence;
    private final String purchaseData;
    private final String extraData;

    /**
     * Only the builder calls this, so every instance has passed the null checks in build().
     */
    private VerifyPaymentRequest(String productId, String paymentSequence, String purchaseData, String extraData) {
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.purchaseData = purchaseData;
        this.extraData = extraData;
    }

    /**
     * 구매 요청을 위한 빌더 객체를 생성합니다.
     *
     * @return 결제 요청 빌더 객체
     */
    public static VerifyPaymentBuilder builder() {
        // The builder is created here because it has only the implicit constructor.
        return new VerifyPaymentBuilder();

    }

    /**
     * 결제 순차번호를 반환합니다.
     *
     * @return 결제 순차 번호
     */
    public String getPaymentSequence() {
        return paymentSequence;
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
     * 스토어에서 제공받은 구매 데이터를 반환합니다.
     *
     * @return 구매 데이터
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 스토어에서 제공받은 추가 데이터를 반환합니다.
     *
     * @return 구매 확인 추가 데이터
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * 구매 확인 파라미터를 생성하기 위한 빌더 클래스입니다.
     *
     * @see VerifyPaymentRequest
     */
    public static class VerifyPaymentBuilder {

        private String productId;
        private String paymentSequence;
        private String purchaseData;
        private String extraData;

        /**
         * 결제 시퀀스를 설정합니다.
         *
         * @param paymentSequence 결제 시퀀스
         * @return 결제 요청 빌더 객체
         */
        public VerifyPaymentBuilder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * 빌더 객체로부터 결제 요청 객체를 생성합니다.
         *
         * @return 구매 확인 객체
         */
        public VerifyPaymentRequest build() {
            // Product ID, payment sequence and purchase data are required; extra data may stay
            // null.
            Validate.checkNotNull(this.productId, "Product ID cannot be null.");
            Validate.checkNotNull(this.paymentSequence, "Payment sequence cannot be null.");
            Validate.checkNotNull(this.purchaseData, "Purchase data cannot be null.");
            // Builds a new instance on each call, so the builder can be reused.
            return new VerifyPaymentRequest(this.productId, this.paymentSequence, this.purchaseData, this.extraData);
        }

        /**
         * 상품 ID를 설정합니다.
         *
         * @param productId 서버에 등록된 상품 ID
         * @return 결제 요청 빌더 객체
         */
        public VerifyPaymentBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 스토어의 구매 데이터를 설정합니다.
         *
         * @param purchaseData 스토어의 구매 데이터
         * @return 결제 요청 빌더 객체
         */
        public VerifyPaymentBuilder setPurchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 추가 데이터를 설정합니다.
         *
         * @param extraData 추가 데이터
         * @return 결제 요청 빌더 객체
         */
        public VerifyPaymentBuilder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

    }
}
