/*
 * Checks the keep-screen-on setting and signing out, from the native account centre and from the
 * web one (pageType "1"). Screen state is read in two places: the SCREEN_CONTROL preference ("0"
 * kept on, "1" may sleep) and the game window's FLAG_KEEP_SCREEN_ON. Sign-out depends on the
 * server's isLuckGame. With "0" an exit sheet asks first and then only the user's keys are
 * cleared; with "1" the agreement key goes too and the login screen starts without asking. Both
 * report onLogoutResult exactly once.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.LoginDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Keeping the screen on, and signing out from the account centre. */
public class ScreenAndSignOutTest extends MenuGameTest {

    @Test
    public void screenStaysOnFromTheStartAndTheMenuTogglesIt() {
        JavaPersonalInfoActivity menu = menu();
        // The game starts with the preference at "0" and the flag set.
        assertEquals("0", pref("SCREEN_CONTROL"));
        assertTrue(keptOn(game));

        // Each tap flips both the preference and the window flag. The row's label changes with the
        // state, so the second tap uses the other label.
        tap(menu, "Screen stays on");
        assertEquals("1", pref("SCREEN_CONTROL"));
        assertTrue(!keptOn(game));
        tap(menu, "Screen may sleep");
        assertEquals("0", pref("SCREEN_CONTROL"));
        assertTrue(keptOn(game));
    }

    @Test
    public void htmlMenuTogglesTheScreen() {
        server.set("pageType", "1");
        PersonalInfoActivity page = htmlMenu();
        // lockStatus "0" from the page leaves SCREEN_CONTROL at "1" and clears the flag.
        page.new JsBridge(page).lockStatusBtn("{\"lockStatus\":\"0\"}");
        settle();
        assertEquals("1", pref("SCREEN_CONTROL"));
        assertTrue(!keptOn(game));
    }

    @Test
    public void signingOutOfAnOwnGameAsksFirst() { // isLuckGame "0"
        JavaPersonalInfoActivity menu = menu();
        tap(menu, R.id.j_personal_logout_btn);
        // Nothing is reported until the exit sheet is confirmed.
        assertEquals(0, callbacks("onLogoutResult").size());
        confirmExit();
        assertNull(pref("TOKEN"));
        assertNull(pref("USER_ID_KEY"));
        assertEquals("0", pref("AGREEMENT_KEY")); // only the user's keys go
        assertTrue(menu.isFinishing());
        assertEquals(1, callbacks("onLogoutResult").size());
    }

    @Test
    public void signingOutOfAnotherGameClearsAllAndOpensTheLogin() {
        server.set("isLuckGame", "1");
        JavaPersonalInfoActivity menu = menu();
        tap(menu, R.id.j_personal_logout_btn);
        // No confirmation is needed here, and the agreement key is cleared as well.
        assertNull(pref("AGREEMENT_KEY"));
        assertTrue(menu.isFinishing());
        started(JavaLoginDialogNewActivity.class);
        assertEquals(1, callbacks("onLogoutResult").size());
    }

    @Test
    public void htmlSigningOutOfAnOwnGameReportsOnceAfterConfirming() {
        server.set("pageType", "1");
        PersonalInfoActivity page = htmlMenu();
        page.new JsBridge(page).outBtn();
        settle();
        assertEquals(0, callbacks("onLogoutResult").size());
        confirmExit();
        assertNull(pref("TOKEN"));
        assertTrue(page.isFinishing());
        assertEquals(1, callbacks("onLogoutResult").size());
    }

    @Test
    public void htmlSigningOutOfAnotherGameOpensTheLogin() {
        server.set("pageType", "1").set("isLuckGame", "1");
        PersonalInfoActivity page = htmlMenu();
        page.new JsBridge(page).outBtn();
        settle();
        assertNull(pref("AGREEMENT_KEY"));
        assertTrue(page.isFinishing());
        started(LoginDialogNewActivity.class);
        assertEquals(1, callbacks("onLogoutResult").size());
    }

    /** The exit sheet's first button ("Sign out"). */
    private void confirmExit() {
        // Clicks in the most recent dialog, so it must follow directly after the sign-out request
        // that shows the sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.hide_float_hide_tv).performClick();
        settle();
    }

    private static boolean keptOn(Activity screen) {
        // Tests only the keep-screen-on bit, leaving the window's other flags out of the check.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
