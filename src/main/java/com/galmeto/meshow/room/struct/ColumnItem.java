/*
 * One row of a channel or recommend list, built on FlexibleLiveItem. It carries display fields
 * (cover, subtitle, url, label, sort, count, start time, room id), a CDN state, an optional
 * activity, room nodes and sub-categories, plus the row's layout type, column type, sub-type, row
 * index and an untyped data object. getKind and setKind are aliases over viewType, and getItems
 * and setItems view the inherited payload as a list, so list entries live in FlexibleLiveItem's
 * payload, not in the data field.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class ColumnItem extends FlexibleLiveItem {
    private String cover;
    private int count;
    private int sort;
    private long startTime;
    private int type;
    private String url;
    private String subtitle;
    /**
     * Starts as an empty string rather than null, so readers need no null check unless a caller
     * later assigns null.
     */
    public String label = "";
    private cdnState state;
    private long roomId;

    /**
     * Three values for the state field; state has no initial value, so getState returns null until
     * setState is called.
     */
    public enum cdnState {
        CDN_NEED_GET,
        CDN_HAVE,
        API
    }

    public void setCover(String str) {
        this.cover = str;
    }

    public void setRoomId(long j10) {
        this.roomId = j10;
    }

    public void setSort(int i10) {
        this.sort = i10;
    }

    public void setStartTime(long j10) {
        this.startTime = j10;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    public void setType(int i10) {
        this.type = i10;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int i10) {
        this.count = i10;
    }

    public cdnState getState() {
        return this.state;
    }

    public void setState(cdnState cdnstate) {
        this.state = cdnstate;
    }

    public int getSort() {
        return this.sort;
    }

    private ActivityInfo activityInfo;
    private ArrayList<RoomNode> roomNodes;

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ArrayList<RoomNode> getRoomNodes() {
        return roomNodes;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible here.
     */
    public void setRoomNodes(ArrayList<RoomNode> roomNodes) {
        this.roomNodes = roomNodes;
    }

    /** Row layout of the item in the channel lists. */
    private int viewType;
    private int columnType;
    private int subType;
    /** Row payload: a banner list or a room list, depending on the row type. */
    private Object data;
    private ArrayList<SubCata> subCatas;

    /**
     * type is a separate field from viewType; getType and getKind can return different values.
     */
    public int getType() {
        return this.type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }

    /** Position of the row within its column section, 0 for the first row. */
    private int rowIndex;

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /** The row layout under the name the recommend list uses: the same value as viewType. */
    public int getKind() {
        return viewType;
    }

    /**
     * Writes viewType, so setKind and setViewType overwrite each other and the last call wins.
     */
    public void setKind(int kind) {
        this.viewType = kind;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The row's entries: the payload (FlexibleLiveItem's), when it is a list. */
    public List<?> getItems() {
        // Returns null, not an empty list, when the payload is null or holds a non-List value such
        // as a String; the data field is never consulted.
        return getPayload() instanceof List ? (List<?>) getPayload() : null;
    }

    /**
     * Replaces whatever setPayload stored; passing null clears it, and getItems then returns null.
     */
    public void setItems(List<?> items) {
        setPayload(items);
    }

    public void setSubCatas(ArrayList<SubCata> subCatas) {
        this.subCatas = subCatas;
    }
}
