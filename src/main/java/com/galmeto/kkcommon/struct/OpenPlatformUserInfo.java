/*
 * Holds the token, ids and profile that a third-party login gives back; each subclass names its
 * platform through getPlatformType.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * 三方平台用户登录信息抽象类
 */
public abstract class OpenPlatformUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String accessToken;
    public String openId;
    public int bindState = 1;
    public String nickname;
    public String avatar;
    public String unionId;

    /**
     * 返回三方平台登陆类型
     */
    public abstract int getPlatformType();

}
