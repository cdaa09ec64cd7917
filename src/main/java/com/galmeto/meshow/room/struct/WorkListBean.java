/*
 * A count, a path prefix and a list of WorkInfo entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class WorkListBean {
    public String pathPrefix;

    public List<WorkInfo> workList;

    public int count;
}
