/*
 * Drives the SDK's entry points on IngameSdkManager and NetUtil as an integrating game would. Each
 * test makes a call and lets settle() finish the queued work. It then checks what the SDK sent to
 * the test server (last(path) gives the latest request to a path, with its params), what it saved
 * in preferences and GameConfig, and which broadcasts or activities it started. Most tests first
 * call startGame() or startSignedIn(), so a game activity exists and, where needed, a saved token
 * and user id. The @Before/@After hook resets NetUtil so each test begins as a fresh launch.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.bean.ServerBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.listener.OnCheckWordListener;
import com.galriren.ingamelibrary.listener.OnServerInfoListener;
import com.galriren.ingamelibrary.listener.OnServerListener;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.UPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** The calls the SDK offers a game that integrates it, which this shell does not make. */
public class SdkApiTest extends MenuGameTest {

    /**
     * The Robolectric application. Its shadow records every broadcast sent and every activity
     * started, and finished() and the login-screen test read those records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process: no start-up fetch done yet (GameTest gives the default HTTP client). */
    @Before
    @After
    public void firstRound() {
        // Running this after each test as well as before keeps one test's start-up from leaking
        // into the next, even into a test in another class.
        NetUtil.setOptionFalse();
    }

    /** The start-up's finish broadcasts sent so far. */
    private List<Intent> finished() {
        List<Intent> out = new ArrayList<>();
        // Robolectric keeps every broadcast in the order it was sent, so the size of this list
        // counts how often the end was announced. A size of 1 proves the end was announced only
        // once.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.galriren.ingamelibrary.getSdkReceiver".equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void oldInitFetchesEachPieceThenAnnouncesTheEndOnce() {
        List<String> config = new ArrayList<>();
        // The listener receives the game switch. Collecting it into a list lets the test check
        // both its value and that it arrived exactly once.
        IngameSdkManager.getInstance().initSdk(app, "g1", "k1", config::add);
        settle();
        assertEquals(List.of("0"), config); // the game switch, from the native pages' index notice
        // Both pieces must have been requested by the time the single end broadcast is checked
        // below.
        assertTrue(last("/api/sdk/getIndexNotice") != null && last("/api/sdk/getGamexy") != null);
        assertEquals(2, GameConfig.noticeList.size());
        // There is one broadcast for the whole start-up, not one per piece, and it carries the
        // game id that was given to initSdk.
        assertEquals(1, finished().size());
        assertEquals("g1", finished().get(0).getStringExtra("gameId"));
    }

    @Test
    public void oldInitOnHtmlPagesTakesTheNoticesFromPageSeven() {
        // With pageType "1", init takes the HTML-page route. The notices then come as URLs from
        // getHtmlUrl with htmlId 7, each resolved against the server's base URL, for example
        // server.url() + "/page/notice/1".
        server.set("init.pageType", "1");
        IngameSdkManager.getInstance().initSdk(app, "g1", "k1", gameSwitch -> { });
        settle();
        assertEquals("7", last("/api/sdk/getHtmlUrl").params.get("htmlId"));
        assertEquals(List.of(server.url() + "/page/notice/1", server.url() + "/page/notice/2"), GameConfig.noticeUrls);
        assertEquals(1, finished().size());
    }

    @Test
    public void hideLoginSendsTheTokenToSignInAgain() {
        startSignedIn();
        // The token comes from the preferences written by the signed-in start. The check is that
        // reLogin receives exactly that value.
        IngameSdkManager.getInstance().hideLogin(pref("TOKEN"));
        settle();
        assertEquals(pref("TOKEN"), last("/api/Login/reLogin").params.get("token"));
    }

