/*
 * Wraps UPreferences removal: clearing all stored data, clearing one key, or clearing the five
 * login-related keys that clearUserCache removes one at a time.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;

import b.a.a.Logger;

/**
 * 清除缓存数据工具类
 */
public class ClearCacheUtil {

  /**
   * 清除所有数据
   */
  public static void clearAllCache(Context context) {
    UPreferences.clearAll(context);
  }

  /**
   * 清除指定数据
   */
  public static void clearSpecificCache(Context context, String key) {
    UPreferences.clearSpecific(context, key);
  }

  public static void clearUserCache(Context context) {
    Logger.debug("清除用户信息");
    clearSpecificCache(context, "TOKEN");
    clearSpecificCache(context, "USER_ID_KEY");
    clearSpecificCache(context, "USER_NAME_KEY");
    clearSpecificCache(context, "EMAIL_STATUS_KEY");
    clearSpecificCache(context, "USER_IDENTITY_KEY");
  }
}
