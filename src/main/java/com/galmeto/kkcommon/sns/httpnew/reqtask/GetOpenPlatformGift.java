/*
 * Looks up a gift's info at /config/getThirdGiftInfo on the new HTTP server, sending giftId,
 * openPlatform and a timestamp as HTTP parameters. The constructor stores the absolute gift id.
 * The parser then makes the parsed gift's id negative and sets its unit from the gift_unit string.
 * Because equality includes the creation time, requests built in different milliseconds never
 * compare equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.Objects;

// 【newWeb】通过二海ID获取礼物信息 openPlatform
public class GetOpenPlatformGift extends HttpTaskV2ErrorToast<ObjectValueParser<Gift>> {

    @HttpParam
    private long giftId;
    @HttpParam
    private long openPlatform;
    @HttpParam
    private long time;

    public GetOpenPlatformGift(long giftId, int openPlatform, IHttpCallback<ObjectValueParser<Gift>> callback) {
        super(callback);
        // The positive form is always sent; for example, -123 and 123 both send 123.
        this.giftId = Math.abs(giftId);
        this.openPlatform = openPlatform;
        // Construction time in milliseconds, used by equals and hashCode as well as sent.
        this.time = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetOpenPlatformGift that = (GetOpenPlatformGift) o;
        return giftId == that.giftId && openPlatform == that.openPlatform && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), giftId, openPlatform, time);
    }

    @Override
    public ObjectValueParser<Gift> createParser() {
        return new ObjectValueParser<Gift>() {
            @Override
            protected void onParsed(Gift gift) {
                // Negating the absolute value ignores the incoming sign; for example, 123 and -123
                // both become -123.
                gift.setId(-Math.abs(gift.getId()));
                gift.setUnit(ResourceUtil.getStringById(R.string.gift_unit));
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/getThirdGiftInfo";
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
