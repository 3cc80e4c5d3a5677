/*
 * Shows a WebView page for editing the signed-in user's profile and backs it with native calls. On
 * creation it posts the stored user id to fetch a page address, parses the reply through
 * ParseHtml5UrlDataUtil, and loads the result through a handler message. Script on the page calls
 * the JsBridge registered as Answer to read the stored avatar URL, open a gallery or camera
 * picker, submit the profile form, or close the screen. A chosen image is cropped and uploaded;
 * the returned URL is stored under HEAD_URL and pushed back into the page, and a later form submit
 * sends that stored URL with the other fields.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.Manifest;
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
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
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
import com.galriren.ingamelibrary.util.TakePhotoUtil;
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

/**
 * Network results are turned into Message codes and posted through messageHandler, which comes
 * from BaseActivity, to notifyCallback, which performs the UI reaction for each code.
 */
public class ModifyUserActivity extends BaseActivity {

    /**
     * Page address set by the parse success callback in fetchModifyUrl; it stays null until then,
     * and message 1 loads it.
     */
    private String modifyUserUrl;
    /**
     * Read once in onCreate and may be null, so its use in handleEditUserInfoResult checks it
     * before passing an award text.
     */
    private OnUserChangeListener userChangeListener;
    private ProgressBar progressBar;

    public ModifyUserActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or both lookups return null.
        setContentView(LayoutRes.activity_modify_user);
        progressBar = findViewById(IdRes.progress_bar);
        // webView is declared outside this class; it is assigned here before the bridge is
        // registered and before any load message can use it.
        webView = findViewById(IdRes.modify_user_web_view);
        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();

        bindProgressBar(progressBar);

        // Starts the asynchronous URL fetch; the page loads only later, when message 1 is handled,
        // so the bridge added on the next line is already in place by then.
        fetchHtmlUrl();

