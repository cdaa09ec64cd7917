/*
 * Describes one user item, as the file's own comments say, in a single flat shape that covers
 * general props, room numbers, cars, tickets and medals, mostly filled by Gson. equals and
 * hashCode use the same field set, which leaves out app_largeUrl, smallUrl, imgType, validType and
 * subType, so copies that differ only in those fields count as equal. compareTo orders by type
 * alone.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** 
 * 用户道具信息
 */
@Keep
public class Prop implements Comparable<Prop>{
	//道具类型
	public static final int TYPE_PROP = 1;
	public static final int TYPE_STEALTH = 2;//隐身类型
	public static final int TYPE_LUCKID = 3;
	public static final int TYPE_MEDAL = 4;
	public static final int TYPE_CAR = 5;
	public static final int TYPE_LUCKID_TICKET = 6;
	public static final int TYPE_TICKET = 7;
	public static final int TYPE_PENDANT = 8;//气泡头像框
	/** 大厅气泡*/
    public static final int TYPE_BUBBLE = 9;
    public static final int TYPE_GIFT_COMBO = 101;//连击礼物特效
    public static final int TYPE_EXPERIENCE_OFFICER = 103;

	//房间靓号相关静态字段
	public static final int LUCKY_TYPE_BLACK = 1;//黑色靓号
    /**
     * LUCKY_TYPE_BLACK, LUCKY_TYPE_BLUE and LUCKY_LIGHT all equal 1, so a check against any one of
     * them also matches the other two.
     */
    public static final int LUCKY_TYPE_BLUE = 1;//蓝色靓号
    public static final int LUCKY_LIGHT = 1;//靓号可用的标识
    public static final int LUCKY_TYPE_PURPLE = 2;//紫色靓号
    public static final int LUCKY_TYPE_RED = 3;//红色靓号
    public static final int LUCKY_TYPE_ORANGE = 4;//橙色靓号

    //微尊相关静态字段
    public static final int LUCKY_TYPE_SPECIAL_BEAUTIFUL = 4;
    public static final int LUCKY_TYPE_SENIOR_BEAUTIFUL = 3;
    public static final int LUCKY_TYPE_REGNALNAME = 2;
    public static final int LUCKY_TYPE_NOMAL_BEAUTIFUL = 1;// 非靓号和微尊

    /**
     * The values 40 to 45 lie outside both 1 to 4 ranges above.
     */
    public static final int LUCKY_TYPE_KING_ST=40;
    public static final int LUCKY_TYPE_BODY_ST=41;
    public static final int LUCKY_TYPE_CONNECT_ST=42;
    public static final int LUCKY_TYPE_THREE_ST=43;
    public static final int LUCKY_TYPE_NOMAL_ST=44;
    public static final int LUCKY_TYPE_ORDER_ST=45;

    /**
     * Evaluates to 21,600,000, which is six hours when read as milliseconds. Plain int arithmetic
     * is enough because the result stays far below Integer.MAX_VALUE.
     */
    public static final int LEFT_TIME_DIF = 1000 * 60 * 60 * 6;


    public long propId;

	/**
	 * Gson reads name from either "propName" or "name" in incoming JSON and writes it back out as
	 * "propName". The other annotated fields follow the same rule, and thumbUrl also accepts
	 * "photo" or "icon".
	 */
	@SerializedName(value = "propName", alternate = {"name"})
	public String name;
	public long startTime;
	public long endTime;
	public long leftTime;
	@SerializedName(value = "propFileName", alternate = {"photo", "icon"})
	public String thumbUrl;
	/**
	 * price is read only from "nowPrice", so a JSON key named "price" is ignored.
	 */
	@SerializedName(value = "nowPrice")
	public int price;
    public String app_largeUrl;
    public String smallUrl;
	public String backIcon;//蒙板小图标
	public int propState;
	public int imgType;//房间内普通用户飘屏的动画类型

	//房间靓号相关
	@SerializedName("id")
	public int luckId;
	@SerializedName("idType")
	public int luckIdType;
	@SerializedName("newIdType")
	public int luckNewIdType;
	@SerializedName("isLight")
	public int luckIsLight;
	@SerializedName("idState")
	public int luckIdState;
	@SerializedName("remainDays")
	public int luckRemainDays;
	@SerializedName("reletPrice")
	public long luckReletPrice;
	@SerializedName("reletTicket")
	public int luckReletTecket;	
	
	//车辆信息
	public long carId;
	public long ucId;
    @SerializedName("isRenew")
	public int isRenew;

	public int ticketId;
	public int idTicketId;//房间靓号id对应的续靓号码id
	public int idTicketCount;

	public int type;

	public int isEnable;
	public int lightState;//0点亮，1不点亮

	public int medalType;/*勋章类型*/
	public long medalId;/*勋章Id*/

    /**
     * 0 在弹幕中显示
     * 1.在座驾栏中显示
     */
    public int iconType;//默认在弹幕中显示，iconType==1就在座驾栏中显示

    public int validType;
    public int subType;

	/**
	 * Only type is set here; every other field stays 0 or null until it is assigned or filled by
	 * deserialization.
	 */
	public Prop(int type) {
		this.type = type;
	}
	
