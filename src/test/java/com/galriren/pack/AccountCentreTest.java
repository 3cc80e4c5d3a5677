/*
 * Robolectric tests for the account centre, opened by clicking the floating ball after a signed-in
 * start, in its native form and in its html form. Each test sets the server's answers first. It
 * then checks what the centre shows and which activity, intent extra, popup or toast each button
 * or page bridge call produces, checking every tap straight after it so each started screen is
 * matched to its button.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.BindDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.FAQActivity;
import com.galriren.ingamelibrary.htmlActivity.GameListActivity;
import com.galriren.ingamelibrary.htmlActivity.IngameBtnActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyUserDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeListActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.QuestActivity;
import com.galriren.ingamelibrary.htmlActivity.RechargeActivity;
import com.galriren.ingamelibrary.htmlActivity.RewardActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceActivity;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaBindDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaBindIngameUserDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaFaqListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaGameListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaIngameBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaQuestActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRechargeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRewardActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceActivity;
import com.galriren.ingamelibrary.javaActivity.JavaTwitterBtnActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.SdkServer;

/** The account centre, native and html, and the screens its buttons open. */
public class AccountCentreTest extends MenuGameTest {

    @Test
    public void accountCentreShowsTheUserAndOpensEachButton() {
        startSignedIn();
        // Clicking the floating ball opens the native account centre unless the server asks for
        // the html one.
        ball().performClick();
        JavaPersonalInfoActivity menu = open(JavaPersonalInfoActivity.class);
        // The header's name shows the user id kept under USER_ID_KEY.
        assertEquals(pref("USER_ID_KEY"), text(menu, R.id.j_personal_username_tv));
        assertEquals("Bind account", text(menu, R.id.j_personal_bind_tv)); // a visitor
        // the server's grid in its order; "Change password" (12) is for game accounts only
        assertEquals(List.of("Notices", "Support", "Twitter", "Home page", "Share", "User agreement", "FAQ",
                "Hide the floating button", "Questionnaire", "Rewards", "Screen stays on", "More games"), labels(menu));

        tap(menu, "Notices");
        started(JavaNoticeListActivity.class);
        tap(menu, "Support");
        started(JavaServiceActivity.class);
        tap(menu, "Twitter");
        // Twitter and Home page are page buttons: the screen they start gets the server's page
        // address as its url extra.
        assertEquals(server.url() + "/page/twitter", started(JavaTwitterBtnActivity.class).getStringExtra("url"));
        tap(menu, "Home page");
        assertEquals(server.url() + "/page/home", started(JavaIngameBtnActivity.class).getStringExtra("url"));
        tap(menu, "FAQ");
        started(JavaFaqListActivity.class);
        tap(menu, "Questionnaire");
        started(JavaQuestActivity.class);
        tap(menu, "More games");
        started(JavaGameListActivity.class);
        tap(menu, "Share");
        // Share starts no activity; it shows a popup window, so the test checks the latest popup
        // instead.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        tap(menu, "Rewards"); // the game has told no roles yet
        assertEquals("No role found: please enter the game first", ShadowToast.getTextOfLatestToast());
        // The game reports its roles as a JSON message whose param is itself a JSON string holding
        // roleCnt 1 and role1, a third level of JSON for server 1; each level adds another round
        // of escaping. With one role known, the next Rewards tap opens the reward screen instead
        // of the toast.
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"ownRoleSvr\",\"param\":"
                + "\"{\\\"roleCnt\\\":1,\\\"role1\\\":\\\"{\\\\\\\"serverId\\\\\\\":\\\\\\\"1\\\\\\\",\\\\\\\"serverName\\\\\\\":\\\\\\\"Server 1\\\\\\\"}\\\"}\"}");
        tap(menu, "Rewards");
        started(JavaRewardActivity.class);

