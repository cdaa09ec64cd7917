/*
 * A PK task with a tag, a text, progress toward taskTarget, and its list of awards.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class PKTaskInfo {
    public String taskTag;

    public String taskContent;

    public int taskProgress;

    public int taskTarget;

    public ArrayList<PKTaskAwardInfo> taskAwards;
}
