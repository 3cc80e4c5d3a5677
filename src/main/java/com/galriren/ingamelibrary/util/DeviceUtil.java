/*
 * Gathers device, SIM, network and screen details and offers heuristics that flag an emulator from
 * the device id, serial, build strings, Bluetooth and light sensor. Most values are cached in
 * static fields. Each getter fills its field on first use through a private loader: getPhoneState
 * for telephony values, initScreenInfo for display metrics and getDeviceMacAddress for the MAC.
 * The loaders replace null with "" or with fixed defaults, so later calls skip the lookup. One
 * call to getPhoneState fills all seven telephony fields, so whichever telephony getter runs first
 * loads them all. Two hashed identifiers are built from Build string lengths plus the serial, and
 * getDeviceIdMerge joins them.
 */
package com.galriren.ingamelibrary.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import b.a.a.Logger;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取手机的基本信息，屏幕、imei、Android操作系统等
 */
public class DeviceUtil {


    /**
     * Log tag passed to LogHelper for warnings and debug lines in this class.
     */
    private static final String tag = DeviceUtil.class.getSimpleName();

    /**
     * The telephony, network, user-agent and OS-version caches use null to mean "not loaded yet".
     * After their loader runs they hold "" when no value could be read, so a failed read is cached
     * and never retried.
     */
    private static String imsi;
    private static String imei;
    private static String iccid;
    private static String mnc;
    private static String phoneNumber;
    private static String operatorName;
    private static String operatorType;
    private static String wifiIpAddress;
    private static String wifiMacAddress;
    private static String systemWebUA;
    private static String deviceOsVersion;
    /**
     * Last code computed by getDeviceManufacturerInt. It stays 0 if MANUFACTURER is empty on the
     * first call.
     */
    private static int manufacturer;
    /**
     * The sentinels -1, -2 and 0.0f mean "not read". Each getter compares against its own
     * sentinel, and initScreenInfo replaces any that remain with 320, 480 and 1.5.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -2;
    /**
     * This field is public, so setting it back to 0.0f from outside makes the next
     * getScreenDensity call read the metrics again.
     */
    public static float screenDensity = 0.0f;

