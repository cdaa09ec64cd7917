/*
 * Buys a box for a given round on the new HTTP server's buySaleGift path, with the user id and
 * token flags. As soon as the reply is parsed, the parser writes its money value into
 * CommonSetting, so the stored balance follows the reply. equals and hashCode extend the
 * superclass versions with boxId and round, so two requests for the same box and round compare
 * equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.kkcommon.struct.BaseBean;

public class BuyBoxReq extends HttpTaskV2ErrorToast<ObjectValueParser<BuyBoxReq.BuyBoxBean>> {

    @HttpParam
    private int boxId;
    @HttpParam
    private int round;

    public BuyBoxReq(Context context, int boxId, int round, IHttpCallback<ObjectValueParser<BuyBoxBean>> callback) {
        super(context, callback);
        this.boxId = boxId;
        this.round = round;
    }

    @Override
    public boolean equals(Object o) {
        // An identical reference matches at once. Otherwise the type check, the superclass fields,
        // boxId and round must all match, in that order.
        if (this == o) return true;
        if (!(o instanceof BuyBoxReq)) return false;
        if (!super.equals(o)) return false;

        BuyBoxReq that = (BuyBoxReq) o;

        if (boxId != that.boxId) return false;
        return round == that.round;

    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and mixes in each field with the multiplier 31. It uses
        // the same fields that equals compares, so equal requests get equal hashes.
        int result = super.hashCode();
        result = 31 * result + boxId;
        result = 31 * result + round;
        return result;
    }

    @Override
    public ObjectValueParser<BuyBoxBean> createParser() {
        return new ObjectValueParser<BuyBoxBean>() {
            @Override
            protected void onParsed(BuyBoxBean buyBoxBean) {
                super.onParsed(buyBoxBean);
                // This runs after super.onParsed, and the bean's money value replaces the stored
                // balance; it is not added to it.
                CommonSetting.getInstance().setMoney(buyBoxBean.money);
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Result codes 5 and 3 get their own messages from string resources; every other code
        // keeps what the superclass set up.
        builder.setMessage(5, ResourceUtil.getStringById(R.string.Oo〇O0)).setMessage(3, ResourceUtil.getStringById(R.string.O8OO08O8));
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/rechargeSignBox/rechargeSignBox/buySaleGift";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class BuyBoxBean extends BaseBean {

        public long money;

    }
}
