/*
 * Open-platform login user details that add sex, avatar URL, nickname and a second union id, and
 * report platform type 20 through getPlatformType.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.OpenPlatformUserInfo;

public class WeChatLoginEntity extends OpenPlatformUserInfo {
    public static final long serialVersionUID = 1L;
    public int sex; // 性别
    public String headImgUrl; // 用户头像
    public String nickName; /* 用户昵称 */
    public String unionId2;

    @Override
    public int getPlatformType() {
        return 20;
    }
}
