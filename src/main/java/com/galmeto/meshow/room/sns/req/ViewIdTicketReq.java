/*
 * Looks up a user's ID ticket counts through HtmlRequestFormer.getUserLookupUrl. After parsing, it
 * turns the three counts into a propList of Prop entries. equals and hashCode extend the parent's
 * with userId, so two lookups for the same user match only when the parent's own comparison also
 * holds.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.IdTicketCount;
import com.galmeto.meshow.room.struct.Prop;

import java.util.ArrayList;

/**
 * 查询用户的ID券数量
 */
public class ViewIdTicketReq extends HttpTaskWithErrorToast<ObjectValueParser<IdTicketCount>> {

    private final long userId;

    public ViewIdTicketReq(Context context, long userId, IHttpCallback<ObjectValueParser<IdTicketCount>> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality first needs the parent's equals to pass; only then is userId compared.
        if (!super.equals(o)) return false;

        ViewIdTicketReq that = (ViewIdTicketReq) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The 64-bit userId is folded into an int by XOR-ing its high and low halves, then
        // combined with the parent hash using the usual factor of 31.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<IdTicketCount> createParser() {
        // onParsed replaces whatever propList held with a new list. Only positive counts add
        // entries, in the order lucky, gold, silver, with idTicketId 1, 2 and 3. For example,
        // counts 0, 2 and 5 give two Props: gold with count 2, then silver with count 5.
        return new ObjectValueParser<IdTicketCount>() {
            @Override
            protected void onParsed(IdTicketCount data) {
                // A null result is left as is, with no list created.
                if (data != null) {
                    data.propList = new ArrayList<>();
                    if (data.luckyTicketCount > 0) {
                        Prop prop = new Prop(6);
                        prop.idTicketId = 1;
                        prop.idTicketCount = data.luckyTicketCount;
                        data.propList.add(prop);
                    }
                    if (data.goldTicketCount > 0) {
                        // Gold and silver both use Prop(7); idTicketId is what tells them apart.
                        Prop prop = new Prop(7);
                        prop.idTicketId = 2;
                        prop.idTicketCount = data.goldTicketCount;
                        data.propList.add(prop);
                    }
                    if (data.silverTicketCount > 0) {
                        Prop prop = new Prop(7);
                        prop.idTicketId = 3;
                        prop.idTicketCount = data.silverTicketCount;
                        data.propList.add(prop);
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserLookupUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10005037;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
