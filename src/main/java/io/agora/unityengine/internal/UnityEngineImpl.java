/*
 * Implements the engine API as one shared instance that drives a static UnityEngineWrapper and
 * relays engine events outward. The relay target depends on how the instance was last obtained:
 * through create the On* methods forward to native code with the stored handle, and through
 * getInstance they forward to a single Java listener. initUnity must run first, because it binds
 * an Activity, builds the wrapper and registers lifecycle and component callbacks that pass
 * activity state to the wrapper. Render views live in an insertion-ordered map, and each view's
 * position in it is the view index given to the wrapper and to Unity.
 */
package io.agora.unityengine.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.agora.base.VideoFrame;
import io.agora.base.internal.CalledByNative;
import io.agora.unityengine.IUnityEngine;
import io.agora.unityengine.IUnityEngineListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves both as the public engine API and as an IUnityEngineListener, and initUnity passes this
 * instance to the wrapper's constructor.
 */
public class UnityEngineImpl extends IUnityEngine implements  IUnityEngineListener {
    private static final String TAG = UnityEngineImpl.class.getSimpleName();
    /**
     * Only used in Java mode; there is one slot, so registering a second listener replaces the
     * first.
     */
    private IUnityEngineListener mUnityEngineListener = null;
    /**
     * Target object name for the CreateView and DeleteView messages sent through unitySendMessage.
     */
    private static final String UNITY_OBJECT_NAME = "GameLaunch";
    private static final String STR_TRUE = "true";
    private static final String STR_FALSE = "false";
    private static final String SEND_MSG_TO_UNITY = "SendMessageToUnity";
    private static final String CREATE_VIEW_MSG = "CreateView";
    private static final String DELETE_VIEW_MSG = "DeleteView";
    private static final String SET_CAMERA_MSG = "SetCam";

    /**
     * The LinkedHashMap keeps insertion order, so a key's position is its view index. For example,
     * ids 7, 3 and 9 get indices 0, 1 and 2, and removing 3 moves 9 down to index 1.
     */
    private final Map<Long, TextureView> mViewMap =
            Collections.synchronizedMap(new LinkedHashMap<Long, TextureView>());

    /**
     * Static and shared, null until the first initUnity; neither uninitUnity nor release clears
     * it.
     */
    private static UnityEngineWrapper mUnityEngine = null;

    private static class UnityEngineImplInstance
    {
        /**
         * Not final, so release can null it and the next create or getInstance builds a fresh
         * instance.
         */
        private static UnityEngineImpl INSTANCE;
    }
    private Context mCurrentContext = null;
    private Activity mCurrentActivity = null;
    /**
     * Handle passed back to every native callback; it is 0 when the instance came from
     * getInstance.
     */
    protected final long mNativeUnityEngineAndroid;
    /**
     * Both callback objects are kept so the unregister methods can hand the same objects back to
     * Android.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCb;
    private ComponentCallbacks mComponentCb;
    /**
     * Static routing switch: create sets it true and getInstance sets it false, so the most recent
     * of those calls decides where every On* event goes.
     */
    private static boolean mUnityEngineModeNative = false;
    private UnityEngineImpl(long nativeUnityEngineAndroid) {
        mNativeUnityEngineAndroid = nativeUnityEngineAndroid;
    }
    /**
     * True from the first successful initUnity until uninitUnity; while true, initUnity only
     * refreshes orientation.
     */
    private boolean mUnityInited = false;

    /**
     * Only the first call's handle is stored; later calls return the existing instance with the
     * old handle but still switch routing to native.
     */
    @CalledByNative
    public static synchronized UnityEngineImpl create(long nativeRendererAndroid) {
        mUnityEngineModeNative = true;
        if (UnityEngineImplInstance.INSTANCE == null) {
            UnityEngineImplInstance.INSTANCE = new UnityEngineImpl(nativeRendererAndroid);
        }
        return UnityEngineImplInstance.INSTANCE;
    }
    
    /**
     * Builds the instance with a 0 handle and switches routing to the Java listener.
     */
    public static UnityEngineImpl getInstance() {
        mUnityEngineModeNative = false;
        if (UnityEngineImplInstance.INSTANCE == null) {
            UnityEngineImplInstance.INSTANCE = new UnityEngineImpl(0);
        }
        return UnityEngineImplInstance.INSTANCE;
    }

