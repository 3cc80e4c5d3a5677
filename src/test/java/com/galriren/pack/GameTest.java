/*
 * Base of the SDK's Robolectric tests. Before each test it starts an SdkServer, points OkHttpUtils
 * at it through a system property and clears what the engine bridge recorded; after each test it
 * stops the server. newProcess runs both before and after every test to reset the static state a
 * real new process would start with. Tests start IngameActivity through startGame or
 * startSignedIn, act on screens, and call settle so the main looper and HTTP calls finish.
 * callbacks reads what the SDK evaluated into the script, while last, count and paths read the
 * server's request log.
 */
package com.galriren.pack;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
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
        // evaluated is a static list that outlives a test; clearing it keeps callbacks from
        // counting calls made by an earlier test.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Requests on this path fail from now on, as with no network. */
    protected void offline(String path) {
        // Builds on the current client, so several offline calls stack their interceptors until
        // newProcess resets the client. The match is on the exact encoded path with its leading
        // slash, and every other path goes through unchanged.
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals(path)) {
                throw new IOException("offline: " + path);
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /**
     * The process state a new start finds (the SDK manager, the default HTTP client, the config the
     * server's answer fills), set before each test and left so after it.
     */
    @Before
    @After
    public void newProcess() throws Exception {
        // Nulls the private static singleton, so the next start builds a new manager instead of
        // reusing one that holds a destroyed activity.
        Field manager = IngameSdkManager.class.getDeclaredField("ingameSdkManager");
        manager.setAccessible(true);
        manager.set(null, null);
        OkHttpUtils.initClient(null);
        firstValues(GameConfig.class);
        firstValues(SdkConfig.class);
        // The lists are cleared here because firstValues only resets String and primitive fields.
        GameConfig.noticeUrls.clear();
        GameConfig.noticeList.clear();
        GameConfig.roleServerList.clear();
        // Both are static shadow states that would otherwise carry a signed-in Twitter session or
        // logged events into the next test.
        TwitterAuthClient.setSignedInSession(null);
        FirebaseAnalytics.clearLoggedEvents();
    }

    /** Sets the class's static strings and numbers to their first values, as a new process loads them. */
    private static void firstValues(Class<?> c) throws Exception {
        // Locates the class file on the system class path and cuts the class's own path off the
        // end of its URL to get the class-path root. For example, file:/out/com/x/GameConfig.class
        // minus com/x/GameConfig.class gives file:/out/.
        String file = c.getName().replace('.', '/') + ".class";
        String url = ClassLoader.getSystemResource(file).toString();
        // A null parent keeps the loader from handing back the class already loaded, so forName
        // with true loads and initialises a new copy whose static initialisers run again.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {new URL(url.substring(0, url.length() - file.length()))}, null)) {
            Class<?> first = Class.forName(c.getName(), true, loader);
            // Copies each public String or primitive field from the new copy into the live class
            // with a null target, so every such field is treated as static; lists and other
            // objects are left as they are.
            for (Field f : c.getFields()) {
                if (f.getType() == String.class || f.getType().isPrimitive()) {
                    f.set(null, first.getField(f.getName()).get(null));
                }
            }
        }
    }

    /** Starts IngameActivity and lets the start-up chain run. */
    protected IngameActivity startGame() {
        // setup runs create, start, resume and makes the activity visible; settle then lets the
        // start-up requests and their callbacks run.
        controller = Robolectric.buildActivity(IngameActivity.class).setup();
        game = controller.get();
        settle();
        return game;
    }

    /** Runs the main looper until no request is in flight and nothing is queued. */
    protected void settle() {
        int quiet = 0;
        // A step counts as quiet only when no OkHttp call is running and the main looper has
        // nothing queued. Three quiet rounds in a row are needed, because a response arriving on a
        // background thread can post work just after a check. After 1000 rounds, at least 10
        // seconds, the loop returns without failing.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                // The 10 ms pause lets OkHttp's background threads make progress between rounds.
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
                // Cuts off the prefix and the last two characters. For
                // cc.slJapan.J2CCB('onLoginResult',X); the payload is X, so the list holds only
                // what was sent to the script.
                out.add(s.substring(prefix.length(), s.length() - 2));
            }
        }
        return out;
    }

    /** The last request the server had on this path, or null. */
    protected SdkServer.Request last(String path) {
        SdkServer.Request found = null;
        for (SdkServer.Request r : server.requests()) {
            // Keeps overwriting, so the latest matching request wins; null is returned when the
            // path was never asked.
            found = r.path.equals(path) ? r : found;
        }
        return found;
    }

    /** Opens every screen started since the last call (and those they start), as Android would. */
    protected List<Activity> openScreens() {
        List<Activity> opened = new ArrayList<>();
        Intent intent;
        // Takes each pending start intent in turn. A screen opened here may start more, and the
        // settle at the end of each round lets those starts be queued so the loop picks them up.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Builds the activity with its own intent so it sees the extras the SDK put there;
                // a class missing from the class path ends the test with IllegalStateException.
                opened.add(Robolectric.buildActivity(cls, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return opened;
    }

    /** The agreement accepted on an earlier run, so start-up signs in a visitor by itself. */
    protected IngameActivity startSignedIn() {
        // Stored before startGame, so the start-up chain finds the agreement already accepted.
        UPreferences.putString(RuntimeEnvironment.getApplication(), "AGREEMENT_KEY", "0");
        startGame();
        openScreens();
        return game;
    }

    /** A call to the stand-in made directly, as a page's own script (or another device) would. */
    protected JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // The arguments are read in pairs as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // Uses the current client, so paths made offline fail here too. The call runs
        // synchronously on the test thread, and an answer that is not JSON throws JSONException.
        try (Response r = OkHttpUtils.getClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    protected long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The paths the server was asked, in order. */
    protected List<String> paths() {
        List<String> out = new ArrayList<>();
        for (SdkServer.Request r : server.requests()) {
            out.add(r.path);
        }
        return out;
    }

    /** The object a page's script calls as Answer. */
    @SuppressWarnings("unchecked")
    protected static <T> T page(WebView view) {
        // Answer is the name the page script uses. The cast is unchecked, so a wrong T fails with
        // ClassCastException where the caller assigns the result.
        Object answer = shadowOf(view).getJavascriptInterface("Answer");
        assertNotNull("no Answer bridge", answer);
        return (T) answer;
    }

    /** The object an html screen's page script calls as Answer. */
    protected static <T> T page(Activity screen) {
        // Only BaseActivity screens have a webView here; any other activity throws
        // ClassCastException.
        return page(((BaseActivity) screen).webView);
    }

    protected void tap(Activity a, int id) {
        // settle follows because a click usually starts requests or posts work.
        a.findViewById(id).performClick();
        settle();
    }

    protected void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row at this position, laid out as Android would lay the list out. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        // The first layout creates the first rows and the second binds the rows at the scrolled
        // position. A position past the end of the list gives a null holder and a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays a view out on a screen-sized area, so its rows and footers exist. */
    protected static void layout(View view) {
        // Both sizes are exact pixel sizes, so the list always lays out on 1080 by 2400 px
        // whatever the emulated screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
    }
}
