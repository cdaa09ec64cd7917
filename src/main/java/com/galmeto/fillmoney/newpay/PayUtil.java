/*
 * Matches a recharge amount to a package gift from the payment configuration. findGiftByAmount
 * first looks for a range that contains the amount. Failing that, it falls back to the last
 * available gift when the amount is above the first gift's lower bound, which getFirstGift
 * supplies.
 */
package com.galmeto.fillmoney.newpay;

import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.PackageGift;

public class PayUtil {
    public static PackageGift findGiftByAmount(int amount, PaymentConfigs configs) {
        PackageGift gift = null;
        if (configs == null || amount <= 0) {
            return gift;
        }
        // Takes the first gift in list order with giftId <= amount < validDays; with ranges
        // [10,50) and [50,100), an amount of 30 matches the first.
        for (PackageGift packageGift : configs.getPackageGifts()) {
            if (packageGift != null && amount >= packageGift.giftId && amount < packageGift.validDays) {
                gift = packageGift;
                break;
            }
        }
        // When no range matched, an amount above the first gift's giftId (for example 150 with the
        // ranges above) takes the last gift whose available flag is set, scanning from the end. An
        // amount of 5 is not above 10, so it returns null.
        if (gift == null) {
            PackageGift first = PayUtil.getFirstGift(configs);
            if (first != null && amount > first.giftId) {
                for (int i = configs.getPackageGifts().size() - 1; i >= 0; --i) {
                    PackageGift lastGift = configs.getPackageGifts().get(i);
                    if (lastGift != null && lastGift.available) {
                        gift = lastGift;
                        break;
                    }
                }
            }
        }
        return gift;
    }

    public static PackageGift getFirstGift(PaymentConfigs configs) {
        if (configs != null && configs.getPackageGifts().size() > 0) {
            return configs.getPackageGifts().get(0);
        }
        return null;
    }
}
