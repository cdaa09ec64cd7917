/*
 * Serializable record of one user's contribution to a team's score in a PK, keyed by pkId and
 * teamId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class TeamPKValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public long pkId;
    public long teamId;
    public long teamScore;
    public long userId;
    public long contribution;
}
