/*
 * Keeps one shared manager holding the swipeable room list and the current room, and tells a
 * listener about the rooms before and after the current one. initRooms seeds the list, picks a
 * RoomDataCollection from the enter-from path and loads it; the collection's OnLostGot callbacks
 * replace the list, drop nodes with roomSource 40 and put the current room back at the front. The
 * constructor registers the manager with HttpMessageDump, and an AppMsgParser message with mode
 * -65502 reloads the collection when the last refresh is more than five minutes old. release
 * unregisters the callback and drops the instance.
 */
package com.galmeto.meshow.room.roomdata;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomDataManager implements IHttpCallback<Parser>, RoomDataCollection.OnLostGot {
    private RoomDataCollection collection;
    /**
     * Replaced as a whole by initRooms and by both callbacks, so it can be the caller's list or
     * the collection's list.
     */
    List<RoomNode> rooms = new ArrayList<>();
    private String enterFrom;
    private RoomNode currentNode;

    /**
     * The tag returned on registration, needed by release to unregister this instance.
     */
    private final String httpTag;

    static RoomDataManager instance;

    private RoomDataManager() {
        httpTag = HttpMessageDump.getInstance().addCallback(this);
    }

    public interface RoomDataChangeListener {
        void onRoomChanged(RoomNode pre, RoomNode next);
    }


    RoomDataChangeListener changeListener;

    public static void release() {
        if (instance != null) {
            // After release, the next getInstance builds a new manager that registers again.
            HttpMessageDump.getInstance().removeCallback(instance.httpTag);
        }
        instance = null;
    }

    public static RoomDataManager getInstance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    @Override
    public void onGotListFirst(ArrayList<RoomNode> nodes) {
        Log.debug("hsw", "RoomDataCollection refresh data onGotListFirst " + nodes.size());
        // This list may later be extended by the collection and passed back to onGotListSecond as
        // the same object.
        rooms = nodes;
        removeRoomsBySource();
        insertCurrentRoom();

    }

    @Override
    public void onGotListSecond(ArrayList<RoomNode> nodes) {
        Log.debug("hsw", "RoomDataCollection refresh data onGotListSecond " + nodes.size());
        rooms = nodes;
        removeRoomsBySource();
        insertCurrentRoom();
    }

    //去掉roomSource为40的房间节点
    private synchronized void removeRoomsBySource() {
        if (rooms == null) return;
        Iterator<RoomNode> iterator = rooms.iterator();
        while (iterator.hasNext()) {
            RoomNode node = iterator.next();
            if (node.roomSource == 40) {
                iterator.remove();
            }
        }
    }

    protected void insertCurrentRoom() {
        // The current room is inserted at index 0 when the new list lacks it. Then the listener
        // gets its neighbours, which wrap around the list's ends.
        if (currentNode != null) {
            if (!rooms.contains(currentNode)) {
                rooms.add(0, currentNode);
            }
            if (changeListener != null) {
                changeListener.onRoomChanged(getAdjacentRoom(currentNode, false), getAdjacentRoom(currentNode, true));
            }
        }
    }

    protected void refresh() {
        lastRefreshTime = System.currentTimeMillis();
        if (collection != null) {
            collection.load(this);
        }
    }

    long lastRefreshTime = 0L;

    /**
     * Moves one step from the node's index and wraps: with 3 rooms, previous of index 0 gives
     * index 2. A node not in the list has index -1, so next gives 0 and previous gives size - 1. A
     * single room equal to the node has no neighbour.
     */
    public synchronized RoomNode getAdjacentRoom(RoomNode node, boolean next) {
        int size = rooms.size();
        if (size <= 0) {
            return null;
        }

        if (size == 1 && rooms.get(0).equals(node)) {
            return null;
        }

        int i = rooms.indexOf(node);

        if (next) {
            ++i;
        } else {
            --i;
        }

        if (i < 0) {
            i = size - 1;
        } else if (i >= size) {
            i = 0;
        }

        return roomAt(i);
    }

    private synchronized RoomNode roomAt(int pos) {
        if (pos >= 0 && pos < rooms.size()) {
            return rooms.get(pos);
        }

        return null;
    }

    public void updateCurrentRoom(RoomNode node) {
        //把第一条不完整的数据替换掉
        if (currentNode != null && currentNode.roomThumb_small == null && currentNode.equals(node)) {
            if (rooms != null && !rooms.isEmpty() && rooms.get(0).equals(node)) {
                rooms.remove(0);
                rooms.add(0, node);
            }
        }

        currentNode = node;

        if (changeListener != null) {
            changeListener.onRoomChanged(getAdjacentRoom(currentNode, false), getAdjacentRoom(currentNode, true));
        }
    }

    public void initRooms(List<RoomNode> nodes, String from) {
        if (nodes != null) {
            rooms = nodes;
            removeRoomsBySource();
        }
        // The first seeded node becomes the current room, and an empty or null list leaves none.
        currentNode = nodes != null && !nodes.isEmpty() ? nodes.get(0) : null;
        enterFrom = from;
        collection = RoomDataCollection.fromEnterFrom(from);
        refresh();
    }

    public void setChangeListener(RoomDataChangeListener listener) {
        this.changeListener = listener;
    }

    public void removeChangeListener() {
        this.changeListener = null;
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser && parser.getMode() == -65502) {
            // 5 * 60000 ms is five minutes since lastRefreshTime, which refresh sets each time it
            // runs.
            if (System.currentTimeMillis() - lastRefreshTime > 5 * 60000L) {
                Log.debug("hsw", "RoomDataCollection refresh data");
                if (collection != null) {
                    refresh();
                }
            }
        }
    }

    public RoomDataCollection getCollection() {
        return collection;
    }

    public List<RoomNode> getRooms() {
        return rooms;
    }

    /**
     * Builds a manager through the private constructor, which also registers it with
     * HttpMessageDump.
     */
    static class Builder {
        public RoomDataManager build() {
            RoomDataManager manager = new RoomDataManager();
            return manager;
        }
    }
}
