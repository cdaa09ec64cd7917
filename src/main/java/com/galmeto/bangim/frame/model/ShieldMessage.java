/*
 * Builds a pending local notice that a user has been shielded, naming that user. At construction
 * it asks the user-info cache for the user's details and passes itself as the load callback, so
 * onLoaded can later replace the info returned. getDisplayText then picks the self or the other
 * wording.
 */
package com.galmeto.bangim.frame.model;

import android.text.TextUtils;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ShieldMessage extends Message implements KV2TIMUserInfoCache.UserInfoLoadGetter{

    /**
     * The constructor only ever produces 0 (the current user set the shield) or 1 (the other side
     * did).
     */
    public int shieldType;
    public KV2TIMUserInfo userInfo;
    private final String uid;

    public ShieldMessage(String uid, boolean myShield) {
        this.uid = uid;
        userInfo = KV2TIMUserInfoCache.getInstance().getUserInfoAsync(uid, this);
        pending = true;
        // 0 when the shield was set by the current user, 1 otherwise
        shieldType = 1 - (myShield ? 1 : 0);
        this.v2Message = new V2TIMMessage();
    }

    @Override
    public void onLoaded(KV2TIMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public CharSequence getDisplayText(){
        String name;
        // An empty name falls back to the user id.
        if(TextUtils.isEmpty(userInfo.getName())){
            name = uid;
        }else{
            name = userInfo.getName();
        }

        // Both templates get the same name as their argument; only the resource depends on
        // shieldType.
        if(shieldType == 0){
            return String.format(ResourceUtil.getStringById(R.string.shield_message_self), name);
        }else{
            return String.format(ResourceUtil.getStringById(R.string.shield_message_other), name);
        }
    }
}
