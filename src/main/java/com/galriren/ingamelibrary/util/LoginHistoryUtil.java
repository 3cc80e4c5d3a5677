/*
 * Keeps a login history of up to three username/password entries, newest first, as a JSON array
 * string under the preference key INGAME_USERINFO_HISTORY. putHistory puts a new username at the
 * front and drops the last entry when three are already stored, and removeHistory deletes the
 * first entry with a matching username. The getters parse the stored string again on every call.
 * arrayToList maps the array to SessionInfo objects, with the username as sessionId and the
 * password as sessionKey. Every method swallows JSONException by printing its stack trace.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;

import b.a.a.Logger;

import com.galriren.ingamelibrary.bean.SessionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHistoryUtil
{
    /**
     * 将数组转化成List
     * @param jsonArray 数组对象
     */
    public static List<SessionInfo> arrayToList(JSONArray jsonArray)
    {
        // The catch sits inside the loop, so an element that is not a JSON object is skipped
        // without ending the loop. A null jsonArray throws NullPointerException.
        List<SessionInfo> sessionInfoList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SessionInfo sessionInfo = new SessionInfo();
                // Missing fields become empty strings through the default given to tryGetString.
                sessionInfo.setSessionId(StringUtils.tryGetString(jsonObject, "INGAME_USERNAME", ""));
                sessionInfo.setSessionKey(StringUtils.tryGetString(jsonObject, "INGAME_PWD", ""));
                sessionInfoList.add(sessionInfo);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return sessionInfoList;
    }

    /**
     * 获取第一个登录记录
     * @param context 上下文
     * @return Object 对象
     */
    public static JSONObject getFirstHistory(Context context)
    {
        String history = UPreferences.getString(context, "INGAME_USERINFO_HISTORY");
        Logger.log("getHistory - history");
        // Stays null when nothing is stored or the text is not valid JSON. An empty stored array
        // makes getJSONObject(0) throw; that is caught, so null is returned then too. Index 0
        // holds the entry added most recently.
        JSONObject jsonObject = null;

        if (StringUtils.isNotEmpty(history))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(history);
                jsonObject = jsonArray.getJSONObject(0);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 获取登录记录
     * @param context 上下文
     * @return JSON 对象
     */
    public static JSONArray getHistory(Context context)
    {
        String history = UPreferences.getString(context, "INGAME_USERINFO_HISTORY");
        Logger.log("getHistory - history");
        // Null rather than an empty array when no history exists or it fails to parse, so callers
        // must check for null before use.
        JSONArray jsonArray = null;

        if (StringUtils.isNotEmpty(history))
        {
            try
            {
                jsonArray = new JSONArray(history);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * 存入登录记录（账号，密码）
     * @param context 上下文
     * @param username 用户名
     * @param pwd 密码
     */
    public static void putHistory(Context context, String username, String pwd)
    {
        try
        {
            JSONArray array;
            String history = UPreferences.getString(context, "INGAME_USERINFO_HISTORY");

            // Starting from an empty array when nothing is stored lets the same merge path below
            // handle both cases.
            if (StringUtils.isEmpty(history))
            {
                // 没记录
                Logger.log("putHistory - 无记录");
                array = new JSONArray();
            }
            else
            {
                // 有记录，查看是否重复，不重复的话，就拼到第一条
                Logger.log("putHistory - 有记录 history");
                array = new JSONArray(history);
            }

            boolean isRepeat = false;

            if (array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String name = StringUtils.tryGetString(jsonObject, "INGAME_USERNAME", "");
                    // Matching is on the username only. On a repeat, the stored list is left
                    // unchanged, so neither the entry's password nor its position is updated.
                    if (name.equals(username))
                    {
                        isRepeat = true;
                        Logger.log("已有重复的");
                        break;
                    }
                }
            }

            if (!isRepeat)
            {
                Logger.log("没有重复的 存当前数据");
                // Three entries is the cap: with stored [A, B, C] and new user D, C is removed and
                // the saved result is [D, A, B].
                if (array.length() > 2)
                {
                    Logger.log("putHistory - 已经有3条记录 先删除最后一条");
// 这个方法删除的是json数组中指定下标（index）位置的元素，而且会返回被删除的对象 （JSONObject）
                    array.remove(array.length() - 1);
                }

                // A fresh array is built so that the new entry lands at index 0, ahead of the
                // existing ones.
                JSONArray historyArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("INGAME_USERNAME", username);
                jsonObject.put("INGAME_PWD", pwd);
                historyArray.put(0, jsonObject);

                Logger.log("putHistory - 新数据放到第一条");
                if (array.length() > 0)
                {
                    // 再把原来存储的放进来
                    Logger.log("putHistory - 再把原来存储的放进来");
                    for (int i = 0; i < array.length(); i++)
                    {
                        // Existing entries are appended in their stored order, so they keep that
                        // order behind the new entry.
                        historyArray.put(array.get(i));
                    }
                }
                // Replaces the whole stored string. If a JSONException is thrown earlier, the
                // previous value is kept.
                UPreferences.putString(context, "INGAME_USERINFO_HISTORY", historyArray.toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除登录记录
     * @param context 上下文
     * @param key key
     */
    public static void removeHistory(Context context, String key)
    {
        String history = UPreferences.getString(context, "INGAME_USERINFO_HISTORY");

        Logger.log("removeHistory - key：" + key);
        if (StringUtils.isNotEmpty(history))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(history);
                // Removal stops at the first match, so later entries with the same username would
                // stay.
                if (jsonArray.length() > 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = StringUtils.tryGetString(jsonObject, "INGAME_USERNAME", "");
                        if (name.equals(key))
                        {
// 这个方法删除的是json数组中指定下标（index）位置的元素，而且会返回被删除的对象 （JSONObject）
                            jsonArray.remove(i);
                            Logger.log("removeHistory - name：" + name);
                            break;
                        }
                    }
                }
                Logger.log("removeHistory - 重新存 array");
                // Written back even when no entry matched, in which case the same content is
                // stored again.
                UPreferences.putString(context, "INGAME_USERINFO_HISTORY", jsonArray.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

}
