/*
 * Checks the start-up notices in four forms, native or html and dialog or full screen, picked by
 * the server's pageType and screenType. With two notices, the native screens show notice 2 first
 * and closing it shows notice 1. With one notice, closing it starts the login screen because no
 * token is stored. Each test opens the screen from the intents the start recorded and follows its
 * buttons. For html screens it calls the page's bridge object directly.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceActivity;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceActivity;

import org.json.JSONException;
import org.junit.Test;

/** The notices the start-up shows, native and html, dialog and full screen. */
public class NoticeTest extends MenuGameTest {

    /**
     * Notice 2 comes first. Its Twitter button starts TwitterBtnActivity with the server's twitter
     * page, and its service button starts the native service screen. Closing it moves to notice 1,
     * whose close finishes the activity.
     */
    @Test
    public void twoNoticesShowOneAfterTheOtherWithTheirButtons() {
        startGame();
        JavaNoticeDialogActivity notice = open(JavaNoticeDialogActivity.class);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.j_notice_fl_2).getVisibility());
        assertEquals("Welcome", text(notice, R.id.j_notice_title_2));

        tap(notice, R.id.j_notice_twitter_2);
        assertEquals(server.url() + "/page/twitter", started(TwitterBtnActivity.class).getStringExtra("url"));
        tap(notice, R.id.j_notice_service_2);
        started(JavaServiceActivity.class);

        tap(notice, R.id.j_notice_back_2);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.j_notice_fl_1).getVisibility());
        assertEquals("Spring event", text(notice, R.id.j_notice_title_1));
        tap(notice, R.id.j_notice_back_1);
        assertTrue(notice.isFinishing());
    }

    /**
     * With one notice and screen type "0", the full-screen native notice shows it in slot 1, and
     * closing it starts the login screen.
     */
    @Test
    public void oneFullScreenNoticeLeadsToTheLoginScreen() throws JSONException {
        oneNotice();
        server.set("screenType", "0");
        startGame();
        JavaNoticeActivity notice = open(JavaNoticeActivity.class);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.j_notice_fl_1).getVisibility());
        assertEquals("Welcome", text(notice, R.id.j_notice_title_1));
        tap(notice, R.id.j_notice_back_1);
        assertTrue(notice.isFinishing());
        started(JavaLoginActivity.class); // no token
    }

    /**
     * twitterSwitch and noticeCloseSwitch set to "1" remove the Twitter and close buttons, while
     * the service button stays visible.
     */
    @Test
    public void noticeButtonsFollowTheirOwnSwitches() {
        server.set("twitterSwitch", "1").set("noticeCloseSwitch", "1");
        startGame();
        JavaNoticeDialogActivity notice = open(JavaNoticeDialogActivity.class);
        assertEquals(View.GONE, notice.findViewById(R.id.j_notice_twitter_2).getVisibility());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.j_notice_service_2).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.j_notice_back_2).getVisibility());
    }

    /**
     * The html dialog's web view first loads /page/notice/1, and the first close loads
     * /page/notice/2. The second close finishes the activity.
     */
    @Test
    public void htmlNoticeDialogShowsBothPages() {
        server.set("pageType", "1");
        startGame();
        NoticeDialogActivity notice = open(NoticeDialogActivity.class);
        View page = notice.findViewById(R.id.notice_web_view_01);
        assertEquals(server.url() + "/page/notice/1", shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
        // The bridge is built on the activity and its methods are called directly, as the page's
        // script would call them.
        NoticeDialogActivity.DialogJsBridge answer = notice.new DialogJsBridge(notice);
        answer.twitterBtn("{\"url\":\"" + server.url() + "/page/twitter\"}");
        assertEquals(server.url() + "/page/twitter", started(TwitterBtnActivity.class).getStringExtra("url"));
        answer.serviceBtn();
        started(ServiceActivity.class);

        answer.closeBtn();
        assertEquals(server.url() + "/page/notice/2", shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
        answer.closeBtn();
        assertTrue(notice.isFinishing());
    }

    /**
     * With one html full-screen notice, the bridge's close finishes the activity and starts the
     * html login screen.
     */
    @Test
    public void htmlFullScreenNoticeClosesToTheLoginScreen() throws JSONException {
        oneNotice();
        server.set("pageType", "1").set("screenType", "0");
        startGame();
        NoticeActivity notice = open(NoticeActivity.class);
        notice.new NoticeJsBridge(notice).closeBtn();
        assertTrue(notice.isFinishing());
        started(LoginActivity.class);
    }

    /**
     * Sets noticeNum to "1" and puts is_index "0" on the second entry of the server's notices.
     */
    private void oneNotice() throws JSONException {
        server.set("noticeNum", "1");
        server.data().getJSONArray("notices").getJSONObject(1).put("is_index", "0");
    }
}
