/*
 * A BaseBean subtype holding a point balance, current and target light-year values, a mall URL and
 * TagMsg.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

public class CocoPointBean extends BaseBean {
    public int lightYear;
    public long cocoPoint;
    public String cocoMallURL;
    public int curTargetLightYear;
    public String TagMsg;
}
