/*
 * One display tag: its text value and background color string.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseBean;

public class DateDynamicTagBean extends BaseBean {
    public String backgroundColor;
    public String value;
}
