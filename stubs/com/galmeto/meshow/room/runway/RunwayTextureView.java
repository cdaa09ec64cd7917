// Stand-in for the missing OpenGL runway view: a plain, see-through (not opaque) TextureView that
// owns a RunwayRenderer stand-in and renders nothing, so what lies under it shows. Only the members
// that Runway and RunwayManager use.
package com.galmeto.meshow.room.runway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class RunwayTextureView extends TextureView {
    private final RunwayRenderer renderer = new RunwayRenderer();

    public RunwayTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public RunwayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    public RunwayRenderer getRunwayRenderer() {
        return renderer;
    }

    public void release() {
        renderer.release();
    }
}
