/*
 * Describes one award with private fields behind accessors. `type` and `quantity` have setters but
 * no getters here, so they cannot be read back through this class.
 */
package com.galmeto.kkcommon.struct;

public class AwardInfo {
	private int type;
	private String title;
	private String desc;
	private String imageUrl;
	private int price;
	private int quantity;
	private int count;
	public int getCount() {
		return count;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		
	}
	public void setCount(int i) {
		count = i;
	}
	public void setPrice(int int1) {
		price = int1;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int int1) {
		this.type = int1;
	}
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getPrice() {
		return price;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
