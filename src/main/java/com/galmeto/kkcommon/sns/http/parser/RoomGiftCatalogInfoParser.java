/*
 * Rebuilds the gift catalog categories in GiftDataManager from the catalogGiftDTOList array. Each
 * catalog becomes a type-1 GiftCategory carrying banner info, and every gift id in it is
 * registered and loaded into that category. Gifts in the catalog whose id equals fifthConfig are
 * also collected as animation downloads for DownloadAndZipManager. After all catalogs, icons are
 * refreshed and the default categories are added. The result is the TagCode, or -1 when TagCode is
 * missing or the outer parse fails.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftBannerInfo;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间礼物分类拉取解析
 */
public class RoomGiftCatalogInfoParser extends Parser {

    @Override
    public long parseBody(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                long tag = -1;
                if (tagCode != null)
                    tag = Long.parseLong(tagCode);
                if (tag != 0)
                    return tag;
                // The list is read as a string and re-parsed as an array; if it is missing or
                // empty, nothing changes and 0 is returned.
                String giftClasliesStr = getString("catalogGiftDTOList");

                if (!TextUtils.isEmpty(giftClasliesStr)) {
                    JSONArray giftClassliesJsonArray;
                    try {
                        giftClassliesJsonArray = new JSONArray(giftClasliesStr);

                        // Category 1 is removed only when the new array has entries, so an empty
                        // list keeps the current categories.
                        if (giftClassliesJsonArray.length() > 0) {
                            GiftDataManager.getInstance().removeCategoryById(1);
                            ArrayList<AnimationsListDownloadInfo> giftAnimationsList = new ArrayList<AnimationsListDownloadInfo>();

                            for (int i = 0; i < giftClassliesJsonArray.length(); i++) {
                                // A non-object element yields null here; the resulting exception
                                // lands in the inner catch, which skips the remaining catalogs and
                                // the refresh steps while 0 is still returned.
                                JSONObject catalog = giftClassliesJsonArray.optJSONObject(i);
                                String catalogName = catalog.optString("catalogName");
                                int catalogfId = catalog.optInt("catalogId");
                                // The catalog type is used both as the category visibility and as
                                // the superId for every gift below.
                                int superId = catalog.optInt("catalogType");

                                //banner信息
                                GiftBannerInfo bannerInfo = new GiftBannerInfo();
                                bannerInfo.activityId = catalog.optInt("activityId");
                                bannerInfo.activityName = catalog.optString("activityName");
                                bannerInfo.bannerUrlType = catalog.optInt("bannerUrlType");
                                bannerInfo.appBannerUrl = catalog.optString("appBannerUrl");
                                bannerInfo.appActivityUrl = catalog.optString("appActivityUrl");
                                JSONArray types = catalog.optJSONArray("extendTypes");
                                if (null != types && types.length() > 0) {
                                    for (int k = 0; k < types.length(); k++) {
                                        // The catalog counts as a red packet banner if any
                                        // extendTypes value is 2, e.g. [1, 2] sets isRedpack.
                                        if (types.optInt(k) == 2) {
                                            bannerInfo.isRedpack = true;
                                            break;
                                        }
                                    }
                                }
                                GiftCategory gc = new GiftCategory();
                                gc.setId(catalogfId);
                                gc.setCategoryName(catalogName);
                                gc.setVisibility(superId);
                                gc.setCategoryType(1);
                                gc.setBannerInfo(bannerInfo);
                                GiftDataManager.getInstance().addCategory(gc);
                                JSONArray giftIds = catalog.optJSONArray("giftIds");
                                if (null != giftIds && giftIds.length() > 0) {
                                    for (int j = 0; j < giftIds.length(); j++) {
                                        int giftId = giftIds.optInt(j);
                                        // Each gift id is first registered as simple info and then
                                        // loaded into the category, with the same arguments both
                                        // times.
                                        GiftDataManager.getInstance().addSimpleGiftInfo(catalogfId,
                                                catalogName, giftId, bannerInfo,
                                                superId, 1);
                                        GiftDataManager.getInstance().loadGiftIntoCategory(catalogfId,
                                                catalogName, giftId, bannerInfo,
                                                superId, 1);
                                        // Only the catalog whose id equals fifthConfig feeds the
                                        // animation list, and only for gifts the manager already
                                        // knows; unknown ids are skipped.
                                        if (catalogfId == GiftDataManager.getInstance().fifthConfig) {
                                            Gift gift = GiftDataManager.getInstance().getGift(giftId);
                                            if (gift != null) {
                                                AnimationsListDownloadInfo info = new AnimationsListDownloadInfo();
                                                info.animationId = gift.getId();
                                                info.animationName = gift.getName();
                                                // URL is prefix + id + suffix: invideo 1 uses the
                                                // giftUrlBase/resourceUrl pair, any other value the
                                                // luckyGiftUrl/unlockedUrl pair. For example, prefix
                                                // "p/", id 12 and suffix ".zip" give "p/12.zip".
                                                info.downLoadUrl = gift.invideo == 1 ? GiftDataManager
                                                        .getInstance().getGiftUrlBase()
                                                        + gift.getId()
                                                        + GiftDataManager.getInstance()
                                                        .getResourceUrl()
                                                        : GiftDataManager.getInstance()
                                                        .getLuckyGiftUrl() + gift.getId()
                                                        + GiftDataManager.getInstance()
                                                        .getUnlockedUrl();
                                                // The long version is narrowed to int, keeping only
                                                // its low 32 bits.
                                                info.packVersion = (int) gift.getVersion();
                                                giftAnimationsList.add(info);
                                            }
                                        }
                                    }
                                }

                            }
                            GiftDataManager.getInstance().refreshGiftIcons(0);
                            GiftDataManager.getInstance().addDefaultCategories();
                            if (giftAnimationsList.size() > 0) {
                                DownloadAndZipManager.getInstance().setFollowGiftList(
                                        giftAnimationsList);
                                // The collected list is always stored, but the download is started
                                // at once only when getActorTAG() is 1.
                                if (CommonSetting.getInstance().getActorTAG() == 1) {
                                    DownloadAndZipManager.getInstance().requestFollowGiftAnimations();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors inside the catalog loop are swallowed, and 0 is still returned
                        // below.
                        e.printStackTrace();
                    }


                }
                return tag;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached when TagCode is absent or the body is not valid JSON.
        return -1;
    }
}
