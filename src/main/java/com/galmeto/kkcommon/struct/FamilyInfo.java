/*
 * Serializable family summary with ids, counts, names and corner display settings; posterPath
 * alone has a getter and setter, and both read and write the public field directly with no checks.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class FamilyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int familyId;
    public String familyLeader;
    public int actorCount;
    public int memberCount;
    public String familyName;
    public boolean showCorner;
    public String cornerName;
    public String cornerBackground;
    public String familyLeader_portrait;
    public String posterPath;

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }
}
