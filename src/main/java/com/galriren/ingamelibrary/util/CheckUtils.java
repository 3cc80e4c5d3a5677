/*
 * Validates email and phone formats with anchored regexes; a null input always gives false.
 */
package com.galriren.ingamelibrary.util;

import java.util.regex.Pattern;

/**
 * 邮箱、手机号格式校验
 */
public class CheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // 中国大陆手机号：1开头，第二位3-9，共11位
    private static final Pattern MOBILE_NEW = Pattern.compile("^1[3-9]\\d{9}$");
    // 日本手机号：070/080/090开头，共11位
    private static final Pattern MOBILE_JAPAN = Pattern.compile("^0[789]0\\d{8}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobileNumNew(String mobile) {
        return mobile != null && MOBILE_NEW.matcher(mobile).matches();
    }

    /**
     * Digits only: "09012345678" passes, while "090-1234-5678" or a +81 prefix fails.
     */
    public static boolean isMobileNumJapan(String mobile) {
        return mobile != null && MOBILE_JAPAN.matcher(mobile).matches();
    }
}
