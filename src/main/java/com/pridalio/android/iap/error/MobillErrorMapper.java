/*
 * Converts a Mobill exception into an IAP result or exception. toIapException wraps the result
 * that toErrorResult builds. toErrorResult maps the Mobill result code to an IAP code, looks up
 * that code's message and attaches the Mobill exception to the result.
 */
package com.pridalio.android.iap.error;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.mobill.MobillException;

public class MobillErrorMapper {

    public static IapException toIapException(MobillException mobillException) {
        return new IapException(toErrorResult(mobillException));
    }

    public static IapResult toErrorResult(MobillException mobillException) {
        // Any Mobill code not listed in the switch keeps this default of 6; for example, Mobill
        // code 7 yields an IAP result with code 6.
        int resultCode = 6;

        // Translates the Mobill result code into the matching IAP result code.
        switch(mobillException.getResult().getCode()) {
            case 0:
                resultCode = 0;
                break;
            case 1:
                resultCode = 102;
                break;
            case 8:
                resultCode = 101;
                break;
            case 9:
            // Codes 9 and 1100 fall through to the same IAP code, 5.
            case 1100:
                resultCode = 5;
                break;
            case 1106:
                resultCode = 103;
                break;
            case 5042:
                resultCode = 405;
                break;
            case 5024:
                resultCode = 104;
                break;
            case 5025:
                resultCode = 105;
                break;
        }

        String message = IapResult.messageForCode(resultCode);
        return new IapResult(resultCode, message, mobillException);
    }

}
