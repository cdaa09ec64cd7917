/*
 * Carries a single firm name as a plain data holder.
 */
package com.galmeto.meshow.push.struct;

public class BrokeageFirmItem {
    public String firmName;
}
