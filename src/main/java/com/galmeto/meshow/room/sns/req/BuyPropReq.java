/*
 * Buys a prop through the URL that HtmlRequestFormer.getPropBuyUrl builds from the prop type,
 * count and item id. When the result code is 0, the parser updates the local balance and VIP value
 * in MeshowSetting right away, without waiting for a refresh from the server.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class BuyPropReq extends HttpTask<RcParser> {

    private long cost;
    private long itemId;
    private int propCount;
    private int propType;

    /**
     * Leaves cost, item id, count and type all at zero.
     */
    public BuyPropReq() {
    }

    public BuyPropReq(long cost, long itemId, int propCount, int propType) {
        this.cost = cost;
        this.itemId = itemId;
        this.propCount = propCount;
        this.propType = propType;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 5100105, 30001053};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPropBuyUrl(propType, propCount, itemId);
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            @Override
            protected void onResult(long rc) {
                if (rc == 0L) {
                    // Deducts the cost locally and clamps the result at zero. For example, a
                    // balance of 100 with a cost of 300 gives -200, which is stored as 0.
                    long money = MeshowSetting.getInstance().getMoney() - cost;
                    if (money < 0L) money = 0;
                    MeshowSetting.getInstance().setMoney(money);
                    // The prop type is stored as the VIP value, and only after a successful
                    // purchase.
                    MeshowSetting.getInstance().setVip(propType);
                }
            }
        };
    }

    @Override
    public int getRequestType() {
        return 10005010;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
