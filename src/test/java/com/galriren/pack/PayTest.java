/*
 * Exercises the in-game pay paths end to end against the recording SdkServer and the PlayStore
 * billing double: the script's ccPay, coin recharge from the native and web account centres, and
 * the web pay page. The game id chooses the path: a Google Play build's id goes to billing, while
 * the shell's own id goes to the other-store check. IngamePayManager is held in a static field, so
 * freshProcess clears it around every test. Tests that use billing install PlayStore before
 * starting the game, then wait with settleUntil for the purchase screen before answering it.
 * Results are read from the script callbacks, the server's recorded requests and toasts.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.sdk.JPSDKProxy;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.RechargeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaIngamePayActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRechargeActivity;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.UPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import standin.SdkServer;

/** Paying in the game (ccPay), recharging platform coins from the account centre, the web pay page. */
public class PayTest extends GameTest {

    /**
     * The pay request the script sends: 60 coins of product gem_60 for amount 120 on server s1,
     * with cp-1 as the game's extra data.
     */
    private static final String PAY = "{\"productDes\":\"60 gems\",\"coinNum\":60,\"amount\":120,"
            + "\"serverId\":\"s1\",\"extInfo\":\"cp-1\",\"storeId\":\"gem_60\"}";
    /**
     * The two onPayResult payloads the tests expect. Code 0 means paid and code 1 means unpaid;
     * both carry the same msg.
     */
    private static final String PAID = "{\"code\":0,\"msg\":\"充值返回\"}", UNPAID = "{\"code\":1,\"msg\":\"充值返回\"}";
    // A Google Play build's game id (the shell's own is the placeholder "YOUR_GAME_ID").
    private static final String GOOGLE_GAME = "googleStandin1";

    /**
     * Robolectric's application, whose shadow records every started activity; purchaseScreenOpened
     * and PlayStore both read that queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshProcess() throws Exception {
        // The pay manager lives as long as the process; each test is a new start of the game.
        Field instance = IngamePayManager.class.getDeclaredField("instance");
        // The field is private and static, so it is reached by reflection, and set(null, null)
        // clears it.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the game with the agreement accepted on an earlier run: the visitor logs in by itself. */
    private void startLoggedIn(String gameId) {
        // A pay test must start with exactly one login answer; otherwise it would run without a
        // user.
        startSignedIn();
        assertEquals(1, callbacks("onLoginResult").size());
        // Set after the start, so the id chosen by the test is the one in force when ccPay runs.
        GameConfig.gameId = gameId; // as IngameSdkManager.initSdk writes it
    }

