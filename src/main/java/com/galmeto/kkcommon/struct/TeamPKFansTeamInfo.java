/*
 * Serializable link between a teamId and the TeamPKFansInfo list for that team.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPKFansTeamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long teamId;
    public ArrayList<TeamPKFansInfo> fansInfoDTOList;
}
