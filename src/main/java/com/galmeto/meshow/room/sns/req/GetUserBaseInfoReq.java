/*
 * Fetches one user's basic info from a URL that HtmlRequestFormer builds for the stored userId,
 * and parses it with UserBaseInfoParser. equals and hashCode add userId on top of the base task's
 * own identity, so requests for different users never compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserBaseInfoParser;

public class GetUserBaseInfoReq extends HttpTaskWithErrorToast<UserBaseInfoParser> {

    private long userId;

    /**
     * Leaves userId at 0, and getUrl() then passes that 0 unchanged to the URL builder.
     */
    public GetUserBaseInfoReq() {
    }

    public GetUserBaseInfoReq(long userId) {
        this.userId = userId;
    }

    @Override
    public UserBaseInfoParser createParser() {
        return new UserBaseInfoParser();
    }

    /**
     *用户基本信息
     */
    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserBasicUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 51010101;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetUserBaseInfoReq that = (GetUserBaseInfoReq) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by XORing its high and low halves. For example, userId 1
        // gives 1 ^ 0 = 1, which is added to 31 times the base hash.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }
}
