/*
 * Relays a login result to the listener of the LaunchLoginFlowRunnable it wraps, reading that
 * listener only when the result arrives.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;

@SuppressWarnings("Convert2Lambda")
class ForwardCallback implements OneStoreManager.ResultListener {
    final LaunchLoginFlowRunnable wrapper;

    ForwardCallback(final LaunchLoginFlowRunnable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onResult(final IapResult result) {
        wrapper.listener.onResult(result);
    }
}
