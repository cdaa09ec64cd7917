/*
 * Holds two addresses, one for orders and one for customers.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BringGoodsMocUrl implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderUrl;
    public String customerUrl;
}
