/*
 * Serializable config entry pairing a key with a version, a raw value string and three separate
 * DateConfigValueInfo lists; nothing here keeps those lists in step.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class DateConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<DateConfigValueInfo> values;
    public String value;
    public long version;
    public String key;
    public String describe;
    public ArrayList<DateConfigValueInfo> valueInfos;
    public ArrayList<DateConfigValueInfo> valueList;
}
