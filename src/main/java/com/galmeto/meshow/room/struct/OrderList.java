/*
 * A count and a list of OrderInfo; nothing here keeps count equal to the list size.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class OrderList {
    public int count;

    public ArrayList<OrderInfo> orders;
}
