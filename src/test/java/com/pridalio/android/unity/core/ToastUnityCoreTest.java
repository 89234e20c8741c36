package com.pridalio.android.unity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUnityCoreTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static JSONObject send(String uri, String payload) throws JSONException {
        String message = "{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"tx-1\"}"
                + (payload == null ? "" : ",\"payload\":" + payload) + "}";
        JSONObject reply = new JSONObject(ToastUnity.unityMessage(message));
        assertEquals("tx-1", reply.getJSONObject("header").getString("transactionId"));
        return reply.getJSONObject("body");
    }

    private static void assertFailure(CommonPluginResultCode code, String message, JSONObject body) throws JSONException {
        assertFalse(body.getBoolean("isSuccessful"));
        assertEquals(code.getCode(), body.getInt("resultCode"));
        assertEquals(message, body.getString("resultMessage"));
    }

    @Test
    public void initializeSucceedsAgainButNeedsTheUnityActivity() throws JSONException {
        assertTrue(send("toast://core/initialize", null).getBoolean("isSuccessful"));
        // Repeating initialize succeeds again rather than reporting a double start.
        assertTrue(send("toast://core/initialize", null).getBoolean("isSuccessful"));

        // With UnityPlayer.currentActivity cleared, initialize fails with PLUGIN_INTERNAL_ERROR.
        UnityPlayer.currentActivity = null;
        assertFailure(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR, "UnityActivity is null", send("toast://core/initialize", null));
    }

    @Test
    public void userIdIsSetThenReadBack() throws JSONException {
        assertTrue(send("toast://core/setuserid", "{\"userId\":\"player-7\"}").getBoolean("isSuccessful"));
        assertEquals("player-7", send("toast://core/getuserid", null).getString("userId"));

        // A payload lacking userId is rejected and leaves the earlier user ID in place, as the
        // next read shows.
        assertFailure(CommonPluginResultCode.INVALID_PARAMETER, "SetUserId must have userId parameter",
                send("toast://core/setuserid", "{\"user\":\"x\"}"));
        assertEquals("player-7", send("toast://core/getuserid", null).getString("userId"));
    }

    @Test
    public void debugModeIsSetThenReadBack() throws JSONException {
        send("toast://core/setdebugmode", "{\"debugMode\":true}");
        assertTrue(send("toast://core/isdebugmode", null).getBoolean("debugMode"));
        // An empty payload turns debug mode off, so a missing debugMode key counts as false.
        send("toast://core/setdebugmode", "{}");
        assertFalse(send("toast://core/isdebugmode", null).getBoolean("debugMode"));

        // No payload at all fails, unlike the empty payload above.
        assertFailure(CommonPluginResultCode.INVALID_PARAMETER, "Payload does not exist in received message",
                send("toast://core/setdebugmode", null));
    }

    @Test
    public void optionalPoliciesMustBeAnArray() throws JSONException {
        assertTrue(send("toast://core/setoptionalpolicies", "{\"properties\":[\"ads\",\"push\"]}").getBoolean("isSuccessful"));
        // A single string is refused even though it names one policy.
        assertFailure(CommonPluginResultCode.INVALID_PARAMETER, "properties must be array",
                send("toast://core/setoptionalpolicies", "{\"properties\":\"ads\"}"));
        // A missing properties key has its own message, separate from the wrong-type case.
        assertFailure(CommonPluginResultCode.INVALID_PARAMETER, "setOptionalPolicies must have properties parameters",
                send("toast://core/setoptionalpolicies", "{}"));
    }

    @Test
    public void unknownOrMixedCaseUrisAreNotSupported() throws JSONException {
        assertFailure(CommonPluginResultCode.NOT_SUPPORTED_URI, "toast://core/unknown action not found",
                send("toast://core/unknown", null));
        // URIs match case-sensitively: getUserId fails while getuserid works, and the message
        // quotes the URI exactly as sent.
        assertFailure(CommonPluginResultCode.NOT_SUPPORTED_URI, "toast://core/getUserId action not found",
                send("toast://core/getUserId", null));
    }

    @Test
    public void malformedMessagesAreRefused() {
        // A header without transactionId throws IllegalStateException out of unityMessage.
        assertThrows(IllegalStateException.class,
                () -> ToastUnity.unityMessage("{\"uri\":\"toast://core/getuserid\",\"header\":{}}"));
        // Text that is not JSON gives null rather than a reply or an exception.
        assertNull(ToastUnity.unityMessage("not json"));
    }
}
