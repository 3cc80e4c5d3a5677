/*
 * Drives each of the game script's JPSDKProxy calls, from a fresh game start to the result the SDK
 * gives back. Results are checked through the recorded callbacks, the server's requests, started
 * screens, Firebase's logged events and the clipboard. Most tests first accept the agreement
 * dialog shown at start, which logs the visitor in. A bare started() call then empties the queue
 * of started screens, so later checks see only what the call under test opened. ROLE is the role
 * body shared by the ccSubmitData tests.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** The game script's calls (JPSDKProxy.cc*), each from the start of the game to its result. */
public class ScriptCallsTest extends GameTest {

    /**
     * Role fields without stateTag: tests append stateTag and action fields, and one removes
     * vipLevel to make the data incomplete.
     */
    private static final String ROLE = "\"roleId\":\"r7\",\"roleName\":\"Aki\",\"roleLevel\":\"12\","
            + "\"serverId\":\"s2\",\"serverName\":\"Two\",\"vipLevel\":\"1\",\"showSubmitLog\":false";

    @Test
    public void switchesFollowTheServerAndThePlayer() throws Exception {
        // With contactSwitch on, "contact" reads "1", "agreeProtocol" reads "-1" before any
        // answer, and an unknown key reads "0".
        server.set("init.contactSwitch", "1");
        startGame();
        assertEquals("1", JPSDKProxy.ccGetSdkOtherInfo("contact"));
        assertEquals("-1", JPSDKProxy.ccGetSdkOtherInfo("agreeProtocol"));
        assertEquals("0", JPSDKProxy.ccGetSdkOtherInfo("somethingElse"));

        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        assertEquals("0", JPSDKProxy.ccGetSdkOtherInfo("agreeProtocol"));
        // the player took the profile award earlier; the switches come with the role's start
        post("/api/login/editUserInfo", "userId", userId(), "nickname", "Aki");
        // stateTag 5 starts the role; after it, cmpUserInfo reads "1" and Quest reads "0".
        JPSDKProxy.ccSubmitData("{" + ROLE + ",\"stateTag\":5}");
        settle();
        assertEquals("1", JPSDKProxy.ccGetSdkOtherInfo("cmpUserInfo"));
        assertEquals("0", JPSDKProxy.ccGetSdkOtherInfo("Quest"));
    }

    @Test
    public void loginWaitsForTheAgreementThenAnswersTheScript() throws Exception {
        startGame();
        // Before the agreement is accepted, a login gets no answer, makes no visitor login and
        // opens no second dialog.
        JPSDKProxy.ccLogin("{}");
        settle();
        assertTrue(callbacks("onLoginResult").isEmpty());
        assertEquals(0, count("/api/login/visitorLogin"));
        assertEquals(1, agreementDialogs().size()); // only the one from the start

        // Accepting answers the pending login with code 0, the user id and emitMsg "1". An
        // agreement accepted with no ccLogin waiting gives emitMsg "0", as
        // logoutKeepsTheAccountForTheNextLogin shows.
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        JSONObject result = new JSONObject(callbacks("onLoginResult").get(0));
        assertEquals(0, result.getInt("code"));
        assertEquals(userId(), result.getString("userId"));
        assertEquals("1", result.getString("emitMsg"));
    }

    @Test
    public void loginAfterARefusalShowsTheAgreementAgain() {
        startGame();
        // Refusing closes the dialog. A later login shows it again and still gets no answer.
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_disagree_tv);
        assertTrue(agreementDialogs().isEmpty());

