/*
 * Sends an open-box request for a box id and parses the reply with OpenBoxParser. The URL combines
 * the stored boxId with the getShareCurrentSelectTietuId value from MeshowSetting.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.OpenBoxParser;

/**
 * 抽奖
 *
 */
public class GetOpenBoxResult extends HttpTaskWithErrorToast<OpenBoxParser> {
    String boxId;

    public GetOpenBoxResult(Context context, String boxId, IHttpCallback<OpenBoxParser> callback) {
        super(context, callback);
        this.boxId = boxId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 40000007};
    }

    @Override
    public int getRequestType() {
        return 86000053;
    }

    @Override
    public OpenBoxParser createParser() {
        return new OpenBoxParser();
    }

    @Override
    public String getUrl() {
        // The MeshowSetting value is read each time getUrl runs, not at construction. A change in
        // that selection between creating and sending the request is therefore picked up.
        return HtmlRequestFormer.getTicketUseUrl(boxId, MeshowSetting.getInstance().getShareCurrentSelectTietuId());
    }

}
