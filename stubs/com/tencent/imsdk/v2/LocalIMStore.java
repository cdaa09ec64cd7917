// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide store that takes the place of the IM service: accounts, one-to-one
 * conversations (each user keeps an own copy of every message), friends, friend applications and
 * black lists. All state is guarded by the store itself; events for the logged-in user are handed
 * to the registered listeners on the main thread.
 */
public final class LocalIMStore {

    /** Error and result codes of the IM service that the stand-in reports. */
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IN_PEER_BLACKLIST = 20007;
    static final int ERR_SVR_FRIENDSHIP_ALREADY_FRIENDS = 30515;
    static final int ERR_SVR_FRIENDSHIP_IN_SELF_BLACKLIST = 30525;
    static final int ERR_SVR_FRIENDSHIP_IN_PEER_BLACKLIST = 30527;
    static final int ERR_SVR_FRIENDSHIP_ALLOW_TYPE_NEED_CONFIRM = 30539;
    static final int ERR_SVR_FRIENDSHIP_PENDENCY_NOT_FOUND = 30614;

    /** Observer of every message stored for a receiver (used by the legacy TIM* layer). */
    public interface MessageObserver {
        void onMessageStored(String owner, V2TIMMessage receiverCopy);
    }

    private static final LocalIMStore INSTANCE = new LocalIMStore();

    public static LocalIMStore get() {
        return INSTANCE;
    }

    /** Runs the task on the Android main thread, as the SDK does with its callbacks. */
    public static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** One conversation as seen by its owner. */
    static final class Conv {
        final String peer;
        final ArrayList<V2TIMMessage> messages = new ArrayList<>();

        Conv(String peer) {
            this.peer = peer;
        }
    }

    /** A pending friend application from one user to another. */
    static final class Application {
        final String from;
        final String to;
        final int addType;
        final long addTime;

        Application(String from, String to, int addType, long addTime) {
            this.from = from;
            this.to = to;
            this.addType = addType;
            this.addTime = addTime;
        }
    }

    private String loginUser;
    private long seqCounter;
    private long idCounter;
    private final HashMap<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final HashMap<String, LinkedHashMap<String, Conv>> conversations = new HashMap<>();
    private final HashMap<String, LinkedHashMap<String, Long>> friends = new HashMap<>();
    private final HashMap<String, LinkedHashSet<String>> blackLists = new HashMap<>();
    private final ArrayList<Application> applications = new ArrayList<>();
    private final HashMap<String, Long> applicationReadTime = new HashMap<>();
    private final CopyOnWriteArrayList<MessageObserver> observers = new CopyOnWriteArrayList<>();

    private LocalIMStore() {
    }

    // ---------------------------------------------------------------- session

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void login(String userId) {
        loginUser = userId;
        profile(userId);
    }

    public synchronized void logout() {
        loginUser = null;
    }

    public void addObserver(MessageObserver observer) {
        observers.addIfAbsent(observer);
    }

    synchronized String nextMessageId() {
        idCounter++;
        return System.currentTimeMillis() + "-" + idCounter;
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- profiles

    /** The stored profile of a user, created with the service defaults on first use. */
    synchronized V2TIMUserFullInfo profile(String userId) {
        V2TIMUserFullInfo info = profiles.get(userId);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.setUserID(userId);
            profiles.put(userId, info);
        }
        return info;
    }

