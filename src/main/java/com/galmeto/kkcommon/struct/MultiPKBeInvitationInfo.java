/*
 * Serializable invitation data with a linkId, a list of MultiPKTeamInfo teams, a play type, a PK
 * duration and a countDown.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiPKBeInvitationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String linkId;
    public ArrayList<MultiPKTeamInfo> teamList;
    public int playType;
    public int pkDuration;
    public int countDown;
}
