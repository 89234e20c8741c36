/*
 * Registers the six IAP actions with UnityActionRegistry so that requests for their URIs can reach
 * them; until initialize runs, none of these actions is registered.
 */
package com.pridalio.android.unity.iap;

import com.pridalio.android.unity.core.UnityActionRegistry;
import com.pridalio.android.unity.iap.actions.InitializeIapAction;
import com.pridalio.android.unity.iap.actions.PurchaseIapAction;
import com.pridalio.android.unity.iap.actions.QueryActivatedPurchasesIapAction;
import com.pridalio.android.unity.iap.actions.QueryConsumableIapAction;
import com.pridalio.android.unity.iap.actions.QueryProductDetailsIapAction;
import com.pridalio.android.unity.iap.actions.RestorePurchasesIapAction;

public class ToastUnityIap {

    private ToastUnityIap() {}

    public static void initialize() {
        // ToastIAP Manager
        UnityActionRegistry.registerAction(new InitializeIapAction());

        // Product
        UnityActionRegistry.registerAction(new QueryProductDetailsIapAction());
        // The purchase action's own reply carries no purchase data; results arrive through the
        // updated listener that the initialize action installs.
        UnityActionRegistry.registerAction(new PurchaseIapAction());

        // Query Consumable
        UnityActionRegistry.registerAction(new QueryConsumableIapAction());

        // Query Activated
        UnityActionRegistry.registerAction(new QueryActivatedPurchasesIapAction());

        // Restore transaction
        UnityActionRegistry.registerAction(new RestorePurchasesIapAction());
    }

}
