/*
 * Serializable result holding a pkType code and the winning team's MultiPKTeamInfo.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MultiPKResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int pkType;
    public MultiPKTeamInfo winTeamInfo;
}
