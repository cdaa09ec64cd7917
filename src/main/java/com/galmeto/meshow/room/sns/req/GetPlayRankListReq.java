/*
 * Fetches one page of a game play ranking and reshapes the parsed result before the callback
 * receives it. getUrl builds the address from the ranking type and page index with a fixed page
 * size of 50. The anonymous parser's onParsed hook does three things in order. It prefixes
 * portrait paths with the server-supplied path prefix. It moves up to the first three rank entries
 * into a separate top-three list. It then builds a rank entry for the current user from the
 * top-level fields.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.PlayRankBean;

public class GetPlayRankListReq extends HttpTaskWithErrorToast<ObjectValueParser<PlayRankBean>> {
    private int type;
    private int pageIndex;

    public GetPlayRankListReq(Context context, int type, int pageIndex, IHttpCallback<ObjectValueParser<PlayRankBean>> callback) {
        super(context, callback);
        this.type = type;
        this.pageIndex = pageIndex;
    }

    @Override
    public ObjectValueParser<PlayRankBean> createParser() {
        return new ObjectValueParser<PlayRankBean>() {
            @Override
            protected void onParsed(PlayRankBean result) {
                if (result != null) {
                    // Only a non-empty top-level path gets the prefix, and an empty one is left as
                    // it is; list entries below instead get null when their path is empty.
                    if (!TextUtils.isEmpty(result.getPortrait_path_original())) {
                        result.setPortrait_path_original(result.getPathPrefix() + result.getPortrait_path_original());
                    }
                    // The rank list is expected to be non-null here, since the loop and the size
                    // checks call methods on it directly.
                    for (PlayRankBean.RankListBean rankListBean : result.getRankList()) {
                        if (!TextUtils.isEmpty(rankListBean.getPortrait_path_original())) {
                            rankListBean.setPortrait_path_original(result.getPathPrefix() + rankListBean.getPortrait_path_original());
                        } else {
                            rankListBean.setPortrait_path_original(null);
                        }
                    }
                    if (result.getRankList().size() > 0) {
                        // With 5 entries, entries 0 to 2 are copied into the top-three list and
                        // then removed through the subList view, leaving 2. With 2 entries, both
                        // move and the rank list ends empty. The copy must come before clear
                        // because subList is a live view.
                        if (result.getRankList().size() > 3) {
                            result.setTop3List(new ArrayList<PlayRankBean.RankListBean>(result.getRankList().subList(0, 3)));
                            result.getRankList().subList(0, 3).clear();
                        } else {
                            result.setTop3List(new ArrayList<PlayRankBean.RankListBean>(result.getRankList()));
                            result.getRankList().clear();
                        }
                    }
                    // 个人排名信息
                    PlayRankBean.RankListBean rankListBean = new PlayRankBean.RankListBean();
                    // An empty userId becomes 0; a non-numeric value makes Long.parseLong throw
                    // NumberFormatException.
                    rankListBean.setUserId(TextUtils.isEmpty(result.getUserId()) ? 0 : Long.parseLong(result.getUserId()));
                    // The top-level path was already prefixed above, so the user's own entry
                    // reuses the full path.
                    rankListBean.setPortrait_path_original(result.getPortrait_path_original());
                    rankListBean.setNickName(result.getNickname());
                    rankListBean.setPosition(result.getPosition());
                    rankListBean.setScore(result.getScore());
                    result.setMyRankBean(rankListBean);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getGameRankUrl(type, pageIndex, 50);
    }

    @Override
    public int getRequestType() {
        return 51070303;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
