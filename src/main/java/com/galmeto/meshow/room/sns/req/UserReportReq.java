/*
 * Submits a report to /profileSecurity/report/commitReport on the HTTP_SERVER_SG base URL. It
 * sends the reporter's id and nickname from CommonSetting together with values taken from a
 * CommitReportV2. Optional values are copied only when they are positive or non-empty, so the rest
 * keep 0 or null.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommitReportV2;

public class UserReportReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    int reportTag;

    @HttpParam
    long userId;

    @HttpParam
    String nickname;

    @HttpParam
    long toUserId;

    @HttpParam
    String toNickname;

    @HttpParam
    int reportType;

    @HttpParam
    long roomId;

    @HttpParam
    long newsId;

    @HttpParam
    String reason;

    @HttpParam
    String evidenceUrls;

    /**
     * autoShot starts at 0 and nothing in this class reassigns it.
     */
    @HttpParam
    int autoShot = 0;

    @HttpParam
    String chatRecords;

    public UserReportReq(Context context, CommitReportV2 reportV, IHttpCallback<RcParser> callback) {
        super(context, callback);
        // reportV must be non-null, because it is read without a check.
        reportTag = reportV.getReportType();
        userId = CommonSetting.getInstance().getUserId();
        nickname = CommonSetting.getInstance().getNickName();
        toUserId = reportV.getLiveId();
        // An empty description is replaced by the live id as text, and that value is written back
        // into reportV itself, so the caller's object changes. For example, live id 123 with no
        // description sends toNickname "123".
        if (TextUtils.isEmpty(reportV.getDescription())) {
            reportV.setDescription(String.valueOf(reportV.getLiveId()));
        }
        toNickname = reportV.getDescription();
        reportType = reportV.getReasonCode();
        // roomId and newsId are taken from the report time and report id only when those are
        // positive; otherwise they stay 0.
        if (reportV.getReportTime() > 0) {
            roomId = reportV.getReportTime();
        }
        if (reportV.getReportId() > 0) {
            newsId = reportV.getReportId();
        }
        // reason and evidenceUrls are set only from non-empty strings, so empty input leaves them
        // null.
        if (!TextUtils.isEmpty(reportV.getTargetName())) {
            reason = reportV.getTargetName();
        }
        if (!TextUtils.isEmpty(reportV.getContent())) {
            evidenceUrls = reportV.getContent();
        }
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {

        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/profileSecurity/report/commitReport";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
