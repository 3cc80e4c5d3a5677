/*
 * Shows the FAQ list. onCreate posts a signed request for all entries, then sets up the title bar
 * and a RecyclerView backed by FaqAdapter. parseList turns the reply's data array into OrderInfo
 * items: orderId holds the faqId, productId the title, payload the content and sign the addtime.
 * The callback appends them to faqList and posts what 1, on which notifyCallback hands faqList to
 * the adapter. Tapping a row opens JavaFaqDetailActivity with that row's faqId, looked up in
 * faqList by the row position.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.OrderInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.FaqAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import b.a.a.Logger;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaFaqListActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    /**
     * Filled only by loadList's callback and handed as it is to the adapter, so row positions
     * index straight into it.
     */
    private List<OrderInfo> faqList=new ArrayList<>();
    private FaqAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_faq_list);
        progressBar=findViewById(IdRes.progress_bar);

        loadList();
        initViews();
    }
    private void loadList(){
        showFullscreenProgress(progressBar);
        Map<String,String> params= CommonParams.getParams();
        // Only the common parameters are signed here; the list request carries no other field.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getFaqList").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :"+e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :"+response);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(response)){
                    try {
                        List<OrderInfo> list=parseList(response);
                        // A null list (a code other than "200") and an empty one (code "200" with
                        // data []) both go to onError. onError only logs and hides the progress
                        // bar, so the list stays empty.
                        if (list!=null&&list.size()>0){
                            // Items are appended before what 1 is posted, so notifyCallback sees
                            // them when it hands the list to the adapter.
                            faqList.addAll(list);
                            messageHandler.sendEmptyMessage(1);
                        }else {
                            onError(null,new Exception(),0);
                        }
                    } catch (JSONException e) {
                        onError(null,new Exception(),0);

                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void initViews(){
        ImageView rightImg=findViewById(IdRes.j_title_right_img);
        TextView rightTv=findViewById(IdRes.j_title_right_tv);
        TextView titleTv=findViewById(IdRes.j_title_tv);
        RecyclerView recycler= findViewById(IdRes.j_faq_list_recycler);

        titleTv.setText(LanguageUtil.getValue("faq"));

        // Layout type "2" shows a close image and narrows the list to 70 % width; any other value
        // shows a text close button at full width.
        if ("2".equals(GameConfig.layoutType)){
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setBackgroundResource(DrawableRes.bzly_close_img);

            setViewWidth70Percent(recycler);
        }else {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(LanguageUtil.getValue("close"));
        }

        // Both close views get the listener whichever one is visible, and onClick finishes on
        // either id.
        rightTv.setOnClickListener(this);
        rightImg.setOnClickListener(this);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter=new FaqAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.d("点击了第"+position+"项");

                Intent intent=new Intent(JavaFaqListActivity.this, JavaFaqDetailActivity.class);
                // position is the adapter row and maps to faqList, because notifyCallback gave the
                // adapter that same list.
                intent.putExtra("id",faqList.get(position).getOrderId());
                startActivity(intent);
            }
        });
        recycler.setAdapter(adapter);

    }

    /**
     * 解析列表
     * @param content
     * @return
     * @throws JSONException
     */
    synchronized List<OrderInfo> parseList(String content) throws JSONException {
        JSONObject object=new JSONObject(content);
        String code=StringUtils.tryGetString(object,"code","");
        StringUtils.tryGetString(object,"msg","");

        if (code.equals("200")){
            // getJSONArray throws when data is absent or not an array, and the caller treats that
            // like any other parse failure.
            JSONArray dataArray=object.getJSONArray("data");

            List<OrderInfo> list=new ArrayList<>();
            for (int i=0;i<dataArray.length();i++){
                JSONObject singleObj=dataArray.getJSONObject(i);

                OrderInfo faq=new OrderInfo();
                // Each field is read with an empty-string fallback, and the faqId kept here is
                // what a row tap passes to the detail screen.
                faq.setOrderId(StringUtils.tryGetString(singleObj,"faqId",""));
                faq.setProductId(StringUtils.tryGetString(singleObj,"title",""));
                faq.setPayload(StringUtils.tryGetString(singleObj,"content",""));
                faq.setSign(StringUtils.tryGetString(singleObj,"addtime",""));
                list.add(faq);
            }

            return list;
        }else {
            return null;
        }
    }

    @Override
    public void notifyCallback(Message message) {
        if (message.what==1){
            Logger.d("faqList :"+faqList.size());

            adapter.setData(faqList);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==IdRes.j_title_right_tv||v.getId()==IdRes.j_title_right_img){
            finish();
        }
    }
}
