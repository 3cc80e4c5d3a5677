/*
 * Shows a dialog-style screen where the signed-in user views and edits profile fields and submits
 * them to claim a reward. On creation it reads the stored email status, binds the views and posts
 * a signed request for the editable fields. parseEditSwitch then fills typeList and userBean, and
 * message 100 makes notifyCallback reveal and prefill only the rows the server listed. Tapping the
 * avatar opens an action sheet whose choice leads through permission checks to the gallery or the
 * camera; onActivityResult compresses the picture and uploads it, keeping the returned URL in
 * imageUrl. Submitting sends every field plus imageUrl, stores the new email status and notifies
 * the listener.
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
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import media.compress.core.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import b.a.a.Logger;
import app.picker.view.builder.TimePickerBuilder;
import app.picker.view.listener.OnTimeSelectListener;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改用户信息弹出框页
 */

public class JavaModifyUserDialogActivity extends BaseActivity implements View.OnClickListener, ActionSheet.OnActionSheetSelected {

    /**
     * Editable-field switches from the server, replaced on each successful parse. In each entry
     * the phone field holds the server's type code ("1" to "7") and the email field holds that
     * row's display title, as parseEditSwitch fills them.
     */
    private List<AccountInfo> typeList = new ArrayList<>();
    /**
     * Profile values from the last successful parse, used only to prefill the visible rows in
     * notifyCallback.
     */
    private UserBean userBean = new UserBean();
    // 控件
    private ProgressBar progressBar;
    private RelativeLayout emailLayout, headLayout, nicknameLayout, trueNameLayout, identityLayout, birthLayout, phoneLayout;
    private TextView emailLabel, headLabel, nicknameLabel, trueNameLabel, identityLabel, birthLabel, phoneLabel, birthContentText;
    private CircleImageView headImage;
    private EditText emailEdit, nicknameEdit, trueNameEdit, identityEdit, phoneEdit;
    // 资源
    private OnUserChangeListener userChangeListener;
    /**
     * Read from preferences under EMAIL_STATUS_KEY with an empty default, so it is never null. "1"
     * makes the email field read-only, "0" selects the tips64 button label, and the value is sent
     * as updateType on submit.
     */
    private String emailStatus;
    /**
     * Read only when a result arrives for request code 3, where it is uploaded if the file exists.
     */
    private File cropImageFile;
    // 头像
    private String imageUrl = "";
    /**
     * Camera output directory under the external storage Pictures folder; startCamera creates it
     * when it is missing.
     */
    private String pictureDir = Environment.getExternalStorageDirectory() + "" + File.separator + "Pictures" + File.separator;
    /**
     * Set once per activity instance, so every photo taken on this screen targets the same file
     * path and replaces the previous capture.
     */
    private String photoFileName = System.currentTimeMillis() + "_photo.jpeg";
    /**
     * Absolute path of the camera target file, set by startCamera and read back when request code
     * 2 returns.
     */
    private String tempFilePath;
    /**
     * Uri handed to the camera app; while it is null, a camera result is ignored.
     */
    private Uri photoUri;

