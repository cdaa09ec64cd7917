/*
 * Queues entry messages that carry a stair level and shows them one at a time in a UserInLayout,
 * driven by a worker thread. The thread takes the first item, posts what 1 to a main-thread
 * handler and blocks in waitForTurn. The handler slides the layout in, polls every 500 ms with
 * what 0, posts what 2 to fade it out, and the end of the fade calls wakeUp to release the thread.
 * Messages with stair none skip the queue and go to the layout only while the queue is empty.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.BaseBlockThread;
import com.galmeto.meshow.room.chat.MessageUserIn;

public class UserInManager extends BaseBlockThread<MessageUserIn> {

    private MessageUserIn currentMessage;
    private boolean showing;
    /**
     * Set by wakeUp and consumed by waitForTurn, so a wake that arrives before the thread starts
     * waiting is not lost.
     */
    private boolean notified;
    private long lastShowTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Log.debug("hsw", "userin high checkTimeUp =" + (System.currentTimeMillis() - lastShowTime));
                    // items still holds the displayed message at index 0, so a size above 1 means
                    // another is waiting. Example: shown at t=0, with one waiting that is not the
                    // user's own entry, it hides at the first poll past 1500 ms; otherwise it
                    // stays until past 4000 ms.
                    if (System.currentTimeMillis() - lastShowTime > 1500 &&
                            items.size() > 1 && currentMessage != null && !currentMessage.isSelf) {
                        sendEmptyMessage(2);
                    } else if (System.currentTimeMillis() - lastShowTime > 4000) {
                        sendEmptyMessage(2);
                    } else {
                        sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    showing = true;
                    if (currentMessage != null) {
                        layout.bindAndShow(currentMessage, new AniEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                lastShowTime = System.currentTimeMillis();
                                Log.debug("hsw", "userin high  showAni =");
                                UserInManager.this.handler.sendEmptyMessageDelayed(0, 500);
                                // The layout's animators are reused, so each listener removes
                                // itself after one run.
                                layout.removeShowListener(this);
                            }
                        });
                    }
                    break;
                case 2:
                    Log.debug("hsw", "userin high  hide =" + (System.currentTimeMillis() - lastShowTime) % 10000);
                    layout.hide(new AniEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showing = false;
                            wakeUp();
                            layout.removeHideListener(this);
                        }
                    });
            }
        }
    };
    /**
     * Guards notified and the turn wait, separate from the monitor on this that addMessage uses.
     */
    Object lock2 = new Object();
    UserInLayout layout;

    /**
     * Registers with the layout so its checkAndHide can call tryShowNext, then starts the thread.
     */
    public UserInManager(UserInLayout layout) {
        this.layout = layout;
        layout.setManager(this);
        start();
    }

    public void addMessage(MessageUserIn message) {
        Log.debug("hsw", "userin addmessage lv=" + message.stair.level + " size=" + items.size() + " isShowing=" + showing + " LAYOUT.SHOWING=" + layout.isShowing());
        // An entry without a stair is dropped while anything is queued.
        if (message.stair == MessageUserIn.LvStair.none) {
            if (!items.isEmpty()) {
                return;
            }
            layout.displayMessage(message);
            return;
        }
        synchronized (this) {
            addItem(message);
            if (!layout.isShown() && items.size() >= 1) {
                wakeWaiters();
            }
        }
    }

    /**
     * Called from the layout's poller; true tells the layout to hide its stair-none message at
     * once because a queued one is about to show.
     */
    public boolean tryShowNext() {
        if (items.size() > 0) {
            wakeWaiters();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        while (running) {
            try {
                if (items.size() == 0) {
                    awaitItemStrict();
                    if (!running) {
                        break;
                    }
                }

                if (items.size() == 0) {
                    continue;
                }
                showMessage(items.get(0));
                // The item is removed only after its turn ends, which keeps it counted while it is
                // displayed.
                if (items.size() > 0) {
                    items.remove(0);
                }
            } catch (InterruptedException e) {
                // 被interrupt()唤醒，准备退出
                break;
            }
        }
    }

    public void showMessage(MessageUserIn message) throws InterruptedException {
        this.currentMessage = message;

        handler.sendEmptyMessage(1);
        waitForTurn();
    }

    public void wakeUp() {
        synchronized (lock2) {
            try {
                notified = true;
                lock2.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void waitForTurn() throws InterruptedException {
        synchronized (lock2) {
            while (!notified) {
                lock2.wait();
            }
            notified = false;
        }
    }

    @Override
    public void stopThread() {
        handler.removeCallbacksAndMessages(null);
        this.running = Boolean.FALSE;
        // The interrupt breaks the thread out of waiting, and run exits on the
        // InterruptedException.
        this.interrupt();
    }
}
