/*
 * Wrapper whose data field holds one FansTaskInfo.
 */
package com.galmeto.meshow.room.struct;

public class FansTaskInfoData {
    public FansTaskInfo data;
}
