/*
 * Loads one page of follow-push entries into the nested FollowPushList from
 * HtmlRequestFormer.getPagedWaitListUrl. After parsing, onParsed joins the list's pathPrefix onto
 * each entry's 128 and 256 portrait paths using Util.concatPath. Besides the entries,
 * FollowPushList carries push status values and a count.
 */
package com.galmeto.meshow.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.FollowPush;

import java.util.List;

public class GetFollowPushListReq extends HttpTaskWithErrorToast<ObjectValueParser<GetFollowPushListReq.FollowPushList>> {

    private int pageIndex = 0;
    private int pageSize = 0;

    public GetFollowPushListReq(Context ctx, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<FollowPushList>> cb) {
        super(ctx, cb);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<FollowPushList> createParser() {
        return new ObjectValueParser<FollowPushList>(){
            @Override
            protected void onParsed(FollowPushList object) {
                // Returns without changes for a null object, a null list or an empty list.
                if (object != null && object.followList != null && !object.followList.isEmpty()) {
                    String prefix = object.pathPrefix;
                    // A null or empty prefix leaves every path untouched.
                    if (prefix != null && !TextUtils.isEmpty(prefix)) {
                        for (FollowPush f : object.followList) {
                            // Each portrait size is joined only when non-empty, so a missing
                            // portrait does not turn into just the prefix.
                            if (!TextUtils.isEmpty(f.portrait_path_128))
                                f.portrait_path_128 = Util.concatPath(object.pathPrefix, f.portrait_path_128);

                            if (!TextUtils.isEmpty(f.portrait_path_256))
                                f.portrait_path_256 = Util.concatPath(object.pathPrefix, f.portrait_path_256);
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPagedWaitListUrl(this.pageIndex, this.pageSize);
    }

    @Override
    public int getRequestType() {
        return 51011009;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public class FollowPushList {
        public List<FollowPush> followList;
        public int systemPushStatus;
        public int globalStatus;
        public int count;
        /**
         * The base path that onParsed joins onto each portrait path.
         */
        public String pathPrefix;
    }
}
