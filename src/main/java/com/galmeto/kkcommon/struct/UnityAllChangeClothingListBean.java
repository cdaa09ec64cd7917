/*
 * Holds a full set of clothing entries for one gender; the list starts empty rather than null.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class UnityAllChangeClothingListBean {

    public ArrayList<UnityChangeClothingBean> dresses = new ArrayList<>();
    public int gender;

}
