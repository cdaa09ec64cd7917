/*
 * Sends the fan-group HTTP requests and turns each reply into one call on IMyFansModeCallback.
 * Each fetch builds a request object, attaches a lambda that hands the parser to the matching
 * parse method, and submits it to HttpTaskManager. The three paged parsers unwrap a data wrapper
 * and read the path prefix and the list. They then decide whether this is the last page by
 * comparing the list size with the page size captured when the request was made. The two
 * single-record parsers call back only when a record is present. A callback must be set before
 * replies arrive, or their results are dropped.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.sns.req.GetFanActorUserReq;
import com.galmeto.meshow.room.sns.req.GetFanClubInfoReq;
import com.galmeto.meshow.room.sns.req.GetFanClubMemberListReq;
import com.galmeto.meshow.room.sns.req.GetFanRankListReq;
import com.galmeto.meshow.room.sns.req.GetUserFanRankReq;
import com.galmeto.meshow.room.struct.FanClubMemberData;
import com.galmeto.meshow.room.struct.FanClubMemberInfo;
import com.galmeto.meshow.room.struct.FanClubMemberList;
import com.galmeto.meshow.room.struct.FanRankData;
import com.galmeto.meshow.room.struct.FanRankInfo;
import com.galmeto.meshow.room.struct.FanRankList;
import com.galmeto.meshow.room.struct.FanRankListData;
import com.galmeto.meshow.room.struct.FansClubData;
import com.galmeto.meshow.room.struct.FansClubInfo;

import java.util.ArrayList;

public class MyFansGroupMode {

    private Context context;
    /**
     * A single listener for all five reply kinds. It may be null, and every parse method checks it
     * before calling.
     */
    private IMyFansModeCallback callback;

    public MyFansGroupMode(Context context) {
        this.context = context;
    }

    public void setCallback(IMyFansModeCallback callback) {
        this.callback = callback;
    }

    public void fetchFanClubInfo(long userId){
        GetFanClubInfoReq getFanClubInfoRequest = new GetFanClubInfoReq(context, userId, parser -> {
            parseFanClubInfo(parser);
        });

        HttpTaskManager.getInstance().submit(getFanClubInfoRequest);
    }

    /**
     * The lambda captures pageCount, so the reply is compared with the size that was asked for,
     * not with anything the server sends.
     */
    public void fetchFanClubMembers(long myUserId, int pageCount, int pageIndex){
        GetFanClubMemberListReq memberListReq = new GetFanClubMemberListReq(context, myUserId, pageCount, pageIndex, parser -> {
            parseFanClubMembers(pageCount, parser);
        });

        HttpTaskManager.getInstance().submit(memberListReq);
    }

    public void fetchFanRankList(int pageCount, int pageIndex){
        GetFanRankListReq fanRankListReq = new GetFanRankListReq(context, pageCount, pageIndex, parser -> {
            parseFanRankList(pageCount, parser);
        });
        HttpTaskManager.getInstance().submit(fanRankListReq);
    }

    public void fetchFanActorList(long userId, int pageCount, int pageIndex){
        GetFanActorUserReq req = new GetFanActorUserReq(context, userId, pageCount, pageIndex, parser -> {
            parseFanActorList(pageCount, parser);
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void fetchUserFanRank(long userId){
        GetUserFanRankReq req = new GetUserFanRankReq(context, userId, parser -> {
            parseUserFanRank(parser);
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Does nothing when the request failed, so the UI gets no end signal on failure. A missing
     * wrapper or missing inner data is reported as an empty last page: null list, null prefix, end
     * true.
     */
    private void parseFanClubMembers(int pageCount, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()){
            FanClubMemberData rawData = (FanClubMemberData) parser.getValue();
            if (rawData == null){
                if (callback != null){
                    callback.onFanClubMembers(null, null, true);
                }
                return;
            }
            FanClubMemberList memberList = rawData.data;
            if (memberList == null){
                if (callback != null){
                    callback.onFanClubMembers(null, null, true);
                }
                return;
            }

            // Example with pageCount 20: a reply of 20 members reports end false, and a reply of 7
            // reports end true. When the total is an exact multiple of 20, the final full page
            // still reports false, and the following empty or null page ends the list.
            String pathPrefix = memberList.pathPrefix;
            ArrayList<FanClubMemberInfo> dataList = memberList.fanClubMemberList;
            // a page shorter than requested is the last one
            if (dataList == null || dataList.size() < pageCount){
                if (callback != null){
                    callback.onFanClubMembers(dataList, pathPrefix, true);
                }
            } else {
                if (callback != null){
                    callback.onFanClubMembers(dataList, pathPrefix, false);
                }
            }
        }
    }

    /**
     * Same shape, failure handling and end rule as parseFanClubMembers, but it reports through
     * onFanActorList.
     */
    private void parseFanActorList(int pageCount, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()){
            FanRankListData rawData = (FanRankListData) parser.getValue();
            if (rawData == null){
                if (callback != null){
                    callback.onFanActorList(null, null, true);
                }
                return;
            }

            FanRankList rankList = rawData.data;
            if (rankList == null){
                if (callback != null){
                    callback.onFanActorList(null, null, true);
                }
                return;
            }

            String pathPrefix = rankList.pathPrefix;
            ArrayList<FanRankInfo> dataList = rankList.fanRankList;
            // a page shorter than requested is the last one
            if (dataList == null || dataList.size() < pageCount){
                if (callback != null){
                    callback.onFanActorList(dataList, pathPrefix, true);
                }
            } else {
                if (callback != null){
                    callback.onFanActorList(dataList, pathPrefix, false);
                }
            }
        }
    }

    /**
     * Same shape and end rule as parseFanClubMembers. Although it reads the same FanRankListData
     * type as parseFanActorList, its result goes to onFanRankList.
     */
    private void parseFanRankList(int pageCount, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()){
            FanRankListData rawData = (FanRankListData) parser.getValue();
            if (rawData == null){
                if (callback != null){
                    callback.onFanRankList(null, null, true);
                }
                return;
            }

            FanRankList rankList = rawData.data;
            if (rankList == null){
                if (callback != null){
                    callback.onFanRankList(null, null, true);
                }
                return;
            }

            String pathPrefix = rankList.pathPrefix;
            ArrayList<FanRankInfo> dataList = rankList.fanRankList;
            // a page shorter than requested is the last one
            if (dataList == null || dataList.size() < pageCount){
                if (callback != null){
                    callback.onFanRankList(dataList, pathPrefix, true);
                }
            } else {
                if (callback != null){
                    callback.onFanRankList(dataList, pathPrefix, false);
                }
            }
        }
    }

    /**
     * Calls back only when the request succeeded and both the wrapper and its record are non-null.
     * Unlike the paged parsers, it tells the UI nothing when a reply is empty.
     */
    private void parseUserFanRank(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()){
            FanRankData rawData = (FanRankData) parser.getValue();
            if (rawData != null) {
                FanRankInfo rankInfo = rawData.data;
                if (rankInfo != null) {
                    if (callback != null){
                        callback.onUserFanRank(rankInfo);
                    }
                }
            }
        }
    }

    /**
     * Same rule as parseUserFanRank: a failed or empty reply produces no callback.
     */
    private void parseFanClubInfo(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()){
            FansClubData rawData = (FansClubData) parser.getValue();
            if (rawData != null){
                FansClubInfo clubInfo = rawData.data;
                if (clubInfo != null){
                    if (callback != null){
                        callback.onFanClubInfo(clubInfo);
                    }
                }
            }
        }
    }

    /**
     * Paged callbacks may receive a null list and null prefix with end true when the reply held no
     * data. A non-null list may also be shorter than the page size.
     */
    public interface IMyFansModeCallback {
        void onFanClubInfo(FansClubInfo info);

        void onFanClubMembers(ArrayList<FanClubMemberInfo> list, String pathPrefix, boolean end);

        void onFanRankList(ArrayList<FanRankInfo> list, String pathPrefix, boolean end);

        void onFanActorList(ArrayList<FanRankInfo> list, String pathPrefix, boolean end);

        void onUserFanRank(FanRankInfo rankInfo);
    }
}
