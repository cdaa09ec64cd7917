/*
 * Serializable room game entry with an id, a name, icons, game and help URLs, a help title, a type
 * code and a width.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class RoomActionGameInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long gameId;
    public String gameName;
    public String gameIcon;
    public String gameUrl;
    public int type;
    public String helpIcon;
    public String helpUrl;
    public String helpTitle;
    public int width;
    public String iconUrl;
}
