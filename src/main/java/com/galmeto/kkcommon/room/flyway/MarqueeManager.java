package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.galmeto.kkcommon.Global;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of {@link MarqueeView}: takes the queued items one after another and moves each from
 * the right edge of the view to beyond its left edge. Runs on the GL thread; the listener is told
 * when an item is taken, starts, and when the queue has run out.
 */
public class MarqueeManager implements GLSurfaceView.Renderer, OnMarqueeItemUpdateListener {

    /**
     * Scroll speed in pixels per millisecond (60 dp per second).
     */
    protected float speed = 60 * Global.density / 1000f;

    protected final Context context;

    protected final List<MarqueeItem> items = new CopyOnWriteArrayList<>();

    protected volatile MarqueeItem currentItem;

    private MarqueeView.MarqueeListener listener;

    private long currentStart;
    private int viewWidth;
    private int viewHeight;

    public MarqueeManager(Context context) {
        this.context = context;
    }

    /**
     * Items waiting to run, in order.
     */
    public List<MarqueeItem> getItems() {
        return items;
    }

    public void setListener(MarqueeView.MarqueeListener listener) {
        this.listener = listener;
    }

    /**
     * The GL surface is lost (e.g. on pause): frees the items' textures so they are built again
     * on the next frame.
     */
    public void redraw() {
        MarqueeItem current = currentItem;
        if (current != null) {
            current.release();
        }
        for (MarqueeItem item : items) {
            item.release();
        }
    }

    @Override
    public void onUpdate(MarqueeItem marqueeItem, float width) {
        marqueeItem.refresh();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glShadeModel(GL10.GL_FLAT);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        MarqueeItem item = currentItem;
        if (item == null) {
            item = nextItem();
            if (item == null) {
                return;
            }
        }
        float x = viewWidth - (SystemClock.uptimeMillis() - currentStart) * speed;
        if (x + item.getWidth2() < 0) {
            finishItem(item);
            return;
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(x, (viewHeight - MarqueeView.marqueeHeight) / 2f, 0);
        item.draw(gl);
    }

    private MarqueeItem nextItem() {
        if (items.isEmpty()) {
            return null;
        }
        MarqueeItem item = items.remove(0);
        item.setUpdateListener(this);
        currentItem = item;
        currentStart = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onItemReady(item);
            listener.onMarqueeStart(item);
        }
        return item;
    }

    private void finishItem(MarqueeItem item) {
        item.release();
        item.setUpdateListener(null);
        currentItem = null;
        if (items.isEmpty() && listener != null) {
            listener.onMarqueeEnd();
        }
    }
}
