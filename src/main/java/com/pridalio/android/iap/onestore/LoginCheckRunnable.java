/*
 * Checks whether billing is available and reports to the listener, or offers login when the check
 * says login is needed. A passing check delivers a success result at once. On an IapException with
 * code 301, the code ErrorMapper gives a login-required result, showLoginDialog picks the path:
 * the dialog's yes button runs the fallback through RunClickListener and its no button delivers
 * the failure through FailureClickListener. Any other code goes straight to the listener.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;
import android.content.DialogInterface;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.onestore.util.DialogHelper;

@SuppressWarnings("Convert2Lambda")
class LoginCheckRunnable implements Runnable {
    final OneStoreBilling core;
    final OneStoreManager.ResultListener listener;
    final Runnable fallback;
    /**
     * When false, a login-required failure skips the dialog and runs the fallback immediately,
     * with no result sent to the listener here.
     */
    final boolean showLoginDialog;
    final Activity activity;

    LoginCheckRunnable(
            final OneStoreBilling core,
            final OneStoreManager.ResultListener listener,
            final Runnable fallback,
            final boolean showLoginDialog,
            final Activity activity
    ) {
        this.core = core;
        this.listener = listener;
        this.fallback = fallback;
        this.showLoginDialog = showLoginDialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            core.helper.checkBillingSupported();
            listener.onResult(IapResult.successResult());
        } catch (final IapException e) {
            final IapResult result = e.getResult();
            final DialogInterface.OnClickListener run = new RunClickListener(this);
            final DialogInterface.OnClickListener failure = new FailureClickListener(this, result);
            switch (result.getCode()) {
                // login required
                case 301:
                    if (showLoginDialog) {
                        // The dialog asks the user to log in to look up products; with cancelable
                        // false, only its two buttons can close it.
                        DialogHelper.showDialogNoCancel(activity, "로그인",
                                "상품 조회를 위해 원스토어 로그인이 필요합니다.\n로그인 하시겠습니까?",
                                "예", run,
                                "아니요", failure, false);
                    } else {
                        fallback.run();
                    }
                    break;
                default:
                    listener.onResult(result);
                    break;
            }
        }
    }
}
