/*
 * Tests ProviderRegistry and a few providers from DeviceInfoProviders on the Robolectric device.
 * Registration works as in DeviceInfoExample, with every public field plus one provider that
 * throws. The checks cover what collect returns, how a later exclude replaces an earlier one, the
 * two sources of COUNTRY_CODE, and the filtering in INSTALLED_APPS.
 */
package com.pridalio.android.deviceinfo;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProviderRegistryTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void collectsEveryProviderButExcludedAndThrowingOnes() throws Exception {
        ProviderRegistry<String> registry = new ProviderRegistry<>(context);
        List<String> types = new ArrayList<>();
        for (Field field : DeviceInfoProviders.class.getFields()) {
            registry.register(field.getName(), (InfoProvider) field.get(null));
            types.add(field.getName());
        }
        registry.register("BROKEN", c -> { throw new IllegalStateException("broken"); });
        types.add("BROKEN");

        Map<String, Object> all = registry.collect(types);
        // One fewer than registered: the throwing provider is dropped without failing the whole
        // collect.
        assertEquals(types.size() - 1, all.size());
        assertFalse(all.containsKey("BROKEN"));
        assertEquals(Build.VERSION.RELEASE, all.get("OS_VERSION"));
        assertEquals(context.getPackageName(), all.get("PACKAGE_NAME"));
        assertEquals("Cellular", all.get("NETWORK_TYPE"));
        // A second collect must give the same DEVICE_UUID, so the value is stable between calls.
        assertEquals(all.get("DEVICE_UUID"), registry.collect(Arrays.asList("DEVICE_UUID")).get("DEVICE_UUID"));

        // exclude replaces the earlier exclusions
        registry.exclude(Arrays.asList("MODEL"));
        registry.exclude(Arrays.asList("OS_NAME", "INSTALLED_APPS"));
        Map<String, Object> some = registry.collect(types);
        // All minus two, not three: the second exclude replaced the first, so MODEL is back. The
        // count holds only if OS_NAME and INSTALLED_APPS were both collected before.
        assertEquals(all.size() - 2, some.size());
        assertTrue(some.containsKey("MODEL"));
        assertFalse(some.containsKey("INSTALLED_APPS"));
    }

    @Test
    public void countryCodeFallsBackToTheDeviceRegion() {
        // With no SIM country set, the result is the default locale's country.
        assertEquals(Locale.getDefault().getCountry(), DeviceInfoProviders.COUNTRY_CODE.getInfo(context));
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
        // The SIM's lowercase kr comes back upper-cased, so the SIM value wins once it is present.
        assertEquals("KR", DeviceInfoProviders.COUNTRY_CODE.getInfo(context));
    }

    @Test
    public void installedAppsLeaveOutExcludedPackages() {
        // Installs index 1 of ExcludedPackages next to an ordinary package, so the filter is
        // tested on a real entry rather than on an empty list.
        for (String packageName : new String[] {"com.example.game", ExcludedPackages.getExcludedPackages()[1]}) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            shadowOf(context.getPackageManager()).installPackage(packageInfo);
        }
        String apps = (String) DeviceInfoProviders.INSTALLED_APPS.getInfo(context);
        assertTrue(apps, apps.contains("com.example.game:"));
        assertFalse(apps, apps.contains(ExcludedPackages.getExcludedPackages()[1]));
    }
}
