/*
 * Plays guardian-related SVGA animations one after another in a single view, with a room name
 * drawn into each. startAnim posts to handlerCheck, makes the view visible, and either calls
 * playAnim or appends the request to pendingAnims. playAnim parses an asset chosen by duration,
 * and its one-loop callback calls playNextPending, so the queue drains in order. stopAnim empties
 * the queue at once but hides and stops the view on the handler, and destroy also stops and clears
 * the view directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.AnimBean;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

/**
 * 守护相关动画任务管理类
 **/
public class ProtectAnimManager extends BaseMeshowVertManager {

    /**
     * Found as R.id.protect_anim_view in the root view; AnimViewLayoutRunnable reads it through
     * the manager.
     */
    protected SVGAImageView animView;
    private Context protectAnimContext;
    private SVGAParser svgaParser;
    private String animFileName;
    /**
     * Requests that arrive while animView.isAnimating() is true wait here in order; onFinished takes one at a
     * time, and stopAnim clears them all.
     */
    private ArrayList<AnimBean> pendingAnims;

    public ProtectAnimManager(View rootView, Context context) {
        animView =  rootView.findViewById(R.id.protect_anim_view);
        protectAnimContext = context;
        pendingAnims = new ArrayList<>();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo config) {

    }

    private void playAnim(final String name, long duration) {
        // The parser is created on the first play and reused for every later asset.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(protectAnimContext);
        }

        // The asset is chosen by duration: for example, duration 30 gives kk_protect_anim_30.svga.
        animFileName = "kk_protect_anim_" + duration + ".svga";
        Log.logDoTaskMsgIn("ProtectAnimManager", "name = " + animFileName);
        // One loop per play, so onFinished fires once and hands over to the next queued request.
        animView.setLoops(1);

        svgaParser.decodeFromAssets(animFileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (videoItem == null) return;

                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);

                TextPaint paint = new TextPaint();
                paint.setTextSize(28);
                paint.setColor(ResourceUtil.getColorById(R.color.protect_anim_text_color));

                // The name is cut to 6 characters by Util.truncateWithEllipsis and bound to the
                // text slot keyed "font", drawn at size 28 in protect_anim_text_color.
                String roomName = Util.truncateWithEllipsis(name, 6);
                dynamicEntity.setDynamicText(roomName, paint, "font");

                // If isAnimating() is true when parsing finishes, this request is queued at the head.
                if (animView != null && !animView.isAnimating()){
                    animView.setVisibility(View.VISIBLE);
                    animView.setImageDrawable(drawable);
                    animView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            // 播放结束后继续播放队列中的下一个动画
                            playNextPending();
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                    animView.startAnimation();
                } else {
                    AnimBean pendingAnim = new AnimBean();
                    pendingAnim.animName = name;
                    pendingAnim.duration = duration;
                    pendingAnims.add(0, pendingAnim);
                }
            }

            @Override
            public void onError() {
                // A parse error is logged and the next queued entry, if any, is started.
                Log.logDoTaskMsgIn("ProtectAnimManager", "parse error");
                playNextPending();
            }
        });
    }

    private void playNextPending() {
        if (pendingAnims != null && pendingAnims.size() > 0) {
            // The head entry is read and removed before playAnim runs; if playAnim finds the view
            // busy, it puts the entry back at the head.
            String aName = pendingAnims.get(0).animName;
            long aDuration = pendingAnims.get(0).duration;
            pendingAnims.remove(0);

            playAnim(aName, aDuration);
        }
    }

    public void startAnim(final String name, final long duration){
        Log.logDoTaskMsgIn("ProtectAnimManager", "start ");

        // When the view or handlerCheck is null, nothing happens: the request is neither played
        // nor queued.
        if (animView != null && handlerCheck != null) {
            handlerCheck.post(new Runnable() {
                @Override
                public void run() {
                    if (animView.getVisibility() != View.VISIBLE) {
                        animView.setVisibility(View.VISIBLE);
                    }

                    // The check runs inside the posted runnable, so it sees the view state left by
                    // earlier posted requests; a request made while the view is animating joins
                    // the tail.
                    if (animView != null && !animView.isAnimating()) {
                        playAnim(name, duration);
                    } else {
                        AnimBean pendingAnim = new AnimBean();
                        pendingAnim.animName = name;
                        pendingAnim.duration = duration;
                        pendingAnims.add(pendingAnim);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // stopAnim only posts its view work, so destroy also stops the view and drops the drawable
        // directly, without waiting for the handler.
        stopAnim();

        if (animView != null) {
            animView.stopAnimation();
            animView.setImageDrawable(null);
        }
    }

    public void stopAnim() {
        Log.logDoTaskMsgIn("ProtectAnimManager", "stop");
        if (animView != null && handlerCheck != null) {
            handlerCheck.post(new Runnable() {
                @Override
                public void run() {
                    if (animView.getVisibility() != View.GONE) {
                        animView.setVisibility(View.GONE);
                    }

                    if (animView.isAnimating()) {
                        animView.stopAnimation();
                    }
                }
            });
        }

        // The queue is cleared at once, before the posted hide runs.
        if (pendingAnims != null) {
            pendingAnims.clear();
        }
    }

    /**
     * Switches the animation view between vertical centering and a fixed top margin; run
     * dereferences manager without a check, so both fields must be set before it is posted.
     */
    static class AnimViewLayoutRunnable implements Runnable {
        boolean centered;
        ProtectAnimManager manager;
        @Override
        public void run() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manager.animView.getLayoutParams();
            if (layoutParams != null) {
                if (centered) {
                    layoutParams.topMargin = 0;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    // addRule with 0 removes CENTER_VERTICAL, so the 155 dp top margin takes
                    // effect.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    layoutParams.topMargin = Util.dpToPx2(155);
                }
                manager.animView.setLayoutParams(layoutParams);
            }
        }
    }
}
