/*
 * Shows the main layout, logs a hint when the device is shaken, and posts a request for the index
 * notice whose reply is only logged. The shake helper is created in onCreate and stopped in
 * onDestroy, so the two must stay paired.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import b.a.a.Logger;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.util.SensorManagerHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends AppCompatActivity {
    
    private SensorManagerHelper sensorHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sensorHelper = new SensorManagerHelper(this);
        // showShakeHint takes no arguments, so this method reference fits a listener callback that
        // passes none.
        sensorHelper.setOnShakeListener(MainActivity::showShakeHint);

        requestNotice();
    }

    /**
     * 请求公告
     */
    private void requestNotice() {
        // Sends a fixed gameId "1" and type "android" with no signed token, unlike the login
        // requests; errors and responses are only logged.
        OkHttpUtils
                .post()
                .url("https://www.platform.example/api/sdk/getIndexNotice")
                .addParams("gameId", "1")
                .addParams("type", "android")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                    }
                });
    }

    private static void showShakeHint() {
        Logger.info("不要摇俺啦，好晕哦！");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper created in onCreate; the field is always assigned there before
        // onDestroy can run.
        sensorHelper.stop();
    }
}
