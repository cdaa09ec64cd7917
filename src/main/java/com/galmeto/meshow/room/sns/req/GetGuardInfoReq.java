/*
 * Reads guard status for an actor. actorId goes into the URL from
 * HtmlRequestFormer.getGuardStatusUrl, and the reply is parsed into the nested GuardInfosList,
 * which holds a list of GuardInfo plus a discount text.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.GuardInfo;

import java.util.ArrayList;

public class GetGuardInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<GetGuardInfoReq.GuardInfosList>> {
    /**
     * Not an HttpParam field; its only way into the request is the URL.
     */
    private long actorId;

    public GetGuardInfoReq(Context context, long actorId, IHttpCallback<ObjectValueParser<GuardInfosList>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<GuardInfosList> createParser() {
        return new ObjectValueParser<GuardInfosList>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getGuardStatusUrl(actorId);
    }

    @Override
    public int getRequestType() {
        return 20031001;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Keep stops shrinking tools from removing or renaming this class and its fields.
     */
    @Keep
    public static class GuardInfosList {
        public ArrayList<GuardInfo> guardInfos;
        public String discountDescribe;
    }

}
