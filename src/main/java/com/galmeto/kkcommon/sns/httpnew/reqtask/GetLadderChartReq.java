/*
 * Fetches one page of the ladder ranking from /pk/ladderChart, sending pageIndex and countPerPage,
 * and parses it into UserRankMatchs. Portraits arrive as relative paths alongside a single
 * pathPrefix. onParsed rewrites each entry's portrait to prefix plus path, modifying the parsed
 * objects in place.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.struct.UserRankMatchs;

import java.util.ArrayList;

/**
 * 获取天梯排行榜
 */
public class GetLadderChartReq extends HttpTaskV2ErrorToast<ObjectValueParser<UserRankMatchs>> {
    /**
     * The page index and page size are sent as given, and the constructor does no range check.
     */
    @HttpParam
    private int pageIndex;
    @HttpParam
    private int countPerPage;

    public GetLadderChartReq(Context context, int pageIndex, int countPerPage, IHttpCallback<ObjectValueParser<UserRankMatchs>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public ObjectValueParser<UserRankMatchs> createParser() {
        return new ObjectValueParser<UserRankMatchs>() {
            @Override
            protected void onParsed(UserRankMatchs userRankMatchs) {
                // A null result or an empty list leaves nothing to rewrite.
                if (userRankMatchs != null) {
                    String pathPrefix = userRankMatchs.pathPrefix;
                    ArrayList<UserRankMatchInfo> list = userRankMatchs.ladderChart;
                    if (list != null && list.size() > 0) {
                        for (UserRankMatchInfo info : list) {
                            // Null entries are skipped, not removed, so the list keeps its size
                            // and order.
                            if (info == null) {
                                continue;
                            }
                            // Empty portraits and the literal text null stay as they are, so a
                            // missing picture never becomes a bare prefix. For example, prefix
                            // /img/ with portrait a.jpg gives /img/a.jpg. Each pass prepends
                            // again, so running this twice on the same objects would double the
                            // prefix.
                            if (!TextUtils.isEmpty(info.portrait) && !"null".equals(info.portrait)) {
                                info.portrait = pathPrefix + info.portrait;
                            }
                        }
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
        return "/pk/ladderChart";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
