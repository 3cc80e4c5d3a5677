/*
 * Shared steps for the login tests: start the game with chosen page switches, accept the agreement
 * on whichever screen those switches pick, and restart or reopen the login screens. Results are
 * read back from the script callbacks, the recorded screens and the server's data.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.AgreementDialogActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The login jobs' shared steps: start the game with the page switches, agree to the agreement
 * (the visitor login follows), reach the login screens, play a page through its Answer bridge.
 */
public abstract class LoginTest extends GameTest {

    /**
     * Runs before each test, so no login test meets a start-up notice.
     */
    @Before
    public void noNotices() {
        server.set("init.noticeSwitch", "1"); // the start-up notice is another step's job
    }

    /** Starts with pageType ("1" html) and screenType ("1" dialog), agrees; the visitor login follows. */
    protected void startAndAgree(String pageType, String screenType) throws Exception {
        // Both switches go into the server's init data before the start, so the game reads them at
        // launch.
        server.set("init.pageType", pageType).set("init.screenType", screenType);
        startGame();
        // With html pages the agreement is its own activity; otherwise it is a dialog with its own
        // agree button.
        if ("1".equals(pageType)) {
            tap(screen(AgreementDialogActivity.class), R.id.agreement_agree_tv);
        } else {
            tap(ShadowDialog.getLatestDialog(), R.id.layout_agreement_dialog_agree_tv);
        }
        // emitMsg "0" on the last login result confirms that the visitor login followed the
        // agreement.
        assertEquals("0", lastLogin().getString("emitMsg"));
    }

    /** The game is closed and started again; the stand-in keeps its accounts. */
    protected void restart() {
        // The game activity is torn down in lifecycle order. The bridge's evaluated list is
        // cleared so that callback counts after a restart start from zero, as the tests that count
        // onLoginResult expect.
        controller.pause().stop().destroy();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        startGame();
    }

    /** The script asks to switch account: the login screen the page switches pick opens. */
    protected <T extends Activity> T switchAccount(Class<T> cls) {
        // The same JSON the script sends through ccCallSdkOtherFunc, with an empty param.
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
        settle();
        return screen(cls);
    }

    /**
     * The most recent onLoginResult payload, parsed. With no result sent, all.get(-1) throws an
     * index error.
     */
    protected JSONObject lastLogin() throws Exception {
        List<String> all = callbacks("onLoginResult");
        return new JSONObject(all.get(all.size() - 1));
    }

    /** Opens the screens started since the last call and returns the one of this class. */
    protected <T extends Activity> T screen(Class<T> cls) {
        // The first screen of the class wins; screens of other classes are passed over.
        for (Activity a : openScreens()) {
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " opened");
    }

    /** The position of the server's login button of this type. */
    protected int button(String type) throws Exception {
        JSONArray buttons = server.data().getJSONArray("loginButtons");
        for (int i = 0; i < buttons.length(); i++) {
            if (type.equals(buttons.getJSONObject(i).getString("type"))) {
                return i;
            }
        }
        throw new AssertionError("no button " + type);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Looks a message up by key in the server's language table, so tests compare against the same
     * text the app shows.
     */
    protected String text(String key) throws Exception {
        return server.data().getJSONObject("language").getString(key);
    }

}