    /**
     * Reports an emulator when the device id is null or fifteen zeros, and false when the id
     * cannot be read.
     */
    public static boolean isEmulatorByImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            // Without READ_PHONE_STATE this throws SecurityException, and the catch returns false,
            // so a missing permission never flags an emulator.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            LogHelper.w(tag, e);
            return false;
        }
        Logger.log("imei:" + imei);
        return imei == null || imei.equals("000000000000000");
    }

    /**
     * The comparison ignores case, so "UNKNOWN" and "Android" also match. "unknown" counts only
     * before Android O, where real devices still expose their serial here.
     */
    public static boolean isEmulatorBySerial(Context context) {
        String serial = android.os.Build.SERIAL;
        Logger.log("serial:" + serial);
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && serial.equalsIgnoreCase("unknown"))
                || serial.equalsIgnoreCase("android");
    }

    /**
     * Returns true at the first matching group: fingerprint prefix or substrings, model
     * substrings, manufacturer, or brand and device both starting with "generic" or an exact
     * product. Only the two fingerprint substring tests lowercase first. Every other test is
     * case-sensitive.
     */
    public static boolean isFeatures() {
        String FINGERPRINT = android.os.Build.FINGERPRINT;
        if (FINGERPRINT.startsWith("generic")
                || FINGERPRINT.toLowerCase().contains("vbox")
                || FINGERPRINT.toLowerCase().contains("test-keys")) {
            return true;

        }
        String MODEL = android.os.Build.MODEL;
        if (MODEL.contains("google_sdk")
                || MODEL.contains("Emulator")
                || MODEL.contains("Android SDK built for x86")) {
            return true;
        }
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        if (MANUFACTURER.contains("Genymotion")) {
            return true;
        }
        if ((Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }

        return false;
    }

    /**
     * True when there is no default adapter or when its name is null or empty.
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        Logger.log("ba:" + ba);
        if (ba == null) {
            return true;
        } else {
            String name = ba.getName();
            Logger.log("name:" + name);
            if (TextUtils.isEmpty(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a boxed Boolean that is true when the SensorManager reports no default light sensor.
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor8 = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        Logger.log("sensor8:" + sensor8);
        if (null == sensor8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回默认获取的设备id
     */
    public static String getDeviceId() {
        // "35" followed by seven digits, each a field length mod 10, giving nine characters. For
        // example, a BOARD of length 7 adds "7" and a BRAND of length 10 adds "0".
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);
        Logger.log("m_szDevIDShort:" + m_szDevIDShort);
        // 硬件序列号

        String serial = "";
        try {
            Class<?> c = Build.class;
            // SERIAL is read by reflection. Any exception, including a null value failing on
            // toString, falls through to the catch with its fixed second half.
            Field field = c.getField("SERIAL");
            serial = field.get(null).toString();
            // The int hashCodes widen to long with sign extension, so a negative hash makes its
            // UUID half start with ffffffff.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

    /**
     * 合并获取的设备id
     */
    public static String getDeviceIdMerge(Context mContext) {
        // Produces two 36-character UUID strings joined by "@", 73 characters in all.
        // getDeviceIdNew runs second and reads ANDROID_ID.
        return getDeviceId() + "@" + getDeviceIdNew(mContext);
    }

    /**
     * 返回修改优化后获取的设备id
     */
    public static String getDeviceIdNew(Context mContext) {
        // If ANDROID_ID is null, string concatenation below turns it into the text "null" rather
        // than failing.
        String m_szAndroidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.log("getDeviceIdNew - m_szAndroidID:" + m_szAndroidID);
        // Together with the "35" prefix this string is always 15 characters.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 digits
        Logger.log("getDeviceIdNew - m_szDevIDShort:" + m_szDevIDShort);
        // Hashing the ANDROID_ID and build digits together makes the first UUID half change
        // whenever either part changes.
        String m_szLongID = m_szAndroidID + m_szDevIDShort;
        String serial = "";
        try {
            Class<?> c = Build.class;
            Field field = c.getField("SERIAL");
            serial = field.get(null).toString();
            String id01 = new UUID(m_szLongID.hashCode(), serial.hashCode()).toString();
            Logger.log("getDeviceIdNew - id01:" + id01);
            return id01;
        } catch (Exception e) {
            String idOther = new UUID(m_szLongID.hashCode(), -905839116).toString();
            Logger.log("getDeviceIdNew - id02:" + idOther);
            return idOther;
        }
    }

    public static final String getDeviceImei(Context context) {
        // After one getPhoneState run imei is never null, so it is loaded only once even if the
        // permission is granted later.
        if (imei == null) {
            getPhoneState(context);
        }
        return imei;
    }

    /**
     * The MAC is read only when ACCESS_WIFI_STATE is granted. Otherwise, or when no connection
     * info exists, the cache becomes "".
     */
    private static final void getDeviceMacAddress(Context context) {
        if (Util.isPermissonGranted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    wifiMacAddress = info.getMacAddress();
                }
            }
        }

        if (wifiMacAddress == null) {
            wifiMacAddress = "";
        }
    }

    public final static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取制造厂商
     */
    public static int getDeviceManufacturerInt() {
        String m = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(m)) {
            switch (m) {
                case "Unknow":
                    manufacturer = 1;
                    break;
                case "Apple":
                    manufacturer = 2;
                    break;
                case "Samsung":
                    manufacturer = 3;
                    break;
                case "Xiaomi":
                    manufacturer = 4;
                    break;
                case "Huawei":
                    manufacturer = 5;
                    break;
                case "Oppo":
                    manufacturer = 6;
                    break;
                case "Coolpad":
                    manufacturer = 7;
                    break;
                case "Lenovo":
                    manufacturer = 8;
                    break;
                case "Meizu":
                    manufacturer = 9;
                    break;
                case "Vivo":
                    manufacturer = 10;
                    break;
                case "Gionee":
                    manufacturer = 11;
                    break;
                case "Zte":
                    manufacturer = 12;
                    break;
                case "Sony":
                    manufacturer = 13;
                    break;
                case "Htc":
                    manufacturer = 14;
                    break;
                case "Lg":
                    manufacturer = 15;
                    break;
                case "Micromax":
                    manufacturer = 16;
                    break;
                case "Motorola":
                    manufacturer = 17;
                    break;
                case "Nubia":
                    manufacturer = 18;
                    break;
                case "Tcl":
                    manufacturer = 19;
                    break;
                case "Nokia":
                    manufacturer = 20;
                    break;
                case "Microsoft":
                    manufacturer = 21;
                    break;
                case "Asus":
                    manufacturer = 22;
                    break;
                case "Acer":
                    manufacturer = 23;
                    break;
                case "Benq":
                    manufacturer = 24;
                    break;
                case "Dell":
                    manufacturer = 25;
                    break;
                case "Hp":
                    manufacturer = 26;
                    break;
                case "Letv":
                    manufacturer = 27;
                    break;
                case "Others":
                    manufacturer = 28;
                    break;
                default:
                    manufacturer = 1;
                    break;
            }
        }
        return manufacturer;
    }

    public final static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    private static final void getDeviceWifiIpAddress(Context context) {
        if (Util.isPermissonGranted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                // Scans every address of every interface, and each non-loopback address overwrites
                // the last. The result is therefore the last one enumerated, IPv4 or IPv6, from
                // any interface.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            wifiIpAddress = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                LogHelper.w(tag, ex);
            }
        }
        // The field is not cleared first, so a later call that finds no address keeps the previous
        // result.
        if (wifiIpAddress == null) {
            wifiIpAddress = "";
        }
    }

    public final static String getOperatorName(Context context) {
        if (operatorName == null) {
            getPhoneState(context);
        }
        return operatorName;
    }

    /**
     * getSimOperator gives a numeric string; for example, "12345" parses to 12345 and an empty
     * value returns 0. Any non-numeric text would make parseInt throw NumberFormatException.
     */
    public final static int getOperatorType(Context context) {
        if (operatorType == null) {
            getPhoneState(context);
        }
        if (TextUtils.isEmpty(operatorType)) {
            return 0;
        }
        return Integer.parseInt(operatorType);
    }

    public final static String getPhoneNumber(Context context) {
        if (phoneNumber == null) {
            getPhoneState(context);
        }
        return phoneNumber;
    }

    @SuppressLint("MissingPermission")
    private static final void getPhoneState(Context context) {
        if (context != null) {
            TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (m != null) {
                if (Util.isPermissonGranted(context, Manifest.permission.READ_PHONE_STATE)) {
                    imei = m.getDeviceId();
                    phoneNumber = m.getLine1Number();
                    imsi = m.getSubscriberId();
                    iccid = m.getSimSerialNumber();
                }
                mnc = m.getNetworkOperatorName();
                operatorName = m.getSimOperatorName();
                operatorType = m.getSimOperator();
            }
        }

        if (imei == null) {
            imei = "";
        }
        if (imsi == null) {
            imsi = "";
        }
        if (iccid == null) {
            iccid = "";
        }

        if (mnc == null) {
            mnc = "";
        }

        if (phoneNumber == null) {
            phoneNumber = "";
        }

        if (operatorName == null) {
            operatorName = "";
        }
        if (operatorType == null) {
            operatorType = "";
        }

        // These debug lines write the identifiers in full.
        LogHelper.d(tag, "imei:" + imei + ";imsi:" + imsi + ";iccid:" + iccid);
        LogHelper.d(tag, "phoneNumber:" + phoneNumber + ";mnc:" + mnc);
        LogHelper.d(tag, "operatorName:" + operatorName + ",operatorType:" + operatorType);
    }

    public final static float getScreenDensity(Context context) {
        if (screenDensity == 0.0f) {
            initScreenInfo(context);
        }
        return screenDensity;
    }

    public final static int getScreenHeight(Context context) {
        if (screenHeight == -2) {
            initScreenInfo(context);
        }
        return screenHeight;
    }

    public final static int getScreenWidth(Context context) {
        if (screenWidth == -1) {
            initScreenInfo(context);
        }
        return screenWidth;
    }

    public final static String getSimIccid(Context context) {
        if (iccid == null) {
            getPhoneState(context);
        }
        return iccid;
    }

    public final static String getSimImsi(Context context) {
        if (imsi == null) {
            getPhoneState(context);
        }
        return imsi;
    }

    public final static String getSimMncName(Context context) {
        if (mnc == null) {
            getPhoneState(context);
        }
        return mnc;
    }

    public final static String getSystemOSVersion() {
        // Built once as "Android " plus the release string; for example, release "10" gives
        // "Android 10".
        if (deviceOsVersion == null) {
            deviceOsVersion = "Android " + android.os.Build.VERSION.RELEASE;
        }
        return deviceOsVersion;
    }

    public final static String getSystemWebUa(Context context) {
        if (systemWebUA == null) {
            if (context != null) {
                // Creating a WebView needs a Looper on the calling thread, so one is prepared when
                // the thread has none.
                if (Looper.myLooper() == null)
                    Looper.prepare();
                try {
                    WebView webview = new WebView(context);
                    WebSettings webSettings = webview.getSettings();
                    if (webSettings != null) {
                        systemWebUA = webSettings.getUserAgentString();
                    }
                } catch (Exception e) {
                    LogHelper.w(tag, e);
                }
            }
            // A failed or context-less attempt caches "", so the WebView is never created again.
            if (systemWebUA == null) {
                systemWebUA = "";
            }
        }
        return systemWebUA;
    }

    public final static String getWifiIpAddress(Context context) {
        // Unlike the other getters, this one rescans the interfaces on every call.
        getDeviceWifiIpAddress(context);
        return wifiIpAddress;
    }

    public final static String getWifiMacAddress(Context context) {
        if (wifiMacAddress == null) {
            getDeviceMacAddress(context);
        }
        return wifiMacAddress;
    }

    /**
     * 判断是否有SD卡
     *
     * @return true表示有SD卡，false表示没有SD卡
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or unmounted storage returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Writes the metrics when context, resources and metrics are all present. Afterwards, any
     * field still at its sentinel gets a fallback, so a null context yields 320×480 at density
     * 1.5.
     */
    private static final void initScreenInfo(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                DisplayMetrics dm = resources.getDisplayMetrics();
                if (dm != null) {
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                    screenDensity = dm.density;
                    LogHelper.d(tag, "densityDpi:" + dm.densityDpi + ";scaledDensity:" + dm.scaledDensity + ";xdpi:" + dm.xdpi + ";ydpi:" + dm.ydpi);
                }
            }
        }
        if (screenWidth == -1) {
            screenWidth = 320;
        }
        if (screenHeight == -2) {
            screenHeight = 480;
        }
        if (screenDensity == 0.0f) {
            screenDensity = 1.5f;
        }
    }


}
