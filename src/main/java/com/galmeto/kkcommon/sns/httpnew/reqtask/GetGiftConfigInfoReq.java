/*
 * Fetches the full gift configuration from /gift/gift/giftConfigInfo on the new HTTP server,
 * sending the caller's version number, and parses it with RoomAllGiftLocalSaveParser. It takes no
 * callback and is marked not repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomAllGiftLocalSaveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

/**
 * 获取礼物配置信息
 */
public class GetGiftConfigInfoReq extends HttpTaskV2ErrorToast<RoomAllGiftLocalSaveParser> {
    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    @HttpParam
    private int version = 0;

    public GetGiftConfigInfoReq(int version) {
        this.version = version;
    }

    @Override
    public RoomAllGiftLocalSaveParser createParser() {
        return new RoomAllGiftLocalSaveParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public String getApiVersion() {
        // Test builds return null for the API version, while release builds return M/10.
        return ReleaseConfig.isTestRelease ? null : "M/10";
    }

    @Override
    protected String getPath() {
        return "/gift/gift/giftConfigInfo";
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
