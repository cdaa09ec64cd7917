/*
 * Fetches one page of AdvanceListBean entries for a match, with the full URL built by
 * HtmlRequestFormer.getTitleListUrl from matchId, pageIndex and pageSize. After parsing, each
 * non-empty participant logo in matchPreviewList is rewritten to start with the list's pathPrefix.
 * equals and hashCode add the three request fields to the superclass's own, so two requests for
 * the same match page compare equal when the base state also matches.
 */
package com.galmeto.meshow.http;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.AdvanceListBean;
import com.galmeto.meshow.struct.SportAdvanceBean;

/**
 * 获取比赛场次
 */
public class GetAdvanceListReq extends HttpTaskWithErrorToast<ObjectValueParser<AdvanceListBean>> {

    private long matchId;

    private int pageIndex;

    private int pageSize;

    public GetAdvanceListReq(Context context, long matchId, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<AdvanceListBean>> callback) {
        super(context, callback);
        this.matchId = matchId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetAdvanceListReq)) return false;
        if (!super.equals(o)) return false;

        GetAdvanceListReq that = (GetAdvanceListReq) o;

        // These fields are compared only after super.equals has passed, so base-class state must
        // match as well.
        if (matchId != that.matchId) return false;
        if (pageIndex != that.pageIndex) return false;
        return pageSize == that.pageSize;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // XOR-ing the high 32 bits into the low ones keeps both halves in the hash, the same
        // formula Long.hashCode uses. For example, matchId 1L<<32 contributes 1 rather than 0.
        result = 31 * result + (int) (matchId ^ (matchId >>> 32));
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public ObjectValueParser<AdvanceListBean> createParser() {
        return new ObjectValueParser<AdvanceListBean>() {
            @Override
            protected void onParsed(AdvanceListBean advanceListBean) {
                // Base handling runs before the rewrite, so it sees the logo paths as they were
                // received.
                super.onParsed(advanceListBean);
                // 为logo补全路径前缀
                for (SportAdvanceBean sportAdvanceBean : advanceListBean.matchPreviewList) {
                    // Null or empty logos are skipped so they don't become the bare prefix. For
                    // example, prefix "p/" and logo "a.png" give "p/a.png".
                    if (!TextUtils.isEmpty(sportAdvanceBean.firstParticipantPhoneLogo)) {
                        sportAdvanceBean.firstParticipantPhoneLogo = advanceListBean.pathPrefix + sportAdvanceBean.firstParticipantPhoneLogo;
                    }
                    if (!TextUtils.isEmpty(sportAdvanceBean.secondParticipantPhoneLogo)) {
                        sportAdvanceBean.secondParticipantPhoneLogo = advanceListBean.pathPrefix + sportAdvanceBean.secondParticipantPhoneLogo;
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTitleListUrl(matchId, pageIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 50002022;
    }
}
