package com.galriren.ingamelibrary;

import android.content.Intent;
import android.view.View;

import b.a.a.Logger;

import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;

class FloatButtonClickListener implements View.OnClickListener {
    final FloatViewInvoker invoker;

    FloatButtonClickListener(FloatViewInvoker invoker) {
        this.invoker = invoker;
    }

    @Override
    public void onClick(View v) {
        String userId = UPreferences.getString(this.invoker.context, "USER_ID_KEY", "");
        Logger.debug("点击了悬浮按钮 -- userId：" + userId);

        // A stored user ID opens the personal info page, the html variant when pageType
        // is "1" and the java variant otherwise. Without an ID, only the "2206" text is shown as a
        // toast.
        if (!StringUtils.isEmpty(userId)) {
            Intent floatInfo;
            if (GameConfig.pageType.equals("1")) {
                floatInfo = new Intent(this.invoker.context, PersonalInfoActivity.class);
            } else {
                floatInfo = new Intent(this.invoker.context, JavaPersonalInfoActivity.class);
            }
            this.invoker.context.startActivity(floatInfo);
        } else {
            ToastUtil.showToast(this.invoker.context, LanguageUtil.getValue("2206"));
        }
    }
}
