/*
 * Runs a Looper thread on which tasks receive the shared engine wrapper. Tasks given to
 * runWithEngine before run() has built the handler are queued in callbacks. run() then creates the
 * handler and posts each queued task while holding the same monitor, so none can slip in between.
 * Later tasks run inline when the caller is already on this looper, and are posted to it
 * otherwise. runWithEngine drops tasks while the wrapper is null, so setEngineWrap has to come
 * first.
 */
package com.galmeto.kkchat;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.agora.NormalEngineWrap;

import java.util.ArrayList;
import java.util.List;

class EngineThread extends Thread {

    private Handler handler;

    NormalEngineWrap engineWrap;

    List<Callback1<NormalEngineWrap>> callbacks = new ArrayList<>();

    /**
     * Checks again when a posted task finally runs, because the wrapper may have been replaced
     * with null after posting.
     */
    private void invokeWithEngine(Callback1<NormalEngineWrap> doTask) {
        if (engineWrap == null)
            return;
        doTask.invoke(engineWrap);
    }

    private void runCallbackAt(int callbackPosition) {
        Callback1<NormalEngineWrap> callback = callbacks.get(callbackPosition);
        callback.invoke(engineWrap);
    }

    public void setEngineWrap(NormalEngineWrap wrap) {
        this.engineWrap = wrap;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Shares the monitor with runWithEngine and stopLooper, so their handler check and queuing
        // cannot interleave with building the handler.
        synchronized (this) {
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.logDoTaskMsgIn("handleMessage", msg.what + "");
            }
        };
        for (int i = 0; i < callbacks.size(); i++) {
            Callback1<NormalEngineWrap> callback = callbacks.get(i);
            handler.post(()-> callback.invoke(engineWrap));
        }
        }
        Log.logHttpReturn("KKPullPlayer", "loop start");
        Looper.loop();
        Log.logHttpReturn("KKPullPlayer", "loop end");
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * The quit task runs on this thread's looper, so Looper.myLooper() inside it is the engine
     * looper and not the caller's. Before the handler exists, the quit is queued and posted once
     * run() starts.
     */
    public synchronized void stopLooper() {
        callbacks.clear();
        if (handler != null) {
            runWithEngine(__engineWrap -> {
                // On API 18 and later, quitSafely lets messages that are already due run before
                // the loop ends; quit drops them.
                if (Build.VERSION.SDK_INT >= 18) {
                    Looper.myLooper().quitSafely();
                } else {
                    Looper.myLooper().quit();
                }
            });
        } else {
            callbacks.add(__engineWrap -> Looper.myLooper().quit());
        }
    }

    /**
     * 在engine线程上执行任务；looper尚未启动时先缓存，启动后依次执行
     */
    public synchronized void runWithEngine(Callback1<NormalEngineWrap> doTask) {
        if (engineWrap == null)
            return;

        if (handler == null) {
            callbacks.add(doTask);
            return;
        }

        if (handler.getLooper() == Looper.myLooper()) {
            doTask.invoke(engineWrap);
        } else {
            handler.post(()->invokeWithEngine(doTask));
        }
    }


}
