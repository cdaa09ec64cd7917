/*
 * Box offer data on top of BaseBean: purchase flag, gift value, name, image link, end time and tag
 * message.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseBean;

public class BoxInfoBean extends BaseBean {
    public boolean buy;
    public long giftMoney;
    public String giftName;
    public String giftUrl;
    public long overTime;
    public String TagMsg;
}
