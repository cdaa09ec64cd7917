/*
 * Serializable supplier profile with portrait, gender, nickname, a count of products on sale and
 * userId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class SupplierInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String portrait;
    public int gender;
    public String nickname;
    public int sellingProductNum;
    public long userId;
}
