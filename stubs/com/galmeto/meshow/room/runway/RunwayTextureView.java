// Stand-in for the missing OpenGL runway view: a plain TextureView that owns a RunwayRenderer
// stand-in and renders nothing. Only the members that Runway and RunwayManager use.
package com.galmeto.meshow.room.runway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class RunwayTextureView extends TextureView {
    private final RunwayRenderer renderer = new RunwayRenderer();

    public RunwayTextureView(Context context) {
        super(context);
    }

    public RunwayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunwayRenderer getRunwayRenderer() {
        return renderer;
    }

    public void release() {
        renderer.release();
    }
}
