/*
 * Turns a getHtmlUrl reply into a single callback. The parse runs even when no callback is set,
 * and the result is then simply dropped.
 */
package com.galriren.ingamelibrary.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a getHtmlUrl reply {code, msg, data:{url}}. Code "200" hands data.url to
 * onParseSuccess(code, url); any other code hands msg to onParseFail(code, msg).
 * The callback is one static slot: the last one set receives the result.
 */
public class ParseHtml5UrlDataUtil {

    private static OnParseHtml5UrlCallback onParseHtml5UrlCallback;

    public interface OnParseHtml5UrlCallback {
        void onParseSuccess(String code, String url);

        void onParseFail(String code, String msg);
    }

    public static void setOnParseHtml5UrlCallback(OnParseHtml5UrlCallback callback) {
        onParseHtml5UrlCallback = callback;
    }

    /**
     * Throws when the reply is not JSON or a "200" reply has no data object.
     */
    public static void parseHtml5UrlData(String response) throws JSONException {
        JSONObject root = new JSONObject(response);
        // optString turns a numeric 200 into "200", so numeric and string codes both reach the
        // success branch.
        String code = StringUtils.tryGetString(root, "code", "");
        String msg = StringUtils.tryGetString(root, "msg", "");
        // Reading the slot once means the check and the call use the same callback.
        OnParseHtml5UrlCallback callback = onParseHtml5UrlCallback;
        if ("200".equals(code)) {
            JSONObject data = root.getJSONObject("data");
            // A missing or null url is passed on as an empty string.
            String url = StringUtils.tryGetString(data, "url", "");
            if (callback != null) {
                callback.onParseSuccess(code, url);
            }
        } else if (callback != null) {
            callback.onParseFail(code, msg);
        }
    }
}
