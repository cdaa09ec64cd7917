/*
 * Claims the new-user watching reward by sending a watch time and a room source to userApi newUser
 * receiveWatchAward, parsing the data part of the reply into NewUserWatchInfo. getBaseUrl is not
 * overridden, so the parent's default server applies. User id and token are added through the
 * flags.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

/**
 * 领取新用户看秀奖励接口
 */
public class ReceiveNewUserWatchAwardReq extends HttpTaskV2ErrorToast<DataValueParser<NewUserWatchInfo>> {

    @HttpParam
    private long watchTime;//看秀时长（秒数）

    @HttpParam
    private int roomSource;//房间来源 -1:任务中心 0:直播大厅 >0:房间内任务 默认为：0

    /**
     * No Context is taken, so the callback-only base constructor is used.
     */
    public ReceiveNewUserWatchAwardReq(long watchTime, int roomSource, IHttpCallback<DataValueParser<NewUserWatchInfo>> callback) {
        super(callback);
        this.watchTime = watchTime;
        // The field comment gives 0 as the default, but nothing here applies it, so callers must
        // pass roomSource explicitly.
        this.roomSource = roomSource;
    }


    @Override
    public DataValueParser<NewUserWatchInfo> createParser() {
        return new DataValueParser<NewUserWatchInfo>() {
        };
    }


    @Override
    public int getNormalParamFlags() {
        // Requests both user id and token, combined with bitwise OR.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/userApi/newUser/receiveWatchAward";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
