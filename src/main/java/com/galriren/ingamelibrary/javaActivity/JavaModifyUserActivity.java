/*
 * Shows and edits the player's profile. On creation it asks the server which profile fields are
 * editable, then reveals only those rows and fills them from the UserBean passed in the launching
 * intent. Tapping the avatar opens an action sheet that leads, after runtime permission checks, to
 * the gallery or the camera. The chosen image is compressed and uploaded, and the returned URL is
 * kept in preferences under HEAD_URL. The confirm button reads every field plus that stored URL
 * and posts a signed edit request. Network callbacks parse the JSON and send the codes 3, 5, 6, 7
 * and 8 to messageHandler, and notifyCallback handles those same codes to update views, show
 * toasts or close the screen.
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

import b.a.a.Logger;

import app.picker.view.builder.TimePickerBuilder;
import app.picker.view.listener.OnTimeSelectListener;
import app.picker.view.widget.TimePickerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import media.compress.core.ImageCompressor;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 个人信息修改
 */
public class JavaModifyUserActivity extends BaseActivity implements View.OnClickListener , ActionSheet.OnActionSheetSelected {

    /**
     * Title bar views. initViews shows either the back row or the close image, depending on
     * GameConfig.layoutType, and onClick finishes the screen for both.
     */
    private LinearLayout mTitleBackLl;
    private TextView mTitleTv;
    private ImageView mTitleRightImg;
    private LinearLayout mModifyContentLl;

    /**
     * Value views for the editable fields. onClick reads their current text when saving, whether
     * or not their row was made visible.
     */
    private CircleImageView mModifyHeadImg;
    private EditText mModifyNickNameEdt;
    private EditText mModifyNameEdt;
    private EditText mModifyIdentityEdt;
    private TextView mModifyBirthContentTv;
    private EditText mModifyPhoneEdt;
    private EditText mModifyemailEdt;

    /**
     * Label views. They get localized text from LanguageUtil only for the rows the server enables.
     */
    private TextView mModifyHeadTv;
    private TextView mModifyNickNameTv;
    private TextView mModifyNameTv;
    private TextView mModifyIdentityTv;
    private TextView mModifyBirthTv;
    private TextView mModifyPhoneTv;
    private TextView mModifyemailTv;

    /**
     * Row containers. notifyCallback case 3 shows them according to the type codes in mTypeList.
     */
    private RelativeLayout mModifyHeadRl;
    private RelativeLayout mModifyNickNameRl;
    private RelativeLayout mModifyNameRl;
    private RelativeLayout mModifyIdentityRl;
    private RelativeLayout mModifyBirthRl;
    private RelativeLayout mModifyPhoneRl;
    private RelativeLayout mModifyemailRl;
    private Button sureBtn;

    private ProgressBar progressBar;
    /**
     * Taken from IngameSdkManager at creation and may be null, which parseModifyResponse checks
     * before forwarding an award.
     */
    private OnUserChangeListener userChangeListener;
    /**
     * Profile read from the launching intent extra "user". Its getters supply the initial text of
     * each enabled row.
     */
    private UserBean mUser;
    /**
     * Type codes of the enabled fields. The fetchTypeList callback appends them and notifyCallback
     * case 3 reads them, where each code maps to one row, for example 1 to the head row and 5 to
     * the birth row.
     */
    private List<Integer> mTypeList = new ArrayList<>();