    synchronized List<V2TIMUserFullInfo> profiles(List<String> userIds) {
        ArrayList<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String id : userIds) {
            if (id != null && !id.isEmpty()) {
                result.add(profile(id).copy());
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- messages

    private LinkedHashMap<String, Conv> convsOf(String owner) {
        LinkedHashMap<String, Conv> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    private Conv conv(String owner, String peer, boolean create) {
        LinkedHashMap<String, Conv> map = create ? convsOf(owner) : conversations.get(owner);
        if (map == null) {
            return null;
        }
        Conv c = map.get(peer);
        if (c == null && create) {
            c = new Conv(peer);
            map.put(peer, c);
        }
        return c;
    }

    /**
     * Stores a message of the logged-in user for the receiver: the sender's copy in the sender's
     * conversation and a receiver's copy in the receiver's (a message to oneself is stored once).
     * Observers get the receiver's message. Returns 0 or an error code; on error the message is
     * kept in the sender's conversation with the failed status.
     */
    synchronized int send(V2TIMMessage message, String receiver) {
        return sendFrom(loginUser, message, receiver);
    }

    /**
     * Stores a message that the user {@code sender} sends from another device (the service's
     * side of someone else's client), as {@link #send} does for the logged-in user.
     */
    public synchronized int sendFrom(String sender, V2TIMMessage message, String receiver) {
        if (sender == null) {
            return ERR_NOT_LOGGED_IN;
        }
        if (receiver == null || receiver.isEmpty()) {
            return ERR_INVALID_PARAMETERS;
        }
        seqCounter++;
        message.owner = sender;
        message.sender = sender;
        message.userID = receiver;
        message.self = true;
        message.read = true;
        message.timestamp = nowSeconds();
        message.seq = seqCounter;
        Conv own = conv(sender, receiver, true);
        own.messages.remove(message);
        own.messages.add(message);
        LinkedHashSet<String> peerBlack = blackLists.get(receiver);
        if (peerBlack != null && peerBlack.contains(sender)) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            return ERR_IN_PEER_BLACKLIST;
        }
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        V2TIMMessage received = message;
        if (!receiver.equals(sender)) {
            received = message.copyFor(receiver);
            received.userID = sender;
            received.self = false;
            received.read = false;
            conv(receiver, sender, true).messages.add(received);
        }
        for (MessageObserver observer : observers) {
            observer.onMessageStored(receiver, received);
        }
        return 0;
    }

    /** Messages of a conversation older than {@code before} (all when null), newest first. */
    synchronized List<V2TIMMessage> history(String owner, String peer, int count, V2TIMMessage before) {
        ArrayList<V2TIMMessage> result = new ArrayList<>();
        Conv c = conv(owner, peer, false);
        if (c == null || count <= 0) {
            return result;
        }
        int end = c.messages.size();
        if (before != null) {
            int index = c.messages.indexOf(before);
            if (index >= 0) {
                end = index;
            }
        }
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(c.messages.get(i));
        }
        return result;
    }

    /** Removes the message from its owner's conversation; false when it is not stored. */
    public synchronized boolean deleteMessage(V2TIMMessage message) {
        if (message == null || message.owner == null) {
            return false;
        }
        Conv c = conv(message.owner, message.userID, false);
        if (c == null || !c.messages.remove(message)) {
            return false;
        }
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
        return true;
    }

    public synchronized int unreadCount(String owner, String peer) {
        Conv c = conv(owner, peer, false);
        if (c == null) {
            return 0;
        }
        int unread = 0;
        for (V2TIMMessage m : c.messages) {
            if (!m.self && !m.read) {
                unread++;
            }
        }
        return unread;
    }

    /** Marks the conversation read for its owner; false when nothing was unread. */
    public synchronized boolean markRead(String owner, String peer) {
        Conv c = conv(owner, peer, false);
        if (c == null) {
            return false;
        }
        boolean changed = false;
        for (V2TIMMessage m : c.messages) {
            if (!m.self && !m.read) {
                m.read = true;
                changed = true;
            }
        }
        return changed;
    }

    /** Peers of the owner's conversations, the one with the latest message first. */
    public synchronized List<String> conversationPeers(String owner) {
        ArrayList<Conv> list = new ArrayList<>();
        LinkedHashMap<String, Conv> map = conversations.get(owner);
        if (map != null) {
            list.addAll(map.values());
        }
        java.util.Collections.sort(list, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
        ArrayList<String> peers = new ArrayList<>();
        for (Conv c : list) {
            peers.add(c.peer);
        }
        return peers;
    }

    private static long lastSeq(Conv c) {
        return c.messages.isEmpty() ? 0L : c.messages.get(c.messages.size() - 1).seq;
    }

    public synchronized boolean hasConversation(String owner, String peer) {
        return conv(owner, peer, false) != null;
    }

    /** Deletes the owner's conversation and its messages. */
    public synchronized boolean deleteConversation(String owner, String peer) {
        LinkedHashMap<String, Conv> map = conversations.get(owner);
        return map != null && map.remove(peer) != null;
    }

    /** A snapshot of the owner's conversation with the peer. */
    synchronized V2TIMConversation snapshot(String owner, String peer) {
        V2TIMConversation conversation = new V2TIMConversation();
        conversation.userID = peer;
        conversation.unreadCount = unreadCount(owner, peer);
        Conv c = conv(owner, peer, false);
        if (c != null && !c.messages.isEmpty()) {
            conversation.lastMessage = c.messages.get(c.messages.size() - 1);
        }
        return conversation;
    }

    // ---------------------------------------------------------------- friendship

    private LinkedHashMap<String, Long> friendsOf(String owner) {
        LinkedHashMap<String, Long> map = friends.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(owner, map);
        }
        return map;
    }

    private LinkedHashSet<String> blackListOf(String owner) {
        LinkedHashSet<String> set = blackLists.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            blackLists.put(owner, set);
        }
        return set;
    }

