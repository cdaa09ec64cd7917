/*
 * Keeps a static registry of navigation-bar listeners and the last known usable screen height.
 * Listeners added before init wait in pendingListeners; init creates the instance and moves them
 * into it, after which notifyShow and notifyHide call each registered listener in insertion order.
 * reset clears both lists and drops the instance, so listeners must be added again after it.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.Global;

import java.util.ArrayList;
import java.util.List;

public class RoomNavigationBarChecker {
    private static RoomNavigationBarChecker instance;
    /**
     * Starts as screen height minus status bar height, read once when the class loads, so it
     * reflects the Global values at that moment.
     */
    static int realScreenHeight = Global.screenHeight - Global.statusBarHeight;

    List<Listener> listeners = new ArrayList<>();
    static List<Listener> pendingListeners = new ArrayList<>();

    public interface Listener {
        void onNavBarShow();

        void onNavBarHide();
    }

    public static void addListenerToInstance(Listener listener) {
        // Unlike addListener, a listener passed here before init is dropped rather than queued.
        if (instance == null) {
            return;
        }
        instance.listeners.add(listener);
    }

    public static void updateScreenHeight(int realHeight) {
        // Changes of 10 px or less are ignored: with 2200 stored, 2205 is dropped and 2215
        // replaces it.
        if (Math.abs(realHeight - realScreenHeight) <= 10) {
            return;
        }
        realScreenHeight = realHeight;
        Log.logHttpReturn("hsw", "real screen height = " + realScreenHeight);
    }

    public static void notifyShow() {
        if (instance == null) {
            return;
        }
        // Iterates by index over an ArrayList, so a listener registered twice gets the call twice.
        for (int i = 0; i < instance.listeners.size(); i++) {
            instance.listeners.get(i).onNavBarShow();
        }
    }

    public static void reset() {
        pendingListeners.clear();
        if (instance == null) {
            return;
        }
        instance.listeners.clear();
        instance = null;
    }

    public static void addListener(Listener listener) {
        if (instance == null) {
            pendingListeners.add(listener);
        } else {
            addListenerToInstance(listener);
        }
    }

    public static int getScreenHeight() {
        return realScreenHeight;
    }

    public static void init() {
        // Calling init again replaces the instance, discarding listeners registered on the
        // previous one.
        instance = new RoomNavigationBarChecker();
        if (pendingListeners.size() > 0) {
            instance.listeners.addAll(pendingListeners);
            pendingListeners.clear();
        }
    }

    public static void notifyHide() {
        if (instance == null) {
            return;
        }
        for (int i = 0; i < instance.listeners.size(); i++) {
            instance.listeners.get(i).onNavBarHide();
        }
    }

    public static void removeListener(Listener listener) {
        if (instance == null) {
            pendingListeners.remove(listener);
        } else {
            instance.listeners.remove(listener);
        }
    }
}
