/*
 * Feeds a DanmakuView with task barrage items. When the view reports prepared through
 * DanmakuViewCallback, playback starts and a GetBarrageInfoReq is submitted. onBarrageInfoParsed
 * walks the returned list, and for each entry loadAvatarDanmaku fetches a circle-cropped avatar
 * before postDanmaku attaches a tag map and adds the item on the main thread. Room changes empty
 * the view and resume it, activity pause and resume are passed to the view, and destroy releases
 * it. danmakuView is the state every path shares.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.sns.req.GetBarrageInfoReq;
import com.galmeto.meshow.room.struct.BarrageInfoData;

import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class TaskDanmuManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    /**
     * Passed to GetBarrageInfoReq when barrage data is requested.
     */
    private Context context;

    /**
     * Package-private so DanmakuViewCallback can reach it through its manager field; most methods
     * here check it for null first.
     */
    DanmakuView danmakuView;

    /**
     * Used by destroy: drawn items are cleared before the view is released.
     */
    private void clearDanmaku() {
        if (danmakuView != null) {
            danmakuView.clear();
            danmakuView.release();
        }
    }

    /**
     * 添加弹幕, 混合文字和图片
     */
    private void postDanmaku(DanmakuView danmakuView, final BaseDanmaku danmaku, Bitmap avator, CharSequence nickName, Bitmap levelBitmap) {

        // 设置头像图片
        HashMap<String, Object> span = new HashMap<>();
        // The map becomes the danmaku's tag; bgColor, content and lbitmap are always set, but
        // rbitmap is set only when a usable level bitmap exists, so anything reading the tag must
        // treat it as optional.
        span.put("bgColor", ResourceUtil.getColorById(R.color.task_danmu_bg));
        span.put("content", nickName);
        span.put("lbitmap", avator);
        // A null or recycled badge is skipped, leaving the item with just the avatar and text.
        if (levelBitmap != null && !levelBitmap.isRecycled()) {
            span.put("rbitmap", levelBitmap);
        }
        danmaku.tag = span;
        // Adding goes through runOnMain so the view is only touched on the main thread.
        runOnMain(() -> danmakuView.addDanmaku(danmaku));
    }

    /**
     *  把相关属性重置
     */
    private void resetDanmaku() {
        // Removes stored and live items and clears what is drawn, then resumes so a paused view
        // keeps playing in the new room.
        if (danmakuView != null) {
            danmakuView.removeAllDanmakus(false);
            danmakuView.removeAllLiveDanmakus();
            danmakuView.clear();
            resumeDanmaku();
        }
    }

    /**
     * Returns without loading when the view is missing or not shown, or the name or avatar is
     * empty; such entries are dropped, not retried.
     */
    private void loadAvatarDanmaku(String nickName, String avatarUrl, int levelRes, int index) {
        if (danmakuView == null) {
            return;
        }
        if (!danmakuView.isShown()) {  // 不显示
            return;
        }
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        // Loads through the application context, so the request is not tied to an activity; the
        // bitmap is sized to 15dp square and circle-cropped.
        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                .load(avatarUrl).override(Util.dpToPx2(15), Util.dpToPx2(15))
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Start time is read when the bitmap arrives, not when the list was parsed; for
                // example index 3 with a current time of 10000 ms schedules the item at 16000 ms.
                long time = danmakuView.getCurrentTime();
                BaseDanmaku danmaku = DanmuTools.createTaskDanmaku(time + index * 2000L);  // index*2000MS的弹幕播下延迟
                // A null from createTaskDanmaku drops this entry.
                if (danmaku == null) {
                    return;
                }

                // The nickname is formatted into task_danmu_fragment and parsed as HTML; a badge
                // is decoded only when levelRes is positive.
                postDanmaku(danmakuView, danmaku, resource,
                        Html.fromHtml(ResourceUtil.getStringFormatted(R.string.task_danmu_fragment, nickName)),
                        levelRes > 0 ? BitmapFactory.decodeResource(ResourceUtil.getResources2(), levelRes) : null);

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            // A failed avatar load produces no item for that entry.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }
        });
    }

    /**
     * Does nothing unless the parse succeeded and both value and list are non-null; the list
     * position is passed on so items are staggered by 2000 ms steps.
     */
    private void onBarrageInfoParsed(ObjectValueParser<CommonBean<ArrayList<BarrageInfoData>>> parser) throws Exception {
        if (parser.isSuccess() && parser.getValue() != null) {
            CommonBean<ArrayList<BarrageInfoData>> value = parser.getValue();
            ArrayList<BarrageInfoData> infos = value.component1();
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    BarrageInfoData info = infos.get(i);
                    int resId = 0;
                    // Only fragment levels 4 and 5 get a badge; any other level keeps resId at 0,
                    // meaning no badge.
                    if (info.getFragmentLevel() == 4) {
                        resId = R.drawable.task_danmu_fragment_level4;
                    } else if (info.getFragmentLevel() == 5) {
                        resId = R.drawable.task_danmu_fragment_level5;
                    }
                    loadAvatarDanmaku(info.getFragmentName(), info.getAvatar(), resId, i);
                }
            }
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo preRoomInfo) {
        // The reset is posted to the main thread only when a view exists.
        if (danmakuView != null) {
            runOnMain(()->resetDanmaku());
        }
    }

    @Override
    public void destroy() {
        // The base destroy runs first, then the view is cleared and released.
        super.destroy();
        clearDanmaku();
    }

    @Override
    public void onPause() {
        pauseDanmaku();
    }

    @Override
    public void onResume() {
        resumeDanmaku();
    }

    /**
     * Safe to call at any time: it does nothing without a view, or if the view is not both
     * prepared and paused.
     */
    public void resumeDanmaku() {
        if (danmakuView != null) {
            // Resumes only when both isPrepared() and isPaused() return true.
            if (danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    public void pauseDanmaku() {
        if (danmakuView != null ) {
            // Pauses only when isPrepared() returns true.
            if (danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        }
    }

    /**
     * The parsed result goes to onBarrageInfoParsed; each call submits a new request.
     */
    public void requestBarrageInfo() {
        HttpTaskManager.getInstance().submit(new GetBarrageInfoReq(context, parser -> onBarrageInfoParsed(parser)));
    }

    /**
     * manager and its danmakuView must be set before the view calls back, or prepared fails on null.
     */
    static class DanmakuViewCallback implements DrawHandler.Callback {
        /**
         * Must point at a manager whose danmakuView is set before the view calls prepared.
         */
        TaskDanmuManager manager;

        // 弹幕准备好后开始播放并拉取弹幕数据
        @Override
        public void prepared() {
            // Playback starts before data is requested, so items added later are timed against a
            // running view.
            manager.danmakuView.start();
            manager.requestBarrageInfo();
        }

        @Override
        public void drawingFinished() {

        }

        @Override
        public void updateTimer(DanmakuTimer timer) {

        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {

        }
    }

    /**
     * Gives the view an empty initial collection; every item comes later through addDanmaku.
     */
    static class EmptyDanmakuParser extends BaseDanmakuParser {

        @Override
        protected Danmakus parse() {
            return new Danmakus();
        }
    }
}