    private native void nativeOnError(long nativeUnityEngineAndroid, String errorMsg);
    private native void nativeOnFrameResolved(long nativeUnityEngineAndroid, long viewId, VideoFrame videoFrame);
    private native void nativeOnReceiveUnityMessage(long nativeUnityEngineAndroid, String key, String jsonMessage);
    private native void nativeOnUnityInitialized(long nativeUnityEngineAndroid, int status);
    private native void nativeOnUnityUninitialized(long nativeUnityEngineAndroid, int status);

    /**
     * Pushes the activity's current requested orientation to the wrapper; it does nothing before
     * the first init.
     */
    private void reInitUnity() {
        if(mUnityEngine != null && mCurrentActivity != null)
        {
            mUnityEngine.updateScreenOrientation(mCurrentActivity.getRequestedOrientation());
        }
    }
    /**
     * The callbacks are application-wide, so each one compares by identity with the bound
     * activity. Start, resume, pause, stop and destroy are forwarded to the wrapper, while create
     * and save-state are only logged.
     */
    private void registerActivityLifecycleCallbacks() {
        if(mCurrentActivity == null)
            return;
        mActivityLifecycleCb = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivityCreated");
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivityDestroyed");
                // The callbacks stay registered after destroy until uninitUnity or release
                // unregisters them.
                mUnityEngine.onDestroy();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivityPaused");
                mUnityEngine.onPause();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivityResumed");
                mUnityEngine.onResume();
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivityStarted");
                mUnityEngine.onStart();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (activity != mCurrentActivity) {
                    return;
                }
                Log.i(TAG, "onActivityStopped");
                mUnityEngine.onStop();
            }
        };
        // Activity lifecycle callbacks can only be registered on the Application, not on the
        // activity itself.
        mCurrentActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCb);
    }
    /**
     * Registered on the bound activity itself, so these callbacks need no activity filter.
     */
    private void registerComponentCallbacks() {
        if(mCurrentActivity == null)
            return;

        mComponentCb = new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                Log.i(TAG, "onConfigurationChanged");
                mUnityEngine.onConfigurationChanged(newConfig);
                // The configuration is applied first, then the wrapper sends its surface-changed
                // event.
                mUnityEngine.sendSurfaceChangedEvent();
            }
            @Override
            public void onLowMemory() {
                Log.i(TAG, "onActivitySaveInstanceState");
                mUnityEngine.onLowMemory();
            }
            @Override
            public void onTrimMemory(int level) {
                Log.i(TAG, "onTrimMemory level=" + level);
                mUnityEngine.onTrimMemory(level);
            }
        };
        mCurrentActivity.registerComponentCallbacks(mComponentCb);
    }
    /**
     * Passes the stored callback object; nothing happens if no activity was ever bound.
     */
    private void unregisterActivityLifecycleCallbacks() {
        if(mCurrentActivity == null)
            return;
        mCurrentActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCb);
    }
    private void unregisterComponentCallbacks() {
        if(mCurrentActivity == null)
            return;
        mCurrentActivity.unregisterComponentCallbacks(mComponentCb);
    }

    /**
     * In Java mode with no listener registered, the event is dropped. The other On* methods follow
     * the same routing.
     */
    @Override
    public void OnError(String errorMsg) {
        if (mUnityEngineModeNative) {
                nativeOnError(mNativeUnityEngineAndroid, errorMsg);
            } else {
                if (mUnityEngineListener != null) {
                    mUnityEngineListener.OnError(errorMsg);
                }
            }
    }

    @Override
    public void OnFrameResolved(int viewId, VideoFrame videoFrame) {
        if (mUnityEngineModeNative) {
                // The int view id is widened to long for the native call.
                nativeOnFrameResolved(mNativeUnityEngineAndroid, viewId, videoFrame);
            } else {
                if (mUnityEngineListener != null) {
                    mUnityEngineListener.OnFrameResolved(viewId, videoFrame);
                }
            }
    }

    @Override
    public void OnReceiveUnityMessage(String key, String jsonMessage){
        if (mUnityEngineModeNative) {
                nativeOnReceiveUnityMessage(mNativeUnityEngineAndroid, key, jsonMessage);
            } else {
                if (mUnityEngineListener != null) {
                    mUnityEngineListener.OnReceiveUnityMessage(key, jsonMessage);
                }
            }
    }

    @Override
    public void OnUnityInitialized(int status) {
        Log.i(TAG, "unity engine inited, status: " + status + ", nativeMode: " + mUnityEngineModeNative);
        if (mUnityEngineModeNative) {
                nativeOnUnityInitialized(mNativeUnityEngineAndroid, status);
            } else {
                if (mUnityEngineListener != null) {
                    mUnityEngineListener.OnUnityInitialized(status);
                }
            }
    }

    @Override
    public void OnUnityUninitialized(int status) {
        Log.i(TAG, "unity engine uninited, status: "
                + status + ", nativeMode: " + mUnityEngineModeNative);
        if (mUnityEngineModeNative) {
                nativeOnUnityUninitialized(mNativeUnityEngineAndroid, status);
            } else {
                if (mUnityEngineListener != null) {
                    mUnityEngineListener.OnUnityUninitialized(status);
                }
            }
    }

    /**
     * add render view
     *
     * @param viewId render view id
     * @param view   render view
     * @return 0 for success, < 0 for error.
     */
    @Override
    @CalledByNative
    public int addRenderView(long viewId, TextureView view){
        // Duplicate views are not rejected: the existing id is reused, no new surface is created,
        // but the Unity message, focus, resume and touch steps below still run.
        Log.i(TAG, "add render view, viewId: " + viewId);

        boolean isNew = true;
        // Rejected before the map is touched.
        if (view == null) {
            Log.e(TAG, "add render view, texture view is null");
            return -2;
        }

        // containsValue and the loop both scan every entry; the caller's viewId is replaced by the
        // key already mapped to this view.
        if (mViewMap.containsValue(view)) {
            Log.e(TAG, "add render view, view already exists ");
            for (Map.Entry<Long, TextureView> entry : mViewMap.entrySet()) {
                if (view.equals(entry.getValue())) {
                    viewId = entry.getKey();
                    break;
                }
            }
            isNew = false;
        } else {
            // If viewId already maps to a different view, put replaces the value but keeps the
            // key's original position, so its index does not change.
            mViewMap.put(viewId, view);
        }

        // the first view created by mUnityEngine.addRenderView() occupied the first position,
        // set viewIndex accordingly
        int viewIndex = new ArrayList<>(mViewMap.keySet()).indexOf(viewId);
        // For example, with keys 5 and 8 already present, adding 12 gives index 2.
        if (isNew) {
            // The Surface wraps whatever SurfaceTexture the view holds at the time of this call.
            SurfaceTexture surfaceTexture = view.getSurfaceTexture();
            if (!mUnityEngine.addRenderView(viewId, viewIndex, new Surface(surfaceTexture))) {
                // Rolls back the map entry so later indices stay aligned with the views the
                // wrapper accepted.
                mViewMap.remove(viewId);
                return -1;
            }
        }

        // Index 0 gets no CreateView message; a view at index 2 is announced with the string "2".
        if (viewIndex != 0)
        {
            Log.i(TAG, "send create view message to unity, viewId " + viewId + ", viewIndex: " + viewIndex);
            UnityEngineWrapper.unitySendMessage(UNITY_OBJECT_NAME, CREATE_VIEW_MSG, String.valueOf(viewIndex));
        }
        // Runs after every successful add, including the duplicate path.
        mUnityEngine.onWindowFocusChanged(true);
        mUnityEngine.onResume();
        // Replaces any earlier touch listener on the view. Every MotionEvent is forwarded to the
        // wrapper and consumed by returning true.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUnityEngine.injectEvent(event);
                return true;
            }
        });
        Log.i(TAG, "added render view, viewId: " + viewId + ", viewIndex: " + viewIndex);
        return 0;
    }

    /**
     * initialize unity
     *
     * @param context view context
     * @return 0 for success, < 0 for error.
     */
    @Override
    @CalledByNative
    public int initUnity(Context context){
        // A repeat call ignores the context and reports status 0 synchronously through
        // OnUnityInitialized.
        if (mUnityInited) {
            reInitUnity();
            OnUnityInitialized(0);
            return 0;
        }
        // The -2 is reported both through the callback and as the return value.
        if (context == null) {
            OnUnityInitialized(-2);
            return -2;
        }

        Log.i(TAG, "init unity engine");
        // The first successful call does not call OnUnityInitialized itself.
        mUnityInited = true;
        mCurrentContext = context;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        mCurrentActivity = (Activity) context;
        mUnityEngine = new UnityEngineWrapper(mCurrentContext, this);
        // Registration comes after the wrapper is assigned because the callbacks call mUnityEngine
        // directly.
        registerActivityLifecycleCallbacks();
        registerComponentCallbacks();
        return 0;
    }

    /**
     * register event listener
     *
     * @param listener engine event listener
     * @return 0 for success, < 0 for error.
     */
    @Override
    public int registerEventListener(IUnityEngineListener listener){
        // Replaces any previous listener.
        mUnityEngineListener = listener;
        return 0;
    }

    /**
     * release
     *
     * @return 0 for success, < 0 for error.
     */
    @Override
    @CalledByNative
    public int release(){
        // Does not unload the wrapper. It only detaches the callbacks and drops the shared
        // instance, while the static wrapper field remains.
        unregisterActivityLifecycleCallbacks();
        unregisterComponentCallbacks();
        UnityEngineImplInstance.INSTANCE = null;
        return 0;
    }

    /**
     * remove render view
     *
     * @param viewId render view id
     * @param view   render view
     * @return 0 for success, < 0 for error.
     */
    @Override
    @CalledByNative
    public int removeRenderView(long viewId, TextureView view){
        Log.i(TAG, "removing render view, viewId: " + viewId);
        // An unknown id returns -2 without sending anything to Unity.
        if (mViewMap.get(viewId) == null) {
            Log.e(TAG, "removing render view, did not find view " + viewId);
            return -2;
        }

        // The index has to be read before the entry is removed, because indexOf on a missing key
        // returns -1. For example, removing 8 from keys 5, 8, 12 uses index 1, and 12 then moves
        // to index 1.
        int viewIndex = new ArrayList<>(mViewMap.keySet()).indexOf(viewId);
        // Unlike CreateView, DeleteView is sent for every index, including 0.
        UnityEngineWrapper.unitySendMessage(UNITY_OBJECT_NAME, DELETE_VIEW_MSG, String.valueOf(viewIndex));

        mViewMap.remove(viewId);
        // The map entry is already gone when the wrapper reports failure, so -1 is returned
        // without restoring it.
        if (!mUnityEngine.decRenderView(viewId, viewIndex, null)) {
            return -1;
        }
        Log.i(TAG, "removed render view, viewId: " + viewId);
        return 0;
    }
    @Override
    @CalledByNative
    public int sendMessageToUnity(String key, String jsonMessage){
        // Before init, the message is dropped and 0 is still returned.
        if (mUnityEngine != null){
                mUnityEngine.sendMessageToUnity(key, jsonMessage);
            }
        return 0;
    }

    /**
     * uninitialize unity
     *
     * @return 0 for success, < 0 for error.
     */
    @Override
    @CalledByNative
    public int uninitUnity(){
        Log.i(TAG, "uninit unity engine");
        // The wrapper field is kept, but clearing mUnityInited makes the next initUnity build a
        // new wrapper. This path does not call OnUnityUninitialized itself.
        if (mUnityEngine != null) {
            Log.i(TAG, "uninit unity engine, unloading unity engine");
            mUnityEngine.unload();
            unregisterActivityLifecycleCallbacks();
            unregisterComponentCallbacks();
            mUnityInited = false;
        } else {
            // Without a wrapper, -1 is reported through the callback, yet the method still returns
            // 0.
            OnUnityUninitialized(-1);
        }
        return 0;
    }

    /**
     * unregister event listener
     *
     * @param listener engine event listener
     * @return 0 for success, < 0 for error.
     */
    @Override
    public int unregisterEventListener(IUnityEngineListener listener){
        // The argument is ignored, and whichever listener is current is cleared.
        mUnityEngineListener = null;
        return 0;
    }
}
