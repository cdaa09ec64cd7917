/*
 * Holds the orders as a list of BringGoodsOrderInfo, null until assigned.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class BringGoodsOrderList implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<BringGoodsOrderInfo> orderList;
}
