/*
 * Serializable wrapper for one product detail URL string.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class ProductDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String productDetailUrl;
}
