/*
 * Robolectric tests that drive binding a visitor account, completing the profile for its reward
 * and changing or resetting a password. They run through the native Java screens and, with
 * pageType 1, through html screens whose bridge methods the tests call directly. Accounts are
 * registered on the server over its API, and a signed-in start is set up by copying a real login's
 * fields into UPreferences before the SDK starts. Each action is followed by settle(). Checks look
 * at the server's last request of a kind, the callbacks to the game, stored preferences and
 * finished screens.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.auth0.android.jwt.JWT;
import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.BindDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.ForgetPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyUserDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaModifyPwdActivity;
import com.galriren.ingamelibrary.javaActivity.JavaModifyUserDialogActivity;
import com.galriren.ingamelibrary.util.UPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import okhttp3.Request;
import standin.SdkServer;

/** Binding a visitor account, completing the profile for its reward, changing the password. */
public class AccountTest extends GameTest {

    /**
     * The game's gift message: for a visitor it opens the bind dialog, for a platform account the
     * profile screen, as the tests below show.
     */
    private static final String GIFT = "{\"flag\":\"gift\",\"param\":\"\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    // ------------------------------------------------------------------ bind

    @Test
    public void visitorBindsToAnExistingAccountAndTakesTheBindReward() throws Exception {
        // Registered with an email, so after binding the reward needs no profile step.
        JSONObject old = register("oldplayer", "old@example.com", "");
        startAsVisitor();
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        Activity dialog = openScreens().get(0);
        clickItem(dialog.findViewById(R.id.j_bdn_recycler), 0, R.id.item_lbn_root_ll); // "Game account"
        Activity form = openScreens().get(0);
        // The existing account's name and password, so the bind goes to that account.
        type(form, R.id.j_biud_id_edt, "oldplayer");
        type(form, R.id.j_biud_pwd_edt, "secret12");
        form.findViewById(R.id.j_biud_sure_btn).performClick();
        settle();

        // Binding to an existing game account is sent with isNew 1; a new account is sent with 0,
        // as in the head-image test.
        assertEquals("1", last("/api/login/bindUser").params.get("isNew"));
        // onPlayerBind gets JSON with code 0, the old account's userId and a new token; that token
        // is stored, its JWT bind claim is 1, and the stored user id switches to the old account.
        JSONObject bound = new JSONObject(callbacks("onPlayerBind").get(0));
        assertEquals(0, bound.getInt("code"));
        assertEquals(old.getString("userId"), bound.getString("userId"));
        assertEquals(bound.getString("token"), pref("TOKEN"));
        assertEquals("1", new JWT(pref("TOKEN")).getClaim("bind").asString());
        assertEquals(old.getString("userId"), pref("USER_ID_KEY"));
        assertTrue(form.isFinishing());

        // Robolectric does not hand a finished activity's result to its parent, so the form's
        // result is passed back by hand before the dialog's reward button is tried.
        returnResult(dialog, form);
        dialog.findViewById(R.id.j_bdn_reward_tv).performClick(); // the account has an email
        settle();
        // The reward is asked for the bound account's id and reported to the game as
        // onPlayerInfoComplete 0.
        assertEquals(old.getString("userId"), last("/api/Sdk/receiveAward").params.get("userId"));
        assertEquals(List.of("0"), callbacks("onPlayerInfoComplete"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void htmlBindToGoogleThenTheBindReward() throws Exception {
        // init.pageType 1 switches the SDK to its html screens; the bind dialog then loads
        // /page/24.
        server.set("init.pageType", "1");
        startAsVisitor();
        String visitor = pref("USER_ID_KEY");
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        BindDialogNewActivity dialog = (BindDialogNewActivity) openScreens().get(0);
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().endsWith("/page/24"));
        BindDialogNewActivity.JsBridge page = page(dialog);
        // Type 7 picks Google sign-in; the sign-in screen's result is then answered with an
        // account carrying id g-42 and an email.
        page.newBindTypeBtn("{\"type\":\"7\"}");
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-42", null, "gina@example.com", "Gina", null, null,
                null, 0L, "g-42", new HashSet<>());
        answer(dialog, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        // The sign-in becomes an openidLogin request with target google, uid g-42 and bindtype 2.
        SdkServer.Request bind = last("/api/login/openidLogin");
        assertEquals("google", bind.params.get("target"));
        assertEquals("g-42", bind.params.get("uid"));
        assertEquals("2", bind.params.get("bindtype"));
        JSONObject bound = new JSONObject(callbacks("onPlayerBind").get(0));
        assertEquals(visitor, bound.getString("userId")); // the visitor's own account, now bound
        // The new token's bind claim is 1, and it replaces the visitor's stored token.
        assertEquals("1", new JWT(bound.getString("token")).getClaim("bind").asString());
        assertEquals(bound.getString("token"), pref("TOKEN"));
        // The stored identity becomes the chosen type, 7, just as Twitter's type 3 does below.
        assertEquals("7", pref("USER_IDENTITY_KEY"));

        page.newGoReceiveAward(); // the Google account's email is on file
        settle();
        assertEquals(visitor, last("/api/Sdk/receiveAward").params.get("userId"));
        assertEquals(List.of("0"), callbacks("onPlayerInfoComplete"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void accountCentreHeadBindsTheVisitorToANewAccount() throws Exception {
        startAsVisitor();
        String visitor = pref("USER_ID_KEY");
        IngameSdkManager.getInstance().jumpToPersonalInfo(game); // as the float ball's click does
        Activity centre = openScreens().get(0);
        centre.findViewById(R.id.j_personal_head_img).performClick();
        Activity form = openScreens().get(0);
        // A confirm-password field shows, so this is the form for a new game account.
        assertEquals(View.VISIBLE, form.findViewById(R.id.j_biud_confirm_pwd_edt).getVisibility());
        type(form, R.id.j_biud_id_edt, "newplayer");
        type(form, R.id.j_biud_pwd_edt, "secret12");
        type(form, R.id.j_biud_confirm_pwd_edt, "secret12");
        // Requests before the click are counted so the reload check below only looks at later
        // ones.
        int before = server.requests().size();
        form.findViewById(R.id.j_biud_sure_btn).performClick();
        settle();

        // isNew 0 here: the visitor gets a new game account, keeping its own user id, with
        // identity 10 and the chosen username.
        assertEquals("0", last("/api/login/bindUser").params.get("isNew"));
        assertEquals(visitor, new JSONObject(callbacks("onPlayerBind").get(0)).getString("userId"));
        assertEquals("10", pref("USER_IDENTITY_KEY"));
        assertEquals("newplayer", pref("INGAME_USERNAME"));
        assertTrue(paths().subList(before, paths().size()).contains("/api/sdk/getUserDetail")); // the centre reloads
    }

    @Test
    public void failedBindIsReportedAndTwitterBindSucceeds() throws Exception {
        // The account exists, but the bind below uses a wrong password.
        register("oldplayer", "", "");
        server.set("init.pageType", "1");
        startAsVisitor();
        String visitorToken = pref("TOKEN");
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        Activity dialog = openScreens().get(0);
        BindDialogNewActivity.JsBridge page = page(dialog);
        page.newBindOldIngame("{\"ingameUsername\":\"oldplayer\",\"ingamePassword\":\"wrong1\"}");
        settle();
        // A failed bind reports code 1 and leaves the visitor's token and identity 5 untouched,
        // with the server's message as a toast.
        assertEquals(1, new JSONObject(callbacks("onPlayerBind").get(0)).getInt("code"));
        assertEquals(visitorToken, pref("TOKEN"));
        assertEquals("5", pref("USER_IDENTITY_KEY"));
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());

        // With this session set, choosing type 3 sends the session's id 777 as the openidLogin
        // uid.
        TwitterAuthClient.setSignedInSession(new TwitterSession(777L, "tweeter"));
        page.newBindTypeBtn("{\"type\":\"3\"}");
        settle();
        assertEquals("777", last("/api/login/openidLogin").params.get("uid"));
        // The second onPlayerBind reports success and the identity becomes 3.
        assertEquals(0, new JSONObject(callbacks("onPlayerBind").get(1)).getInt("code"));
        assertEquals("3", pref("USER_IDENTITY_KEY"));
        page.newGoReceiveAward(); // no email yet: the profile first
        // Without an email the reward button opens the profile screen and closes the bind dialog.
        assertTrue(openScreens().get(0) instanceof ModifyUserDialogActivity);
        assertTrue(dialog.isFinishing());
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void profileWithACameraPhotoAndABirthdayEarnsTheReward() throws Exception {
        // Signed in as a platform account without email, so the gift message opens the profile
        // screen with its birthday row.
        startSignedIn(register("player5", "", ""));
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        JavaModifyUserDialogActivity screen = (JavaModifyUserDialogActivity) openScreens().get(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.j_mud_birth_rl).getVisibility());

        // Camera and storage permissions are granted before the head image is tapped and the
        // camera sheet chosen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.j_mud_head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_action_sheet).performClick();
        // The camera intent is only peeked, so answer() below still finds it as the next
        // started-for-result intent.
        Uri output = shadowOf(screen).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galriren.ingamelibrary.fileprovider", output.getAuthority());
        assertEquals("pictures", output.getPathSegments().get(0)); // the camera app writes there
        // Acts as the camera app: a PNG is written under Pictures in external storage, named by
        // the URI's last segment, where the content URI points.
        write(new File(Environment.getExternalStorageDirectory(), "Pictures/" + output.getLastPathSegment()));
        answer(screen, Activity.RESULT_OK, null);
        // The address the upload is expected to get; the submit below must carry it.
        String imageUrl = server.url() + "/upload/0.png";

        screen.findViewById(R.id.j_mud_birth_rl).performClick();
        // DatePicker months start at 0, so month 4 is May and the field shows 1990-05-17.
        pickDate(1990, 4, 17);
        assertEquals("1990-05-17", ((TextView) screen.findViewById(R.id.j_mud_birth_content_tv)).getText().toString());
        type(screen, R.id.j_mud_identity_edt, "ID-555");
        type(screen, R.id.j_mud_email_edt, "p5@example.com");
        type(screen, R.id.j_mud_phone_edt, "09012345678");
        screen.findViewById(R.id.j_mud_reward_tv).performClick();
        settle();

        // All profile fields and the uploaded photo's address go in one editUserInfoReceiveAward
        // request; success reports 0 to the game and stores EMAIL_STATUS_KEY 1.
        SdkServer.Request submit = last("/api/Sdk/editUserInfoReceiveAward");
        assertEquals(imageUrl, submit.params.get("imageUrl"));
        assertEquals("1990-05-17", submit.params.get("born"));
        assertEquals("p5@example.com", submit.params.get("email"));
        assertEquals("ID-555", submit.params.get("idcode"));
        assertEquals("09012345678", submit.params.get("phone"));
        assertEquals(List.of("0"), callbacks("onPlayerInfoComplete"));
        assertEquals("1", pref("EMAIL_STATUS_KEY"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void htmlProfileWithAGalleryPhotoAndABirthdayPickedFromThePage() throws Exception {
        server.set("init.pageType", "1");
        startSignedIn(register("player6", "", ""));
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        ModifyUserDialogActivity screen = (ModifyUserDialogActivity) openScreens().get(0);
        // The html profile page is /page/25; its photo and birthday come through bridge calls.
        assertTrue(shadowOf(screen.webView).getLastLoadedUrl().endsWith("/page/25"));
        ModifyUserDialogActivity.ModifyUserJsBridge page = page(screen);

        // Only storage read permission is granted for the gallery choice.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.newChangeHeadIcon();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_action_sheet).performClick();
        File photo = write(new File(app.getCacheDir(), "gallery.png"));
        // The gallery answers with the picked file's URI as the result data.
        answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String imageUrl = server.url() + "/upload/0.png";
        // The uploaded address reaches the page twice: pushed through OcCallJs as a quoted JSON
        // string, and returned when the page calls ContactOcCallJs.
        assertEquals("OcCallJs(" + JSONObject.quote(imageUrl) + ")", shadowOf(screen.webView).getLastEvaluatedJavascript());
        assertEquals(imageUrl, page.ContactOcCallJs());

        CompletableFuture.runAsync(page::selectBirthday).get(); // the page calls from a thread of its own
        settle();
        // Month 0 is January; the date goes back to the page by loading a javascript: URL that
        // calls selectBirthdayCallBack.
        pickDate(1991, 0, 2);
        assertEquals("javascript:selectBirthdayCallBack(\"1991-01-02\")", shadowOf(screen.webView).getLastLoadedUrl());
        // The page submits its fields as one JSON string; the photo address comes from the earlier
        // upload, not from this JSON.
        page.perfectInfoSubmit("{\"nickname\":\"Six\",\"idcode\":\"ID-666\",\"born\":\"1991-01-02\",\"phone\":\"\",\"email\":\"p6@example.com\"}");
        settle();

        SdkServer.Request submit = last("/api/Sdk/editUserInfoReceiveAward");
        assertEquals(imageUrl, submit.params.get("imageUrl"));
        assertEquals("Six", submit.params.get("nickname"));
        assertEquals("ID-666", submit.params.get("idcode"));
        assertEquals(List.of("0"), callbacks("onPlayerInfoComplete"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cameraBelowApi24UploadsThePhotoItTook() throws Exception {
        startSignedIn(register("player7", "", ""));
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        Activity screen = openScreens().get(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.j_mud_head_img).performClick();
        int sdk = Build.VERSION.SDK_INT; // a phone below Android 7: no FileProvider
        // SDK_INT is lowered to 23 by reflection only around the camera tap and restored in
        // finally, so the rest of the run sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        Uri output;
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.camera_action_sheet).performClick();
            output = shadowOf(screen).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 24 the camera gets a file URI; the test writes the picture at its path, and
        // the upload request must carry image.png.
        assertEquals("file", output.getScheme());
        write(new File(output.getPath())); // where the camera app writes
        answer(screen, Activity.RESULT_OK, null);
        assertTrue(last("/api/contact/uploadImg").params.get("images").contains("image.png"));
    }

    @Test
    public void profileRewardIsGivenOnce() throws Exception {
        JSONObject user = register("player8", "", "");
        // The reward is claimed over the API before the SDK starts, so the screen's claim is a
        // second one.
        post("/api/Sdk/editUserInfoReceiveAward", "userId", user.getString("userId"), "nickname", "Eight");
        startSignedIn(user);
        JPSDKProxy.ccCallSdkOtherFunc(GIFT);
        settle();
        Activity screen = openScreens().get(0);
        screen.findViewById(R.id.j_mud_reward_tv).performClick();
        settle();
        // A repeated claim reports 1 to the game, shows the server's message and keeps the screen
        // open.
        assertEquals(List.of("1"), callbacks("onPlayerInfoComplete"));
        assertEquals("the profile award was already received", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    // ------------------------------------------------------------------ password

    @Test
    public void passwordChangedWithACodeSentByEmail() throws Exception {
        startSignedIn(register("player9", "p9@example.com", ""));
        IngameSdkManager.getInstance().jumpToPersonalInfo(game);
        Activity centre = openScreens().get(0);
        // Row 11 is the grid's twelfth button, type 12, the change-password button shown to game
        // accounts.
        clickItem(centre.findViewById(R.id.j_personal_recycler), 11, R.id.item_index_ll); // type 12
        JavaModifyPwdActivity screen = (JavaModifyPwdActivity) openScreens().get(0);
        // The account's email is filled in, so the code can be sent at once with checktype 1.
        assertEquals("p9@example.com", ((EditText) screen.findViewById(R.id.j_modify_phone_email_edt)).getText().toString());
        screen.findViewById(R.id.j_modify_send_code_tv).performClick();
        settle();
        assertEquals("1", last("/api/login/editPasswordCode").params.get("checktype"));
        // The code the server last issued is typed in, then the new password twice.
        type(screen, R.id.j_modify_code_edt, server.lastCode());
        type(screen, R.id.j_modify_new_pwd_edt, "newsecret9");
        type(screen, R.id.j_modify_confirm_pwd_edt, "newsecret9");
        screen.findViewById(R.id.j_modify_confirm_btn).performClick();
        settle();

        assertTrue(screen.isFinishing());
        // The change is proved by logging in over the API with the new password and getting code
        // 200.
        assertEquals("200", post("/api/login/login", "ingameUsername", "player9", "ingamePassword", "newsecret9")
                .getString("code"));
    }

    @Test
    public void htmlPasswordChangeByPhoneNeedsNoEmailNorTheUsersDetails() throws Exception {
        server.set("init.pageType", "1").set("emailPhoneSwitch.email", "1"); // codes go by phone
        JSONObject user = register("player10", "", "09000000010");
        startSignedIn(user);
        IngameSdkManager.getInstance().jumpToPersonalInfo(game);
        // The centre's start intent is taken from the queue, and the activity is only created, not
        // resumed.
        Intent open = shadowOf(app).getNextStartedActivity();
        // tapped before the account's details arrive
        PersonalInfoActivity centre = Robolectric.buildActivity(PersonalInfoActivity.class, open).create().get();
        ((PersonalInfoActivity.JsBridge) page(centre)).editUserPwdBtn("{\"type\":\"1\"}");
        ModifyPwdActivity screen = (ModifyPwdActivity) openScreens().get(0);
        ModifyPwdActivity.JsBridge page = page(screen);
        page.sendForgetCode("{\"email\":\"\",\"phone\":\"09000000010\"}");
        settle();
        SdkServer.Request send = last("/api/login/editPasswordCode");
        // The code request uses the stored user id and checktype 2 for phone; the password change
        // then sends that code.
        assertEquals(user.getString("userId"), send.params.get("userId"));
        assertEquals("2", send.params.get("checktype"));
        page.changePassword("{\"email\":\"\",\"phone\":\"09000000010\",\"code\":\"" + server.lastCode()
                + "\",\"ingamePassword\":\"newsecret10\",\"confirmPassword\":\"newsecret10\"}");
        settle();

        assertTrue(screen.isFinishing());
        assertEquals("200", post("/api/login/login", "ingameUsername", "player10", "ingamePassword", "newsecret10")
                .getString("code"));
    }

    @Test
    public void forgottenPasswordResetByPhoneNeedsNoEmail() throws Exception {
        server.set("init.pageType", "1");
        register("player11", "", "09000000011");
        startAsVisitor();
        // switchAccount opens the login dialog, whose forget button leads to the reset page.
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
        settle();
        Activity login = openScreens().get(0);
        ((LoginDialogNewActivity.LoginJsInterface) page(login)).forgetBtn();
        ForgetPwdActivity screen = (ForgetPwdActivity) openScreens().get(0);
        ForgetPwdActivity.ForgetPwdJsBridge page = page(screen);
        // Type 2 switches the reset to phone; both calls name the user by username and phone only.
        page.changeCheckType("{\"type\":\"2\"}");
        page.sendForgetCode("{\"ingameUsername\":\"player11\",\"email\":\"\",\"phone\":\"09000000011\"}");
        settle();
        page.editPwd("{\"ingameUsername\":\"player11\",\"email\":\"\",\"phone\":\"09000000011\",\"code\":\""
                + server.lastCode() + "\",\"ingamePassword\":\"newsecret11\",\"confirmPassword\":\"newsecret11\"}");
        settle();

        assertTrue(screen.isFinishing());
        assertEquals("200", post("/api/login/login", "ingameUsername", "player11", "ingamePassword", "newsecret11")
                .getString("code"));
    }

    // ------------------------------------------------------------------ helpers

    /** The agreement accepted on an earlier run: the visitor logs in by itself. */
    private void startAsVisitor() {
        startSignedIn();
        // Exactly one login result must have reached the game.
        assertEquals(1, callbacks("onLoginResult").size());
    }

    /** A platform account signed in on an earlier run: its token and user are kept. */
    private void startSignedIn(JSONObject account) throws Exception {
        // Logs in over the API with the shared password secret12, then copies five fields of the
        // answer into the SDK's preferences; each table pair gives the preference key first and
        // the response field second.
        JSONObject login = post("/api/login/login", "ingameUsername", account.getString("name"),
                "ingamePassword", "secret12").getJSONObject("data");
        for (String[] kv : new String[][] {{"TOKEN", "token"}, {"USER_ID_KEY", "userId"},
                {"USER_NAME_KEY", "username"}, {"EMAIL_STATUS_KEY", "emailStatus"}, {"USER_IDENTITY_KEY", "userIdentity"}}) {
            UPreferences.putString(app, kv[0], login.getString(kv[1]));
        }
        // The same start as a visitor's, now with the copied token and user in place.
        startAsVisitor();
    }

    /** A platform account registered elsewhere (password secret12). */
    private JSONObject register(String name, String email, String phone) throws Exception {
        JSONObject out = post("/api/login/register", "ingameUsername", name, "ingamePassword", "secret12",
                "confirmPassword", "secret12", "email", email, "phone", phone);
        // Only the name and the server's userId are kept; the password is always secret12.
        return new JSONObject().put("name", name).put("userId", out.getJSONObject("data").getString("userId"));
    }

    private String pref(String key) {
        // Missing keys read as empty strings.
        return UPreferences.getString(app, key, "");
    }

    private void clickItem(RecyclerView list, int position, int rootId) {
        row(list, position).findViewById(rootId).performClick();
        settle();
    }

    /** A screen this one started for a result (the sign-in service, gallery or camera) answers. */
    private void answer(Activity screen, int resultCode, Intent data) {
        shadowOf(app).getNextStartedActivity(); // not opened here
        // Delivers the result to the screen for the intent it last started for a result, as the
        // system would on return.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
        settle();
    }

    /** The finished child's result goes back to the screen that started it, as Android does. */
    private void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be the date picker; the date is set and confirmed with the
        // positive button.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** A photo: a small PNG file. */
    private static File write(File file) throws Exception {
        // Parent folders are created first, then a blank 64 by 64 RGB image is saved as PNG.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
