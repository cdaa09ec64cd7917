/*
 * Singleton store for the gift panel's data. It keeps an ordered list of GiftCategory objects,
 * plus the URL fragments and the unlock, level and config lists used to decorate gifts and build
 * their image links. Gifts are resolved by id through getGift: positive ids are looked up in the
 * loaded categories, then in a soft-reference LRU cache, then in a serialized file in the cache
 * directory, while negative ids go to OpenPlatformMagic. Stock gifts are rewritten in the last
 * category whose isRich() is true, and products are edited in a category whose isRank() is true.
 * Methods that change the category list mostly hold the shared lock. Light-state updates that
 * arrive before any stock gift is loaded are parked in pendingCallback and replayed by the next
 * insertGifts.
 */
package com.galmeto.kkcommon.room.gift;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.GiftConfigInfo;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.LRUCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 礼物数据入口
 */
public class GiftDataManager {
    private static final String TAG = "GiftDataManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built manager to another thread.
     */
    private static volatile GiftDataManager instance;
    /**
     * The eight config ints are overwritten by position from a JSON array in parseConfigArray.
     * secondConfig is also compared against category ids, so that findCategoryIndexByGift and
     * findGiftPositionInCategory skip the category with that id.
     */
    public int firstConfig = -1;
    public int secondConfig = 0;
    public int thirdConfig = 11;
    public int fourthConfig = 6;
    public int fifthConfig = 9;
    public int sixthConfig = 10;
    public int seventhConfig = 12;
    public int eighthConfig = 13;
    /**
     * Second lookup tier in findGiftById, holding at most 200 entries. Soft references let the
     * runtime drop Gift objects under memory pressure, after which the lookup falls through to the
     * serialized file.
     */
    private LRUCache<Integer, SoftReference<Gift>> giftCache;
    /**
     * Monitor guarding categories and simpleGiftInfos in most public methods. The getters that
     * only read URL strings do not take it.
     */
    private Object lock = new Object();

    /**
     * Gift placements recorded by addSimpleGiftInfo and replayed into categories by
     * addPendingGiftCategories when the categories hold fewer gifts than this list.
     */
    private ArrayList<SimpleGiftInfo> simpleGiftInfos;
    private SparseArray<String> categoryNames = new SparseArray<>();
    /**
     * Ids whose gifts get unlockIconId as their icon in refreshGiftIcons. The list is replaced as
     * a whole by setUnlockIds.
     */
    private LinkedList<Integer> unlockIds;
    private int unlockIconId;

    /**
     * unlockGifts, levelGifts and configList are read only by refreshGiftIcons, which copies their
     * per-id values onto every gift in every category.
     */
    private ArrayList<UnLockGift> unlockGifts;
    private ArrayList<LevelGift> levelGifts;
    private ArrayList<GiftConfigInfo> configList;

    /**
     * Deferred light-state update set by syncLightGifts when the stock category is still empty.
     * insertGifts runs it after filling that category, and refreshLightGifts clears it on entry,
     * so it runs at most once.
     */
    Callback0 pendingCallback = null;

    /**
     * Kept sorted with Collections.sort after every insertion, so index-based lookups such as
     * getGiftCategory follow GiftCategory's natural order and not insertion order.
     */
    private ArrayList<GiftCategory> categories = new ArrayList<>();

    private String giftListUrl;
    private String iconPath;
    private String giftUrlBase;
    private String iconUrlBase;
    public String giftPlayUrlBase;
    private String productUrl;
    private String bannerUrl;
    private String resourceUrl;
    private String playUrlBase;
    private String liveIconUrl;
    private String iconUrlSuffix;
    private String iconPrefix;
    private String cdnUrlPrefix;
    private String playUrlPrefix;
    private String luckyUrl;
    /**
     * Null means every gift is visible in isGiftVisible. removeCategoryById and resetAllData set
     * it back to null.
     */
    private int[] hiddenGiftIds;
    private String lockUrl;

    private String luckyGiftUrl;
    private String unlockUrl;
    private String unlockedUrl;
    private String eventUrl;
    public String luckyIconUrl;

    private String giftImageUrl;

    /**
     * Private so getInstance is the only way to build one. The cache and every list the mutators
     * dereference are created here, so later null checks on them only matter after a setter stored
     * a null list.
     */
    private GiftDataManager() {
        initGiftCache();
        simpleGiftInfos = new ArrayList<>();
        unlockIds = new LinkedList<>();
        unlockGifts = new ArrayList<>();
        levelGifts = new ArrayList<>();
        configList = new ArrayList<>();
    }

    /**
     * 合并后的礼物从列表移除
     */
    private Vector<Gift> mergeStockGifts(Vector<Gift> tempGifts) {
        // Null or empty input is handed back unchanged. Otherwise the same Vector is edited in
        // place and returned.
        if (tempGifts == null || tempGifts.size() == 0) {
            return tempGifts;
        }
        // Walks from the end and stops at index 1, because an entry can only merge into one before
        // it. Removing index i does not shift any index below i, so the descending loop stays
        // valid. Example: [A1, B, A2] with A1 equal to A2 gives i=2, then A1.merge(A2) and A2 is
        // removed, leaving [A1, B].
        for (int i = tempGifts.size() - 1; i > 0; i--) {
            if (!(tempGifts.get(i) instanceof StockGift)) {
                continue;
            }
            StockGift giftInfo = (StockGift) tempGifts.get(i);
            for (int j = i - 1; j >= 0; j--) {
                if (tempGifts.get(j) instanceof StockGift) {
                    StockGift preGiftInfo = (StockGift) tempGifts.get(j);
                    // Equality is StockGift.equals. The later duplicate is folded into the earlier
                    // one, and only the first equal entry found scanning backwards receives it.
                    if (giftInfo.equals(preGiftInfo)) {
                        preGiftInfo.merge(giftInfo);
                        tempGifts.remove(i);
                        break;
                    }
                }
            }
        }
        return tempGifts;
    }

    /**
     * Removes in place every stock gift whose isActivityGift() equals the flag. Non-stock gifts
     * stay. The loop runs backwards so removals do not skip the element that slides into the freed
     * slot.
     */
    private void removeActivityGifts(Vector<Gift> tempGifts, boolean isActivity) {
        if (tempGifts == null || tempGifts.size() == 0) {
            return;
        }
        for (int i = tempGifts.size() - 1; i >= 0; i--) {
            if (tempGifts.get(i) instanceof StockGift && ((StockGift) tempGifts.get(i)).isActivityGift() == isActivity) {
                tempGifts.remove(i);
            }
        }
    }

