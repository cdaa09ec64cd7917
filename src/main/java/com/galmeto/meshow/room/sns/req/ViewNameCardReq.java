/*
 * Fetches a user's name card from the URL HtmlRequestFormer builds from the user id. When the
 * parsed card belongs to the signed-in user, it also stores the card as that user's own profile
 * through MeshowSetting. The parser is created per request by createParser, and the save runs
 * inside its parse callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class ViewNameCardReq extends HttpTaskWithErrorToast<UserProfileParser> {

    /**
     * Not used to build the URL; it only takes part in equals and hashCode, so two requests for
     * the same user differ when this flag differs.
     */
    private boolean forceRefresh;
    private Long userId;

    public ViewNameCardReq(Context context, Long userId, boolean forceRefresh) {
        super(context);
        this.forceRefresh = forceRefresh;
        this.userId = userId;
    }

    @Override
    public UserProfileParser createParser() {
        return new UserProfileParser(false) {
            @Override
            protected void onProfileParsed(NameCardInfo nameCardInfo) {
                // A null card skips the save, so a failed or empty parse leaves the stored profile
                // untouched.
                if (nameCardInfo != null) {
                    if (MeshowSetting.getInstance().isMySelf(nameCardInfo.getUserId())) {
                        Log.logDoTaskMsgIn(ViewNameCardReq.this.tag, "====0723 ViewNameCardReq afterParse saveMyProfile");
                        MeshowSetting.getInstance().saveMyProfile(nameCardInfo);
                    }
                }
        }};
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005001;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserInfoUrl(userId);
    }

    /**
     * Equality needs the same concrete class, equal base-class state, the same flag, and user ids
     * that are both null or equal. hashCode mixes the same fields, so equal requests hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        ViewNameCardReq that = (ViewNameCardReq) o;

        if (forceRefresh != that.forceRefresh)
            return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (forceRefresh ? 1 : 0);
        return result;
    }
}
