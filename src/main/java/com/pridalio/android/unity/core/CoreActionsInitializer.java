/*
 * Registers the built-in Unity actions and then loads optional modules. Each core action is added
 * to UnityActionRegistry, and the initialize action is given the current activity. Each optional
 * module is found by class name and has its static initialize() method invoked by reflection, so a
 * module absent from the build only produces a warning.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;

import com.pridalio.android.util.ReflectionUtils;
import com.pridalio.android.unity.core.actions.GetUserIdCoreAction;
import com.pridalio.android.unity.core.actions.InitializeCoreAction;
import com.pridalio.android.unity.core.actions.IsDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetOptionalPoliciesCoreAction;
import com.pridalio.android.unity.core.actions.SetUserIdCoreAction;

class CoreActionsInitializer {
    private static final String TAG = "c";

    static void registerCoreActions(Activity activity) {
        UnityActionRegistry.registerAction(new InitializeCoreAction(activity));
        UnityActionRegistry.registerAction(new GetUserIdCoreAction());
        UnityActionRegistry.registerAction(new SetUserIdCoreAction());
        UnityActionRegistry.registerAction(new IsDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetOptionalPoliciesCoreAction());

        // Modules load after the core actions are registered; a failure here never stops
        // registration or the loading of the other module.
        loadModule("com.pridalio.android.unity.logger.ToastUnityLogger");
        loadModule("com.pridalio.android.unity.iap.ToastUnityIap");
    }

    private static void loadModule(String className) {
        try {
            ReflectionUtils.invokeStaticMethod(className, "initialize");
        } catch (Exception e) {
            UnityLog.w(TAG,
                    String.format(
                            "Fail to load %s class. " +
                                    "If you want to use a module that includes this class, check your dependencies. " +
                                    "(caused by %s)",
                            className, e.getClass().getName()));
        }
    }
}
