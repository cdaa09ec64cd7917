/*
 * Serializable game entry with an id, a size given as length and height, a URL, a name, a type
 * code and an icon.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class RoomGameInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int gameId;
    public int length;
    public int height;
    public String gameUrl;
    public String gameName;
    public int gameType;
    public String gameIcon;
}
