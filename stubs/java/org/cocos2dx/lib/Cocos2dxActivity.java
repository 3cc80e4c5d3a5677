/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, a host program that is not
 * rebuilt here). It is a plain Activity that shows the view onCreateView() returns and runs the
 * engine's GL-thread work on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static Context getContext() {
        return context;
    }
}
