/*
 * Serializable description of a channel: id, type, status, title and description, page size, sort
 * order, total, and its list of room nodes. Fields are written only through setters; the class
 * declares no getters.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelInfo implements Serializable {
    private String desc;
    private ArrayList<RoomNode> nodes;
    private int total;
    private int status;
    private int type;
    private int channelId;
    private String title;
    private int pageSize;
    private int sortOrder;

    public void setChannelId(int i10) {
        this.channelId = i10;
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * object.
     */
    public void setNodes(ArrayList<RoomNode> arrayList) {
        this.nodes = arrayList;
    }

    public void setPageSize(int i10) {
        this.pageSize = i10;
    }

    public void setSortOrder(int i10) {
        this.sortOrder = i10;
    }

    public void setStatus(int i10) {
        this.status = i10;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setTotal(int i10) {
        this.total = i10;
    }

    public void setType(int i10) {
        this.type = i10;
    }
}
