/*
 * Records, per channel, a text entry for each list position naming the room ids shown there, and
 * reports the positions covered by a scroll once it settles. ensureChannel must run first, because
 * it creates both the position map and the Range for a channel, and every other method does
 * nothing for a channel without them. A Range goes from idle to touched through touchRange, then
 * to bounds recorded through setRangeBounds. reportScroll widens the bounds while calls keep
 * arriving within scrollWindowMs of the last touch; after that window it posts buildRangeReport
 * for the bounds through MeshowUtilActionEvent.postStat and resets. Both maps are static and
 * shared by all callers.
 */
package com.galmeto.meshow.main.homeFrag.statistic;

import android.util.SparseArray;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

public class HallStatisticManager {

    /**
     * The outer key is the channel id, the inner key is the list position, and the value is the
     * encoded entry; for example, left room 12 and right room 34 give "l-12r-34".
     */
    static SparseArray<SparseArray<String>> channelData = new SparseArray<>();
    /**
     * Holds one Range per channel, created together with the channel's data map.
     */
    static SparseArray<Range> channelRanges = new SparseArray<>();

    /**
     * Milliseconds after the last touch during which reportScroll treats calls as the same scroll
     * instead of reporting.
     */
    static int scrollWindowMs = 1000;

    /**
     * Moves the channel's range out of idle and stamps the current time, which restarts its scroll
     * window.
     */
    public static void touchRange(int channelId) {
        KKNullCheck.ifNotEmpty(channelRanges.get(channelId), range -> range.touch());
    }

    /**
     * reset clears only state, firstPos and lastPos, so minPos, maxPos and lastTouchTime keep
     * their old values until the next setBounds or touch.
     */
    static class Range {
        // 0: idle, 1: touched, 2: bounds recorded
        int state = 0;
        int firstPos = 0;
        int lastPos = 0;
        int minPos;
        int maxPos;
        long lastTouchTime;

        public void reset() {
            state = 0;
            firstPos = 0;
            lastPos = 0;
        }

        /**
         * A touch in the touched or bounds-recorded state keeps the state and bounds but refreshes
         * lastTouchTime, which extends the window.
         */
        public void touch() {
            if (state == 0) {
                state = 1;
            }
            lastTouchTime = System.currentTimeMillis();
        }

        /**
         * Ignored unless the range is in the touched state, so only the first call after a touch
         * records bounds; later calls before a reset are dropped.
         */
        public void setBounds(int minPos, int maxPos) {
            if (state == 1) {
                this.minPos = minPos;
                this.maxPos = maxPos;
                this.firstPos = minPos;
                state = 2;
            }
        }
    }

    /**
     * A null node leaves just "l-". Any earlier entry at this position is overwritten.
     */
    public static <T extends RoomNode> void putLeftNode(int channelId, int position, T node) {
        SparseArray<String> data = getChannelData(channelId);
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("l-");
            appendRoomId(sb, node);
            data.put(position, sb.toString());
        }
    }

    /**
     * The left id comes before the right id; a null node contributes no id, only its prefix.
     */
    public static <T extends RoomNode> void putNodePair(int channelId, int rowPosition, T leftNode, T rightNode) {
        SparseArray<String> data = getChannelData(channelId);
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("l-");
            appendRoomId(sb, leftNode);
            sb.append("r-");
            appendRoomId(sb, rightNode);
            data.put(rowPosition, sb.toString());
        }
    }

    // Within the scroll window, small moves widen the tracked range; once the window has passed,
    // the entries inside the range are reported and the range is reset.
    public static void reportScroll(int channelId, int firstPosition, int visibleCount) {
        Range range = channelRanges.get(channelId);
        if (range != null) {
            // i is the lowest start seen so far, and j is the larger of visibleCount and the
            // stored maxPos.
            int i = Math.min(firstPosition, range.minPos);
            int j = Math.max(visibleCount, range.maxPos);
            if ((System.currentTimeMillis() - range.lastTouchTime) < scrollWindowMs) {
                // A move of fewer than 4 positions counts as slow. With firstPos 10, a new start
                // of 12 gives a diff of 2, which widens the bounds; a new start of 20 gives a diff
                // of 10 and takes the fast branch.
                int diff = Math.abs(firstPosition - range.firstPos);
                if (diff < 4) {
                    range.firstPos = firstPosition;
                    range.lastPos = visibleCount;
                    range.minPos = i;
                    range.maxPos = j;
                    Log.logHttpReturn("hsw", "hall data slow scroll " + i + "," + j);
                } else {
                    Log.logHttpReturn("hsw", "hall data fast scroll " + (range.firstPos != range.lastPos));
                    // Zeroing lastTouchTime puts the recursive call outside the window, so it
                    // reports the stored firstPos..lastPos span and resets only if the state is 2;
                    // otherwise nothing changes.
                    if (range.firstPos != range.lastPos) {
                        range.lastTouchTime = 0;
                        reportScroll(channelId, range.firstPos, range.lastPos);
                    } else {
                        range.reset();
                    }
                }
            } else if (range.state == 2) {
                String rangeReport = buildRangeReport(channelId, i, j);
                Log.logHttpReturn("hsw", "hall data " + rangeReport);
                // The event id is "71" followed by the channel id as text, so channel 5 gives
                // "715".
                MeshowUtilActionEvent.postStat("71" + channelId, "3002", rangeReport);
                range.reset();
            }
        }
    }

    /**
     * Walks the entries in SparseArray key order and joins those with from <= key <= to as
     * "key=value#". For example, keys 3 and 4 holding "l-12" and "l-7r-8" give "3=l-12#4=l-7r-8#".
     * The result is an empty string for an unknown channel or when nothing matches.
     */
    public static String buildRangeReport(int channelId, int from, int to) {
        SparseArray<String> data = getChannelData(channelId);
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            int key = data.keyAt(i);
            if (key >= from && key <= to) {
                sb.append(key);
                sb.append("=");
                sb.append(data.get(key));
                sb.append("#");
            }
        }
        return sb.toString();
    }

    public static StringBuilder appendRoomId(StringBuilder sb, RoomNode node) {
        if (node != null) {
            sb.append(node.roomId);
        }
        return sb;
    }

    public static SparseArray<String> getChannelData(int channelId) {
        return channelData.get(channelId);
    }

    /**
     * Creates the map and range only once, so repeated calls keep the existing data and scroll
     * state.
     */
    public static void ensureChannel(int channelId) {
        if (getChannelData(channelId) == null) {
            channelData.put(channelId, new SparseArray<>());
            channelRanges.put(channelId, new Range());
        }
    }

    public static void putEntry(int channelId, int position, String id) {
        SparseArray<String> data = getChannelData(channelId);
        if (data != null) {
            data.put(position, id);
        }
    }

    /**
     * Takes effect only while the range is in the touched state (see Range.setBounds).
     */
    public static void setRangeBounds(int channelId, int firstVisible, int lastVisible) {
        Range range = channelRanges.get(channelId);
        if (range != null) {
            range.setBounds(firstVisible, lastVisible);
        }
    }
}
