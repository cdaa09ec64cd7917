/*
 * HTTP task that requests the pinned conversation lists for a user ID and token. It builds its URL
 * through getTopConversionDataUrl and decodes the two ID lists with ImTopConversionDataParser.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetTopConversionDataTask extends HttpTask<ImTopConversionDataParser> {


    private long userId;
    private String token;

    public GetTopConversionDataTask(long userId, String token, IHttpCallback<ImTopConversionDataParser> callback) {
        super(callback);
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ImTopConversionDataParser createParser() {
        return new ImTopConversionDataParser();
    }

    @Override
    public String getUrl() {
        return IMRequestFormer.getTopConversionDataUrl(userId, token);
    }

    @Override
    public int getRequestType() {
        // Matches the FuncTag written by getTopConversionDataUrl.
        return 55010003;
    }
}
