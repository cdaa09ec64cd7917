/*
 * A process-wide registry of room fragments and the message filters that wrap their listeners,
 * both keyed by toKey of each fragment's room flags. getInstance builds the single instance lazily
 * with double-checked locking on a volatile field. destroy drops the fragment array and the
 * instance, so the next getInstance call builds a new one. A separate array records visibility
 * flags by key, and fragmentList is an ordered list appended to by addFragment.
 */
package com.galmeto.kkcommon.room;

import android.util.SparseArray;

import com.galmeto.kkcommon.exception.MustOverrideException;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 将所有Fragment按类型保存在数组中, 便于外部访问以及消息分发与显示控制
 */
public class FragmentManager {

    static volatile FragmentManager instance;

    private SparseArray<RoomMessageListener> messageListeners = new SparseArray<>(2);
    SparseArray<BaseKKFragment> fragments;
    int currentFragmentType;

    public void setCurrentFragmentType(int currentFragmentType) {
        this.currentFragmentType = currentFragmentType;
    }

    public static FragmentManager getInstance() {
        if (instance == null) {
            synchronized (FragmentManager.class) {
                if (instance == null) {
                    // The arrays are filled in before the object is published to the volatile
                    // field, so other threads never see a manager without them.
                    FragmentManager manager = new FragmentManager();
                    manager.fragments = new SparseArray<>();
                    manager.visibleFlags = new SparseArray<>();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public FragmentManager registerFragment(BaseKKFragment fragment) {
        if (fragment != null) {
            // Room flags of zero or below throw, so every stored fragment has positive flags.
            if (fragment.getRoomFlags() <= 0) {
                throw new MustOverrideException("getFragmentType()", BaseKKFragment.class);
            }
            // Keys are flags & 2, so every fragment goes to key 0 or key 2; a later registration
            // with the same key replaces both the filter and the fragment.
            messageListeners.put(toKey(fragment.getRoomFlags()), new BaseKKRoom.MessageFilter(fragment.getMessageListener()));
            fragments.put(toKey(fragment.getRoomFlags()), fragment);
        }
        return this;
    }


    public boolean isFragmentOfType(int fragmentType) {
        BaseKKFragment fragment = fragments.get(toKey(fragmentType));
        if (fragment == null) {
            return false;
        }
        // The exact flag comparison tells apart types that share a key: flags 2 and 6 both map to
        // key 2, but only the one stored there returns true.
        return fragment.getRoomFlags() == fragmentType;
    }

    public BaseKKFragment getFragment(int fragmentType) {
        return fragments.get(toKey(fragmentType));
    }

    public BaseKKFragment getCurrentFragment() {
        // toKey is idempotent, since (x & 2) & 2 equals x & 2, so converting twice gives the same
        // key.
        return getFragment(toKey(currentFragmentType));
    }

    public BaseKKFragment removeFragment(int fragmentType) {
        BaseKKFragment fragment = fragments.get(toKey(fragmentType));
        // The fragment and its message filter are removed together, so the two arrays keep the
        // same keys.
        fragments.remove(toKey(fragmentType));
        messageListeners.remove(toKey(fragmentType));
        return fragment;
    }

    public int getFragmentCount() {
        return fragments != null ? fragments.size() : 0;
    }

    SparseArray<Boolean> visibleFlags;

    public void forEachFragment(final OnEachAction action) {
        if (fragments != null) {
            // Iteration runs from the highest index down, and the type passed is the stored key,
            // not the fragment's flags. An exception thrown by the action is logged and the loop
            // continues.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                try {
                    int type = fragments.keyAt(i);
                    action.onEachFragment(type, fragments.get(type));
                } catch (Exception e) {
                    Log.logError("hsw", e.toString());
                }
            }
        }
    }

    public void clearVisibilityFlag(int type) {
        // Only this method converts its argument with toKey; removeVisibilityFlag, markVisible and
        // isFragmentVisible use the value as given.
        removeVisibilityFlag(toKey(type));
    }

    public void removeVisibilityFlag(int type) {
        visibleFlags.remove(type);
    }

    public void markVisible(int type) {
        visibleFlags.append(type, true);
    }

    public Boolean isFragmentVisible(int type) {
        Boolean visible = visibleFlags.get(type);
        // A type that was never marked gives false instead of null.
        return visible != null && visible;
    }

    public void destroy() {
        forEachFragment(new OnEachAction() {
            @Override
            public void onEachFragment(int fragmentType, BaseKKFragment fragment) {
            }
        });
        fragments = null;
        instance = null;
    }

    public SparseArray<RoomMessageListener> getMessageFilters() {
        return messageListeners;
    }

    public static int toKey(int type) {
        // Only bit 1 is kept: 3 gives 2, 5 gives 0, 6 gives 2.
        return type & 2;
    }

    public boolean hasFragment(int type) {
        return fragments.get(toKey(type)) != null;
    }

    public interface OnEachAction {
        void onEachFragment(int type, BaseKKFragment fragment);
    }

    public List<BaseKKFragment> fragmentList = new ArrayList<>();

    public void addFragment(BaseKKFragment fragment) {
        fragmentList.add(fragment);
    }
}
