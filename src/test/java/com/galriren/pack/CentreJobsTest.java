/*
 * Drives each job of the account centre from a fresh start, on both the native screens and the
 * web-page variant that a test selects by setting init.pageType to "1" on the server. Each test
 * calls centre() to sign in and open the centre, then reaches a job through menu() for native
 * screens or through a page bridge call, taps through the UI, and checks the server's recorded
 * requests, toasts, game callbacks and screen state. Every step shares the inherited server and
 * game fixtures and calls settle() after each tap, so posted work and responses land before
 * anything is asserted. The dialog and popup helpers always act on the latest dialog or popup, so
 * each must run right after the tap that shows it.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.htmlActivity.FAQActivity;
import com.galriren.ingamelibrary.htmlActivity.GameListActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.QuestActivity;
import com.galriren.ingamelibrary.htmlActivity.RewardActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceActivity;
import com.galriren.ingamelibrary.util.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.SdkServer;

/** The account centre's jobs (rewards, questionnaire, service, FAQ, share, game list), each from the start. */
public class CentreJobsTest extends GameTest {

    /**
     * Reward codes stay locked until the game reports its role servers, then a code is used on a
     * server chosen from a popup, and an expired code is deleted.
     */
    @Test
    public void rewardCodeIsUsedOnAChosenServerAndDeleted() throws Exception {
        Activity centre = centre();
        // The list is empty because the tap opens no screen: without roles the centre only shows
        // the toast checked next.
        assertTrue(menu(centre, "Reward").isEmpty()); // the game gave no roles yet
        assertEquals(LanguageUtil.getValue("tips52"), ShadowToast.getTextOfLatestToast());
        // Each role and the param object itself travel as JSON strings nested inside the outer
        // call's object, with roleCnt telling how many roleN keys to read.
        JSONObject param = new JSONObject().put("roleCnt", 2)
                .put("role1", new JSONObject().put("serverId", "s1").put("serverName", "One").toString())
                .put("role2", new JSONObject().put("serverId", "s2").put("serverName", "Two").toString());
        // The flag ownRoleSvr routes the roles to the SDK, and settle() lets the centre store them
        // before the reward menu is tapped again.
        JPSDKProxy.ccCallSdkOtherFunc(new JSONObject().put("flag", "ownRoleSvr").put("param", param.toString()).toString());
        settle();
        Activity rewards = menu(centre, "Reward").get(0);
        RecyclerView list = rewards.findViewById(R.id.j_reward_recycler);
        // A row reads as its title plus its status only when the status view is visible, so
        // "Welcome" has no status shown while the others show New and Expired.
        assertEquals("[Welcome, Spring event New, Launch Expired]", rewardRows(list));

        // The same view uses a code that can still be used; on row 2 later it deletes the expired
        // code instead.
        row(list, 0).findViewById(R.id.item_reward_use_delete_tv).performClick(); // "use" on the welcome code
        settle();
        Activity exchange = openScreens().get(0);
        exchange.findViewById(R.id.j_exchange_ac_select_tv).performClick();
        // The server picker is a popup window rather than a dialog, so its list is reached through
        // the latest popup's content view.
        RecyclerView servers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_select_server_recycler);
        // Row 1 holds role2, so the request below must carry its serverId "s2" and not "s1".
        row(servers, 1).findViewById(R.id.item_select_server_tv).performClick(); // "Two"
        assertEquals("Two", text(exchange, R.id.j_exchange_ac_select_tv));
        exchange.findViewById(R.id.j_exchange_ac_sure_btn).performClick();
        // Using the code needs one more confirmation before the request is sent.
        confirm();
        SdkServer.Request used = last("/api/sdk/useActivationCode");
        assertEquals("s2", used.params.get("serverId"));
        assertEquals("1", used.params.get("giftcodeId"));
        assertTrue(exchange.isFinishing());
        // The exchange screen's result is handed back to the rewards screen by hand. The rows show
        // Used afterwards even though RESULT_CANCELED is passed, so the refresh does not depend on
        // RESULT_OK.
        shadowOf(rewards).receiveResult(exchange.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("[Welcome Used, Spring event New, Launch Expired]", rewardRows(list));

        // After the delete is confirmed, the row disappears from the same adapter without
        // reopening the screen, and giftcodeId 3 is sent.
        row(list, 2).findViewById(R.id.item_reward_use_delete_tv).performClick(); // "delete" on the expired one
        confirm();
        assertEquals("3", last("/api/sdk/delActivationCode").params.get("giftcodeId"));
        assertEquals("[Welcome Used, Spring event New]", rewardRows(list));
    }

