/*
 * One award a new viewer can get: prop id, name, icon, count, days, type and description.
 */
package com.galmeto.meshow.room.struct;

public class NewUserWatchAwardInfo {
    public String propIcon;

    public int type;

    public int count;

    public String propName;

    public int days;

    public String desc;

    public int propId;
}
