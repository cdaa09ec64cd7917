/*
 * Request task that fetches the reward with the given id. The id builds the URL through
 * HttpRequestFormer, and GetRewardParser reads the reply. Only a context is passed to the parent,
 * with no callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.GetRewardParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

public class GetRewardReq extends HttpTaskWithErrorToast<GetRewardParser> {

    private long rewardId;


    public GetRewardReq(Context context, long rewardId){
        super(context);
        this.rewardId = rewardId;
    }
    @Override
    public GetRewardParser createParser() {
        return new GetRewardParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Returns 0 and one reward-specific code as silent codes, in a new array on each call.
        return new long[]{0, 5101030304L};
    }

    @Override
    public int getRequestType() {
        return 51010303;
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRewardUrl(this.rewardId);
    }

}
