/*
 * Loads the recharge sign-in page, and once the reply is parsed into a SignBean, works out which
 * boxes to show and whether to highlight them. onParsed walks boxList and fills primaryBox,
 * seniorBox, isPrimaryLight and isSeniorLight. It compares each box's boxId, round, overTime and
 * buy fields against the page's nowRound and signTimes, so callers read these derived fields
 * instead of scanning the list themselves.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.SignBean;

public class GetSignInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<SignBean>> {

    public GetSignInfoReq(Context context, IHttpCallback<ObjectValueParser<SignBean>> callback) {
        super(context, callback);
    }


    @Override
    public ObjectValueParser<SignBean> createParser() {
        return new ObjectValueParser<SignBean>() {
            @Override
            protected void onParsed(SignBean data) {
                // A later qualifying box overwrites an earlier one, so the last match in the list
                // wins; boxes with ids other than 1 or 2 are ignored.
                for (SignBean.BoxListBean boxListBean : data.boxList) {
                    switch (boxListBean.boxId) {
                        case 1:
                            // A box with id 1 becomes primaryBox if it belongs to the current
                            // round or has a positive overTime; for example, with nowRound 3, a
                            // round-2 box with overTime 5 still qualifies.
                            if (data.nowRound == boxListBean.round || boxListBean.overTime > 0) {
                                data.primaryBox = boxListBean;
                            }
                            // The primary light is set only for an unbought current-round box, and
                            // then follows overTime > 0; in every other case it keeps its earlier
                            // value.
                            if (!boxListBean.buy && (data.nowRound == boxListBean.round)) {
                                data.isPrimaryLight = boxListBean.overTime > 0;

                            }
                            break;
                        case 2:
                            // Boxes with id 2 qualify with a non-negative overTime, so 0 counts
                            // here, although 0 does not light the box with id 1.
                            if (boxListBean.overTime >= 0) {
                                // The senior light is only ever set to true, and it needs exactly
                                // 25 sign-ins, the current round and an unbought box; signTimes 24
                                // leaves it unchanged.
                                if (data.signTimes == 25 && data.nowRound == boxListBean.round && !boxListBean.buy) {
                                    data.isSeniorLight = true;
                                }
                                data.seniorBox = boxListBean;
                            }
                            break;
                    }
                }
            }
        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/rechargeSignBox/rechargeSignBox/getSignPage";
    }
}