        // The header's own buttons follow: bind, head image, recharge and close.
        tap(menu, R.id.j_personal_bind_tv);
        started(JavaBindDialogNewActivity.class);
        tap(menu, R.id.j_personal_head_img);
        // For this visitor the head image opens the game-account bind form with bindingType 2.
        assertEquals("2", started(JavaBindIngameUserDialogActivity.class).getStringExtra("bindingType"));
        tap(menu, R.id.j_personal_recharge_tv);
        started(JavaRechargeActivity.class);
        tap(menu, R.id.j_personal_close_btn);
        // Close finishes the centre rather than starting anything.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void accountCentreWithoutTheUsersDetailsStillListsItsButtons() {
        startSignedIn();
        // The user-detail endpoint is cut off before the centre opens.
        offline("/api/sdk/getUserDetail");
        ball().performClick();
        JavaPersonalInfoActivity menu = open(JavaPersonalInfoActivity.class);
        tap(menu, R.id.j_personal_bind_tv); // nothing opens before the user is known
        tap(menu, R.id.j_personal_head_img);
        tap(menu, "Questionnaire");
        // None of the three taps started an activity: the bind, head and questionnaire buttons
        // wait for the user's details.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverHidesPartsOfTheHeader() {
        // Three header flags are set to 1 before start-up; together they hide the money row, the
        // logout button and the visitor's bind label, while close stays visible.
        server.set("indexButtons.type1", "1").set("indexButtons.type2", "1").set("indexButtons.type4", "1");
        startSignedIn();
        ball().performClick();
        JavaPersonalInfoActivity menu = open(JavaPersonalInfoActivity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.j_personal_money_rl).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.j_personal_logout_btn).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.j_personal_bind_tv).getVisibility()); // type4: a visitor's bind
        assertEquals(View.VISIBLE, menu.findViewById(R.id.j_personal_close_btn).getVisibility());
    }

    @Test
    public void htmlAccountCentreLoadsItsPageAndOpensEachButton() {
        // pageType 1 gives the html centre, a WebView page, instead of the native one.
        server.set("pageType", "1");
        startSignedIn();
        ball().performClick();
        PersonalInfoActivity page = open(PersonalInfoActivity.class);
        // The page address comes from getHtmlUrl: the request asks for htmlId 8 and the page
        // loaded is /page/8.
        assertEquals(server.url() + "/page/8", shadowOf(page.webView).getLastLoadedUrl());
        SdkServer.Request pageRequest = last("/api/sdk/getHtmlUrl");
        assertEquals("8", pageRequest.params.get("htmlId"));
        assertEquals("0", pageRequest.params.get("lockStatus")); // screen kept on since the start

        // The bridge is built directly on the page so the test can call its methods as the page's
        // script would, without running JavaScript.
        PersonalInfoActivity.JsBridge answer = page.new JsBridge(page);
        answer.noticeBtn();
        started(NoticeListActivity.class);
        // Buttons that carry an address get a JSON argument whose url is handed on as the started
        // screen's url extra.
        answer.indexBtn("{\"url\":\"" + server.url() + "/page/home\"}");
        assertEquals(server.url() + "/page/home", started(IngameBtnActivity.class).getStringExtra("url"));
        answer.twitterBtn("{\"url\":\"" + server.url() + "/page/twitter\"}");
        assertEquals(server.url() + "/page/twitter", started(TwitterBtnActivity.class).getStringExtra("url"));
        answer.bindUserBtn();
        started(BindDialogNewActivity.class);
        answer.headIconBtn(); // a visitor
        started(BindDialogNewActivity.class);
        answer.infochangemBtn();
        started(ModifyUserDialogActivity.class);
        answer.editUserPwdBtn("{\"type\":\"1\"}");
        started(ModifyPwdActivity.class);
        answer.faqBtn();
        started(FAQActivity.class);
        answer.rechargeBtn();
        started(RechargeActivity.class);
        answer.giftBtn();
        started(RewardActivity.class);
        answer.serviceBtn();
        started(ServiceActivity.class);
        answer.popGameList();
        started(GameListActivity.class);
        answer.questionnaireBtn("{\"questionnairestatus\":\"0\"}");
        started(QuestActivity.class);
        answer.shareTwBtn();
        // The share intent is read after settle(); its data is a twitter post link with the
        // message percent-encoded, spaces as %20.
        settle();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("twitter://post?message=Come%20and%20play%20the%20stand-in%20game!", share.getDataString());
        // hideBtn closes the html centre.
        answer.hideBtn();
        assertTrue(page.isFinishing());
    }
}
