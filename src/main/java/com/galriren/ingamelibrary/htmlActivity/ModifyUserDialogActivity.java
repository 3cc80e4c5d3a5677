/*
 * Shows a web page for editing the player's profile in a resized dialog-style window and links
 * that page to native features. On create it sends a signed request for the page address. The
 * reply is parsed into modifyUserUrl, and message code 1 on messageHandler makes notifyCallback
 * load it. The page calls ModifyUserJsBridge, registered as "Answer", to pick an avatar from the
 * gallery or camera, pick a birthday, show tips, close, or submit the form. A picked image is
 * compressed and uploaded, and the returned image URL is pushed into the page and kept in
 * uploadedImageUrl so a later submit sends it with the form fields.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.picker.view.builder.TimePickerBuilder;
import app.picker.view.listener.OnTimeSelectListener;
import media.compress.core.ImageCompressor;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView, messageHandler, resizeView and the progress show and hide helpers come from
 * BaseActivity. Network replies in this class are turned into messages with codes 1 to 4, and
 * notifyCallback reacts to those codes.
 */
public class ModifyUserDialogActivity extends BaseActivity {

    /**
     * GALLERY_CODE and CAMERA_CODE are used both as permission request codes and as activity
     * request codes, so the numeric cases in onRequestPermissionsResult match the ones in
     * onActivityResult.
     */
    private static final int GALLERY_CODE = 1;
    private static final int CAMERA_CODE = 2;
    private static final int CROP_CODE = 3;
    private ProgressBar progressBar;
    private String modifyUserUrl;
    private OnUserChangeListener userChangeListener;
    /**
     * Read from preferences once on create and sent as updateType on submit. A successful submit
     * writes the server's new value back under the same key.
     */
    private String emailStatus;
    /**
     * Holds the last date picked in showBirthdayPicker, already formatted by
     * StringUtils.dateToStringYMD.
     */
    private String birthday;

    /**
     * 上传的图片url
     */
    private String uploadedImageUrl = "";

    private File cropImageFile;

    /**
     * Set by openCamera just before the camera starts. The camera result is ignored while this is
     * still null.
     */
    private Uri photoUri;

    /**
     * photo文件夹
     */
    private String photoDirectory = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator;
    /**
     * photo文件名
     */
    private String photoFileName = System.currentTimeMillis() + "_photo.jpeg";

