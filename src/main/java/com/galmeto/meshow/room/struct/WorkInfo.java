/*
 * A work: poster, name, status, a long reward, wId, and the actor id as an int.
 */
package com.galmeto.meshow.room.struct;

public class WorkInfo {
    public String workPoster;

    public int status;

    public String workName;

    public long reward;

    public long wId;

    public int actorId;
}
