/*
 * One nobility power, shown as an icon, a name and a description.
 */
package com.galmeto.meshow.room.struct;

public class NobilityAuthority {
    public String powerIcon;

    public String powerName;

    public String powerDesc;
}
