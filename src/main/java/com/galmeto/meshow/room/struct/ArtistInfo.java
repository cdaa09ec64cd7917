/*
 * Serializable record of an artist's id, nickname, poster, profile and total, held in public
 * fields.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class ArtistInfo implements Serializable {
    public long artistId;
    public String nickName;
    public String poster;
    public String profile;
    public long total;

    /**
     * Renders all five fields on one line, with the three strings in single quotes; a null string
     * prints as null.
     */
    public String toString() {
        return "ArtistInfo{artistId=" + this.artistId + ", nickName='" + this.nickName + "', poster='" + this.poster + "', profile='" + this.profile + "', total=" + this.total + '}';
    }
}
