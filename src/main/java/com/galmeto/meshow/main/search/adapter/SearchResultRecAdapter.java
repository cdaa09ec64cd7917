/*
 * Lays out room search results as a two-column list of at most five rows, so that row n shows
 * entries 2n and 2n+1 of one backing list. The count and left/right getters read from that same
 * list, and getRoomNodes hands it to the base class.
 */
package com.galmeto.meshow.main.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.meshow.main.homeFrag.adapter.BaseTwoLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRecAdapter extends BaseTwoLineAdapter<RoomNode> {

    /**
     * Holds entries in display order, with each row taking two neighbouring entries; it starts
     * empty, so getCount is 0 until it has entries.
     */
    private List<RoomNode> roomNodes = new ArrayList<>();

    @Override
    protected int getLoadedCount() {
        return 0;
    }

    @Override
    protected int getTotalCount() {
        return 0;
    }

    @Override
    protected int[] createViewTypes() {
        return new int[]{4};
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 4, the single type listed by createViewTypes.
        return 4;
    }

    @Override
    protected List<RoomNode> getRoomNodes() {
        return roomNodes;
    }

    @Override
    public int getCount() {
        // Rows are ceil(size/2) capped at 5, so at most ten rooms appear; for example 7 rooms give
        // (7+1)/2 = 4 rows, and 13 rooms give 7, capped to 5.
        return (roomNodes.size() + 1) / 2 <= 5 ? (roomNodes.size() + 1) / 2 : 5;
    }

    @Override
    public Object getItem(int position) {
        return getLeftNode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected RoomNode getLeftNode(int pos) {
        // The left cell of row pos is entry 2*pos, or null when that index is past the end.
        if (pos * 2 < roomNodes.size()) {
            return roomNodes.get(pos * 2);
        }
        return null;
    }

    @Override
    protected RoomNode getRightNode(int pos) {
        int acount = roomNodes.size();
        // The right cell is entry 2*pos+1; with 7 rooms, row 3 asks for index 7, which is not
        // below 7, so it returns null and the last row has only a left cell.
        if (pos * 2 + 1 < acount) {
            return roomNodes.get(pos * 2 + 1);
        }

        return null;
    }

    @Override
    protected void bindItemViews(int position, View v1, View v2, View v3) {

    }

    @Override
    protected int getNodePosition(RoomNode node) {
        return roomNodes != null ? roomNodes.indexOf(node) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    protected SearchResultRecAdapter() {
        super(null);
    }
}
