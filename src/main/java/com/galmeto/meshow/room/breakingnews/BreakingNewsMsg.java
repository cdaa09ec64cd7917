/*
 * Base type for a breaking-news message. Its level and priority decide its order, and here the
 * parse and action hooks return null. BreakingNewsTextView calls parseDrawItems and takes the
 * items through ParserListener, while hasContent depends on getAction.
 */
package com.galmeto.meshow.room.breakingnews;

import android.graphics.Paint;
import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;

public class BreakingNewsMsg implements Comparable<BreakingNewsMsg> {

    public static class BreakingNewsType {
    }

    public String title;
    public String content;
    public int sourceType;
    public int level;
    public int priority;
    public BreakingNewsListener listener;

    public BreakingNewsMsg(int level) {
        this.level = level;
    }

    /**
     * Returns null here; the shown view ignores the return value and takes the items from the
     * ParserListener callback.
     */
    public ArrayList<BufferDrawItem> parseDrawItems(Paint paint, ParserListener listener) {
        return null;
    }

    public BreakingNewsListener.Action getAction(){
        return null;
    }

    public interface BreakingNewsListener {
        void onAction(Action actionComponent);

        class Action {

            public Action(long userId, int roomSource, int streamType) {
                this.userId = userId;
                this.roomSource = roomSource;
                this.streamType = streamType;
            }

            /**
             * Copies the user id, room source and stream type from the member, so member must not
             * be null.
             */
            public Action(RoomMember member, String prefix, String name){
                this.name = name;
                this.prefix = prefix;
                this.userId = member.getUserId();
                this.roomSource = member.getRoomSource();
                this.streamType = member.getStreamType();
            }

            public String prefix;
            public long userId;
            public String name;
            public int streamType;
            public int roomSource;
            public boolean shown = false;

            /**
             * An action is valid only with a positive user id; 0 and negative ids fail.
             */
            public boolean isValid(){
                return userId > 0;
            }
            public boolean hasName(){
                return !TextUtils.isEmpty(name);
            }
        }
    }

    @Override
    public int compareTo(BreakingNewsMsg breakingNewsMsg) {
        if (level == breakingNewsMsg.level) {
            if ((priority - breakingNewsMsg.priority) > 0) {
                return 1;
            } else if ((priority - breakingNewsMsg.priority) < 0) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return level == 1 ? 1 : -1;
        }
    }

    /**
     * True when the action has a positive user id, otherwise when it has a non-empty name. It
     * needs getAction to return a non-null action and may call it twice.
     */
    public boolean hasContent() {
        return getAction().isValid() ? true : getAction().hasName();
    }

    public void clearListener() {
        listener = null;
    }

    public interface ParserListener{
        void onParsed(ArrayList<BufferDrawItem> drawItems);
    }
}
