package com.pridalio.android.iap.onestore.legacy;

import android.text.TextUtils;

import com.pridalio.android.digest.DigestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 레거시 원스토어 구매 정보를 담고 있습니다.
 */
public class LegacyPurchaseData {
    private final String signature;
    private final String data;
    private final String userId;

    public LegacyPurchaseData(final String rawJson) throws JSONException {
        this(new JSONObject(rawJson));
    }

    private LegacyPurchaseData(final JSONObject json) throws JSONException {
        // Keys "pS", "p" and "uId" must all be present. getString throws a JSONException if any
        // one is missing.
        this.signature = json.getString("pS");
        this.data = json.getString("p");
        this.userId = json.getString("uId");
    }

    /**
     * 저장된 userId와 입력 받은 userId가 같은 계정인지 확인합니다.
     * 확인 과정에서 입력 받은 userId를 MD5를 사용해 해시화 하여 비교합니다.
     * @param userId 로그인 된 계정의 userId를 입력합니다.
     * @return userId가 정상적으로 저장 되어있고 같은경우 true를 반환합니다.
     */
    public boolean matchesUserId(final String userId) {
        // The stored userId is an MD5 hex digest. The comparison ignores case, so upper- and
        // lower-case hex both match. An empty stored id never matches.
        return !TextUtils.isEmpty(this.userId) && this.userId.equalsIgnoreCase(DigestUtils.md5(userId));
    }
}
