/*
 * Posts a new room name to the emotional song server with the user id and token flags, and parses
 * the reply into ResultInfo.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.struct.ResultInfo;

public class SetRoomInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<ResultInfo>> {
    @HttpParam
    private String name;

    /**
     * No constructor takes the name, so callers set it here. The method returns this so it can be
     * chained before the task is sent. If it is never called, name stays null.
     */
    public SetRoomInfoReq setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public ObjectValueParser<ResultInfo> createParser() {
        return new ObjectValueParser<ResultInfo>(){};
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/setRoomInfo";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
