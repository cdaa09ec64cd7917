/*
 * Subclasses UnityPlayer and gives the inherited kill step an empty body.
 */
package io.agora.unityengine.internal;

import android.content.Context;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerEx extends UnityPlayer {
    public UnityPlayerEx(Context context, IUnityPlayerLifecycleEvents listener) {
        super(context, listener);
    }

    @Override
    protected void kill() {
    }
}
