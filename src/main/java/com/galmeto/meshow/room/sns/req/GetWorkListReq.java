/*
 * Loads one page of a user's works. Once the reply is parsed, it turns each work's poster into a
 * full path by putting the list's pathPrefix in front of it. The URL comes from getActorFansUrl
 * with the user id, page number and page size, and failures go through the error-toast base.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.WorkInfo;
import com.galmeto.meshow.room.struct.WorkListBean;

import java.util.List;

public class GetWorkListReq extends HttpTaskWithErrorToast {

    private long userId;
    private int pageNum, pageSize;
    public GetWorkListReq(Context context, long userId, int pageNum, int pageSize, IHttpCallback<ObjectValueParser<WorkListBean>> httpCallback) {
        super(context, httpCallback);
        this.userId = userId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser<WorkListBean> createParser() {
        return new ObjectValueParser<WorkListBean>(){

            @Override
            protected void onParsed(WorkListBean data) {
                if (data == null) {
                    return;
                }
                String pathPrefix = data.pathPrefix;
                List<WorkInfo> workList = data.workList;
                // Needs a non-empty list and a non-empty prefix; otherwise every poster is left as
                // the server sent it.
                if (workList != null && !workList.isEmpty()
                        && pathPrefix != null && !TextUtils.isEmpty(pathPrefix)) {
                    for (WorkInfo info : workList) {
                        // Skips null entries, empty posters and the literal string "null", so none
                        // of them becomes a path made of the prefix alone. With pathPrefix "img/"
                        // and workPoster "a.jpg", the poster becomes "img/a.jpg".
                        if (info != null && !TextUtils.isEmpty(info.workPoster)
                                && !"null".equals(info.workPoster)) {
                            info.workPoster = pathPrefix + info.workPoster;
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActorFansUrl(userId,pageNum,pageSize);
    }

    @Override
    public int getRequestType() {
        return 50002016;
    }
}
