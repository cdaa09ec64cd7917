/*
 * Fetches recent ladder matches from /pk/myRecentLadderMatch on the new HTTP server. The request
 * declares no HTTP parameters of its own, only the normal-param flags. After parsing, each
 * record's opponentPortrait is rewritten in place as the response's pathPrefix followed by the
 * stored path.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.struct.MyRankMatchRecordInfo;
import com.galmeto.kkcommon.struct.MyRankMatchRecords;

import java.util.ArrayList;

public class GetMyRecentLadderMatchReq extends HttpTaskV2ErrorToast<ObjectValueParser<MyRankMatchRecords>> {

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/myRecentLadderMatch";
    }

    @Override
    public ObjectValueParser<MyRankMatchRecords> createParser() {
        return new ObjectValueParser<MyRankMatchRecords>() {

            @Override
            protected void onParsed(MyRankMatchRecords myRankMatchRecords) {
                if (myRankMatchRecords != null) {
                    String prefix = myRankMatchRecords.pathPrefix;
                    ArrayList<MyRankMatchRecordInfo> ladderMatchRecordList = myRankMatchRecords.ladderMatchRecordList;
                    // A null or empty list leaves the parsed object unchanged.
                    if (ladderMatchRecordList != null && ladderMatchRecordList.size() > 0) {
                        String url;
                        for (MyRankMatchRecordInfo matchRecordInfo : ladderMatchRecordList) {
                            // Null records are skipped, and so are portraits that are empty or the
                            // literal "null". For example, prefix "img/" and "b.png" become
                            // "img/b.png".
                            if (matchRecordInfo != null && !TextUtils.isEmpty(matchRecordInfo.opponentPortrait) && !"null".equals(matchRecordInfo.opponentPortrait)) {
                                url = matchRecordInfo.opponentPortrait;
                                matchRecordInfo.opponentPortrait = prefix + url;

                            }
                        }
                    }

                }
            }
        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Returned as a raw number rather than as OR-ed NormalParam names, unlike the sibling
     * requests.
     */
    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
