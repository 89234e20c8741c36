/*
 * Maps request uris to registered actions. Uris without path variables go in an exact-match table,
 * and uri templates with variables go in an ordered list.
 */
package com.pridalio.android.unity.core;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityActionRegistry {
    private static final Map<String, UnityAction> sNonVariableActionTable = new HashMap<>();
    private static final List<UnityAction> sActionWithPathVariableList = new ArrayList<>();

    static UnityAction getAction(String requestUri) {
        UnityAction action = sNonVariableActionTable.get(requestUri);
        if (action != null) {
            return action;
        }
        for (UnityAction eachAction : sActionWithPathVariableList) {
            if (eachAction.getUri().isMatch(requestUri)) {
                return eachAction;
            }
        }
        return null;
    }

    public static void registerAction(UnityAction action) {
        ToastUnityUri uri = action.getUri();
        if (uri.getVariablesCount() <= 0) {
            // Registering a second action with the same plain uri replaces the first one.
            sNonVariableActionTable.put(uri.toUriString(), action);
        } else {
            sActionWithPathVariableList.add(action);
        }
    }
}
