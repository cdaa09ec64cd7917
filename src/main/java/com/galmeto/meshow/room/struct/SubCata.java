/*
 * Serializable category entry with a name, id, URL and CDN state, and a status that starts at -2
 * until it is set.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class SubCata implements Serializable {
    private static final long serialVersionUID = 7722101890730094525L;
    public String cataName;
    public int cataId;
    public ColumnItem.cdnState cdnInfo;
    public String cataUrl;
    public int status = -2;

}
