/*
 * Fetches room members by user id over the socket, joins callers waiting for the same user into
 * one pending query, and caches the replies. A cached member counts as fresh for 180000 ms (3
 * minutes), and a pending query times out after the same span. All access to the pending list is
 * guarded by a lock on the class. handleMember is fed each member reply, runs the waiting
 * callbacks and caches the member. setSocketManager or init must run first; most entry points
 * return early while no instance exists.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.cache.LRUCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocketGetRoomInfoManager {
    static SocketGetRoomInfoManager instance;
    static SocketManager socketManager;
    /**
     * Keyed by user id and capped at 100 entries; values are weak, so a member disappears once
     * nothing else holds it.
     */
    LRUCache<Long, WeakReference<RoomMember>> roomCache = new LRUCache<Long, WeakReference<RoomMember>>(100);
    /**
     * Pending queries, at most one per user id, because addCallback joins matching users instead
     * of adding a second entry.
     */
    private ArrayList<QueryAndCallback> queries;

    public static void release() {
        // Clearing the manager first makes reset also drop the instance.
        socketManager = null;
        reset();
    }

    private static class QueryAndCallback {
        QueryUser user;
        /**
         * Callbacks are held weakly, so a caller that has been collected is skipped when the reply
         * arrives.
         */
        List<WeakReference<Callback1<RoomMember>>> callbacks;

        public QueryAndCallback(QueryUser user, Callback1<RoomMember> callback1) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(new WeakReference<>(callback1));
            this.user = user;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            QueryAndCallback that = (QueryAndCallback) o;
            // Two entries are equal when both users are null or their user ids match.
            return !(user != null ? user.getUserId() != that.user.getUserId() : that.user != null);
        }

        @Override
        public int hashCode() {
            return user != null ? (int) (user.getUserId() ^ (user.getUserId() >>> 32)) : 0;
        }
    }

    public static class QueryUser {
        private final long userId;
        /**
         * Set at construction; it starts the 3-minute timeout that isTimedOut checks.
         */
        long requestTime;

        public QueryUser(long userId) {
            this.userId = userId;
            this.requestTime = System.currentTimeMillis();
        }

        public boolean matches(RoomMember member) {
            return getUserId() == member.getUserId();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            QueryUser queryUser = (QueryUser) o;
            return !(userId != queryUser.userId);
        }

        @Override
        public int hashCode() {
            return (int) (userId ^ (userId >>> 32));
        }

        public boolean isTimedOut() {
            return isExpired(requestTime);
        }

        public long getUserId() {
            return userId;
        }
    }

    public static void init() {
        // Replaces any earlier instance, dropping its cache and pending queries.
        instance = new SocketGetRoomInfoManager();
        instance.queries = new ArrayList<>();
    }

    private static void sendQuery(QueryUser user) {
        if (socketManager != null) {
            socketManager.sendText(SocketMessagFormer.formUserInfoQuery(user.getUserId()));
        }
    }

    /**
     * Skips the cache. If a fresh query for this user is already pending, the callback just joins
     * it; otherwise a query is sent.
     */
    public static void fetchMember(QueryUser user, Callback1<RoomMember> callback) {
        if (instance == null)
            return;
        if (addCallback(user, callback)) {
            return;
        }
        SocketManager.withInstance(s -> s.sendText(SocketMessagFormer.formUserInfoQuery(user.getUserId())));
        sendQuery(user);

    }

    /*
     获取房间缓存的  优先
     */
    public static void getRoomMember(QueryUser user, Callback1<RoomMember> callback) {
        if (instance == null)
            return;
        // The weak reference may already be cleared, which counts as a miss.
        WeakReference<RoomMember> roomMemberRef = instance.roomCache.get(user.getUserId());
        RoomMember cachedMember = roomMemberRef != null ? roomMemberRef.get() : null;
        if (cachedMember != null && !isStale(cachedMember)) {
            callback.invoke(cachedMember);
        } else {
            if (addCallback(user, callback)) {
                return;
            }
            SocketManager.withInstance(s -> s.sendText(SocketMessagFormer.formUserInfoQuery(user.getUserId())));
            sendQuery(user);
        }

    }

    public static void setSocketManager(SocketManager socketManager) {
        // Only the first manager is kept until release clears it, and accepting one always starts
        // from a new instance.
        if (SocketGetRoomInfoManager.socketManager != null) return;
        init();
        SocketGetRoomInfoManager.socketManager = socketManager;
    }


    private static boolean isStale(RoomMember member) {
        if (member != null) {
            Long whenAddToCache = (Long) member.getObjTag("whenAddToCache");
            if (isExpired(whenAddToCache)) return true;
        }
        return false;
    }

    /**
     * Returns true when the caller should not send a query. Example: user 7 queried at t=0 adds a
     * new entry and returns false. A second call at t=60 s joins that entry and returns true. A
     * third call at t=200 s also joins, but the entry has timed out, so the new QueryUser replaces
     * the old one, restarting its timer, and false is returned so a fresh query goes out; earlier
     * callbacks are kept.
     */
    private static boolean addCallback(QueryUser queryUser, Callback1<RoomMember> callback) {
        synchronized (SocketGetRoomInfoManager.class) {
            int size = instance.queries.size();
            for (int i = 0; i < size; i++) {
                QueryAndCallback queryAndCallback = instance.queries.get(i);
                if (queryAndCallback.user.equals(queryUser)) {
                    queryAndCallback.callbacks.add(new WeakReference<>(callback));
                    if (queryAndCallback.user.isTimedOut()) {
                        queryAndCallback.user = queryUser;
                        return false;
                    }
                    return true;
                }
            }
            instance.queries.add(new QueryAndCallback(queryUser, callback));
            return false;
        }
    }

    public static void cacheMember(Long id, RoomMember member) {
        if (instance == null) {
            init();
        }
        // The timestamp is stored on the member itself, and isStale reads it back.
        member.putObjTag("whenAddToCache", System.currentTimeMillis());
        instance.roomCache.put(id, new WeakReference<>(member));
    }

    public static void reset() {
        if (instance != null) {
            synchronized (SocketGetRoomInfoManager.class) {
                instance.queries.clear();
            }

            // The instance survives while a socket manager is set, so only the pending queries are
            // lost.
            if (socketManager == null)
                instance = null;
        }
    }

    /**
     * 180000 ms is 3 minutes.
     */
    private static boolean isExpired(long whenAddToCache) {
        return System.currentTimeMillis() - whenAddToCache > 180000L;
    }

    /**
     * Returns true when a pending query matched the member. Timed-out entries before the match are
     * removed as the loop passes them; the loop stops at the first match, so later entries stay as
     * they are.
     */
    public static boolean handleMember(RoomMember member) {
        if (instance == null) return false;
        boolean rst = false;
        synchronized (SocketGetRoomInfoManager.class) {
            for (Iterator<QueryAndCallback> iterator = instance.queries.iterator(); iterator.hasNext(); ) {
                QueryAndCallback queryAndCallback = iterator.next();
                if (queryAndCallback.user.matches(member)) {
                    KKCollection.forEach(queryAndCallback.callbacks, ref -> {
                        Callback1 callback1 = ref.get();
                        if (callback1 != null)
                            callback1.invoke(member);
                        else {
                            Log.logHttpReturn("hsw", "roominfo got callback recycled by gc");
                        }
                    });
                    // Cached under the member's own id only after every live callback has run.
                    cacheMember(member.getUserId(), member);
                    iterator.remove();
                    rst = true;
                    break;
                }
                if (queryAndCallback.user.isTimedOut()) {
                    iterator.remove();
                }

            }
        }
        return rst;
    }
}
