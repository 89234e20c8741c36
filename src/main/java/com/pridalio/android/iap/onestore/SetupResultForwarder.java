/*
 * Adapts the OneStore setup callback to IapService.SetupListener. OneStoreManager.setup hands an
 * instance to startSetup, and every store result, success included, is converted through
 * ErrorMapper before it reaches the listener.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.onestore.client.OneStoreClient;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.util.ErrorMapper;

class SetupResultForwarder implements OneStoreClient.SetupCallback {
    final OneStoreManager manager;
    final IapService.SetupListener listener;

    SetupResultForwarder(OneStoreManager manager, IapService.SetupListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(OneStoreResult oneStoreResult) {
        IapResult iapResult = ErrorMapper.toIapResult(oneStoreResult);
        this.listener.onSetupFinished(iapResult);
    }
}
