/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.galmeto.meshow.struct;

public class SellerApplyStatusBean {

}
