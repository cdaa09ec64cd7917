/*
 * Requests the label list from the HTTP_SERVER_SG host, sending the user's sex from MeshowSetting,
 * and parses the reply with a KKParser of LabelBean. It marks itself cacheable, and its param
 * flags are the raw value 16 rather than named NormalParam constants.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.LabelBean;
import com.galmeto.meshow.MeshowSetting;

/**
 * 获取标签列表 支持缓存
 *
 */
public class GetLabelListReq extends HttpTaskV2ErrorToast<KKParser<LabelBean>> {

    @HttpParam
    public int sex = MeshowSetting.getInstance().getSex();

    public GetLabelListReq(Context context, IHttpCallback<KKParser<LabelBean>> callback) {
        super(context, callback);
    }

    @Override
    public KKParser<LabelBean> createParser() {
        return new KKParser<LabelBean>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }

    @Override
    protected String getPath() {
        return "/userApi/personalHomePage/getLabelListByUserId";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
