/*
 * A serializable medal entry tied to a noble level, read only through its public fields and
 * holding no logic.
 */
package com.galmeto.kkcommon.payment;

import java.io.Serializable;

public class NobleMedal implements Serializable {

    private static final long serialVersionUID = -2500321087867948246L;

    public int nobleLevel;

    /**
     * 勋章icon
     */
    public String medalIcon;

    /**
     * 勋章名称
     */
    public String medalName;

    /**
     * 截止时间 天
     */
    public int expireDays;

    /**
     * 是否拥有该勋章(true：已经拥有，false：没有拥有
     */
    public boolean owned;
}
