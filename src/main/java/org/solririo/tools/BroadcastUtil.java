/*
 * Fans out screen-off and screen-on events from one ScreenBroadcastReceiver to many listeners,
 * which are held only through weak references, so being in the list does not keep a listener
 * alive. registerReceiver makes the shared instance the receiver's callback. Each event first
 * drops dead references, then calls every live listener under the same lock that add and remove
 * use. registerReceiver must run first: until the receiver exists, addListener and removeListener
 * return without doing anything.
 */
package org.solririo.tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BroadcastUtil implements ScreenBroadcastReceiver.ScreenStateListener {

    /**
     * Holder idiom: the instance is built the first time getInstance touches Factory, and class
     * initialization guarantees this happens only once.
     */
    private static class Factory {
        private static final BroadcastUtil instance = new BroadcastUtil();
    }

    public static BroadcastUtil getInstance() {
        return Factory.instance;
    }

    private final Object lock = new Object();
    /**
     * Static, but only the singleton's methods use it, and each of them does so inside lock.
     */
    private static List<WeakReference<ScreenBroadcastReceiver.ScreenStateListener>> listeners = new ArrayList<WeakReference<ScreenBroadcastReceiver.ScreenStateListener>>();

    /**
     * 移除列表中已经被销毁的弱引用
     */
    private void removeClearedReferences() {
        synchronized (lock) {
            // Dead references are gathered first and removed in a second pass, because removing
            // from listeners while iterating over it would throw ConcurrentModificationException.
            List<WeakReference<ScreenBroadcastReceiver.ScreenStateListener>> removeL = new ArrayList<WeakReference<ScreenBroadcastReceiver.ScreenStateListener>>();
            Iterator<WeakReference<ScreenBroadcastReceiver.ScreenStateListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScreenBroadcastReceiver.ScreenStateListener> next = iterator
                        .next();
                if (next.get() == null)
                    removeL.add(next);
            }

            iterator = removeL.iterator();
            while (iterator.hasNext()) {
                listeners.remove(iterator.next());
            }
        }
    }

    @Override
    public void onScreenOff() {
        removeClearedReferences();
        synchronized (lock) {
            // 倒序通知所有仍存活的监听器
            for (int i = listeners.size() - 1; i >= 0; i--) {
                // get() can still be null here if the listener was collected after the pruning
                // pass.
                ScreenBroadcastReceiver.ScreenStateListener watchDog = listeners.get(i).get();
                if (watchDog != null) {
                    watchDog.onScreenOff();
                }
            }
        }
    }

    @Override
    public void onScreenOn() {
        removeClearedReferences();
        synchronized (lock) {
            // 倒序通知所有仍存活的监听器
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ScreenBroadcastReceiver.ScreenStateListener watchDog = listeners.get(i).get();
                if (watchDog != null) {
                    watchDog.onScreenOn();
                }
            }
        }
    }

    private ScreenBroadcastReceiver receiver = null;

    /**
     * 添加监听器
     *
     */
    public void addListener(ScreenBroadcastReceiver.ScreenStateListener screenListener) {

        if (receiver == null) {
            return;
        }
        removeClearedReferences();
        if (screenListener == null) {
            return;
        }

        synchronized (lock) {
            for (WeakReference<ScreenBroadcastReceiver.ScreenStateListener> listener : listeners) {
                // Checked by identity, so adding the same object twice keeps one entry; two
                // distinct but equal listeners are both kept.
                if (screenListener == listener.get()) {
                    return;
                }
            }

            WeakReference<ScreenBroadcastReceiver.ScreenStateListener> weakReference = new WeakReference<ScreenBroadcastReceiver.ScreenStateListener>(
                    screenListener);
            listeners.add(weakReference);
        }
    }


    /**
     * 创建并注册屏幕广播接收器（仅一次）
     */
    public void registerReceiver() {
        // A second call keeps the existing receiver and does not register again.
        if (receiver != null) {
            return;
        }
        receiver = new ScreenBroadcastReceiver(this);
        receiver.register();
    }

    /**
     * 移除监听器
     *
     */
    public void removeListener(ScreenBroadcastReceiver.ScreenStateListener screenListener) {
        if (receiver == null) {
            return;
        }
        removeClearedReferences();
        if (screenListener == null) {
            return;
        }
        synchronized (lock) {
            WeakReference<ScreenBroadcastReceiver.ScreenStateListener> temp = null;
            // Keeps the last matching entry; because addListener rejects duplicates, there is at
            // most one.
            for (WeakReference<ScreenBroadcastReceiver.ScreenStateListener> listener : listeners) {
                if (screenListener == listener.get()) {
                    temp = listener;
                }
            }
            if (temp != null) {
                listeners.remove(temp);
            }
        }
    }




}
