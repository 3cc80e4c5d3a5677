/*
 * Drives the native login screens (pageType "0") through whole sign-in journeys and checks three
 * things: the login results the script receives, the values stored in UPreferences, and how often
 * the server saw each request. Most tests begin with openDialog. It agrees to the agreement, lets
 * the visitor login run, then asks to switch account so the login dialog opens, and that dialog is
 * kept in the dialog field. tapButton finds a login button's row by its position in the server's
 * loginButtons list. accountDialog taps button type "10" to reach the account dialog, reopening
 * the login dialog first if an earlier step closed it.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.javaActivity.JavaForgetPwdActivity;
import com.galriren.ingamelibrary.javaActivity.JavaIngameLoginDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRegisterActivity;
import com.galriren.ingamelibrary.util.LoginHistoryUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/** The login jobs on the native screens (pageType "0"), from the game's start. */
public class LoginNativeTest extends LoginTest {

    /**
     * The login dialog that tapButton and accountDialog act on. Tests replace it whenever a step
     * has finished it, since a finishing activity no longer takes taps.
     */
    private JavaLoginDialogNewActivity dialog;

    /** Agreed and signed in as a visitor; the script asks to switch account: the login dialog. */
    private void openDialog() throws Exception {
        // Screen type "1" is the dialog form, so switching account opens
        // JavaLoginDialogNewActivity rather than the full-screen JavaLoginActivity.
        startAndAgree("0", "1");
        dialog = switchAccount(JavaLoginDialogNewActivity.class);
    }

    /**
     * Taps the row of the login button of this type. The row index is the button's position in the
     * server's loginButtons list, so the list and the adapter must keep the same order. The
     * outcome is read only after settle.
     */
    private void tapButton(String type) throws Exception {
        RecyclerView list = dialog.findViewById(R.id.j_ldn_recycler);
        row(list, button(type)).findViewById(R.id.item_lbn_root_ll).performClick();
        settle();
    }

    /**
     * Opens the user name and password dialog through button type "10". When an earlier sign-in
     * has already finished the login dialog, the dialog is opened again first, so repeated calls
     * in one test each get a fresh account dialog.
     */
    private JavaIngameLoginDialogActivity accountDialog() throws Exception {
        if (dialog.isFinishing()) {
            dialog = switchAccount(JavaLoginDialogNewActivity.class);
        }
        tapButton("10");
        // Tapping the account button closes the login dialog as it opens the account one.
        assertTrue(dialog.isFinishing());
        return screen(JavaIngameLoginDialogActivity.class);
    }

    /**
     * Fills the account dialog's user name and password, then taps its login button.
     */
    private void signIn(JavaIngameLoginDialogActivity a, String name, String password) {
        type(a, R.id.j_ild_id_edt, name);
        type(a, R.id.j_ild_pwd_edt, password);
        tap(a, R.id.j_ild_login_btn);
    }

    /**
     * After agreeing, exactly one visitor login is sent. It succeeds with code 0, and its userId
     * is what USER_ID_KEY holds.
     */
    @Test
    public void visitorLoginFollowsTheAgreement() throws Exception {
        startAndAgree("0", "1");
        JSONObject login = lastLogin();
        assertEquals(0, login.getInt("code"));
        assertEquals(1, count("/api/login/visitorLogin"));
        assertEquals(login.getString("userId"), UPreferences.getString(game, "USER_ID_KEY"));
    }

    @Test
    public void storedUserIsCheckedForDeletionBeforeAVisitorLogin() throws Exception {
        // A user made from another device is put into deletion, then stored as this device's user
        // with AGREEMENT_KEY set to "0", before the game starts.
        String pending = post("/api/login/visitorLogin", "deviceId", "other").getJSONObject("data").getString("userId");
        post("/api/sdk/cancellationUser", "userId", pending);
        UPreferences.putString(RuntimeEnvironment.getApplication(), "AGREEMENT_KEY", "0");
        UPreferences.putString(RuntimeEnvironment.getApplication(), "USER_ID_KEY", pending);
        startGame();
        // At start the stored user's remaining time is asked for once. Because its deletion is
        // pending, no visitor login is made and no login result reaches the script.
        assertEquals(1, count("/api/Sdk/userTimeRemaining"));
        assertEquals(1, count("/api/login/visitorLogin")); // only the other device's
        assertTrue(callbacks("onLoginResult").isEmpty());
        screen(JavaLoginDialogNewActivity.class); // the login dialog opens instead

        // The deletion is undone and made again with a cancellation duration of zero, so the
        // stored user is deleted at once rather than left pending.
        post("/api/sdk/cancelCancellationUser", "userId", pending);
        server.set("init.cancellationDuration", "0");
        post("/api/sdk/cancellationUser", "userId", pending); // deleted at once
        // After the restart a second visitor login is made, and it gives a user other than the
        // deleted one.
        restart();
        assertEquals(2, count("/api/login/visitorLogin"));
        assertNotEquals(pending, lastLogin().getString("userId"));
    }

