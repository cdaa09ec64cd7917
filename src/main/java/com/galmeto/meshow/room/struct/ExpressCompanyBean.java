/*
 * Wraps the auto list of ExpressCompanyAutoBean entries in one field.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class ExpressCompanyBean {
    public ArrayList<ExpressCompanyAutoBean> auto;
}
