package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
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
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.QuestActivity;
import com.galriren.ingamelibrary.htmlActivity.RewardActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** The account centre's jobs (rewards, questionnaire, service, FAQ, share, game list), each from the start. */
public class CentreJobsTest extends GameTest {

    @Before
    public void freshSdk() throws Exception {
        Field instance = IngameSdkManager.class.getDeclaredField("ingameSdkManager");
        instance.setAccessible(true);
        instance.set(null, null);
        GameConfig.itemList.clear();
    }

    @Test
    public void rewardCodeIsUsedOnAChosenServerAndDeleted() throws Exception {
        Activity centre = centre();
        JSONObject param = new JSONObject().put("roleCnt", 2)
                .put("role1", new JSONObject().put("serverId", "s1").put("serverName", "One").toString())
                .put("role2", new JSONObject().put("serverId", "s2").put("serverName", "Two").toString());
        JPSDKProxy.ccCallSdkOtherFunc(new JSONObject().put("flag", "ownRoleSvr").put("param", param.toString()).toString());
        settle();
        Activity rewards = menu(centre, "10").get(0);
        RecyclerView list = rewards.findViewById(R.id.j_reward_recycler);
        assertEquals("[Welcome, Spring event New, Launch Expired]", rewardRows(list));

        row(list, 0).findViewById(R.id.item_reward_use_delete_tv).performClick(); // "use" on the welcome code
        settle();
        Activity exchange = openScreens().get(0);
        exchange.findViewById(R.id.j_exchange_ac_select_tv).performClick();
        RecyclerView servers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_select_server_recycler);
        row(servers, 1).findViewById(R.id.item_select_server_tv).performClick(); // "Two"
        assertEquals("Two", ((TextView) exchange.findViewById(R.id.j_exchange_ac_select_tv)).getText().toString());
        exchange.findViewById(R.id.j_exchange_ac_sure_btn).performClick();
        confirm();
        SdkServer.Request used = last("/api/sdk/useActivationCode");
        assertEquals("s2", used.params.get("serverId"));
        assertEquals("1", used.params.get("giftcodeId"));
        assertTrue(exchange.isFinishing());
        shadowOf(rewards).receiveResult(exchange.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("[Welcome Used, Spring event New, Launch Expired]", rewardRows(list));

        row(list, 2).findViewById(R.id.item_reward_use_delete_tv).performClick(); // "delete" on the expired one
        confirm();
        assertEquals("3", last("/api/sdk/delActivationCode").params.get("giftcodeId"));
        assertEquals("[Welcome Used, Spring event New]", rewardRows(list));
    }

    @Test
    public void rewardCodeFromThePageIsCashed() throws Exception {
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = answer(centre());
        centre.giftBtn();
        Activity rewards = openScreens().get(0);
        ((RewardActivity.RewardJsBridge) answer(rewards)).rewardSubmit("{\"code\":\"WELCOME\"}");
        settle();
        assertEquals("WELCOME", last("/api/sdk/CashRewards").params.get("code"));
        assertEquals("reward received", ShadowToast.getTextOfLatestToast());
        assertTrue(rewards.isFinishing());
    }

