/*
 * Plays the Play Store's in-app billing service for Robolectric tests. install registers a resolve
 * entry for the billing bind intent and makes binding to that intent hand back this Binder.
 * attachInterface lets a local-interface lookup with the billing descriptor return this object, so
 * the library's calls land on these methods without parceling. They report every feature as
 * supported, make each asked sku an in-app item priced 120 JPY, give a purchase PendingIntent, own
 * nothing and accept every consume. answer completes the purchase flow by taking the proxy's
 * intent and the store screen's intent off the started-activity queue, so it may only run once the
 * purchase screen has been started.
 */
package com.galriren.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.internal.play_billing.zzd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Play Store as billing 4.0.0 reaches it, for tests only: the service the library binds, answering
 * the billing AIDL it uses (IInAppBillingService, `play_billing.zzd` in the AAR). Nothing is there until
 * a test installs it, and a purchase is paid only when the test answers the purchase screen so.
 */
final class PlayStore extends Binder implements zzd {

    private static final String VENDING = "com.android.vending";
    private static final ComponentName SERVICE = new ComponentName(VENDING, VENDING + ".billing.InAppBillingService");
    /**
     * Billing response codes that answer() puts into RESPONSE_CODE unchanged. Only OK counts as a
     * purchase.
     */
    static final int OK = 0, USER_CANCELED = 1, SERVICE_TIMEOUT = -3;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Private so that the only way to get a store is install(), which also registers it.
     */
    private PlayStore() {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /** Puts the billing service on the device, as an installed Play Store has it. */
    static PlayStore install() {
        PlayStore store = new PlayStore();
        // Registering this ResolveInfo makes the bind intent resolve to the service in the Play
        // Store package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(VENDING);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = VENDING;
        info.serviceInfo.name = SERVICE.getClassName();
        shadowOf(store.app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding the intent with SERVICE as its component hands back this store as the service
        // binder.
        shadowOf(store.app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(SERVICE), SERVICE, store);
        return store;
    }

    /**
     * Plays the buyer on the purchase screen the library opened (its ProxyBillingActivity): the screen
     * ends with this billing response code; OK carries the purchase of sku under purchaseToken.
     */
    void answer(int responseCode, String sku, String purchaseToken) {
        // Builds the proxy activity from the intent the library started and runs it through setup,
        // during which it starts the store's purchase screen.
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // That second intent is discarded so the queue keeps nothing from this purchase.
        shadowOf(app).getNextStartedActivity(); // the store's own purchase screen, started by the proxy
        Intent result = new Intent().putExtra("RESPONSE_CODE", responseCode);
        // Only OK carries purchase data: a JSON naming the app package, the sku and the token with
        // purchaseState 0, plus an empty signature.
        if (responseCode == OK) {
            result.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"packageName\":\"" + app.getPackageName()
                    + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\""
                    + purchaseToken + "\"}").putExtra("INAPP_DATA_SIGNATURE", "");
        }
        // The result reaches the proxy as request code 100, with RESULT_OK for OK and
        // RESULT_CANCELED for any other code. The code also travels in RESPONSE_CODE.
        shadowOf(proxy).callOnActivityResult(100, responseCode == OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * A Bundle with only RESPONSE_CODE set, which every Bundle answer starts from.
     */
    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    // isBillingSupported (plain and with extra params): every version and type is.
    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extra) {
        return OK;
    }

    // getSkuDetails (with and without extra params): each asked sku is an in-app item.
    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
        // ITEM_ID_LIST holds the asked skus. Each one gets a details JSON with itself as productId
        // and title, the asked type, and the price ¥120 (120000000 micros, JPY).
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"" + sku
                    + "\",\"price\":\"¥120\",\"price_amount_micros\":120000000,\"price_currency_code\":\"JPY\"}");
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extra) {
        return zzk(apiVersion, packageName, type, skus);
    }

    // getBuyIntent (with and without extra params): the store's purchase screen.
    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String payload) {
        // Every sku gets the same purchase intent; the sku and payload are not read.
        Bundle b = response(OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
                new Intent("com.android.vending.billing.PURCHASE").setPackage(VENDING), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String payload, Bundle extra) {
        return zzf(apiVersion, packageName, sku, type, payload);
    }

    // consumePurchase (plain and with extra params).
    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        // Consuming always succeeds, whatever the token.
        return OK;
    }

    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extra) {
        return response(OK);
    }

    // getPurchases and the calls these tests don't reach: nothing owned, nothing else offered.
    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        // All three purchase lists are empty, so a query for owned purchases finds none.
        Bundle b = response(OK);
        for (String key : Arrays.asList("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST")) {
            b.putStringArrayList(key, new ArrayList<>());
        }
        return b;
    }

    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extra) {
        return zzi(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle zzd(int apiVersion, String packageName, String type, Bundle extra) {
        // These calls all answer with code 3.
        return response(3);
    }

    @Override
    public Bundle zzh(int apiVersion, String packageName, String a, String b, Bundle extra) {
        return response(3);
    }

    @Override
    public Bundle zzm(int apiVersion, String packageName, String a, String b, Bundle extra) {
        return response(3);
    }
}
