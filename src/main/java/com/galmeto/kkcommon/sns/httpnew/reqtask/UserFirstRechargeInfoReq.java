/*
 * Fetches first-recharge info and parses the reply into a UserFirstRechargeInfo. It extends
 * HttpTask directly rather than an error-toast subclass, and it can be built with or without a
 * callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserFirstRechargeInfo;

/**
 * 获取首充信息
 */
public class UserFirstRechargeInfoReq extends HttpTask<ObjectValueParser<UserFirstRechargeInfo>> {

    /**
     * Builds a task without passing any callback to the superclass.
     */
    public UserFirstRechargeInfoReq() {
    }

    public UserFirstRechargeInfoReq(IHttpCallback<ObjectValueParser<UserFirstRechargeInfo>> callback) {
        super(callback);
    }

    @Override
    public ObjectValueParser<UserFirstRechargeInfo> createParser() {
        // The anonymous subclass keeps UserFirstRechargeInfo in the generic superclass, where
        // reflection can read it.
        return new ObjectValueParser<UserFirstRechargeInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomStatusUrl();
    }

    @Override
    public int getRequestType() {
        return 20010013;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
