/*
 * Models one gift as read from JSON by Gson, with the SerializedName fields mapping the server
 * keys, and answers questions about it for sending and playback. The type predicates decode packed
 * int fields: the low 8 bits of giftConfigType pick the gift kind and bits 8–15 carry the rank
 * flag, while the low 4 bits of newPlayType choose how getPlayUrl builds an address. The URL
 * methods join id and version with prefixes and suffixes from the GiftDataManager singleton, so
 * that manager must be ready before they run. The balance checks read the user's money from
 * CommonSetting and show a toast or an offer dialog when it falls short.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.io.Serializable;

/**
 * Keeping the class through code shrinking preserves the field names that Gson maps by name for
 * fields without SerializedName.
 */
@Keep
public class Gift implements Comparable<Gift> , Cloneable, Serializable {

	/**
	 * Changing this value makes Java deserialization reject Gift objects that were serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = 6L;

	public static final int GIFT_REDPACKET_DEFAULT_ID = 1;

	/**
	 *  1星礼物奇豆处理方式标识
	 */
	public static final int BELONG_QQ = 1;

	/**
	 * 富豪等级11级处理方式标识
	 */
	public static final int BELONG_RICH_LV11 = 4;

	/**
	 * 5星礼物处理方式标识
	 */
	public static final int BELONG_PRETTY_5 = 5;

	/**
	 * 4星礼物处理方式标识
	 */
	public static final int BELONG_PRETTY_4 = 6;

	/**
	 * 其余情况的奇豆处理方式标识
	 */
	public static final int BELONG_ELSE = 7;

	/**
	 * isRankGift compares TYPE_RANK with bits 8–15 of giftConfigType and isProbabilityGift
	 * compares TYPE_PROBABILITY with the low byte; the other predicates compare the low byte with
	 * literals equal to these constants.
	 */
	private static final int TYPE_DIAMOND = 1;
	private static final int TYPE_MULTISTAGE = 2;
	private static final int TYPE_RICH = 3;
	public static final int TYPE_RANK = 4;
	private static final int TYPE_SVGA = 5;
	private static final int TYPE_NOMAL = 6;
	private static final int TYPE_GAME = 7;
	private static final int TYPE_BIG_EVENT = 8;
	private static final int TYPE_COMPETITIVE_INTERACTION = 9;
	public static final int TYPE_PROBABILITY = 10;
	private static final int TYPE_MIX_GIFT = 11;
	private static final int TYPE_PASSWORD_GIFT = 14;
	private static final int TYPE_SHOP_GIFT = 17;
	private static final int TYPE_LEFT_TIME_GIFT = 18;

	/** 礼物ID */
	@SerializedName("giftId")
	protected int id;
	/** 礼物名称 */
	@SerializedName("giftName")
	protected String name;
	/** 礼物单位 */
	protected String unit;
	/** APP端URL */
	public String giftIcon;
	/** id 小于0时使用的播放地址 */
	@SerializedName("medalUrlAndroid")
	public String otherPlatformGiftUrl;
	/** 礼物价格(奇豆数量) */
	@SerializedName("sendPrice")
	private long price;

	/** 1 表示在视频中 */
	public int invideo;

	/**
	 * Sent as the v query parameter in the URLs that getPlayUrl builds for play types 1–6.
	 */
	private long version;

	private String versionKey;//每个礼物的version key

	/** 礼物赠送限制等级 */
	private int richLevel;

	/** 礼物添加的星级标识 */
	private int luxury;

	private int icon;

	/** 1 表示有 svg 地址 */
	public int svgShowType;

	/** 礼物玩法类型, 低4位决定播放地址 */
	public int newPlayType;

	/** 直播间的礼物通知消息 */
	private String message;

	private int officialtop;

	/** 点亮的状态 */
	private boolean isLight = false;

	/**
	 * Read as per-level upper bounds of the send count: checkLevel returns the first index whose
	 * bound is at least the count, so the bounds need to be in ascending order for the index to be
	 * a level.
	 */
	private int[] multiLevel;

	private int categoryType;

	/** 礼物是否被禁用, 默认-1 */
	private int isForbidden = -1;

	/** 礼物通知消息的公告内容 */
	private String notice;

	// 礼物banner
	private GiftBannerInfo giftBannerInfo;

	/**
	 * Only isBlindBoxGift reads this, comparing it with 3; it is separate from giftConfigType.
	 */
	private int giftType;

	private int goldCoinFlag;

