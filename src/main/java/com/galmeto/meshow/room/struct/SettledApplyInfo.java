/*
 * Holds a merchant's settlement application and decides whether it is complete enough to submit.
 * Callers fill the public fields and use the add and remove helpers to edit the category and photo
 * maps. loadFoodCategories records which category ids need a food licence. isValid combines the
 * plain field checks with the business-licence and food-licence rules. If loadFoodCategories never
 * receives data, the food-licence rule passes.
 */
package com.galmeto.meshow.room.struct;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.SettledCampItemBean;
import com.galmeto.meshow.struct.SettledCampListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户入驻申请信息
 */
public class SettledApplyInfo {

    public String name;
    public String mobilePhone;
    public String idCardFront;
    public String idCardReverse;

    public String address;
    public String bankAccount;

    /**
     * 一级类目
     */
    public int mainCategoryId;

    /**
     * 二级类目
     */
    public Map<Integer, Integer> lessCategoryIds;

    public int applyType;// 申请类型，1 无需营业执照，2 需营业执照

    public String businessLicense;// 营业执照编号

    public String foodLicenseNo;// 食品经营许可证

    /**
     * Keyed by photo slot index and edited by addFoodPhotoPath and removeFoodPhotoPath; isValid
     * never reads it.
     */
    public Map<Integer, String> foodPhotoPaths;

    public Map<Integer, String> certificatePaths;

    /**
     * Second-level category ids that need a food licence, filled by loadFoodCategories; stays null
     * until that method gets a non-null list.
     */
    private List<Integer> foodCategoryIds;

    /**
     * Keyed by parent category id, so a second pick under the same parent replaces the first:
     * adding (3,7) then (3,9) leaves {3=9}. Negative ids are ignored, and the map is created on
     * first use.
     */
    public void addLessCategory(int pId, int id) {
        if (pId < 0 || id < 0) {
            return;
        }
        if (lessCategoryIds == null) {
            lessCategoryIds = new HashMap<>();
        }
        lessCategoryIds.put(pId, id);
    }

    /**
     * Name, phone, both ID card images, bank account and address must be set, the phone must pass
     * Util.isValidPhoneNumber and mainCategoryId must be positive, so a fresh object with
     * mainCategoryId 0 is invalid.
     */
    public boolean isValid() {
        Log.logDoTaskMsgIn("SettledApplyInfo", "isValid name = " + name + " mobilePhone = " + mobilePhone
                + " idCardFront = " + idCardFront + " idCardReverse = " + idCardReverse + " mainCategoryId = " + mainCategoryId);
        return !TextUtils.isEmpty(name) && Util.isValidPhoneNumber(mobilePhone) && !TextUtils.isEmpty(idCardFront)
                && !TextUtils.isEmpty(idCardReverse) && !TextUtils.isEmpty(bankAccount)
                && !TextUtils.isEmpty(address) && mainCategoryId > 0 && isBusinessLicenseValid()
                && isFoodLicenseValid();
    }

    private boolean isBusinessLicenseValid() {
        Log.logDoTaskMsgIn("SettledApplyInfo", "isBusinessLicenseValid  applyType" + applyType + " businessLicense = " + businessLicense);
        // The default applyType 0 falls through to false, so applyType must be set to 1 or 2
        // before isValid can pass.
        if (applyType == 1) {
            return true;
        } else if (applyType == 2) {
            return !TextUtils.isEmpty(businessLicense);
        }
        return false;
    }

    private boolean isFoodLicenseValid() {
        Log.logDoTaskMsgIn("SettledApplyInfo", "isFoodLicenseValid  foodCategoryIds" + foodCategoryIds + " mainCategoryId = " + mainCategoryId + " lessCategoryIds = " + lessCategoryIds);
        if (foodCategoryIds == null) {
            //未获得数据的兼容处理
            return true;
        }
        // 未选中需要许可证的类目时视为有效
        boolean isValid = true;
        // Example: foodCategoryIds [12], mainCategoryId 5, lessCategoryIds {5=12} and an empty
        // foodLicenseNo; the main id misses, the loop finds 12, and the result is false.
        if (foodCategoryIds.contains(mainCategoryId)) {
            isValid = !TextUtils.isEmpty(foodLicenseNo);
        } else {
            if (lessCategoryIds != null) {
                for (Integer id : lessCategoryIds.values()) {
                    if (foodCategoryIds.contains(id)) {
                        isValid = !TextUtils.isEmpty(foodLicenseNo);
                        break;
                    }
                }
            }
        }
        Log.logDoTaskMsgIn("SettledApplyInfo", "isFoodLicenseValid  after isValid = " + isValid);
        return isValid;
    }

    public void removeCertificatePath(int index) {
        if (certificatePaths != null && certificatePaths.containsKey(index)) {
            certificatePaths.remove(index);
        }
    }

    /**
     * A used index gets its path replaced; empty paths and negative indexes are ignored.
     */
    public void addCertificatePath(int index, String path) {
        if (TextUtils.isEmpty(path) || index < 0) {
            return;
        }
        if (certificatePaths == null) {
            certificatePaths = new HashMap<>();
        }
        certificatePaths.put(index, path);
    }

    public void addFoodPhotoPath(int index, String path) {
        if (TextUtils.isEmpty(path) || index < 0) {
            return;
        }
        if (foodPhotoPaths == null) {
            foodPhotoPaths = new HashMap<>();
        }
        foodPhotoPaths.put(index, path);
    }

    public void removeFoodPhotoPath(int index) {
        if (foodPhotoPaths != null && foodPhotoPaths.containsKey(index)) {
            foodPhotoPaths.remove(index);
        }
    }

    /**
     * A null list or null item list keeps the previous ids. Otherwise the ids are rebuilt from
     * scratch from second-level items whose special permission flag is 1. An empty item list
     * leaves an empty, non-null list, so then no category needs a licence.
     */
    public void loadFoodCategories(SettledCampListBean campList) {
        if (campList == null || campList.getItemCatList() == null) {
            return;
        }
        if (foodCategoryIds == null) {
            foodCategoryIds = new ArrayList<>();
        }
        foodCategoryIds.clear();
        for (SettledCampItemBean itemBean : campList.getItemCatList()) {
            if (itemBean.getSecondItemCatList() != null) {
                for (SettledCampItemBean secondBean : itemBean.getSecondItemCatList()) {
                    if (secondBean.getSpecialPermission() == 1) {
                        foodCategoryIds.add(secondBean.getCatId());
                    }
                }
            }
        }
    }
}
