/*
 * Queries the magic wand item state for one user id and parses the response into MagicSituation
 * with a plain ObjectValueParser. The URL comes from HttpRequestFormer.getRoomLeaveUrl with that
 * id. The request is repeatable and reports to the callback given at construction.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获天选魔法喊话道具使用情况
 */
public class GetMagicWandUsageSituation extends HttpTaskWithErrorToast<ObjectValueParser<GetMagicWandUsageSituation.MagicSituation>> {
    /**
     * Final, so it is fixed for the request's lifetime; it is the only input to the URL.
     */
    private final long userId;

    public GetMagicWandUsageSituation(Context context, long userId, IHttpCallback<ObjectValueParser<MagicSituation>> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public ObjectValueParser<MagicSituation> createParser() {
        return new ObjectValueParser<MagicSituation>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomLeaveUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 51011303;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Kept from code shrinking so its public fields keep their names for parsing. Here userId is a
     * String and expireTime a long, while the request's own id is a long.
     */
    @Keep
    public static class MagicSituation {
        /**
         * 用户使用天选魔法喊话道具状态
         */
        public boolean isOpenMagicWand;
        /**
         * 用户使用的天选魔法喊话道具id
         */
        public int magicWandId;
        /**
         * 用户使用的天选魔法喊话道具失效时间
         */
        public long expireTime;

        /**
         * 用户使用天选魔法喊话道具用户id
         */
        public String userId;

        /**
         * 用户使用天选魔法喊话道具昵称
         */
        public String nickname;

    }

}
