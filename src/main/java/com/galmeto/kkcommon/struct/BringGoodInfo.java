/*
 * One product shown for sale: picture, name, price as text, stock, product id and a mini-program
 * link.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BringGoodInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String itemPicUrl;
    public int stockNum;
    public String itemName;
    public String itemPrice;
    public long productId;
    public String smallProgramLinkUrl;
}
