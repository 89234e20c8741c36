package com.pridalio.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * Stand-in for the ONE store app's login and payment screens, not project code: it finishes at
 * once, canceled, unless a test's own call to OneStoreAppStub asked for a login or a purchase.
 */
public class OneStoreAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent answer = OneStoreAppStub.current().answer(getIntent());
            setResult(answer != null ? RESULT_OK : RESULT_CANCELED, answer);
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
