package com.galriren.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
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

    /**
     * The process state a new start finds (the SDK manager, the config the server's answer fills),
     * set before each test and left so after it.
     */
    @Before
    @After
    public void newProcess() throws Exception {
        Field manager = IngameSdkManager.class.getDeclaredField("ingameSdkManager");
        manager.setAccessible(true);
        manager.set(null, null);
        firstValues(GameConfig.class);
        firstValues(SdkConfig.class);
        GameConfig.idList.clear();
        GameConfig.itemBeanList.clear();
        GameConfig.itemList.clear();
        TwitterAuthClient.setSignedInSession(null);
        FirebaseAnalytics.clearLoggedEvents();
    }

    /** Sets the class's static strings and numbers to their first values, as a new process loads them. */
    private static void firstValues(Class<?> c) throws Exception {
        String file = c.getName().replace('.', '/') + ".class";
        String url = ClassLoader.getSystemResource(file).toString();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {new URL(url.substring(0, url.length() - file.length()))}, null)) {
            Class<?> first = Class.forName(c.getName(), true, loader);
            for (Field f : c.getFields()) {
                if (f.getType() == String.class || f.getType().isPrimitive()) {
                    f.set(null, first.getField(f.getName()).get(null));
                }
            }
        }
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

    /** The last request the server had on this path, or null. */
    protected SdkServer.Request last(String path) {
        SdkServer.Request found = null;
        for (SdkServer.Request r : server.requests()) {
            found = r.path.equals(path) ? r : found;
        }
        return found;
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
