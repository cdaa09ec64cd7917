/*
 * Holds back incoming socket messages while a cache window is open and replays them later through
 * the bound MessageInThread. startCache and endCache or endDestroy count open windows in
 * cacheCount. addToCache stores a message only when a thread is bound, its type is not ignored,
 * and a window is open or messages are still pending. When the count reaches zero or below,
 * flushPending replays the list on the thread pool; releaseCache drops everything and unbinds the
 * thread.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SocketMessageCache {
    static MessageInThread messageThread ;
    //不进入缓存的消息类型
    static int[] ignoredIds = new int[]{
            20020107,
            10010250,
            10010210,
            10010204,
            10010441,
            20020130,
            30000003,
            20020133,
            20020104,
            };
    /**
     * Callers may replace this array; addToCache tolerates null.
     */
    public static int[] extraIgnoredIds = new int[0];

    //插入缓存队首的消息类型
    static int[] priorityIds = new int[]{
            10010816,
    };

    static AtomicInteger cacheCount = new AtomicInteger(0);

    static ArrayList<JSONObject> pendingMessages  = new ArrayList<>();

    public static void endDestroy(){
        // Same as endCache, without a caller tag in the log.
        int i = cacheCount.decrementAndGet();
        Log.logHttpReturn("SocketMessageCache","cache end destroy "+i+" ");
        if(i<=0){
            flushPending();
            cacheCount.compareAndSet(i, 0);
        }
    }

    public static boolean hasCache() {
        return cacheCount.get()>0 || pendingMessages.size()>0;
    }

    public static void startCache(String from){
        Log.logHttpReturn("SocketMessageCache","cache start "+cacheCount.incrementAndGet()+" "+from);
    }

    public static void endCache(String from){
        int i = cacheCount.decrementAndGet();
        Log.logHttpReturn("SocketMessageCache","cache end  "+i+" "+from);
        // compareAndSet resets the count only if no call changed it meanwhile; for example, an
        // unmatched end call taking 0 to -1 flushes and then restores 0.
        if(i<=0){
            flushPending();
            cacheCount.compareAndSet(i, 0);
        }
    }

    /**
     * Returns false when the message was not stored. Each priority message goes to index 0, so
     * priority messages A then B end up as B, A ahead of the rest.
     */
    public static boolean addToCache(long messageId, JSONObject data) {
        if(messageThread==null) return false;
        for(int i =0;i<ignoredIds.length;i++){
            if(messageId==ignoredIds[i]) return false;
        }
        if(extraIgnoredIds!=null){
            for(int i =0;i<extraIgnoredIds.length;i++){
                if(messageId==extraIgnoredIds[i]) return false;
            }
        }
        synchronized (SocketMessageCache.class) {
            if(!hasCache()) return false;
            Log.logHttpReturn("SocketMessageCache","socket cache message add to cache "+messageId);
            for(int i =0;i<priorityIds.length;i++){
                if(messageId==priorityIds[i]){
                    pendingMessages.add(0,data);
                    return true;
                }
            }
            pendingMessages.add(data);
            return true;
        }
    }

    /**
     * The lock is held for the whole replay at 20 ms per message, so addToCache and releaseCache
     * wait: 50 pending messages block them for about a second. If the thread is unbound
     * mid-replay, the loop stops and the rest stay pending.
     */
    private static void flushPending(){
        // With no thread to dispatch to, pending messages are discarded.
        if(messageThread==null){
            pendingMessages.clear();
            return;
        }
        KKThreadPool.getInstance().execute(() -> {
            synchronized (SocketMessageCache.class) {
                for(Iterator<JSONObject> it = pendingMessages.iterator();it.hasNext();){
                    JSONObject data = it.next();
                    MessageInThread thread = messageThread;
                    if(thread!=null){
                        thread.dispatchFromCache(data);
                        it.remove();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else {
                        break;
                    }
                }
            }
        });

    }

    public static void releaseCache(){
        Log.logHttpReturn("SocketMessageCache","socket cache release"+pendingMessages.size());
        synchronized (SocketMessageCache.class) {
            pendingMessages.clear();
        }
        // After this, addToCache returns false until setThread binds a thread again.
        cacheCount.set(0);
        messageThread = null;
    }

    public static void setThread(MessageInThread messageThread) {
        SocketMessageCache.messageThread = messageThread;
    }
}