    /**
     * The reward list must end empty rather than fail when its only row is deleted.
     */
    @Test
    public void deletingTheLastRewardEmptiesTheList() throws Exception {
        // The shared rewards array is cut down to its entry at index 2, the expired "Launch" code,
        // so the single row's button deletes.
        server.data().put("rewards", new JSONArray().put(server.data().getJSONArray("rewards").get(2))); // "Launch", expired
        Activity centre = centre();
        JSONObject param = new JSONObject().put("roleCnt", 1)
                .put("role1", new JSONObject().put("serverId", "s1").put("serverName", "One").toString());
        JPSDKProxy.ccCallSdkOtherFunc(new JSONObject().put("flag", "ownRoleSvr").put("param", param.toString()).toString());
        settle();
        RecyclerView list = menu(centre, "Reward").get(0).findViewById(R.id.j_reward_recycler);
        row(list, 0).findViewById(R.id.item_reward_use_delete_tv).performClick();
        confirm();
        assertEquals("[]", rewardRows(list));
    }

    /**
     * With the page variant, page() returns the screen's JavaScript bridge, and the test calls it
     * directly as the page script would.
     */
    @Test
    public void rewardCodeFromThePageIsCashed() throws Exception {
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = page(centre());
        centre.giftBtn();
        Activity rewards = openScreens().get(0);
        ((RewardActivity.RewardJsBridge) page(rewards)).rewardSubmit("{\"code\":\"WELCOME\"}");
        settle();
        assertEquals("WELCOME", last("/api/sdk/CashRewards").params.get("code"));
        assertEquals("reward received", ShadowToast.getTextOfLatestToast());
        assertTrue(rewards.isFinishing());
    }

