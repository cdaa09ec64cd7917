/*
 * Keeps a local copy of the blacklist identifiers held by the IM SDK friendship manager.
 * refreshBlackList fetches the full list and replaces the local copy. Add and remove send the
 * request to the SDK first; the local list changes and the listener is notified only from the SDK
 * callbacks. isInBlackList reads the local list, so it reflects only changes confirmed so far.
 */
package com.galmeto.bangim.app.common;

import android.text.TextUtils;

import com.galmeto.bangim.frame.util.Log;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;

public class FriendShipManager {

    private final String tag = FriendShipManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; the same instance is returned afterwards.
     */
    private static FriendShipManager instance;
    /**
     * Filled only by SDK success callbacks, so it is empty until the first load completes.
     */
    private ArrayList<String> blackList = new ArrayList<>();

    private FriendShipManager() {
    }

    public static FriendShipManager getInstance() {
        if (instance == null) {
            instance = new FriendShipManager();
        }
        return instance;
    }

    private void loadBlackList() {
        Log.info(tag, "getBlackList...");
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public synchronized void onSuccess(List<TIMFriend> result) {
                Log.info(tag, "getBlackList onSuccess ");
                // Clearing before refilling makes the local list match the fetched list exactly;
                // on error the previous contents stay.
                blackList.clear();
                for (int i = 0; i < result.size(); i++) {
                    blackList.add(result.get(i).getIdentifier());
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.error(tag, "getBlackList onError " + code + " , " + desc);
            }
        });
    }

    public void refreshBlackList() {
        loadBlackList();
    }

    /**
     * Sends a request holding one id; the listener may be null, and onAdded is called before the
     * id joins the local list.
     */
    public void addToBlackList(final String userId, final BlackShipUpdateListener listener) {
        ArrayList<String> addUser = new ArrayList<>();
        addUser.add(userId);
        TIMFriendshipManager.getInstance().addBlackList(addUser, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public synchronized void onSuccess(List<TIMFriendResult> result) {
                Log.error(tag, "addBlack onSuccess ");
                if (listener != null) {
                    listener.onAdded(userId);
                }
                // No duplicate check is made here, and remove(userId) later drops only the first
                // matching entry.
                blackList.add(userId);
            }

            @Override
            public void onError(int code, String desc) {
                Log.error(tag, "addBlack onError " + code + " , " + desc);
                if (listener != null) {
                    listener.onAddFailed(userId);
                }
            }
        });
    }

    public void removeFromBlackList(final String userId, final BlackShipUpdateListener listener) {
        ArrayList<String> delUser = new ArrayList<>();
        delUser.add(userId);
        TIMFriendshipManager.getInstance().deleteBlackList(delUser, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public synchronized void onSuccess(List<TIMFriendResult> result) {
                Log.error(tag, "delBlack onSuccess ");
                if (listener != null) {
                    listener.onRemoved(userId);
                }
                blackList.remove(userId);

            }

            @Override
            public void onError(int code, String desc) {
                Log.error(tag, "delBlack onError " + code + " , " + desc);
                if (listener != null) {
                    listener.onRemoveFailed(userId);
                }
            }
        });
    }

//同步
    public synchronized boolean isInBlackList(String id) {
        // A null or empty id returns false at once; otherwise this is a linear search of the local
        // list.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return blackList.contains(id);
    }

    /**
     * Each callback receives the same user id that was passed to the add or remove call.
     */
    public interface BlackShipUpdateListener {
        void onRemoveFailed(String failUserId);

        void onAddFailed(String failUserId);

        void onRemoved(String removedUserId);

        void onAdded(String addedUserId);
    }
}
