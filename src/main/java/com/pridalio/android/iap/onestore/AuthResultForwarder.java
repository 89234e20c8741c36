/*
 * Adapts the OneStore login callback to OneStoreManager.ResultListener. startAuthentication hands
 * an instance to the login flow, and onResult turns the store's result into an IapResult for the
 * caller's listener.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.onestore.client.OneStoreClient;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.util.ErrorMapper;

class AuthResultForwarder implements OneStoreClient.LoginCallback {
    final OneStoreManager manager;
    final OneStoreManager.ResultListener listener;

    AuthResultForwarder(OneStoreManager manager, OneStoreManager.ResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(OneStoreResult result) {
        // Success is reported as a new success result, and any other outcome is converted by
        // ErrorMapper.
        if (result.isSuccess()) {
            this.listener.onResult(IapResult.successResult());
        } else {
            IapResult iapResult = ErrorMapper.toIapResult(result);
            this.listener.onResult(iapResult);
        }
    }
}
