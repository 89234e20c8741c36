package com.pridalio.android.unity.iap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pridalio.android.StandIns;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.ToastUnity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUnityIapTest {

    /**
     * Sends initialize with the given payload and returns the body as "code message", for example
     * "0 Success".
     */
    private static String initialize(String payload) throws JSONException {
        JSONObject body = new JSONObject(ToastUnity.unityMessage("{\"uri\":\"toast://iap/initialize\","
                + "\"header\":{\"transactionId\":\"tx\"},\"payload\":" + payload + "}")).getJSONObject("body");
        return body.getInt("resultCode") + " " + body.getString("resultMessage");
    }

    @Test
    public void initializeLoadsTheStoreThatItsCodeNames() throws Exception {
        StandIns.start();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the other three required keys and closes the object; each case prepends only its
        // storeCode.
        String rest = "\"appKey\":\"app-key\",\"serviceZone\":\"REAL\",\"updatePurchase\":\"OnUpdate\"}";

        assertEquals("0 Success", initialize("{\"storeCode\":\"GG\"," + rest));
        assertEquals("0 Success", initialize("{\"storeCode\":\"ONESTORE\"," + rest));
        // The unknown code "XX" is quoted inside the message.
        assertEquals("50000 ToastIAP is not initialized : \"XX\" is not supported store code.",
                initialize("{\"storeCode\":\"XX\"," + rest));
        // Dropping appKey fails with a message naming all four required keys.
        assertEquals(CommonPluginResultCode.INVALID_PARAMETER.getCode()
                        + " ToastIap.Initialize must have appKey, storeCode, serviceZone, updatePurchase parameters",
                initialize("{\"storeCode\":\"GG\",\"serviceZone\":\"REAL\",\"updatePurchase\":\"OnUpdate\"}"));
    }
}
