/*
 * One entry of ExpressCompanyBean's auto list, holding only a comCode.
 */
package com.galmeto.meshow.room.struct;

public class ExpressCompanyAutoBean {
    public String comCode;
}
