/*
 * The platform SDK contract that JPSDKProxy drives. attach binds it to the activity once, from
 * JPSDKProxy.onCreate. The lifecycle hooks mirror BririrexActivity's callbacks, most script
 * requests arrive on the UI thread, and isOrientationEnabled gates JPSDKProxy.changeOrientation.
 */
package com.bririrex.sdk;

import android.content.Intent;

public interface SdkPlatform {

	// 获取参数
	String getSdkOtherInfo(String key);
			
	void attach(BririrexActivity bririrexActivity);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onRestart();

	void onStart();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed(String args);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void share(String data);	
	
	void init(String data);

	void login(String args);
	
	void logout(String args);
	
	void showAccountCenter(String data);

	void pay(String args);

	void submitData(String args);

	void exitGame();

	void callOtherFunc(String args);

	void setPayCallbackUrl(String args);
	
	boolean isOrientationEnabled();
}