        JPSDKProxy.ccLogin("{}");
        settle();
        assertEquals(1, agreementDialogs().size());
        assertTrue(callbacks("onLoginResult").isEmpty());
    }

    @Test
    public void logoutKeepsTheAccountForTheNextLogin() throws Exception {
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        JSONObject first = new JSONObject(callbacks("onLoginResult").get(0));
        assertEquals("0", first.getString("emitMsg"));

        JPSDKProxy.ccLogout("{}");
        settle();
        assertEquals(0, new JSONObject(callbacks("onLogoutResult").get(0)).getInt("code"));

        // The request count before logging in again. It must not change, and the same token comes
        // back.
        int asked = server.requests().size();
        JPSDKProxy.ccLogin("{}");
        settle();
        JSONObject again = new JSONObject(callbacks("onLoginResult").get(1));
        assertEquals(first.getString("token"), again.getString("token"));
        assertEquals("1", again.getString("emitMsg"));
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void loginAfterAnSdkLogoutOpensTheLoginScreen() {
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        // Empties the started-screen queue so that only the screens opened afterwards count.
        started();
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
        settle();
        Activity login = openScreens().get(0);
        layout(login.findViewById(R.id.j_ldn_recycler));
        login.findViewById(R.id.layout_logout_root_rl).performClick();
        settle();
        assertEquals(1, callbacks("onLogoutResult").size());

        // After an SDK logout, ccLogin starts the login screen and sends no new onLoginResult.
        JPSDKProxy.ccLogin("{}");
        settle();
        assertEquals(List.of("JavaLoginDialogNewActivity"), started());
        assertEquals(1, callbacks("onLoginResult").size());
    }

    @Test
    public void failedLoginSendsTheLoginScreenAgain() throws Exception {
        // screenType "0" makes the login screen the full JavaLoginActivity, as the last check
        // shows.
        server.set("init.screenType", "0");
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        started();
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
        settle();
        Activity login = openScreens().get(0);
        ((EditText) login.findViewById(R.id.j_login_id_edt)).setText("nobody");
        ((EditText) login.findViewById(R.id.j_login_pwd_edt)).setText("wrong");
        login.findViewById(R.id.j_login_login_btn).performClick();
        settle();
        // Wrong credentials answer the script with code 1 as the second onLoginResult.
        assertEquals(1, new JSONObject(callbacks("onLoginResult").get(1)).getInt("code"));

        JPSDKProxy.ccLogin("{}");
        settle();
        // The next ccLogin sends the login screen again without answering yet.
        assertEquals(List.of("JavaLoginActivity"), started());
        assertEquals(2, callbacks("onLoginResult").size());
    }

    @Test
    public void agreementRequestIsAnsweredOncePerRequest() {
        startGame();
        // The dialog from the start is kept so it can be tapped after the requested ones.
        Dialog atStart = agreementDialogs().get(0);
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"agreeProtocol\",\"param\":\"\"}");
        settle();
        tap(latestAgreementDialog(), R.id.layout_agreement_dialog_disagree_tv);
        // Disagreeing answers "1" and agreeing answers "0", one answer per request.
        assertEquals(List.of("1"), callbacks("onAgreeProtocol"));

        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"agreeProtocol\",\"param\":\"\"}");
        settle();
        tap(latestAgreementDialog(), R.id.layout_agreement_dialog_agree_tv);
        assertEquals(List.of("1", "0"), callbacks("onAgreeProtocol"));

        tap(atStart, R.id.layout_agreement_dialog_agree_tv); // nobody asked this time
        assertEquals(List.of("1", "0"), callbacks("onAgreeProtocol"));
        assertEquals("0", JPSDKProxy.ccGetSdkOtherInfo("agreeProtocol"));
    }

    @Test
    public void flagsOpenTheirScreens() {
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        started();
        // contact, gift and survey each start one screen; noSuchFlag starts nothing.
        for (String flag : new String[]{"contact", "gift", "survey", "noSuchFlag"}) {
            JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"" + flag + "\",\"param\":\"\"}");
        }
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"survey\"}"); // no param: nothing runs
        // Text that is not JSON starts nothing and throws nothing.
        JPSDKProxy.ccCallSdkOtherFunc("not json");
        settle();
        // a visitor's gift is the bind dialog
        assertEquals(List.of("JavaServiceActivity", "JavaBindDialogNewActivity", "JavaQuestActivity"), started());
    }

    @Test
    public void rolesAndServersReachTheRewardList() throws Exception {
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        started();
        // The ownRoleSvr param holds roleCnt and role1 to roleN, each a JSON string with serverId
        // and serverName.
        JSONObject param = new JSONObject().put("roleCnt", 2)
                .put("role1", new JSONObject().put("serverId", "s1").put("serverName", "One").toString())
                .put("role2", new JSONObject().put("serverId", "s2").put("serverName", "Two").toString());
        JPSDKProxy.ccCallSdkOtherFunc(new JSONObject().put("flag", "ownRoleSvr").put("param", param.toString()).toString());
        settle();

        // The account centre is opened through the float button in the game's window.
        game.getWindow().getDecorView().findViewById(R.id.fm_float_img).performClick();
        settle();
        Activity centre = openScreens().get(0);
        RecyclerView menu = centre.findViewById(R.id.j_personal_recycler);
        layout(menu);
        // The RecyclerView is laid out first so that position 9, the tenth entry, has a view
        // holder to click.
        menu.findViewHolderForAdapterPosition(9).itemView.performClick(); // the rewards button (type 10)
        settle();
        // Each role becomes an entry with the server id in getAccount and the server name in
        // getPassword. For example, role2 gives "s2" and "Two".
        assertEquals(2, GameConfig.roleServerList.size());
        assertEquals("s2", GameConfig.roleServerList.get(1).getAccount());
        assertEquals("Two", GameConfig.roleServerList.get(1).getPassword());
        assertEquals(List.of("JavaRewardActivity"), started());
    }

    @Test
    public void roleDataGoesToAnalyticsAndStartsTheRole() throws Exception {
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        // stateTag 0 with level_up logs a Firebase event whose actionValue fields arrive as
        // strings (12 becomes "12"). It sends userBehavior with the role and user in details,
        // calls gameStart, and saves the server id.
        JPSDKProxy.ccSubmitData("{" + ROLE + ",\"stateTag\":0,\"actionKey\":\"level_up\",\"actionValue\":{\"level\":12}}");
        settle();

        Pair<String, Bundle> event = FirebaseAnalytics.getLoggedEvents().get(0);
        assertEquals("level_up", event.first);
        assertEquals("12", event.second.getString("level"));
        SdkServer.Request behaviour = last("/api/sdk/userBehavior");
        assertEquals("level_up", behaviour.params.get("behaviorType"));
        JSONObject details = new JSONObject(behaviour.params.get("details"));
        assertEquals("r7", details.getString("roleid"));
        assertEquals(userId(), details.getString("userId"));
        SdkServer.Request start = last("/api/login/gameStart");
        assertEquals("s2", start.params.get("serverId"));
        assertEquals("r7", start.params.get("roleId"));
        assertEquals("s2", UPreferences.getString(game, "SERVER_ID_KEY", ""));
    }

    @Test
    public void purchaseEventsCarryTheRevenueFields() throws Exception {
        startGame();
        // A purchase maps Value and Currency to Firebase's VALUE and CURRENCY, leaves other keys
        // such as extra out, and sends ID as itemCode. stateTag 4 makes no gameStart.
        JPSDKProxy.ccSubmitData("{" + ROLE + ",\"stateTag\":4,\"actionKey\":\"purchase\",\"actionValue\":"
                + "{\"Value\":480,\"Currency\":\"JPY\",\"ID\":\"gem_480\",\"OrderId\":\"o-1\",\"extra\":\"x\"}}");
        settle();
        Bundle params = FirebaseAnalytics.getLoggedEvents().get(0).second;
        assertEquals("JPY", params.getString(FirebaseAnalytics.Param.CURRENCY));
        assertEquals(480, params.getInt(FirebaseAnalytics.Param.VALUE));
        assertFalse(params.containsKey("extra"));
        assertEquals("gem_480", new JSONObject(last("/api/sdk/userBehavior").params.get("details")).getString("itemCode"));
        assertEquals(0, count("/api/login/gameStart"));
    }

    @Test
    public void roleDataWithoutARequiredFieldReportsNothing() {
        startGame();
        // With vipLevel missing, the role data is incomplete: nothing is logged or sent, and no
        // role is started.
        JPSDKProxy.ccSubmitData("{" + ROLE.replace("\"vipLevel\":\"1\",", "") + ",\"stateTag\":0,\"actionKey\":\"login\"}");
        settle();
        assertTrue(FirebaseAnalytics.getLoggedEvents().isEmpty());
        assertEquals(0, count("/api/sdk/userBehavior"));
        assertEquals(0, count("/api/login/gameStart"));
    }

    @Test
    public void phoneInfoCarriesTheDeviceValues() throws Exception {
        startGame();
        tap(agreementDialogs().get(0), R.id.layout_agreement_dialog_agree_tv);
        // resolution is width x height in pixels, for example "320x470". deviceId matches the one
        // visitorLogin sent and is repeated as imei.
        JPSDKProxy.ccLoadPhoneInfo("");
        settle();
        JSONObject info = new JSONObject(callbacks("onPhoneInfoResult").get(0));
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, info.getString("resolution"));
        assertEquals(screen.density, info.getDouble("density"), 0.001);
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        assertEquals(last("/api/login/visitorLogin").params.get("deviceId"), info.getString("deviceId"));
        assertEquals(info.getString("deviceId"), info.getString("imei"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        startGame();
        JPSDKProxy.ccCopyToClipboard("invite-7Q2");
        settle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-7Q2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void exitGameAnswersTheScript() throws Exception {
        startGame();
        JPSDKProxy.ccExitGame("{}");
        settle();
        // The exit result is read under the callback name onEixtResult, as it stands.
        assertEquals(0, new JSONObject(callbacks("onEixtResult").get(0)).getInt("code"));
    }

    @Test
    public void unsupportedCallsDoNothing() {
        startGame();
        // From the start, these two storage keys mark the back and account-centre features as
        // unsupported.
        assertEquals("false", Cocos2dxLocalStorage.getItem("support_back"));
        assertEquals("false", Cocos2dxLocalStorage.getItem("support_account_center"));
        started();
        // The number of script evaluations so far. None of the calls below may add to it.
        int sent = org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated.size();
        JPSDKProxy.ccShowAccountCenter("{}");
        JPSDKProxy.ccOnBackPressed();
        JPSDKProxy.ccGameShare("{}");
        JPSDKProxy.ccSetPayCbUrl("https://game.example/pay");
        // a share result when no share was made
        shadowOf(game).callOnActivityResult(2000, Activity.RESULT_OK, null);
        settle();
        assertTrue(started().isEmpty());
        assertEquals(sent, org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated.size());
    }

    @Test
    public void screensFollowTheServersPageAndScreenTypes() {
        // Each row gives the server's pageType and screenType, the screens started at start-up in
        // order, and the login screen that switchAccount opens.
        String[][] cases = {
                // pageType, screenType, start-up screens, login screen
                {"0", "1", "[JavaNoticeDialogActivity]", "JavaLoginDialogNewActivity"},
                {"0", "0", "[JavaNoticeActivity]", "JavaLoginActivity"},
                {"1", "1", "[NoticeDialogActivity, AgreementDialogActivity]", "LoginDialogNewActivity"},
                {"1", "0", "[NoticeActivity, AgreementDialogActivity]", "LoginActivity"},
        };
        for (String[] c : cases) {
            server.set("init.pageType", c[0]).set("init.screenType", c[1]);
            startGame();
            assertEquals(c[2], started().toString());
            JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
            settle();
            assertEquals(List.of(c[3]), started());
            // The game screen is taken down before the next case starts a new one.
            controller.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Agreement dialogs on show, oldest first. */
    private List<Dialog> agreementDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps only dialogs that have the agree button and are still showing, so dismissed
            // ones drop out.
            if (d.isShowing() && d.findViewById(R.id.layout_agreement_dialog_agree_tv) != null) {
                out.add(d);
            }
        }
        return out;
    }

    private Dialog latestAgreementDialog() {
        List<Dialog> shown = agreementDialogs();
        // Fails with an exception when no agreement dialog is showing.
        return shown.get(shown.size() - 1);
    }

    /** Simple names of the screens started since the last call, without opening them. */
    private List<String> started() {
        List<String> out = new ArrayList<>();
        Intent intent;
        // Robolectric hands back started intents newest first, so each name goes to the front of
        // the list to keep start order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The text after the last dot gives the simple name: "com.x.JavaQuestActivity" gives
            // "JavaQuestActivity", and a name with no dot stays whole, since -1 + 1 is 0.
            String name = intent.getComponent().getClassName();
            out.add(0, name.substring(name.lastIndexOf('.') + 1));
        }
        return out;
    }

    private String userId() {
        // Empty when no user id is saved.
        return UPreferences.getString(game, "USER_ID_KEY", "");
    }

}
