package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

/**
 * One page of the goods given to the user as gifts (/liveshop/getEntityGiveList), kept in the
 * package of the gift panel; the same shape as OrderList.
 */
public class PackageOrderList {
    public int count;
    public ArrayList<OrderInfo> orders;
}
