/*
 * A synthetic message flagged as a setting, wrapping an empty TIMMessage. Its content is a
 * resource string with characters 8 to 10 drawn in the link color, and clicks there are forwarded
 * to the listener's onClick2. User info comes from the cache at construction, with this object as
 * the callback, and onUserInfoLoaded replaces it once loading finishes.
 */
package com.galmeto.bangim.frame.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUserInfo;
import com.galmeto.bangim.app.common.UserInfoCache;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.tencent.imsdk.TIMMessage;

public class SettingMessage extends Message implements UserInfoCache.UserInfoLoadGetter {
    public ImUserInfo userInfo;
    private SettingMessageListener listener;

    public SettingMessage(String userId, SettingMessageListener listener){
        setting = true;
        // The cache may return info now and also call back later. The callback result overwrites
        // the field.
        userInfo = UserInfoCache.getInstance().fetchUserInfo(userId, this);
        // An empty TIMMessage gives the inherited isSelf, getSender and getMessage an object to
        // read.
        message = new TIMMessage();
        this.listener = listener;
    }

    @Override
    public CharSequence getContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResourceUtil.getStringById(R.string.im_setting_tip));
        // The span covers indices 8 to 10, so the tip string must have at least 10 characters or
        // setSpan throws. A new builder and span are created on each call.
        builder.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                if(listener != null) {
                    listener.onClick2();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtil.getColorById(R.color.im_setting_link));
            }
        }, 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//第8到10个字符可点击
        return builder;
    }

    @Override
    public void onUserInfoLoaded(ImUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public interface SettingMessageListener {
        public void onClick2();
    }
}
