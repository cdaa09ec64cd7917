/*
 * Plays a one-off expression rain on the shared FlutterView, using the first content item of the
 * incoming bean instead of a configured effect. It preloads the image through Glide, inflates the
 * view stub on first use and drops the rain when an effect is already running. Configured effects
 * still play through the inherited playFlutter, which isEnabled gates.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.FlutterView;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.Flutter;

import java.util.ArrayList;
import java.util.UUID;

/**
 * @Desc 表情雨
 */
public class ExpressionRainManager extends FlutterManager {
    public ExpressionRainManager(View rootView, Context context) {
        super(rootView, context);
    }

    /**
     * Always true here, so the playFlutter override passes every event through.
     */
    public boolean isEnabled() {
        return true;
    }

    public void showExpressionRain(ExpressionRainBean rainBean) {
        Log.logDoTaskMsgIn("ExpressionRainManager", "onExpressionRain");
        Flutter flutter = new Flutter();
        // Only the first content item is used: its source becomes the single tag, its duration
        // goes into type, and a random UUID fills ids. A null or empty list returns without
        // effect.
        if (rainBean.getContents() != null && rainBean.getContents().size() > 0) {
            flutter.tags = new ArrayList<>();
            flutter.tags.add(rainBean.getContents().get(0).getSource());
            flutter.type = rainBean.getContents().get(0).getDuration();
            flutter.ids = UUID.randomUUID().toString();
        } else {
            return;
        }

        //下载资源
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(flutter.tags.get(0))
                .into(new CustomTarget<Bitmap>(FlutterView.BASE_ICON_SIZE, FlutterView.ICON_SIZE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.logDoTaskMsgIn("ExpressionRainManager", "预缓存成功");

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // 当资源被清除时调用，可选
                    }
                });
        // The stub inflates once and then leaves the hierarchy, so the inflated view is kept in
        // flutterView for later calls.
        if (flutterView == null) {
            ViewStub viewStub = parentView.findViewById(R.id.flutter_view_stub);
            if (viewStub == null) {
                Log.logDoTaskMsgIn("ExpressionRainManager", "viewStub is null");
                return;
            }
            View inflate = viewStub.inflate();
            flutterView = (FlutterView) inflate.findViewById(R.id.flutter_view);
        }
        // A rain that arrives while an effect is playing is discarded, not queued.
        if (flutterView.isRunning()) {
            Log.logDoTaskMsgIn("ExpressionRainManager", "FlutterView isPlaying");
            return;
        }

        flutterView.start(flutter);
    }


    /** Plays the effect configured for the send-gift event ("sendGift"), when one is configured. */
    public void showSendGiftHint() {
        playFlutter("sendGift");
    }

    @Override
    public void playFlutter(String event) {
        if (isEnabled()) {
            super.playFlutter(event);
        }
    }

}
