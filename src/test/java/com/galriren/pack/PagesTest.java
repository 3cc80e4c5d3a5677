/*
 * Drives the account centre's content pages and checks what each one shows or loads. It covers
 * both the native screens and the web-page screens that are used when the server's pageType is
 * "1". Each test opens the menu, taps a row or calls a JsBridge method, opens the screen that was
 * started, and asserts on its views, its last loaded URL or the latest dialog.
 * loadsAndFollowsProgress is shared by the Twitter and home page tests. dialogText reads only the
 * most recent dialog, so it must be called right after the tap that shows the dialog.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.htmlActivity.IngameBtnActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeListActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaIngameBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaTwitterBtnActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The notice list and detail, the home and Twitter pages, the agreement and privacy views. */
public class PagesTest extends MenuGameTest {

    @Test
    public void noticeListShowsEachTabAndOpensANotice() {
        tap(menu(), "Notices");
        JavaNoticeListActivity list = open(JavaNoticeListActivity.class);
        RecyclerView rows = list.findViewById(R.id.j_notice_list_recycler);
        // The list opens on the "Latest" tab, which holds all four notices the server returns.
        assertEquals(4, rows.getAdapter().getItemCount()); // "Latest": all of them
        assertEquals(View.VISIBLE, list.findViewById(R.id.j_notice_banner_ll).getVisibility());

        // Switching to the event tab sends a new list request. The last recorded request must
        // carry listType "3", and only one notice matches it.
        tap(list, R.id.j_notice_list_event_tv);
        assertEquals("3", server.requests().get(server.requests().size() - 1).params.get("listType"));
        assertEquals(1, rows.getAdapter().getItemCount());
        // The first row is created and bound by hand instead of laying out the RecyclerView, so
        // its click handler is attached before the click.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.item_notice_rl).performClick();

        JavaNoticeDetailActivity detail = open(JavaNoticeDetailActivity.class);
        assertEquals("Events", text(detail, R.id.j_title_tv));
        assertEquals("Spring event", text(detail, R.id.j_notice_detail_title_tv));
        tap(detail, R.id.j_notice_detail_close_btn);
        // Closing the detail finishes it with RESULT_OK. The list started it for a result, so it
        // is fed that result here and must then finish too.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void htmlNoticeListLoadsItsPage() {
        // With pageType "1" the menu is a web page, so its buttons are reached through JsBridge
        // calls instead of taps.
        server.set("pageType", "1");
        PersonalInfoActivity menu = htmlMenu();
        menu.new JsBridge(menu).noticeBtn();
        NoticeListActivity list = open(NoticeListActivity.class);
        // The web notice list is loaded from the server's /page/14 address.
        assertEquals(server.url() + "/page/14", shadowOf(list.webView).getLastLoadedUrl());
        list.new ListJsBridge(list).goBackBtn();
        assertTrue(list.isFinishing());
    }

    @Test
    public void twitterAndHomePagesLoadAndFollowTheirProgress() {
        JavaPersonalInfoActivity menu = menu();
        tap(menu, "Twitter");
        loadsAndFollowsProgress(open(JavaTwitterBtnActivity.class), "/page/twitter");
        tap(menu, "Home page");
        loadsAndFollowsProgress(open(JavaIngameBtnActivity.class), "/page/home");
    }

    @Test
    public void htmlTwitterAndHomePagesLoadAndFollowTheirProgress() {
        server.set("pageType", "1");
        PersonalInfoActivity menu = htmlMenu();
        // The bridge takes the target URL inside a JSON string, so the test builds it from the
        // server's own address.
        menu.new JsBridge(menu).twitterBtn("{\"url\":\"" + server.url() + "/page/twitter\"}");
        loadsAndFollowsProgress(open(TwitterBtnActivity.class), "/page/twitter");
        menu.new JsBridge(menu).indexBtn("{\"url\":\"" + server.url() + "/page/home\"}");
        loadsAndFollowsProgress(open(IngameBtnActivity.class), "/page/home");
    }

    @Test
    public void agreementAndPrivacyShowTheServersTexts() {
        tap(menu(), "User agreement");
        assertEquals("User agreement", dialogText(R.id.agreement_dialog_title_tv));
        assertEquals("These are the terms of use of the stand-in game.", dialogText(R.id.agreement_dialog_content_tv));

        // The privacy link sits on the login screen, which the script's switchAccount call opens.
        JPSDKProxy.ccCallSdkOtherFunc("{\"flag\":\"switchAccount\",\"param\":\"\"}");
        JavaLoginDialogNewActivity login = open(JavaLoginDialogNewActivity.class);
        tap(login, R.id.j_lap_privacy_policy_tv);
        // The login screen's dialog uses different view ids (layout_agreement_dialog_...) from the
        // menu's agreement dialog (agreement_dialog_...).
        assertEquals("Privacy policy", dialogText(R.id.layout_agreement_dialog_title_tv));
        assertEquals("The stand-in keeps your data in memory only.", dialogText(R.id.layout_agreement_dialog_content_tv));
    }

    /**
     * The native and web Twitter pages share twitter_btn_web_view, and both home pages use
     * ingame_btn_web_view. The progress bar must be gone once the page finishes, and visible again
     * after a new load starts and settle() has run.
     */
    private void loadsAndFollowsProgress(BaseActivity page, String path) {
        WebView web = page.findViewById(page instanceof TwitterBtnActivity || page instanceof JavaTwitterBtnActivity
                ? R.id.twitter_btn_web_view : R.id.ingame_btn_web_view);
        assertEquals(server.url() + path, shadowOf(web).getLastLoadedUrl());
        View progress = page.findViewById(R.id.progress_bar);
        // The page's own WebViewClient is called directly, since Robolectric's WebView loads
        // nothing by itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + path);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url() + path, null);
        settle();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    /**
     * Reads the view from the latest dialog only, trimmed so that whitespace around the server's
     * text does not affect the comparison.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }
}
