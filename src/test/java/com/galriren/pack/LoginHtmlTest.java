/*
 * Tests sign-in, registration, password reset, logout and account deletion as driven from the html
 * screens. Each test calls the Answer bridge object of a screen's WebView with the JSON a page
 * would send, then settles and checks toasts, the preferences the SDK saved, the onLoginResult and
 * onLogoutResult callbacks and the server's request log. openDialog starts the game and opens the
 * login dialog, keeping the dialog and its bridge in fields for later steps. Calls that a page
 * makes to the server by itself are made here with post before the bridge call that follows them.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.ForgetPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.RegisterActivity;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/**
 * The login jobs on the html screens (pageType "1"): the test plays each page by calling the
 * Answer object the screen adds to its WebView, and makes the page's own server calls.
 */
public class LoginHtmlTest extends LoginTest {

    /**
     * Both fields are replaced on every reopenDialog, so a test must use them again only after the
     * reopen, never an older bridge.
     */
    private LoginDialogNewActivity dialog;
    private LoginDialogNewActivity.LoginJsInterface page;

    private void openDialog() throws Exception {
        startAndAgree("1", "1");
        reopenDialog();
    }

    private void reopenDialog() {
        dialog = switchAccount(LoginDialogNewActivity.class);
        page = page(dialog.webView);
        // Checks the dialog's WebView loaded /page/23 from the server, which shows the page's URL
        // came from the server's answer.
        assertEquals(server.url() + "/page/23", shadowOf(dialog.webView).getLastLoadedUrl());
    }

    private LoginActivity.JsBridge openFullScreen() {
        return page(switchAccount(LoginActivity.class).webView);
    }

    @Test
    public void visitorLoginFollowsTheAgreementPage() throws Exception {
        startAndAgree("1", "1");
        assertEquals(0, lastLogin().getInt("code"));
        // Exactly one visitor login request shows start-up signed in once after the agreement.
        assertEquals(1, count("/api/login/visitorLogin"));
    }

