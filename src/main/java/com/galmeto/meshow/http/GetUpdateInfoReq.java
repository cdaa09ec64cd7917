/*
 * Sends an account update built from an auth token, an account type and an account name. When a
 * result code arrives, the account change is applied to the KKService looked up through Router. No
 * Context or callback is taken, so the parser's onResult is where the outcome is used.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 更新用户信息
 */
public class GetUpdateInfoReq extends HttpTaskWithErrorToast<RcParser> {
    private String authToken;
    private int accountType;
    private String accountName;

    public GetUpdateInfoReq(String authToken, int accountType, String accountName) {
        this.authToken = authToken;
        this.accountType = accountType;
        this.accountName = accountName;
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            @Override
            protected void onResult(long l) {
                // The service is resolved by its simple class name; if the router returns null,
                // the result is dropped and nothing is updated.
                KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                if (service == null) {
                    return;
                }
                // Code 0 applies the account name passed in. Code 30001047 keeps the type but
                // reuses the account name already stored in CommonSetting. Any other code changes
                // nothing.
                if (l == 0) {
                    service.updateAccount(accountName, accountType);
                } else if (l == 30001047L) {
                    service.updateAccount(CommonSetting.getInstance().getAccountName(), accountType);
                }
            }
        };
    }

    @Override
    public int getRequestType() {
        return 10001008;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUpdateInfoUrl(authToken, accountType, accountName);
    }

    @Override
    public boolean needLogin() {
        return true;
    }
}
