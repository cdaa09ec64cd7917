/*
 * Queries the commonRecharge checkUserRecharged path on HTTP_SERVER_SG and parses the reply into a
 * UserRechargeBean, marked cacheable under cache version 60000. The constructor is private, so
 * requestWithRetry is the only entry point. It submits a new task to HttpTaskManager and, whenever
 * submit returns false, schedules another attempt on KKThreadPool after a 50 ms sleep.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.meshow.room.struct.UserRechargeBean;

public class CheckUserRechargeReq extends HttpTaskV2ErrorToast<KKParser<UserRechargeBean>> {
     private CheckUserRechargeReq(Context context, IHttpCallback<KKParser<UserRechargeBean>> callback) {
        super(context, callback);
    }

    /**
     * Builds a fresh task on every call and returns the manager's verdict on whether it was
     * accepted.
     */
    private static boolean submitTask(Context context, IHttpCallback<KKParser<UserRechargeBean>> callback) {
        return HttpTaskManager.getInstance().submit(new CheckUserRechargeReq(context, callback));
    }

    /**
     * A successful first submit schedules nothing. Each refused submit queues one background task
     * that sleeps and then calls this method again, so attempts repeat about every 50 ms until
     * submit returns true. An interrupt during the sleep prints the stack trace and stops the
     * chain without another submit.
     */
    public static void requestWithRetry(Context context, IHttpCallback<KKParser<UserRechargeBean>> callback) {
        final boolean submitted = submitTask(context, callback);

        if (!submitted) {
            KKThreadPool.getInstance().execute(() -> {
                // 在后台线程中等待后重试
                try {
                    Thread.sleep(50L);
                    requestWithRetry(context, callback);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public KKParser<UserRechargeBean> createParser() {
        // The anonymous subclass keeps UserRechargeBean as a type argument that is visible at
        // runtime.
        return new KKParser<UserRechargeBean>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/commonApi/commonRecharge/checkUserRecharged";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getCacheVersion() {
        return 60000;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
