/*
 * Requests the server config stored under the key actorDrawWinnerSvga through GetConfigInfoByKey
 * and parses it into a DrawAnimationList, which holds a list of url entries for the lottery winner
 * animation. The subclass only supplies the key, a plain parser and the cacheable and repeatable
 * flags.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.ArrayList;

/**
 * 抽奖中奖动画配置
 */
public class GetDrawWinnerSvgaReq extends GetConfigInfoByKey<GetDrawWinnerSvgaReq.DrawAnimationList> {

    public GetDrawWinnerSvgaReq(Context context, IHttpCallback<ObjectValueParser<DrawAnimationList>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<DrawAnimationList> createParser() {
        // The empty anonymous subclass keeps the type argument DrawAnimationList readable at
        // runtime through its generic superclass, which erasure would drop from a plain instance.
        return new ObjectValueParser<DrawAnimationList>() {
        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "actorDrawWinnerSvga";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class DrawAnimationList {
        public ArrayList<DrawAnimationInfo> value;
    }

    @Keep
    public static class DrawAnimationInfo {
        public String url;
    }
}
