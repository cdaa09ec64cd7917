/*
 * PK tasks split into actor and user lists that share one pathPrefix.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class PKTaskListInfo {
    public String pathPrefix;

    public ArrayList<PKTaskInfo> actorTaskList;

    public ArrayList<PKTaskInfo> userTaskList;
}
