/*
 * Debug screen that, on creation, requests an HTML5 address through NetUtil with the argument "1"
 * and logs the error or the response. Tapping the hello_tv view closes it.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.util.NetUtil;

import okhttp3.Call;

public class TestActivity extends AppCompatActivity {

    //获取h5地址
    private void fetchHtml5Url() {
        NetUtil.getHtml5("1");
        // The callback only writes to the log; nothing on screen changes with the result.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :"+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :"+response);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_test);
        findViewById(IdRes.hello_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fetchHtml5Url();
    }

}
