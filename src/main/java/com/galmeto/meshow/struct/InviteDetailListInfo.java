/*
 * Wraps a list of InviteDetailInfo entries in the field list.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class InviteDetailListInfo {
    public ArrayList<InviteDetailInfo> list;
}
