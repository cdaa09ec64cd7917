/*
 * Serializable pair of an int money amount and a maxAmount held as a String.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class FillMoneyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int money;
    public String maxAmount;
}
