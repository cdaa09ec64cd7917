// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Friends, friend applications and the black list of the logged-in user. Adding a friend needs
 * the other user's confirmation (the service's default allow type).
 */
public class V2TIMFriendshipManager {
    private static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();

    private volatile V2TIMFriendshipListener listener;

    V2TIMFriendshipManager() {
    }

    static V2TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setFriendListener(V2TIMFriendshipListener listener) {
        this.listener = listener;
    }

    private interface Event {
        void fire(V2TIMFriendshipListener listener);
    }

    /** Fires the event on the listener when user is the logged-in one. */
    private void notify(String user, Event event) {
        V2TIMFriendshipListener current = listener;
        if (current != null && user.equals(LocalIMStore.get().getLoginUser())) {
            LocalIMStore.runOnMain(() -> event.fire(current));
        }
    }

    private static String loginUser(V2TIMValueCallback<?> callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
        }
        return me;
    }

    /** The logged-in user, when there is one and the list names users; otherwise the callback fails and this is null. */
    private static String loginUserFor(List<String> userIDList, V2TIMValueCallback<?> callback) {
        String me = loginUser(callback);
        if (me != null && (userIDList == null || userIDList.isEmpty())) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "userIDList is empty");
            return null;
        }
        return me;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String me = loginUser(callback);
        if (me != null) {
            V2TIMManager.succeed(callback, LocalIMStore.get().friendList(me));
        }
    }

    /**
     * Sends a friend application that waits for the user's confirmation (result code 30539);
     * refused with a result code when already friends or black-listed either way.
     */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = loginUser(callback);
        if (me == null) {
            return;
        }
        String other = application == null ? null : application.userID;
        if (other == null || other.isEmpty() || other.equals(me)) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid userID");
            return;
        }
        LocalIMStore store = LocalIMStore.get();
        int code;
        String info;
        synchronized (store) {
            if (store.isFriend(me, other)) {
                code = LocalIMStore.ERR_SVR_FRIENDSHIP_ALREADY_FRIENDS;
                info = "already friends";
            } else if (store.isBlackListed(me, other)) {
                code = LocalIMStore.ERR_SVR_FRIENDSHIP_IN_SELF_BLACKLIST;
                info = "user is in your black list";
            } else if (store.isBlackListed(other, me)) {
                code = LocalIMStore.ERR_SVR_FRIENDSHIP_IN_PEER_BLACKLIST;
                info = "you are in the user's black list";
            } else {
                // Every application here waits for confirmation, because the stub keeps no allow
                // type for each user. The service checks the target's allow type instead: with
                // allow-any it adds the friend at once, and with deny-any it refuses the
                // application.
                code = LocalIMStore.ERR_SVR_FRIENDSHIP_ALLOW_TYPE_NEED_CONFIRM;
                info = "waiting for confirmation";
                LocalIMStore.Application a = store.addApplication(me, other, application.addType);
                List<V2TIMFriendApplication> sent = Collections.singletonList(
                        store.applicationView(a, other, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT));
                List<V2TIMFriendApplication> received = Collections.singletonList(
                        store.applicationView(a, me, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN));
                notify(me, l -> l.onFriendApplicationListAdded(sent));
                notify(other, l -> l.onFriendApplicationListAdded(received));
            }
        }
        V2TIMManager.succeed(callback, new V2TIMFriendOperationResult(other, code, info));
    }

    /** Removes the users from the friend list (and the logged-in user from theirs for V2TIM_FRIEND_TYPE_BOTH). */
    public void deleteFromFriendList(List<String> userIDList, int deleteType,
                                     V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = loginUserFor(userIDList, callback);
        if (me == null) {
            return;
        }
        LocalIMStore store = LocalIMStore.get();
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        for (String other : userIDList) {
            boolean wasFriend = store.removeFriendRelation(me, other);
            if (deleteType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH && store.removeFriendRelation(other, me)) {
                List<String> meList = Collections.singletonList(me);
                notify(other, l -> l.onFriendListDeleted(meList));
            }
            if (wasFriend) {
                removed.add(other);
                results.add(new V2TIMFriendOperationResult(other, 0, ""));
            } else {
                results.add(new V2TIMFriendOperationResult(other, LocalIMStore.ERR_INVALID_PARAMETERS, "not a friend"));
            }
        }
        if (!removed.isEmpty()) {
            notify(me, l -> l.onFriendListDeleted(removed));
        }
        V2TIMManager.succeed(callback, results);
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        String me = loginUser(callback);
        if (me != null) {
            V2TIMManager.succeed(callback, LocalIMStore.get().applicationsOf(me));
        }
    }

    /**
     * Accepts a received application: the applicant gets the logged-in user as friend, and with
     * V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD on a two-way application the logged-in user gets the
     * applicant too.
     */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType,
                                        V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = loginUser(callback);
        if (me == null) {
            return;
        }
        if (application == null || application.userID == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid application");
            return;
        }
        String applicant = application.userID;
        LocalIMStore store = LocalIMStore.get();
        V2TIMFriendOperationResult result;
        synchronized (store) {
            LocalIMStore.Application pending = store.findApplication(applicant, me);
            if (pending == null) {
                result = new V2TIMFriendOperationResult(applicant,
                        LocalIMStore.ERR_SVR_FRIENDSHIP_PENDENCY_NOT_FOUND, "application not found");
            } else {
                store.removeApplication(applicant, me);
                List<String> applicantList = Collections.singletonList(applicant);
                List<String> meList = Collections.singletonList(me);
                notify(me, l -> l.onFriendApplicationListDeleted(applicantList));
                notify(applicant, l -> l.onFriendApplicationListDeleted(meList));
                if (store.addFriendRelation(applicant, me)) {
                    List<V2TIMFriendInfo> addedMe = Collections.singletonList(store.friendInfo(me));
                    notify(applicant, l -> l.onFriendListAdded(addedMe));
                }
                if (responseType == V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD
                        && pending.addType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH
                        && store.addFriendRelation(me, applicant)) {
                    List<V2TIMFriendInfo> added = Collections.singletonList(store.friendInfo(applicant));
                    notify(me, l -> l.onFriendListAdded(added));
                }
                result = new V2TIMFriendOperationResult(applicant, 0, "");
            }
        }
        V2TIMManager.succeed(callback, result);
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        String me = LocalIMStore.get().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, LocalIMStore.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        LocalIMStore.get().markApplicationsRead(me);
        notify(me, V2TIMFriendshipListener::onFriendApplicationListRead);
        V2TIMManager.succeed(callback);
    }

    /** Black-lists the users; this also ends friendships and pending applications with them. */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = loginUserFor(userIDList, callback);
        if (me == null) {
            return;
        }
        LocalIMStore store = LocalIMStore.get();
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<V2TIMFriendInfo> added = new ArrayList<>();
        List<String> unfriended = new ArrayList<>();
        synchronized (store) {
            for (String other : userIDList) {
                if (store.isFriend(me, other)) {
                    unfriended.add(other);
                }
                if (store.isFriend(other, me)) {
                    List<String> meList = Collections.singletonList(me);
                    notify(other, l -> l.onFriendListDeleted(meList));
                }
                store.dropRelations(me, other);
                if (store.addToBlackList(me, other)) {
                    added.add(store.friendInfo(other));
                }
                results.add(new V2TIMFriendOperationResult(other, 0, ""));
            }
        }
        if (!unfriended.isEmpty()) {
            notify(me, l -> l.onFriendListDeleted(unfriended));
        }
        if (!added.isEmpty()) {
            notify(me, l -> l.onBlackListAdd(added));
        }
        V2TIMManager.succeed(callback, results);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = loginUserFor(userIDList, callback);
        if (me == null) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        for (String other : userIDList) {
            if (LocalIMStore.get().removeFromBlackList(me, other)) {
                removed.add(other);
                results.add(new V2TIMFriendOperationResult(other, 0, ""));
            } else {
                results.add(new V2TIMFriendOperationResult(other, LocalIMStore.ERR_INVALID_PARAMETERS, "not in black list"));
            }
        }
        if (!removed.isEmpty()) {
            notify(me, l -> l.onBlackListDeleted(removed));
        }
        V2TIMManager.succeed(callback, results);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String me = loginUser(callback);
        if (me != null) {
            V2TIMManager.succeed(callback, LocalIMStore.get().blackList(me));
        }
    }
}
