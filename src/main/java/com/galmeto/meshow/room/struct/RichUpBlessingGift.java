/*
 * A fixed BaseRichUpGift variant whose sender name and description come from string resources
 * rather than from a Gift, and whose icon is a local drawable.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.Random;

public class RichUpBlessingGift extends  BaseRichUpGift{
    public int count2 = 0;



    public RichUpBlessingGift(long giftId, long price, String name, int count) {
        super(giftId, price, name, count);
    }

    @Override
    public String getSenderName() {
        return Util.getString(R.string.rich_up_blessing_name);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return Util.getString(R.string.rich_up_blessing_desc);
    }


    public int getIconResId() {
        return R.drawable.rich_up_blessing_icon;
    }

    private Random random = new Random();
}
