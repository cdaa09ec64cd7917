/*
 * Rebuilds the gift catalogue in GiftDataManager from a socket message that lists categories and
 * their gift ids. It also queues animation downloads for gifts in one configured category. A
 * non-empty list first removes category 1; then each category either registers its gifts or is
 * added as an empty category. Afterwards gift icons are refreshed and the default categories are
 * re-added. An empty list leaves the manager unchanged.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomGiftCatalogIdListParser extends SocketBaseParser {

    public RoomGiftCatalogIdListParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        try {

            String catalogList = getString("catalogList");
            // 解析JsonArray
            JSONArray jsonArray = new JSONArray(catalogList);
            // Category 1 is removed only when a replacement list exists, so an empty message does
            // not wipe the existing category.
            if(jsonArray.length()>0) {
                GiftDataManager.getInstance().removeCategoryById(1);
            }
            ArrayList<AnimationsListDownloadInfo> downloadTasks = null;
            if (jsonArray.length() > 0) {
                downloadTasks = new ArrayList<AnimationsListDownloadInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject catalogObj = jsonArray.optJSONObject(i);
                    String catalogName = catalogObj.optString("catalogName");
                    int catalogId = catalogObj.optInt("catalogId");
                    JSONArray giftArray = catalogObj.optJSONArray("list");
                    if (giftArray != null && giftArray.length() > 0) {
                        for (int j = 0; j < giftArray.length(); j++) {
                            int giftId = giftArray.optInt(j);
                            // Each gift is both recorded and placed into its category, with the
                            // same trailing arguments null, 0 and 1.
                            GiftDataManager.getInstance().addSimpleGiftInfo(catalogId, catalogName, giftId, null ,0, 1);
                            GiftDataManager.getInstance().loadGiftIntoCategory(catalogId, catalogName, giftId, null ,0 ,1);

                            // Only gifts in the category whose id equals fifthConfig, and already
                            // known to the manager, get an animation download entry.
                            if (catalogId == GiftDataManager.getInstance().fifthConfig) {
                                Gift gift = GiftDataManager.getInstance().getGift(giftId);
                                if (gift != null) {
                                    AnimationsListDownloadInfo info = new AnimationsListDownloadInfo();
                                    info.animationId = gift.getId();
                                    info.animationName = gift.getName();
                                    // Gifts with invideo 1 use the base URL and resource suffix
                                    // around the gift id. All other gifts use the lucky gift URL
                                    // and the unlocked suffix.
                                    info.downLoadUrl = gift.invideo == 1 ? (GiftDataManager.getInstance().getGiftUrlBase() + gift.getId() + GiftDataManager.getInstance().getResourceUrl())
                                            : (GiftDataManager.getInstance().getLuckyGiftUrl() + gift.getId() + GiftDataManager.getInstance().getUnlockedUrl());
                                    // The version is cast to int, so any higher bits of the long
                                    // are dropped.
                                    info.packVersion = (int) gift.getVersion();
                                    downloadTasks.add(info);

                                }
                            }
                        }
                    }else{
                        // A category with no gift ids is still registered, so it exists even when
                        // empty.
                        GiftCategory category = new GiftCategory();
                        category.setId(catalogId);
                        category.setCategoryName(catalogName);
                        category.setCategoryType(1);
                        GiftDataManager.getInstance().addCategory(category);
                    }

                }
                // These two calls run after the loop so they see the fully rebuilt set of
                // categories.
                GiftDataManager.getInstance().refreshGiftIcons(0);
                GiftDataManager.getInstance().addDefaultCategories();

                if (downloadTasks.size() > 0) {
                    DownloadAndZipManager.getInstance().setFollowGiftList(downloadTasks);
                    // The list is handed over whenever it is non-empty, but downloading starts
                    // here only when the actor tag is 1.
                    if (CommonSetting.getInstance().getActorTAG() == 1) {
                        DownloadAndZipManager.getInstance().requestFollowGiftAnimations();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
