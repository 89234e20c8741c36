package com.pridalio.android;

import android.content.Context;

import com.pridalio.android.logger.LogLevel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Shared parts of the TOAST SDK that the modules (IAP, Unity) report to.
 */
public final class ToastCore {

    private ToastCore() {}

    /**
     * Registry of the SDK modules that have been started in this process.
     */
    public static final class Modules {

        /**
         * Thread-safe set; add() is atomic, so only the first caller for a name logs.
         */
        private static final Set<String> registered = Collections.synchronizedSet(new HashSet<String>());

        private Modules() {}

        /**
         * Registering a module again only logs it once.
         */
        public static void register(Context context, String moduleName) {
            // add() returns false for a name that is already present.
            if (registered.add(moduleName)) {
                Logger.info("ToastCore", "Module registered: " + moduleName + " (" + context.getPackageName() + ")");
            }
        }
    }

    /**
     * Logger for the SDK's own events: each entry is written through Logger with its data as JSON.
     */
    public static final class InternalLogger {

        private static InternalLogger instance;

        private final String packageName;

        /**
         * Only the package name is kept, not the context.
         */
        private InternalLogger(Context context) {
            packageName = context.getPackageName();
        }

        public static synchronized InternalLogger getInstance(Context context) {
            if (instance == null) {
                // The first caller's context is used; contexts passed later are ignored.
                instance = new InternalLogger(context.getApplicationContext());
            }
            return instance;
        }

        public void log(String category, LogLevel level, String message, Map<String, Object> data) {
            // The data map is appended as a JSON object after the message, e.g. {"sku":"a"}.
            String entry = "[" + packageName + "] " + message + " " + new JSONObject(data);
            // Only ERROR goes to the error level; every other level is logged as info.
            if (level == LogLevel.ERROR) {
                Logger.error(category, entry);
            } else {
                Logger.info(category, entry);
            }
        }
    }
}