	/**
	 * Requires exactly the same class, then compares the numeric fields one by one and returns
	 * false at the first difference. The order of the checks affects only how soon it stops, not
	 * the result.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || this.getClass() != o.getClass())
			return false;

		Prop prop = (Prop) o;

		if (this.propId != prop.propId) {
			return false;
		}else if (this.startTime != prop.startTime) {
			return false;
		}else if (this.endTime != prop.endTime) {
			return false;
		}else if (this.leftTime != prop.leftTime) {
			return false;
		} else if (this.price != prop.price) {
			return false;
		}else if (this.propState != prop.propState) {
			return false;
		}
		//靓号字段
		else if (this.luckId != prop.luckId) {
			return false;
		}else if (this.luckIdType != prop.luckIdType) {
			return false;
		}else if (this.luckNewIdType != prop.luckNewIdType) {
			return false;
		}else if (this.luckIsLight != prop.luckIsLight) {
			return false;
		}else if (this.luckIdState != prop.luckIdState) {
			return false;
		}else if (this.luckRemainDays != prop.luckRemainDays) {
			return false;
		}else if (this.luckReletPrice != prop.luckReletPrice) {
			return false;
		}else if (this.luckReletTecket != prop.luckReletTecket) {
			return false;
		}
		
		//车辆字段
		else if (this.carId != prop.carId) {
			return false;
		}else if (this.ucId != prop.ucId) {
			return false;
		}
		else if (this.isRenew != prop.isRenew) {
			return false;
		}else if (this.ticketId != prop.ticketId) {
			return false;
		}else if (this.idTicketId != prop.idTicketId) {
			return false;
		}else if (this.idTicketCount != prop.idTicketCount) {
			return false;
		}
		else if (this.type != prop.type) {
			return false;
		}else if (this.isEnable != prop.isEnable) {
			return false;
		}else if (this.lightState != prop.lightState) {
			return false;
		}else if (this.medalType != prop.medalType) {
			return false;
		}else if (this.medalId != prop.medalId) {
			return false;
		}else if (this.iconType != prop.iconType) {
			return false;
		}
		// Strings are compared null-safely: two nulls match, and null against a non-null value
		// does not.
		if (name != null ? !name.equals(prop.name) : prop.name != null)
			return false;
		if (thumbUrl != null ? !thumbUrl.equals(prop.thumbUrl) : prop.thumbUrl != null)
			return false;
		return backIcon != null ? backIcon.equals(prop.backIcon) : prop.backIcon == null;

	}
	
	/**
	 * Mixes the same fields that equals checks, using the usual multiply-by-31 chain, so equal
	 * props always get equal hashes. Int overflow simply wraps around.
	 */
	@Override
	public int hashCode() {
		// Each long is folded to an int by XORing its high 32 bits into its low bits, which gives
		// the same result as Long.hashCode. For example, propId 1L<<32 gives 1.
		int result = (int) (propId ^ (propId >>> 32));
		result = 31 * result + (int) (startTime ^ (startTime >>> 32));
		result = 31 * result + (int) (endTime ^ (endTime >>> 32));
		result = 31 * result + (int) (leftTime ^ (leftTime >>> 32));
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (thumbUrl != null ? thumbUrl.hashCode() : 0);
		result = 31 * result + price;
		result = 31 * result + propState;
		
		//房间靓号字段
		result = 31 * result + luckId;
		result = 31 * result + luckIdType;
		result = 31 * result + luckNewIdType;
		result = 31 * result + luckIsLight;
		result = 31 * result + luckIdState;
		result = 31 * result + luckRemainDays;
		result = 31 * result + (int) (luckReletPrice ^ (luckReletPrice >>> 32));
		result = 31 * result + luckReletTecket;
		
		//车辆信息
		result = 31 * result + (int) (carId ^ (carId >>> 32));
		result = 31 * result + (int) (ucId ^ (ucId >>> 32));
		result = 31 * result + isRenew;
		result = 31 * result + ticketId;
		result = 31 * result + idTicketId;
		result = 31 * result + idTicketCount;
		result = 31 * result + type;
		result = 31 * result + isEnable;
		result = 31 * result + lightState;
		
		//座驾勋章字段
		result = 31 * result + medalType; 		//座驾勋章  勋章类型
        result = 31 * result + (int) (medalId ^ (medalId >>> 32)); 		//座驾勋章  勋章id
        result = 31 * result + iconType; 		//座驾勋章  图标类型 0 在弹幕中显示 1.在座驾栏中显示
		result = 31 * result + (backIcon != null ? backIcon.hashCode() : 0);
		return result;
	}
	
	/**
	 * 按类型升序排序
	 */
	@Override
	public int compareTo(Prop another) {
 		// Orders by type ascending, so TYPE_CAR (5) comes before TYPE_TICKET (7). Any two props of
 		// the same type compare as 0 even when equals returns false, so a sorted set keeps only
 		// one prop per type.
 		if(this.type > another.type){
			return 1;
		}else if(this.type < another.type){
			return -1;
		}else{
			return 0;
		}
	}
}
