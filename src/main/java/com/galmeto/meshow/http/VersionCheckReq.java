/*
 * Asks the server whether a newer build exists for a given platform, version code and source type,
 * using a URL from HtmlRequestFormer. The parser's onParsed hook stores the result in the
 * MeshowSetting singleton: the download URL, the new version code and the check-result flag. That
 * write happens only when the reply carries a non-empty latest-version URL; otherwise the settings
 * keep their earlier values.
 */
package com.galmeto.meshow.http;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.VersionInfo;

public class VersionCheckReq extends HttpTaskWithErrorToast<ObjectValueParser<VersionInfo>> {

    String platform;
    int versionCode;
    int sourceType;
    public VersionCheckReq(Context context, String platform, int versionCode, int sourceType) {
        // This constructor passes no callback, so the settings written in onParsed are the only
        // result that this class itself leaves behind.
        super(context);
        this.platform = platform;
        this.versionCode = versionCode;
        this.sourceType = sourceType;
    }

    @Override
    public ObjectValueParser<VersionInfo> createParser() {
        return new ObjectValueParser<VersionInfo>(){
            @Override
            protected void onParsed(VersionInfo versionInfo) {
                super.onParsed(versionInfo);
                // A null VersionInfo or an empty latestVersionURL skips all three writes, so a
                // reply without a download link never partly overwrites the stored update details.
                if (versionInfo != null && !TextUtils.isEmpty(versionInfo.latestVersionURL)){
                    MeshowSetting.getInstance().setApkUrl(versionInfo.latestVersionURL);
                    MeshowSetting.getInstance().setNewApkVersionCode(versionInfo.latestVersionCode);
                    MeshowSetting.getInstance().setNewApkUpdateFlag(versionInfo.checkResult);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUpdateCheckUrl(versionCode, platform, sourceType);
    }

    @Override
    public int getRequestType() {
        return 10007002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
