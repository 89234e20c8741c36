package com.pridalio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.stubs.BillingServerStub;
import com.pridalio.stubs.OneStoreAppStub;
import com.pridalio.stubs.OneStorePurchaseService;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper that sets up the stand-ins in stubs/ as the start and the tests use them: the
 * billing-server stand-in, which the billing-server client is pointed at through its setting, and
 * the ONE store app stand-in, bound through Robolectric; settle also runs the activities that the
 * code starts.
 */
public final class StandIns {

    /**
     * Shared by every test, so the server starts only once.
     */
    private static BillingServerStub billingServer;

    private StandIns() {}

    /**
     * Starts the billing-server stand-in once per test JVM sandbox, and registers a fresh ONE store
     * app stand-in for this test's application.
     */
    public static synchronized BillingServerStub start() throws IOException {
        if (billingServer == null) {
            billingServer = BillingServerStub.start();
            // Set after the server is up, because its base URL is known only then.
            System.setProperty("pridalio.iap.baseUrl", billingServer.getBaseUrl());
        }
        // Runs on every call, because each test gets a new application that lacks the earlier
        // binding.
        registerOneStoreApp();
        return billingServer;
    }

    /**
     * Lets Robolectric's bindService hand a new ONE store app stand-in to whoever binds to the
     * action and package of its purchase service.
     */
    public static void registerOneStoreApp() {
        Intent intent = new Intent(OneStorePurchaseService.ACTION).setPackage(OneStorePurchaseService.PACKAGE);
        ComponentName component = new ComponentName(OneStorePurchaseService.PACKAGE, OneStoreAppStub.class.getName());
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, component, new OneStoreAppStub());
    }

    /**
     * Does Android's part for the activities that the code has started: creates each one and, when
     * it starts another for a result (a store stand-in's screen), runs that one too and hands the
     * result it finished with back to the first.
     */
    public static void runStartedActivities() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedActivity()) != null) {
            // An intent without an explicit component can't be built into an activity, so it is
            // skipped.
            if (intent.getComponent() == null) {
                continue;
            }
            // setup drives the activity through create and resume, so any request it starts is
            // made during this call.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
            ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
            if (request != null) {
                // The request also sits in the application's queue; taking it out keeps the loop
                // from launching it a second time.
                if (application.peekNextStartedActivity() == request.intent) {
                    application.getNextStartedActivity();
                }
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(request.intent), request.intent).setup();
                ShadowActivity shadowScreen = shadowOf(screen.get());
                // The screen's result is handed back only after its setup has run, so whatever it
                // finished with during setup is what the caller receives.
                shadowOf(controller.get()).receiveResult(request.intent, shadowScreen.getResultCode(), shadowScreen.getResultIntent());
                // The screen is torn down before its caller, the reverse of the order they
                // started.
                screen.pause().stop().destroy();
            }
            controller.pause().stop().destroy();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity for " + intent, e);
        }
    }

    /**
     * Keeps the main looper turning while background work posts answers to it, and runs the
     * activities started meanwhile, until it has been quiet for a second (ten seconds at most).
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The fixed deadline bounds the wait even when work keeps arriving.
        long deadline = System.currentTimeMillis() + 10000;
        long quiet = 0;
        while (quiet < 1000 && System.currentTimeMillis() < deadline) {
            // Quiet time grows by 50 only while the looper is idle and resets on any pending work,
            // so it takes 20 idle rounds in a row to reach 1000.
            quiet = looper.isIdle() ? quiet + 50 : 0;
            looper.idle();
            runStartedActivities();
            // Gives background threads time to post their answers.
            Thread.sleep(50);
        }
    }
}
