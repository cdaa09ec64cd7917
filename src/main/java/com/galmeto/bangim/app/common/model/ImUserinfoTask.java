/*
 * HTTP task that loads user info for one user ID. It builds its URL with getUserInfoUrl, parses
 * the reply with ImUserinfoParser and is marked cacheable.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;

public class ImUserinfoTask extends HttpTask<ImUserinfoParser> {

    private long userId;

    public ImUserinfoTask(long userId, IHttpCallback<ImUserinfoParser> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public ImUserinfoParser createParser() {
        return new ImUserinfoParser();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on userId and accepts any ImUserinfoTask instance, subclasses
        // included, unlike the exact class check in GetImSigTask.
        if(o == null){
            return false;
        }
        if(o instanceof ImUserinfoTask){
            return ((ImUserinfoTask) o).userId == this.userId;
        }

        return false;
    }

    @Override
    public String getUrl() {
        String url = IMRequestFormer.getUserInfoUrl(userId);
        // Logs the full encoded URL at debug level before returning it.
        Log.d("ImUserinfoTask", "url = " + url);
        return url;
    }

    @Override
    public int getRequestType() {
        return 50001010;
    }
}