    @Test
    public void questionnaireIsAnsweredAndOpensTheBind() throws Exception {
        Activity centre = centre();
        Activity quest = menu(centre, "9").get(0);
        RecyclerView list = quest.findViewById(R.id.j_quest_recycler_view);
        assertEquals("Player survey", ((TextView) row(list, 0).findViewById(R.id.item_quest_header_title_tv)).getText().toString());

        quest.findViewById(R.id.j_quest_submit_btn).performClick(); // nothing chosen yet
        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/api/sdk/AddQuest"));

        ((RadioButton) answers(list, 1).getChildAt(1)).setChecked(true); // single: "Every week"
        ViewGroup many = answers(list, 2); // multiple, at most two
        for (int i = 0; i < 3; i++) {
            ((CheckBox) many.getChildAt(i)).setChecked(true);
        }
        assertEquals("Choose at most 2 answers", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) many.getChildAt(2)).isChecked());
        ((EditText) row(list, 3).findViewById(R.id.item_quest_reason_edt)).setText("More events");
        quest.findViewById(R.id.j_quest_submit_btn).performClick();
        settle();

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
        assertEquals(2, count("/api/sdk/getUserDetail"));
    }

    @Test
    public void questionnairePageIsSubmitted() throws Exception {
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = answer(centre());
        centre.questionnaireBtn("{\"questionnairestatus\":\"0\"}");
        Activity quest = openScreens().get(0);
        QuestActivity.QuestJsBridge page = answer(quest);
        page.checkBoxRequired("{\"ii\":\"1\"}");
        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        page.checkBoxLimit("{\"ii\":\"2\"}");
        assertEquals("Choose at most 2 answers", ShadowToast.getTextOfLatestToast());
        String answers = "[{\"type\":\"0\",\"answer\":[\"2\"]},{\"type\":\"1\",\"answer\":[\"1\",\"3\"]},"
                + "{\"type\":\"2\",\"answer\":[\"\"]}]";
        page.questSubmit(new JSONObject().put("answerlist", answers).put("voteId", "1").toString());
        settle();
        assertEquals(answers, last("/api/sdk/AddQuest").params.get("answerlist"));
        assertEquals("thank you for answering", ShadowToast.getTextOfLatestToast());
        assertTrue(quest.isFinishing());
        assertEquals("BindDialogNewActivity", openScreens().get(0).getClass().getSimpleName());
    }

    @Test
    public void ticketWithAPhotoIsSentThenAnsweredInItsThread() throws Exception {
        server.set("language.cancel", "Back");
        Activity centre = centre();
        Activity service = menu(centre, "2").get(0);
        assertEquals("Stand-in game", text(service, R.id.j_service_game_tv));
        service.findViewById(R.id.j_service_question_tv).performClick();
        assertEquals("Back", pick(1).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        service.findViewById(R.id.j_service_server_tv).performClick();
        pick(0);
        assertEquals("Account / Server 1", text(service, R.id.j_service_question_tv) + " / " + text(service, R.id.j_service_server_tv));
        ((EditText) service.findViewById(R.id.j_service_desc_edt)).setText("My gems are gone");
        ((EditText) service.findViewById(R.id.j_service_email_edt)).setText("aki@example.com");

        service.findViewById(R.id.j_service_pic_img).performClick();
        String photoUrl = pickPhoto(service);

        service.findViewById(R.id.j_service_submit_btn).performClick();
        settle();
        SdkServer.Request ticket = last("/api/contact/contactAdd");
        assertEquals("2 / 1 / My gems are gone / aki@example.com / " + photoUrl, ticket.params.get("serviceq") + " / "
                + ticket.params.get("servicec") + " / " + ticket.params.get("qexplain") + " / "
                + ticket.params.get("email") + " / " + ticket.params.get("imageUrl"));
        assertEquals("ticket submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isFinishing());

        // the history, the ticket's thread and a reply
        menu(centre, "2").get(0).findViewById(R.id.j_title_right_tv).performClick();
        settle();
        Activity history = openScreens().get(0);
        RecyclerView tickets = history.findViewById(R.id.j_service_history_list_recycler);
        assertEquals("Account", text(row(tickets, 0), R.id.item_history_title_tv));
        row(tickets, 0).findViewById(R.id.item_history_rl).performClick();
        settle();
        Activity thread = openScreens().get(0);
        ((EditText) thread.findViewById(R.id.j_his_detail_desc_edt)).setText("Still missing");
        thread.findViewById(R.id.j_his_detail_submit_btn).performClick();
        settle();
        assertEquals("1", last("/api/contact/submitContact").params.get("contactId"));
        RecyclerView posts = thread.findViewById(R.id.j_his_detail_recycler_view);
        layout(posts);
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("Still missing", text(row(posts, 1), R.id.item_history_content_tv));
    }

    @Test
    public void ticketFromThePageCarriesItsPhoto() throws Exception {
        server.set("init.pageType", "1");
        PersonalInfoActivity.JsBridge centre = answer(centre());
        centre.serviceBtn();
        Activity service = openScreens().get(0);
        ServiceActivity.ServiceJsBridge page = answer(service);
        page.picBtn();
        String photoUrl = pickPhoto(service);
        assertEquals("javascript:ContactOcCallJs(" + JSONObject.quote(photoUrl) + ")",
                shadowOf(((BaseActivity) service).webView).getLastLoadedUrl());
        page.historyBtn();
        assertEquals("ServiceListActivity", openScreens().get(0).getClass().getSimpleName());
        assertEquals("6", last("/api/sdk/getHtmlUrl").params.get("htmlId"));

        page.serviceSubmit("{\"serviceq\":\"3\",\"servicec\":\"2\",\"qexplain\":\"Crash on start\",\"phone\":\"\","
                + "\"email\":\"aki@example.com\"}");
        settle();
        SdkServer.Request ticket = last("/api/contact/contactAdd");
        assertEquals("3 / 2 / Crash on start / " + photoUrl, ticket.params.get("serviceq") + " / "
                + ticket.params.get("servicec") + " / " + ticket.params.get("qexplain") + " / " + ticket.params.get("imageUrl"));
        assertEquals("ticket submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Chooses the gallery in the photo sheet on show and picks a picture; returns its uploaded URL. */
    private String pickPhoto(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_action_sheet).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        assertNotNull(last("/api/contact/uploadImg"));
        return server.url() + "/upload/0.png";
    }

    /** Picks an option in the picker dialog on show; returns the dialog. */
    private android.app.AlertDialog pick(int option) {
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(option);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return picker;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The answer group of a question row (inserted under the title). */
    private static ViewGroup answers(RecyclerView list, int position) {
        return (ViewGroup) ((ViewGroup) row(list, position).findViewById(R.id.item_quest_rl)).getChildAt(1);
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The JS bridge an html screen gives its page under the name "Answer". */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Activity screen) {
        return (T) shadowOf(((BaseActivity) screen).webView).getJavascriptInterface("Answer");
    }

    /** Starts the game with the agreement already given (visitor login), opens the account centre. */
    private Activity centre() {
        UPreferences.putString(RuntimeEnvironment.getApplication(), "AGREEMENT_KEY", "0");
        startGame();
        openScreens();
        IngameSdkManager.getInstance().jumpToPersonalInfo(game);
        settle();
        return openScreens().get(0);
    }

    /** Taps the centre's menu button of this type, opens what it starts. */
    private List<Activity> menu(Activity centre, String type) throws Exception {
        RecyclerView menu = centre.findViewById(R.id.j_personal_recycler);
        layout(menu);
        JSONObject buttons = server.data().getJSONObject("indexButtons");
        int pos = -1;
        for (int i = 0; i < buttons.getJSONArray("typearr").length(); i++) {
            if (type.equals(buttons.getJSONArray("typearr").getJSONObject(i).getString("type"))) {
                pos = i;
            }
        }
        menu.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
        return openScreens();
    }

    /** Each reward row as its title and shown status. */
    private static String rewardRows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView status = row.findViewById(R.id.item_reward_status_tv);
            out.add(((TextView) row.findViewById(R.id.item_reward_title_tv)).getText()
                    + (status.getVisibility() == View.VISIBLE ? " " + status.getText() : ""));
        }
        return out.toString();
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps "sure" on the alert dialog on show. */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private SdkServer.Request last(String path) {
        SdkServer.Request found = null;
        for (SdkServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        assertNotNull(path + " was not requested", found);
        return found;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
    }
}
