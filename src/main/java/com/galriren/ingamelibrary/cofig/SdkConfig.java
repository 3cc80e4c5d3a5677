package com.galriren.ingamelibrary.cofig;

/**
 * SDK 开关
 */
public class SdkConfig {
    /** 悬浮球: "0" = show, else hidden; set from the server's init answer */
    public static String Whethertohide = "";
}
