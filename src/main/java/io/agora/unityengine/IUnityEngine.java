package io.agora.unityengine;

import android.content.Context;
import android.view.TextureView;

/**
 * Engine contract used by Java callers and by native code. Every method returns 0 on success and a
 * negative code on failure. In UnityEngineImpl, one listener is held at a time: registering
 * replaces the previous listener, and unregistering clears it whatever argument is passed.
 */
public abstract class IUnityEngine {

    /**
     * add render view
     *
     * @param viewId render view id
     * @param view   render view
     * @return 0 for success, < 0 for error.
     */
    public abstract int addRenderView(long viewId, TextureView view);

    /**
     * initialize unity
     *
     * @param context view context
     * @return 0 for success, < 0 for error.
     */
    public abstract int initUnity(Context context);

    /**
     * register event listener
     *
     * @param listener engine event listener
     * @return 0 for success, < 0 for error.
     */
    public abstract int registerEventListener(IUnityEngineListener listener);

    /**
     * release
     *
     * @return 0 for success, < 0 for error.
     */
    public abstract int release();

    /**
     * remove render view
     *
     * @param viewId render view id
     * @param view   render view
     * @return 0 for success, < 0 for error.
     */
    public abstract int removeRenderView(long viewId, TextureView view);

    /**
     * send message to unity
     *
     * @param key         message key
     * @param jsonMessage message content
     * @return 0 for success, < 0 for error.
     */
    public abstract int sendMessageToUnity(String key, String jsonMessage);

    /**
     * uninitialize unity
     *
     * @return 0 for success, < 0 for error.
     */
    public abstract int uninitUnity();

    /**
     * unregister event listener
     *
     * @param listener engine event listener
     * @return 0 for success, < 0 for error.
     */
    public abstract int unregisterEventListener(IUnityEngineListener listener);


}
