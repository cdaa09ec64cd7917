/*
 * A worn nameplate: the room it is worn in, the wear type, the fan club name, and an app URL with
 * its path prefix.
 */
package com.galmeto.meshow.room.struct;

public class NameplateInfo {
    public long wearRoomId;

    public int wearType;

    public String fanClubName;

    public String nameplateAppURL;

    public String pathPrefix;
}
