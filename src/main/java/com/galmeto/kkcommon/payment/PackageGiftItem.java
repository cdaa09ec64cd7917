/*
 * A serializable item inside a gift package, holding its id, name, icon and picture URLs, amount,
 * quantity and description.
 */
package com.galmeto.kkcommon.payment;

import java.io.Serializable;

public class PackageGiftItem implements Serializable {
    private static final long serialVersionUID = 1456470035605640492L;
    public int giftId;
    public String name;
    public String iconUrl;
    public String picUrl;
    public int amount;
    public int quantity;
    public String description;
}
