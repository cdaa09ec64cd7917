/*
 * Holds the activity and banner activity lists. `clone` uses `Object.clone`, so the copy is
 * shallow and shares both list objects with the original. It returns null if cloning throws.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class ADActivityInfo implements Cloneable {

	//活动列表
	public ArrayList<ActivityInfo> activityList;
	public ArrayList<ActivityInfo> bannerActivityList;

	@Override
	public ADActivityInfo clone() {
		ADActivityInfo o = null;
        try {
        	o = (ADActivityInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        	e.printStackTrace();
        }
        return o;
	}
}
