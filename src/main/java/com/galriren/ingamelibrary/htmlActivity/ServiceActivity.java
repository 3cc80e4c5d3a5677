/*
 * Hosts the customer-service web page and handles its form, including an optional image upload and
 * the contact submission. loadServicePage fetches the page URL for id 9 through NetUtil, and
 * notifyCallback code 1 loads it into the WebView. JavaScript on the page calls ServiceJsBridge,
 * exposed as "Answer". picBtn opens an action sheet whose choice leads, after permission checks,
 * to the gallery (request 1) or the camera (request 2), and onActivityResult uploads the chosen
 * file. A successful upload stores the returned address in imageUrl and hands it back to the page.
 * serviceSubmit later posts the form with that imageUrl, and a 200 reply closes the page.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

public class ServiceActivity extends BaseActivity {

    private ProgressBar progressBar;

    /**
     * Set by the parse-success callback and loaded by notifyCallback case 1.
     */
    private String serviceUrl;

    /**
     * Starts empty, so a contact submitted without an upload sends imageUrl as "".
     * handleUploadResult replaces it after each successful upload.
     */
    private String imageUrl = "";

    /**
     * Absolute path of the camera output file. onActivityResult uses it below Android 10, where
     * the file path is known directly.
     */
    private String photoPath;

    /**
     * Camera output Uri chosen by takePhoto for the running Android version. onActivityResult
     * reads it back on Android 10 and above.
     */
    private Uri imageUri;

    private String photoDir = Environment.getExternalStorageDirectory()+ File.separator +"photoTest"+ File.separator;

    /**
     * Computed once when the activity is created, so every photo taken in the same activity
     * instance uses this one name.
     */
    private String photoName = System.currentTimeMillis() + "_pic.jpeg";

    /**
     * Registers the callback before parsing so the result reaches this activity: code 1 on success
     * and code 2 with the error text on failure.
     */
    private void parseHtml5Url(String response){
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String error) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = error;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String key, String url) {
                    serviceUrl = url;

                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the form fields, the stored user id, deviceId and the last uploaded imageUrl. The
     * reply goes to handleContactResult, and a network error is only logged.
     */
    private void submitContact(String serviceq, String servicec, String qexplain, String phone, String email){
        final String userId = UPreferences.getString(
                this, "USER_ID_KEY", "");
        Logger.debug("userId ："+ userId +", deviceId:"+ deviceId +", imageUrl:"+ imageUrl);

        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("serviceq", serviceq);
        params.put("servicec", servicec);
        params.put("qexplain", qexplain);
        params.put("imageUrl", imageUrl);   //联系客服时上传的图片路径
        params.put("phone", phone);   //用户输入的phone
        params.put("email", email);   //用户输入的email
        // Signs the map after all other fields are in it; any field added after this line would
        // not be covered by checkParamToken.
        params.put("checkParamToken", ParamSignUtil.sign(params));

        OkHttpUtils.post()
                .url("https://www.portal.example/api/contact/contactAdd")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :"+ e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :"+ response);

                        handleContactResult(response);
                    }
                });
    }

    /**
     * Reads the five form fields from the page's JSON, using "" for any missing key. Malformed
     * JSON is logged, and nothing is posted.
     */
    private void submitContactJson(String submitInfo){
        try {
            JSONObject json = new JSONObject(submitInfo);

            final String serviceq = StringUtils.tryGetString(json, "serviceq", "");
            final String servicec = StringUtils.tryGetString(json, "servicec", "");
            final String qexplain = StringUtils.tryGetString(json, "qexplain", "");
            final String phone = StringUtils.tryGetString(json, "phone", "");
            final String email = StringUtils.tryGetString(json, "email", "");

            submitContact(serviceq, servicec, qexplain, phone, email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the reply to code 5 (success) or 6 (failure), carrying "msg" as the toast text.
     * notifyCallback finishes the activity only on 5. Malformed JSON sends no message.
     */
    private void handleContactResult(String response){
        try {
            JSONObject json = new JSONObject(response);

            final String code = StringUtils.tryGetString(json, "code", "");
            final String msg = StringUtils.tryGetString(json, "msg", "");

            Message message = null;

            if (code.equals("200")){
                final String data = StringUtils.tryGetString(json, "data", "");

                //保存返回的用户ID
                if (!StringUtils.isEmpty(data)){
                    // Saving a non-empty "data" under USER_ID_KEY means later requests that read
                    // this key, here and in the reward page, send the id the server returned.
                    UPreferences.putString(ServiceActivity.this, "USER_ID_KEY", data);
                }

                message = Message.obtain();
                message.what = 5;
                message.obj = msg;
            }else{
                message = Message.obtain();
                message.what = 6;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the reward page, but the request goes through NetUtil with page id "9". The
     * callback is set before getHtml5 is called so that the reply is routed here, and the progress
     * indicator is hidden on both outcomes.
     */
    private void loadServicePage(){
        showFullscreenProgress(progressBar);

        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :"+ e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :"+ response);
                hideFullscreenProgress(progressBar);

                parseHtml5Url(response);
            }
        });

        NetUtil.getHtml5("9");    //获取页面ID
    }

    /**
     * Request code 1 links this pick to the gallery branch of onActivityResult.
     */
    private void openGallery(){
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ServiceActivity.this.startActivityForResult(intent, 1);
    }

    /**
     * Does nothing if no app can handle the capture intent. Otherwise it picks an output Uri by
     * Android version: a MediaStore entry on 10 and above, a FileProvider Uri on 7 to 9, and a
     * plain file Uri below that. photoPath is always set, but only the older path reads it back.
     */
    private void takePhoto(){
        Logger.debug("调取相机");
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            File photoDirFile = new File(photoDir);
            if (!photoDirFile.exists()){
                photoDirFile.mkdirs();
            }

            File photoFile = new File(photoDirFile, photoName);

            photoPath = photoFile.getAbsolutePath();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Logger.debug("android 10 ---");

                imageUri = createImageUri();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider", so a provider with
                // exactly that authority must be declared for this call to succeed.
                imageUri = FileProvider.getUriForFile(this,
                        getPackageName() +".fileprovider",
                        photoFile);
            }else{
                imageUri = Uri.fromFile(photoFile);
            }

            Logger.debug("takePhoto ---imageUri:"+ imageUri);
            // insert can return null when the MediaStore entry cannot be created; in that case the
            // camera is not launched.
            if (imageUri != null){
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(takePhotoIntent, 2);
            }
        }
    }

    /**
     * Creates a MediaStore row named photoName under Pictures/0/ and returns its Uri for the
     * camera to write into. It uses the external image collection when storage is mounted, and the
     * internal one otherwise.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

        //存放照片的目录路径
        contentValues.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES +"/"+ "0" +"/");

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return this.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * On a 200 reply with a non-empty "data", shows the image on the page and records its address
     * for submitContact. A 200 reply with empty data returns without any toast; other codes send 4
     * with the message.
     */
    private void handleUploadResult(String response){
        try {
            JSONObject json = new JSONObject(response);

            final String code = StringUtils.tryGetString(json, "code", "");
            final String msg = StringUtils.tryGetString(json, "msg", "");

            Message message = null;

            if (code.equals("200")){
                final String data = StringUtils.tryGetString(json, "data", "");
                if (StringUtils.isEmpty(data)){
                    return;
                }

                Logger.debug("imageUrl :"+ data);

                //显示图片
                webView.loadUrl("javascript:ContactOcCallJs("+ JSONObject.quote(data) +")");

                imageUrl = data;

                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            }else{
                message = Message.obtain();
                message.what = 4;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ServiceJsBridge implements ActionSheet.OnActionSheetSelected{

        public ServiceJsBridge(Activity activity){

        }

        @JavascriptInterface
        public void goBackBtn(){
            Logger.debug("点击了退出");
            finish();
        }

        @JavascriptInterface
        public void historyBtn(){
            Logger.debug("点击了客服列表");
            startActivity(new Intent(ServiceActivity.this, ServiceListActivity.class));
        }

        //提交
        @JavascriptInterface
        public void serviceSubmit(String info){
            Logger.debug("点击了提交 submitInfo："+ info);

            submitContactJson(info);
        }

        @JavascriptInterface
        public void picBtn(){
            Logger.debug("点击了选择图片");

            // Sets the sheet's title and three option texts from LanguageUtil before the sheet is
            // shown.
            ActionSheet.setText(
                    LanguageUtil.getValue("upType"),  //标题
                    LanguageUtil.getValue("1505"),
                    LanguageUtil.getValue("1504"),
                    LanguageUtil.getValue("1508"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionSheet.showSheet(ServiceActivity.this, ServiceJsBridge.this, null);
                }
            });
        }

        //点击事件回调
        @Override
        public void onClick(int clickIndex) {
            // The index values are the ones onClick receives from ActionSheet: 100 for the
            // gallery, 200 for the camera and 300 for cancel. Request codes 1 and 2 used below are
            // matched in onRequestPermissionsResult.
            switch (clickIndex){
                case 100:    //从相册选择
                    Logger.debug("从相册选择");

                    if (ContextCompat.checkSelfPermission(ServiceActivity.this,
                            "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(ServiceActivity.this,
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    }else{
                        openGallery();
                    }
                    break;
                case 200:    //从拍照选择
                    Logger.debug("从拍照选择");

                    // The camera path needs all three permissions; if any one is missing, all
                    // three are requested together with request code 2.
                    if (ContextCompat.checkSelfPermission(ServiceActivity.this,
                            "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ServiceActivity.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ServiceActivity.this,
                            "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
                        Logger.debug("从拍照选择 -- 有权限");
                        takePhoto();
                    }else{
                        ActivityCompat.requestPermissions(ServiceActivity.this,
                                new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"}, 2);
                        Logger.debug("从拍照选择 -- 无权限");
                    }
                    break;
                case 300:    //取消选择
                    Logger.debug("取消选择");
                    break;
            }
        }
    }

    @Override
    public void notifyCallback(Message msg) {
        // Codes 2, 3, 4 and 6 only show msg.obj as a toast. Code 5, a successful contact
        // submission, also closes the page. Code 1 carries no text and loads serviceUrl instead.
        switch (msg.what){
            case 1:     //页面加载成功
                Logger.debug("serviceUrl :"+ serviceUrl);

                if (webView != null){
                    webView.loadUrl(serviceUrl);
                }
                break;
            case 3:
            case 6:
            case 4:
            case 2:    //页面加载失败
                ToastUtil.showToast(ServiceActivity.this, (String) msg.obj);
                break;
            case 5:
                ToastUtil.showToast(ServiceActivity.this, (String) msg.obj);

                //结束页面
                finish();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match those passed to startActivityForResult: 1 for a gallery pick and 2
        // for a camera capture.
        switch (requestCode){
            //调取相册选择图片
            case 1:
                if (resultCode != Activity.RESULT_OK){
                    return;
                }

                Uri uri = data.getData();

                Logger.debug("uri:"+ uri);

                // An empty path, which can happen when the Uri cannot be mapped to a file, ends
                // the flow before the progress indicator is shown.
                String filePath = FileUtil.getFilePathByUri(ServiceActivity.this, uri);

                Logger.debug("filePath:"+ filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);

                showFullscreenProgress(progressBar);

                Map<String, String> params = CommonParams.getParams();
                // Only the common parameters are signed here; the file part is added separately
                // and is not part of the signature.
                params.put("checkParamToken", ParamSignUtil.sign(params));

                PostFormBuilder postFormBuilder = OkHttpUtils.post()
                        .addFile("images", "image.png", file)
                        .url("https://www.portal.example/api/contact/uploadImg");

                postFormBuilder
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Logger.error("e :"+ e.toString());
                                hideFullscreenProgress(progressBar);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.debug("response :"+ response);
                                hideFullscreenProgress(progressBar);

                                handleUploadResult(response);
                            }
                        });
                break;
            case 2:
                // 手机拍照完成后返回
                if (resultCode == Activity.RESULT_OK){

                    String path = "";
                    // On Android 10 and above, the camera wrote into the MediaStore entry, so the
                    // file path is resolved from imageUri; below 10, the path saved by takePhoto
                    // is used directly.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && imageUri != null){
                        path = FileUtil.getFilePathByUri(ServiceActivity.this, imageUri);
                    }else{
                        path = photoPath;
                    }

                    Logger.debug("filePath:"+ path);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    File imageFile = new File(path);

                    // Same upload as the gallery branch, sending the captured image under form
                    // field "images".
                    showFullscreenProgress(progressBar);

                    Map<String, String> params2 = CommonParams.getParams();
                    params2.put("checkParamToken", ParamSignUtil.sign(params2));

                    PostFormBuilder postFormBuilder2 = OkHttpUtils.post()
                            .addFile("images", "image.png", imageFile)
                            .url("https://www.portal.example/api/contact/uploadImg");

                    postFormBuilder2
                            .params(params2)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Logger.error("e :"+ e.toString());
                                    hideFullscreenProgress(progressBar);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Logger.debug("response :"+ response);
                                    hideFullscreenProgress(progressBar);

                                    handleUploadResult(response);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_service);

        //软键盘不会自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressBar = findViewById(IdRes.progress_bar);//进度加载
        webView = findViewById(IdRes.service_web_view);

        bindProgressBar(progressBar);

        loadServicePage();

        // Registered before the page loads, because the page URL is loaded only later, in
        // notifyCallback case 1.
        webView.addJavascriptInterface(new ServiceJsBridge(this), "Answer");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Request code 1 comes from the gallery branch of ServiceJsBridge.onClick.
            case 1:
                openGallery();
                break;
            case 2:
                Logger.debug("拍照权限申请返回");
                // Continues only if exactly three results came back and all three were granted;
                // otherwise the camera is not opened.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                }
                break;
        }
    }
}
