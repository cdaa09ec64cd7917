/*
 * Fetches last season's strongest king top five plus the given actor's own last-season ladder
 * entry from /pk/lastSeasonStrongestKingTop5. The reply carries relative portrait paths and a
 * single pathPrefix. onParsed prepends that prefix to each list entry's portrait and to
 * lastSeasonActorLadder's portrait, modifying the parsed objects in place.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfos;

import java.util.ArrayList;

/**
 * 获取上季最强王者前5强及主播上季天梯信息
 */
public class GetLastSeasonStrongestKingTop5Req extends HttpTaskV2ErrorToast<ObjectValueParser<SeasonStrongestKingInfos>> {
    /**
     * Sent as a request parameter and set only by the constructor.
     */
    @HttpParam
    private long actorId;

    public GetLastSeasonStrongestKingTop5Req(Context context, long actorId, IHttpCallback<ObjectValueParser<SeasonStrongestKingInfos>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<SeasonStrongestKingInfos> createParser() {
        return new ObjectValueParser<SeasonStrongestKingInfos>() {
            @Override
            protected void onParsed(SeasonStrongestKingInfos result) {
                // A null result skips both rewrites. The actor entry is still handled when the
                // list is null or empty, because its check sits outside the list block.
                if (result != null) {
                    String pathPrefix = result.pathPrefix;
                    ArrayList<SeasonStrongestKingInfo> list = result.ladderChart;
                    if (list != null && list.size() > 0) {
                        for (SeasonStrongestKingInfo info : list) {
                            // Null entries are skipped, not removed, so the list keeps its size.
                            if (info == null) {
                                continue;
                            }
                            // Empty portraits and the literal text null stay unchanged. For
                            // example, prefix /img/ with portrait k.png gives /img/k.png. Each
                            // pass prepends again, so repeated parsing of the same objects would
                            // double the prefix.
                            if (!TextUtils.isEmpty(info.portrait) && !"null".equals(info.portrait)) {
                                info.portrait = pathPrefix + info.portrait;
                            }
                        }
                    }
                    // actorLadder and result.lastSeasonActorLadder are the same reference, so the
                    // following lines read and write one object. That object must be non-null,
                    // have a non-empty portrait and not hold the text null before the prefix is
                    // added.
                    SeasonStrongestKingInfo actorLadder = result.lastSeasonActorLadder;
                    if (actorLadder != null && !TextUtils.isEmpty(actorLadder.portrait) && !"null".equals(result.lastSeasonActorLadder.portrait)) {
                        result.lastSeasonActorLadder.portrait = pathPrefix + result.lastSeasonActorLadder.portrait;
                    }
                }
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/lastSeasonStrongestKingTop5";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