    @Test
    public void loginDialogPageSignsInOnceTheTermsAreTicked() throws Exception {
        openDialog();
        // Unticked ("2") terms must stop the login with a toast. The callback count of 1 is the
        // start-up sign-in alone.
        page.agreementCheck("{\"checked\":\"2\"}");
        page.newOpenIdLogin("{\"type\":\"5\"}");
        settle();
        assertEquals("please agree to the user agreement and privacy policy", toast());
        assertEquals(1, callbacks("onLoginResult").size());

        page.agreementCheck("{\"checked\":\"1\"}");
        page.newOpenIdLogin("{\"type\":\"5\"}");
        settle();
        assertEquals(2, callbacks("onLoginResult").size());
        // Both login attempts asked for the agreement check. The path is compared exactly as the
        // server logged it, doubled leading slash included.
        assertEquals(2, count("//api/sdk/agreementCheck"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void loginDialogLoadsItsPageWhenTheDeletionCheckFails() throws Exception {
        startAndAgree("1", "1");
        // Made offline before the reopen, so the deletion-time request throws; the URL check in
        // reopenDialog then shows the page still loads.
        offline("/api/Sdk/userTimeRemaining");
        reopenDialog();
    }

    @Test
    public void fullScreenPageSignsInAVisitor() throws Exception {
        startAndAgree("1", "0");
        LoginActivity.JsBridge login = openFullScreen();
        // The first getHtmlUrl request must carry htmlId 1; findFirst ignores later page requests.
        assertEquals("1", server.requests().stream().filter(r -> r.path.equals("/api/sdk/getHtmlUrl"))
                .findFirst().get().params.get("htmlId"));
        login.openidLogin("{\"target\":\"visitor\"}");
        settle();
        // Two callbacks: the start-up sign-in and this visitor sign-in.
        assertEquals(2, callbacks("onLoginResult").size());
        assertEquals(lastLogin().getString("userId"), UPreferences.getString(game, "USER_ID_KEY"));
    }

    @Test
    public void accountLoginOnThePageKeepsTheFreeLoginChoice() throws Exception {
        // The account is registered on the server before the game starts, so the page login has
        // one to find.
        post("/api/login/register", "ingameUsername", "alice01", "ingamePassword", "secret1", "confirmPassword", "secret1");
        openDialog();
        page.newIngameLogin("{\"ingameUsername\":\"alice01\",\"ingamePassword\":\"wrong\"}");
        settle();
        assertEquals(1, lastLogin().getInt("code"));
        assertEquals("wrong user name or password", toast());

        // Ticks free login for 7 days before the good login. 7 days is 604,800,000 ms, so the
        // stored expiry lies past now plus 6 days (518,400,000 ms), which leaves room for time
        // passing during the test.
        page.freeLoginBtn("{\"ischeck\":\"1\",\"daysnum\":\"7\"}");
        page.newIngameLogin("{\"ingameUsername\":\"alice01\",\"ingamePassword\":\"secret1\"}");
        settle();
        assertEquals(0, lastLogin().getInt("code"));
        assertEquals("10", UPreferences.getString(game, "USER_IDENTITY_KEY"));
        assertEquals("alice01", UPreferences.getString(game, "INGAME_USERNAME"));
        assertTrue(UPreferences.getLong(game, "TOKEN_FAILURE_TIME") > System.currentTimeMillis() + 6 * 86400000L);
    }

    @Test
    public void registerFromThePagesChecksThenSignsIn() throws Exception {
        post("/api/login/register", "ingameUsername", "alice01", "ingamePassword", "secret1", "confirmPassword", "secret1");
        openDialog();
        // Each row pairs the JSON the page submits with the toast it must bring: an empty form,
        // passwords that differ and a name already taken. None of them may sign in.
        String[][] cases = {{"{}", text("1001")},
                {"{\"ingameUsername\":\"carol01\",\"ingamePassword\":\"secret1\",\"confirmPassword\":\"secret2\"}", "the passwords differ"},
                {"{\"ingameUsername\":\"alice01\",\"ingamePassword\":\"secret1\",\"confirmPassword\":\"secret1\"}", "the user name alice01 is taken"}};
        for (String[] c : cases) {
            page.registerSubmit(c[0]);
            settle();
            assertEquals(c[1], toast());
        }
        page.registerSubmit("{\"ingameUsername\":\"carol01\",\"ingamePassword\":\"secret1\",\"confirmPassword\":\"secret1\"}");
        settle();
        // The valid registration signs in, adding a second callback to the start-up one.
        assertEquals(2, callbacks("onLoginResult").size());
        assertEquals("10", UPreferences.getString(game, "USER_IDENTITY_KEY"));

        reopenDialog();
        // The dialog's register button opens the full RegisterActivity, whose own bridge is
        // checked next.
        page.registerBtn();
        RegisterActivity register = screen(RegisterActivity.class);
        RegisterActivity.RegisterJsBridge form = page(register.webView);
        // A form with only a user name must be refused with a toast before any request.
        form.registerSubmit("{\"ingameUsername\":\"dave0001\"}");
        assertEquals(text("1101"), toast());
        form.registerSubmit("{\"ingameUsername\":\"dave0001\",\"ingamePassword\":\"secret1\",\"confirmPassword\":\"secret1\",\"email\":\"d@example.com\"}");
        settle();
        assertEquals(text("1111"), toast());
        assertTrue(register.isFinishing());
        // Logging in straight to the server proves the account the page created exists with that
        // password.
        assertEquals(200, post("/api/login/login", "ingameUsername", "dave0001", "ingamePassword", "secret1").getInt("code"));
    }

    @Test
    public void forgottenPasswordPageByEmailAndByPhone() throws Exception {
        // The account gets both an email and a phone, so each reset way below can find it; its
        // userId is kept to check the final login.
        String dave = post("/api/login/register", "ingameUsername", "dave0001", "ingamePassword", "secret1", "confirmPassword", "secret1",
                "email", "dave@example.com", "phone", "09012345678").getJSONObject("data").getString("userId");
        startAndAgree("1", "0");
        LoginActivity.JsBridge login = openFullScreen();
        // Each row is the check type, the field name, its value and the new password. The phone
        // row runs last, so its password is the one that must work at the end.
        String[][] ways = {{"1", "email", "dave@example.com", "secret2"}, {"2", "phone", "09012345678", "secret3"}};
        for (String[] way : ways) {
            // forgetBtn opens a new ForgetPwdActivity on every round, so the bridge is read from
            // the new screen each time.
            login.forgetBtn();
            ForgetPwdActivity screen = screen(ForgetPwdActivity.class);
            ForgetPwdActivity.ForgetPwdJsBridge forget = page(screen.webView);
            forget.changeCheckType("{\"type\":" + way[0] + "}");
            String who = "\"ingameUsername\":\"dave0001\",\"" + way[1] + "\":\"" + way[2] + "\"";
            forget.sendForgetCode("{" + who + "}");
            settle();
            // server.lastCode() is the code the server issued for the sendForgetCode just before,
            // as a user would type it.
            forget.editPwd("{" + who + ",\"code\":\"" + server.lastCode() + "\",\"ingamePassword\":\"" + way[3]
                    + "\",\"confirmPassword\":\"" + way[3] + "\"}");
            settle();
            assertTrue(way[1], screen.isFinishing());
        }
        login.login("{\"ingameUsername\":\"dave0001\",\"ingamePassword\":\"secret3\"}");
        settle();
        assertEquals(dave, lastLogin().getString("userId"));
        assertEquals(2, callbacks("onLoginResult").size());
    }

    @Test
    public void googleTwitterAndHuaweiOnThePages() throws Exception {
        startAndAgree("1", "0");
        LoginActivity.JsBridge login = openFullScreen();
        login.huaweiLogin(); // as the code has it: agreed, then nothing
        login.openidLogin("{\"target\":\"twitter\"}"); // not signed in to Twitter
        settle();
        // Only the start-up sign-in has called back, so neither the Huawei call nor the Twitter
        // call without a session signed anyone in.
        assertEquals(1, callbacks("onLoginResult").size());
        // With a session set, the Twitter client hands back user 4242, and that uid must be the
        // last request's parameter.
        TwitterAuthClient.setSignedInSession(new TwitterSession(4242L, "tw_user"));
        login.openidLogin("{\"target\":\"twitter\"}");
        settle();
        assertEquals("twitter", UPreferences.getString(game, "OPEN_ID_LOGIN_TYPE"));
        assertEquals("4242", server.requests().get(server.requests().size() - 1).params.get("uid"));
        assertEquals(2, callbacks("onLoginResult").size());

        // A fresh login screen is opened, so its bridge replaces the earlier one.
        LoginActivity screen = switchAccount(LoginActivity.class);
        login = page(screen.webView);
        login.googleLogin("{}");
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled sign-in result must leave the callback count at 2.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null); // no Google account here
        settle();
        assertEquals(2, callbacks("onLoginResult").size());
        login.googleLogin("{}");
        // Builds a signed-in account and returns it under the googleSignInAccount extra with
        // RESULT_OK; the last request must then be a google login and a third callback follows.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1001", null, "pat@example.com", "Pat", null, null,
                null, 0L, "g-1001", new HashSet<>());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        settle();
        assertEquals("google", server.requests().get(server.requests().size() - 1).params.get("target"));
        assertEquals(3, callbacks("onLoginResult").size());
    }

    @Test
    public void accountDeletionPageAndItsUndo() throws Exception {
        openDialog();
        String userId = lastLogin().getString("userId");
        page.cancellationBtn();
        settle();
        Dialog logoff = ShadowDialog.getLatestDialog();
        android.webkit.WebView logoffPage = logoff.findViewById(R.id.logoff_webview);
        // The deletion dialog's own WebView must load /page/26 from the server.
        assertEquals(server.url() + "/page/26", shadowOf(logoffPage).getLastLoadedUrl());
        LoginDialogNewActivity.CancelDialogJsInterface confirm = page(logoffPage);
        // The page makes this deletion request itself, before it reports success to the bridge.
        post("/api/sdk/cancellationUser", "userId", userId); // the page's own call
        confirm.cancellationSuccess();
        settle();
        assertEquals(1, callbacks("onLogoutResult").size());
        // The success signs the user out: one logout callback, an empty stored token and a
        // finishing login dialog.
        assertEquals("", UPreferences.getString(game, "TOKEN"));
        assertTrue(dialog.isFinishing());

        reopenDialog();
        page.newOpenIdLogin("{\"type\":\"5\"}");
        settle();
        // While the deletion is pending, the login is refused with a toast and no new callback.
        assertEquals(text("2309"), toast()); // no sign-in while the deletion is pending
        assertEquals(1, callbacks("onLoginResult").size());
        page.cancellationBtn();
        settle();
        logoffPage = ShadowDialog.getLatestDialog().findViewById(R.id.logoff_webview);
        // With a deletion pending, the same button loads /page/27 instead of /page/26.
        assertEquals(server.url() + "/page/27", shadowOf(logoffPage).getLastLoadedUrl());
        // The undo request is made as the page would, and its answer's token is passed to the
        // bridge; the user must be signed back in with that token stored.
        String token = post("/api/sdk/cancelCancellationUser", "userId", userId).getJSONObject("data").getString("token");
        confirm = page(logoffPage);
        confirm.closeCoolingoffperiod(new JSONObject().put("token", token).toString());
        settle();
        assertEquals(userId, lastLogin().getString("userId"));
        assertEquals(token, UPreferences.getString(game, "TOKEN"));
    }

    @Test
    public void logoutOnTheDialogPage() throws Exception {
        openDialog();
        page.newLogout();
        settle();
        assertEquals(1, callbacks("onLogoutResult").size());
        assertEquals("", UPreferences.getString(game, "USER_ID_KEY"));
        // htmlId 23 has been asked for twice by now, so the logout leads to another fetch of the
        // dialog page besides the one at opening.
        assertEquals(2, server.requests().stream().filter(r -> "23".equals(r.params.get("htmlId"))).count());
        page.newOpenIdLogin("{\"type\":\"5\"}");
        settle();
        // After the logout the same page can sign in again, adding a second login callback.
        assertEquals(2, callbacks("onLoginResult").size());
    }
}
