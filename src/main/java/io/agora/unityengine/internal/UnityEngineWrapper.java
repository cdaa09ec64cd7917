/*
 * Hosts a Unity player inside an Android context and links it to an event listener. Activity
 * lifecycle, configuration, key and motion events go to the player, while Unity-side callbacks for
 * errors, messages, resolved frames and unload go to the listener. Render surfaces are stored in a
 * map keyed by a long view handle and looked up by that handle's decimal string; each add or
 * remove also rebinds the player's display. Frames can be wrapped only after prepareGlHelper has
 * run, and onDestroy destroys the player before releasing the helper and the map.
 */
package io.agora.unityengine.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import io.agora.base.TextureBufferHelper;
import io.agora.base.VideoFrame;
import io.agora.base.internal.video.EglBase;
import io.agora.unityengine.IUnityEngineListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class UnityEngineWrapper implements IUnityPlayerLifecycleEvents {
    private static final String TAG = UnityEngineWrapper.class.getSimpleName();
    private UnityPlayerEx mAgoraUnityEngine = null;
    private Context mCurrentContext = null;
    private IUnityEngineListener mEventListener = null;
    private TextureBufferHelper textureBufferHelper = null;
    /**
     * Maps the long view handle given to addRenderView to its Surface. It is a plain HashMap, so
     * callers on different threads must coordinate.
     */
    private HashMap<Long,Surface> mSurfaceMap = new HashMap<>();

    private Handler mUnityHandler;
    public IUnityEngineMessageCallBack<UnityEngineMessageWrapper> mUnityEngineMessageCallBack;

    public UnityEngineWrapper(Context context, IUnityEngineListener eventListener) {
        mEventListener = eventListener;
        mCurrentContext = context;
        // Passing this as the lifecycle listener routes the player's unload and quit callbacks to
        // onUnityPlayerUnloaded and onUnityPlayerQuitted below.
        mAgoraUnityEngine = new UnityPlayerEx(context, this);
        mAgoraUnityEngine.getView().setVisibility(View.GONE);
        if (mEventListener != null) {
            // Initialization is reported synchronously with code 0, before the constructor
            // returns.
            mEventListener.OnUnityInitialized(0);
        }
    }

    /**
     * Runs only from onDestroy, after the player is destroyed. The helper is nulled so a later
     * onFrameResolved fails rather than using a disposed helper.
     */
    private void release() {
        if (textureBufferHelper != null) {
            textureBufferHelper.dispose();
            textureBufferHelper = null;
        }
        if(!mSurfaceMap.isEmpty()){
            mSurfaceMap.clear();
        }
    }

    public static void unitySendMessage(String gameObject, String methodName, String parameter) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, parameter);
    }

    public void RegisterUnityCallBack(IUnityEngineMessageCallBack<UnityEngineMessageWrapper> unityCallBack){
        mUnityEngineMessageCallBack = unityCallBack;
    }

    /**
     * A second call with the same handle replaces the stored surface. The player is then pointed
     * at the new surface for displayId.
     */
    public boolean addRenderView(long view, int displayId, Surface textureSurface) {
        mSurfaceMap.put(view, textureSurface);
        mAgoraUnityEngine.displayChanged(displayId,textureSurface);
        return true;
    }

    public boolean addViewToPlayer(View view, boolean enforce) {
        return mAgoraUnityEngine.addViewToPlayer(view, enforce);
    }

    public boolean decRenderView(long view, int displayId, Surface textureSurface) {
        mSurfaceMap.remove(view);
        // For display 0 only the map entry is dropped and the player keeps its surface; any other
        // id is detached by passing a null surface.
        if(displayId != 0){
            mAgoraUnityEngine.displayChanged(displayId,null);
        }
        return true;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected here; every other key action is reported as
        // handled (true) without reaching the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mAgoraUnityEngine.injectEvent(event);
        }
        return true;
    }

    public String getDeviceId() {
        return mAgoraUnityEngine.getDeviceId();
    }

    public String getNetworkProxySettings(String url) {
        return mAgoraUnityEngine.getNetworkProxySettings(url);
    }

    public Bundle getSetting() {
        return mAgoraUnityEngine.getSettings();
    }

    public Surface getView(String name) {
        // The name must be a decimal long, for example "42" for a surface added with view handle
        // 42. A non-numeric or null name throws NumberFormatException.
        return mSurfaceMap.get(Long.valueOf(name));
    }

    public View getView() {
        return mAgoraUnityEngine.getView();
    }

    public boolean injectEvent(InputEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public boolean isLaunchScreenAdsFinished() {
        return mAgoraUnityEngine.isLaunchScreenAdsFinished();
    }

    public boolean isShouldShowLaunchScreenAds() {
        return mAgoraUnityEngine.isShouldShowLaunchScreenAds();
    }

    public void onConfigurationChanged(Configuration config) {
        mAgoraUnityEngine.configurationChanged(config);
    }

    public void onDestroy() {
        mAgoraUnityEngine.destroy();
        release();
    }

    public void onError(String message) {
        if (mEventListener != null) {
            mEventListener.OnError(message);
        }
    }

    public void onFrameResolved(int cameraId, int ret, int width, int height) {
        // Requires prepareGlHelper to have been called first, otherwise textureBufferHelper is
        // null. ret is passed as the texture handle of an RGB buffer with an identity transform.
        VideoFrame.TextureBuffer textureBuffer = textureBufferHelper.wrapTextureBuffer(width, height, VideoFrame.TextureBuffer.Type.RGB, ret, new Matrix());
        VideoFrame frame = new VideoFrame(textureBuffer, 0, 0);
        if (mEventListener != null) {
            mEventListener.OnFrameResolved(cameraId, frame);
        }
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public void onLowMemory() {
        mAgoraUnityEngine.lowMemory();
    }

    public void onNewIntent(Intent intent) {
        mAgoraUnityEngine.newIntent(intent);
    }

    public void onPause() {
        // Every lifecycle method casts the context to Activity, so a non-Activity context throws
        // ClassCastException. When resizable windows are allowed, pausing happens in onStop
        // instead of here.
        MultiWindowSupport.saveMultiWindowMode((Activity) mCurrentContext);
        if (!MultiWindowSupport.getAllowResizableWindow((Activity) mCurrentContext)) {
            Log.i(TAG, "unity onPause");
            mAgoraUnityEngine.pause();
        }
    }

    public void onReceiveUnityMessage(String key, String jsonMessage) {
        if (mEventListener != null) {
            mEventListener.OnReceiveUnityMessage(key, jsonMessage);
        }
    }

    public void onResume() {
        // Resumes here when windows are not resizable. It also resumes when the multi-window mode
        // has just switched on, since onStart handles only the resizable case.
        if (!MultiWindowSupport.getAllowResizableWindow((Activity) mCurrentContext) || MultiWindowSupport.isMultiWindowModeChangedToTrue((Activity) mCurrentContext)) {
            Log.i(TAG, "unity onResume");
            mAgoraUnityEngine.resume();
        }
    }

    public void onStart() {
        if (MultiWindowSupport.getAllowResizableWindow((Activity) mCurrentContext)) {
            mAgoraUnityEngine.resume();
        }
    }

    public void onStop() {
        if (MultiWindowSupport.getAllowResizableWindow((Activity) mCurrentContext)) {
            Log.i(TAG, "unity onStop");
            mAgoraUnityEngine.pause();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mAgoraUnityEngine.injectEvent(event);
    }

    public void onTrimMemory(int level) {
        // 15 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL; every other trim level is
        // ignored.
        if (level == 15) {
            mAgoraUnityEngine.lowMemory();
        }
    }

    public void onUnityPlayerQuitted() {
    }

    public void onUnityPlayerUnloaded() {
        if (mEventListener != null) {
            mEventListener.OnUnityUninitialized(0);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mAgoraUnityEngine.windowFocusChanged(hasFocus);
    }

    public void prepareGlHelper(EglBase.Context context) {
        // Must run before any onFrameResolved call. Calling it again replaces the helper without
        // disposing the old one.
        textureBufferHelper = TextureBufferHelper.create(UnityEngineWrapper.class.getSimpleName(), context);
    }

    public void removeViewFromPlayer(View view) {
        mAgoraUnityEngine.removeViewFromPlayer(view);
    }

    public void reportError(String errorCode, String msg) {
        mAgoraUnityEngine.reportError(errorCode, msg);
    }

    /**
     * Returns -1 only when a callback is registered and key is null. With no callback the message
     * is dropped and 0 is still returned.
     */
    public int sendMessageToUnity(String key, String jsonMessage) {
        if (mUnityEngineMessageCallBack != null) {
            UnityEngineMessageWrapper jsonMessageWrapper = new UnityEngineMessageWrapper();
            jsonMessageWrapper.key = key;
            jsonMessageWrapper.jsonMessage = jsonMessage;
            if(key == null){
                return -1;
            }else{
                mUnityEngineMessageCallBack.OnResult(jsonMessageWrapper);
            }
        }
        return 0;
    }

    //隐藏方法解除隐藏
    public void sendSurfaceChangedEvent() {
        try {
            // getDeclaredMethod on the superclass finds members declared in UnityPlayer itself,
            // including non-public ones, which the subclass's getMethod would not expose. Any
            // lookup or invocation failure is printed and swallowed.
            Method sendSurfaceChangedEventMethod = mAgoraUnityEngine.getClass().getSuperclass().getDeclaredMethod("sendSurfaceChangedEvent");
            sendSurfaceChangedEventMethod.setAccessible(true);
            sendSurfaceChangedEventMethod.invoke(mAgoraUnityEngine);
            Log.i(TAG, "sendSurfaceChangedEvent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupOpenGL() {
        // Only the first call creates the handler; later calls return at once.
        if (mUnityHandler != null) {
            return;
        }
        Log.d(TAG, "setupOpenGL called by Unity ");
        if (Looper.myLooper() == null) {
            // A Handler needs a Looper on the calling thread, so one is prepared there if missing;
            // the handler is bound to whichever thread calls first.
            Looper.prepare();
        }
        mUnityHandler = new Handler(Looper.myLooper());
    }

    public boolean startOrientationListener(int rate) {
        return mAgoraUnityEngine.startOrientationListener(rate);
    }

    public boolean stopOrientationListener() {
        return mAgoraUnityEngine.stopOrientationListener();
    }

    public void unload() {
        mAgoraUnityEngine.unload();
    }

    public boolean updateDisplayInternal(int displayId, Surface textureSurface) {
        // Stays false if reflection fails, so true means the base-class method was actually
        // invoked.
        boolean result = false;
        try {
            Method updateDisplayInternalMethod = mAgoraUnityEngine.getClass().getSuperclass().getDeclaredMethod(
                    "updateDisplayInternal", new Class[]{Integer.TYPE, Surface.class});

            updateDisplayInternalMethod.setAccessible(true);
            updateDisplayInternalMethod.invoke(mAgoraUnityEngine, displayId, textureSurface);
            result = true;
            Log.i(TAG, "updateDisplayInternal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void updateScreenOrientation(int currentActivity) {
        try {
            // Writes a field declared in UnityPlayer; the Integer is unboxed if the field is an
            // int.
            Field screenOrientationMethod = mAgoraUnityEngine.getClass().getSuperclass().getDeclaredField(
                    "mInitialScreenOrientation");
            screenOrientationMethod.setAccessible(true);
            screenOrientationMethod.set(mAgoraUnityEngine, new Integer(currentActivity));
            Log.i(TAG, "updateScreenOrientation,orientation=" + currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
