/*
 * Game entry activity that, on creation, initialises the base SDK with a BririrexPlatform settings
 * object, then starts AppsFlyer and initialises Firebase, in that order.
 */
package com.galriren.pack;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.bririrex.sdk.BririrexActivity;

public class IngameActivity extends BririrexActivity {

  private BririrexPlatform settings = new BririrexPlatform();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSdk(settings);
    //开启appsflyer
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
    AppsFlyerLib.getInstance().start(this);
    //开启firbase
    FirebaseApp.initializeApp(this);
  }
}
