package io.agora.unityengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;

import io.agora.base.VideoFrame;
import io.agora.unityengine.internal.UnityEngineImpl;
import io.agora.unityengine.internal.UnityEngineWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A host page runs a Unity scene through UnityEngineImpl (on the Unity player stand-in):
 * the engine hands the host its start and stop, the scene's messages and the host's messages to the
 * scene, and takes the host's render views.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostTest {

    @Test
    public void engineHandsOnEventsAndMessages() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        UnityEngineImpl engine = UnityEngineImpl.getInstance();
        engine.registerEventListener(new IUnityEngineListener() {
            public void OnError(String errorMsg) { heard.add("error:" + errorMsg); }
            public void OnFrameResolved(int viewId, VideoFrame videoFrame) { heard.add("frame:" + viewId); }
            public void OnReceiveUnityMessage(String key, String json) { heard.add(key + ":" + json); }
            public void OnUnityInitialized(int status) { heard.add("initialized:" + status); }
            public void OnUnityUninitialized(int status) { heard.add("uninitialized:" + status); }
        });
        assertEquals(0, engine.initUnity(page));

        TextureView first = view(page), second = view(page);
        assertEquals(0, engine.addRenderView(7, first));
        assertEquals(0, engine.addRenderView(3, second));
        assertEquals(-2, engine.addRenderView(9, null));
        long now = SystemClock.uptimeMillis();
        assertTrue("a touch on a render view goes to the scene",
                first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        // The scene's side (the Unity engine's part, not a screen a person taps): its scripts talk through the engine's wrapper.
        Field f = UnityEngineImpl.class.getDeclaredField("mUnityEngine");
        f.setAccessible(true);
        UnityEngineWrapper scene = (UnityEngineWrapper) f.get(null);
        List<String> toScene = new ArrayList<>();
        scene.RegisterUnityCallBack(m -> toScene.add(m.key + ":" + m.jsonMessage));
        assertEquals(0, engine.sendMessageToUnity("startRound", "{\"round\":1}"));
        assertEquals(List.of("startRound:{\"round\":1}"), toScene);
        scene.onReceiveUnityMessage("roundOver", "{\"winner\":\"u7\"}");
        scene.onError("shader missing");

        // Removing a view the engine does not hold is refused; a held one is removed.
        assertEquals(-2, engine.removeRenderView(42, first));
        assertEquals(0, engine.removeRenderView(3, second));
        assertEquals(0, engine.uninitUnity());
        assertEquals(List.of("initialized:0", "roundOver:{\"winner\":\"u7\"}", "error:shader missing", "uninitialized:0"), heard);
        engine.release();
    }

    private static TextureView view(Activity page) {
        TextureView v = new TextureView(page);
        v.setSurfaceTexture(new SurfaceTexture(0));
        return v;
    }
}
