package com.galriren.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/**
 * Starts the stand-in SDK server and the game activity as the program does, and plays the game
 * script's part: its calls go through JPSDKProxy, its callbacks are read from the engine bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected SdkServer server;
    protected IngameActivity game;
    protected ActivityController<IngameActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(0);
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, server.url());
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts IngameActivity and lets the start-up chain run. */
    protected IngameActivity startGame() {
        controller = Robolectric.buildActivity(IngameActivity.class).setup();
        game = controller.get();
        settle();
        return game;
    }

    /** Runs the main looper until no request is in flight and nothing is queued. */
    protected void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The payloads the SDK sent the script under this name, in order. */
    protected List<String> callbacks(String name) {
        List<String> out = new ArrayList<>();
        String prefix = "cc.slJapan.J2CCB('" + name + "',";
        for (String s : Cocos2dxJavascriptJavaBridge.evaluated) {
            if (s.startsWith(prefix)) {
                out.add(s.substring(prefix.length(), s.length() - 2));
            }
        }
        return out;
    }

    /** Opens every screen started since the last call (and those they start), as Android would. */
    protected List<Activity> openScreens() {
        List<Activity> opened = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                opened.add(Robolectric.buildActivity(cls, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return opened;
    }
}
