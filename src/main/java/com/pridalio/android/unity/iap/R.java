package com.pridalio.android.unity.iap;

public final class R {
    private R() {
        // NOP
    }

    public static final class string {
        public static final int app_name = 2131230720;

        private string() {
            // NOP
        }
    }
}
