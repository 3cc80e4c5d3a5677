/*
 * Seeds request parameters with GameConfig.gameId, read anew on each call; TwitterShareManager
 * then adds userId and shareId and signs the map.
 */
package com.galriren.ingamelibrary.base;

import com.galriren.ingamelibrary.cofig.GameConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数
 */
public class CommonParams {

    /**
     * A new mutable map holding the common fields; callers add their own and sign it.
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", GameConfig.gameId);
        return params;
    }
}