    /**
     * Returns null when no tier has the gift, and in that case also asks Util.requestGiftConfig to
     * fetch the config. The id is matched only against plain gifts in categories that are neither
     * rich nor rank, so stock and product entries are never returned from here.
     */
    private Gift findGiftById(int id) {
        try {
            for (int i = 0; i < categories.size(); i++) {
                GiftCategory category = categories.get(i);
                if (category != null && !category.isRich() && !category.isRank()) {
                    for (int j = 0; j < category.getGifts().size(); j++) {
                        Gift gift = category.getGifts().get(j);
                        if (gift != null && !(gift instanceof StockGift) && id == gift.getId()) {
                            return gift;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Second tier: the LRU cache. A cleared SoftReference yields null just like a missing
        // entry.
        Gift gift = null;
        if (giftCache != null) {
            SoftReference<Gift> reference = giftCache.get(id);
            if (reference != null) {
                gift = reference.get();
            }
        }
        if (gift == null) {
            // Third tier: a serialized Gift stored as "<id>.txt" in the cache directory. A hit is
            // put back into the LRU cache, which is recreated first if it is null, so the next
            // lookup stops at the second tier.
            gift = (Gift) Util.readSerializable(Global.getCacheDir(), id + ".txt");
            if (gift != null) {
                if (giftCache == null) {
                    initGiftCache();
                }
                giftCache.put(gift.getId(), new SoftReference<>(gift));
            }
        }
        if (gift == null) {
            Util.requestGiftConfig();
        }
        return gift;
    }

    /**
     * Capacity 200 entries. clearGiftCaches empties it without replacing it.
     */
    private void initGiftCache() {
        giftCache = new LRUCache<>(200);
    }

    /**
     * Sets the light flag on each gift equal to any gift in lightGifts. Gifts not matched keep
     * their current flag, since nothing here clears it.
     */
    private void markLightGifts(Vector<Gift> gifts, Vector<Gift> lightGifts) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        if (lightGifts == null || lightGifts.size() == 0) {
            return;
        }
        for (Gift gift : gifts) {
            if (gift == null) {
                continue;
            }
            for (Gift lightGift : lightGifts) {
                if (lightGift != null && gift.equals(lightGift)) {
                    gift.setLight(true);
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls lock-free, and the second
     * check inside the class lock stops two threads that raced past the first check from each
     * building an instance.
     */
    public static GiftDataManager getInstance() {
        if (instance == null) {
            synchronized (GiftDataManager.class) {
                if (instance == null) {
                    instance = new GiftDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 过滤亮起来的礼物
     */
    private Vector<Gift> filterLightGifts(Vector<Gift> tempGifts) {
        // The returned Vector holds the same Gift objects, not copies. Null entries are skipped.
        // Null or empty input gives an empty Vector rather than null.
        Vector<Gift> lightGifts = new Vector<>();
        if (tempGifts == null || tempGifts.size() == 0) {
            return lightGifts;
        }

        for (int i = 0; i < tempGifts.size(); i++) {
            Gift gift = tempGifts.get(i);
            if (gift == null) {
                continue;
            }
            if (gift.isLight()) {
                lightGifts.add(gift);
            }
        }
        return lightGifts;
    }

    /**
     * Total number of gifts across all categories, with null categories or null gift lists
     * counting as zero. addPendingGiftCategories compares it with the pending list size to decide
     * whether the pending placements still need loading.
     */
    private int countCategoryGifts() {
        if (categories == null) {
            return 0;
        }

        int count = 0;
        for (GiftCategory category : categories) {
            if (category == null) {
                continue;
            }
            if (category.gifts != null) {
                count += category.gifts.size();
            }
        }
        return count;
    }

    /**
     * Callback target for loadGiftIntoCategory. Category type and banner are set on the object
     * clone() returns, not on the instance getGift returned. Any exception, including one from
     * clone, is printed and the gift is not added.
     */
    private void buildAndAddGift(int categoryType, GiftBannerInfo bannerInfo, int categoryId, String categoryName, int sortOrder, Gift gift) {
        try {
            gift = (Gift) gift.clone();
            gift.setCategoryType(categoryType);
            gift.setGiftBannerInfo(bannerInfo);
            addGiftToCategory(categoryId, categoryName, sortOrder, categoryType, bannerInfo, gift);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A probe category carrying only the id is used for contains, which depends on
     * GiftCategory.equals. When no match exists, the probe is filled in, given this gift and
     * added, and the list is re-sorted. When a match exists, the gift is appended to every
     * category whose id equals categoryId, and the name, order and banner passed here are ignored.
     */
    private void addGiftToCategory(int categoryId, String categoryName, int sortOrder, int categoryType, GiftBannerInfo bannerInfo, Gift giftInfo) {
        GiftCategory category = new GiftCategory();
        category.setId(categoryId);
        if (!categories.contains(category)) {
            category.setCategoryName(categoryName);
            category.setVisibility(sortOrder);
            category.setCategoryType(categoryType);
            category.addGift(giftInfo);
            category.setBannerInfo(bannerInfo);
            categories.add(category);
            Collections.sort(categories);
        } else {
            for (GiftCategory category1 : categories) {
                if (category1.getId() == categoryId) {
                    category1.addGift(giftInfo);
                }
            }
        }
    }

    /**
     * Body of the callback that syncLightGifts parks. It copies isLight from each entry of list
     * onto equal gifts in rich categories. Each touched category then gets a cloned Vector, so
     * holders of the old Vector do not see the new list instance.
     */
    private void refreshLightGifts(ArrayList list) {
        // Cleared first so the parked update cannot be replayed by a later insertGifts.
        pendingCallback = null;
        for (int i = categories.size() - 1; i >= 0; i--) {
            GiftCategory category = categories.get(i);
            if (!category.isRich()) {
                continue;
            }
            Vector<Gift> gifts = category.getGifts();
            if (gifts == null || gifts.size() == 0) {
                return;
            }
            for (int j = 0; j < gifts.size(); j++) {
                for (int k = 0; k < list.size(); k++) {
                    if (list.get(k) == null || gifts.get(j) == null) {
                        continue;
                    }
                    if (((Gift) list.get(k)).equals(gifts.get(j))) {
                        gifts.get(j).setLight(((Gift) list.get(k)).isLight());
                    }
                }
            }
            category.replaceGifts((Vector<Gift>) gifts.clone());
        }
    }

    /**
     * This setter, like the other guarded URL setters, keeps an already non-empty value when the
     * new one is empty or the literal string "null". Example: after "a" is stored, passing "null"
     * leaves "a", while passing "b" stores "b". While the field is still empty, anything, even
     * null, is stored.
     */
    public void setIconUrlBase(String iconUrlBase) {
        if (!TextUtils.isEmpty(this.iconUrlBase) && (TextUtils.isEmpty(iconUrlBase) || "null".equals(iconUrlBase))) {
            return;
        }
        this.iconUrlBase = iconUrlBase;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    /**
     * Hands out the shared list itself, not a copy. The lock only covers fetching the reference,
     * so callers iterating it later see concurrent changes made by the mutators.
     */
    public Collection<GiftCategory> getCategories() {
        synchronized (lock) {
            return categories;
        }
    }

    /**
     * Replays the recorded placements only when countCategoryGifts is lower than the number of
     * pending entries. Example: 3 pending entries and 1 loaded gift trigger loading, while 3 and 3
     * skip it. The product category (id 256, type 3) is added only on that loading path.
     */
    public void addPendingGiftCategories() {
        synchronized (lock) {
            if (simpleGiftInfos != null && simpleGiftInfos.size() > 0) {
                GiftCategory categoryProduct = new GiftCategory();
                categoryProduct.setId(256);
                categoryProduct.setCategoryName(CommonSetting.getInstance().getContext().getString(R.string.gift_category_product));
                categoryProduct.setCategoryType(3);
                GiftCategory categoryPackage = new GiftCategory();
                categoryPackage.setId(257);
                categoryPackage.setCategoryName(CommonSetting.getInstance().getContext().getString(R.string.gift_category_package));
                categoryPackage.setCategoryType(4);
                if (countCategoryGifts() < simpleGiftInfos.size()) {
                    for (SimpleGiftInfo pend : simpleGiftInfos) {
                        if (pend == null) {
                            continue;
                        }
                        // Each placement resolves its gift through getGift. Ids that resolve to
                        // nothing add no gift, so the count can stay below the pending size and a
                        // later call will try again.
                        loadGiftIntoCategory(pend.categoryId, pend.categoryName, pend.giftId, pend.bannerInfo, pend.sortOrder, pend.categoryType);
                    }
                    addCategory(categoryProduct);
                }
            }
        }
    }

    /**
     * For negative ids, a found gift supplies its own giftIcon, and otherwise a fixed png_80 URL
     * ending in the id's absolute value plus ".png" is used. For other ids, a found gift goes
     * through getGiftUrl, which adds "?v=" and the version, while a missing one yields
     * cdnUrlPrefix + id + giftImageUrl with no version.
     */
    public String getGiftIconUrl(int giftId) {
        Gift gift = getGift(giftId);
        if (giftId < 0) {
            if (gift != null) {
                return gift.giftIcon;
            }
            return "https://res.example/icon/web/gift/png_80/" + Math.abs(giftId) + ".png";
        } else {
            if (gift != null) {
                return getGiftUrl(gift);
            }
            return cdnUrlPrefix + giftId + giftImageUrl;
        }
    }

    public String getPlayUrlBase() {
        return playUrlBase;
    }

    /**
     * Index of the last category whose isRich() is true. With none, it falls back to the last
     * index, which is -1 for an empty list. Reads categories without taking the lock.
     */
    public int findLastUnlockedCategoryIndex() {

        for (int i = categories.size() - 1; i >= 0; i--) {
            GiftCategory category = categories.get(i);
            if (category.isRich()) {
                return i;
            }
        }
        return categories.size() - 1;
    }

    public String getCategoryName(int category) {
        return categoryNames.get(category);
    }

    /**
     * Duplicates are detected with GiftCategory.equals, so adding an equal category twice keeps
     * the first one. A new category triggers a re-sort, so its final index depends on the natural
     * order.
     */
    public void addCategory(GiftCategory category) {
        synchronized (lock) {
            if (!categories.contains(category)) {
                categories.add(category);
                Collections.sort(categories);
            }
        }
    }

    /**
     * Replaces the list reference instead of copying it. Icons only change on the next
     * refreshGiftIcons with type 0 or 1.
     */
    public void setUnlockIds(LinkedList<Integer> unlockIds, int unlockId) {
        this.unlockIds = unlockIds;
        this.unlockIconId = unlockId;
    }

    public void setIconPrefix(String iconPrefix) {
        if (!TextUtils.isEmpty(this.iconPrefix) && (TextUtils.isEmpty(iconPrefix) || "null".equals(iconPrefix))) {
            return;
        }
        this.iconPrefix = iconPrefix;
    }

    public void setUnlockGiftList(ArrayList<UnLockGift> unlockList) {
        Log.logDoTaskMsgIn(TAG, "setUnlockGiftList unlockList = " + unlockList);
        this.unlockGifts = unlockList;
    }

    public void setGiftUrlBase(String giftBaseUrl) {
        if (!TextUtils.isEmpty(giftUrlBase) && (TextUtils.isEmpty(giftBaseUrl) || "null".equals(giftBaseUrl))) {
            return;
        }
        this.giftUrlBase = giftBaseUrl;
    }

    /**
     * Acts only on the first category whose isRank() is true. When GiftSendManager's current item
     * is a product variant, both the saved and the current selection are cleared before the
     * products go, so no selection is left pointing at a removed product.
     */
    public void refreshSelectedGiftItem() {
        synchronized (lock) {
            for (GiftCategory category : categories) {
                if (category.isRank()) {
                    GiftItem item = GiftSendManager.getInstance().getCurrentItem();
                    if (item != null && item.isProductVariant()) {
                        GiftSendManager.getInstance().clearSavedItem();
                        GiftSendManager.getInstance().clearCurrentItem();
                    }
                    category.clearProducts();
                    break;
                }
            }
        }
    }

    public void setPlayUrlPrefix(String playUrlPrefix) {
        if (!TextUtils.isEmpty(this.playUrlPrefix) && (TextUtils.isEmpty(playUrlPrefix) || "null".equals(playUrlPrefix))) {
            return;
        }
        this.playUrlPrefix = playUrlPrefix;
    }

    public void putCategoryName(int category, String name) {
        categoryNames.put(category, name);
    }

    /**
     * Scans from the end, so when several categories report isRank(), the last one in sorted order
     * is returned. Returns null when none does.
     */
    public GiftCategory getSelectedCategory() {
        synchronized (lock) {
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.isRank()) {
                    return category;
                }
            }
            return null;
        }
    }

    public void setLuckyGiftUrl(String luckyGiftUrl) {
        if (!TextUtils.isEmpty(this.luckyGiftUrl) && (TextUtils.isEmpty(luckyGiftUrl) || "null".equals(luckyGiftUrl))) {
            return;
        }
        this.luckyGiftUrl = luckyGiftUrl;
    }

    public String getGiftUrlBase() {
        return giftUrlBase;
    }

    public void clearHiddenGiftIds() {
        hiddenGiftIds = null;
    }

    /**
     * Resolves the gift through getGift, so a negative id goes through OpenPlatformMagic. Returns
     * null when no gift is found.
     */
    public String getPlayUrl(int giftId) {
        Gift gift = getGift(giftId);
        if (gift != null) {
            return gift.getPlayUrl();
        }
        return null;
    }

    /**
     * Out-of-range indexes, including negatives and any index on an empty list, return null
     * instead of throwing.
     */
    public final GiftCategory getGiftCategory(int index) {
        synchronized (lock) {
            Log.logDoTaskMsgIn(TAG, "getGiftCategory-" + index);
            if (index < 0 || index >= categories.size()) {
                return null;
            }
            return categories.get(index);
        }
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLuckyGiftUrl() {
        return luckyGiftUrl;
    }

    public void setConfigList(ArrayList<GiftConfigInfo> configList) {
        this.configList = configList;
    }

    /**
     * Clears the category list and the in-memory LRU cache under the lock. The serialized files
     * read by findGiftById are not touched, so later lookups can still load gifts from disk.
     */
    public void clearGiftCaches() {
        synchronized (lock) {
            KKNullCheck.ifNotEmpty(categories, list -> list.clear());
            KKNullCheck.ifNotEmpty(giftCache, cache -> cache.clear());
        }
    }

    /**
     * First syncs GiftSendManager's selection when it is a stock gift with this id, then updates
     * the stock counts in the last rich category only.
     */
    public void updateStockCount(int giftId, long giftCount, int unvalidCount, String categoryType) {
        Log.logVerbose(TAG, "refreshStockGiftCount:" + giftId + ","
                + giftCount + "," + categoryType);
        synchronized (lock) {
            if (GiftSendManager.getInstance().selectedItem != null && GiftSendManager.getInstance().selectedItem.isStockGift() && GiftSendManager.getInstance().selectedItem.hasGift()) {
                if (GiftSendManager.getInstance().selectedItem.gift.getId() == giftId) {
                    // The selection survives while valid plus invalid counts stay above zero.
                    // Example: giftCount 0 and unvalidCount 2 keep it with the counts updated,
                    // while 0 and 0 clear both the saved and the current item.
                    if (giftCount + unvalidCount <= 0) {
                        GiftSendManager.getInstance().clearSavedItem();
                        GiftSendManager.getInstance().clearCurrentItem();
                    } else {
                        ((StockGift) GiftSendManager.getInstance().selectedItem.gift).setGiftCount(giftCount);
                        ((StockGift) GiftSendManager.getInstance().selectedItem.gift).setUnvalidCount(unvalidCount);
                    }
                }
            }
            // Walks backwards and breaks at the first rich category, so only the last rich one in
            // sorted order receives updateStock.
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.isRich()) {
                    category.updateStock(giftId, giftCount, unvalidCount, categoryType);
                    break;
                }
            }
        }
    }

    /**
     * Empties only the last rich category. Other categories and the LRU cache keep their gifts.
     */
    public void clearSelectedCategoryStock() {
        synchronized (lock) {
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.isRich()) {
                    category.clearGifts();
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 when the cache is null or the gift cannot be found. A gift whose real price is 0
     * also gives 0, so the two cases look the same to callers.
     */
    public long getGiftPrice(int giftId) {
        if (giftCache != null) {
            Gift gift = getGift(giftId);
            if (gift != null) {
                return gift.getPrice();
            }
        }
        return 0L;
    }

    /**
     * Merges incoming stock gifts into the last rich category. removeOrInsert picks prepending
     * (true) or appending (false). With isActivity set, the same flag also chooses which existing
     * stock gifts are dropped first.
     */
    public void insertGifts(Vector<Gift> tempGifts, boolean removeOrInsert, boolean isActivity) {
        synchronized (lock) {
            if (tempGifts == null || tempGifts.size() == 0) {
                return;
            }
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (!category.isRich()) {
                    continue;
                }
                Vector<Gift> gifts = category.getGifts();
                if (gifts == null || gifts.size() == 0) {
                    // An empty category simply takes the incoming Vector itself. No merging or
                    // light restoration is needed because there is nothing to merge with.
                    category.replaceGifts(tempGifts);
                } else {
                    // Light gifts are captured before the list changes. The incoming instances can
                    // then be relit by markLightGifts after merging.
                    Vector<Gift> lightGifts = filterLightGifts(gifts);
                    if (isActivity) {
                        // With removeOrInsert true, existing activity stock gifts are removed and
                        // the new ones are prepended. With false, existing non-activity stock
                        // gifts are removed and the new ones are appended. Example: removeOrInsert
                        // true and isActivity true on [act1, plain2] leaves [plain2], which
                        // becomes [new..., plain2].
                        removeActivityGifts(gifts, removeOrInsert);
                    }
                    if (removeOrInsert) {
                        gifts.addAll(0, tempGifts);
                    } else {
                        gifts.addAll(tempGifts);
                    }
                    // Folds duplicates into their earliest occurrence. When prepending, that is
                    // the incoming instance; when appending, it is the existing one.
                    mergeStockGifts(gifts);
                    markLightGifts(gifts, lightGifts);
                    // The category receives a clone, so the Vector just edited is no longer the
                    // one the category holds.
                    category.replaceGifts((Vector<Gift>) gifts.clone());
                }
                // Replays a light-state update that syncLightGifts parked while this category was
                // empty. refreshLightGifts clears the field, so the update runs once.
                if (pendingCallback != null) {
                    pendingCallback.invoke();
                }
                break;
            }
            // 刷新已选礼物的实例
            if (GiftSendManager.getInstance().selectedItem != null && GiftSendManager.getInstance().selectedItem.isStockGift()) {
                for (int j = 0; j < tempGifts.size(); j++) {
                    Gift stockGift = tempGifts.get(j);
                    // Points the stock selection at the incoming instance with the same id. Later
                    // count updates in updateStockCount then reach the object that now lives in
                    // the category.
                    if (stockGift.id == GiftSendManager.getInstance().selectedItem.gift.id) {
                        GiftSendManager.getInstance().selectedItem.gift = stockGift;
                        break;
                    }
                }
            }
        }
    }

    public void setGiftListUrl(String giftListUrl) {
        this.giftListUrl = giftListUrl;
    }

    public void clearLevelGifts() {
        if (levelGifts != null) {
            levelGifts.clear();
        }
    }

    public String getLiveIconUrl() {
        return liveIconUrl;
    }

    public void setIconUrlSuffix(String url) {
        if (!TextUtils.isEmpty(iconUrlSuffix) && (TextUtils.isEmpty(url) || "null".equals(url))) {
            return;
        }
        this.iconUrlSuffix = url;
    }

    public void setLuckyIconUrl(String url) {
        if (!TextUtils.isEmpty(luckyIconUrl) && (TextUtils.isEmpty(url) || "null".equals(url))) {
            return;
        }
        luckyIconUrl = url;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    /**
     * type picks which decorations are reapplied to every gift in every category: 0 applies all, 1
     * unlock icons, 2 unlock messages and forbidden rank, 3 rich level, and 4 config type bits.
     * The source list empty leaves gifts untouched for types 1 to 3, while type 4 first resets the
     * config type to 0.
     */
    public void refreshGiftIcons(int type) {

        Log.logDoTaskMsgIn(TAG, "setGiftIconOrUnlock  type =sss " + type);

        synchronized (lock) {
            if (categories == null || categories.size() == 0) {
                return;
            }

            for (GiftCategory giftCategory : categories) {
                Vector<Gift> gifts = giftCategory.getGifts();
                for (Gift gift : gifts) {
                    // A listed id gets unlockIconId as its icon. A gift not listed loses its icon
                    // only if the icon is the unlock icon, so other icons survive. Example: with
                    // unlockIconId 7, an unlisted gift with icon 7 drops to 0, while one with icon
                    // 3 keeps 3.
                    if (type == 0 || type == 1) {
                        if (unlockIds != null && unlockIds.size() > 0) {
                            if (unlockIds.contains(gift.getId())) {
                                gift.setIcon(unlockIconId);
                            } else {
                                if (gift.getIcon() == unlockIconId) {
                                    // reset the icon
                                    gift.setIcon(0);
                                }
                            }
                        }
                    }

                    if (type == 0 || type == 2) {
                        // The first UnLockGift with the same id supplies the message and the
                        // forbidden rank. Gifts with no entry get a null message and -1, so stale
                        // unlock data from an earlier list is cleared.
                        if (unlockGifts != null && unlockGifts.size() > 0) {
                            boolean isUnlock = false;
                            for (UnLockGift unLockGift : unlockGifts) {
                                if (gift.getId() == unLockGift.getId()) {
                                    gift.setMessage(unLockGift.getName());
                                    gift.setIsForbidden(unLockGift.getRank());
                                    isUnlock = true;
                                    break;
                                }
                            }
                            if (!isUnlock) {
                                gift.setMessage(null);
                                gift.setIsForbidden(-1);
                            }
                        }
                    }

                    if (type == 0 || type == 3) {
                        // 等级礼物
                        if (levelGifts != null && levelGifts.size() > 0) {
                            // Same pattern for rich level: the first matching LevelGift sets it,
                            // and -1 marks gifts absent from the list.
                            boolean isLockLevelGift = false;
                            for (LevelGift gift2 : levelGifts) {
                                if (gift.getId() == gift2.giftId) {
                                    gift.setRichLevel(gift2.richLevel);
                                    isLockLevelGift = true;
                                    break;
                                }
                            }
                            if (!isLockLevelGift) {
                                gift.setRichLevel(-1);
                            }
                        }
                    }
                    if (type == 0 || type == 4) {
                        // Reset before rebuilding, so bits from an earlier configList never
                        // linger.
                        gift.setGiftConfigType(0);
                        if (configList != null && configList.size() > 0) {
                            for (GiftConfigInfo config : configList) {
                                if (config == null) {
                                    continue;
                                }
                                // Two passes build the value. The first matching config of extend
                                // type 4 contributes 4 shifted left by 8 (1024), since the shift
                                // binds tighter than the OR. The first matching config of any
                                // other type then ORs its type into the low bits. Example: a gift
                                // listed under type 4 and type 2 ends with 1024 | 2 = 1026.
                                if (config.giftIdList != null && config.giftIdList.size() > 0 && config.confGiftExtendType == 4) {
                                    if (config.giftIdList.contains(gift.getId())) {
                                        gift.setGiftConfigType(gift.getGiftConfigType() | config.confGiftExtendType << 8);
                                        break;
                                    }
                                }
                            }
                            for (GiftConfigInfo config : configList) {
                                if (config != null && config.confGiftExtendType != 4) {
                                    if (config.giftIdList != null && config.giftIdList.size() > 0) {
                                        if (config.giftIdList.contains(gift.getId())) {
                                            gift.setGiftConfigType(gift.getGiftConfigType() | config.confGiftExtendType);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        Log.logDoTaskMsgIn(TAG, "setGiftIconOrUnlock  type =eee " + type);
    }

    /**
     * 获取礼物动效
     */
    public String getGiftPlayUrl(Gift gift) {
        // Delegates with liveType 0.
        return getPlayUrl(gift, 0);
    }

    public void setLiveIconUrl(String liveIconUrl) {
        this.liveIconUrl = liveIconUrl;
    }

    /**
     * Copies isLight from the given gifts onto equal gifts in the last rich category only. Null or
     * empty input does nothing.
     */
    public void syncLightGifts(ArrayList<Gift> lightGifts) {
        synchronized (lock) {
            if (lightGifts == null || lightGifts.size() == 0) {
                return;
            }
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (!category.isRich()) {
                    continue;
                }
                Vector<Gift> gifts = category.getGifts();
                if (gifts == null || gifts.size() == 0) {
                    // With no stock gifts loaded yet, a snapshot of the list is parked in
                    // pendingCallback for insertGifts to apply later. The clone keeps later edits
                    // to the caller's list out of the deferred update, and it replaces any update
                    // parked earlier.
                    final ArrayList copy = (ArrayList) lightGifts.clone();
                    pendingCallback = () -> refreshLightGifts(copy);
                } else {
                    for (int j = 0; j < gifts.size(); j++) {
                        for (int k = 0; k < lightGifts.size(); k++) {
                            if (lightGifts.get(k) == null || gifts.get(j) == null) {
                                continue;
                            }
                            if (lightGifts.get(k).equals(gifts.get(j))) {
                                gifts.get(j).setLight(lightGifts.get(k).isLight());
                            }
                        }
                    }
                    // Only entries equal to a given gift change. Others keep their light flag, and
                    // the category then receives a cloned Vector.
                    category.replaceGifts((Vector<Gift>) gifts.clone());
                }
                // Returns after the first rich category from the end, whichever branch ran.
                return;
            }
        }
    }

    /**
     * Clears products in the first isRank() category. Unlike refreshSelectedGiftItem, it leaves
     * GiftSendManager's selection alone.
     */
    public void refreshSelectedCategory() {
        synchronized (lock) {
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.isRank()) {
                    category.clearProducts();
                    break;
                }
            }
        }
    }

    public void setEventUrl(String oldUrl) {
        if (!TextUtils.isEmpty(eventUrl) && (TextUtils.isEmpty(oldUrl) || "null".equals(oldUrl))) {
            return;
        }
        this.eventUrl = oldUrl;
    }

    public void setUnlockedUrl(String newUrl) {
        if (!TextUtils.isEmpty(unlockedUrl) && (TextUtils.isEmpty(newUrl) || "null".equals(newUrl))) {
            return;
        }
        this.unlockedUrl = newUrl;
    }

    public void setLevelGifts(ArrayList<LevelGift> levelGifts) {
        this.levelGifts = levelGifts;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    /**
     * Null gift gives null. Otherwise the gift builds its own play URL for the given liveType.
     */
    public String getPlayUrl(final Gift gift, int liveType) {
        if (gift != null) {
            return gift.getPlayUrl(liveType);
        }
        return null;
    }

    /**
     * Looks only at the last rich category. A missing category, an empty list or any exception
     * during the scan all yield false.
     */
    public boolean hasLightGift() {
        try {
            GiftCategory category = getCurrentCategory();
            if (category == null) {
                return false;
            }
            Vector<Gift> tempGifts = category.getGifts();
            if (tempGifts == null || tempGifts.size() == 0) {
                return false;
            }
            for (Gift gift : tempGifts) {
                if (gift == null) {
                    continue;
                }
                if (gift.isLight()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void setResourceUrl(String resourceUrl) {
        if (!TextUtils.isEmpty(this.resourceUrl) && (TextUtils.isEmpty(resourceUrl) || "null".equals(resourceUrl))) {
            return;
        }
        this.resourceUrl = resourceUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        if (!TextUtils.isEmpty(this.bannerUrl) && (TextUtils.isEmpty(bannerUrl) || "null".equals(bannerUrl))) {
            return;
        }
        this.bannerUrl = bannerUrl;
    }

    /**
     * Each array position overwrites one config field: index 0 goes to firstConfig, up to index 7
     * for eighthConfig. Entries past the eighth are ignored, and a shorter array leaves the
     * remaining fields as they were. Example: "[5,3]" sets firstConfig 5 and secondConfig 3. A
     * non-int entry throws JSONException, which is printed after the earlier positions were
     * already assigned.
     */
    public void parseConfigArray(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONArray categoryArray = new JSONArray(result);
            if (categoryArray.length() > 0) {
                for (int i = 0; i < categoryArray.length(); i++) {
                    int category = categoryArray.getInt(i);
                    switch (i) {
                        case 0:
                            firstConfig = category;
                            break;
                        case 1:
                            secondConfig = category;
                            break;
                        case 2:
                            thirdConfig = category;
                            break;
                        case 3:
                            fourthConfig = category;
                            break;
                        case 4:
                            fifthConfig = category;
                            break;
                        case 5:
                            sixthConfig = category;
                            break;
                        case 6:
                            seventhConfig = category;
                            break;
                        case 7:
                            eighthConfig = category;
                            break;
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public void setLockUrl(String url) {
        if (!TextUtils.isEmpty(lockUrl) && (TextUtils.isEmpty(url) || "null".equals(url))) {
            return;
        }
        this.lockUrl = url;
    }

    /**
     * Same negative-id handling as getGiftIconUrl. Positive ids are built from lockUrl and
     * iconUrlSuffix rather than the CDN fields, and "?v=" plus the version is added only when the
     * gift is found.
     */
    public String getGiftUrlWithVersion(int giftId) {
        Gift gift = getGift(giftId);
        if (giftId < 0) {
            if (gift != null) {
                return gift.giftIcon;
            }
            return "https://res.example/icon/web/gift/png_80/" + Math.abs(giftId) + ".png";
        } else {
            if (gift != null) {
                return lockUrl + giftId + iconUrlSuffix + "?v=" + gift.getVersion();
            }
            return lockUrl + giftId + iconUrlSuffix;
        }
    }

    /**
     * Returns 0 when the cache is null or the gift is not found, so a real luxury of 0 looks the
     * same as a missing gift.
     */
    public int getGiftLuxury(int giftId) {
        int luxury = 0;

        if (giftCache != null) {
            Gift gift = getGift(giftId);
            if (gift != null) {
                return gift.getLuxury();
            }
        }

        return luxury;
    }

    public void setPlayUrlBase(String playUrlBase) {
        this.playUrlBase = playUrlBase;
    }

    /**
     * Matches on category type, not id. Every matching category is reset and removed, and pending
     * placements of that type are dropped so addPendingGiftCategories cannot bring them back. Both
     * loops run backwards so removals do not skip elements.
     */
    public void removeCategoryById(int categoryType) {
        synchronized (lock) {
            if (categories != null) {
                for (int i = categories.size() - 1; i >= 0; i--) {
                    GiftCategory category = categories.get(i);
                    if (category != null && category.getCategoryType() == categoryType) {
                        category.reset();
                        categories.remove(i);
                    }
                }
            }
            if (simpleGiftInfos != null) {
                for (int i = simpleGiftInfos.size() - 1; i >= 0; i--) {
                    SimpleGiftInfo simpleGiftInfo = simpleGiftInfos.get(i);
                    if (simpleGiftInfo != null && simpleGiftInfo.categoryType == categoryType) {
                        simpleGiftInfos.remove(i);
                    }
                }
            }
            // Hidden ids are cleared as well, so every gift counts as visible again until
            // setHiddenGiftIds runs.
            hiddenGiftIds = null;
        }
    }

    /**
     * Stores the array itself. isGiftVisible scans it linearly, so duplicates are harmless.
     */
    public void setHiddenGiftIds(int[] hiddenGiftIds) {
        this.hiddenGiftIds = hiddenGiftIds;
    }

    /**
     * Subtracts the sent count from the matching product in the first isRank() category. A null
     * product, or an empty or null product list, changes nothing.
     */
    public void reduceProductStock(ProductInfo productInfo) {
        synchronized (lock) {
            if (productInfo == null) {
                return;
            }
            for (GiftCategory category : categories) {
                if (category.isRank()) {

                    ArrayList<ProductInfo> productInfos = category.getProducts();
                    if (productInfos == null || productInfos.size() <= 0) {
                        return;
                    }
                    for (ProductInfo info : productInfos) {
                        if (productInfo.equals(info)) {
                            // Example: stockNum 2 and productCount 3 give -1, which is at or below
                            // zero, so the product is removed.
                            info.stockNum -= productInfo.productCount;
                            if (info.stockNum <= 0) {
                                GiftItem item = GiftSendManager.getInstance().getCurrentItem();
                                if (item != null
                                        && item.isProductVariant()) {
                                    if (item.productInfo != null && item.productInfo.equals(info)) {
                                        GiftSendManager.getInstance().clearSavedItem();
                                        GiftSendManager.getInstance().clearCurrentItem();
                                    }
                                }
                                // Removed while inside the for-each loop. The break right after it
                                // stops iteration before the list iterator is touched again, which
                                // would otherwise throw ConcurrentModificationException.
                                productInfos.remove(info);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Drops only the in-memory entry. The serialized "<id>.txt" file stays, so findGiftById can
     * still reload the gift from disk.
     */
    public void removeGiftFromCache(int giftId) {
        KKNullCheck.ifNotEmpty(giftCache, cache -> cache.remove(giftId));
    }

    /**
     * Returns the index of the first category holding a gift with this id. Null categories, the
     * category whose id equals secondConfig, and rich categories are skipped.
     */
    public int findCategoryIndexByGift(long giftId) {
        synchronized (lock) {
            if (categories == null) {
                return 0;
            }
            int pos = 0;
            for (int i = 0; i < categories.size(); i++) {
                // 未找到时返回最后检查的分类下标
                pos = i;
                GiftCategory category = categories.get(i);
                // pos is updated before the skip check. When nothing matches, the result is the
                // last index examined (size - 1), and 0 for an empty list.
                if (category == null || category.getId() == getInstance().secondConfig || category.isRich()) {
                    continue;
                }
                Vector<Gift> gifts = category.getGifts();
                if (gifts != null && gifts.size() != 0) {
                    for (Gift gift : gifts) {
                        if (gift.getId() == giftId) {
                            return i;
                        }
                    }
                }
            }
            return pos;
        }
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Negative ids are resolved by OpenPlatformMagic, whose return value is passed through. Other
     * ids are truncated to int and resolved by findGiftById. Only the first callback in the
     * varargs array is invoked, and only with a non-null gift, so callers passing a callback get
     * nothing when the gift is missing.
     */
    public Gift getGift(long giftId, Callback1<Gift>... callback) {
        Gift gift;
        Callback2<Callback1<Gift>[], Gift> invoke = (cbArr, giftInfo) -> {
            if (giftInfo != null && cbArr != null && cbArr.length > 0) {
                cbArr[0].invoke(giftInfo);
            }
        };
        if (giftId < 0) {
            // The callback runs whenever OpenPlatformMagic delivers a gift, which is how
            // loadGiftIntoCategory gets negative-id gifts into categories.
            return OpenPlatformMagic.getGift(giftId, it -> invoke.accept(callback, it));
        } else {
            // For positive ids the callback runs synchronously, before getGift returns.
            // loadGiftIntoCategory relies on this so the gift is added while it still holds the
            // lock.
            gift = findGiftById((int) giftId);
            invoke.accept(callback, gift);
        }
        return gift;
    }

    /**
     * Index of the last isRank() category, or the last index (-1 when empty) if none. Reads
     * categories without the lock.
     */
    public int getSelectedCategoryIndex() {
        for (int i = categories.size() - 1; i >= 0; i--) {
            GiftCategory category = categories.get(i);
            if (category.isRank()) {
                return i;
            }
        }
        return categories.size() - 1;
    }

    /**
     * Runs resetAllData under the lock, which resetAllData does not take itself.
     */
    public void release() {
        Log.logVerbose(TAG, ">>>>>>>release");
        synchronized (lock) {
            resetAllData();
        }
    }

    public void setGiftPlayUrlBase(String giftPlayUrlBase) {
        if (!TextUtils.isEmpty(this.giftPlayUrlBase) && (TextUtils.isEmpty(giftPlayUrlBase) || "null".equals(giftPlayUrlBase))) {
            return;
        }
        this.giftPlayUrlBase = giftPlayUrlBase;
    }

    public void clearUnlockGifts() {
        Log.logDoTaskMsgIn(TAG, "clearUnlockGiftList");
        if (unlockGifts != null) {
            unlockGifts.clear();
        }
    }

    /**
     * Puts the product list and sort index on the first isRank() category and leaves the others
     * untouched.
     */
    public void updateProductList(ArrayList<ProductInfo> products, int sortOrder) {
        synchronized (lock) {
            for (GiftCategory category : categories) {
                if (category.isRank()) {
                    category.setProducts(products);
                    category.setSortIndex(sortOrder);
                    break;
                }
            }
        }
    }

    /**
     * Adds only the product category, id 256 with type 3, using the localized product name.
     * addCategory's equality check stops repeated calls from duplicating it.
     */
    public void addDefaultCategories() {
        GiftCategory categoryProduct = new GiftCategory();
        categoryProduct.setId(256);
        categoryProduct.setCategoryName(CommonSetting.getInstance().getContext().getString(R.string.gift_category_product));
        categoryProduct.setCategoryType(3);
        addCategory(categoryProduct);

        GiftCategory categoryPackage = new GiftCategory();
        categoryPackage.setId(257);
        categoryPackage.setCategoryName(CommonSetting.getInstance().getContext().getString(R.string.gift_category_package));
        categoryPackage.setCategoryType(4);
    }

    /**
     * Resolves the gift and, through getGift's callback, clones it into the category given by
     * categoryId. If the gift cannot be resolved, no category is created or changed.
     */
    public void loadGiftIntoCategory(int categoryId, String categoryName, int giftId, GiftBannerInfo bannerInfo, int sortOrder, int categoryType) {
        synchronized (lock) {
            getGift(giftId, it -> buildAndAddGift(categoryType, bannerInfo, categoryId, categoryName, sortOrder, it));
        }
    }

    public String getIconPrefix() {
        return iconPrefix;
    }

    /**
     * Returns the gift's position inside the first eligible category that holds it, using the same
     * skip rules as findCategoryIndexByGift. Null gifts are skipped without being counted out.
     */
    public int findGiftPositionInCategory(long giftId) {
        synchronized (lock) {
            if (categories == null) {
                return 0;
            }
            for (GiftCategory category : categories) {
                if (category == null || category.getId() == getInstance().secondConfig || category.isRich()) {
                    continue;
                }
                Vector<Gift> gifts = category.getGifts();
                if (gifts != null && gifts.size() != 0) {
                    for (int k = 0; k < gifts.size(); k++) {
                        Gift gift = gifts.get(k);
                        if (gift == null) {
                            continue;
                        }
                        if (gift.getId() == giftId) {
                            return k;
                        }
                    }
                }
            }
            // A missing gift also gives 0, the same as a gift found at the first position.
            return 0;
        }
    }


    public String getUnlockedUrl() {
        return unlockedUrl;
    }

    /**
     * With no hidden list every id is visible. Otherwise an id is hidden when it appears anywhere
     * in the array.
     */
    public boolean isGiftVisible(int giftId) {
        if (hiddenGiftIds == null) {
            return true;
        }
        for (int id : hiddenGiftIds) {
            if (id == giftId) {
                return false;
            }
        }
        return true;
    }

    public void setUnlockUrl(String newUnlockUrl) {
        if (!TextUtils.isEmpty(this.unlockUrl) && (TextUtils.isEmpty(newUnlockUrl) || "null".equals(newUnlockUrl))) {
            return;
        }
        this.unlockUrl = newUnlockUrl;
    }

    /**
     * Null gift gives null. Negative-id gifts use their own giftIcon. Others join the CDN pieces
     * and add the version. Example: cdnUrlPrefix "P", id 12, giftImageUrl "S" and version 3 give
     * "P12S?v=3".
     */
    public String getGiftUrl(Gift gift) {
        if (gift == null) {
            return null;
        }
        if (gift.getId() < 0) {
            return gift.giftIcon;
        } else {
            return cdnUrlPrefix + gift.getId() + giftImageUrl + "?v=" + gift.getVersion();
        }
    }

    public String getGiftListUrl() {
        return giftListUrl;
    }

    /**
     * True when the package category (id 257) holds at least one stock gift with a count left.
     */
    public boolean hasNewPackage() {
        GiftCategory category = getCategoryById(257);
        if (category == null) {
            return false;
        }
        Vector<Gift> gifts = category.getGifts();
        if (gifts == null) {
            return false;
        }
        for (Gift gift : gifts) {
            if (gift instanceof StockGift && ((StockGift) gift).getGiftCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan in sorted order. When several categories share an id, the first one is returned,
     * and null when none matches.
     */
    public GiftCategory getCategoryById(int categoryId) {
        synchronized (lock) {
            Log.logDoTaskMsgIn(TAG, "getCategoryById " + categoryId);
            for (GiftCategory category : categories) {
                if (category.getId() == categoryId) {
                    return category;
                }
            }
            return null;
        }
    }

    /**
     * Only records the placement, to be loaded later by addPendingGiftCategories. The visibility
     * argument is stored as sortOrder and reaches GiftCategory.setVisibility when the gift's
     * category is created.
     */
    public void addSimpleGiftInfo(int categoryId, String categoryName, int giftId, GiftBannerInfo banner, int visibility, int categoryType) {
        synchronized (lock) {
            if (simpleGiftInfos != null) {
                SimpleGiftInfo info = new SimpleGiftInfo();
                info.giftId = giftId;
                info.categoryId = categoryId;
                info.categoryName = categoryName;
                info.categoryType = categoryType;
                info.sortOrder = visibility;
                info.bannerInfo = banner;
                simpleGiftInfos.add(info);
            }
        }
    }

    /**
     * Returns the id of the first category holding the gift, not its list index, and -1 when none
     * does.
     */
    public int getCategoryIndexByGiftId(int giftId) {
        synchronized (lock) {
            Log.logDoTaskMsgIn(TAG, "getCategoryByGiftId " + giftId);
            // A probe Gift carrying only the id is matched with Vector.contains, so the match
            // depends on Gift.equals treating equal ids as equal.
            Gift gift = new Gift();
            gift.setId(giftId);
            for (GiftCategory category : categories) {
                if (category.getGifts().contains(gift)) {
                    return category.getId();
                }
            }
            return -1;
        }
    }

    /**
     * Upserts a product in the first isRank() category. A product already present only has its
     * stock replaced. A new one is stored as a fresh ProductInfo with id, URL, stock and name
     * copied. A null product does nothing.
     */
    public void addProductToCategory(ProductInfo product) {
        synchronized (lock) {
            if (product == null) {
                return;
            }
            for (GiftCategory category : categories) {
                if (category.isRank()) {

                    ArrayList<ProductInfo> productInfos = category.getProducts();
                    if (productInfos == null) {
                        // setProducts copies the list, so the category's own list is read back.
                        category.setProducts(new ArrayList<>());
                        productInfos = category.getProducts();
                    }

                    if (productInfos.contains(product)) {
                        // 已存在则修改库存
                        for (ProductInfo info : productInfos) {
                            if (product.equals(info)) {
                                info.stockNum = product.stockNum;
                                return;
                            }
                        }
                        return;
                    }

                    ProductInfo info = new ProductInfo();
                    info.productId = product.productId;
                    info.productUrl = product.productUrl;
                    info.stockNum = product.stockNum;
                    info.productName = product.productName;

                    // New products go to the front, so the latest addition is listed first.
                    productInfos.add(0, info);
                    break;
                }
            }
        }
    }

    /** Picture of a gift's corner icon (Gift.getIcon): icon prefix, icon id, icon url base, as Gift.getApngUrl builds it. */
    public String getIconUrl(int iconId) {
        return getIconPrefix() + iconId + getIconUrlBase();
    }

    public String getIconUrlBase() {
        return iconUrlBase;
    }

    public void setLuckyUrl(String luckyUrl) {
        this.luckyUrl = luckyUrl;
    }

    public String getLuckyUrl() {
        return luckyUrl;
    }

    /**
     * Drops stock gifts whose expiry time has passed from the last rich category, editing its gift
     * Vector in place through the iterator.
     */
    public void refreshExpiredStockGifts() {
        GiftCategory category = getCurrentCategory();
        if (category == null) {
            return;
        }
        synchronized (lock) {
            long currentTime = System.currentTimeMillis();
            Vector<Gift> gifts = category.gifts;
            if (gifts == null || gifts.size() == 0) {
                return;
            }
            for (Iterator<Gift> iterator = gifts.iterator(); iterator.hasNext();) {
                Gift gift = iterator.next();
                if (!(gift instanceof StockGift)) {
                    continue;
                }
                long expireTime = ((StockGift) gift).getExpireTime();
                // An expireTime of 0 or below means no expiry. Otherwise a gift expires once now
                // reaches it. Example: expireTime 1000 at currentTime 1000 gives 0, so the gift is
                // removed.
                if (expireTime > 0 && expireTime - currentTime <= 0) {
                    iterator.remove();
                }
            }
        }
    }

    public void clearConfigList() {
        if (configList != null) {
            configList.clear();
        }
    }

    public void setCdnUrlPrefix(String cdnUrlPrefix) {
        if (!TextUtils.isEmpty(this.cdnUrlPrefix) && (TextUtils.isEmpty(cdnUrlPrefix) || "null".equals(cdnUrlPrefix))) {
            return;
        }
        this.cdnUrlPrefix = cdnUrlPrefix;
    }

    /**
     * Same as updateProductList, except the target is the first category whose isVisible() is
     * true.
     */
    public void updateProductListByFlag(ArrayList<ProductInfo> products, int sortIndex) {
        synchronized (lock) {
            for (GiftCategory category : categories) {
                if (category.isVisible()) {
                    category.setProducts(products);
                    category.setSortIndex(sortIndex);
                    break;
                }
            }
        }
    }

    public void setGiftImageUrl(String url) {
        if (!TextUtils.isEmpty(this.giftImageUrl) && (TextUtils.isEmpty(url) || "null".equals(url))) {
            return;
        }
        this.giftImageUrl = url;
    }

    /**
     * Takes no lock on its own; release calls it under the lock. Each category is reset and the
     * category list, pending placements, hidden ids and the unlock and level lists are emptied.
     * The LRU cache, configList, unlockIds and the URL fields are kept.
     */
    public void resetAllData() {
        for (GiftCategory category : categories) {
            if (category != null) {
                category.reset();
            }
        }
        categories.clear();
        if (simpleGiftInfos != null) {
            simpleGiftInfos.clear();
        }
        hiddenGiftIds = null;
        if (unlockGifts != null) {
            unlockGifts.clear();
        }
        if (levelGifts != null) {
            levelGifts.clear();
        }
    }

    /**
     * The last category whose isRich() is true, or null. It is the category the stock-gift methods
     * work on.
     */
    public GiftCategory getCurrentCategory() {
        synchronized (lock) {
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (category.isRich()) {
                    return category;
                }
            }
            return null;
        }
    }

    /**
     * Copies today-received, count and reset values from the given stock gifts onto equal gifts in
     * the last rich category. An empty list there stops the method before any change.
     */
    public void updateStockGifts(ArrayList<Gift> stockGifts) {
        synchronized (lock) {
            if (stockGifts == null || stockGifts.size() == 0) {
                return;
            }
            for (int i = categories.size() - 1; i >= 0; i--) {
                GiftCategory category = categories.get(i);
                if (!category.isRich()) {
                    continue;
                }
                Vector<Gift> gifts = category.getGifts();
                if (gifts == null || gifts.size() == 0) {
                    return;
                }
                for (int j = 0; j < gifts.size(); j++) {
                    for (int k = 0; k < stockGifts.size(); k++) {
                        if (stockGifts.get(k) instanceof StockGift && gifts.get(j) instanceof StockGift) {
                            StockGift data = (StockGift) gifts.get(j);
                            StockGift update = (StockGift) stockGifts.get(k);
                            // An existing entry is skipped unless it equals the update and is an
                            // activity gift. Plain stock gifts therefore keep their counts here,
                            // and updateStockCount handles them instead.
                            if (data != null && !data.equals(update) || !data.isActivityGift()) {
                                continue;
                            }
                            data.setGetToday(update.getGetToday());
                            data.setGiftCount(update.getGiftCount());
                            data.setReset(update.getReset());
                        }
                    }
                }
                // The category gets a cloned Vector, and the break limits the update to the last
                // rich category.
                category.replaceGifts((Vector<Gift>) gifts.clone());
                break;
            }
        }
    }


    /**
     * One recorded gift placement: which gift, which category (id, name, type) it belongs to, its
     * sortOrder used as category visibility, and its banner. addPendingGiftCategories passes these
     * fields to loadGiftIntoCategory.
     */
    class SimpleGiftInfo {
        int giftId;
        int categoryId;
        String categoryName;
        int categoryType;
        int sortOrder;
        GiftBannerInfo bannerInfo;
    }
}
