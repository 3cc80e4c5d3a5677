/*
 * Runs an in-game customer-service contact form: it loads the form's options from the server, lets
 * the user attach one image, and posts the completed form. onCreate starts two requests. One fills
 * the question and server lists. The other fetches the contact-type codes that decide which fields
 * are shown. Each response callback parses JSON into fields and sends a numbered message to
 * messageHandler; notifyCallback switches on the same numbers to update the views. Picking an
 * image goes through the ActionSheet, then a permission check, gallery or camera, onActivityResult
 * and an upload that stores imageUrl. Submitting validates the fields and then posts them together
 * with that imageUrl.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.ConfigBean;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.CheckUtils;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import media.compress.core.ImageCompressor;
import b.a.a.Logger;
import app.picker.view.builder.OptionsPickerBuilder;
import app.picker.view.listener.OnOptionsSelectListener;
import app.picker.view.widget.OptionsPickerView;

/**
 * Takes two click routes: View clicks from the form are dispatched by view id in onClick(View),
 * and index clicks from the image-source ActionSheet arrive in onClick(int).
 */
public class JavaServiceActivity extends BaseActivity implements
        View.OnClickListener, ActionSheet.OnActionSheetSelected {

    private LinearLayout backLayout;
    private ImageView backImage,serviceImage;
    private TextView titleView,historyView;
    private TextView gameView,questionView,serverView;
    private EditText phoneEdit,emailEdit,descEdit;
    private TextView tipTextView,tipTextView2;
    private ImageView picImageView;
    private TextView picTextView;
    private RelativeLayout picLayout;
    private Button submitButton;
    private ProgressBar progressBar;
    /**
     * Holds the codes "1" to "6" returned by the contact-switch request, stored as strings.
     * notifyCallback case 7 reads them to decide which fields to show, and containsContactType
     * reads them to decide whether a description is required. The list is only ever appended to
     * with addAll and never cleared.
     */
    private List<String> contactTypes = new ArrayList<>();
    //问题类型选择数据List
    private List<ConfigBean> questionTypes = new ArrayList<>();
    //区服选择数据List
    private List<ConfigBean> serverList = new ArrayList<>();

    /**
     * Set from the "gamename" field of the service-select response and shown in gameView when
     * message 1 arrives.
     */
    private String gameName;
    /**
     * The two selected ids come from the picker as ConfigBean names and stay null until the user
     * picks, which makes validateInput reject the form. The three input strings are trimmed copies
     * of the EditTexts, refreshed on every validateInput call just before submitContact reads
     * them.
     */
    private String selectedQuestionId,selectedServerId,descInput,phoneInput,emailInput;
    /**
     * Appended to the two picker placeholder texts; picking an option replaces the whole text,
     * which removes the marker.
     */
    private String defaultSuffix = "*";
    /**
     * Stays empty until an upload succeeds and is sent as-is with the form. Each later successful
     * upload overwrites it, so only the most recent image is submitted.
     */
    private String imageUrl = "";

    /**
     * Rebuilt on every openCamera call and handed to the camera as its output target.
     */
    private Uri photoUri;
    /**
     * The file name is computed once, when the activity instance is constructed, so every camera
     * capture made in the same instance targets the same file path.
     */
    private String picturesDir = Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator,picFileName = System.currentTimeMillis()+"_pic.jpeg";
    /**
     * Written by openCamera and read back in onActivityResult for request code 2; it stays null if
     * the camera was never opened in this instance.
     */
    private String photoPath;

    private LinearLayout contentLayout;

    /**
     * progressBar is looked up before the two loaders run because both call showFullscreenProgress
     * with it. The two requests are fired one after the other without waiting, and their callbacks
     * may arrive in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_service);
        progressBar = findViewById(IdRes.progress_bar);
        initViews();
        loadServiceSelect();
        loadContactSwitch();
    }

    /**
     * Binds every view and sets all visible text through LanguageUtil keys. Field visibility is
     * not decided here; notifyCallback case 7 sets it later.
     */
    private void initViews() {
        backLayout = findViewById(IdRes.j_title_back_ll);
        backImage = findViewById(IdRes.j_title_back_img);
        titleView = findViewById(IdRes.j_title_tv);
        historyView = findViewById(IdRes.j_title_right_tv);
        serviceImage = findViewById(IdRes.j_title_right_img);
        contentLayout = findViewById(IdRes.j_service_content_ll);
        gameView = findViewById(IdRes.j_service_game_tv);
        questionView = findViewById(IdRes.j_service_question_tv);
        serverView = findViewById(IdRes.j_service_server_tv);
        phoneEdit = findViewById(IdRes.j_service_phone_edt);
        emailEdit = findViewById(IdRes.j_service_email_edt);
        descEdit = findViewById(IdRes.j_service_desc_edt);
        tipTextView = findViewById(IdRes.j_service_tip_tv);
        tipTextView2 = findViewById(IdRes.j_service_tip_2_tv);
        picLayout = findViewById(IdRes.j_service_pic_rl);
        picImageView = findViewById(IdRes.j_service_pic_img);
        picTextView = findViewById(IdRes.j_service_pic_tv);
        submitButton = findViewById(IdRes.j_service_submit_btn);
        // Layout type "2" uses a close icon and an image button on the title's right side. Any
        // other layout shows the history text instead. Both right-side views open the same history
        // list in onClick.
        if("2".equals(GameConfig.layoutType)){
            setViewWidth70Percent(contentLayout);
            backImage.setImageResource(DrawableRes.bzly_close_img);
            serviceImage.setVisibility(View.VISIBLE);
            serviceImage.setBackgroundResource(DrawableRes.bzly_more);
        }else {
            historyView.setVisibility(View.VISIBLE);
            historyView.setText(LanguageUtil.getValue("historyLog"));
        }
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(LanguageUtil.getValue("server"));
        // Adds the defaultSuffix marker to the picker placeholders.
        questionView.setText(LanguageUtil.getValue("chouseQuesitionType")+defaultSuffix);
        serverView.setText(LanguageUtil.getValue("chouseServerList")+defaultSuffix);
        phoneEdit.setHint(LanguageUtil.getValue("phone"));
        emailEdit.setHint(LanguageUtil.getValue("email"));
        descEdit.setHint(LanguageUtil.getValue("tips5"));
        picTextView.setText(LanguageUtil.getValue("image"));
        tipTextView.setText(LanguageUtil.getValue("tips6"));
        tipTextView2.setText(LanguageUtil.getValue("tips28"));
        submitButton.setText(LanguageUtil.getValue("sumbit"));
        // Every clickable view routes to onClick(View), which tells them apart by id.
        backLayout.setOnClickListener(this);
        questionView.setOnClickListener(this);
        serverView.setOnClickListener(this);
        picImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        historyView.setOnClickListener(this);
        serviceImage.setOnClickListener(this);
    }

    /**
     * Message codes are sent by the response handlers in this class. Code 1 means the options
     * loaded; 3 and 4 mean the upload succeeded or failed; 5 and 6 mean the submission succeeded
     * or failed; 7 means the contact types loaded. For 3 through 6, msg.obj carries the server's
     * "msg" string for the toast.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.debug("questionList :" + questionTypes.size()+", serverList:"+serverList.size());
                gameView.setText(gameName);
                // 默认帮用户填上游戏内邮箱
                UserBean userBean = GameConfig.currentUser;
                // Prefills the email field only when a current user exists; the user can still
                // edit it.
                if(userBean!=null) {
                    emailEdit.setText(userBean.getEmail());
                }
                break;
            // imageUrl was assigned in handleUploadResponse before this message was sent, so Glide
            // loads the newly uploaded image. The placeholder label is then hidden.
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                Glide.with(this).load(imageUrl).into(picImageView);
                picTextView.setVisibility(View.GONE);
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            // Submission succeeded, so the form closes after the toast.
            case 5:
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                break;
            case 6:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            // Each code reveals one field: 1 the question picker, 2 the server picker, 3 phone, 4
            // email, 5 description, 6 the image area. Unknown codes are ignored. For example, the
            // list ["1","2","5"] shows both pickers and the description field and leaves phone,
            // email and image in their layout state.
            case 7:
                if(contactTypes!=null&&contactTypes.size()>0) {
                    for (int i = 0; i < contactTypes.size(); i++) {
                        if(contactTypes.get(i).equals("1")) {
                            questionView.setVisibility(View.VISIBLE);
                        }else if(contactTypes.get(i).equals("2")) {
                            serverView.setVisibility(View.VISIBLE);
                        }else if(contactTypes.get(i).equals("3")) {
                            phoneEdit.setVisibility(View.VISIBLE);
                        }else if(contactTypes.get(i).equals("4")) {
                            emailEdit.setVisibility(View.VISIBLE);
                        }else if(contactTypes.get(i).equals("5")) {
                            descEdit.setVisibility(View.VISIBLE);
                        }else if(contactTypes.get(i).equals("6")) {
                            picLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    // An empty list hides the submit button, so no form can be sent.
                    submitButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Request code 1 comes from openGallery and 2 from openCamera. Any result other than RESULT_OK
     * is ignored, and so is a gallery path that cannot be resolved; neither case shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
        File file = null;
        //相册选择回调
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The gallery returns the picked image as a content Uri in the result intent.
                Uri uri = data.getData();
                Logger.debug("uri:"+uri);
                // Converts the Uri to a filesystem path so the file can be attached to the
                // multipart upload; an empty path means nothing is uploaded.
                String filePath = FileUtil.getFilePathByUri(this,uri);
                Logger.debug("filePath:"+filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    file = new File(filePath);
                    showFullscreenProgress(progressBar);
                    File finalFile1 = file;
                    // The signature token is added after all other parameters are in the map, so
                    // it is computed over the full set.
                    Map<String, String> params = CommonParams.getParams();
                    params.put("checkParamToken", ParamSignUtil.sign(params));
                    // Sends the file under the form field "images" with the fixed file name
                    // "image.png", whatever the real format. A gallery image is uploaded at its
                    // original size.
                    OkHttpUtils.post()
                            .addFile("images", "image.png", finalFile1)
                            .url("https://www.portal.example/api/contact/uploadImg")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Logger.error("e :" + e.toString());
                                    hideFullscreenProgress(progressBar);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Logger.debug("response :" + response);
                                    hideFullscreenProgress(progressBar);
                                    // Parsing and the user feedback both happen in
                                    // handleUploadResponse; a network error only logs and hides
                                    // the progress bar.
                                    handleUploadResponse(response);
                                }
                            });
                }
            }
        }
        //拍照选择回调
        else if (requestCode == 2) {
            // Reads back the file the camera wrote to photoPath, which openCamera set before
            // launching it.
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(photoPath)) {
                    File tempFile = new File(photoPath);
                    Logger.debug("tempFile:"+tempFile);
                    try {
                        // Camera photos are compressed before upload, unlike gallery picks. The
                        // progress bar is shown only after compression returns a file, so a null
                        // result or an IOException leaves the screen unchanged.
                        file =new ImageCompressor(JavaServiceActivity.this).compressToFile(tempFile);
                        if (file != null) {
                            showFullscreenProgress(progressBar);
                            File finalFile = file;
                            Map<String, String> params = CommonParams.getParams();
                            params.put("checkParamToken", ParamSignUtil.sign(params));
                            OkHttpUtils.post()
                                    .addFile("images", "image.png", finalFile)
                                    .url("https://www.portal.example/api/contact/uploadImg")
                                    .params(params)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Logger.error("e :" + e.toString());
                                            hideFullscreenProgress(progressBar);
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Logger.debug("response :" + response);
                                            hideFullscreenProgress(progressBar);
                                            handleUploadResponse(response);
                                        }
                                    });
                        }
                    } catch (IOException e) {
                        // A compression failure is only logged; nothing is uploaded and the user
                        // sees no message.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives the index of the chosen ActionSheet entry: 100 for the gallery and 200 for the
     * camera, each of which passes through a permission check first; 300 cancels and does nothing.
     */
    @Override
    public void onClick(int index) {
        switch (index) {
            case 100:
                Logger.debug("从相册选择");
                checkGalleryPermission();
                break;
            case 200:
                Logger.debug("从拍照选择");
                checkCameraPermission();
                break;
            case 300:
                Logger.debug("取消选择");
                break;
        }
    }

    /**
     * Dispatches on view id. The back area closes the form, both right-side title views open the
     * history list, the two pickers open with types 1 and 2, the image opens the source menu, and
     * submit sends only after validateInput passes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_title_back_ll) {
            finish();
        }else if (v.getId() == IdRes.j_title_right_tv||v.getId() == IdRes.j_title_right_img) {
            startActivity(new Intent(this, JavaServiceHistoryListActivity.class));
        }else if(v.getId() == IdRes.j_service_question_tv){
            showOptionPicker(1);
        }else if(v.getId() == IdRes.j_service_server_tv){
            showOptionPicker(2);
        }else if(v.getId() == IdRes.j_service_pic_img){
            // Sets the sheet's title and its three entry labels before showing it; the chosen
            // index comes back through onClick(int).
            ActionSheet.setText(LanguageUtil.getValue("upType"),
                    LanguageUtil.getValue("2108"),
                    LanguageUtil.getValue("2107"),
                    LanguageUtil.getValue("2109")
            );
            //展示对话框
            ActionSheet.showSheet(this, this, null);
        }else if(v.getId() == IdRes.j_service_submit_btn){
            // validateInput also refreshes the three input fields that submitContact reads on the
            // next line.
            if(validateInput()) {
                Logger.debug("selectQuestionId:" + selectedQuestionId+",selectServerId:"+selectedServerId+",descStr:"+descInput+",phoneStr:"+phoneInput+",emailStr:"+emailInput);
                submitContact(selectedQuestionId,selectedServerId,descInput,phoneInput,emailInput);
            }
        }
    }

    /**
     * Request code 1 here is the code onActivityResult checks for gallery results.
     */
    private void openGallery(){
        //跳转到调用系统图库
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }
    /**
     * Prepares the output file, wraps it in a Uri the camera app can write to, and launches the
     * capture with request code 2.
     */
    private void openCamera(){
        Logger.debug("调取相机");
        File file;
        //创建intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(picturesDir);
        // The Pictures directory may not exist yet; mkdirs creates it together with any missing
        // parents.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, picFileName);
        photoPath = file.getAbsolutePath();
        Logger.debug("photoPath:" + photoPath);
        photoUri = null;
        Logger.debug("photoUri:" + photoUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this,
                    getPackageName() +  ".fileprovider",
                    file);
        } else {
            photoUri = createPhotoUri();
        }
        //指定下文件的输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write to the content Uri that was passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //跳转到调用系统相机
        startActivityForResult(intent, 2);
    }
    /**
     * Points at the same file as openCamera's File, built from the same directory and name, so
     * photoPath and the Uri agree.
     */
    private Uri createPhotoUri() {
        return Uri.fromFile(
                new File(picturesDir, picFileName));
    }
    /**
     * The camera path needs all three permissions. If any one is missing, all three are requested
     * under code 2, and onRequestPermissionsResult opens the camera only when every one of them is
     * granted.
     */
    private void checkCameraPermission(){
        // (1)判断是否授权
        int hasCammera = ContextCompat.checkSelfPermission(JavaServiceActivity.this,
                android.Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(JavaServiceActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // (2)如未授权，申请授权；如已授权，打开相机
        if (hasCammera != PackageManager.PERMISSION_GRANTED||permissionWrite!= PackageManager.PERMISSION_GRANTED||permissionRead!= PackageManager.PERMISSION_GRANTED)  {
            // 未授权,申请授权(拍照需要相机和存储卡的权限)
            ActivityCompat.requestPermissions(JavaServiceActivity.this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 2);
            Logger.debug("从拍照选择 -- 无权限");
        } else {
            Logger.debug("从拍照选择 -- 有权限");
            openCamera();
        }
    }
    /**
     * The gallery path needs only read-storage permission and requests it under code 1 when it is
     * missing.
     */
    private void checkGalleryPermission(){
        // (1)判断是否授权
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // (2)如未授权，申请授权；如已授权，打开相册
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 未授权,申请授权(从相册选择图片需要读取存储卡的权限)
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);
        } else {
            openGallery();
        }
    }

    /**
     * Request codes match the permission checks: 1 for the gallery and 2 for the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                openGallery();
                break;
            case 2:
                Logger.debug("拍照权限申请返回");
                // grantResults follows the order of the array requested in checkCameraPermission,
                // so all three indexes must be granted. A denied or cancelled dialog gives a
                // shorter or mixed array, and the camera does not open.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
        }
    }

    /**
     * Type 1 uses questionTypes and any other type uses serverList; the same list is passed to
     * setPicker, so options1 is an index into it. Each ConfigBean holds the server id as its name
     * and the label as its value. For example, picking index 0 of [{name "12", value "Login"}]
     * shows "Login" and stores "12".
     */
    private void showOptionPicker(final int pickerType){
        OptionsPickerBuilder optionsPickerBuilder =new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Logger.debug("onOptionsSelect == options1:"+options1+",option2:"+option2+",options3:"+options3);
                if(pickerType==1){
                    // Guards the get call when the list is empty because the options request
                    // failed or has not returned yet.
                    if(questionTypes.size()>0) {
                        questionView.setText(questionTypes.get(options1).getValue());
                        selectedQuestionId = questionTypes.get(options1).getName();
                    }
                }else if(serverList.size()>0) {
                    serverView.setText(serverList.get(options1).getValue());
                    selectedServerId = serverList.get(options1).getName();
                }
            }
        });
        optionsPickerBuilder.setSubmitText(LanguageUtil.getValue("sure"));
        optionsPickerBuilder.setCancelText(LanguageUtil.getValue("cancel"));
        OptionsPickerView pvOptions=optionsPickerBuilder.build();
        pvOptions.setPicker(pickerType==1?questionTypes:serverList);
        pvOptions.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast. Phone and
     * email are optional, but a non-empty value must pass validation. A phone number passes if
     * either check accepts it, so "abc" fails both and is rejected. The description is required,
     * and must also pass StringUtils.leng500, only when contact type "5" is enabled.
     */
    private boolean validateInput() {
        phoneInput = phoneEdit.getText().toString().trim();
        emailInput = emailEdit.getText().toString().trim();
        descInput = descEdit.getText().toString().trim();
        if (StringUtils.isEmpty(selectedQuestionId)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("2101"));
            return false;
        }else if (StringUtils.isEmpty(selectedServerId)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("2102"));
            return false;
        } else if (!StringUtils.isEmpty(phoneInput) && !(CheckUtils.isMobileNumNew(phoneInput)||CheckUtils.isMobileNumJapan(phoneInput))) {
            ToastUtil.showToast(this, LanguageUtil.getValue("phone is error"));
            return false;
        } else if (!StringUtils.isEmpty(emailInput) && !CheckUtils.checkEmail(emailInput)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("email is error"));
            return false;
        }else if (containsContactType("5")&&StringUtils.isEmpty(descInput)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("2103"));
            return false;
        }else if (containsContactType("5")&&!StringUtils.leng500(descInput)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("2104"));
            return false;
        }
        return true;
    }

    /**
     * Fetches the question and server option lists. An empty response body is ignored and only
     * hides the progress bar.
     */
    private void loadServiceSelect() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post()
                .url("https://www.portal.example/api/sdk/getServiceSelect")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // parseServiceSelect fills both lists and sends message 1 when the code is
                        // "200".
                        if (!StringUtils.isEmpty(response)) {
                            parseServiceSelect(response);
                        }
                    }
                });
    }

    /**
     * Fetches which form fields to show. A null or empty type list, or unparsable JSON, takes the
     * onError path, which only logs and hides the progress bar, so no fields are revealed.
     */
    private void loadContactSwitch() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post()
                .url("https://www.portal.example/api/Sdk/getContactSwitch")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                List<String> temp = parseContactTypes(response);
                                if (temp != null && temp.size() > 0) {
                                    // Appends rather than replaces, so contactTypes accumulates if
                                    // this request runs more than once in the same instance.
                                    contactTypes.addAll(temp);
                                    messageHandler.sendEmptyMessage(7);

                                } else {
                                    // Calls onError with a null Call and a blank Exception purely
                                    // to reuse its logging and progress-hiding.
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e1) {
                                onError(null, new Exception(), 0);
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The user id comes from preferences and is empty until a submission succeeds;
     * handleContactResponse then stores the id the server returns, so later submissions send it.
     */
    private void submitContact(String questionTypeStr,String serverStr,String descStr,String phoneStr, String emailStr) {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(JavaServiceActivity.this,
                "USER_ID_KEY","");
        Logger.debug("userId ："+userId+", deviceId:"+deviceId+", imageUrl:"+imageUrl);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("serviceq", questionTypeStr);
        params.put("servicec", serverStr);
        //问题描述
        params.put("qexplain", descStr);
        params.put("imageUrl", imageUrl);
        params.put("phone", phoneStr);
        params.put("email", emailStr);
        //提交联系问题提交接口
        params.put("checkParamToken", ParamSignUtil.sign(params));

        // Results go to handleContactResponse; a network error only logs and hides the progress
        // bar, and the form stays open for another try.
        OkHttpUtils
                .post()
                .url("https://www.portal.example/api/contact/contactAdd")
                .params(params)
                .build()
                .execute(
                        new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int arg1) {
                                Logger.error("e :" + e.toString());
                                hideFullscreenProgress(progressBar);
                            }

                            @Override
                            public void onResponse(String response, int arg1) {
                                Logger.debug("response :" + response);
                                hideFullscreenProgress(progressBar);
                                handleContactResponse(response);
                            }
                        });
    }

    /**
     * Returns null unless the code is "200". Each array element goes through String.valueOf, so
     * numbers and strings both become strings. For example, {"code":"200","data":{"type":[1,3,5]}}
     * yields ["1","3","5"]. A missing "data" or "type" key makes getJSONObject or getJSONArray
     * throw JSONException, which the caller handles.
     */
    synchronized List<String> parseContactTypes(String json) throws JSONException {
        List<String> contactTypeList = null;
        JSONObject jsonObject = new JSONObject(json);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            JSONObject data = jsonObject.getJSONObject("data");
            if(data!=null) {
                contactTypeList = new ArrayList<>();
                JSONArray jsonArray = data.getJSONArray("type");
                for (int i = 0; i < jsonArray.length(); i++) {
                    contactTypeList.add(String.valueOf(jsonArray.get(i)));
                }
            }
        }
        return contactTypeList;
    }

    /**
     * Linear search over the loaded codes; it returns false while the list is still empty.
     */
    private boolean containsContactType(String collectContactType) {
        if(contactTypes.size()>0){
            for (int i = 0; i < contactTypes.size(); i++) {
                if (contactTypes.get(i).equals(collectContactType))
                    return true;
            }
        }
        return false;
    }

    /**
     * Maps each entry's "id" to ConfigBean name and its "name" to ConfigBean value, then appends
     * the entry to the field lists. A JSONException partway through can leave a list partly filled
     * without sending message 1, and the exception is only logged.
     */
    private void parseServiceSelect(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray questionArray = data.getJSONArray("questiontypelist");
                for (int i = 0; i < questionArray.length(); i++) {
                    JSONObject questionJSONObject = questionArray.getJSONObject(i);
                    ConfigBean questionBean = new ConfigBean();
                    questionBean.setName(StringUtils.tryGetString(questionJSONObject,"id",""));
                    questionBean.setValue(StringUtils.tryGetString(questionJSONObject,"name",""));
                    questionTypes.add(questionBean);
                }
                JSONArray serverArray = data.getJSONArray("serverlist");
                for (int i = 0; i < serverArray.length(); i++) {
                    JSONObject serverJSONObject = serverArray.getJSONObject(i);
                    ConfigBean serverBean = new ConfigBean();
                    serverBean.setName(StringUtils.tryGetString(serverJSONObject,"id",""));
                    serverBean.setValue(StringUtils.tryGetString(serverJSONObject,"name",""));
                    serverList.add(serverBean);
                }
                gameName = StringUtils.tryGetString(data, "gamename", "");
                messageHandler.sendEmptyMessage(1);
            }else {
                messageHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code "200" the "data" field is the uploaded image's URL; an empty URL returns early with
     * no message and no toast. imageUrl is set before message 3 is sent so that notifyCallback
     * loads the new URL.
     */
    private void handleUploadResponse(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            if (code.equals("200")) {
                String uploadedUrl = StringUtils.tryGetString(jsonObject, "data", "");
                if (StringUtils.isEmpty(uploadedUrl)) return;
                Logger.debug("imageUrl :" + uploadedUrl);
                imageUrl = uploadedUrl;
                //图片上传成功
                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            } else {
                //图片上传失败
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
     * On code "200" the "data" field is a user id, stored under USER_ID_KEY only when it is
     * non-empty. Message 5 then closes the form, while message 6 leaves it open for another try.
     */
    private void handleContactResponse(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            if (code.equals("200")) {
                String userId = StringUtils.tryGetString(jsonObject, "data", "");
                if (!StringUtils.isEmpty(userId)) {
                    UPreferences.putString(JavaServiceActivity.this, "USER_ID_KEY", userId);
                }

                //已提交成功
                message = Message.obtain();
                message.what = 5;
                message.obj = msg;
            } else {
                //提交失败
                message = Message.obtain();
                message.what = 6;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
