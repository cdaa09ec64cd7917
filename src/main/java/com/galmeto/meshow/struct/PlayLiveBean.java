/*
 * Keeps a category id, title, two room lists and a room id in private fields. title and roomList
 * can be both read and replaced, cataId can only be written, and imageUrls and roomId can only be
 * read.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;
import java.util.ArrayList;
import java.util.List;

public class PlayLiveBean {
    private long cataId;

    private String title;

    /**
     * getRoomList hands back this same list reference, so changes a caller makes to it show up in
     * later getRoomList calls.
     */
    private ArrayList<RoomNode> roomList;

    private List<RoomNode> imageUrls;

    private long roomId;

    public void setCataId(long cataId) {
        this.cataId = cataId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<RoomNode> getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList<RoomNode> roomList) {
        this.roomList = roomList;
    }

    public List<RoomNode> getImageUrls() {
        return imageUrls;
    }

    public long getRoomId() {
        return roomId;
    }
}
