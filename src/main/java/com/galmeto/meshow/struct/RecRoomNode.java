/*
 * Groups a carousel title and id, source and category ids and names, live counts, a poster type
 * and two separate RoomNode lists, roomList and roomNodes, which nothing here keeps in step.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;
import java.util.ArrayList;

public class RecRoomNode {
    public int partLiveCount;

    public String carouselTitleName;

    public int carouselTitleId;

    public int index;

    public ArrayList<RoomNode> roomList;

    public ArrayList<RoomNode> roomNodes;

    public int sourceId;

    public String sourceName;

    public int cataId;

    public String cataName;

    public int liveCount;

    public int posterType;
}
