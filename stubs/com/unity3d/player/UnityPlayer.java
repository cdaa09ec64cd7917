// Stand-in for the Unity Android player (com.unity3d.player), written from the project's calls.
// The Unity engine (its native library and game content) is not part of this build. This player
// is the view the engine would draw into: it keeps the surfaces, views, settings and state it is
// given and reports unload and quit to its lifecycle listener, but renders nothing, consumes no
// input and drops messages sent to game objects.
package com.unity3d.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.InputEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnityPlayer extends FrameLayout {
    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private final Bundle settings = new Bundle();
    private final Map<Integer, Surface> displays = new ConcurrentHashMap<>();
    private OrientationEventListener orientationListener;
    private int mInitialScreenOrientation = -1;
    private boolean paused = true;
    private boolean hasFocus;
    private boolean unloaded;
    private boolean destroyed;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
    }

    /** Sends a message to a game object's method; with no engine loaded there is no receiver. */
    public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
    }

    public View getView() {
        return this;
    }

    public Bundle getSettings() {
        return settings;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The proxy "host:port" the system uses for the url, or null for a direct connection. */
    public String getNetworkProxySettings(String url) {
        try {
            List<Proxy> proxies = ProxySelector.getDefault().select(new URI(url));
            for (Proxy proxy : proxies) {
                if (proxy.type() != Proxy.Type.DIRECT && proxy.address() instanceof InetSocketAddress) {
                    InetSocketAddress address = (InetSocketAddress) proxy.address();
                    return address.getHostString() + ":" + address.getPort();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public boolean isLaunchScreenAdsFinished() {
        return true;
    }

    public boolean isShouldShowLaunchScreenAds() {
        return false;
    }

    /** Attaches (or with a null surface, detaches) the surface of a display. */
    public boolean displayChanged(int displayId, Surface surface) {
        updateDisplayInternal(displayId, surface);
        return true;
    }

    private void updateDisplayInternal(int displayId, Surface surface) {
        if (surface == null) {
            displays.remove(displayId);
        } else {
            displays.put(displayId, surface);
        }
    }

    private void sendSurfaceChangedEvent() {
        requestLayout();
    }

    public boolean addViewToPlayer(View view, boolean enforce) {
        if (view.getParent() == this) {
            return true;
        }
        if (view.getParent() instanceof ViewGroup) {
            if (!enforce) {
                return false;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
        return true;
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    /** Input goes to the engine; with none loaded nothing consumes it. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration config) {
        requestLayout();
    }

    public void windowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!destroyed) {
            paused = false;
        }
    }

    public void reportError(String errorCode, String message) {
        android.util.Log.e("Unity", errorCode + ": " + message);
    }

    public boolean startOrientationListener(int rate) {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getContext(), rate) {
                @Override
                public void onOrientationChanged(int orientation) {
                    mInitialScreenOrientation = orientation;
                }
            };
        }
        if (!orientationListener.canDetectOrientation()) {
            return false;
        }
        orientationListener.enable();
        return true;
    }

    public boolean stopOrientationListener() {
        if (orientationListener == null) {
            return false;
        }
        orientationListener.disable();
        return true;
    }

    /** Unloads the game content; the player stays usable. */
    public void unload() {
        if (unloaded) {
            return;
        }
        unloaded = true;
        paused = true;
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerUnloaded();
        }
    }

    /** Shuts the player down: stops it, lets go of the surfaces, reports quit and calls kill(). */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        paused = true;
        stopOrientationListener();
        displays.clear();
        removeAllViews();
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
        kill();
    }

    /** Final step of destroy; the engine's own process exit is not part of this stand-in. */
    protected void kill() {
    }
}
