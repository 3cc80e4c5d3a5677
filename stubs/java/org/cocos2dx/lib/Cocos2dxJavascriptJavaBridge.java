/*
 * Stand-in for the Cocos2d-x JavaScript bridge (a host program that is not rebuilt here). Every
 * script the SDK evaluates, i.e. every callback to the game script
 * (cc.slJapan.J2CCB('name', payload)), is logged and kept in order in evaluated.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
        evaluated.add(script);
        return 0;
    }
}
