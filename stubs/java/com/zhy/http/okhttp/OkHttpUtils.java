/*
 * Small replacement for the okhttputils wrapper (not served): form and multipart POSTs handed on to
 * OkHttp. The Java system property "ingame.sdk.server" (a base URL such as http://127.0.0.1:8765)
 * sends every request to that scheme, host and port, the path kept exactly as written.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    public static final String SERVER_PROPERTY = "ingame.sdk.server";

    private static OkHttpClient client;

    public static synchronized void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The URL a request really goes to: with SERVER_PROPERTY set, its base and the written path. */
    public static String resolveUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(pathStart);
    }
}
