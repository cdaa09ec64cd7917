/*
 * A grid entry for the gift list, whose integer type picks its kind: 1 is a banner, 2 a red
 * packet, 4 a gift, and 5 and 6 are products. The type decides which of bannerInfo, gift or
 * productInfo holds the data. GiftSendManager builds these entries from a category. The
 * AsymmetricItem span and height methods size each cell from the type. equals compares two entries
 * only when they share a type, through the data field that belongs to that type.
 */
package com.galmeto.kkcommon.room.gift;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.widget.Asymmetric.AsymmetricItem;

@SuppressLint("ParcelCreator")
public class GiftItem implements AsymmetricItem{

	//条目类型：1横幅，2红包，4礼物，5、6商品
	public int type;
	/**
	 * GiftSendManager sets this for gift entries of a category whose isCurrent() is true; it
	 * raises the height ratio to 1.3.
	 */
	public boolean special = false;  //特殊对待
	/** A gift of the dream-shop catalog (MeshowAppConfig.getDreamshopGiftCatalogId); set by GiftSendManager.listItems. */
	public boolean dreamShop;

	public GiftBannerInfo bannerInfo;
	public Gift gift;
	public ProductInfo productInfo;
	public ExtendGiftInfo extendInfo;
	
	public GiftItem(){}

	public boolean hasGift(){
		return isGiftType() && gift != null;
	}
	
	public boolean isProduct(){
		return type == 5;
	}

	public boolean isProductVariant(){
		return type == 6;
	}

	public boolean isStockGift(){
		// True only for type-4 entries whose gift is a StockGift; a null gift already fails the
		// instanceof test.
		if(isGiftType() && gift != null && gift instanceof StockGift){
			return true;
		}
			
		return false;
	}
	
	public boolean isGiftType(){
		return type == 4;
	}

	public boolean isRedpack(){
		return type == 2;
	}

	public boolean isBanner(){
		return type == 1;
	}

	@Override
	public float getSpanSize() {
		// Banners take two columns; every other kind takes one.
		return (type == 1 ? 2f : 1f);
	}

	@Override
	public float getHeightRatio() {
		// Banner is 2.2; a special entry is 1.3 before products are checked; product kinds 5 and 6
		// are 1.3; a plain gift is 1.1.
		return (type == 1 ? 2.2f : (special ? 1.3f : (isProduct() || isProductVariant() ? 1.3f : 1.1f)));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	/**
	 * Wraps a gift as a type-4 entry with special left false.
	 */
	public GiftItem(Gift gift){
		type = 4;
		this.gift = gift;
	}
	
	public boolean isBannerItem(){
		return isBanner() && bannerInfo != null;
	}
	
	@Override
	public boolean equals(Object o) {
		// Classes are compared by simple name, so an object whose class has a different simple
		// name is never equal.
		if(o == null || !o.getClass().getSimpleName().equals(getClass().getSimpleName()))
			return false;
		// Each branch needs the same type and a non-null data field on the other entry. Types 2
		// and 3 compare extendInfo, 1 compares bannerInfo, 4 compares gift and also needs equal
		// special flags, and 5 and 6 compare productInfo. Any other type, including 0, returns
		// false even against itself.
		if(type == 2 && ((GiftItem)o).type == type && ((GiftItem)o).extendInfo != null && ((GiftItem)o).extendInfo.equals(this.extendInfo)){
			return true;
		}
		if(type == 3 && ((GiftItem)o).type == type && ((GiftItem)o).extendInfo != null && ((GiftItem)o).extendInfo.equals(this.extendInfo)){
			return true;
		}
		if(type == 1 && ((GiftItem)o).type == type &&  ((GiftItem)o).bannerInfo != null && ((GiftItem)o).bannerInfo.equals(this.bannerInfo)){
			return true;
		}
		if(type == 4 && ((GiftItem)o).type == type && ((GiftItem)o).special == special &&  ((GiftItem)o).gift != null && ((GiftItem)o).gift.equals(this.gift)){
			return true;
		}
		if(type == 5 && ((GiftItem)o).type == type &&  ((GiftItem)o).productInfo != null && ((GiftItem)o).productInfo.equals(this.productInfo)){
			return true;
		}
		if(type == 6 && ((GiftItem)o).type == type &&  ((GiftItem)o).productInfo != null && ((GiftItem)o).productInfo.equals(this.productInfo)){
			return true;
		}
		return false;
	}
}
