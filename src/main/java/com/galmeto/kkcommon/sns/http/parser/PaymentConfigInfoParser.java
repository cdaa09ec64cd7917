/*
 * Parses a payment configuration response into a PaymentConfigs holding five lists: activities,
 * grade-return tiers, noble medals, package gifts and payment methods. parseBody reads TagCode
 * first and returns that code straight away unless it is 0. Otherwise it walks each of the five
 * arrays that is present into its own local list. Only after every array has been read are the
 * lists handed to a new PaymentConfigs stored in paymentConfigs. readString and readInt fall back
 * to "" or 0 for every field, so a missing or mistyped key does not stop the parse, while any
 * thrown exception makes parseBody return -1.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.os.Build;
import android.text.TextUtils;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.GradeReturnInfo;
import com.galmeto.kkcommon.payment.NobleMedal;
import com.galmeto.kkcommon.payment.PackageGift;
import com.galmeto.kkcommon.payment.PackageGiftItem;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.struct.ActivityInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a PaymentConfigs from the activity, grade, medal, package and payment arrays. Trust the
 * result only when parseBody returns 0.
 */
public class PaymentConfigInfoParser extends Parser {
    /**
     * Returns the string stored under name. It returns "" when json is null, when the key is
     * absent or when reading throws; the error is only printed, so callers cannot tell a missing
     * key from a stored empty string.
     */
    protected String readString(String name, JSONObject json) {
        String val = "";
        if (json == null)
            return val;
        if (json.has(name)) {
            try {
                val = json.getString(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Uses the same fallback as readString, but with 0. A key holding text such as "abc" makes
     * getInt throw JSONException, which is printed and turned into 0, so a 0 result can mean
     * absent, unreadable or really zero.
     */
    protected int readInt(String name, JSONObject json) {
        int val = 0;
        if (json == null)
            return val;
        if (json.has(name)) {
            try {
                val = json.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Assigned only at the end of a parse that throws nothing. When TagCode is non-zero or parsing
     * throws, it stays null or keeps the previous result.
     */
    public PaymentConfigs paymentConfigs;

    @Override
    public long parseBody(String jsonStr) {
        // Starts at -1, so a body without TagCode reports failure, even though an empty
        // PaymentConfigs is still built further down.
        long tagCode = -1;
        // The results are collected in local lists first, so a failure partway through never
        // stores a half-filled PaymentConfigs.
        final ArrayList<ActivityInfo> activities = new ArrayList<ActivityInfo>();
        final ArrayList<GradeReturnInfo> gradeReturnInfos = new ArrayList<GradeReturnInfo>();
        final ArrayList<PackageGift> packageGifts = new ArrayList<PackageGift>();
        final ArrayList<Payment> payments = new ArrayList<Payment>();
        final ArrayList<NobleMedal> nobleMedals = new ArrayList<NobleMedal>();
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null)
                    tagCode = Long.parseLong(tagCodeStr);
                // A non-zero server code returns before any array is read and without touching
                // paymentConfigs.
                if (tagCode != 0) {
                    return tagCode;
                }
                if (json.has("activityConfig")) {
                    JSONArray arr = json.getJSONArray("activityConfig");
                    ActivityInfo info = null;
                    for (int i = 0; i < arr.length(); i++) {
                        // The cast expects every entry to be an object. Any other element throws
                        // ClassCastException, which the outer catch turns into -1.
                        JSONObject item = (JSONObject) arr.get(i);
                        info = new ActivityInfo();
                        info.activityId = readInt("activityId", item);
                        info.activityURL = readString("activityURL", item);
                        info.activityType = readInt("isFirstCharge", item);
                        info.topMobileURL = readString("topURL", item);
                        activities.add(info);
                    }
                }
                if (json.has("gradeConfigs")) {
                    JSONArray arr = json.getJSONArray("gradeConfigs");
                    GradeReturnInfo info = null;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        info = new GradeReturnInfo();
                        info.gradeId = readInt("minGrade", item);
                        info.returnAmount = readInt("maxGrade", item);
                        info.gradeName = readString("gradeTip", item);
                        // Turns a multi-line tip into a single line. The empty check skips replace
                        // when there is no text.
                        if(!TextUtils.isEmpty(info.gradeName)) {
                            info.gradeName = info.gradeName.replace('\n', ' ');
                        }
                        info.gradeLevel = readInt("rate", item);
                        // Only the last tier in server order is flagged. With three entries, index
                        // 2 gets returned = true and indexes 0 and 1 keep the default.
                        if (i == (arr.length() - 1)) {
                            info.returned = true;
                        }
                        gradeReturnInfos.add(info);
                    }
                }

                if (json.has("medalConfigs")) {
                    JSONArray arr = json.getJSONArray("medalConfigs");
                    NobleMedal info = null;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        info = new NobleMedal();
                        info.medalName = readString("medalTitle", item);
                        info.nobleLevel = readInt("medalLevel", item);
                        info.medalIcon = readString("medalIcon", item);
                        // As with the grades, only the final medal entry is marked owned.
                        if (i == (arr.length() - 1)) {
                            info.owned = true;
                        }
                        nobleMedals.add(info);
                    }
                }

                if (json.has("packageConfigs")) {
                    JSONArray arr = json.getJSONArray("packageConfigs");
                    PackageGift info = null;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        info = new PackageGift();
                        info.giftId = readInt("minAmount", item);
                        info.validDays = readInt("maxAmount", item);
                        info.count = readInt("packageId", item);
                        info.packageName = readString("packageNotice", item);
                        info.price = readInt("packageWorth", item);

                        // Only the last package in the array is marked available.
                        if (i == (arr.length() - 1)) {
                            info.available = true;
                        }

                        // A package without packageGiftList keeps its initial items list. Each
                        // sub-entry is read with the same 0 and "" fallbacks.
                        if (item.has("packageGiftList")) {
                            JSONArray subArr = item.getJSONArray("packageGiftList");

                            PackageGiftItem subItem = null;
                            for (int j = 0; j < subArr.length(); j++) {
                                JSONObject jobj = subArr.getJSONObject(j);
                                subItem = new PackageGiftItem();
                                subItem.amount = readInt("giftId", jobj);
                                subItem.giftId = readInt("giftCount", jobj);
                                subItem.iconUrl = readString("giftIcon", jobj);
                                subItem.name = readString("giftName", jobj);
                                subItem.description = readString("giftNotice", jobj);
                                subItem.quantity = readInt("giftType", jobj);
                                subItem.picUrl = readString("giftUnit", jobj);

                                info.items.add(subItem);
                            }
                        }
                        packageGifts.add(info);
                    }
                }

                if (json.has("paymentConfigs")) {
                    JSONArray arr = json.getJSONArray("paymentConfigs");
                    Payment info = null;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        info = new Payment();
                        info.coins = readInt("paymentMode", item);
                        info.orderId = readString("paymentName", item);
                        info.amount = readInt("paymentRate", item);
                        info.payUrl = readString("paymentTip", item);
                        info.type = readInt("sortIndex", item);
                        info.payType = readInt("upLimit", item);
                        // The mode picks the badge drawable: 2 and 113 get the primary badge, and
                        // 22, 112 and 120 get the secondary one. Any other mode reaches continue
                        // and never enters payments; for example, paymentMode 5 is dropped.
                        switch (info.coins) {
                            case 2:
                                info.status = R.drawable.payment_badge_primary;
                                break;
                            case 22:
                            case 120:
                            case 112:
                                info.status = R.drawable.payment_badge_secondary;
                                break;
                            case 113:
                                info.status = R.drawable.payment_badge_primary;
                                break;
                            default:
                                continue;
                        }
                        //payment mode 43 is left out from Android 10 on
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || info.coins != 43) {
                            payments.add(info);
                        }
                    }
                }
            }
            // This is also reached when TagCode is absent, in which case the configs hold five
            // empty lists while -1 is returned.
            paymentConfigs = new PaymentConfigs();
            paymentConfigs.addActivityInfos(activities);
            paymentConfigs.addGradeReturnInfos(gradeReturnInfos);
            paymentConfigs.addNobleMedals(nobleMedals);
            paymentConfigs.addPackageGifts(packageGifts);
            paymentConfigs.setPayments(payments);
        } catch (Exception e) {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }
}
