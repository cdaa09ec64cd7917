/*
 * A page of BringGoodInfo products with the total count, a program id and a link to more items.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class BringGoodsList implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<BringGoodInfo> list;
    public int totalCount;
    public String smallProgramId;
    public String moreItemsUrl;
}
