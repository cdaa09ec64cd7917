/*
 * Context wrapper placed under the base activities. destroy() marks it as destroyed and runs the
 * registered destroy listeners once. Static helpers look through a ContextWrapper, such as an
 * activity, at its base context to read that flag or to run a callback on the wrapper. Some system
 * services are served by the application context instead.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.ContextWrapper;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.IKKContext;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Vector;

public class KKBaseContext extends ContextWrapper implements IKKContext {
    public interface DestroyListener{
        void onDestroy();
    }
    /**
     * Vector synchronises each add, remove and iteration step on the list.
     */
    Vector<DestroyListener> destroyListeners = new Vector<>();
    boolean destroyed = false;

    public KKBaseContext(Context base) {
        super(base);
    }

    public boolean isDestroyed(){
        return this.destroyed;
    }

    public void addDestroyListener(DestroyListener destroyListener) {
        destroyListeners.add(destroyListener);
    }


    public void removeDestroyListener(DestroyListener destroyListener) {
        destroyListeners.remove(destroyListener);
    }

    /**
     * Sets the flag first, then calls each non-null listener and removes it, so each registration
     * fires at most once. If a listener changes the list during the loop, iterator.remove throws
     * ConcurrentModificationException, which is swallowed, and later listeners stay registered.
     */
    public void destroy(){
        destroyed = true;
        try{
        Iterator<DestroyListener> iterator = destroyListeners.iterator();
        while(iterator.hasNext()){
            DestroyListener destroyListener = iterator.next();
            if(destroyListener != null){
                destroyListener.onDestroy();
            }
            iterator.remove();
        }
        }catch (ConcurrentModificationException e){
            e.toString();
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Audio, user, activity, media projection and Wi-Fi services come from the application
        // context; all others come from the wrapped context.
        if(AUDIO_SERVICE.equals(name) || USER_SERVICE.equals(name) || ACTIVITY_SERVICE.equals(name) || MEDIA_PROJECTION_SERVICE.equals(name) || WIFI_SERVICE.equals(name)){
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    /**
     * Only the first callback in the varargs is used. It is passed with the wrapper to
     * KKNullCheck.ifNotEmpty, and only when the context's direct base context is a KKBaseContext.
     */
    public static void applyCallback(Context context,Callback1<KKBaseContext>... callback){
        if(context == null)
            return;
        if(context instanceof ContextWrapper){
            ContextWrapper contextWrapper = (ContextWrapper)context;
            Context realContext = contextWrapper.getBaseContext();
            if(realContext instanceof KKBaseContext){
                KKBaseContext kkBaseContext = (KKBaseContext)realContext;
                if(callback != null && callback.length > 0){
                    KKNullCheck.ifNotEmpty(kkBaseContext,callback[0]);
                }
            }
        }
    }

    /**
     * A null context counts as destroyed. A context whose direct base is not a KKBaseContext
     * counts as alive.
     */
    public static boolean isContextDestroyed(Context context) {
        if(context == null)
            return true;
        if(context instanceof ContextWrapper){
            ContextWrapper contextWrapper = (ContextWrapper)context;
            Context realContext = contextWrapper.getBaseContext();
            if(realContext instanceof KKBaseContext){
                KKBaseContext kkBaseContext = (KKBaseContext)realContext;
                return kkBaseContext.isDestroyed();
            }
        }
        return false;
    }
}
