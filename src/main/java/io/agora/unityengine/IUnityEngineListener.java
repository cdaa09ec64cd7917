package io.agora.unityengine;

import io.agora.base.VideoFrame;

/**
 * Engine callbacks. viewId is an int here but a long in IUnityEngine; UnityEngineImpl widens it to
 * long when forwarding to native code.
 */
public interface IUnityEngineListener {

    /// <summary>
    ///    Occurs when a warning or error occurs during runtime.
    /// </summary>
    void OnError(String errorMsg);

    /// <summary> 
    ///    Occurs when a frame is available for external display.
    /// </summary>
    void OnFrameResolved(int viewId, VideoFrame videoFrame);

    /// <summary>
    ///    Occurs when receives messages from unity scripts.
    /// </summary>
    void OnReceiveUnityMessage(String key, String jsonMessage);

    /// <summary>
    ///    Occurs when unity initialized
    /// </summary>
    void OnUnityInitialized(int status);

    /// <summary>
    ///    Occurs when unity uninitialized
    /// </summary>
    void OnUnityUninitialized(int status);
}
