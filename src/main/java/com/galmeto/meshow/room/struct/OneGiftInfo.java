package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

/**
 * 礼物信息
 */
@Keep
public class OneGiftInfo {

	/** 礼物ID */
	public int giftId;
	/** 礼物信息 */
	public String desc;
	/** 标签 */
	public String title;
	/** 图像 */
	public String icon;
	/** 图片 */
	public String iconBig;
	/** 礼物文档 */
	public String document;
	/** 包 */
	public String packageName;
	/** 数量 */
    public int count;
    /** 折扣 */
    public float rate;
}
