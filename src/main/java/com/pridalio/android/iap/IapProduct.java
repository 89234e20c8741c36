/*
 * Immutable value object for one purchasable product: id, sequence, type, title, description and
 * an activation flag. Instances come from Builder.build, which requires id, sequence and type, or
 * from the package-private copy constructor that IapProductDetails uses through super. toJson
 * writes the fields under fixed keys, and toJsonString and toString render that JSON as indented
 * text.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP 상품 정보
 */
public class IapProduct {

    private final String productId;
    private final String productSequence;
    private final String productType;
    private final String productTitle;
    private final String productDescription;
    private final boolean activated;

    /**
     * Package-private and reached from Builder.build after its checks, so it takes the builder's
     * fields as given.
     */
    IapProduct(Builder builder) {
        this(builder.productId, builder.productSequence, builder.productType,
                builder.productTitle, builder.productDescription, builder.activated);
    }

    /**
     * IAP 상품 정보
     */
    IapProduct(IapProduct iapProduct) {
        // Copy constructor that lets a subclass start from an existing product's fields; the
        // Strings are immutable, so sharing the references is enough.
        this(iapProduct.productId, iapProduct.productSequence, iapProduct.productType,
                iapProduct.productTitle, iapProduct.productDescription, iapProduct.activated);
    }

    /**
     * Single place where fields are assigned, used by both the builder path and the copy path.
     */
    private IapProduct(final String productId, final String productSequence, final String productType,
                       final String productTitle, final String productDescription, final boolean activated) {
        this.productId = productId;
        this.productSequence = productSequence;
        this.productType = productType;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.activated = activated;
    }

    /**
     * 상품 설명을 리턴한다.
     *
     * @return 설명
     */
    public String getProductDescription() {
        return this.productDescription;
    }

    /**
     * 상품 아이디를 리턴한다.
     *
     * @return 상품 아이디
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * 상품 일련번호를 리턴한다.
     *
     * @return 상품 일련번호
     */
    public String getProductSequence() {
        return this.productSequence;
    }

    /**
     * 상품명을 리턴한다.
     *
     * @return 상품명
     */
    public String getProductTitle() {
        return this.productTitle;
    }

    /**
     * 상품 유형 리턴한다.
     *
     * @return 상품 유형
     */
    public String getProductType() {
        return this.productType;
    }

    /**
     * 상품의 활성화 여부를 리턴한다.
     *
     * @return 상품 활성화 여부
     */
    public boolean isActivated() {
        return this.activated;
    }

    /**
     * JSON 형태로 상품 정보를 리턴한다.
     *
     * @return JSON 데이터
     * @throws JSONException
     */
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so an unset title or description is left out rather than
        // written as null. activated is a primitive and is always present.
        return new JSONObject()
                .putOpt("productId", this.productId)
                .putOpt("productSequence", this.productSequence)
                .putOpt("productType", this.productType)
                .putOpt("productTitle", this.productTitle)
                .putOpt("productDescription", this.productDescription)
                .putOpt("activated", this.activated);
    }

    /**
     * JSON 문자열 형태로 상품 정보를 리턴한다.
     *
     * @return JSON 문자열
     */
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject json = this.toJson();
            // Indents by 2 spaces per level. On JSONException the trace is printed and null is
            // returned, so toString can read "IapProduct: null".
            jsonString = json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    @Override
    public String toString() {
        return "IapProduct: " + this.toJsonString();
    }

    public static class Builder {

        private String productId;
        private String productSequence;
        private String productType;
        private String productTitle;
        private String productDescription;
        private boolean activated;

        /**
         * Package-private constructor that copies an existing product, so that
         * IapProductDetails.Builder can change fields and rebuild the product with the same
         * checks.
         */
        Builder(IapProduct product) {
            this.productId = product.getProductId();
            this.productSequence = product.getProductSequence();
            this.productType = product.getProductType();
            this.productTitle = product.getProductTitle();
            this.productDescription = product.getProductDescription();
            this.activated = product.isActivated();
        }

        /**
         * Starts with every String null and activated false.
         */
        public Builder() {
        }

        public Builder setProductDescription(String description) {
            this.productDescription = description;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductSequence(String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setActivated(boolean activated) {
            this.activated = activated;
            return this;
        }

        /**
         * Title and description are optional and activated defaults to false. The checks run on
         * the builder's values at build time, so setter order does not matter and the builder can
         * be built again after further changes.
         */
        public IapProduct build() {
            Validate.notNullOrEmpty(this.productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(this.productSequence, "Product sequence cannot be null or empty.");
            Validate.notNullOrEmpty(this.productType, "Product type cannot be null or empty.");
            return new IapProduct(this);
        }
    }
}
