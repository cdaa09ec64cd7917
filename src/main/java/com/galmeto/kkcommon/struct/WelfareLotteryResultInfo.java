/*
 * Serializable lottery result: the award name, the list of winners and a shared path prefix.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class WelfareLotteryResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String awardName;
    public ArrayList<WelfareLotteryUserInfo> winners;
    public String pathPrefix;
}
