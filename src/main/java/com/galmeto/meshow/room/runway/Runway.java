/*
 * Connects the shared RunwayQueue to one on-screen runway. It shows the container when the queue
 * or the renderer signals content, hides it when the renderer finishes, and sweeps flowImage
 * across during a pass. The constructor registers queueCallback with the queue, and setTextureView
 * wires the renderer's ready, finish and progress callbacks. setTextureView must run before the
 * queue callback fires, because onQueueReady uses the renderer. Visibility changes and the flow
 * start are posted through handler or textureView instead of being made directly inside the
 * callbacks.
 */
package com.galmeto.meshow.room.runway;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public class Runway {
    private View container;
    private RunwayRenderer renderer;
    private RunwayTextureView textureView;
    private ImageView flowImage;
    private boolean pendingFlow;
    private boolean hidden;
    private BaseMeshowVertManager.KKHandlerNullCheck handler;

    Callback0 queueCallback = () -> onQueueReady();
    Runnable flowStarter = () -> runFlowAnimation();
    private ObjectAnimator flowAnimator;

    public Runway(View container, BaseMeshowVertManager.KKHandlerNullCheck handler) {
        this.container = container;
        this.handler = handler;
        // The queue keeps one ready callback, so a newer Runway replaces this one. release()
        // clears it only if this Runway set it last.
        RunwayQueue.getInstance().setReadyCallback(queueCallback);
        hidden = false;
    }

    private void hideViews() {
        flowImage.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    /**
     * Posts a show only when the runway is not hidden and the container is not already visible,
     * then always wakes the renderer.
     */
    private void onQueueReady() {
        if (!hidden && container.getVisibility() != View.VISIBLE) {
            handler.post(() -> showContainer());
        }
        renderer.wakeRenderer();
    }

    private void startFlow() {
        if (flowImage != null) textureView.post(flowStarter);
    }

    private void scheduleHide() {
        handler.post(() -> hideViews());
    }

    private void scheduleShow() {
        handler.post(() -> makeContainerVisible());
    }

    private void makeContainerVisible() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The flow runs only for drawer types 2 and up, and at most once per arming: a progress of 0
     * or below arms it, and the first report between 71 and 79 fires it and disarms it. For
     * example, reports of 0, 40, 75 and 78 start the flow at 75 only.
     */
    private void onProgress(Integer progress) {
        if (renderer.getDrawerType() < 2) return;
        if (progress < 0.1) pendingFlow = true;
        else if (progress > 70 && progress < 80 && pendingFlow) {
            pendingFlow = false;
            startFlow();
        }
    }

    private void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The animator is built on first use, so its start and end positions come from the view widths
     * at that moment and are reused afterwards. It slides flowImage from fully off the left edge
     * to the texture view's right edge over 1.5 s.
     */
    private void runFlowAnimation() {
        if (flowAnimator == null) {
            flowAnimator = ObjectAnimator.ofFloat(flowImage, "translationX", -flowImage.getWidth(), (float) textureView.getWidth());
            flowAnimator.setDuration(1500);
            flowAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    flowImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    flowImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        flowImage.setVisibility(View.VISIBLE);
        Log.logDebug("RunwayDebug", "start flow");
        flowAnimator.start();
    }

    public void setFlowImage(ImageView indicator) {
        this.flowImage = indicator;
    }

    public void setTextureView(RunwayTextureView textureView) {
        this.textureView = textureView;
        renderer = textureView.getRunwayRenderer();
        renderer.setReadyCallback(() -> scheduleShow());
        renderer.setFinishCallback(() -> scheduleHide());
        renderer.setProgressCallback(progress -> onProgress(progress));
    }

    public NormalRunwayItem getCurrentItem() {
        return renderer.getCurrentItem();
    }

    /**
     * Clears the queue callback only if this Runway still owns it, then releases the texture view
     * and drops any flow start still waiting to run.
     */
    public void release() {
        RunwayQueue.getInstance().removeReadyCallback(queueCallback);
        textureView.release();
        textureView.removeCallbacks(flowStarter);
    }

    public void runQueueCallback() {
        queueCallback.invoke();
    }
}
