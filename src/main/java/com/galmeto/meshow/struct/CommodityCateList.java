/*
 * Wraps a list of CommodityCateInfo entries in a BaseBean. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class CommodityCateList extends BaseBean {

    public ArrayList<CommodityCateInfo> itemCatList;
}