        // Page script reaches the bridge as Answer.methodName(); only methods marked
        // @JavascriptInterface are exposed to it.
        webView.addJavascriptInterface(new JsBridge(this),"Answer");
    }

    /*
     * callback
     *  */
    @Override
    public void notifyCallback(Message message) {
        // Codes: 1 loads the parsed page, 2 shows a parse failure, 3 and 4 show upload success or
        // failure text, 7 shows the edit success text, closes the screen and broadcasts, 8 shows
        // the edit failure text. Any other code is ignored.
        switch (message.what) {
            case 1:
                Logger.info("modifyUserUrl :" +modifyUserUrl);
                // The null check skips loading if webView is not set when the message is handled.
                if (webView != null){
                    webView.loadUrl(modifyUserUrl);
                }
                break;

            case 2:
                ToastUtil.showToast(ModifyUserActivity.this,(String) message.obj);
                break;

            case 3://上传成功返回
                ToastUtil.showToast(ModifyUserActivity.this,(String) message.obj);
                break;
            case 4://上传失败返回
                ToastUtil.showToast(ModifyUserActivity.this,(String) message.obj);
                break;

            case 7://修改资料成功返回
                ToastUtil.showToast(ModifyUserActivity.this,(String) message.obj);
                // finish() only schedules the close, so the broadcast on the next line is still
                // sent from this activity's context.
                finish();
                sendBindSuccessBroadcast();
                break;
            case 8://修改资料失败返回
                ToastUtil.showToast(ModifyUserActivity.this,(String) message.obj);
                break;
        }
    }

    /**
     * js调用本地api
     * */
    public class JsBridge implements ActionSheet.OnActionSheetSelected{

        /**
         * The bridge is an inner class, so its methods act on the enclosing activity through
         * ModifyUserActivity.this.
         */
        public JsBridge(Activity context) {
        }

        /**
         * Returns the last uploaded avatar URL saved under HEAD_URL, or an empty string if none
         * has been stored yet.
         */
        @JavascriptInterface
        public String ContactOcCallJs(){
            Logger.info("ContactOcCallJs :" + UPreferences.getString(ModifyUserActivity.this,"HEAD_URL",""));
            return UPreferences.getString(ModifyUserActivity.this,"HEAD_URL","");
        }

        /**
         * Opens the picker sheet; the choice comes back to onClick on this same bridge object,
         * which is passed as the sheet's listener.
         */
        @JavascriptInterface
        public void changeHeadIcon(){
            Logger.info("点击了头像");

            ActionSheet.setText(LanguageUtil.getValue("upType"), LanguageUtil.getValue("1505"),LanguageUtil.getValue("1504"), LanguageUtil.getValue("1508"));
            ActionSheet.showSheet((Activity) ModifyUserActivity.this, this, null);
        }

        /**
         * Expects a JSON object string; nickname, truename, idcode, born, phone and email each
         * default to empty when absent, and the avatar comes from the stored HEAD_URL rather than
         * from the page. Malformed JSON is only logged, so nothing is sent and no message is
         * shown.
         */
        @JavascriptInterface
        public void editUserInfoSubmit(String info){
            Logger.info("点击了修改 info:"  +info);
            try {
                JSONObject jsonObject = new JSONObject(info);
                String nickname = StringUtils.tryGetString(jsonObject,"nickname","");
                String trueName = StringUtils.tryGetString(jsonObject,"truename","");
                String idCode = StringUtils.tryGetString(jsonObject,"idcode","");
                String born = StringUtils.tryGetString(jsonObject,"born","");
                String phone = StringUtils.tryGetString(jsonObject,"phone","");
                String email = StringUtils.tryGetString(jsonObject,"email","");
                String imageUrl = UPreferences.getString(ModifyUserActivity.this,"HEAD_URL","");

                editUserInfo(imageUrl,nickname,trueName,idCode,born,phone,email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goBackBtn(){
            Logger.info("点击了退出");
            finish();
        }

        /**
         * Receives the sheet choice: 100 gallery, 200 camera, 300 cancel. When a needed permission
         * is missing it only requests it, and the follow-up happens in onRequestPermissionsResult.
         */
        @Override
        public void onClick(int which) {
            switch (which){
                case 100://相册
                    Logger.info("从相册选择");
                    boolean isAuthority = ContextCompat.checkSelfPermission(ModifyUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!isAuthority) {
                        // 有权限没有通过，需要申请
                        ActivityCompat.requestPermissions(ModifyUserActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_CONTACTS);
                    }else{//选择时已请求权限
                        pickImageFromGallery();
                    }
                    break;
                case 300://取消
                    Logger.info("取消选择");
                    break;
                case 200://拍照
                    Logger.info("从拍照选择");
                    boolean isTakePhotoAuthorit = ContextCompat.checkSelfPermission(ModifyUserActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    boolean isWriteAuthorit = ContextCompat.checkSelfPermission(ModifyUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    boolean isReadAuthorit = ContextCompat.checkSelfPermission(ModifyUserActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                    // Camera, write and read storage must all be granted; if any one is missing,
                    // the full set of three is requested under MEDIA_REQUEST_CODE.
                    if (!isTakePhotoAuthorit || !isWriteAuthorit || !isReadAuthorit) {
                        // 有权限没有通过，需要申请
                        ActivityCompat.requestPermissions(ModifyUserActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                                MEDIA_REQUEST_CODE);
                        Logger.info("从拍照选择 -- 无权限");
                    }else{//选择时已请求权限
                        Logger.info("从拍照选择 -- 有权限");
                        takePhoto();
                    }
                    break;
            }
        }
    }

    /**
     * 请求手机权限回调
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // These are permission request codes, handled apart from the activity result codes in
        // onActivityResult, so sharing the values 1 and 2 with REQUEST_IMAGE and
        // REQUEST_IMAGE_CAPTURE causes no clash.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                pickImageFromGallery();
                break;
            case MEDIA_REQUEST_CODE://拍照权限申请返回
                Logger.info("拍照权限申请返回");
                // The camera opens only when exactly three results come back and all are granted;
                // a partial grant or an interrupted dialog, which yields an empty array, does
                // nothing.
                if (grantResults.length==3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
        }
    }

    /**
     * 修改用户信息
     * */
    private void editUserInfo(final String imageUrl, final String nickname, final String trueName, final String idCode, final String born, final String phone, final String email) {
        // Posts the profile form with the user id, avatar URL and six fields; the progress overlay
        // shown here is hidden in both the error and the response callback.
        showFullscreenProgress(progressBar);
        // A missing user id is sent as an empty string.
        String userId = UPreferences.getString(ModifyUserActivity.this, "USER_ID_KEY", "");

        Logger.info("userId ："+ userId);
        // The common fields come from getParams; keys put below replace any common value with the
        // same name.
        Map<String,String> params = CommonParams.getParams();
        params.put("userId",userId );
        params.put("imageUrl", imageUrl);
        params.put("nickname", nickname);
        params.put("truename", trueName);
        params.put("idcode", idCode);
        params.put("born", born);
        params.put("phone", phone);
        params.put("email", email);
        // serverId is added here only when isLuckGame is "0" and a non-empty server id is stored.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(ModifyUserActivity.this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)){
                params.put("serverId",serverId );
            }
        }

        // The signature is computed over the parameters put so far, so it must stay the last put
        // before sending; a field added after it would not be part of what was signed.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.portal-api.example/api/login/editUserInfo");
        postFormBuilder.params(params).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Logger.error("e :"+e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id)
            {
                Logger.info("response :"+response);
                hideFullscreenProgress(progressBar);

                // An empty body ends handling with no message, so the user sees no toast.
                if (StringUtils.isEmpty(response)){
                    return;
                }
                handleEditUserInfoResult(response);
            }
        });
    }

    /**
     * 处理修改用户信息返回结果
     * */
    private void handleEditUserInfoResult(String response) {
        // Only code "200" counts as success; any other code, including a missing one read as
        // empty, posts message 8 with the server's msg text.
        Message msg;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            String msgText = StringUtils.tryGetString(jsonObject,"msg","");
            if (code.equals("200")){
                // getJSONObject throws if data is missing or not an object; the catch below then
                // logs it and no message is sent, so the screen stays open.
                JSONObject data = jsonObject.getJSONObject("data");
                // 奖励信息
                String award = StringUtils.tryGetString(data, "award", "");
                // A non-empty award text goes to the SDK listener before the success message is
                // posted.
                if (!StringUtils.isEmpty(award)){//有奖励
                    if (userChangeListener != null){
                        userChangeListener.userChangeInfoMessage(award);
                    }
                }

                msg = Message.obtain();
                msg.what = 7;
                msg.obj = msgText;
            }else{
                msg = Message.obtain();
                msg.what = 8;
                msg.obj = msgText;
            }
            messageHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照获取
     * */
    private File mCropImageFile;
    /**
     * URI the camera writes to; set by takePhoto and read in onActivityResult to start the crop.
     */
    private   Uri mImageUri ;
    private String photoDir;
    private String photoFileName;
     {
        // Runs at construction, so the file name is fixed per activity instance: a millisecond
        // count N gives N_photo.jpeg, and every capture and crop in this instance reuses that path
        // under photoDir.
        photoDir = Environment.getExternalStorageDirectory()+ File.separator + "photoTest"+ File.separator;
        photoFileName = System.currentTimeMillis()+"_photo.jpeg";
    }

    /**
     * Used on API 29 and above: inserts a MediaStore row named photoFileName under Pictures/0/ and
     * returns its URI, using the external collection only when external storage is mounted. If
     * insert returns null, takePhoto does not launch the camera.
     */
    private Uri createImageUri() {
        Uri imageUri;
        String status = Environment.getExternalStorageState();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);

        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/0/");

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
        }
        return imageUri;
    }

    /**
     * 拍照
     * */
    private void takePhoto() {
        // Chooses the output URI by API level: a MediaStore entry on 29 and above, a FileProvider
        // URI with authority packageName.fileprovider on 24 to 28, and a plain file URI below 24.
        Logger.info("调取相机");
        // 创建拍照跳转
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            Uri photoURI = null;
            // The directory is created on every API level; on 29 and above the camera writes to
            // the MediaStore URI, but this path is still the crop target.
            File file = new File(photoDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            photoFile = new File(file, photoFileName);
            String filePath = photoFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT>=29) {
                Logger.info("android 10 ---");
                photoURI    = createImageUri();

            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    photoURI  = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
            }
            // Stored even when null; onActivityResult checks for null before cropping.
            mImageUri = photoURI;
            Logger.info( "takePhoto ---imageUri:" + mImageUri);

            if (photoURI != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write to the output URI it is given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Both image sources lead to a crop started with REQUEST_IMAGE_CROP, and the crop result
     * triggers the upload. Camera output is read from mImageUri because EXTRA_OUTPUT was set,
     * while gallery output arrives as data.getData().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        String filePath;
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE://拍照
                if (resultCode == RESULT_OK && mImageUri != null) {
                    Logger.info("imageUri:"+mImageUri);
                    // cropRawPhoto returns the file it targets, photoDir plus photoFileName, which
                    // is checked when the crop returns.
                    mCropImageFile = TakePhotoUtil.cropRawPhoto(ModifyUserActivity.this, mImageUri,photoDir+photoFileName, REQUEST_IMAGE_CROP);
                }
                break;
            case REQUEST_IMAGE://相册
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                    Logger.info("uri:"+uri);
                    filePath = FileUtil.getFilePathByUri(ModifyUserActivity.this, uri);
                    Logger.info("filePath:"+filePath);
                    mCropImageFile = TakePhotoUtil.cropRawPhoto(ModifyUserActivity.this, uri,photoDir+photoFileName, REQUEST_IMAGE_CROP);
                }
                break;

            case REQUEST_IMAGE_CROP:
                // The upload runs only if the crop returned an intent and the target file exists;
                // a crop that returns no intent stops here.
                if (data != null) {
                    // 解析图片
                    Logger.info("从裁剪返回");
                    if (mCropImageFile.exists()) {
                        Logger.info("mCropImageFile："+mCropImageFile.getAbsolutePath());

                        uploadImage(mCropImageFile);
                    }
                }
                break;
        }
    }

    /**
     * 从手机相册选取
     * */
    private void pickImageFromGallery() {
        // Limits the picker to images in the external MediaStore collection; the pick returns to
        // onActivityResult under REQUEST_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 获取修改资料接口
     * */
    private void fetchHtmlUrl() {
        // htmlId 11 is sent as the page selector, and the signature is added after all other
        // fields. Both callbacks hide the progress overlay.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(ModifyUserActivity.this, "USER_ID_KEY", "");

        Logger.info("userId ："+ userId);
        Map<String,String> params = CommonParams.getParams();
        params.put("htmlId","11" );
        params.put("userId", userId);
        params.put("checkParamToken", ParamSignUtil.sign(params));

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.portal-api.example/api/sdk/getHtmlUrl");
        postFormBuilder.params(params).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Logger.error("e :"+e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id)
            {
                Logger.info("response :"+response);
                hideFullscreenProgress(progressBar);
                // The raw response body is passed on; the parser in fetchModifyUrl extracts the
                // page address from it.
                fetchModifyUrl(response);
            }
        });
    }

    /**
     * 解析修改url 接口
     * */
    private void fetchModifyUrl(String url) {
        try {
            // The callback is registered on the utility class before parsing starts; success
            // stores the address and posts message 1, failure posts message 2 with the parser's
            // text.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String url, String message) {
                    Message url_msg = Message.obtain();
                    url_msg.what = 2;
                    url_msg.obj = message;
                    messageHandler.sendMessage(url_msg);
                }

                @Override
                public void onParseSuccess(String url, String html5Url) {
                    modifyUserUrl = html5Url;
                    messageHandler.sendEmptyMessage(1);
                }
            }) ;
            ParseHtml5UrlDataUtil.parseHtml5UrlData(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     * */
    private void uploadImage(File file) {
        // Sends the cropped file as the multipart field images, named image.png, with the signed
        // common parameters; the signature is computed from the form fields only, not from the
        // file.
        showFullscreenProgress(progressBar);

        Map<String,String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));

        PostFormBuilder postFormBuilder = OkHttpUtils.post().addFile("images", "image.png", file);
        postFormBuilder.url("https://www.portal-api.example/api/contact/uploadImg");
        postFormBuilder.params(params).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Logger.error("e :"+e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id)
            {
                Logger.info("response :"+response);
                hideFullscreenProgress(progressBar);
                handleUploadResult(response);
            }
        });
    }

    /**
     * 处理修改用户上传图片接口返回结果
     * */
    private void handleUploadResult(String response) {
        // On code "200" the data field holds the new image URL; if it is empty the method returns
        // without posting any message.
        Message msg;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            String msgText = StringUtils.tryGetString(jsonObject,"msg","");
            if (code.equals("200")){
                String imageUrl = StringUtils.tryGetString(jsonObject,"data","");
                if (StringUtils.isEmpty(imageUrl)){
                    return;
                }
                Logger.info("imageUrl :"+imageUrl);
                // 转义后作为 js 字符串传入
                webView.loadUrl("javascript:OcCallJs("+ JSONObject.quote(imageUrl)+ ")");
                // Saving under HEAD_URL is what later lets editUserInfoSubmit send the new avatar
                // and ContactOcCallJs return it.
                UPreferences.putString(ModifyUserActivity.this,"HEAD_URL", imageUrl);

                msg = Message.obtain();
                msg.what = 3;
                msg.obj = msgText;
            }else{

                msg = Message.obtain();
                msg.what = 4;
                msg.obj = msgText;
            }
            messageHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送绑定成功通知
     * */
    private void sendBindSuccessBroadcast() {
        // Sent only from message 7, after an edit succeeds; a receiver registered for this action
        // gets the extra message set to success.
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message","success");
        this.sendBroadcast(intent);
        Logger.info("发送 绑定Portal成功广播");
    }
    /*
     * 请求手机权限
     * */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /*
     * 相册查找行为标识
     * */
    private static final int REQUEST_IMAGE = 1;
    /*
     * 拍照行为标识
     * */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /*
     * 剪切行为标识
     * */
    private static final int REQUEST_IMAGE_CROP = 3;

    /*
     * 拍照权限申请标识
     * */
    private static final int MEDIA_REQUEST_CODE = 2;
}