    /**
     * With the visitor login endpoint offline, agreeing still sends a login result, but with code
     * 1 instead of 0.
     */
    @Test
    public void visitorLoginWithoutNetworkIsReportedAsFailed() throws Exception {
        startGame();
        offline("/api/login/visitorLogin");
        tap(ShadowDialog.getLatestDialog(), R.id.layout_agreement_dialog_agree_tv);
        assertEquals(1, lastLogin().getInt("code"));
    }

    /**
     * A restart signs in with the cached token instead of a new visitor login. The token is
     * unchanged, emitMsg is "0" again and the visitor login count stays at 1.
     */
    @Test
    public void cachedTokenSignsInAtTheNextStart() throws Exception {
        startAndAgree("0", "1");
        String token = lastLogin().getString("token");
        restart();
        assertEquals(token, lastLogin().getString("token"));
        assertEquals("0", lastLogin().getString("emitMsg"));
        assertEquals(1, count("/api/login/visitorLogin"));
    }

    /**
     * Checking j_ild_7_cbx before an account sign-in stores a TOKEN_FAILURE_TIME. Restarts before
     * that time sign in from the token alone, and restarts after it fall back to the agreement and
     * a visitor login.
     */
    @Test
    public void freeLoginHoldsUntilItsTime() throws Exception {
        post("/api/login/register", "ingameUsername", "alice01", "ingamePassword", "secret1", "confirmPassword", "secret1");
        openDialog();
        JavaIngameLoginDialogActivity account = accountDialog();
        assertEquals(View.VISIBLE, account.findViewById(R.id.j_ild_7_cbx).getVisibility());
        account.<android.widget.CheckBox>findViewById(R.id.j_ild_7_cbx).setChecked(true);
        signIn(account, "alice01", "secret1");
        long until = UPreferences.getLong(game, "TOKEN_FAILURE_TIME");
        // 86400000 ms is one day, so the stored time lies more than 6 × 86400000 = 518400000 ms
        // from now.
        assertTrue(until > System.currentTimeMillis() + 6 * 86400000L);

        // Before the time passes, the restart signs in by itself, giving one login result.
        restart();
        assertEquals(1, callbacks("onLoginResult").size());
        UPreferences.putLong(game, "TOKEN_FAILURE_TIME", System.currentTimeMillis() - 1); // the days have passed
        // Once the time has passed, the start clears TOKEN, sends no result and shows the
        // agreement again. Agreeing then makes the second visitor login.
        restart();
        assertTrue(callbacks("onLoginResult").isEmpty());
        assertEquals("", UPreferences.getString(game, "TOKEN"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the agreement opened again
        tap(ShadowDialog.getLatestDialog(), R.id.layout_agreement_dialog_agree_tv);
        assertEquals(1, callbacks("onLoginResult").size());
        assertEquals(2, count("/api/login/visitorLogin"));
    }

    /**
     * The dialog shows the server's login buttons plus a logout footer and the current identity,
     * with button labels taken from the server data.
     */
    @Test
    public void loginDialogListsTheServerButtons() throws Exception {
        openDialog();
        RecyclerView list = dialog.findViewById(R.id.j_ldn_recycler);
        // Six rows means five buttons and the logout footer.
        assertEquals(6, list.getAdapter().getItemCount()); // five buttons and the logout footer
        assertEquals("Guest", ((TextView) dialog.findViewById(R.id.j_ldn_identity_tv)).getText().toString());
        assertEquals("Twitter", ((TextView) row(list, button("3")).findViewById(R.id.item_lbn_name_tv)).getText().toString());
        // Type "5" while signed in as a guest shows the 1009 text with its N replaced by "Guest".
        tapButton("5");
        assertEquals(text("1009").replace("N", "Guest"), toast());

        // Without a Twitter session, type "3" shows the tips23 toast. Once a session is set, the
        // same tap signs in as a different user, stores identity "3" and closes the dialog.
        tapButton("3");
        assertEquals(text("tips23"), toast());
        TwitterAuthClient.setSignedInSession(new TwitterSession(4242L, "tw_user"));
        // The visitor's id is read before the second tap so the change of user can be checked.
        String visitor = lastLogin().getString("userId");
        tapButton("3");
        assertNotEquals(visitor, lastLogin().getString("userId"));
        assertEquals("3", UPreferences.getString(game, "USER_IDENTITY_KEY"));
        assertTrue(dialog.isFinishing());
    }

    /**
     * Even when the remaining-time request fails, the dialog still lists all six rows.
     */
    @Test
    public void loginDialogListsItsButtonsWhenTheDeletionCheckFails() throws Exception {
        startAndAgree("0", "1");
        offline("/api/Sdk/userTimeRemaining");
        dialog = switchAccount(JavaLoginDialogNewActivity.class);
        assertEquals(6, ((RecyclerView) dialog.findViewById(R.id.j_ldn_recycler)).getAdapter().getItemCount());
    }

    /**
     * Screen type "0" opens the full-screen login, which lists five rows and no footer.
     * Registering shows the 1111 toast and closes the register screen. Signing in with the new
     * account then reports the same userId a direct login gives and stores INGAME_USERNAME.
     */
    @Test
    public void fullScreenLoginRegistersAndSignsIn() throws Exception {
        startAndAgree("0", "0");
        JavaLoginActivity login = switchAccount(JavaLoginActivity.class);
        assertEquals(5, login.<RecyclerView>findViewById(R.id.j_login_recyclerview).getAdapter().getItemCount());
        tap(login, R.id.j_login_register_tv);
        JavaRegisterActivity register = screen(JavaRegisterActivity.class);
        type(register, R.id.j_register_id_edt, "erin0001");
        type(register, R.id.j_register_pwd_edt, "secret1");
        type(register, R.id.j_register_confirm_pwd_edt, "secret1");
        type(register, R.id.j_register_email_edt, "erin@example.com");
        tap(register, R.id.j_register_confirm_btn);
        assertEquals(text("1111"), toast());
        assertTrue(register.isFinishing());

        type(login, R.id.j_login_id_edt, "erin0001");
        type(login, R.id.j_login_pwd_edt, "secret1");
        tap(login, R.id.j_login_login_btn);
        // A direct login request for the same account gives the userId that the screen's sign-in
        // must have reported.
        assertEquals(post("/api/login/login", "ingameUsername", "erin0001", "ingamePassword", "secret1")
                .getJSONObject("data").getString("userId"), lastLogin().getString("userId"));
        assertEquals("erin0001", UPreferences.getString(game, "INGAME_USERNAME"));
        assertTrue(login.isFinishing());
    }

    /**
     * Two accounts sign in one after the other. The account dialog then fills in the latest one,
     * and its history popup lists both.
     */
    @Test
    public void accountLoginKeepsAHistoryWithDelete() throws Exception {
        post("/api/login/register", "ingameUsername", "alice01", "ingamePassword", "secret1", "confirmPassword", "secret1");
        post("/api/login/register", "ingameUsername", "bob00001", "ingamePassword", "secret2", "confirmPassword", "secret2");
        openDialog();
        signIn(accountDialog(), "alice01", "secret1");
        assertEquals("10", UPreferences.getString(game, "USER_IDENTITY_KEY"));
        signIn(accountDialog(), "bob00001", "secret2");
        String bob = lastLogin().getString("userId");

        JavaIngameLoginDialogActivity account = accountDialog();
        EditText id = account.findViewById(R.id.j_ild_id_edt);
        assertEquals("bob00001", id.getText().toString()); // the latest account first
        // The history popup opens when the user name field gains focus, so the focus listener is
        // called directly.
        id.getOnFocusChangeListener().onFocusChange(id, true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView history = popup.getContentView().findViewById(R.id.layout_select_server_recycler);
        assertEquals(2, history.getAdapter().getItemCount());
        // Deleting row 1 asks for confirmation. After the positive button, both the popup list and
        // the stored history shrink to one entry.
        row(history, 1).findViewById(R.id.item_lh_close_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(1, LoginHistoryUtil.getHistory(game).length());
        // Picking the row that is left fills it in, and signing in gives bob's userId, showing
        // that the latest account was the one kept.
        row(history, 0).findViewById(R.id.item_lh_root_rl).performClick();
        tap(account, R.id.j_ild_login_btn);
        assertEquals(bob, lastLogin().getString("userId"));
    }

    /**
     * Each case fills the three register fields and checks the toast. Empty fields give 1100, a
     * three-letter password gives 1105, unequal passwords give 1107, and a taken name gives the
     * server's own message.
     */
    @Test
    public void registerChecksEachFieldThenSignsIn() throws Exception {
        post("/api/login/register", "ingameUsername", "alice01", "ingamePassword", "secret1", "confirmPassword", "secret1");
        openDialog();
        JavaIngameLoginDialogActivity account = accountDialog();
        tap(account, R.id.j_ild_register_tv);
        String[][] cases = {{"", "", "", "1100"}, {"carol01", "abc", "abc", "1105"},
                {"carol01", "secret1", "secret2", "1107"}, {"alice01", "secret1", "secret1", null}};
        for (String[] c : cases) {
            type(account, R.id.j_ild_register_id_edt, c[0]);
            type(account, R.id.j_ild_register_pwd_edt, c[1]);
            type(account, R.id.j_ild_register_confirm_pwd_edt, c[2]);
            tap(account, R.id.j_ild_register_confirm_btn);
            assertEquals(c[3] == null ? "the user name alice01 is taken" : text(c[3]), toast());
        }
        // None of the failed registrations sent a login result, so only the visitor login's result
        // is there.
        assertEquals(1, callbacks("onLoginResult").size());
        // Changing only the name makes the last case valid. The registration signs in, stores
        // identity "10" and sends a second result.
        type(account, R.id.j_ild_register_id_edt, "carol01");
        tap(account, R.id.j_ild_register_confirm_btn);
        assertEquals("10", UPreferences.getString(game, "USER_IDENTITY_KEY"));
        assertEquals(2, callbacks("onLoginResult").size());
        // At least one request carries a details parameter whose JSON contains sourceType
        // "ingame".
        assertTrue(server.requests().stream().anyMatch(r -> r.params.getOrDefault("details", "").contains("\"sourceType\":\"ingame\"")));
    }

    /**
     * The password is reset twice: first by email with checktype "1", then by phone with checktype
     * "2", each time using the code the server last issued. Only the second password, secret3,
     * works for the final sign-in.
     */
    @Test
    public void forgottenPasswordByEmailAndByPhone() throws Exception {
        post("/api/login/register", "ingameUsername", "dave0001", "ingamePassword", "secret1", "confirmPassword", "secret1",
                "email", "dave@example.com", "phone", "09012345678");
        openDialog();
        JavaIngameLoginDialogActivity account = accountDialog();
        String[][] ways = {{"dave@example.com", "secret2"}, {"09012345678", "secret3"}};
        for (String[] way : ways) {
            tap(account, R.id.j_ild_forget_pwd_tv);
            JavaForgetPwdActivity forget = screen(JavaForgetPwdActivity.class);
            // This compares references, which picks out the second entry in the loop.
            if (way == ways[1]) {
                tap(forget, R.id.j_forget_change_tv); // to the phone
            }
            type(forget, R.id.j_forget_id_edt, "dave0001");
            type(forget, R.id.j_forget_phone_email_edt, way[0]);
            tap(forget, R.id.j_forget_send_code_tv);
            // The send-code request is the last one the server received.
            assertEquals(way == ways[0] ? "1" : "2", server.requests().get(server.requests().size() - 1).params.get("checktype"));
            type(forget, R.id.j_forget_code_edt, server.lastCode());
            type(forget, R.id.j_forget_new_pwd_edt, way[1]);
            type(forget, R.id.j_forget_confirm_pwd_edt, way[1]);
            tap(forget, R.id.j_forget_confirm_btn);
            assertTrue(forget.isFinishing());
        }
        signIn(account, "dave0001", "secret3");
        assertEquals("10", UPreferences.getString(game, "USER_IDENTITY_KEY"));
        assertEquals(2, callbacks("onLoginResult").size());
    }

    /**
     * A cancelled Google sign-in shows tips23 and sends no new result. A result carrying the
     * googleSignInAccount extra signs in with identity "7" and sends the account's email to the
     * server.
     */
    @Test
    public void googleSignInFailsWithoutAnAccountAndSucceedsWithOne() throws Exception {
        openDialog();
        tapButton("7");
        Intent signIn = shadowOf(dialog).getNextStartedActivityForResult().intent;
        shadowOf(dialog).receiveResult(signIn, Activity.RESULT_CANCELED, null); // no Google account here
        settle();
        assertEquals(text("tips23"), toast());
        assertEquals(1, callbacks("onLoginResult").size());

        tapButton("7");
        // The account is built with GoogleSignInAccount.zaa and handed back under the
        // googleSignInAccount extra of a RESULT_OK reply.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1001", null, "pat@example.com", "Pat", null, null,
                null, 0L, "g-1001", new HashSet<>());
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        settle();
        assertEquals("7", UPreferences.getString(game, "USER_IDENTITY_KEY"));
        assertEquals(2, callbacks("onLoginResult").size());
        assertTrue(server.requests().stream().anyMatch(r -> "pat@example.com".equals(r.params.get("email"))));
    }

    /**
     * Deleting the account passes three confirmation dialogs in order, then sends a logout result,
     * clears TOKEN and closes the dialog.
     */
    @Test
    public void accountDeletionAndItsUndo() throws Exception {
        openDialog();
        String token = lastLogin().getString("token");
        tapButton("11");
        tap(ShadowDialog.getLatestDialog(), R.id.layout_logoff_sure_tv);
        tap(ShadowDialog.getLatestDialog(), R.id.layout_logoff_sc_sure_btn);
        tap(ShadowDialog.getLatestDialog(), R.id.layout_logoff_success_sure_tv);
        assertEquals(1, callbacks("onLogoutResult").size());
        assertEquals("", UPreferences.getString(game, "TOKEN"));
        assertTrue(dialog.isFinishing());

        // Reopened, the deletion row reads "Deletion pending (N days left)" with a single digit
        // for N.
        dialog = switchAccount(JavaLoginDialogNewActivity.class);
        RecyclerView list = dialog.findViewById(R.id.j_ldn_recycler);
        assertTrue(((TextView) row(list, button("11")).findViewById(R.id.item_lbn_name_tv)).getText().toString()
                .matches("Deletion pending \\(\\d days left\\)"));
        tapButton("5");
        assertEquals(text("2309"), toast()); // no sign-in while the deletion is pending
        // Undoing the deletion signs the same user in again: the new result's userId equals the
        // first result's, and a token is stored.
        tapButton("11");
        tap(ShadowDialog.getLatestDialog(), R.id.layout_cancel_logoff_sure_tv);
        assertEquals(2, callbacks("onLoginResult").size());
        assertEquals(new JSONObject(callbacks("onLoginResult").get(0)).getString("userId"), lastLogin().getString("userId"));
        assertNotEquals("", UPreferences.getString(game, "TOKEN"));
    }

    /**
     * The footer is row 5, after the five buttons. Tapping it logs out and clears USER_ID_KEY.
     */
    @Test
    public void logoutInsideTheLoginDialog() throws Exception {
        openDialog();
        RecyclerView list = dialog.findViewById(R.id.j_ldn_recycler);
        row(list, 5).findViewById(R.id.layout_logout_root_rl).performClick();
        settle();
        assertEquals(1, callbacks("onLogoutResult").size());
        assertEquals("", UPreferences.getString(game, "USER_ID_KEY"));
        assertEquals(5, list.getAdapter().getItemCount()); // buttons reloaded, footer gone
        // With no user signed in, the identity label is hidden but keeps its space.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.j_ldn_identity_tv).getVisibility());
        // Type "5" now signs in again, giving a second login result and a stored token.
        tapButton("5");
        assertEquals(2, callbacks("onLoginResult").size());
        assertFalse(UPreferences.getString(game, "TOKEN").isEmpty());
    }
}
