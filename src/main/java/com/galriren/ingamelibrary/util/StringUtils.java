/*
 * Small stateless helpers for strings, JSON fields and URLs used across the SDK.
 */
package com.galriren.ingamelibrary.util;

import android.net.Uri;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与JSON取值工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Only null and length 0 count as empty; " " counts as not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The value under key as text, or def when the object is null or the key is missing or null.
     */
    public static String tryGetString(JSONObject jsonObject, String key, String def) {
        // A JSON null returns def, while numbers and booleans come back as their text, so 200
        // comes back as "200".
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return def;
        }
        return jsonObject.optString(key, def);
    }

    /**
     * Turns a server image path into the part that follows the caller's "https://host/" prefix:
     * a full URL loses its scheme and host, and leading "./" and "/" are dropped.
     */
    public static String subUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String path = url.trim();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Uri uri = Uri.parse(path);
            path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
            if (uri.getEncodedQuery() != null) {
                path = path + "?" + uri.getEncodedQuery();
            }
        }
        // A full URL whose path is /img/a.png with query v=1 gives "img/a.png?v=1", and
        // "./img/a.png" gives "img/a.png"; any fragment is dropped.
        while (path.startsWith("./") || path.startsWith("/")) {
            path = path.substring(path.startsWith("./") ? 2 : 1);
        }
        return path;
    }

    /**
     * 日期转 yyyy-MM-dd
     */
    public static String dateToStringYMD(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * The first label of the URL's host, e.g. "www" for "https://www.platform.example/".
     */
    public static String getHostFirstWord(String url) {
        String host = Uri.parse(url).getHost();
        if (isEmpty(host)) {
            return "";
        }
        int dot = host.indexOf('.');
        // A host with no dot, such as "localhost", is returned whole, and a URL with no host gives
        // "".
        return dot < 0 ? host : host.substring(0, dot);
    }

    /**
     * 长度6到20位
     */
    public static boolean leng6to20(String str) {
        // Bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail, and null fails.
        return str != null && str.length() >= 6 && str.length() <= 20;
    }

    /**
     * 长度不超过500
     */
    public static boolean leng500(String str) {
        // An empty string passes; null fails.
        return str != null && str.length() <= 500;
    }

    /**
     * Replaces the placeholder "N" in the text with value.
     */
    public static String replaceNStr(String str, String value) {
        // Every uppercase N is replaced, so "N days" with "3" gives "3 days"; a null value removes
        // the N.
        return str.replace("N", value == null ? "" : value);
    }

    /**
     * Replaces the placeholder made of the tag written twice ("DD", "HH", "MM") with value.
     */
    public static String replaceXXStr(String tag, String str, String value) {
        // With tag "H", the text "HH hours" and the value "5" give "5 hours".
        return str.replace(tag + tag, value == null ? "" : value);
    }
}
