/*
 * Keeps a single registry of push room fragments and their filtered message listeners, both keyed
 * by each fragment's room flags, plus the key of the active fragment. Fragments register and
 * unregister by that key, and getActiveFragment looks up the active key. release empties the
 * registry and drops the singleton, so the next getInstance builds a new manager.
 */
package com.galmeto.kkpush.room;

import android.util.SparseArray;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;

/**
 * Room Fragment管理器，管理Room Fragment
 */
public class PushFragmentManager {

    public interface OnEachAction {
        void onEach(int key, BaseKKPushFragment fragment);
    }

    // instance
    private static PushFragmentManager sInstance;
    /**
     * Keyed by getRoomFlags. Registering a second fragment with the same flags replaces the first.
     */
    private SparseArray<BaseKKPushFragment> mFragments = new SparseArray<>(2);

    // 当前活动的Fragment，获取成员默认为此Fragment
    private int mActiveId;
    /**
     * Holds one FilterRoomMsgListener per key. register, unregister and clearAll keep it in step
     * with mFragments.
     */
    private SparseArray<RoomMessageListener> mListeners = new SparseArray<>(2);

    public static PushFragmentManager getInstance() {

        // Double-checked creation under the class lock, so concurrent first calls build only one
        // manager.
        if (sInstance == null) {
            synchronized (PushFragmentManager.class) {
                if (sInstance == null) {
                    sInstance = new PushFragmentManager();
                }
            }
        }

        return sInstance;
    }


    /**
     * 注册room
     */
    public PushFragmentManager register(BaseKKPushFragment fragment) {
        if (fragment != null) {
            // A null fragment is ignored. Otherwise the listener and the fragment are stored under
            // the same key.
            mListeners.put(fragment.getRoomFlags(), new FilterRoomMsgListener(fragment.getMessageListener()));
            mFragments.put(fragment.getRoomFlags(), fragment);
        }

        return this;
    }


    /**
     * 销毁，释放内存
     */
    public void release() {
        clearAll();
        mFragments = null;
        sInstance = null;
    }

    /**
     * 获取当前活动的Fragment
     */
    public BaseKKPushFragment getActiveFragment() {
        return getFragment(mActiveId);
    }

    /**
     * 设置活动Fragment
     */
    public void setActiveId(int id) {
        mActiveId = id;
    }

    /**
     * 注销
     */
    public PushFragmentManager unregister(int roomFlag) {

        // Nothing happens for a key that has no fragment.
        if (contains(roomFlag)) {
            mFragments.remove(roomFlag);
            mListeners.remove(roomFlag);
        }

        return this;
    }

    public SparseArray<RoomMessageListener> getListeners() {
        // Returns the live array, not a copy.
        return mListeners;
    }

    public void runOnActive(Callback1<BaseKKPushFragment> onActive) {
        BaseKKPushFragment active = getActiveFragment();
        if (active != null) {
            onActive.invoke(active);
        }
    }


    public boolean contains(int roomFlag) {
        return getFragment(roomFlag) != null;
    }

    public void clearAll() {
        if (mFragments != null) {
            mFragments.clear();
        }
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    /**
     * 遍历回调
     *
     * @param action
     */
    public void forEach(OnEachAction action) {
        if (mFragments != null) {
            // 逆向遍历
            for (int i = mFragments.size() - 1; i >= 0; --i) {
                // Walks from the last index down, so the largest key comes first. An exception
                // from one action is printed and the remaining fragments are still visited.
                try {
                    int key = mFragments.keyAt(i);
                    action.onEach(key, mFragments.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int size() {
        return mFragments != null ? mFragments.size() : 0;
    }

    /**
     * 获取Fragment
     */
    public BaseKKPushFragment getFragment(int roomFlag) {

        return mFragments.get(roomFlag);
    }
}