    @Test
    public void gameShareTweetsTheSharesTextAndReportsTheResultTheGameHandsOn() {
        startSignedIn();
        List<String> results = new ArrayList<>();
        // The listener joins its four arguments with spaces, so one string checks status, award,
        // platform and content together.
        IngameSdkManager.getInstance().gameInnerShared(game, IngameSdkManager.SHARE_TWITTER, "1",
                (status, award, platform, content) -> results.add(status + " " + award + " " + platform + " " + content));
        settle();
        // The share opens the Twitter post URI for a result. The share text is percent-encoded
        // into the message parameter, with each space becoming %20.
        ShadowActivity.IntentForResult tweet = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("twitter://post?message=Come%20and%20play%20the%20stand-in%20game!", tweet.intent.getDataString());
        // Handing RESULT_OK back through the game activity is what produces the single report:
        // status 0, award "100 coins", platform twitter and the text in plain form.
        shadowOf(game).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("0 100 coins twitter Come and play the stand-in game!"), results);
    }

    @Test
    public void recordedShareIsLoggedForTheSignedInUser() {
        startSignedIn();
        IngameSdkManager.getInstance().recordShare("1", "1", "shared text", "100 coins", "0");
        settle();
        // The log names the user from the USER_ID_KEY preference saved at sign-in; recordShare
        // takes no user id of its own.
        SdkServer.Request log = last("/api/sdk/userShareLog");
        assertEquals(pref("USER_ID_KEY"), log.params.get("userId"));
        assertEquals("shared text", log.params.get("shareContent"));
    }

    @Test
    public void checkWordMasksBannedWordsAndFailsWhenTheServerRefuses() {
        startGame();
        List<String> words = new ArrayList<>();
        OnCheckWordListener listener = new OnCheckWordListener() {
            @Override
            public void checkSuccess(String word) {
                words.add(word);
            }

            @Override
            public void checkFail() {
                words.add("fail");
            }
        };
        // Masking keeps the word's length: "badword" has 7 letters and becomes 7 asterisks, and
        // the rest of the text is untouched.
        IngameSdkManager.getInstance().checkWord("no badword here", listener);
        settle();
        IngameSdkManager.getInstance().checkWord("", listener); // the server wants a word
        settle();
        // Settling after each call keeps the answers in call order, so the list reads the masked
        // text first and then "fail".
        assertEquals(List.of("no ******* here", "fail"), words);
    }

    @Test
    public void serverCountsSentWithARoleShowInTheServerInfo() throws Exception {
        startSignedIn();
        // This four-argument form carries role r1 along with server 2 and the register and online
        // counts 50 and 7.
        IngameSdkManager.getInstance().sendServerInfoCondition("2", "r1", "50", "7");
        settle();
        List<String> info = new ArrayList<>();
        // This listener type receives the server list as raw JSON text. Entry 1 of "data" is
        // server 2, which should now show the counts just sent.
        NetUtil.getServer(new OnServerInfoListener() {
            @Override
            public void getServerSuccess(String data) {
                info.add(data);
            }

            @Override
            public void getServerFail() {
                info.add("fail");
            }
        });
        settle();
        JSONObject two = new JSONObject(info.get(0)).getJSONArray("data").getJSONObject(1);
        assertEquals("50 7", two.getString("registerNum") + " " + two.getString("onlineNum"));
        // The same call also started the game on the server with that role.
        assertEquals("r1", last("/api/login/gameStart").params.get("roleId"));
    }

    @Test
    public void oldServerInfoStartsTheGameOnTheServerWithoutARole() {
        startSignedIn();
        // The three-argument form has no role id: server 1, register count 10, online count 3.
        IngameSdkManager.getInstance().sendServerInfoCondition("1", "10", "3");
        settle();
        SdkServer.Request start = last("/api/login/gameStart");
        assertEquals("1", start.params.get("serverId"));
        // No roleId parameter is sent at all, so the map lookup gives null.
        assertNull(start.params.get("roleId"));
        assertEquals("10", last("/api/sdk/getServerInfoCondition").params.get("registerNum"));
        // The server id is also saved on the device under SERVER_ID_KEY.
        assertEquals("1", UPreferences.getString(app, "SERVER_ID_KEY", ""));
    }

    @Test
    public void serverListComesAsServers() {
        startGame();
        List<String> names = new ArrayList<>();
        // With an OnServerListener, the same NetUtil.getServer call hands back the list as
        // ServerBean objects, and the count of 2 is all this test can check.
        NetUtil.getServer(new OnServerListener() {
            @Override
            public void getServerSuccess(List<ServerBean> serverBeans) {
                names.add(serverBeans.size() + " servers"); // the bean has setters only: nothing here reads it
            }

            @Override
            public void getServerFail() {
                names.add("fail");
            }
        });
        settle();
        assertEquals(List.of("2 servers"), names);
    }

    @Test
    public void isShowLoginWithNoNoticeOpensTheLoginScreenUnlessTheLoginIsKept() {
        server.set("init.noticeSwitch", "1");
        startSignedIn();
        IngameSdkManager.getInstance().isShowLogin(game);
        started(JavaLoginDialogNewActivity.class);
        // 86,400,000 ms is 24 hours, so the kept login counts as valid for a day from now.
        UPreferences.putLong(app, "TOKEN_FAILURE_TIME", System.currentTimeMillis() + 86400000L); // free login chosen
        IngameSdkManager.getInstance().isShowLogin(game);
        // After the second call, no further activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void languageGivesTheGamesYesAndNoOnceTheStartHasFetchedIt() throws Exception {
        // Before any start-up, the language is the empty string rather than JSON.
        assertEquals("", IngameSdkManager.getInstance().getLanguage());
        startGame();
        JSONObject words = new JSONObject(IngameSdkManager.getInstance().getLanguage());
        // The start-up fills the language with a JSON object whose keys "1" and "2" hold the two
        // words.
        assertEquals("Yes No", words.getString("1") + " " + words.getString("2"));
    }

    @Test
    public void libraryActivityTellsTheSdksScreensFromTheGames() {
        startSignedIn();
        // Clicking the view from ball() opens JavaPersonalInfoActivity, which gives one activity
        // of each kind to compare.
        ball().performClick();
        JavaPersonalInfoActivity centre = open(JavaPersonalInfoActivity.class);
        assertTrue(IngameSdkManager.getInstance().isLibraryActivity(centre));
        assertFalse(IngameSdkManager.getInstance().isLibraryActivity(game));
    }
}