    /**
     * Absolute path of the file the camera was told to write to. The camera branch of
     * onActivityResult reads the photo from this path rather than from the returned intent.
     */
    private String tempFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_modify_user);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout modifyRootRl = findViewById(IdRes.modify_root_rl);
        progressBar = findViewById(IdRes.progress_bar);
        webView = findViewById(IdRes.modify_user_web_view);
        // The window takes 80% of the screen width, or 50% when GameConfig.layoutType is "2", and
        // 75% of the height in both cases.
        float width = 0.8F;
        if ("2".equals(GameConfig.layoutType)) {
            width = 0.5F;
        }
        resizeView(modifyRootRl, width, 0.75F);
        // Fetched once here and may be null, so every use in submitUserInfo checks it first.
        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();
        emailStatus = UPreferences.getString(this, "EMAIL_STATUS_KEY", "");
        Logger.debug("emailStatus:" + emailStatus);
        // The page is not loaded here. requestHtmlUrl only starts the request, and the page is
        // loaded later when code 1 arrives, after the "Answer" bridge below has been registered.
        bindProgressBar(progressBar);
        requestHtmlUrl();
        webView.addJavascriptInterface(new ModifyUserJsBridge(this), "Answer");
    }

    @Override
    public void notifyCallback(Message msg) {
        // Code 1 means modifyUserUrl is ready. Codes 2, 3 and 4 carry a server message in obj:
        // parse failure, upload success and upload failure.
        switch (msg.what) {
            case 1:
                Logger.debug("modifyUserUrl :" + modifyUserUrl);
                if (webView != null) {
                    webView.loadUrl(modifyUserUrl);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 8:
                ToastUtil.showToast(this, (String) msg.obj);
                break;

            case 7:
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                // finish only marks the activity to close, so the broadcast on the next line is
                // still sent.
                sendBindSuccessBroadcast();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                openGallery();
                break;
            case 2:
                Logger.debug("拍照权限申请返回");
                // All three permissions must be granted, in the order camera, write, read used by
                // the request. If any is denied, nothing happens and the user has to tap again.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picked image's URI is turned into a file path. An empty path, or a null result
            // from the compressor, ends the flow without a message, and only the compressed copy
            // is uploaded.
            case GALLERY_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                Uri uri = data.getData();
                Logger.debug("uri:" + uri);
                String filePath = FileUtil.getFilePathByUri(this, uri);
                Logger.debug("filePath:" + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File tempFile = new File(filePath);
                Logger.debug("tempFile:" + tempFile);
                try {
                    File compressImageFile = new ImageCompressor(this).compressToFile(tempFile);
                    if (compressImageFile != null) {
                        uploadImage(compressImageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // The camera writes to the EXTRA_OUTPUT file, so the returned intent is not read. Both
            // photoUri and tempFilePath must have been set by openCamera.
            case CAMERA_CODE:
                Logger.debug("从拍照返回");
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (photoUri == null) {
                    return;
                }
                Logger.debug("photoUri:" + photoUri);
                if (TextUtils.isEmpty(tempFilePath)) {
                    return;
                }
                File tempFile1 = new File(tempFilePath);
                Logger.debug("tempFile:" + tempFile1);
                try {
                    File compressImageFile = new ImageCompressor(this).compressToFile(tempFile1);
                    if (compressImageFile != null) {
                        uploadImage(compressImageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case CROP_CODE:
                if (data == null) {
                    return;
                }
                Logger.debug("从裁剪返回");

                if (cropImageFile.exists()) {
                    Logger.debug("mCropImageFile：" + cropImageFile.getAbsolutePath());
                    uploadImage(cropImageFile);//上传头像到服务器
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the image as a multipart part named "images" with the fixed file name "image.png",
     * whatever the real format is. On success the reply goes to handleUploadResult. On a network
     * error only the progress bar is hidden and the user sees no message.
     */
    private void uploadImage(final File imageFile) {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();

        // The signature is computed before checkParamToken is added, so the token is not part of
        // its own input.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);


        OkHttpUtils.post().addFile("images", "image.png", imageFile)
                .url("https://www.playport.example/api/contact/uploadImg")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        handleUploadResult(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * Posts the common parameters plus htmlId "25", the stored user id (empty if none) and
     * GameConfig.areaId, all signed. The reply goes to parseHtml5Url. A network error just hides
     * the progress bar, and the window stays without a page.
     */
    private void requestHtmlUrl() {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ：" + userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("htmlId", "25");
        params.put("userId", userId);
        params.put("areaId", GameConfig.areaId);
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        OkHttpUtils.post()
                .url("https://www.playport.example/api/sdk/getHtmlUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        parseHtml5Url(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * A "code" of "200" counts as success, and "data" is then read as the uploaded image URL. A
     * success with an empty URL returns early, with no toast and no change to uploadedImageUrl. A
     * body that is not JSON is only logged.
     */
    private void handleUploadResult(String response) {
        Message message;
        try {
            JSONObject responseObject = new JSONObject(response);
            String code = StringUtils.tryGetString(responseObject, "code", "");
            String msg = StringUtils.tryGetString(responseObject, "msg", "");
            //200为成功
            if (code.equals("200")) {
                String imageUrl = StringUtils.tryGetString(responseObject, "data", "");
                if (StringUtils.isEmpty(imageUrl)) {
                    return;
                }
                Logger.debug("imageUrl :" + imageUrl);
                // JSONObject.quote wraps the URL in double quotes and escapes it, so a value such
                // as a"b becomes the valid script literal "a\"b".
                String script = "OcCallJs(" + JSONObject.quote(imageUrl) + ")";
                // evaluateJavascript exists from API 19. Older devices run the script as a
                // javascript: URL, where each % has to become %25 because loadUrl decodes percent
                // escapes first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script.replace("%", "%25"));
                }
                // Kept so that perfectInfoSubmit sends it and ContactOcCallJs can return it to the
                // page.
                uploadedImageUrl = imageUrl;
                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            } else {
                message = Message.obtain();
                message.what = 4;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is set on ParseHtml5UrlDataUtil before parsing because the parse reports its
     * result only through that callback. Success stores the URL and sends code 1, and failure
     * sends code 2 with the reason.
     */
    private void parseHtml5Url(String response) {
        try {
            //解析H5页面URL的回调
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String htmlId, String htmlUrl) {
                    modifyUserUrl = htmlUrl;
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String htmlId, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            });
            //解析url，结果通过消息处理
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //接收Js调用的方法
    public class ModifyUserJsBridge implements ActionSheet.OnActionSheetSelected {

        /**
         * The Activity argument is not stored. The bridge reaches the activity through
         * ModifyUserDialogActivity.this.
         */
        public ModifyUserJsBridge(Activity mContext) {
        }


        /**
         * Shows an action sheet with a title and three options. The user's choice comes back to
         * onClick below with 100 for the gallery, 200 for the camera or 300 for cancel.
         */
        @JavascriptInterface
        public void newChangeHeadIcon() {
            Logger.debug("点击了头像");
            ActionSheet.setText(LanguageUtil.getValue("upType"), LanguageUtil.getValue("1505"), LanguageUtil.getValue("1504"),
                    LanguageUtil.getValue("1508"));
            ActionSheet.showSheet(ModifyUserDialogActivity.this, this, null);
        }

        @JavascriptInterface
        public void newClosePage() {
            Logger.debug("点击了退出");

            finish();
        }

        /**
         * Any field missing from the page's JSON is sent as "". The avatar is the URL from the
         * last successful upload, or "" if none happened in this activity.
         */
        @JavascriptInterface
        public void perfectInfoSubmit(String info) {
            Logger.debug("点击了new修改 info:" + info);
            try {
                JSONObject jsonObject = new JSONObject(info);
                String nickname = StringUtils.tryGetString(jsonObject, "nickname", "");
                String truename = StringUtils.tryGetString(jsonObject, "truename", "");
                String idCode = StringUtils.tryGetString(jsonObject, "idcode", "");

                String born = StringUtils.tryGetString(jsonObject, "born", "");
                String phone = StringUtils.tryGetString(jsonObject, "phone", "");
                String email = StringUtils.tryGetString(jsonObject, "email", "");
                submitUserInfo(uploadedImageUrl, nickname, truename, idCode, born, phone, email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void selectBirthday() {
            Logger.debug("点击了选择日期 :");
            // Bridge methods run on a WebView background thread, so the picker dialog is built on
            // the UI thread.
            runOnUiThread(ModifyUserDialogActivity.this::showBirthdayPicker);
        }

        /**
         * An empty argument is ignored. A JSON object without "msg" shows an empty toast.
         */
        @JavascriptInterface
        public void newTips(String json) {
            Logger.debug("new提示 json：" + json);
            if (StringUtils.isNotEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                    ToastUtil.showToast(ModifyUserDialogActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the URL of the last successful upload, or "" before the first one.
         */
        @JavascriptInterface
        public String ContactOcCallJs() {
            Logger.debug("ContactOcCallJs :" + uploadedImageUrl);
            return uploadedImageUrl;


        }


        @Override
        public void onClick(int which) {
            switch (which) {
                // 从相册选择
                case 100:
                    Logger.debug("从相册选择");
                    // The gallery needs only read permission. When it is missing, the request uses
                    // GALLERY_CODE and the flow continues in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(ModifyUserDialogActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ModifyUserDialogActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_CODE);
                    } else {
                        openGallery();
                    }
                    break;

                // 从拍照选择
                case 200:
                    Logger.debug("从拍照选择");
                    // The camera path opens right away only when camera, write and read
                    // permissions are all held. Otherwise all three are requested together under
                    // CAMERA_CODE.
                    if (ContextCompat.checkSelfPermission(ModifyUserDialogActivity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ModifyUserDialogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ModifyUserDialogActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                        Logger.debug("从拍照选择 -- 有权限");
                        openCamera();
                    } else {
                        ActivityCompat.requestPermissions(ModifyUserDialogActivity.this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_CODE);
                        Logger.debug("从拍照选择 -- 无权限");

                    }
                    break;
                // 取消
                case 300:
                    Logger.debug("取消选择");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 提交修改编辑
     * 上传修改资料信息给服务端
     * 完成编辑资料领励
     */
    private void submitUserInfo(String imageUrl, String nickName, String trueName, String idCode, String born, String phone, String email) {
        // Sends the form fields together with the stored user id, the stored server id, the avatar
        // URL and emailStatus as updateType, signed like the other requests.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("imageUrl", imageUrl);
        params.put("nickname", nickName);
        params.put("truename", trueName);
        params.put("idcode", idCode);
        params.put("born", born);
        params.put("phone", phone);
        params.put("email", email);
        params.put("updateType", emailStatus);
        params.put("serverId", serverId);
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);
        OkHttpUtils.post()
                .url("https://www.playport.example/api/Sdk/editUserInfoReceiveAward")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("EDIT_USER_INFO_RECEIVE_AWARD response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty body only hides the progress bar, with no toast and no listener
                        // call.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                String code = StringUtils.tryGetString(responseObject, "code", "");
                                String msg = StringUtils.tryGetString(responseObject, "msg", "");
                                // The server message is shown whether the code means success or
                                // failure.
                                ToastUtil.showToast(ModifyUserDialogActivity.this, msg);
                                if ("200".equals(code)) {
                                    // On success the reply must contain a "data" object. If it is
                                    // missing, getJSONObject throws and the catch below handles
                                    // it.
                                    JSONObject dataObject = responseObject.getJSONObject("data");
                                    String newEmailStatus = StringUtils.tryGetString(dataObject, "emailStatus", "");
                                    UPreferences.putString(ModifyUserDialogActivity.this, "EMAIL_STATUS_KEY", newEmailStatus);
                                    if (userChangeListener != null) {
                                        // "0" tells the game the edit succeeded, and "1" in the
                                        // else branch tells it the edit failed.
                                        userChangeListener.userChangeInfoMessage("0");
                                    }
                                    sendBindSuccessBroadcast();
                                    finish();
                                } else {
                                    if (userChangeListener != null) {
                                        userChangeListener.userChangeInfoMessage("1");
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or lacks "data", goes through
                                // the same path as a network error, which logs it and hides the
                                // progress bar again.
                                onError(null, new Exception(), 0);
                                e.printStackTrace();

                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("EDIT_USER_INFO_RECEIVE_AWARD e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });

    }

    /**
     * Tells whatever listens for this action that the binding succeeded, passing "success" under
     * the "message" extra.
     */
    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 绑定playport成功广播");
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(galleryIntent, GALLERY_CODE);
    }

    /**
     * The file name comes from photoFileName, which is fixed when the activity is created, so
     * repeated photos in the same activity overwrite one file.
     */
    private void openCamera() {
        Logger.debug("调取相机");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File directory = new File(photoDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File tempFile = new File(directory, photoFileName);
        tempFilePath = tempFile.getAbsolutePath();
        photoUri = null;
        Logger.debug("photoUri:" + photoUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile);
        } else {
            photoUri = createPhotoUri();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write the photo to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(intent, CAMERA_CODE);
    }

    /**
     * Points at the same directory and name as the file built in openCamera, for devices below
     * Android N.
     */
    private Uri createPhotoUri() {
        return Uri.fromFile(new File(photoDirectory, photoFileName));
    }


    /**
     * The picked date is stored in birthday and passed to the page's selectBirthdayCallBack as a
     * double-quoted string. The confirm and cancel labels come from LanguageUtil keys "1507" and
     * "1508".
     */
    private void showBirthdayPicker() {
        Logger.debug("显示日期选择弹出框");
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthday = StringUtils.dateToStringYMD(date);
                Logger.debug("date:" + birthday);
                webView.loadUrl("javascript:selectBirthdayCallBack(\"" + birthday + "\")");
            }
        });

        builder.setSubmitText(LanguageUtil.getValue("1507"));
        builder.setCancelText(LanguageUtil.getValue("1508"));
        builder.build().show();

    }
}
