/*
 * Requests the user's package list and, once the reply parses into a UserReceivePackages object,
 * stores its packageList in the shared CommonSetting instance so other code can read it without a
 * callback. The request uses type code 50010014 and goes to the address
 * HttpRequestFormer.getTaskListUrl() builds.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserReceivePackages;

/**
 * 获取用户礼包列表
 */
public class GetUserReceivePackageListReq extends HttpTask<ObjectValueParser<UserReceivePackages>> {

    /**
     * Builds the task without a callback; a parsed list still reaches CommonSetting through
     * onParsed.
     */
    public GetUserReceivePackageListReq() {
    }

    public GetUserReceivePackageListReq(IHttpCallback<ObjectValueParser<UserReceivePackages>> callback) {
        super(callback);
    }

    @Override
    public int getRequestType() {
        return 50010014;
    }

    @Override
    public ObjectValueParser<UserReceivePackages> createParser() {
        return new ObjectValueParser<UserReceivePackages>() {
            @Override
            protected void onParsed(UserReceivePackages userReceivePackages) {
                // A null result leaves the stored list as it was rather than clearing it.
                if (userReceivePackages != null) {
                    CommonSetting.getInstance().setUserPackageList(userReceivePackages.packageList);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getTaskListUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