	/** 礼物扩展类型, 低8位为礼物类型, 8-15位为排名标识 */
	private int giftConfigType = 0;

	/**
	 * Packs newPlayType above the stored luxury: with newPlayType 2 and luxury 5 the result is 2
	 * << 4 | 5 = 37, so only the low 4 bits give back luxury, and only when luxury is below 16.
	 */
	public int getLuxury() {
		return newPlayType << 4 | luxury;
	}

	public void setLuxury(int luxury) {
		this.luxury = luxury;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public Gift() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public long getPrice() {
		return price;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getIcon() {
		return icon;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when the simple class names match and the ids match, so a subclass instance is
		// never equal to a plain Gift with the same id. hashCode is derived from the id.
		return o != null && o.getClass().getSimpleName().equals(getClass().getSimpleName()) && ((Gift)o).getId() == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "Gift[id=" + id + ",name=" + name + "]";
	}

	/**
	 * 赠送此礼物的等级
	 * @param cur 赠送数量
	 * @return 多级礼物返回所在等级的下标, 否则-1
	 */
	public int checkLevel(int cur) {

		// Example with multiLevel {10, 99, 520}: a count of 5 or 10 gives 0, 100 gives 2, and 1000
		// passes every bound and falls through to the last index, 2.
		if (isLevelGift()) {

			for (int i = 0; i < multiLevel.length; i++) {
				if (cur <= multiLevel[i]) {
					return i;
				}
			}

			return multiLevel.length - 1;
		}

		return -1;
	}

	/**
	 * 检查赠送者余额是否不够
	 * @return true balance is not enough, false is enough
	 */
	public boolean checkMoneyEnough(Context ctx, int count) {
		// count * price is computed as a long because price is long; with price 100, sending 3
		// returns false only when the balance is at least 300.
		if(CommonSetting.getInstance().getMoney() < count * price) {
			Util.showToastById(R.string.money_not_enough);
			return true;
		}

		return false;
	}

	public boolean checkMoneyEnough(final Context ctx, final int batchCount, final int oneClick, final Callback1<Integer> callback) {
		// When the balance is short, a multi-click send (oneClick above 1) only shows a toast,
		// while a single send offers to send as many gifts as the balance can pay for.
		if(CommonSetting.getInstance().getMoney() < batchCount * price) {
			if(oneClick > 1) {
				Util.showToastById(R.string.money_not_enough);
			} else {
				// Integer division rounds down: a balance of 250 at price 100 gives 2, which the
				// dialog offers and passes to callback if the user confirms.
				int numb = (int)(CommonSetting.getInstance().getMoney() / price);
				if (numb > 0) {
					String nub = numb + unit;
					String msg = ResourceUtil.getStringFormatted(R.string.gift_affordable_hint, nub + "\"" + name + "\"");
					String btn = ResourceUtil.getStringFormatted(R.string.gift_affordable_button, nub);
					new KKDialog.Builder(ctx).setMessage(msg).setPositiveButton(btn, new
							KKDialog.OnClickListener() {
								@Override
								public void onClick(KKDialog dialog) {
									callback.invoke(numb);
								}
							}).create2().show();
				} else {
					Util.showToastById(R.string.money_not_enough);
				}
			}

			// Returns true whether a toast or a dialog was shown; the callback runs later, after
			// this method has already returned.
			return true;
		}

		return false;
	}

	/**
	 * 判断是否是排名礼物
	 */
	public boolean isRankGift(){
		// Shifting and then masking isolates bits 8–15: for giftConfigType 0x040A this gives 4
		// (rank), while the low byte 0x0A, which is 10, makes it a probability gift.
		return ((giftConfigType >> 8) & 0xFF) == TYPE_RANK;
	}

	/**
	 * 是多级奖励礼物
	 */
	public boolean isLevelGift() {
		// checkLevel and getPlayUrl call this before they read multiLevel, so a null or empty
		// array is never indexed.
		return multiLevel != null && multiLevel.length > 0;
	}

	/**
	 * 是概率礼物
	 */
	public boolean isProbabilityGift() {
		return (giftConfigType & 0xFF)  == TYPE_PROBABILITY;
	}

	/**
	 * 是盲盒礼物
	 */
	public boolean isBlindBoxGift() {
		return giftType == 3;
	}

	public boolean isInVideo() {
		return invideo == 1;
	}

	public boolean isUnshowContinueGift() {
		return isBigEventGift() || isCompetitiveGift();
	}

	public boolean isNoGroupSend() {
		return isProbabilityGift();
	}

	/**
	 * 只能赠送一个的礼物
	 */
	public boolean onlySendOne() {
		// Mixes two fields: competitive and probability come from the low byte of giftConfigType,
		// and blind box comes from giftType.
		return isCompetitiveGift()
				|| isProbabilityGift()
				|| isBlindBoxGift();
	}

	/**
	 * 游戏礼物
	 */
	public boolean isGameGift() {
		return (giftConfigType & 0xFF) == 7;
	}
	/**
	 * 大事件礼物
	 */
	public boolean isBigEventGift() {
		return (giftConfigType & 0xFF) == 8;
	}
    /**
     * 竞猜礼物
     */
    public boolean isCompetitiveGift() {
        return (giftConfigType & 0xFF) == 9;
    }

    /**
     * 密码礼物
     */
    public boolean isPasswordGift() {
        return (giftConfigType & 0xFF) == 14;
    }

	/**
	 * 混合礼物
	 */
	public boolean isMixGift() {
		return (giftConfigType & 0xFF) == 11;
	}

	/**
	 * 限时礼物
	 */
	public boolean isLeftTimeGift() {
		return (giftConfigType & 0xFF) == 18;
	}

	/**
	 * 购买礼物
	 */
	public boolean isShopGift() {
		return (giftConfigType & 0xFF) == 17;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Name and unit keep their current values when the incoming ones are empty, while id, price,
	 * luxury, icon and officialtop are always overwritten, even with 0. Other fields such as
	 * version, multiLevel and giftConfigType stay unchanged, and a null argument changes nothing.
	 */
	public void merge(Gift gift) {
		if (gift != null) {
			id = gift.getId();
			if (!TextUtils.isEmpty(gift.getName())) {
				name = gift.getName();
			}
			price = gift.getPrice();
			if (!TextUtils.isEmpty(gift.getUnit())) {
				unit = gift.getUnit();
			}
			luxury = gift.getLuxury();
			icon = gift.getIcon();
			officialtop = gift.getOfficialtop();
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the copy and the original share the same multiLevel
	 * array and GiftBannerInfo.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getOfficialtop() {
		return officialtop;
	}

	public void setOfficialtop(int officialtop) {
		this.officialtop = officialtop;
	}

	public boolean isLight() {
		return isLight;
	}

	public void setLight(boolean isLight) {
		this.isLight = isLight;
	}

	/**
	 * Calling gift.getPrice() on a null argument throws a NullPointerException.
	 */
	@Override
	public int compareTo(Gift gift) {
		// Ascending by price, then by id, so only gifts with the same id compare as equal.
		if (gift.getPrice() > price) {
			return -1;
		} else if (gift.getPrice() < price) {
			return 1;
		}
		return Integer.compare(id, gift.getId());
	}

	public void setMultiLevel(int[] multiLevel) {
		this.multiLevel = multiLevel;
	}

	public int[] getMultiLevel() {
		return multiLevel;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getVersion() {
		return version;
	}

	public String getVersionKey() {
		return versionKey;
	}

	public void setVersionKey(String   versionKey) {
		this.versionKey = versionKey;
	}

	/**
	 * 得到礼物的播放地址
	 *
	 * @param level 多级礼物时第一个值为赠送数量
	 * @return 资源路径
	 */
	public String getPlayUrl(int... level) {
		// Negative ids take the address from otherPlatformGiftUrl and return an empty string
		// instead of null.
		if (id < 0) {
			return otherPlatformGiftUrl != null ? otherPlatformGiftUrl : "";
		} else  {
			// Only the low 4 bits of newPlayType pick the branch; this branch reads neither
			// giftConfigType nor the higher bits.
			switch (newPlayType & 0xF) {
				case 1:
				case 2:
					if (isLevelGift() && level != null && level.length > 0) { // 如果是可点等级礼物
						// level[0] is a send count that checkLevel turns into an index: with
						// multiLevel {10, 99} and a count of 50 the level is 1, giving prefix + id
						// + "_1" + suffix + "?v=" + version + "&level=1". Level 0 adds no "_0" to
						// the name but still adds &level=0.
						int lv = level[0];
						lv = checkLevel(lv);

						return GiftDataManager.getInstance().getLiveIconUrl() + id + (lv > 0 ? "_" + lv : "") + GiftDataManager.getInstance().getGiftListUrl() + "?v=" + version + "&level=" + lv;
					} else { // 不是可点礼物
						return GiftDataManager.getInstance().getLiveIconUrl() + id + GiftDataManager.getInstance().getGiftListUrl() + "?v=" + version;
					}
				case 3:
				case 4:
				case 5:
				case 6:
					// Types 3–6 use another prefix and suffix pair from GiftDataManager and ignore
					// the level argument.
					return GiftDataManager.getInstance().getIconPath() + id + GiftDataManager.getInstance().getPlayUrlBase() + "?v=" + version;
				default: //未支持
					// Other types fall back on the raw luxury: 6 returns the local APNG path,
					// built through a new Gift that copies only id and luxury, which are the only
					// fields that path depends on. Any other positive value returns the marker
					// "notSupportGift", and 0 or a negative value returns null.
					if (luxury == 6) { //apng礼物
						final Gift gift = new Gift();
						gift.setId(id);
						gift.setLuxury(luxury);
						return gift.getAPNGPath();
					} else if (luxury > 0) {
						return  "notSupportGift";
					}
					return null;
			}
		}
	}

	/**
	 * 得到礼物的apng动画名字
	 * @return 名字
	 */
	public String getAPNGName() {
		final String url = getApngUrl();
		// The name is the decimal String.hashCode of the APNG URL, so it can start with a minus
		// sign; it is null whenever luxury is not 6.
		return null != url && !TextUtils.isEmpty(url) ? new StringBuffer().append(url.hashCode()).toString().trim() : null;
	}

	/**
	 * 得到礼物的动画的url地址
	 * @return url地址
	 */
	public String getApngUrl() {
		// Compares the raw luxury field, not the packed value that getLuxury returns.
		if (luxury == 6) {
			return GiftDataManager.getInstance().getIconPrefix() + id + GiftDataManager.getInstance().getIconUrlBase();
		}
		return null;
	}

	/**
	 * 得到礼物apng所在手机的路径
	 * @return 路径
	 */
	public String getAPNGPath() {
		final String url = getApngUrl();
		// Appends the same URL hash that getAPNGName returns to the gift directory from
		// DownloadAndZipManager, so the file name and the path always agree for one gift.
		return null != url && !TextUtils.isEmpty(url) ? new StringBuffer().append(DownloadAndZipManager.getInstance().getGiftDir()).append(url.hashCode()).toString().trim() : null;
	}

	/**
	 * 得到svg图的路径
	 *
	 * @return svgShowType 为1且是http地址时返回url, 否则null
	 * */
	public String getSvgUrl() {
		String svgUrl = null;
		if (svgShowType == 1) {
			svgUrl = GiftDataManager.getInstance().getUnlockUrl() + id + GiftDataManager.getInstance().getEventUrl();
		}
		// Keeps the URL only when the result starts with "http", so a GiftDataManager prefix that
		// is not an http(s) address gives null.
		return null != svgUrl && svgUrl.startsWith("http") ? svgUrl : null;
	}

	/**
	 * 得到礼物音乐地址
	 * @return newPlayType 低4位为3或4时返回url, 否则null
	 */
	public String getSvgaMusicUrl() {
		String musicUrl = null;
		// Only types 3 and 4 in the low nibble get a music URL; every other type, including 5 and
		// 6, returns null.
		switch (newPlayType & 0xF) {
			case 3:
			case 4:
				musicUrl = GiftDataManager.getInstance().getProductUrl() + id + GiftDataManager.getInstance().getLuckyUrl();
				break;
		}
		return musicUrl;
	}

	public void setOtherPlatformGiftUrl(String otherPlatformGiftUrl){
		this.otherPlatformGiftUrl = otherPlatformGiftUrl;
	}

	public String getOtherPlatformGiftUrl(){
		return otherPlatformGiftUrl;
	}
	public int getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(int isForbidden){
		this.isForbidden = isForbidden;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNotice() {
		return this.notice;
	}

	public void setGiftBannerInfo(GiftBannerInfo giftBannerInfo) {
		this.giftBannerInfo = giftBannerInfo;
	}

	public GiftBannerInfo getGiftBannerInfo() {
		return this.giftBannerInfo;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public void setGoldCoinFlag(int goldCoinFlag) {
		this.goldCoinFlag = goldCoinFlag;
	}

	public int getGoldCoinFlag() {
		return this.goldCoinFlag;
	}

	public void setGiftConfigType(int giftConfigType) {
		this.giftConfigType = giftConfigType;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int getGiftConfigType() {
		return giftConfigType;
	}
}
