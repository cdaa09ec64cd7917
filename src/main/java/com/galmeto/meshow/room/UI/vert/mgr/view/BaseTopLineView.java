/*
 * Runs the live room's top line. bind keeps the root and content views, records the content's
 * resting translationY, and wires the close, action and follow clicks to the listener. showLine
 * and hide slide the content between -500 and that resting Y over 300 ms, each cancelling the
 * other; when animations are disabled, showLine jumps straight there. show and showGuide overlay
 * an exit guide with an SVGA animation while the setting allows it. A tap or hideGuide removes the
 * guide and turns the setting off. svgaState, guarded by lock, lets a dismissal that comes before
 * decoding finishes stop the late decode from starting the animation.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

/**
 * 直播间第一行View.
 */
public class BaseTopLineView<T extends RoomListener.OnTopLineClickListener> implements ITopLineView<T>{
    protected long userId;
    protected int roomSource;
    View lineContainer;
    private View rootView;
    protected View actionView; //放action动作的view能set text count的
    private T clickListener; //回调
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        // A null RoomInfo resets both values to 0.
        this.userId = roomInfo == null ? 0 : roomInfo.getUserId();
        this.roomSource = roomInfo == null ? 0 : roomInfo.getRoomSource();
    }

    @Override
    public void setCount(int count) {
        // Only a TextView action view shows the count, formatted by formatCount.
        if (actionView != null && actionView instanceof TextView) {
            ((TextView)actionView).setText(formatCount(count));
        }
    }

    private RelativeLayout guideLayout;
    private SVGAImageView svgaImage;
    private View contentView;
    private ValueAnimator showAnimator, hideAnimator;
    private float originalY;

    public void showLine() {
        if (KKCommonApplication.getInstance().isAnimationDisabled()) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // Jumps to the resting position with no animation.
            contentView.setTranslationY(originalY);
            return;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator == null) {
            // The animator is created once and always starts from -500, not from the current
            // position, so a hide cancelled midway jumps up before sliding back.
            showAnimator = ValueAnimator.ofFloat(-500f, originalY);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    contentView.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            showAnimator.setDuration(300);
        }
        showAnimator.start();
    }

    @Override
    public void hide() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator == null) {
            // Mirrors showLine's animator, sliding from the resting Y up to -500.
            hideAnimator = ValueAnimator.ofFloat(originalY, -500f);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    contentView.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            hideAnimator.setDuration(300);
        }
        hideAnimator.start();
    }

    @Override
    public void show() {
        if (MeshowSetting.getInstance().isShowExitLiveRoomGuide()) {
            // Requires bind to have run with a RelativeLayout root.
            showGuide(rootView.getContext(), (RelativeLayout) rootView);
        }
    }

    public void hideContainer() {
        if (lineContainer != null) {
            lineContainer.setVisibility(View.GONE);
        }
    }

    public void showContainer() {
        if (lineContainer != null) {
            lineContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the exit guide over the bound root view, unless the user already dismissed it.
     */
    @Override
    public void showGuide() {
        if (rootView != null && MeshowSetting.getInstance().isShowExitLiveRoomGuide()) {
            showGuide(rootView.getContext(), (RelativeLayout) rootView);
        }
    }

    public void showGuide(Context context, final RelativeLayout container) {
        // A guide that is already showing is not stacked again.
        if (guideLayout != null && guideLayout.isShown()) {
            return;
        }
        // Inflated without a parent, so the full-size layout params are set explicitly on the next
        // line.
        guideLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.room_exit_guide, null);
        guideLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideLayout.setBackgroundResource(R.color.room_exit_guide_bg);
        svgaImage = guideLayout.findViewById(R.id.room_exit_guide_svga);
        loadSvga();
        container.addView(guideLayout);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSvga();
                container.removeView(guideLayout);
                // Turning the setting off means later show and showGuide calls skip the guide.
                MeshowSetting.getInstance().setShowExitLiveRoomGuide(false);
            }
        });
    }

// 记录加载状态：0 未加载完成，1 已加载，2 加载中被取消
    int svgaState = 0;
    final Object lock = new Object();

    private void loadSvga() {
        // State 1 means a decode already completed, so no second decode starts.
        if (svgaState == 1) {
            return;
        }
        if (svgaImage != null) {
            // Resetting to 0 here overwrites a cancel mark (2) left by an earlier stopSvga.
            svgaState = 0;
            SVGAParser parser = new SVGAParser(svgaImage.getContext());
            parser.decodeFromAssets("room_guide_updown.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    synchronized (lock) {
                        // State 2 means stopSvga ran before decoding finished. The result is
                        // dropped and the state goes back to 0, so a later loadSvga can decode
                        // again.
                        if (svgaState == 2) {
                            // 如果任务被取消，重置状态
                            svgaState = 0;
                            return;
                        }
                        svgaState = 1;
                    }

                    final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    // svgaImage belongs to the most recently inflated guide.
                    if (svgaImage != null) {
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    private void stopSvga() {
        synchronized (lock) {
            // 如果任务未开始，取消任务；如果任务已经开始，则停止它
            if (svgaState == 0) {
                // Nothing is playing yet, so this only marks the pending decode to be discarded in
                // onComplete.
                svgaState = 2;
                return;
            }
        }
        if (svgaImage != null) {
            // The drawable is cleared only while the animation is running, but the state returns
            // to 0 either way.
            if (svgaImage.isAnimating()) {
                svgaImage.stopAnimation();
                svgaImage.setImageDrawable(null);
            }
            svgaState = 0;
        }
    }

    /**
     * Returns whether a visible guide was removed, also turning the guide setting off.
     */
    public boolean hideGuide() {
        if (guideLayout != null && guideLayout.isShown()) {
            stopSvga();
            ((RelativeLayout) rootView).removeView(guideLayout);
            MeshowSetting.getInstance().setShowExitLiveRoomGuide(false);
            return true;
        }
        return false;
    }


    @Override
    public void bind(View view, T clickListener) {
        rootView = view;
        this.clickListener = clickListener;
        contentView = view.findViewById(R.id.top_line_content);
        // The resting Y recorded here is where showLine ends and hide begins.
        originalY = contentView.getTranslationY();
        View close = view.findViewById(R.id.top_line_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the listener passed to bind, captured by this click handler.
                    clickListener.onCloseClick();
                }
            });
        }
        actionView = view.findViewById(R.id.top_line_action);
        if (actionView != null) {
            View actionInner = view.findViewById(R.id.top_line_action_inner);
            // With an inner action view, only that view gets the icon click; otherwise the whole
            // action view gets the title click.
            if (actionInner == null) {
                actionView.setOnClickListener(v -> clickListener.onTopLineTitleClick());

            } else {
                actionInner.setOnClickListener(v -> clickListener.onTopLineIconClick());
            }
        }
        View follow = view.findViewById(R.id.top_line_follow);
        if (follow != null) {
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onTopLineMoreClick();
                }
            });
        }
    }

    public String formatCount(int count) {
        // Example: 12345 gives 1.2345, which "0.0" formats as "1.2" before it is placed into
        // count_in_ten_thousands; counts below 10000 are shown as plain numbers.
        if (count < 10000)
            return String.valueOf(count);
       return ResourceUtil.getStringFormatted(R.string.count_in_ten_thousands, decimalFormat.format(count * 1.0F / 10000));
    }
}
