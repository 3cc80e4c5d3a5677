package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.AgreementDialogActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The login jobs' shared steps: start the game with the page switches, agree to the agreement
 * (the visitor login follows), reach the login screens, play a page through its Answer bridge.
 */
public abstract class LoginTest extends GameTest {

    @Before
    public void noNotices() {
        server.set("init.noticeSwitch", "1"); // the start-up notice is another step's job
    }

    /** Starts with pageType ("1" html) and screenType ("1" dialog), agrees; the visitor login follows. */
    protected void startAndAgree(String pageType, String screenType) throws Exception {
        server.set("init.pageType", pageType).set("init.screenType", screenType);
        startGame();
        if ("1".equals(pageType)) {
            tap(screen(AgreementDialogActivity.class), R.id.agreement_agree_tv);
        } else {
            tap(ShadowDialog.getLatestDialog(), R.id.layout_agreement_dialog_agree_tv);
        }
        assertEquals("0", lastLogin().getString("emitMsg"));
    }

    /** The game is closed and started again; the stand-in keeps its accounts. */
    protected void restart() {
        controller.pause().stop().destroy();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        startGame();
    }

    /** The script asks to switch account: the login screen the page switches pick opens. */
    protected <T extends Activity> T switchAccount(Class<T> cls) {
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
        settle();
        return screen(cls);
    }

    protected JSONObject lastLogin() throws Exception {
        List<String> all = callbacks("onLoginResult");
        return new JSONObject(all.get(all.size() - 1));
    }

    /** Opens the screens started since the last call and returns the one of this class. */
    protected <T extends Activity> T screen(Class<T> cls) {
        for (Activity a : openScreens()) {
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " opened");
    }

    /** The object a page's script calls as Answer. */
    @SuppressWarnings("unchecked")
    protected <T> T page(WebView view) {
        Object answer = shadowOf(view).getJavascriptInterface("Answer");
        assertNotNull("no Answer bridge", answer);
        return (T) answer;
    }

    protected void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    /** The row at this position, laid out as Android would lay the list out. */
    protected View row(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    protected String text(String key) throws Exception {
        return server.data().getJSONObject("language").getString(key);
    }

    /** A call to the stand-in made directly, as a page's own script (or another device) would. */
    protected JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        try (Response r = OkHttpUtils.getClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    protected long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }
}
