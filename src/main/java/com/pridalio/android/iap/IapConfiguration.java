package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-App Purchase 설정 정보
 */
public class IapConfiguration {

    private final Context context;
    private final String appKey;
    private final String storeCode;
    private final IapService.PurchasesUpdatedListener purchaseListener;
    private final com.pridalio.android.ServiceZone serviceZone;

    private IapConfiguration(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.storeCode = builder.storeCode;
        this.purchaseListener = builder.purchaseListener;
        this.serviceZone = builder.serviceZone;
    }

    /**
     * 설정 정보 Builder를 생성한다.
     * @param context the context (non-null)
     * @return Builder
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Toast Console에서 설정한 앱 키
     * @return 앱 키
     */
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * 애플리케이션의 {@link Context}
     * @return Context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * 구매와 관련된 결과를 받기 위한 {@link IapService.PurchasesUpdatedListener}
     * @return 구매 결과를 받기 위한 {@link IapService.PurchasesUpdatedListener}
     */
    public IapService.PurchasesUpdatedListener getListener() {
        return this.purchaseListener;
    }

    /**
     * Toast SDK 서비스를 사용할 서버가 존재하는 리전
     * @return 서비스 서버 존 정보
     */
    public com.pridalio.android.ServiceZone getServiceZone() {
        return this.serviceZone;
    }

    /**
     * Toast Console에서 생성된 앱의 상점 코드
     * @return 상점 코드
     */
    public String getStoreCode() {
        return this.storeCode;
    }

    /**
     * 설정 정보를 JSON 형태로 리턴한다.
     * @return JSON 데이터
     * @throws JSONException
     */
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, but serviceZone.getValue() is called directly, so serviceZone
        // must be non-null here.
        return new JSONObject()
                .putOpt("appKey", this.appKey)
                .putOpt("storeCode", this.storeCode)
                .putOpt("serviceZone", this.serviceZone.getValue());
    }

    /**
     * 설정 정보를 JSON 문자열 형태로 리턴한다.
     * @return JSON 문자열
     */
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject json = this.toJson();
            // Indented with 2 spaces; null is returned if JSON creation fails.
            jsonString = json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    @Override
    public String toString() {
        return "IapConfiguration: " + this.toJsonString();
    }

    /**
     * context is fixed when the builder is created; the other fields are set by chained calls and
     * checked in build().
     */
    public static class Builder {

        private final Context context;

        private String appKey;
        private String storeCode;
        private IapService.PurchasesUpdatedListener purchaseListener;
        private com.pridalio.android.ServiceZone serviceZone;

        private Builder(Context context) {
            this.context = context;
            // Defaults to DEFAULT so build() passes the service-zone check unless null is set
            // explicitly.
            this.serviceZone = com.pridalio.android.ServiceZone.DEFAULT;
        }

        public Builder setServiceZone(com.pridalio.android.ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public Builder setListener(IapService.PurchasesUpdatedListener listener) {
            this.purchaseListener = listener;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Every field is required, so a missing appKey, storeCode or listener stops construction
         * here.
         */
        public IapConfiguration build() {
            Validate.notNullOrEmpty(this.context, "Context cannot be null or empty.");
            Validate.notNullOrEmpty(this.appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(this.storeCode, "Store code cannot be null or empty.");
            Validate.notNullOrEmpty(this.purchaseListener, "Purchases updated listener cannot be null.");
            Validate.notNullOrEmpty(this.serviceZone, "Service zone cannot be null.");
            return new IapConfiguration(this);
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }
}
