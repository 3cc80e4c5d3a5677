/*
 * Looks up a localized string by key in the JSON text held in GameConfig.language, and parses that
 * text again on every call.
 */
package com.galriren.ingamelibrary.util;

import com.galriren.ingamelibrary.cofig.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtil
{
    public static String getValue(String key)
    {
        // Stays empty when the language text is empty, cannot be parsed, or lacks the key.
        String value = "";
        if (StringUtils.isNotEmpty(GameConfig.language))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(GameConfig.language);
                value = StringUtils.tryGetString(jsonObject, key, "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }
}