    /**
     * 描述：待处理的消息
     */
    @Override
    public void notifyCallback(Message msg) {
        super.notifyCallback(msg);

        // Code 5 and 6 are sent by handleUploadResponse after an avatar upload; code 100 is sent
        // by parseEditSwitch once typeList and userBean are filled.
        switch (msg.what) {
            case 5:
                // 上传成功，刷新头像
                ToastUtil.showToast(this, (String) msg.obj);
                // handleUploadResponse stores imageUrl before it sends message 5, so this loads
                // the freshly uploaded picture.
                Glide.with(this).load(imageUrl).into(headImage);
                break;
            case 6:
                // 上传失败，显示失败信息
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 100:
                // 用户编辑开关信息已加载
                Logger.debug("switchList:" + typeList.size());
                // Each entry's type code reveals one row, labelled with the entry's title; that
                // title also becomes the hint when the user's value is empty. For example, entries
                // with types "2" and "7" show only the nickname and email rows, while rows for
                // absent codes keep their layout visibility. Codes outside "1" to "7" are ignored.
                if (typeList != null && typeList.size() > 0) {
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeList.get(i).getPhone().equals("1")) {
                            headLayout.setVisibility(View.VISIBLE);
                            headLabel.setText(typeList.get(i).getEmail());
                            // default_icon is shown both while head_icon loads and when loading
                            // fails.
                            Glide.with(this)
                                    .load(userBean.getHead_icon())
                                    .placeholder(R.drawable.default_icon)
                                    .error(R.drawable.default_icon)
                                    .into(headImage);
                        } else if (typeList.get(i).getPhone().equals("2")) {
                            nicknameLayout.setVisibility(View.VISIBLE);
                            nicknameLabel.setText(typeList.get(i).getEmail());
                            if (StringUtils.isNotEmpty(userBean.getNickname())) {
                                nicknameEdit.setText(userBean.getNickname());
                            } else {
                                nicknameEdit.setHint(typeList.get(i).getEmail());
                            }
                        } else if (typeList.get(i).getPhone().equals("3")) {
                            trueNameLayout.setVisibility(View.VISIBLE);
                            trueNameLabel.setText(typeList.get(i).getEmail());
                            if (StringUtils.isNotEmpty(userBean.getTruename())) {
                                trueNameEdit.setText(userBean.getTruename());
                            } else {
                                trueNameEdit.setHint(typeList.get(i).getEmail());
                            }
                        } else if (typeList.get(i).getPhone().equals("4")) {
                            identityLayout.setVisibility(View.VISIBLE);
                            identityLabel.setText(typeList.get(i).getEmail());
                            if (StringUtils.isNotEmpty(userBean.getIdcode())) {
                                identityEdit.setText(userBean.getIdcode());
                            } else {
                                identityEdit.setHint(typeList.get(i).getEmail());
                            }
                        } else if (typeList.get(i).getPhone().equals("5")) {
                            birthLayout.setVisibility(View.VISIBLE);
                            birthLabel.setText(typeList.get(i).getEmail());
                            if (StringUtils.isNotEmpty(userBean.getBorn())) {
                                birthContentText.setText(userBean.getBorn());
                            } else {
                                birthContentText.setHint(typeList.get(i).getEmail());
                            }
                        } else if (typeList.get(i).getPhone().equals("6")) {
                            phoneLayout.setVisibility(View.VISIBLE);
                            phoneLabel.setText(typeList.get(i).getEmail());
                            if (StringUtils.isNotEmpty(userBean.getPhone())) {
                                phoneEdit.setText(userBean.getPhone());
                            } else {
                                phoneEdit.setHint(typeList.get(i).getEmail());
                            }
                        } else if (typeList.get(i).getPhone().equals("7")) {
                            emailLayout.setVisibility(View.VISIBLE);
                            emailLabel.setText(typeList.get(i).getEmail());
                            if (StringUtils.isNotEmpty(userBean.getEmail())) {
                                emailEdit.setText(userBean.getEmail());
                            } else {
                                emailEdit.setHint(typeList.get(i).getEmail());
                            }
                            // Status "1" locks the email field; any other value, including empty,
                            // keeps it editable and moves focus to it.
                            if (emailStatus.equals("1")) {
                                emailEdit.setFocusable(false);
                                emailEdit.setFocusableInTouchMode(false);
                            } else {
                                emailEdit.setFocusable(true);
                                emailEdit.setFocusableInTouchMode(true);
                                emailEdit.requestFocus();
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 初始化Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_modify_user_dialog);

        // May be null; submitUserInfo checks for null before each call.
        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();
        // Must be read before initViews, which uses it to pick the submit button's text.
        emailStatus = UPreferences.getString(this, "EMAIL_STATUS_KEY", "");
        Logger.debug("emailStatus:" + emailStatus);
        // 初始化界面
        initViews();
        // 加载界面信息
        loadEditUserInfoSwitch();
    }

    /**
     * Posts the file as multipart field "images" named image.png, together with the common
     * parameters and their signature. The progress bar stays up until a callback hides it; a
     * response goes to handleUploadResponse, while a network error is only logged and no message
     * is sent.
     */
    private void uploadImage(File file) {
        showFullscreenProgress(progressBar);
        // 整合请求参数
        Map<String, String> params = CommonParams.getParams();
        // sign receives the map after every other parameter is in place, and its token is then
        // added alongside them.
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        String url = "https://www.portal.example/api/contact/uploadImg";
        OkHttpUtils.post()
                .addFile("images", "image.png", file)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        handleUploadResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * 处理响应信息
     */
    private void handleUploadResponse(String response) {
        // Code, msg and data are read as strings with empty defaults. Code "200" with non-empty
        // data saves data as imageUrl and sends 5; code "200" with empty data returns with no
        // message at all; any other code sends 6 carrying msg. Malformed JSON is only printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            // 判断状态码
            Message m;
            if (code.equals("200")) {
                String data = StringUtils.tryGetString(jsonObject, "data", "");

                if (StringUtils.isEmpty(data)) {
                    return;
                }
                Logger.debug("imageUrl :" + data);
                // 发送成功消息
                imageUrl = data;
                // Message.obtain takes a message from the shared pool rather than allocating a new
                // one.
                m = Message.obtain();
                m.what = 5;
                m.obj = msg;
            } else {
                // 发送失败消息
                m = Message.obtain();
                m.what = 6;
                m.obj = msg;
            }
            messageHandler.sendMessage(m);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 routes the chosen image to the gallery branch of onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Plain file Uri for the camera target, used by startCamera only below API 24.
     */
    private Uri getPhotoUri() {
        File photoFile = new File(pictureDir, photoFileName);
        return Uri.fromFile(photoFile);
    }

    /**
     * 加载用户编辑开关信息
     */
    private void loadEditUserInfoSwitch() {
        // Loads which profile rows are editable and the current user values, signed like every
        // request on this screen; the user id comes from preferences and is empty if none is
        // stored.
        showFullscreenProgress(progressBar);

        // 获取用户id
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        // 整合请求参数
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        // 网络请求
        String url = "https://www.portal.example/api/sdk/getEditUserInfoSwitch";
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    /**
                     * 响应成功
                     */
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("GET_EDIT_USER_INFO_SWITCH response :" + response);
                        hideFullscreenProgress(progressBar);

                        // An empty body returns after the progress bar is hidden, so no rows are
                        // revealed or filled.
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }

                        try {
                            // A JSONException from parsing, including a missing data, typearr or
                            // userinfo key, is sent into onError so the same logging and progress
                            // hiding run.
                            parseEditSwitch(response);
                        } catch (JSONException e) {
                            onError(null, new Exception(), 0);
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 出现网络异常
                     */
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("GET_EDIT_USER_INFO_SWITCH e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Binds every view; the label, edit and row fields must be set here before notifyCallback
        // or onClick can use them.
        progressBar = findViewById(R.id.progress_bar);

        RelativeLayout rootRelativeLayout = findViewById(R.id.j_mud_root_rl);
        ImageView closeImg = findViewById(R.id.j_mud_close_img);
        TextView titleTv = findViewById(R.id.j_mud_title_tv);
        LinearLayout contentLinearLayout = findViewById(R.id.j_mud_content_ll);
        headImage = findViewById(R.id.j_mud_head_img);
        emailEdit = findViewById(R.id.j_mud_email_edt);
        nicknameEdit = findViewById(R.id.j_mud_nickname_edt);
        trueNameEdit = findViewById(R.id.j_mud_name_edt);
        identityEdit = findViewById(R.id.j_mud_identity_edt);
        birthContentText = findViewById(R.id.j_mud_birth_content_tv);
        phoneEdit = findViewById(R.id.j_mud_phone_edt);
        emailLabel = findViewById(R.id.j_mud_email_tv);
        headLabel = findViewById(R.id.j_mud_head_tv);
        nicknameLabel = findViewById(R.id.j_mud_nickname_tv);
        trueNameLabel = findViewById(R.id.j_mud_name_tv);
        identityLabel = findViewById(R.id.j_mud_identity_tv);
        birthLabel = findViewById(R.id.j_mud_birth_tv);
        phoneLabel = findViewById(R.id.j_mud_phone_tv);
        emailLayout = findViewById(R.id.j_mud_email_rl);
        headLayout = findViewById(R.id.j_mud_head_rl);
        nicknameLayout = findViewById(R.id.j_mud_nickname_rl);
        trueNameLayout = findViewById(R.id.j_mud_name_rl);
        identityLayout = findViewById(R.id.j_mud_identity_rl);
        birthLayout = findViewById(R.id.j_mud_birth_rl);
        phoneLayout = findViewById(R.id.j_mud_phone_rl);
        TextView rewardTextView = findViewById(R.id.j_mud_reward_tv);

        // 调整布局尺寸
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rewardTextView.getLayoutParams();
        // Layout type "2" passes 0.52 and 0.75 to resizeView with a 27dp submit button; any other
        // type passes 0.86 and 0.76 with a 45dp button.
        if ("2".equals(GameConfig.layoutType)) {
            resizeView(rootRelativeLayout, 0.52f, 0.75f);
            layoutParams.height = DensityUtil.dip2px(this, 27);
        } else {
            resizeView(rootRelativeLayout, 0.86f, 0.76f);
            layoutParams.height = DensityUtil.dip2px(this, 45);
        }
        rewardTextView.setLayoutParams(layoutParams);

        // 设置显示内容
        titleTv.setText(LanguageUtil.getValue("personaldetails"));
        // emailStatus "0" labels the button with tips64; any other value, including empty, uses
        // sureChange.
        rewardTextView.setText(LanguageUtil.getValue(emailStatus.equals("0") ? "tips64" : "sureChange"));


        // 添加监听器
        closeImg.setOnClickListener(this);
        rewardTextView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
    }

    /**
     * activitity结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openGallery and 2 from startCamera; 3 handles a cropped image
        // file.
        switch (requestCode) {
            case 1:
                Logger.debug("从相册返回");
                // A cancelled pick ends the flow without a message.
                if (resultCode != RESULT_OK) {
                    return;
                }
                Uri uri = data.getData();

                Logger.debug("uri:" + uri);
                // FileUtil turns the content Uri into a file path; an empty path ends the flow
                // silently.
                String filePath = FileUtil.getFilePathByUri(JavaModifyUserDialogActivity.this, uri);
                Logger.debug("filePath:" + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File tempFile = new File(filePath);
                Logger.debug("tempFile:" + tempFile);
                try {
                    // The picked file is compressed into a new file before upload; a null result
                    // or an IOException skips the upload.
                    File imageFile = new ImageCompressor(JavaModifyUserDialogActivity.this).compressToFile(tempFile);
                    if (imageFile != null) {
                        uploadImage(imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                Logger.debug("从拍照返回");
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera returns no data here, so the photo is read from tempFilePath, the
                // file startCamera told the camera to write.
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
                    File imageFile = new ImageCompressor(JavaModifyUserDialogActivity.this).compressToFile(tempFile1);
                    if (imageFile != null) {
                        uploadImage(imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // The upload needs both a non-null result intent and an existing crop file.
                if (data != null) {
                    Logger.debug("从裁剪返回");
                    if (cropImageFile.exists()) {
                        Logger.debug("mCropImageFile：" + cropImageFile.getAbsolutePath());
                        uploadImage(cropImageFile);
                    }
                }
                break;
        }
    }

    /**
     * 动作列表选择回调
     */
    @Override
    public void onClick(int actionPosition) {
        // Position 100 picks the gallery, 200 the camera and 300 cancels; the first two go through
        // a permission check before anything opens.
        switch (actionPosition) {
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
            default:
                break;
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.j_mud_close_img) {
            finish();
        } else if (view.getId() == R.id.j_mud_reward_tv) {
            submitUserInfo();
        } else if (view.getId() == R.id.j_mud_birth_rl) {
            showBirthPicker();
        } else if (view.getId() == R.id.j_mud_head_img) {
            // The sheet's title and three option texts come from LanguageUtil keys; passing this
            // activity as listener returns the choice through onClick(int).
            ActionSheet.setText(LanguageUtil.getValue("upType"), LanguageUtil.getValue("1505"), LanguageUtil.getValue("1504"), LanguageUtil.getValue("1508"));
            ActionSheet.showSheet(this, this, null);
        }
    }

    private void checkGalleryPermission() {
        // Without read-storage permission it asks under request code 1, and
        // onRequestPermissionsResult then opens the gallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            openGallery();
        }
    }

    private void checkCameraPermission() {
        // All three permissions must already be granted to open the camera at once; if any one is
        // missing, all three are requested together under code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            Logger.debug("从拍照选择 -- 无权限");
        } else {
            Logger.debug("从拍照选择 -- 有权限");
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Request code 1 opens the gallery whatever grantResults holds.
                openGallery();
                break;
            case 2:
                Logger.debug("拍照权限申请返回");
                // The camera starts only when exactly three results come back and each is granted;
                // the indexes follow the order camera, write, read used in the request.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends an implicit broadcast with action bindFloatReceiver and extra message "success"; it is
     * called only after a successful submit.
     */
    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        this.sendBroadcast(intent);
        Logger.debug("发送 绑定acme成功广播");
    }

    private void showBirthPicker() {
        // The chosen date is written into birthContentText as text from dateToStringYMD; nothing
        // is sent until submitUserInfo reads that text as born.
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Logger.debug("date:" + StringUtils.dateToStringYMD(date));
                birthContentText.setText(StringUtils.dateToStringYMD(date));
            }
        });
        pvTime.setSubmitText(LanguageUtil.getValue("1507"));
        pvTime.setCancelText(LanguageUtil.getValue("1508"));
        pvTime.build().show();
    }

    private void startCamera() {
        Logger.debug("调取相机");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory is created first so the camera app can write photoFileName into it.
        File filePath = new File(pictureDir);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File photoFile = new File(filePath, photoFileName);
        // Stored so the code 2 branch of onActivityResult can find the photo, because the camera
        // returns no file in its result intent.
        tempFilePath = photoFile.getAbsolutePath();
        photoUri = null;
        Logger.debug("photoUri:" + photoUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        } else {
            photoUri = getPhotoUri();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write through the content Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 2);
    }

    /**
     * Sends every field in one signed post, whether or not its row is visible, then reacts to the
     * result code. Hidden rows send their text, which stays empty unless set.
     */
    private void submitUserInfo() {
        showFullscreenProgress(progressBar);
        // 获取用户id
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        String serverId = UPreferences.getString(JavaModifyUserDialogActivity.this, "SERVER_ID_KEY", "");
        // 整合请求参数
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        // Empty unless an avatar upload succeeded on this screen.
        params.put("imageUrl", imageUrl);
        params.put("nickname", nicknameEdit.getText().toString().trim());
        params.put("truename", trueNameEdit.getText().toString().trim());
        params.put("idcode", identityEdit.getText().toString().trim());
        // Sends the displayed text, either the server value or a picker choice; a hint is not part
        // of getText, so an unset birth date goes as empty.
        params.put("born", birthContentText.getText().toString().trim());
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("email", emailEdit.getText().toString().trim());
        // The email status read at creation travels as updateType.
        params.put("updateType", emailStatus);
        params.put("serverId", serverId);
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        String url = "https://www.portal.example/api/Sdk/editUserInfoReceiveAward";
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    /**
                     * 响应成功
                     */
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("EDIT_USER_INFO_RECEIVE_AWARD response :" + response);
                        hideFullscreenProgress(progressBar);

                        if (StringUtils.isEmpty(response)) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            // Every parsed response shows its msg, whatever the code.
                            ToastUtil.showToast(JavaModifyUserDialogActivity.this, msg);

                            // Code "200" saves the returned emailStatus, tells the listener "0",
                            // sends the broadcast and closes the screen; any other code tells the
                            // listener "1" and leaves the screen open for another try.
                            if ("200".equals(code)) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // This local value is saved only to preferences, so the next open
                                // of the screen reads it; the field keeps its old value, but the
                                // screen closes right after.
                                String emailStatus = StringUtils.tryGetString(dataObject, "emailStatus", "");
                                UPreferences.putString(JavaModifyUserDialogActivity.this, "EMAIL_STATUS_KEY", emailStatus);

                                if (userChangeListener != null) {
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
                            // A JSON failure, including a missing data object on code 200, runs
                            // onError so the progress bar is hidden and the error logged.
                            onError(null, new Exception(), 0);
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 出现网络异常
                     */
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("EDIT_USER_INFO_RECEIVE_AWARD e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * 解析用户信息
     */
    synchronized void parseEditSwitch(String response) throws JSONException {
        // 解析json
        JSONObject jsonObject = new JSONObject(response);
        // Only code "200" changes anything; other codes leave typeList and userBean untouched and
        // send no message.
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            // Clearing first keeps a repeated load from stacking duplicate rows in typeList.
            typeList.clear();
            // getJSONObject and getJSONArray throw JSONException when the key is missing, which
            // the caller turns into onError.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray typeArray = dataObject.getJSONArray("typearr");
            if (typeArray.length() > 0) {
                for (int i = 0; i < typeArray.length(); i++) {
                    JSONObject object = typeArray.getJSONObject(i);
                    AccountInfo accountInfo = new AccountInfo();
                    // The server's type code is stored through setPhone and its title through
                    // setEmail; notifyCallback reads them back with getPhone and getEmail.
                    accountInfo.setPhone(StringUtils.tryGetString(object, "type", ""));
                    accountInfo.setEmail(StringUtils.tryGetString(object, "title", ""));
                    typeList.add(accountInfo);
                }
            }

            // userinfo is required; message 100 is sent only after both typearr and userinfo have
            // been read, so notifyCallback never sees half-filled data from this parse.
            JSONObject userInfoObject = dataObject.getJSONObject("userinfo");
            userBean.setUserId(StringUtils.tryGetString(userInfoObject, "userId", ""));
            userBean.setUsername(StringUtils.tryGetString(userInfoObject, "username", ""));
            userBean.setNickname(StringUtils.tryGetString(userInfoObject, "nickname", ""));
            userBean.setCoin(StringUtils.tryGetString(userInfoObject, "coin", ""));
            userBean.setHead_icon(StringUtils.tryGetString(userInfoObject, "head_icon", ""));
            userBean.setEmail(StringUtils.tryGetString(userInfoObject, "email", ""));
            userBean.setPhone(StringUtils.tryGetString(userInfoObject, "phone", ""));
            userBean.setTruename(StringUtils.tryGetString(userInfoObject, "truename", ""));
            userBean.setIdcode(StringUtils.tryGetString(userInfoObject, "idcode", ""));
            userBean.setBorn(StringUtils.tryGetString(userInfoObject, "born", ""));
            userBean.setSourceType(StringUtils.tryGetString(userInfoObject, "sourceType", ""));
            userBean.setIsvisitor(StringUtils.tryGetString(userInfoObject, "isvisitor", ""));
            userBean.setQuestionnairestatus(StringUtils.tryGetString(userInfoObject, "questionnairestatus", ""));

            // 发送获取用户信息成功消息
            messageHandler.sendEmptyMessage(100);
        }
    }
}
