/*
 * Holds one family's numeric id and display name, with no behavior.
 */
package com.galmeto.meshow.push.struct;

public class ApplyFamilyInfoItem {
    public int familyId;
    public String familyName;
}