    /**
     * Calls settle() up to 500 times and stops as soon as done holds, then fails if it still
     * doesn't. For example, a condition that becomes true after three rounds ends the loop at i =
     * 3.
     */
    private void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Peeks without removing, so PlayStore.answer can still take the intent off the queue.
     */
    private boolean purchaseScreenOpened() {
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    @Test
    public void gamePayChecksWithTheServerThenTheNonGoogleStoreWhichSellsNothing() {
        // With the shell's own id the pay runs the other-store check and then the pre-check.
        // Nothing is sold there, so the result is unpaid.
        startLoggedIn("YOUR_GAME_ID");
        JPSDKProxy.ccPay(PAY);
        settle();
        List<String> paths = paths();
        assertEquals(List.of("/api/sdk/checkOherPlaceCharge", "/api/sdk/chargeCheckResultPre"),
                paths.subList(paths.size() - 2, paths.size()));
        // The pre-check renames the pay fields: storeId becomes id, serverId becomes serverid, and
        // extInfo becomes ext.
        SdkServer.Request pre = last("/api/sdk/chargeCheckResultPre");
        assertEquals("gem_60", pre.params.get("id"));
        assertEquals("s1", pre.params.get("serverid"));
        assertEquals("cp-1", pre.params.get("ext"));
        assertEquals(List.of(UNPAID), callbacks("onPayResult"));
    }

    @Test
    public void gamePayWithoutALoggedInUserBuysNothing() {
        startGame(); // agreement not yet accepted: nobody is logged in
        JPSDKProxy.ccPay(PAY);
        settle();
        // Without a user, neither the store check nor any onPayResult happens.
        assertFalse(paths().contains("/api/sdk/checkOherPlaceCharge"));
        assertTrue(callbacks("onPayResult").isEmpty());
    }

    @Test
    public void purchasePaidInThePlayStoreIsVerifiedAndReportedPaid() {
        // The billing service is installed before the game starts, so it is there when the pay
        // connects.
        PlayStore store = PlayStore.install();
        startLoggedIn(GOOGLE_GAME);
        JPSDKProxy.ccPay(PAY);
        settleUntil(this::purchaseScreenOpened);
        // The buyer pays for gem_60 under the token purchase-1.
        store.answer(PlayStore.OK, "gem_60", "purchase-1");
        settleUntil(() -> !callbacks("onPayResult").isEmpty());

        // The server check carries the store's product and token, chargetype "2", and the SDK's
        // order id, which starts with "SO".
        SdkServer.Request check = last("/api/Google/googleCheckResult");
        assertEquals("gem_60", check.params.get("productId"));
        assertEquals("purchase-1", check.params.get("token"));
        assertEquals("2", check.params.get("chargetype"));
        assertTrue(check.params.get("order_id").startsWith("SO"));
        assertEquals(List.of(PAID), callbacks("onPayResult"));
    }

    @Test
    public void googlePayWithoutAPlayStoreIsUnpaid() {
        startLoggedIn(GOOGLE_GAME);
        // No PlayStore is installed here, so no purchase screen is ever started.
        JPSDKProxy.ccPay(PAY); // billing can't connect
        settle();
        assertEquals(List.of(UNPAID), callbacks("onPayResult"));
        assertFalse(purchaseScreenOpened());
    }

    @Test
    public void cancelledOrTimedOutPurchaseIsUnpaidAndTheTimeoutIsLogged() {
        PlayStore store = PlayStore.install();
        startLoggedIn(GOOGLE_GAME);
        JPSDKProxy.ccPay(PAY);
        settleUntil(this::purchaseScreenOpened);
        // The first purchase is cancelled; the second, below, times out. Both end unpaid, only the
        // timeout is logged, and neither is checked with the server.
        store.answer(PlayStore.USER_CANCELED, null, null);
        settleUntil(() -> !callbacks("onPayResult").isEmpty());

        JPSDKProxy.ccPay(PAY);
        settleUntil(this::purchaseScreenOpened);
        store.answer(PlayStore.SERVICE_TIMEOUT, null, null);
        // The wait is on the timeout log request itself, not on the callback.
        settleUntil(() -> last("/api/sdk/chargeTimeoutLog") != null);
        assertEquals(List.of(UNPAID, UNPAID), callbacks("onPayResult"));
        assertTrue(last("/api/sdk/chargeTimeoutLog").params.get("orderId").startsWith("SO"));
        assertFalse(paths().contains("/api/Google/googleCheckResult"));
    }

    @Test
    public void testAccountIsPaidWithoutBilling() throws Exception {
        // A test account registered and logged in on an earlier run: its token is kept.
        post("/api/login/register", "ingameUsername", "tester1", "ingamePassword", "secret12",
                "confirmPassword", "secret12", "testUser", "1");
        JSONObject login = post("/api/login/login", "ingameUsername", "tester1", "ingamePassword", "secret12");
        // The login answer's token and userId are saved under the keys the game reads, so the
        // start uses this test account.
        UPreferences.putString(app, "TOKEN", login.getJSONObject("data").getString("token"));
        UPreferences.putString(app, "USER_ID_KEY", login.getJSONObject("data").getString("userId"));

        startLoggedIn(GOOGLE_GAME);
        JPSDKProxy.ccPay(PAY);
        settle();
        // For a test account the pre-check is the last request: it is reported paid, and no
        // purchase screen opens.
        assertEquals("/api/sdk/chargeCheckResultPre", paths().get(paths().size() - 1));
        assertEquals(List.of(PAID), callbacks("onPayResult"));
        assertFalse(purchaseScreenOpened());
    }

    @Test
    public void coinRechargeFromTheAccountCentreGoesStraightToTheStoreAfterAGamePay() {
        startLoggedIn("YOUR_GAME_ID");
        JPSDKProxy.ccPay(PAY); // the pay manager is made for a game pay first
        settle();
        IngameSdkManager.getInstance().jumpToPersonalInfo(game); // as the float ball's click does
        // Taps recharge in the native account centre; the first open screen is then the recharge
        // screen.
        openScreens().get(0).findViewById(R.id.j_personal_recharge_tv).performClick();
        JavaRechargeActivity recharge = (JavaRechargeActivity) openScreens().get(0);
        // Opening the recharge screen fetches its config, the agreement and the login page switch.
        assertTrue(paths().containsAll(List.of("/api/sdk/getRechargeConfig", "/api/login/getAgreement",
                "/api/Sdk/getLoginPageSwitch")));

        RecyclerView list = recharge.findViewById(R.id.j_recharge_recycler);
        // The RecyclerView has no laid-out parent in the test, so it is measured and laid out at
        // 900x900 by hand to give it a first child to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);
        list.getChildAt(0).findViewById(R.id.item_recharge_rl).performClick();
        // The request count before paying, so only the requests made by the paying click are
        // compared below.
        int before = server.requests().size();
        recharge.findViewById(R.id.j_recharge_btn).performClick(); // the terms not yet agreed to
        assertEquals("Please read and agree to the purchase terms first", ShadowToast.getTextOfLatestToast());
        ((CheckBox) recharge.findViewById(R.id.j_recharge_cbox)).setChecked(true);
        recharge.findViewById(R.id.j_recharge_btn).performClick();
        settle();

        // The recharge sends only the other-store check and fails with a toast. It adds no
        // onPayResult of its own.
        assertEquals(List.of("/api/sdk/checkOherPlaceCharge"), paths().subList(before, paths().size()));
        assertEquals("The purchase failed", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(UNPAID), callbacks("onPayResult")); // only the game pay's
    }

    @Test
    public void coinRechargeOnTheHtmlPageThatTimesOutIsLoggedWithoutAnOrder() {
        // init.pageType "1" makes the account centre a web page, whose recharge button is reached
        // through its JsBridge.
        server.set("init.pageType", "1");
        PlayStore store = PlayStore.install();
        startLoggedIn(GOOGLE_GAME);
        IngameSdkManager.getInstance().jumpToPersonalInfo(game);
        Activity centre = openScreens().get(0);
        ((PersonalInfoActivity.JsBridge) page(centre)).rechargeBtn();
        RechargeActivity recharge = (RechargeActivity) openScreens().get(0);
        assertTrue(shadowOf((WebView) recharge.findViewById(R.id.recharge_web_view)).getLastLoadedUrl().endsWith("/page/13"));
        RechargeActivity.RechargeJsBridge page = page(recharge);
        // The page ticks the terms before submitting, and the submitted id coin_100 goes to
        // billing.
        page.agreementCheck("{\"checked\":\"1\"}");
        page.rechargeSubmit("{\"id\":\"coin_100\"}");
        settleUntil(this::purchaseScreenOpened);
        store.answer(PlayStore.SERVICE_TIMEOUT, null, null);
        settleUntil(() -> last("/api/sdk/chargeTimeoutLog") != null);

        // A recharge makes no pre-check, so its timeout log carries the item id with an empty
        // order id.
        assertFalse(paths().contains("/api/sdk/chargeCheckResultPre"));
        SdkServer.Request log = last("/api/sdk/chargeTimeoutLog");
        assertEquals("coin_100", log.params.get("itemId"));
        assertEquals("", log.params.get("orderId"));
        assertEquals("The purchase failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPayPageOpensThePagesPayLinkAndReportsClosing() {
        startLoggedIn("YOUR_GAME_ID");
        List<String> results = new ArrayList<>();
        // Calls the pay manager directly with type "2", item gem_60 and the saved token. The
        // listener records each callback as kind plus message, so the list below shows both the
        // order and the content of the calls.
        IngamePayManager.getInstance("2").ingamePay(game, "s1", "gem_60", 0, UPreferences.getString(app, "TOKEN"),
                "cp-1", new OnRechargeStateListener() {
                    @Override
                    public void onSuccess(String msg) {
                        results.add("success " + msg);
                    }

                    @Override
                    public void onFail(String msg) {
                        results.add("fail " + msg);
                    }

                    @Override
                    public void onState(Activity activity, String state) {
                        results.add("state " + state);
                    }
                });
        settle();
        // The charge request sends the item as itemCode. Its answer opens the web pay page on
        // /page/pay with an order id starting "SO".
        assertEquals("gem_60", last("/api/othercharge/ingameCharge").params.get("itemCode"));
        JavaIngamePayActivity page = (JavaIngamePayActivity) openScreens().get(0);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.ingame_pay_web_view)).getLastLoadedUrl().contains("/page/pay?order_id=SO"));

        JavaIngamePayActivity.PayJsBridge bridge = page(page);
        // The page's Google pay link first asks in an AlertDialog. Its positive button starts an
        // ACTION_VIEW intent and finishes the page.
        bridge.clickGooglePay("{\"url\":\"https://play.google.com/store/apps/details?id=x\"}");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(page.isFinishing());

        // Closing the page reports onFail with "click close", the only callback recorded.
        bridge.closeHtml();
        assertEquals(List.of("fail click close"), results);
    }
}
