/*
 * Shows a survey page in a web view and submits the answers the page collects. onCreate binds the
 * views, starts requestQuestUrl and registers QuestJsBridge under the name Answer. The request's
 * response goes through ParseHtml5UrlDataUtil, whose callback stores questUrl and posts what code
 * 1, so notifyCallback loads the page. Scripts in the page then call the bridge. questSubmit posts
 * the answers, and handleSubmitResponse turns the reply into code 3 or 4; the checkbox methods
 * only show toasts. On code 3 the activity may open the bind dialog, then finishes and broadcasts
 * a refresh.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

/**
 * 问卷调查界面
 */
public class QuestActivity extends BaseActivity {

    private ProgressBar progressBar; //进度条
    /**
     * Null until the parse-success callback stores it, which happens just before code 1 is posted
     * for notifyCallback to read it.
     */
    private String questUrl; //问卷调查链接

    /**
     * 将文本中的占位符 N 替换为指定内容
     */
    private String replacePlaceholder(String originalText, String targetText) {
        // For an empty template the result is an empty string, so the caller's toast gets no null
        // text.
        if (StringUtils.isEmpty(originalText)) {
            return "";
        }

        // Every capital N is replaced, including any inside words. For example, the template
        // "Question N is required" with "3" gives "Question 3 is required".
        if (originalText.contains("N")) {
            originalText = originalText.replace("N", targetText);
        }

        return originalText;
    }

