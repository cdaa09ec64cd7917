/*
 * Wraps a list of CouponInfo entries in the field list.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class CouponList {
    public ArrayList<CouponInfo> list;
}
