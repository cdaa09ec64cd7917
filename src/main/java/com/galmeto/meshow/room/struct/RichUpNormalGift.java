/*
 * Wraps a catalogue Gift in the BaseRichUpGift shape. The name comes from that gift, the icon URL
 * from GiftDataManager and the description from the gift's formatted price. Each getter returns ""
 * when no gift was given.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.Locale;

public class RichUpNormalGift extends BaseRichUpGift {


    public RichUpNormalGift(long giftId, long price, String name, int count, Gift gift) {
        super(giftId, price, name, count);
        this.gift = gift;
    }

    @Override
    public String getSenderName() {
        return gift != null ? gift.getName() : "";
    }

    @Override
    public String getIconUrl() {
        return gift != null ? GiftDataManager.getInstance().getGiftIconUrl(gift.getId()) : "";
    }

    @Override
    public String getDescription() {
        return gift != null ? formatPrice(gift.getPrice()) : "";
    }

    /**
     * Prices below 50000 are shown as the raw number with the kk_money string appended. From 50000
     * up they are shown in units of 10000 through price_ten_thousand. Exact multiples pass the
     * whole quotient, so 60000 gives "6". Other prices are rounded to one decimal, so 123456 gives
     * "12.3". When rounding lands on a whole number, as 99999 giving "10.0", the int 10 is passed
     * instead.
     */
    private String formatPrice(long price) {
        if (price >= 50000) {
            if (price % 10000 == 0) {
                return Util.getStringWithArgs(R.string.price_ten_thousand, String.valueOf(price / 10000));
            }
            // Locale.US forces a dot as the decimal separator so that Float.parseFloat can read
            // the string back.
            String format = String.format(Locale.US, "%.1f", price / 10000f);
            float widthDec = Float.parseFloat(format);
            int widthInt = (int) widthDec;
            if (widthDec == widthInt){
                return Util.getStringWithArgs(R.string.price_ten_thousand, widthInt);
            }
            return Util.getStringWithArgs(R.string.price_ten_thousand, format);
        }
        return price + ResourceUtil.getStringByName("kk_money");
    }

    public Gift getGift() {
        return gift;
    }

    private Gift gift;
}