    /**
     * 处理提交响应
     */
    private void handleSubmitResponse(String response) {
        // Each path that reaches sendMessage assigns msg first; the early return for empty data
        // leaves before msg is used.
        Message msg;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Missing code or msg fields read as empty strings, so a reply without code takes the
            // failure branch and toasts an empty text.
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String message = StringUtils.tryGetString(jsonObject, "msg", "");
            //提交问卷成功
            if (code.equals("200")) {
                String data = StringUtils.tryGetString(jsonObject, "data", "");
                // A 200 reply with empty data posts nothing, so no toast appears and the survey
                // stays open.
                if (StringUtils.isEmpty(data)) {
                    return;
                }

                msg = Message.obtain();
                // Code 3 makes notifyCallback show the server msg, possibly open the bind dialog,
                // finish and broadcast a refresh.
                msg.what = 3;
                msg.obj = message;
            }
            //问卷提交失败
            else {
                msg = Message.obtain();
                // Code 4 only shows the server msg; the page stays loaded, so the user can submit
                // again.
                msg.what = 4;
                msg.obj = message;
            }

            messageHandler.sendMessage(msg);
        } catch (JSONException e) {
            // A reply that is not JSON is only logged; the caller has already hidden the progress
            // indicator.
            e.printStackTrace();
        }
    }

    /**
     * 请求问卷调查链接
     */
    private void requestQuestUrl() {
        // The full-screen progress is hidden in both onResponse and onError, so a finished request
        // clears it either way.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(QuestActivity.this, "USER_ID_KEY", "");
        Logger.info("userId \uff1a" + userId);

        Map<String,String> paramsMap = CommonParams.getParams();
        paramsMap.put("htmlId","19");
        //用户ID
        paramsMap.put("userId", userId);
        // serverId is sent only when a non-empty one is stored; otherwise the field is left out of
        // both the form and the signature.
        if (!StringUtils.isEmpty(UPreferences.getString(QuestActivity.this, "SERVER_ID_KEY", ""))) {
            //服务器ID
            paramsMap.put("serverId", UPreferences.getString(QuestActivity.this, "SERVER_ID_KEY", ""));
        }
        //加密
        String json = ParamSignUtil.sign(paramsMap);
        // The token is added after signing, so the signature covers only the fields put before
        // this point. Any new field must be added before ParamSignUtil.sign to be covered.
        paramsMap.put("checkParamToken", json);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        postFormBuilder.url("https://www.api-host.example/api/sdk/getHtmlUrl");
        postFormBuilder.params(paramsMap);

        // The request runs asynchronously, and its outcome arrives only through the callbacks
        // below.
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideFullscreenProgress(progressBar);
                //解析问卷链接
                parseQuestUrl(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                // On a network error only the progress is hidden; no message is posted and the web
                // view loads nothing.
                hideFullscreenProgress(progressBar);
            }
        });

    }

    /**
     * 解析问卷链接
     */
    private void parseQuestUrl(String response) {
        try {
            // The callback goes in through a static setter and must be in place before
            // parseHtml5UrlData runs. Success posts code 1 and failure posts code 2 with the
            // parser's message.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String type, String html5Url) {
                    questUrl = html5Url;
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String type, String message) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = message;
                    messageHandler.sendMessage(msg);
                }
            });

            // A JSONException thrown by the parser is only logged, and no message reaches
            // notifyCallback.
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交问卷
     * @param answerList 回答的问题
     * @param voteId 问卷调查Id
     */
    private void submitQuestAnswers(String answerList, String voteId) {
        // The progress shown here is cleared by whichever callback below runs.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(QuestActivity.this, "USER_ID_KEY", "");
        Logger.info("userId \uff1a" + userId);

        Map<String,String> paramsMap = CommonParams.getParams();
        //用户ID
        paramsMap.put("userId", userId);
        //回答的问题
        paramsMap.put("answerlist", answerList);
        //问卷调查Id
        paramsMap.put("voteId", voteId);
        if (!StringUtils.isEmpty(UPreferences.getString(QuestActivity.this, "SERVER_ID_KEY", ""))) {
            //服务器ID
            paramsMap.put("serverId", UPreferences.getString(QuestActivity.this, "SERVER_ID_KEY", ""));
        }
        //加密
        String json = ParamSignUtil.sign(paramsMap);
        // This follows the same ordering as requestQuestUrl: the token is appended after signing,
        // so it is not part of what it signs.
        paramsMap.put("checkParamToken", json);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        postFormBuilder.url("https://www.api-host.example/api/sdk/AddQuest");
        postFormBuilder.params(paramsMap);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideFullscreenProgress(progressBar);
                //问卷
                handleSubmitResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });

    }

    /**
     * 发送数据刷新广播
     */
    private void sendRefreshBroadcast() {
        //通知程序刷新数据
        Intent intent = new Intent();
        // Receivers for this action get a message extra of success; RechargeActivity sends the
        // same broadcast after a payment.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.info("\u53d1\u9001 \u5237\u65b0\u5e7f\u64ad");
    }

    /**
     * 页面返回监听
     * @param message Msg.what: 1 问卷调查链接
     *                2 解析问卷链接失败
     *                3 提交问卷成功
     *                4 提交问卷失败
     */
    @Override
    public void notifyCallback(Message message) {
        // Codes 1 and 2 come from parseQuestUrl, and 3 and 4 from handleSubmitResponse.
        switch (message.what) {
            //解析问卷链接成功
            case 1:
                Logger.info("questUrl :" + questUrl);
                // The null check skips loading when no web view is bound.
                if (webView != null) {
                    webView.loadUrl(questUrl);
                }

                break;
            //解析问卷链接失败
            case 2:
            //提交问卷失败
            case 4:
                ToastUtil.showToast(QuestActivity.this, (String) message.obj);
                break;
            //提交问卷成功
            case 3:
                // The order is toast, optional bind dialog, then finish. finish only marks the
                // activity to close, so sendRefreshBroadcast still runs afterwards.
                ToastUtil.showToast(QuestActivity.this, (String) message.obj);
                String playerType = UPreferences.getString(QuestActivity.this, "USER_IDENTITY_KEY", "");
                // Only a stored USER_IDENTITY_KEY equal to "5" opens BindDialogNewActivity; any
                // other value, including a missing one read as empty, just closes the survey.
                if (playerType.equals("5")) {
                    Intent intent = new Intent(QuestActivity.this, BindDialogNewActivity.class);
                    startActivity(intent);
                }

                //释放界面
                finish();
                //刷新悬浮窗
                sendRefreshBroadcast();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_quest);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        // Stored in the inherited webView field that notifyCallback loads into. A WebView exposes
        // the Answer bridge added below to pages loaded after it is registered.
        webView = (MyWebView) findViewById(IdRes.quest_web_view);

        //进度条
        bindProgressBar(progressBar);

        //请求问卷链接
        requestQuestUrl();
        //添加js回调
        webView.addJavascriptInterface(new QuestJsBridge(QuestActivity.this), "Answer");
    }

    /**
     * 问卷js回调类
     */
    public class QuestJsBridge {
        /**
         * The activity argument is not stored; the bridge methods reach the enclosing activity
         * through the inner-class reference.
         */
        public QuestJsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.info("\u70b9\u51fb\u4e86\u9000\u51fa");

            // Closes the survey without submitting anything.
            finish();
        }

        /**
         * 问卷提交
         * @param questInfo answerlist 回答的问题，voteId 问卷调查Id
         */
        @JavascriptInterface
        public void questSubmit(String questInfo) {
            Logger.info("\u95ee\u5377\u63d0\u4ea4 info:" + questInfo);

            String answerList;
            String voteId;
            try {
                // Expects a JSON object such as {"answerlist":"...","voteId":"7"}. getString
                // throws when either key is missing, so nothing is submitted and the error is only
                // logged.
                JSONObject jsonObject = new JSONObject(questInfo);
                answerList = jsonObject.getString("answerlist");
                voteId = jsonObject.getString("voteId");
                submitQuestAnswers(answerList, voteId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void checkBoxRequired(String questInfo) {
            Logger.info("\u70b9\u51fb\u4e86\u5fc5\u9009\u9898 info" + questInfo);

            String ii;
            try {
                // The ii value replaces N in the localized message. A payload without ii throws,
                // and no toast appears.
                JSONObject jsonObject = new JSONObject(questInfo);
                ii = jsonObject.getString("ii");
                ii = replacePlaceholder(LanguageUtil.getValue("Please_answer_question"), ii);
                ToastUtil.showToast(QuestActivity.this, ii);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void checkBoxLimit(String questInfo) {
            Logger.info("\u9009\u62e9\u4e0a\u9650 info" + questInfo);

            String ii;
            try {
                // Works like checkBoxRequired but fills the answer_question_limit text instead.
                JSONObject jsonObject = new JSONObject(questInfo);
                ii = jsonObject.getString("ii");
                ii = replacePlaceholder(LanguageUtil.getValue("answer_question_limit"), ii);
                ToastUtil.showToast(QuestActivity.this, ii);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
