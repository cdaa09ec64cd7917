/*
 * Looks up a user's virtual IDs through HtmlRequestFormer.getUserRelationUrl. After parsing, it
 * tags the current ID and each listed ID with type 3 and a propState derived from isEnable. equals
 * and hashCode combine the parent's results with userId.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.Prop;
import com.galmeto.meshow.room.struct.UserVirtualIds;

import java.util.ArrayList;

/**
 * 查询用户的虚拟ID
 */
public class ViewLuckIdReq extends HttpTaskWithErrorToast<ObjectValueParser<UserVirtualIds>> {

    private final long userId;

    public ViewLuckIdReq(Context context, long userId, IHttpCallback<ObjectValueParser<UserVirtualIds>> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality first needs the parent's equals to pass; only then is userId compared.
        if (!super.equals(o)) return false;

        ViewLuckIdReq that = (ViewLuckIdReq) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The 64-bit userId is folded into an int by XOR-ing its high and low halves, then
        // combined with the parent hash using the factor 31.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<UserVirtualIds> createParser() {
        return new ObjectValueParser<UserVirtualIds>() {
            // validId and every non-null entry of idList get the same mapping: isEnable 1 gives
            // propState 2, isEnable 2 gives 1, and any other value gives 0. For example, isEnable
            // 5 ends with propState 0. The Props are changed in place on the parsed object.
            @Override
            protected void onParsed(UserVirtualIds data) {
                if (data != null) {
                    if (data.validId != null) {
                        Prop validId = data.validId;
                        validId.type = 3;

                        if (validId.isEnable == 1) {
                            validId.propState = 2;
                        } else if (validId.isEnable == 2) {
                            validId.propState = 1;
                        } else {
                            validId.propState = 0;
                        }
                    }

                    ArrayList<Prop> idList = data.idList;
                    // A null or empty idList is skipped entirely, and null entries inside it are
                    // passed over, so a list such as [null, prop] updates only the second entry.
                    if (idList != null && idList.size() > 0) {
                        for (Prop prop : data.idList) {
                            if (prop == null) continue;
                            prop.type = 3;
                            // This branch repeats the validId mapping, so any change to the
                            // isEnable rules must be made in both places.
                            if (prop.isEnable == 1) {
                                prop.propState = 2;
                            } else if (prop.isEnable == 2) {
                                prop.propState = 1;
                            } else {
                                prop.propState = 0;
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserRelationUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10005052;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
