package io.agora.unityengine.internal;

/**
 * Lifecycle notifications for the embedded Unity player.
 */
public interface IUnityEngineLifecycleEventHandler
{
    /**
     *  Occurs when unity engine was quit, maybe it's crashed.
     */
    void onUnityEngineQuitted();
    /**
     *  Occurs when unity engine was unloaded.
     */
   void onUnityEngineUnloaded();
}
