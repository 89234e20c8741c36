/*
 * Checked exception carrying a MobillResult; its message is the result's code and message joined
 * by a colon.
 */
package com.pridalio.android.iap.mobill;

public class MobillException extends Exception {
    private static final long serialVersionUID = 3909623645210498193L;
    private final MobillResult mResult;

    MobillException(int code, String message) {
        this(new MobillResult(code, message, null));
    }

    MobillException(int code, String message, Throwable cause) {
        this(new MobillResult(code, message, cause));
    }

    public MobillException(MobillResult result) {
        // Example: code 3 with message "Timeout" gives the text "3:Timeout", and the result's
        // cause becomes the exception cause.
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        mResult = result;
    }

    public MobillResult getResult() {
        return mResult;
    }
}
