/*
 * Carries the values for one login attempt, such as account, password, phone, token, user id and
 * verification code, as public fields. They can be filled through the full constructor or assigned
 * one by one after the empty constructor.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class abnormalLoginParam implements Serializable {
    public String account;
    public String pwd;
    public String up;
    public int loginType;
    public boolean isManual;
    public String phoneNum;
    public String token;
    public long userId;
    public String verifyCode;


    /**
     * Parameter order differs from the field assignment order; up is passed third but stored last.
     */
    public abnormalLoginParam(String account, String pwd, String up, int loginType, boolean isManual, String phoneNum, String token, long userId,String verifyCode) {
        this.account = account;
        this.pwd = pwd;
        this.loginType = loginType;
        this.isManual = isManual;
        this.phoneNum = phoneNum;
        this.token = token;
        this.userId = userId;
        this.verifyCode = verifyCode;
        this.up = up;
    }

    public abnormalLoginParam() {
    }

    @Override
    public String toString() {
        // Lists every field except token.
        return "abnormalLoginParam{" +
                "account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", up='" + up + '\'' +
                ", loginType=" + loginType +
                ", isManual=" + isManual +
                ", phoneNum='" + phoneNum + '\'' +
                ", userId=" + userId +
                ", verifyCode='" + verifyCode + '\'' +
                '}';
    }
}
