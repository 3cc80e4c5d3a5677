/*
 * Answers the game script's device queries through static getters. Each getter reads through
 * DeviceUtil from the Context it is passed, except getIpAddress, which walks the network
 * interfaces itself. Nothing is stored, so init need not be called first.
 */
package com.bririrex.sdk;

import android.content.Context;

import com.galriren.ingamelibrary.util.DeviceUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device values the game script asks for (ccLoadPhoneInfo).
 */
public class DeviceInfo {

    /**
     * Nothing to prepare: each value is read from the context its getter is given.
     */
    public static void init(Context ctx) {
    }

    public static String getDeviceId(Context ctx) {
        return DeviceUtil.getDeviceIdMerge(ctx);
    }

    public static String getMacAddress(Context ctx) {
        return DeviceUtil.getWifiMacAddress(ctx);
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getResolution(Context ctx) {
        return DeviceUtil.getScreenWidth(ctx) + "x" + DeviceUtil.getScreenHeight(ctx);
    }

    public static String getTelecomOperator(Context ctx) {
        return DeviceUtil.getOperatorName(ctx);
    }

    public static float getDensity(Context ctx) {
        return DeviceUtil.getScreenDensity(ctx);
    }

    /**
     * The first non-loopback address of this device: IPv4 for type 0, IPv6 otherwise; "" if none.
     */
    public static String getIpAddress(Context ctx, int type) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    // The two booleans must agree: type 0 keeps only Inet4Address values, and any
                    // other type keeps only the rest. Within that, the first match in interface
                    // order wins.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == (type == 0)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing, such as a SocketException or a null interface list reaching
            // Collections.list, is printed and ends the search, giving the same "" as no match.
            e.printStackTrace();
        }
        return "";
    }
}
