/*
 * Shows one FAQ entry. onCreate reads the id extra, posts a signed request for that entry, and
 * sets up the title bar. parseDetail fills the shared faqDetail holder, whose OrderInfo fields
 * carry the entry: orderId holds the faqId, productId the title, payload the HTML content and sign
 * the addtime. It then posts what 1, and notifyCallback copies those values into the three text
 * views. The progress bar covers the screen from the start of the request until the reply or error
 * arrives.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.OrderInfo;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.RichTextUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import b.a.a.Logger;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaFaqDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv,contentTv,timeTv;
    private ProgressBar progressBar;
    private String faqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_faq_detail);
        progressBar=findViewById(IdRes.progress_bar);
        // The list screen puts the tapped entry's faqId under the "id" key; a missing extra leaves
        // faqId null.
        faqId=getIntent().getStringExtra("id");

        // The request starts before initViews, but notifyCallback writes to the view fields that
        // initViews assigns, so both calls must stay in onCreate.
        loadDetail();
        initViews();
    }
    private void loadDetail(){
        showFullscreenProgress(progressBar);
        Map<String,String> params=CommonParams.getParams();
        params.put("faqId", faqId);
        // The token is computed over the map as it stands, so it is added after faqId and every
        // other entry.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getFaqDetail").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :"+e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :"+response);
                hideFullscreenProgress(progressBar);
                // An empty body does nothing beyond hiding the progress bar. A body that is not
                // valid JSON is routed to onError, which logs and hides the bar again.
                if (!StringUtils.isEmpty(response)){
                    try {
                        parseDetail(response);
                    } catch (JSONException e) {
                        onError(null,new Exception(),0);

                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void initViews(){
        LinearLayout backLayout=findViewById(IdRes.j_title_back_ll);
        TextView titleTv=findViewById(IdRes.j_title_tv);
        this.titleTv=findViewById(IdRes.j_faq_detail_title_tv);
        contentTv=findViewById(IdRes.j_faq_detail_content_tv);
        timeTv=findViewById(IdRes.j_faq_detail_time_tv);

        titleTv.setText(LanguageUtil.getValue("faq"));

        backLayout.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
    }

    OrderInfo faqDetail=new OrderInfo();

    /**
     * 显示详情
     */
    @Override
    public void notifyCallback(Message message) {
        if (message.what==1){
            titleTv.setText(faqDetail.getProductId());
            // The content is HTML and is rendered, images included, through RichTextUtils rather
            // than set as plain text.
            RichTextUtils.showRichHtmlWithImageContent(this,contentTv,faqDetail.getPayload());
            timeTv.setText(faqDetail.getSign());
        }
    }

    /**
     * 解析详情
     * @param content
     * @throws JSONException
     */
    synchronized void parseDetail(String content) throws JSONException {
        JSONObject object=new JSONObject(content);
        String code=StringUtils.tryGetString(object,"code","");
        StringUtils.tryGetString(object,"msg","");

        // Any code other than "200" posts what 2 and leaves faqDetail untouched. A "200" reply
        // without a data object throws JSONException back to onResponse.
        if (code.equals("200")){
            JSONObject dataObj=object.getJSONObject("data");

            faqDetail.setOrderId(StringUtils.tryGetString(dataObj,"faqId",""));
            faqDetail.setProductId(StringUtils.tryGetString(dataObj,"title",""));
            faqDetail.setPayload(StringUtils.tryGetString(dataObj,"content",""));
            faqDetail.setSign(StringUtils.tryGetString(dataObj,"addtime",""));
            messageHandler.sendEmptyMessage(1);

        }else {
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==IdRes.j_title_back_ll){
            finish();
        }
    }
}
