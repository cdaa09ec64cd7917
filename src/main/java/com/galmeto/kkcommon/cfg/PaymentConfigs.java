/*
 * Holds a user's recharge settings as in-memory lists: activity infos, package gifts, noble
 * medals, grade-return infos and payment options. The add methods append and ignore a null
 * argument, while setPayments replaces the whole payment list. Payments and package gifts are
 * returned as new list copies; noble medals are returned as the live internal list. The lookup
 * methods scan in insertion order and return the first match, or null when nothing matches.
 */
package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.payment.GradeReturnInfo;
import com.galmeto.kkcommon.payment.NobleMedal;
import com.galmeto.kkcommon.payment.PackageGift;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.struct.ActivityInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 充值的配置
 */
public class PaymentConfigs implements Serializable{

    private static final long serialVersionUID = 4793381179548731167L;
    private ArrayList<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
    private ArrayList<PackageGift> packageGifts = new ArrayList<PackageGift>();
    private ArrayList<NobleMedal> nobleMedals = new ArrayList<NobleMedal>();
    private ArrayList<GradeReturnInfo> gradeReturnInfos = new ArrayList<GradeReturnInfo>();
    private ArrayList<Payment> payments = new ArrayList<Payment>();

    /**
     * Appends without removing duplicates, so repeated calls accumulate entries.
     */
    public void addActivityInfos(ArrayList<ActivityInfo> activityInfos) {
        if (activityInfos != null) {
            this.activityInfos.addAll(activityInfos);
        }
    }

    /**
     * Returns the first activity that is not a first-charge activity, or null if every entry is
     * first-charge or the list is empty.
     */
    public ActivityInfo getNormalActivity() {
        for (ActivityInfo activityInfo : this.activityInfos) {
            if (!activityInfo.isFirstCharge()) {
                return activityInfo;
            }
        }
        return null;
    }

    public void addNobleMedals(ArrayList<NobleMedal> nobleMedals) {
        if (nobleMedals != null) {
            this.nobleMedals.addAll(nobleMedals);
        }
    }

    /**
     * The live internal list, so a caller's changes alter this config.
     */
    public ArrayList<NobleMedal> getNobleMedals() {
        return nobleMedals;
    }

    public void addPackageGifts(ArrayList<PackageGift> packageGifts) {
        if (packageGifts != null) {
            this.packageGifts.addAll(packageGifts);
        }
    }

    /**
     * A new list holding the same element objects (ArrayList.addAll does not clone elements).
     */
    public ArrayList<PackageGift> getPackageGifts() {
        ArrayList<PackageGift> packageGifts = new ArrayList<PackageGift>();
        packageGifts.addAll(this.packageGifts);
        return packageGifts;
    }

    public void addGradeReturnInfos(ArrayList<GradeReturnInfo> gradeReturnInfos) {
        if (this.gradeReturnInfos != null && gradeReturnInfos != null) {
            this.gradeReturnInfos.addAll(gradeReturnInfos);
        }
    }

    /**
     * Scans payType, not coins. It starts from 0, so an empty list or all-negative values give 0.
     * For example, payTypes 2, 5 and 3 give 5.
     */
    public int getMaxPaymentValue() {
        int max = 0;
        for (Payment payment : payments) {
            if (payment.payType >= max) {
                max = payment.payType;
            }
        }
        return max;
    }

    public ArrayList<Payment> getPayments() {
        ArrayList<Payment> payments = new ArrayList<Payment>();
        payments.addAll(this.payments);
        return payments;
    }

    /**
     * A null argument keeps the current payments instead of clearing them.
     */
    public void setPayments(ArrayList<Payment> payments) {
        if (payments != null) {
            this.payments.clear();
            this.payments.addAll(payments);
        }
    }

    public ActivityInfo getFirstChargeActivity() {
        for (ActivityInfo activityInfo : this.activityInfos) {
            if (activityInfo.isFirstCharge()) {
                return activityInfo;
            }
        }
        return null;
    }

    /**
     * Matches on coins == 4 and returns the first such payment in list order.
     */
    public Payment getTypeFourPayment() {
        for (Payment payment : payments) {
            if (payment.coins == 4) {
                return payment;
            }
        }
        return null;
    }

}
