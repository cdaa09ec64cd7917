package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.ProductInfo;

import java.util.ArrayList;
import java.util.Vector;

public class GiftCategory implements Comparable<GiftCategory> {

	protected int id;
	protected String categoryName;
	protected int visibility;
	protected int sortIndex;
	protected int categoryType;
	protected GiftBannerInfo bannerInfo;

	protected Vector<Gift> gifts = new Vector<Gift>();
	protected ArrayList<ProductInfo> products;
	
	public GiftCategory() {
		gifts = new Vector<Gift>();
		bannerInfo = new GiftBannerInfo();
		products = new ArrayList<ProductInfo>();
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isVisible() {
		return visibility == 1;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setSortIndex(int index) {
		sortIndex = index;
	}

	public GiftBannerInfo getBannerInfo() {
		return bannerInfo;
	}

	public void setBannerInfo(GiftBannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}

	public boolean isCurrent() {
		GiftCategory current = GiftDataManager.getInstance().getCurrentCategory();
		return current != null && id == current.id;
	}
	
	public void reset() {
		categoryName = null;
		visibility = 0;
		bannerInfo = new GiftBannerInfo();
		if (gifts != null) {
			gifts.clear();
		}

		if(products != null) {
			products.clear();
		}
		sortIndex = 0;
		// Resets to type 1 rather than 0. The id is kept.
		categoryType = 1;
	}
	
	public boolean isEmpty() {
		// A banner activity or red packet counts as content even with no gifts or products.
		if (bannerInfo != null && bannerInfo.activityId > 0){
			return false;
		}

		if (bannerInfo != null && bannerInfo.isRedpack) {
			return false;
		}

		if (gifts != null && gifts.size() > 0) {
			return false;
		}

		if (products != null && products.size() > 0) {
			return false;
		}
		
		return true;
	}

	/** A category with something to show (gifts, products, a banner activity or red packet). */
	public boolean isValid() {
		return !isEmpty();
	}

	/** The special category (type 256), which shows its own hint and three columns. */
	public boolean isSpecialCategory() {
		return categoryType == 256;
	}

	/** The categories of gifts reserved to rich levels and ranks (the rich and rank categories). */
	public boolean isExclusiveCategory() {
		return isRich() || isRank();
	}

	/** Categories with a hint line above the gifts: the lucky gifts (type secondConfig) and the special one. */
	public boolean hasHint() {
		return categoryType == GiftDataManager.getInstance().secondConfig || isSpecialCategory();
	}

	/** Rich, rank and special categories lay their items out in three columns. */
	public boolean isThreeColumn() {
		return isRich() || isRank() || isSpecialCategory();
	}

	/** A category of products (goods), whose items are larger. */
	public boolean isLargeItemCategory() {
		return products != null && !products.isEmpty();
	}

	/** The package category: its stock gifts get a red dot while they are new ("light"). */
	public boolean isRedIconCategory() {
		if (gifts == null) {
			return false;
		}
		synchronized (gifts) {
			for (Gift gift : gifts) {
				if (gift instanceof StockGift) {
					return true;
				}
			}
		}
		return false;
	}

	/** A category bound to a banner activity tells the room when the gift panel opens on it. */
	public boolean shouldNotifyPanelOpened() {
		return bannerInfo != null && bannerInfo.activityId > 0;
	}

	public boolean isRich() {
		return categoryType == 3;
	}

	public boolean isRank() {
		return categoryType == 4;
	}

	@Override
	public String toString() {
		return "GiftCategory[id=" + id + ",categoryName=" + categoryName +",giftSize=" + gifts.size() +"]";
	}

	public void setProducts(ArrayList<ProductInfo> productList) {
		if (products == null) {
			products = new ArrayList<ProductInfo>();
		}else {
			products.clear();
		}

		// Copies the elements, so later changes to productList do not reach this category.
		if(productList != null && productList.size() != 0) {
			products.addAll(productList);
		}
	}

	public ArrayList<ProductInfo> getProducts() {
		return products;
	}

	public void clearProducts() {
		if(products != null) {
			products.clear();
		}
	}

	public void clearGifts() {
		gifts.clear();
	}

	public void addGift(Gift gift) {
			// Duplicates are judged by Gift.equals, meaning same id and same simple class name.
			if(!gifts.contains(gift) ) {
				gifts.add(gift);
			}
	}

	public Vector<Gift> getGifts() {
		return gifts;
	}
	
	public void replaceGifts(Vector<Gift> gifts) {
		// Refills the existing vector, so references from getGifts see the new contents.
		this.gifts.clear();
		this.gifts.addAll(gifts);
	}

	public void updateStock(int id, long count, int unvalidCount, String unit) {
		Gift g = null;
		
		StockGift sg = new StockGift();
		sg.setId(id);
		sg.setGiftCount(count);
		sg.setUnit(unit);
		sg.setUnvalidCount(unvalidCount);

		// A new stock entry is added only for a positive count, so a zero update for an unknown id
		// adds nothing.
		if (!gifts.contains(sg)) { //礼包
			if (count > 0) {
				gifts.add(sg);
			}
		}
		
		// Scans from the end so remove(i) does not shift unvisited elements. It stops at the first
		// id match, and a plain Gift with that id is left untouched.
		for (int i = gifts.size() - 1; i >= 0; i--) {
			g = gifts.get(i);
			if(g.getId() == id) {
				if(g instanceof StockGift) {
					StockGift stockGift = (StockGift) g;
					// Activity gifts stay listed even at zero count. Other stock gifts are dropped
					// when count is not positive.
					if (stockGift.isActivityGift() || count > 0) { //礼包数量变更
						stockGift.setGiftCount(count);
						if (null != unit) {
							g.setUnit(unit);
						}
					} else  {
						gifts.remove(i);
					}
				}
				
				break;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if ( o instanceof GiftCategory) {
			return ((GiftCategory)o).getId() == id;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(GiftCategory another) {
		// Ascending by category type. Ties return 0.
		int compareTarget = another.getCategoryType();
		
		if (compareTarget > categoryType) {
			return -1;
		}
		
		return compareTarget == categoryType ? 0 : 1;
	}

}
