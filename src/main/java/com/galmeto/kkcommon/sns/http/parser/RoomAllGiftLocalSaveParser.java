/*
 * Handles the full gift-list response in two stages. First it caches the data as serialized files
 * under Global.getGiftCachePath(): the two URL tables, one file per gift and the version. Then it
 * reads the URL tables back from disk into GiftDataManager. A nonzero TagCode returns before
 * either stage touches disk. The reload stage also runs when the response lacked the gift keys or
 * the caching stage threw, so it may apply files left by an earlier call.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.AllGiftAboutInfo;
import com.galmeto.kkcommon.room.gift.AllGiftListResourceURL;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftIconInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class RoomAllGiftLocalSaveParser extends Parser{
	
	/**
	 * Names of the files kept in the gift cache directory; the version file is written only after
	 * every gift file has been written.
	 */
	public static String giftVersionFileName = "giftversion.txt";
    public static String basicUrlFileName = "basicUrl.txt";
    public static String iconUrlFileName = "iconUrl.txt";

    private final static String TAG = RoomAllGiftLocalSaveParser.class.getSimpleName();

    private final String giftListKey = "giftList";

	@Override
	public long parseBody(String str) {
        Log.logDoTaskMsgIn(TAG, "jsonStr->" + str);
        // Stays -1 when the response has no TagCode, becomes 0 on success, and becomes -2 if the
        // caching stage throws.
        long tag = -1;
        String filePath = Global.getGiftCachePath();
        try {
            json = new JSONObject(str);
            if(json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if(tagCode != null)
                    tag = Long.parseLong(tagCode);
                // Returning here also skips the reload stage below, so a failed response leaves
                // GiftDataManager's URLs as they were.
                if(tag != 0)
                    return tag;
                // All four keys are required; if any is missing nothing is written, tag stays 0,
                // and the reload below uses files from an earlier call.
                if (json.has("giftVersion") && json.has("giftListResourceURL") && json.has("iconUrl") && json.has("giftList")) {
                    Integer ver = json.optInt("giftVersion");
                    AllGiftAboutInfo allGiftInfo = GsonUtil.fromJson(str, AllGiftAboutInfo.class);
                    Util.writeSerializable(allGiftInfo.getGiftListResourceURL(), filePath, basicUrlFileName);
                    Util.writeSerializable(allGiftInfo.getIconUrl(), filePath, iconUrlFileName);
                    ArrayList<Gift> giftList = allGiftInfo.getGiftList();
                    ArrayList<Gift> luxuryGiftList = new ArrayList<Gift>();

                    Log.logHttpReturn("hsw", "start cache gift");
                    long time = System.currentTimeMillis();
                    for (int i = 0; i < giftList.size(); i++) {
                        Gift gift = giftList.get(i);
                        // Evicts the gift from the manager's in-memory cache, then rewrites its
                        // file under its id, e.g. gift 1005 goes to "1005.txt".
                        GiftDataManager.getInstance().removeGiftFromCache(gift.getId());
                        Util.writeSerializable(gift, filePath, gift.getId() + ".txt");
                        // For gifts with luxury level 6, the existing file at getAPNGPath is
                        // deleted and the gift is queued; the whole queue goes to
                        // DownloadAndZipManager after the loop.
                        if (gift.getLuxury() == 6) {
                            File svgFile = new File(gift.getAPNGPath());
                            Util.deleteRecursively(svgFile);
                            luxuryGiftList.add(gift);
                        }
                    }
                    Log.logHttpReturn("hsw", "end cache gift " + (System.currentTimeMillis() - time));
                    if (luxuryGiftList.size() > 0) {
                        DownloadAndZipManager.getInstance().setGifts(luxuryGiftList);
                    }

                    // Written last, so if a gift write throws first, the version file keeps its
                    // earlier value.
                    Util.writeSerializable(ver, filePath, giftVersionFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Marks a parse or write failure; the reload stage still runs afterwards.
            tag = -2;
        }

        try {
            AllGiftListResourceURL setUrl = (AllGiftListResourceURL) Util.readSerializable(
                    filePath, basicUrlFileName);
            // Each field of the stored URL table feeds exactly one setter in this fixed pairing,
            // and RoomGiftCatalogInfoParser builds download URLs from the values set here, so both
            // sides must change together.
            GiftDataManager.getInstance().setCdnUrlPrefix(setUrl.androidIcon_preURL);
            GiftDataManager.getInstance().setGiftImageUrl(setUrl.androidIcon_sufURL);
            GiftDataManager.getInstance().setLockUrl(setUrl.androidSmallIcon_preURL);
            GiftDataManager.getInstance().setIconUrlSuffix(setUrl.androidSmallIcon_sufURL);
            GiftDataManager.getInstance().setBannerUrl(setUrl.androidTransparentIcon_preURL);
            GiftDataManager.getInstance().setPlayUrlPrefix(setUrl.androidTransparentIcon_sufURL);
            GiftDataManager.getInstance().setLuckyIconUrl(setUrl.androidGif_preURL);
            GiftDataManager.getInstance().setGiftPlayUrlBase(setUrl.androidGif_sufURL);
            GiftDataManager.getInstance().setLuckyGiftUrl(setUrl.androidZip_preURL);
            GiftDataManager.getInstance().setUnlockedUrl(setUrl.androidZip_sufURL);
            GiftDataManager.getInstance().setGiftUrlBase(setUrl.androidZip2PreURL);
            GiftDataManager.getInstance().setResourceUrl(setUrl.androidZip2SufURL);
            GiftDataManager.getInstance().setIconPrefix(setUrl.android_apng_preURL);
            GiftDataManager.getInstance().setIconUrlBase(setUrl.android_apng_sufURL);
            GiftDataManager.getInstance().setUnlockUrl(setUrl.webSvg_preURL);
            GiftDataManager.getInstance().setEventUrl(setUrl.webSvg_sufURL);
            GiftDataManager.getInstance().setLiveIconUrl(setUrl.androidMp4PreURL);
            GiftDataManager.getInstance().setGiftListUrl(setUrl.androidMp4SufURL);
            GiftDataManager.getInstance().setIconPath(setUrl.androidSvga2PreURL);
            GiftDataManager.getInstance().setPlayUrlBase(setUrl.androidSvga2SufURL);
            GiftDataManager.getInstance().setProductUrl(setUrl.androidSvga2Mp3PreURL);
            GiftDataManager.getInstance().setLuckyUrl(setUrl.androidSvga2Mp3SufURL);

            // Each stored icon entry maps its icon key to its android value as a category name.
            ArrayList<GiftIconInfo> categoryIcon = (ArrayList<GiftIconInfo>) Util
                    .readSerializable(filePath, iconUrlFileName);
            for (int i = 0; i < categoryIcon.size(); i++) {
                GiftDataManager.getInstance().putCategoryName(
                        categoryIcon.get(i).icon, categoryIcon.get(i).android);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading back, such as a missing file or a wrong type, deletes the
            // whole cache directory, including every gift file and the version file.
            Util.deleteRecursively(new File(filePath));
        }
        // The reload stage never changes the result, so callers only see 0, -1 or -2.
        return tag;
	}
}
