/*
 * Contract for OpenGL ES 2.0 drawers of a NormalRunwayItem: subclasses report their state,
 * readiness, item and integer progress, and may react to surface size changes. compileShader gives
 * them a shared way to build shaders.
 */
package com.galmeto.meshow.room.runway;

import android.opengl.GLES20;

import com.galmeto.kkbasiclib.callbacks.Callback1;

public abstract class RunwayDrawer {
    protected abstract void initialize();
    public abstract void setProgressListener(Callback1<Integer> listener);
    public abstract void draw();
    public abstract int getState();
    public abstract boolean isReady();
    public abstract NormalRunwayItem getRunwayItem();
    public void onSurfaceChanged(int width, int height) {}
    public void onSurfaceSizeChanged(int width,int height,boolean isFull){}

    /**
     * Returns the new shader handle without querying its compile status.
     */
    public int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
