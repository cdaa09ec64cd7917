/*
 * Opens one newcomer box on the NEW server, chosen by its position and the current room, and
 * parses the awards into a NewcomerAwardList. It pairs with NewcomerQualificationsReq, which
 * shares its service path prefix, but it uses flag value 16 and lists a silent code of its own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.NewcomerAwardList;

public class OpenNewcomerBoxReq extends HttpTaskV2ErrorToast<ObjectValueParser<NewcomerAwardList>> {
    @HttpParam
    public int index;//当前开的第几个盒子
    @HttpParam
    public long roomId;//当前直播间id

    /**
     * The parameter i becomes index and id becomes roomId; both fields are public, so they can
     * also be changed after construction.
     */
    public OpenNewcomerBoxReq(Context context, int i, long id, IHttpCallback<ObjectValueParser<NewcomerAwardList>> callback) {
        super(context, callback);
        this.index = i;
        this.roomId = id;
    }

    @Override
    public ObjectValueParser<NewcomerAwardList> createParser() {
        return new ObjectValueParser<NewcomerAwardList>() {

        };
    }

    @Override
    protected String getPath() {
        return "/newUserBox/newUserBox/openBox";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Only the superclass errors are registered; no extra error group is added, unlike the
        // shelf and red packet requests.
        super.configureErrors(builder);

    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Uses 16 here, where the qualification check uses 144.
        return 16;
    }

    @Override
    public long[] getSilentCodes() {
        // Two codes are silent: 0 and 50000002.
        return new long[]{0L, 50000002L};
    }
}
