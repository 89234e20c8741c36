/*
 * Gathers device, app, network and advertising data sources as shared constant InfoProvider
 * instances, each turning a Context into one Object value or null. Most are anonymous classes that
 * forward to a single helper call and at most reshape the result, such as joining width and
 * height, mapping a connection type to a label, or changing letter case. The device UUID,
 * installed apps, network id and paired Bluetooth device sources are separate provider classes,
 * each created once when this class is initialised. Several providers ignore the Context argument
 * because their helper takes none.
 */
package com.pridalio.android.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pridalio.android.AdvertisingIdentifiers;
import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.app.AppInfoUtils;
import com.pridalio.android.carrier.CarrierInfoProvider;
import com.pridalio.android.device.DeviceInfo;
import com.pridalio.android.network.NetworkUtils;
import com.pridalio.android.telephony.TelephonyUtils;
import com.pridalio.android.util.HardwareAddresses;

public class DeviceInfoProviders {
    public static final InfoProvider DEVICE_IDENTIFIERS = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            // The context is ignored; the value comes from DeviceIdentifiers alone.
            return DeviceIdentifiers.getDeviceId();
        }
    };

    public static final InfoProvider ADVERTISING_ID = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            // Uses the no-argument getAdvertisingId, unlike ADVERTISING_ID_CONTEXT, which passes
            // the context to the other overload.
            return AdvertisingIdentifiers.getInstance().getAdvertisingId();
        }
    };
    
    public static final InfoProvider OS_VERSION = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return DeviceInfo.getOsVersion();
        }
    };
    
    public static final InfoProvider OS_NAME = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return DeviceInfo.getOsName();
        }
    };
    
    public static final InfoProvider SCREEN_RESOLUTION = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(context);
            // Null metrics give null; otherwise the result is "widthxheight", e.g. 1080 and 1920
            // give "1080x1920".
            if (displayMetrics == null) {
                return null;
            }
            
            return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        }
    };
    
    public static final InfoProvider MANUFACTURER = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return DeviceInfo.getManufacturer();
        }
    };

    public static final InfoProvider MANUFACTURER_AND_MODEL = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            // String concatenation turns a null manufacturer or model into the text "null", so
            // this provider never returns null, unlike MANUFACTURER and MODEL.
            return DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel();
        }
    };

    public static final InfoProvider MODEL = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return DeviceInfo.getModel();
        }
    };
    
    public static final InfoProvider APP_VERSION = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AppInfoUtils.getAppVersionName(context);
        }
    };
    
    public static final InfoProvider PACKAGE_NAME = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AppInfoUtils.getPackageName(context);
        }
    };
    
    public static final InfoProvider NETWORK_TYPE = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            int type = NetworkUtils.getNetworkType(context);
            // Only the Wi-Fi and mobile connection types get a label; any other type value falls
            // through to null.
            switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "Wi-Fi";
            case ConnectivityManager.TYPE_MOBILE:
                return "Cellular";
            default:
                break;
            }
            
            return null;
        }
    };

    public static final InfoProvider LOCAL_IP_ADDRESS = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return NetworkUtils.getLocalIpAddress();
        }
    };

    public static final InfoProvider DEVICE_LOCALE = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return DeviceInfo.getDeviceLocale(context);
        }
    };

    public static final InfoProvider CARRIER_NAME = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            CarrierInfoProvider carrierInfoProvider = CarrierInfoProvider.get(context);
            // The carrier name is read only when CarrierInfoProvider.get returns an instance;
            // otherwise the result is null.
            return carrierInfoProvider == null ? null : carrierInfoProvider.getCarrierName();
        }
    };

    public static final InfoProvider ADVERTISING_ID_CONTEXT = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AdvertisingIdentifiers.getInstance().getAdvertisingId(context);
        }
    };
    
    public static final InfoProvider VENDOR_ADVERTISING_ID = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AdvertisingIdentifiers.getInstance().getVendorAdvertisingId(context);
        }
    };

    public static final InfoProvider ADVERTISING_ID_SOURCE = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AdvertisingIdentifiers.getInstance().getAdvertisingIdSource();
        }
    };

    public static final InfoProvider TRACKING_LIMITED = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AdvertisingIdentifiers.getInstance().getTrackingLimited();
        }
    };

    public static final InfoProvider LAST_UPDATED = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return AdvertisingIdentifiers.getInstance().getLastUpdated();
        }
    };

    /**
     * Created once at class load, so every caller shares the same provider object.
     */
    public static final InfoProvider DEVICE_UUID = new DeviceUuidProvider();

    public static final InfoProvider INSTALLED_APPS = new InstalledAppsProvider();

    /** @see com.pridalio.android.telephony.TelephonyUtils#getNetworkOperatorName(Context) */
    public static final InfoProvider NETWORK_OPERATOR_NAME = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return TelephonyUtils.getNetworkOperatorName(context);
        }
    };

    /** @see com.pridalio.android.telephony.TelephonyUtils#getNetworkOperator(Context) */
    public static final InfoProvider NETWORK_OPERATOR = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            return TelephonyUtils.getNetworkOperator(context);
        }
    };

    /**
     * Returns null when no network id exists; otherwise it returns the decimal string made by
     * IdParser.
     */
    public static final InfoProvider NETWORK_ID = new NetworkIdProvider();

    public static final InfoProvider MAC_ADDRESS = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            String macAddress = HardwareAddresses.getMacAddress();
            // Upper-cases the address so it always comes back in one letter case; toUpperCase uses
            // the default locale.
            return macAddress != null ? macAddress.toUpperCase() : null;
        }
    };

    public static final InfoProvider SIM_COUNTRY_ISO = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            String simCountryIso = TelephonyUtils.getSimCountryIso(context);
            // The SIM country code is upper-cased, e.g. "us" becomes "US"; null stays null.
            return simCountryIso != null ? simCountryIso.toUpperCase() : null;
        }
    };

    public static final InfoProvider COUNTRY_CODE = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            String countryCode = TelephonyUtils.getSimCountryIso(context);
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to
            // HardwareAddresses.getCountryCode before upper-casing.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = HardwareAddresses.getCountryCode();
            }

            return countryCode != null ? countryCode.toUpperCase() : null;
        }
    };

    public static final InfoProvider MAC_ADDRESS_LOWER_CASE = new InfoProvider() {
        @Override
        public Object getInfo(final Context context) {
            // Reads the Bluetooth MAC address rather than the one MAC_ADDRESS reads, and returns
            // it in lower case.
            String bluetoothMacAddress = HardwareAddresses.getBluetoothMacAddress();
            return bluetoothMacAddress != null ? bluetoothMacAddress.toLowerCase() : null;
        }
    };

    /**
     * Null unless the BLUETOOTH permission, an enabled adapter and at least one paired device are
     * all present.
     */
    public static final InfoProvider BLUETOOTH_DEVICES = new BluetoothDevicesProvider();
}
