/*
 * Profile update request in the older style. getUrl builds the address from the stored profile
 * through HtmlRequestFormer, but only when MeshowSetting holds a token; without one it returns
 * null. The parser carries the profile as the extra "profile" and, once a return code is parsed,
 * pushes the result into the account held by KKService.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class UpdateProfileReq extends HttpTaskWithErrorToast {
    private UserProfile profile;

    /**
     * This constructor passes no context or callback to the parent; the second constructor below
     * passes both.
     */
    public UpdateProfileReq(UserProfile profile) {
        this.profile = profile;
       
    }

    @Override
    public Parser createParser() {
        Parser p = new RcParser(){
            @Override
            protected void onResult(long rc) {
                KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                if (null == service) {
                    return;
                }
                if(rc == 0) {
                    service.updateAccount(profile.getNickName(), profile.getSex());
                } else if (rc == 30001047L){
                    service.updateAccount(MeshowSetting.getInstance().getNickName(), profile.getSex());
                }
            }
        };
        p.putExtra("profile", profile);
        return p;
    }

    @Override
    public String getUrl() {
        if (MeshowSetting.getInstance().getToken() != null) {
            return HtmlRequestFormer.getProfileUpdateUrl(profile);
        }
        return null;
    }

    public UpdateProfileReq(Context context, UserProfile profile, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.profile = profile;
    }

    @Override
    public int getRequestType() {
        return 10005002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