    /**
     * The native questionnaire checks required and limited answers before sending, then sends the
     * answers and makes a visitor bind the account.
     */
    @Test
    public void questionnaireIsAnsweredAndOpensTheBind() throws Exception {
        Activity centre = centre();
        Activity quest = menu(centre, "questionnaire").get(0);
        RecyclerView list = quest.findViewById(R.id.j_quest_recycler_view);
        // Row 0 is the survey header, so the questions begin at row 1, which is where answers()
        // looks.
        assertEquals("Player survey", text(row(list, 0), R.id.item_quest_header_title_tv));

        // With nothing chosen, the check stops at the first unanswered question, and the count
        // stays at 0 because no request leaves.
        quest.findViewById(R.id.j_quest_submit_btn).performClick(); // nothing chosen yet
        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/api/sdk/AddQuest"));

        ((RadioButton) answers(list, 1).getChildAt(1)).setChecked(true); // single: "Every week"
        // Question 2 allows several answers but no more than two.
        ViewGroup many = answers(list, 2); // multiple, at most two
        // Checking a third box trips the limit: a toast appears and that box is unchecked again,
        // which leaves indices 0 and 1 chosen.
        for (int i = 0; i < 3; i++) {
            ((CheckBox) many.getChildAt(i)).setChecked(true);
        }
        assertEquals("Choose at most 2 answers", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) many.getChildAt(2)).isChecked());
        ((EditText) row(list, 3).findViewById(R.id.item_quest_reason_edt)).setText("More events");
        quest.findViewById(R.id.j_quest_submit_btn).performClick();
        settle();

        // The answers go as one JSON array string under answerlist, with one object per question.
        // Each answer is a list of strings: the radio child at index 1 becomes "1", the two boxes
        // become "0" and "1", and the free text is sent as typed.
        SdkServer.Request sent = last("/api/sdk/AddQuest");
        assertEquals("1", sent.params.get("voteId"));
        JSONArray answers = new JSONArray(sent.params.get("answerlist"));
        assertEquals("[\"1\"]", answers.getJSONObject(0).getJSONArray("answer").toString());
        assertEquals("[\"0\",\"1\"]", answers.getJSONObject(1).getJSONArray("answer").toString());
        assertEquals("[\"More events\"]", answers.getJSONObject(2).getJSONArray("answer").toString());
        assertEquals("thank you for answering", ShadowToast.getTextOfLatestToast());
        assertTrue(quest.isFinishing());
        // a visitor is asked to bind; the centre reloads
        assertEquals("JavaBindDialogNewActivity", openScreens().get(0).getClass().getSimpleName());
        // The count of 2 is the centre's first load plus the reload after the questionnaire is
        // submitted.
        assertEquals(2, count("/api/sdk/getUserDetail"));
        // Once answered, the questionnaire entry opens nothing and only shows the toast checked
        // next.
        assertTrue(menu(centre, "questionnaire").isEmpty());
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * If the questions never loaded, the submit button must not send anything.
     */
    @Test
    public void questionnaireSubmitBeforeItLoadsDoesNothing() {
        Activity centre = centre();
        offline("/api/sdk/getQuest");
        Activity quest = menu(centre, "questionnaire").get(0);
        quest.findViewById(R.id.j_quest_submit_btn).performClick();
        assertEquals(0, count("/api/sdk/AddQuest"));
    }

    /**
     * On the page variant, the checks run as page calls. The ii value fills the toast, so "1"
     * gives question 1 and "2" gives at most 2 answers.
     */
    @Test
    public void questionnairePageIsSubmitted() throws Throwable {
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = page(centre());
        centre.questionnaireBtn("{\"questionnairestatus\":\"0\"}");
        Activity quest = openScreens().get(0);
        QuestActivity.QuestJsBridge page = page(quest);
        // These calls show toasts, so they run on a separate thread as a WebView would call them.
        onBridgeThread(() -> page.checkBoxRequired("{\"ii\":\"1\"}"));
        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        onBridgeThread(() -> page.checkBoxLimit("{\"ii\":\"2\"}"));
        assertEquals("Choose at most 2 answers", ShadowToast.getTextOfLatestToast());
        String answers = "[{\"type\":\"0\",\"answer\":[\"2\"]},{\"type\":\"1\",\"answer\":[\"1\",\"3\"]},"
                + "{\"type\":\"2\",\"answer\":[\"\"]}]";
        // The answer list is forwarded as the same string the page built, which the string
        // equality below relies on.
        page.questSubmit(new JSONObject().put("answerlist", answers).put("voteId", "1").toString());
        settle();
        assertEquals(answers, last("/api/sdk/AddQuest").params.get("answerlist"));
        assertEquals("thank you for answering", ShadowToast.getTextOfLatestToast());
        assertTrue(quest.isFinishing());
        // The page variant opens a different bind screen class from the native one.
        assertEquals("BindDialogNewActivity", openScreens().get(0).getClass().getSimpleName());
    }

    /**
     * A support ticket with a photo is sent from the native form, then a reply is added in that
     * ticket's thread.
     */
    @Test
    public void ticketWithAPhotoIsSentThenAnsweredInItsThread() throws Exception {
        server.set("language.cancel", "Back"); // a label of its own, unlike the picker's fallback "Cancel"
        Activity centre = centre();
        Activity service = menu(centre, "server").get(0);
        assertEquals("Stand-in game", text(service, R.id.j_service_game_tv));
        service.findViewById(R.id.j_service_question_tv).performClick();
        // pick(1) returns the picker, so its negative button can show that the label came from the
        // server's language table.
        assertEquals("Back", pick(1).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        service.findViewById(R.id.j_service_server_tv).performClick();
        pick(0);
        // The choices display as Account and Server 1, yet the ticket sends serviceq "2" for
        // picker index 1 and servicec "1" for index 0.
        assertEquals("Account / Server 1", text(service, R.id.j_service_question_tv) + " / " + text(service, R.id.j_service_server_tv));
        service.findViewById(R.id.j_service_submit_btn).performClick(); // no description yet
        // The toast is read through LanguageUtil, so it matches whatever text the server supplied
        // for that key.
        assertEquals(LanguageUtil.getValue("2103"), ShadowToast.getTextOfLatestToast());
        ((EditText) service.findViewById(R.id.j_service_desc_edt)).setText("My gems are gone");
        ((EditText) service.findViewById(R.id.j_service_email_edt)).setText("aki@example.com");

        // Tapping the image shows the photo sheet that pickPhoto expects to find as the latest
        // dialog.
        service.findViewById(R.id.j_service_pic_img).performClick();
        String photoUrl = pickPhoto(service);

        service.findViewById(R.id.j_service_submit_btn).performClick();
        settle();
        SdkServer.Request ticket = last("/api/contact/contactAdd");
        // All five fields are joined into one string so a single assertion shows every mismatch at
        // once. imageUrl must be the URL returned by pickPhoto.
        assertEquals("2 / 1 / My gems are gone / aki@example.com / " + photoUrl, ticket.params.get("serviceq") + " / "
                + ticket.params.get("servicec") + " / " + ticket.params.get("qexplain") + " / "
                + ticket.params.get("email") + " / " + ticket.params.get("imageUrl"));
        assertEquals("ticket submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isFinishing());

        // the history, the ticket's thread and a reply
        menu(centre, "server").get(0).findViewById(R.id.j_title_right_tv).performClick();
        // The title's right button on a fresh service screen opens the ticket history.
        settle();
        Activity history = openScreens().get(0);
        RecyclerView tickets = history.findViewById(R.id.j_service_history_list_recycler);
        assertEquals("Account", text(row(tickets, 0), R.id.item_history_title_tv));
        // Tapping the first ticket opens its thread, whose replies carry that ticket's contactId
        // "1".
        row(tickets, 0).findViewById(R.id.item_history_rl).performClick();
        settle();
        Activity thread = openScreens().get(0);
        ((EditText) thread.findViewById(R.id.j_his_detail_desc_edt)).setText("Still missing");
        thread.findViewById(R.id.j_his_detail_submit_btn).performClick();
        settle();
        assertEquals("1", last("/api/contact/submitContact").params.get("contactId"));
        RecyclerView posts = thread.findViewById(R.id.j_his_detail_recycler_view);
        // The thread holds the original post plus the reply just sent, and the reply sits at
        // position 1.
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("Still missing", text(row(posts, 1), R.id.item_history_content_tv));
    }

    /**
     * On the page variant, the uploaded photo URL is passed into the page and is still attached
     * when the page submits its ticket.
     */
    @Test
    public void ticketFromThePageCarriesItsPhoto() throws Throwable {
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = page(centre());
        centre.serviceBtn();
        Activity service = openScreens().get(0);
        ServiceActivity.ServiceJsBridge page = page(service);
        // picBtn shows the photo sheet from the bridge thread, as a real page call would.
        onBridgeThread(page::picBtn);
        String photoUrl = pickPhoto(service);
        // The page gets the URL by loading a javascript: URL with the URL JSON-quoted as the
        // argument.
        assertEquals("javascript:ContactOcCallJs(" + JSONObject.quote(photoUrl) + ")",
                shadowOf(((BaseActivity) service).webView).getLastLoadedUrl());
        page.historyBtn();
        assertEquals("ServiceListActivity", openScreens().get(0).getClass().getSimpleName());
        // The history screen fetches its page address with htmlId "6".
        assertEquals("6", last("/api/sdk/getHtmlUrl").params.get("htmlId"));

        // The page's JSON has no imageUrl, so the photo URL in the request must come from the
        // upload done earlier on this screen.
        page.serviceSubmit("{\"serviceq\":\"3\",\"servicec\":\"2\",\"qexplain\":\"Crash on start\",\"phone\":\"\","
                + "\"email\":\"aki@example.com\"}");
        settle();
        SdkServer.Request ticket = last("/api/contact/contactAdd");
        assertEquals("3 / 2 / Crash on start / " + photoUrl, ticket.params.get("serviceq") + " / "
                + ticket.params.get("servicec") + " / " + ticket.params.get("qexplain") + " / " + ticket.params.get("imageUrl"));
        assertEquals("ticket submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isFinishing());
    }

    /**
     * Tapping a native FAQ row both expands its answer in place and opens a detail screen loaded
     * by faqId.
     */
    @Test
    public void faqAnswerOpensAndItsDetailShows() throws Exception {
        Activity faq = menu(centre(), "faq").get(0);
        RecyclerView list = faq.findViewById(R.id.j_faq_list_recycler);
        // The title carries a numbered prefix, and row 1 reads "2.".
        assertEquals("2.I forgot my password", text(row(list, 1), R.id.item_faq_title_tv));
        row(list, 1).findViewById(R.id.item_faq_rl).performClick();
        settle();
        // The expanded content is checked on the list while the detail screen is open above it.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_faq_content_tv).getVisibility());
        Activity detail = openScreens().get(0);
        assertEquals("2", last("/api/sdk/getFaqDetail").params.get("faqId"));
        // The title and time are joined with a space so one assertion covers both.
        assertEquals("I forgot my password 2024-05-02", text(detail, R.id.j_faq_detail_title_tv) + " "
                + text(detail, R.id.j_faq_detail_time_tv));
        assertTrue(text(detail, R.id.j_faq_detail_content_tv).contains("Use Forgot password"));
    }

    @Test
    public void faqPageOpens() throws Exception {
        // On the page variant, the FAQ screen loads page 18 from the server, and the page's back
        // call closes it.
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = page(centre());
        centre.faqBtn();
        Activity faq = openScreens().get(0);
        assertEquals(server.url() + "/page/18", shadowOf(((BaseActivity) faq).webView).getLastLoadedUrl());
        ((FAQActivity.FaqJsBridge) page(faq)).goBackBtn();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void twitterShareResultReachesTheGameAndTheServer() throws Exception {
        Activity centre = centre();
        // The same share is run twice, first completed and then cancelled, to check both results
        // the game receives.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Share opens a popup and no screen, so the returned list is ignored.
            menu(centre, "share");
            RecyclerView targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.pop_share_recycler_view);
            row(targets, 0).findViewById(R.id.item_login_img).performClick(); // Twitter (type 3)
            Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("twitter://post?message=" + Uri.encode("Come and play the stand-in game!"), share.getDataString());
            // The share result is handed to the centre by hand, as the target app would return it.
            shadowOf(centre).receiveResult(share, result, null);
            settle();
        }
        // The first callback has status 0 with the award. The cancelled one has status 1 and an
        // empty award, so shareResult leaves two spaces after the 1.
        List<String> results = callbacks("onShareSuccess");
        assertEquals("0 100 coins twitter Come and play the stand-in game!", shareResult(results.get(0)));
        assertEquals("1  twitter Come and play the stand-in game!", shareResult(results.get(1))); // the award was taken
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        // The server receives shareStatus 0 and then 1, in the same order as the two runs.
        assertEquals("[0, 1]", server.requests().stream().filter(r -> r.path.equals("/api/sdk/userShareDo"))
                .map(r -> r.params.get("shareStatus")).collect(Collectors.toList()).toString());
    }

    @Test
    public void twitterShareFromThePage() throws Exception {
        // The page's share button takes the same Twitter path as the native popup and reports the
        // same result.
        server.set("init.pageType", "1");
        Activity centre = centre();
        ((PersonalInfoActivity.JsBridge) page(centre)).shareTwBtn();
        settle();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("twitter://post?message=" + Uri.encode("Come and play the stand-in game!"), share.getDataString());
        shadowOf(centre).receiveResult(share, Activity.RESULT_OK, null);
        settle();
        assertEquals("0 100 coins twitter Come and play the stand-in game!", shareResult(callbacks("onShareSuccess").get(0)));
        assertEquals("0", last("/api/sdk/userShareDo").params.get("shareStatus"));
    }

    /**
     * The native game list puts group headers between the games, and tapping a game opens its
     * store link.
     */
    @Test
    public void gameListIsGroupedAndOpensAGamesLink() throws Exception {
        Activity games = menu(centre(), "tips87").get(0);
        RecyclerView list = games.findViewById(R.id.j_gl_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView header = row(list, i).findViewById(R.id.item_game_header_tv);
            // Only header rows have the header view, so a null lookup marks a game row and its
            // title is read instead.
            rows.add(header != null ? "# " + header.getText() : text(row(list, i), R.id.item_game_title_tv));
        }
        assertEquals("[# Popular games, Stand-in Quest, Stand-in Racing, # Games you played, Stand-in Puzzle]", rows.toString());
        // Row 4 is the only game under the second header, and its link must come back as an
        // ACTION_VIEW intent.
        row(list, 4).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.game3", open.getDataString());
    }

    @Test
    public void gamePageOpensAGamesLink() throws Throwable {
        // The page game list fetches its page with htmlId "28". A game with an empty link shows a
        // toast and starts nothing.
        server.set("init.pageType", "1");
        ((PersonalInfoActivity.JsBridge) page(centre())).popGameList();
        Activity games = openScreens().get(0);
        assertEquals("28", last("/api/sdk/getHtmlUrl").params.get("htmlId"));
        GameListActivity.GameListJsBridge page = page(games);
        page.clickGameBtn("{\"google_download_url\":\"https://play.google.com/store/apps/details?id=example.game1\"}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=example.game1", open.getDataString());
        // This call shows a toast, so it runs on the bridge thread.
        onBridgeThread(() -> page.clickGameBtn("{\"google_download_url\":\"\"}"));
        assertEquals("No link for this game", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    private static String shareResult(String payload) throws Exception {
        // getString throws when a key is missing, so every callback must carry award even when the
        // award is empty.
        JSONObject r = new JSONObject(payload);
        return r.getInt("status") + " " + r.getString("award") + " " + r.getString("platform") + " " + r.getString("content");
    }

    /** Runs a page's call as the WebView does, on a thread of its own; rethrows what it threw. */
    private void onBridgeThread(Runnable call) throws Throwable {
        // A one-slot array carries the error out of the lambda, because a lambda cannot assign a
        // local variable.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(call, "JavaBridge");
        // The handler keeps an uncaught error from ending only the bridge thread. Once join()
        // returns, the error is rethrown on the test thread so the test fails.
        bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        // Work the bridge call posted to the main looper runs only here, before the caller asserts
        // on it.
        settle();
    }

    /** Chooses the gallery in the photo sheet on show and picks a picture; returns its uploaded URL. */
    private String pickPhoto(Activity screen) throws Exception {
        // The read permission is granted first, so the gallery opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_action_sheet).performClick();
        // A small file is written so the returned Uri points at real, readable content to upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The gallery tap must have started an ACTION_PICK intent, whose result is answered with
        // the file's Uri.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        // The upload must have been sent, yet the returned URL is built from server.url() and a
        // fixed path, not read from the response.
        assertNotNull(last("/api/contact/uploadImg"));
        return server.url() + "/upload/0.png";
    }

    /** Picks an option in the picker dialog on show; returns the dialog. */
    private android.app.AlertDialog pick(int option) {
        // The cast needs the platform AlertDialog, while confirm() needs the androidx one.
        // clickOnItem only selects an item, and the positive button applies it.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(option);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return picker;
    }

    private static String text(View row, int id) {
        // This throws when the id is missing from the view or is not a TextView, which fails the
        // test at once.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The answer group of a question row (inserted under the title). */
    private static ViewGroup answers(RecyclerView list, int position) {
        // Child 0 of the question row's group is the title, and the answer group is inserted at
        // index 1.
        return (ViewGroup) ((ViewGroup) row(list, position).findViewById(R.id.item_quest_rl)).getChildAt(1);
    }

    /** Starts the game with the agreement already given (visitor login), opens the account centre. */
    private Activity centre() {
        // The game is started signed in first, because the centre is opened from the game
        // activity.
        startSignedIn();
        IngameSdkManager.getInstance().jumpToPersonalInfo(game);
        settle();
        return openScreens().get(0);
    }

    /** Taps the centre's menu button with this label (a language key), opens what it starts. */
    private List<Activity> menu(Activity centre, String label) {
        // The label is a language key, compared with its translated text. It must exist in the
        // menu, since pos has no upper bound.
        RecyclerView menu = centre.findViewById(R.id.j_personal_recycler);
        int pos = 0;
        while (!LanguageUtil.getValue(label).equals(text(row(menu, pos), R.id.item_index_name))) {
            pos++;
        }
        row(menu, pos).performClick();
        settle();
        // All open screens are returned, and the list is empty when the tap only showed a toast or
        // a popup.
        return openScreens();
    }

    /** Each reward row as its title and shown status. */
    private static String rewardRows(RecyclerView list) {
        // For example, "Launch" with a visible "Expired" gives "Launch Expired", and a hidden
        // status gives the bare title.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView status = row.findViewById(R.id.item_reward_status_tv);
            out.add(((TextView) row.findViewById(R.id.item_reward_title_tv)).getText()
                    + (status.getVisibility() == View.VISIBLE ? " " + status.getText() : ""));
        }
        return out.toString();
    }

    /** Taps "sure" on the alert dialog on show. */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cast needs the androidx AlertDialog, so this helper only suits dialogs built with
        // that class. settle() then lets the confirmed request finish.
        settle();
    }

}
