/*
 * Loads one page of families into a FamilyInfoList from HtmlRequestFormer.getFamilyBoardUrl. There
 * are two constructors, one with a callback and one without, and both store the page index and
 * size for getUrl. After parsing, onParsed turns each family's poster path and leader portrait
 * into full paths by prefixing the list's pathPrefix.
 */
package com.galmeto.meshow.http;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FamilyInfo;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.FamilyInfoList;

public class GetFamilyListReq extends HttpTaskWithErrorToast<ObjectValueParser<FamilyInfoList>> {

    int pageIndex ;
    int pageSize ;

    /**
     * Builds the request without a result callback.
     */
    public GetFamilyListReq(Context ctx, int pageIndex, int pageSize) {
        super(ctx);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<FamilyInfoList> createParser() {
        return new ObjectValueParser<FamilyInfoList>() {
            @Override
            protected void onParsed(FamilyInfoList object) {
                super.onParsed(object);
                // Nothing changes when the prefix is empty or the list is null or empty. Only
                // non-empty paths are prefixed, so empty values stay empty instead of becoming
                // just the prefix.
                if (object != null && !TextUtils.isEmpty(object.pathPrefix)){
                    if (object.familyInfos != null && object.familyInfos.size() > 0){
                        for (FamilyInfo info: object.familyInfos){
                            if (!TextUtils.isEmpty(info.getPosterPath())){
                                info.setPosterPath(object.pathPrefix + info.getPosterPath());
                            }
                            // The leader portrait is a public field, so it is rewritten directly
                            // rather than through a setter; prefix p and x.png give px.png.
                            if (!TextUtils.isEmpty(info.familyLeader_portrait)){
                                info.familyLeader_portrait = object.pathPrefix + info.familyLeader_portrait;
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyBoardUrl(pageIndex, pageSize);
    }

    /**
     * Stores the same paging fields as the constructor above and adds a callback for the result.
     */
    public GetFamilyListReq(Context ctx, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<FamilyInfoList>> cb) {
        super(ctx, cb);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getRequestType() {
        return 10008001;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
