/*
 * Produces the checkParamToken value from a request's own fields plus the secret key, so sign must
 * run after every other field has been added.
 */
package com.galriren.ingamelibrary.cofig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名 (checkParamToken)
 */
public class ParamSignUtil {

    /**
     * MD5 (lower-case hex) of the entries sorted by key as k=v joined with "&", followed by the
     * secret key (GameConfig.secretKey).
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String order, so insertion order never matters: {userId=7,
        // gameId=3} becomes "gameId=3&userId=7" before the key is appended.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(GameConfig.secretKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF and printing with %02x gives two lower-case digits per byte
                // (10 becomes "0a"), so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
