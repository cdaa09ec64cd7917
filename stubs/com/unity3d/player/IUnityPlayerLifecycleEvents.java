// Stand-in for the Unity Android player (com.unity3d.player), written from the project's calls.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
