package com.pridalio.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result for in-app purchase.
 * <p>
 * {@link IapResult} holds a result code, a message and an optional cause.
 * A result code of {@code 0} means success.
 * </p>
 */
public class IapResult {

    private final int code;

    private final String message;

    private final Throwable cause;

    /**
     * Uses the stock text for the code, for example new IapResult(1) has the message "User
     * canceled.".
     */
    public IapResult(int code) {
        this(code, messageForCode(code), null);
    }

    public IapResult(int code, String message) {
        this(code, message, null);
    }

    /**
     * Any int is accepted as a code. Message and cause may be null.
     */
    public IapResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Constructs a success IapResult with message.
     *
     * @param message result message
     *
     * @hide
     */
    public static IapResult fromMessage(String message) {
        // Always code 0, so isSuccess() is true whatever the message says.
        return new IapResult(0, message);
    }

    /**
     * Codes -2 to 9 are general results, 101 to 105 purchase state, 301 to 304 OneStore, 401 to
     * 405 Redbean, and 9999 undefined. Any other value, such as 403 or 10, gets "Unknown error.".
     */
    public static String messageForCode(int code) {
        switch (code) {
            case -2:
                return "Requested feature is not supported.";
            case -1:
                return "Store service is not connected.";
            case 0:
                return "Success.";
            case 1:
                return "User canceled.";
            case 2:
                return "Network connection is down.";
            case 3:
                return "API version is not supported for the type requested.";
            case 4:
                return "Requested product is not available.";
            case 5:
                return "Developer error.";
            case 6:
                return "Fatal error during the API action.";
            case 7:
                return "Failure to purchase since product is already owned.";
            case 8:
                return "Failure to consume since product is not owned.";
            case 9:
                return "User ID is not registered.";
            case 101:
                return "App is not active.";
            case 102:
                return "Network not connected.";
            case 103:
                return "Failure to verify purchase.";
            case 104:
                return "Purchase already consumed.";
            case 105:
                return "Purchase already refunded.";
            case 301:
                return "OneStore service is not logged in.";
            case 302:
                return "OneStore service is not updated or installed.";
            case 303:
                return "Abnormal purchase request.";
            case 304:
                return "Purchase request failed.";
            case 401:
                return "Redbean service is not logged in.";
            case 402:
                return "Redbean service is not updated or installed.";
            case 404:
                return "Redbean purchase failed.";
            case 405:
                return "Redbean purchase callback not arrived.";
            case 9999:
                return "Undefined error.";
            default:
                return "Unknown error.";
        }
    }

    /**
     * Construct a IapResult instance with success result code and message.
     *
     * @return a IapResult instance with success result code and message.
     */
    public static IapResult successResult() {
        return new IapResult(0, messageForCode(0));
    }

    /**
     * Gets cause of the error if the IapResult has errors.
     *
     * @return cause, {@code null} if there is no cause.
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Gets response code for this {@code IapResult}.
     *
     * @return response code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets message for this instance.
     *
     * @return result message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Response code for this response is failure.
     *
     * @return true is response code represents failure.
     */
    public boolean isFailure() {
        // Every non-zero code counts as failure, negative codes such as -1 included.
        return !isSuccess();
    }

    /**
     * Response code for this response is success.
     *
     * @return true if response code represents success.
     */
    public boolean isSuccess() {
        // Only 0 is success, matching successResult() and fromMessage().
        return code == 0;
    }

    /**
     * Serializes this object as a JSON object.
     *
     * @return JSON object
     */
    public JSONObject toJson() throws JSONException {
        // putOpt leaves out a null message or cause, so a result without a cause has only "code"
        // and "message".
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    /**
     * Serializes this object as a JSON string.
     *
     * @return JSON string
     */
    public String toJsonString() {
        // Returns null after printing the stack trace if serialization fails, and toString then
        // shows "IapResult: null".
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "IapResult: " + toJsonString();
    }

}