    synchronized boolean isFriend(String owner, String other) {
        LinkedHashMap<String, Long> map = friends.get(owner);
        return map != null && map.containsKey(other);
    }

    synchronized List<V2TIMFriendInfo> friendList(String owner) {
        ArrayList<V2TIMFriendInfo> result = new ArrayList<>();
        LinkedHashMap<String, Long> map = friends.get(owner);
        if (map != null) {
            for (String id : map.keySet()) {
                result.add(friendInfo(id));
            }
        }
        return result;
    }

    synchronized V2TIMFriendInfo friendInfo(String userId) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.setUserID(userId);
        info.userProfile = profile(userId).copy();
        return info;
    }

    /** Adds {@code other} to the friend list of {@code owner}; false when already there. */
    synchronized boolean addFriendRelation(String owner, String other) {
        LinkedHashMap<String, Long> map = friendsOf(owner);
        if (map.containsKey(other)) {
            return false;
        }
        map.put(other, nowSeconds());
        return true;
    }

    synchronized boolean removeFriendRelation(String owner, String other) {
        LinkedHashMap<String, Long> map = friends.get(owner);
        return map != null && map.remove(other) != null;
    }

    synchronized Application findApplication(String from, String to) {
        for (Application a : applications) {
            if (a.from.equals(from) && a.to.equals(to)) {
                return a;
            }
        }
        return null;
    }

    /** Stores an application, replacing an older one between the same users. */
    synchronized Application addApplication(String from, String to, int addType) {
        Application old = findApplication(from, to);
        if (old != null) {
            applications.remove(old);
        }
        Application a = new Application(from, to, addType, nowSeconds());
        applications.add(a);
        return a;
    }

    synchronized boolean removeApplication(String from, String to) {
        Application a = findApplication(from, to);
        return a != null && applications.remove(a);
    }

    /** The applications the user received and sent, newest first, with the unread count of the received ones. */
    synchronized V2TIMFriendApplicationResult applicationsOf(String user) {
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult();
        Long readTime = applicationReadTime.get(user);
        long read = readTime == null ? -1L : readTime;
        int unread = 0;
        for (int i = applications.size() - 1; i >= 0; i--) {
            Application a = applications.get(i);
            if (a.to.equals(user)) {
                result.friendApplicationList.add(applicationView(a, a.from, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN));
                if (a.addTime > read) {
                    unread++;
                }
            } else if (a.from.equals(user)) {
                result.friendApplicationList.add(applicationView(a, a.to, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT));
            }
        }
        result.setUnreadCount(unread);
        return result;
    }

    synchronized V2TIMFriendApplication applicationView(Application a, String otherUser, int type) {
        V2TIMFriendApplication view = new V2TIMFriendApplication();
        view.userID = otherUser;
        view.addTime = a.addTime;
        view.type = type;
        return view;
    }

    synchronized void markApplicationsRead(String user) {
        applicationReadTime.put(user, nowSeconds());
    }

    synchronized boolean addToBlackList(String owner, String other) {
        return blackListOf(owner).add(other);
    }

    synchronized boolean removeFromBlackList(String owner, String other) {
        LinkedHashSet<String> set = blackLists.get(owner);
        return set != null && set.remove(other);
    }

    synchronized boolean isBlackListed(String owner, String other) {
        LinkedHashSet<String> set = blackLists.get(owner);
        return set != null && set.contains(other);
    }

    synchronized List<V2TIMFriendInfo> blackList(String owner) {
        ArrayList<V2TIMFriendInfo> result = new ArrayList<>();
        LinkedHashSet<String> set = blackLists.get(owner);
        if (set != null) {
            for (String id : set) {
                result.add(friendInfo(id));
            }
        }
        return result;
    }

    /** Removes friendship and pending applications between two users in both directions. */
    synchronized void dropRelations(String owner, String other) {
        removeFriendRelation(owner, other);
        removeFriendRelation(other, owner);
        for (Iterator<Application> it = applications.iterator(); it.hasNext(); ) {
            Application a = it.next();
            if ((a.from.equals(owner) && a.to.equals(other)) || (a.from.equals(other) && a.to.equals(owner))) {
                it.remove();
            }
        }
    }
}
