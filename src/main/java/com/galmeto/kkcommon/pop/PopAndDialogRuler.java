/*
 * Static coordinator that holds back actions while pops are open. Pops report themselves through
 * onPopShown and onPopDismissed, which move popCount. runOrQueue runs an action at once only when
 * the count is zero and nothing is suspended; otherwise it keeps a weak reference to it. Each
 * dismissal schedules flushCallbacks on the main thread after a random delay. Flushing also needs
 * resetWithStack to have set a RoomPopStack that is still alive and empty. A queued action with no
 * other strong reference can be collected and then never runs.
 */
package com.galmeto.kkcommon.pop;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RandomUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 *     协调弹窗与需要等弹窗关闭后才执行的操作。
 * </p>
 * <p>
 *     runOrQueue: 没有弹窗且未挂起时直接执行，否则进入pendingCallbacks的队列。
 *
 *     popCount代表弹窗的数量，弹窗展示/关闭时走onPopShown/onPopDismissed，关闭后会延迟flushCallbacks。
 * </p>
 */
public class PopAndDialogRuler {

    static ArrayList<WeakReference<Callback0>> pendingCallbacks = new ArrayList<>();
    static AtomicInteger popCount = new AtomicInteger(0);
    static WeakReference<RoomPopStack> popStackRef;
    public static boolean suspended = false;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 无弹窗且未挂起时立即执行，否则排队等待
     */
    public static void runOrQueue(Callback0 action) {

        if (action == null) {
            return;
        }

        // Only the count and the suspension are checked here; the stack-emptiness test applies
        // only when flushing.
        if ((popCount.get() == 0) && !PopAndDialogRuler.suspended) {
            // 既无弹窗，也没有被阻塞
            action.invoke();
        } else {
            // 需要等待和排队
            pendingCallbacks.add(new WeakReference<>(action));
        }
    }

    /**
     * 挂起/解除挂起，并尝试执行排队的回调
     */
    public static void setSuspended(boolean isSuspended) {
        suspended = isSuspended;

        flushCallbacks();
    }

    /**
     * 每关闭一个弹窗的时候，都应走
     */
    public static void onPopDismissed() {
        popCount.decrementAndGet();

        Log.logHttpReturn("hsw", "popDismiss =" + popCount.get());

        // Waits 1000 ms plus RandomUtil.randomInt(2000). A flush scheduled while other pops are
        // still open finds a non-zero count and does nothing.
        mainHandler.postDelayed(PopAndDialogRuler::flushCallbacks,
                (2 * 500) + RandomUtil.randomInt(2000));
    }

    /**
     * 每展示一个弹窗的时候，都应走
     */
    public static void onPopShown() {
        popCount.incrementAndGet();

        Log.logHttpReturn("hsw", "popShow =" + popCount.get());
    }

    public static void resetWithStack(RoomPopStack popStack) {
        popCount.set(0);
        suspended = false;
        pendingCallbacks.clear();
        popStackRef = new WeakReference<>(popStack);
    }

    public static void clearCallbacks() {
        pendingCallbacks.clear();
    }

    private static void flushCallbacks() {
        if (suspended) {
            return;
        }

        // 只有没有弹窗时才执行
        if (popCount.get() == 0 && popStackRef != null && popStackRef.get() != null
                && popStackRef.get().getStackSize() == 0) {
            // At most one live callback runs per flush. E.g. with three queued, one dismissal runs
            // only the first, and the rest wait for a later flush from setSuspended or another
            // dismissal. Cleared references are skipped but stay in the list.
            Iterator<WeakReference<Callback0>> it = pendingCallbacks.iterator();
            while (it.hasNext()) {
                Callback0 cb = it.next().get();
                if (cb != null) {
                    cb.invoke();
                    // 每次只执行一个，剩余允许在下一次排队执行
                    it.remove();
                    break;
                }
            }
        }
    }
}