    /**
     * Set by takePhoto before the camera starts and read in onActivityResult case 2 to locate the
     * captured file for compression.
     */
    private String photoPath;//拍照后存储的图片的绝对路径
    /**
     * Computed once when the activity instance is created, so every capture on this screen targets
     * the same file name.
     */
    private String photoName = System.currentTimeMillis() + "_photo.jpeg";//拍照后存储的图片名字
    private File cropImageFile;//裁剪后的图片，上传图片通过它实现
    /**
     * Directory under the external storage root. takePhoto creates it when missing, and both Uri
     * builders place photoName inside it.
     */
    private String picturesDir = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "Pictures" + File.separator;
    /**
     * Reset and rebuilt by takePhoto. onActivityResult case 2 returns early when it is null.
     */
    private Uri photoUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_modify_user);
        // Bound before fetchTypeList, which shows this progress bar straight away.
        progressBar = findViewById(IdRes.progress_bar);
        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();
        // Read before the type request starts, so mUser is available when the enabled rows are
        // later filled from it.
        mUser = (UserBean) getIntent().getSerializableExtra("user");
        fetchTypeList();
        initViews();
    }

    /**
     * Handles the codes queued by the network callbacks: 3 reveals the enabled rows, 5 and 6
     * report an avatar upload result, and 7 and 8 report a profile save result.
     */
    @Override
    public void notifyCallback(Message msg) {
        String url;
        String message;
        switch (msg.what){
            case 3:
                // Each type code reveals and fills one row. Codes outside 1 to 7 match no branch
                // and are ignored, and a repeated code fills the same row again. For example, a
                // type array [1, 5] shows only the head row and the birth row.
                if (mTypeList != null && mTypeList.size() > 0){
                    for (int i = 0; i < mTypeList.size(); i++){
                        if(mTypeList.get(i) == 1){
                            mModifyHeadRl.setVisibility(View.VISIBLE);
                            mModifyHeadTv.setText(LanguageUtil.getValue("userIocn"));
                            // Glide shows the default icon both while loading and when the user's
                            // head icon cannot be loaded.
                            Glide.with(JavaModifyUserActivity.this)
                                    .load(mUser.getHead_icon())
                                    .placeholder(DrawableRes.default_icon)
                                    .error(DrawableRes.default_icon)
                                    .into(mModifyHeadImg);
                        }else if(mTypeList.get(i) == 2){
                            mModifyNickNameRl.setVisibility(View.VISIBLE);
                            mModifyNickNameTv.setText(LanguageUtil.getValue("usernickName"));
                            mModifyNickNameEdt.setText(mUser.getNickname());

                        }else if(mTypeList.get(i) == 3){
                            mModifyNameRl.setVisibility(View.VISIBLE);
                            mModifyNameTv.setText(LanguageUtil.getValue("userSureName"));
                            mModifyNameEdt.setText(mUser.getTruename());
                        }else if(mTypeList.get(i) == 4){
                            mModifyIdentityRl.setVisibility(View.VISIBLE);
                            mModifyIdentityTv.setText(LanguageUtil.getValue("carId"));
                            mModifyIdentityEdt.setText(mUser.getIdcode());
                        }else if(mTypeList.get(i) == 5){
                            mModifyBirthRl.setVisibility(View.VISIBLE);
                            mModifyBirthTv.setText(LanguageUtil.getValue("brithday"));
                            mModifyBirthContentTv.setText(mUser.getBorn());

                        }else if(mTypeList.get(i) == 6){
                            mModifyPhoneRl.setVisibility(View.VISIBLE);
                            mModifyPhoneTv.setText(LanguageUtil.getValue("phoneNumber"));
                            mModifyPhoneEdt.setText(mUser.getPhone());
                        }else if(mTypeList.get(i) == 7){
                            mModifyemailRl.setVisibility(View.VISIBLE);
                            mModifyemailTv.setText(LanguageUtil.getValue("emailNumber"));
                            mModifyemailEdt.setText(mUser.getEmail());
                        }
                    }
                }
                break;
            case 5:
                // parseUploadResponse stores the new URL under HEAD_URL before it queues message
                // 5, so this read returns the freshly uploaded image.
                url = UPreferences.getString(this,"HEAD_URL", "");
                message = (String) msg.obj;
                ToastUtil.showToast(JavaModifyUserActivity.this, message);
                Glide.with(JavaModifyUserActivity.this).load(url).into(mModifyHeadImg);
                break;
            // Failure codes 6 and 8 only show the server's message and leave the screen open for
            // another try.
            case 6:
                message = (String) msg.obj;
                ToastUtil.showToast(JavaModifyUserActivity.this, message);
                break;
            // Successful save: the server's message is shown, the screen closes and the refresh
            // broadcast is sent.
            case 7:
                message = (String) msg.obj;
                ToastUtil.showToast(JavaModifyUserActivity.this, message);
                finish();
                sendRefreshBroadcast();
                break;
            case 8:
                message = (String) msg.obj;
                ToastUtil.showToast(JavaModifyUserActivity.this, message);
                break;
        }
    }

    /**
     * 获取玩家信息设置
     */
    synchronized List<Integer> parseGameList(String data) throws JSONException {
        // Returns null unless code is "200". With code 200 it returns the type array as a list,
        // which is empty when the array is empty. A JSONException propagates when data or type is
        // absent, and the caller treats all three outcomes the same way.
        List<Integer> list = null;
        JSONObject jsonObject = new JSONObject(data);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            JSONObject data1 = jsonObject.getJSONObject("data");
            if (data1 != null) {
                list = new ArrayList<>();
                JSONArray type = data1.getJSONArray("type");
                for (int i = 0; i < type.length(); i++){
                    list.add((Integer) type.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 解析上传图片响应数据
     */
    private void parseUploadResponse(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            // On code "200", the data field holds the image URL. An empty URL ends the method
            // without queuing any message, so the progress bar hides but no toast appears. Any
            // other code queues message 6 with the server's msg.
            if (code.equals("200")) {
                String url = StringUtils.tryGetString(jsonObject, "data", "");
                if (StringUtils.isEmpty(url))
                    return;
                Logger.debug("imageUrl :" + url);
                // Stored in preferences, where onClick reads it as imageUrl for the save request
                // and notifyCallback case 5 reads it for display.
                UPreferences.putString(JavaModifyUserActivity.this, "HEAD_URL", url);
                message = Message.obtain();
                message.what = 5;
                message.obj = msg;
            } else {
                message = Message.obtain();
                message.what = 6;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            // A body that is not valid JSON is only logged, and no message is queued.
            e.printStackTrace();
        }
    }

    /**
     * 保存用户信息响应
     */
    private void parseModifyResponse(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            // On code "200", a non-empty award string inside data is handed to the SDK's user
            // change listener before message 7 closes the screen. Any other code queues message 8.
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String awardStr = StringUtils.tryGetString(data, "award", "");

                if (!StringUtils.isEmpty(awardStr)){
                    if (userChangeListener != null){
                        userChangeListener.userChangeInfoMessage(awardStr);
                    }
                }

                message = Message.obtain();
                message.what = 7;
                message.obj = msg;
            } else {
                message = Message.obtain();
                message.what = 8;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息开关
     */
    private void fetchTypeList() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        // The signature is computed over the common parameters before checkParamToken is put into
        // the map, so the token is not part of what it signs.
        params.put("checkParamToken", ParamSignUtil.sign(params));

        OkHttpUtils.post()
                .url("https://www.platform.example/api/sdk/getUserInfoSwitch")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :"+response);
                        hideFullscreenProgress(progressBar);
                        // An empty body hides the progress bar and does nothing else, so every row
                        // stays hidden.
                        if (!StringUtils.isEmpty(response)){
                            try {
                                List<Integer> list = parseGameList(response);

                                // A null or empty list, or a parse failure, is routed to onError.
                                // onError only logs and hides the progress bar again, so the rows
                                // stay hidden.
                                if (list != null && list.size() > 0){
                                    mTypeList.addAll(list);
                                    messageHandler.sendEmptyMessage(3);
                                }else {
                                    onError(null, new Exception(), 0);
                                }

                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :"+e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mTitleBackLl = findViewById(IdRes.j_title_back_ll);
        mTitleTv = findViewById(IdRes.j_title_tv);
        mTitleRightImg = findViewById(IdRes.j_title_right_img);
        mModifyContentLl = findViewById(IdRes.j_modify_content_ll);

        mModifyHeadImg = findViewById(IdRes.j_modify_head_img);
        mModifyNickNameEdt = findViewById(IdRes.j_modify_nickname_edt);
        mModifyNameEdt = findViewById(IdRes.j_modify_name_edt);
        mModifyIdentityEdt = findViewById(IdRes.j_modify_identity_edt);
        mModifyBirthContentTv = findViewById(IdRes.j_modify_birth_content_tv);
        mModifyPhoneEdt = findViewById(IdRes.j_modify_phone_edt);
        mModifyemailEdt = findViewById(IdRes.j_modify_email_edt);

        mModifyHeadTv = findViewById(IdRes.j_modify_head_tv);
        mModifyNickNameTv = findViewById(IdRes.j_modify_nickname_tv);
        mModifyNameTv = findViewById(IdRes.j_modify_name_tv);
        mModifyIdentityTv = findViewById(IdRes.j_modify_identity_tv);
        mModifyBirthTv = findViewById(IdRes.j_modify_birth_tv);
        mModifyPhoneTv = findViewById(IdRes.j_modify_phone_tv);
        mModifyemailTv = findViewById(IdRes.j_modify_email_tv);

        mModifyHeadRl = findViewById(IdRes.j_modify_head_rl);
        mModifyNickNameRl = findViewById(IdRes.j_modify_nickname_rl);
        mModifyNameRl = findViewById(IdRes.j_modify_name_rl);
        mModifyIdentityRl = findViewById(IdRes.j_modify_identity_rl);
        mModifyBirthRl = findViewById(IdRes.j_modify_birth_rl);
        mModifyPhoneRl = findViewById(IdRes.j_modify_phone_rl);
        mModifyemailRl = findViewById(IdRes.j_modify_email_rl);

        sureBtn = findViewById(IdRes.j_modify_sure_btn);

        // Layout type "2" narrows the content to 70% of the width and shows a close image in the
        // title. Any other value shows the back row instead.
        if ("2".equals(GameConfig.layoutType)) {
            setViewWidth70Percent(mModifyContentLl);
            mTitleRightImg.setVisibility(View.VISIBLE);
            mTitleRightImg.setImageResource(DrawableRes.bzly_close_img);
        } else {
            mTitleBackLl.setVisibility(View.VISIBLE);
        }

        mTitleTv.setText(LanguageUtil.getValue("personaldetails"));

        sureBtn.setText(LanguageUtil.getValue("sureChange"));

        // Both title controls get the listener even though only one is made visible, and onClick
        // finishes the screen for either.
        mTitleBackLl.setOnClickListener(this);
        mTitleRightImg.setOnClickListener(this);

        // Only the avatar, the birth row and the confirm button get click handling. The other
        // fields are edited directly as text.
        mModifyHeadImg.setOnClickListener(this);
        mModifyBirthRl.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * 上传图片
     */
    private void uploadImage(File file) {
        showFullscreenProgress(progressBar);

        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));

        // The compressed file is sent as the multipart part "images", named image.png, together
        // with the signed common parameters. The response goes to parseUploadResponse, and a
        // transport error only hides the progress bar.
        OkHttpUtils.post()
                .addFile("images", "image.png", file)
                .url("https://www.platform.example/api/contact/uploadImg")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :"+response);
                        hideFullscreenProgress(progressBar);
                        parseUploadResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :"+e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(String images, String nickname, String truename, String idcode, String born,
                              String phone, String email){
        showFullscreenProgress(progressBar);

        // An empty string when no user id was stored; it is still sent as is.
        String user_id = UPreferences.getString(JavaModifyUserActivity.this, "USER_ID_KEY", "");
        Logger.debug("userId ："+user_id);

        Map<String, String> params = CommonParams.getParams();
        params.put("userId", user_id);

        // Every value is sent, including those for rows the server did not enable, exactly as
        // onClick read them from their views.
        params.put("imageUrl", images);
        params.put("nickname", nickname);
        params.put("truename", truename);
        params.put("idcode", idcode);
        params.put("born", born);
        params.put("phone", phone);
        params.put("email", email);

        // serverId is sent only when isLuckGame is "0" and a server id has been stored. It has to
        // be in the map before signing below.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(JavaModifyUserActivity.this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)){
                params.put("serverId", serverId);
            }
        }

        params.put("checkParamToken", ParamSignUtil.sign(params));

        Logger.debug("modifyUserInfo -- userId:"+user_id+",imageUrl:"+images+",nickname:"+nickname+",truename:"+truename+",idcode:"+idcode+",born:"+born+
                ",phone:"+phone+",email:"+email);

        OkHttpUtils.post()
                .url("https://www.platform.example/api/login/editUserInfo")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :"+response);
                        hideFullscreenProgress(progressBar);

                        // An empty response body skips parsing, so the screen stays open with no
                        // toast.
                        if (!StringUtils.isEmpty(response)){
                            parseModifyResponse(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :"+e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * 请求相册权限
     */
    private void requestAlbumPermission() {
        if (ContextCompat.checkSelfPermission(JavaModifyUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 pairs with onRequestPermissionsResult case 1, which then opens the
            // picker.
            ActivityCompat.requestPermissions(JavaModifyUserActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }else {
            pickFromAlbum();
        }
    }

    /**
     * 从相册选择
     */
    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 pairs with onActivityResult case 1, which resolves the picked Uri to a
        // file path.
        startActivityForResult(intent, 1);
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        //申请CAMERA权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Logger.debug("从拍照选择 -- 有权限");
            takePhoto();
        }else {
            // All three permissions are requested under code 2. onRequestPermissionsResult opens
            // the camera only if all three come back granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            Logger.debug("从拍照选择 -- 无权限");
        }
    }

    /**
     * 调取相机
     */
    private void takePhoto() {
        Logger.debug("调取相机");
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir=new File(picturesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file=new File(dir,photoName);
        // photoPath is recorded here because the camera app writes through the Uri, while
        // onActivityResult needs a file path to compress the result.
        photoPath = file.getAbsolutePath();

        photoUri = null;
        Logger.debug("photoUri:"+photoUri);
        // From API 24 (N) on, a content Uri from FileProvider with authority packageName +
        // ".fileprovider" is used. Below that, buildPhotoUri returns a plain file Uri for the same
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            photoUri = buildPhotoUri();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write the image through the content Uri passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Request code 2 pairs with onActivityResult case 2, which reads the file at photoPath.
        startActivityForResult(intent, 2);
    }

    /**
     * 发送广播
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Receivers registered for this action get the extra "message" set to "success", sent only
        // after a successful save.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 刷新数据广播");
    }

    /**
     * 时间选择
     */
    private void showDatePicker() {
        TimePickerBuilder timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Logger.debug("date:"+StringUtils.dateToStringYMD(date));
                // The picked date is written as text into the birth view, and onClick reads that
                // text back as born when saving.
                mModifyBirthContentTv.setText(StringUtils.dateToStringYMD(date));
            }
        });

        timePickerView.setSubmitText(LanguageUtil.getValue("sure"));
        timePickerView.setCancelText(LanguageUtil.getValue("cancel"));
        TimePickerView pickerView = timePickerView.build();

        pickerView.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.j_title_back_ll
                || view.getId() == IdRes.j_title_right_img) {
            finish();
        }else if (view.getId() == IdRes.j_modify_head_img){
            // The sheet's choices come back through onClick(int): 100 for the album, 200 for the
            // camera and 300 for cancel.
            ActionSheet.setText(LanguageUtil.getValue("upType"),LanguageUtil.getValue("1505"),LanguageUtil.getValue("1504"),LanguageUtil.getValue("1508"));
            ActionSheet.showSheet(JavaModifyUserActivity.this, JavaModifyUserActivity.this,null);
        }else if (view.getId() == IdRes.j_modify_sure_btn){
            // The avatar URL comes from preferences, so it is the last successful upload or an
            // empty string if none was stored.
            String images = UPreferences.getString(JavaModifyUserActivity.this, "HEAD_URL", "");
            String nickname = mModifyNickNameEdt.getText().toString().trim();
            String truename = mModifyNameEdt.getText().toString().trim();
            String idcode = mModifyIdentityEdt.getText().toString().trim();
            String born = mModifyBirthContentTv.getText().toString().trim();
            String phone = mModifyPhoneEdt.getText().toString().trim();
            String email = mModifyemailEdt.getText().toString().trim();

            saveUserInfo(images, nickname, truename, idcode, born, phone, email);

        }else if (view.getId() == IdRes.j_modify_birth_rl){
            Logger.debug("点击选择日期 ");
            showDatePicker();
        }
    }

    @Override
    public void onClick(int which) {
        // Each image choice starts with a permission check. It either proceeds at once or waits
        // for onRequestPermissionsResult.
        switch(which){
            case 100:
                Logger.debug("从相册选择");
                requestAlbumPermission();
                break;
            case 200:
                Logger.debug("从拍照选择");
                requestCameraPermission();
                break;
            case 300:
                Logger.debug("取消选择");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                pickFromAlbum();
                break;
            case 2:
                Logger.debug("拍照权限申请返回");
                // The camera opens only when exactly three results arrive and all of them are
                // granted; otherwise nothing happens.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both image sources end the same way: ImageCompressor compresses the file and, if that
        // yields a file, it is uploaded. An IOException is only logged.
        File tempFile;
        switch (requestCode) {
            case 1:
                Logger.debug("从相册返回");
                if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
                    return;
                }

                // FileUtil turns the returned Uri into a file path. An empty path ends handling
                // without an upload.
                Uri uri = data.getData();
                Logger.debug("uri:"+uri);
                String filePath = FileUtil.getFilePathByUri(this, uri);
                Logger.debug("filePath:"+filePath);
                if (TextUtils.isEmpty(filePath)) return;
                tempFile = new File(filePath);
                Logger.debug("tempFile:"+tempFile);
                try {
                    File file = new ImageCompressor(this).compressToFile(tempFile);
                    if (file != null)
                        uploadImage(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Logger.debug("从拍照返回");
                if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
                    return;
                }

                // Both the Uri and the recorded photoPath must be present. The file itself is read
                // from photoPath, not from the Uri.
                if (null == photoUri) return;
                Logger.debug("photoUri:"+photoUri);
                if (TextUtils.isEmpty(photoPath)) return;

                tempFile = new File(photoPath);
                Logger.debug("tempFile:"+tempFile);

                try {
                    File file = new ImageCompressor(this).compressToFile(tempFile);
                    if (file != null)
                        uploadImage(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                if (null == data) return;
                Logger.debug("从裁剪返回");
                if (cropImageFile.exists()){
                    Logger.debug("mCropImageFile："+cropImageFile.getAbsolutePath());
                    uploadImage(cropImageFile);
                }
                break;
            default:
                break;
        }
    }

    //SDK 24 以下的拍照输出 Uri
    private Uri buildPhotoUri() {
        // File Uri for the same location as takePhoto's file, used only below API 24.
        return Uri.fromFile(new File(picturesDir, photoName));
    }
}
