/*
 * Picks the store-specific IapService for a configuration's store code and creates it by
 * reflection through that class's static newService(IapConfiguration) method.
 */
package com.pridalio.android.iap;

import android.text.TextUtils;

import com.pridalio.android.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceLoader {

    @SuppressWarnings("unchecked")
    public static <T extends IapService> T loadService(IapConfiguration config) {
        String storeCode = config.getStoreCode();
        String serviceClassName = null;

        // Matching ignores case, so "onestore" and "OneStore" both select the OneStore class; a
        // null code matches none of the three.
        if ("GG".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.pridalio.android.iap.google.GoogleIapService";
        } else if ("ONESTORE".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.pridalio.android.iap.onestore.OneStoreIapService";
        } else if ("REDBEANCC".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.pridalio.android.iap.redbean.RedbeanIapService";
        }

        if (!TextUtils.isEmpty(serviceClassName)) {
            try {
                Method createService = ReflectionUtils.findMethodWithTypes(serviceClassName, "newService", IapConfiguration.class);

                // The cast to T is unchecked, so a mismatched service type fails only at the
                // caller's assignment.
                return (T) ReflectionUtils.invokeStaticWithArgs(createService, config);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Reached for an unknown code and also when a known code's class or method cannot be found
        // or invoked, since those errors are only printed.
        throw new IllegalArgumentException("\"" + storeCode + "\" is not supported store code.");
    }

}
