/*
 * Logs the setup outcome: verbose on success, debug with the result's JSON on failure.
 */
package com.pridalio.android.iap;

/**
 * A listener to show setup process log.
 */
final class SetupResultLogger implements IapService.SetupListener {

    @Override
    public void onSetupFinished(IapResult serviceResult) {
        // Success means code 0; every other code, negative ones included, takes the failure
        // branch.
        if (serviceResult.isSuccess()) {
            IapLog.verbose("ToastIap", "In-app purchase service setup process successful.");
        } else {
            IapLog.debug("ToastIap", "Failed to setup in-app purchase service: " + serviceResult.toJsonString());
        }
    }

}
