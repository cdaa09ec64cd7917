package com.galmeto.meshow.push.struct;

import androidx.annotation.Keep;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.util.ArrayList;

/**
 * A page of broadcasters that can be invited to a multi-person PK, and the offset of the next page.
 */
@Keep
public class MultiPKActorRoomNodeInfo {
    public int offset;
    public ArrayList<RoomNode> actorList;
}
