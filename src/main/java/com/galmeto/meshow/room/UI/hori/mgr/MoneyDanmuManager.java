/*
 * Turns room chat messages into money danmaku on an overlay that is inflated the first time it is
 * needed. onDanmuMessage filters the messages, and enqueueDanmu, only while foreground, hands each
 * one to runWhenViewReady, which inflates the stub and prepares the DanmakuView on first use.
 * sendDanmaku creates an item timed 200 ms ahead and loads a circle-cropped avatar with Glide.
 * buildAndPostDanmaku then fills the tag Map with the keys MoneyDanmuCacheStuffer reads and adds
 * the item on the main thread. The lifecycle methods pause and resume the view, clear it when the
 * room changes and release it on destroy.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class MoneyDanmuManager extends BaseMeshowVertManager
        implements IMeshowVertMgr.IActivityLifeCycle {

    /**
     * bgColors and textColors are paired by index: one random index picks both. textColors must
     * therefore have at least as many entries as bgColors.
     */
    public static final String[] bgColors = {"#8d41fd", "#fd346b", "#2764ff"};
    public static final String[] textColors = {"#ba8eff", "#ffb1c5", "#acacff"};

    private final View rootView;
    private Context context;
    private DanmakuView danmakuView;
    private BaseDanmakuParser parser;

    public MoneyDanmuManager(Context context, View view) {
        super();
        this.context = context;
        this.rootView = view;
    }

    /**
     * 初始化弹幕
     */
    private void initDanmakuView(Callback0 drawDanmuCallBack) {
        try {
            // ViewStub.inflate replaces the stub in the layout. It is reached only through
            // runWhenViewReady while danmakuView is still null.
            View sub = ((ViewStub) rootView.findViewById(R.id.money_danmu_stub)).inflate();
            danmakuView = sub.findViewById(R.id.money_danmaku_view);
            // 创建
            parser = createParser(null);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // The view is started before the pending callback runs, so the first danmaku
                    // is added to a running view.
                    danmakuView.start();
                    drawDanmuCallBack.invoke();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void drawingFinished() {

                }
            });
            // The parser yields an empty Danmakus, so the view starts with no items, and every
            // item arrives through addDanmaku.
            danmakuView.prepare(parser, DanmuTools.getMoneyContext());
            danmakuView.enableDanmakuDrawingCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除弹幕
     */
    private void clearDanmaku() {
        if (danmakuView != null) {
            // 清除之前弹幕
            danmakuView.removeAllDanmakus(false);
            danmakuView.removeAllLiveDanmakus();
            danmakuView.clear();
            // Clearing ends with a resume, which only acts when both isPrepared() and isPaused() hold.
            resumeDanmaku();
        }
    }

    private void buildAndPostDanmaku(BaseDanmaku danmaku, Bitmap bitmap, int gender, String text) {
        Map map = new HashMap();

        // If the index is 1, the background is "#fd346b" and the border color is "#ffb1c5".
        int colorIndex = RandomUtil.nextInt(bgColors.length);
        int bgColor = Color.parseColor(bgColors[colorIndex]);
        int fColor = Color.parseColor(textColors[colorIndex]);
        map.put("bgColor", bgColor);
        map.put("fColor", fColor);
        map.put("content", text);
        // A recycled bitmap cannot be drawn, so it is treated like a missing avatar: a placeholder
        // is decoded from the resource chosen by gender.
        if (bitmap != null && !bitmap.isRecycled()) {
            map.put("bitmap", bitmap);
        } else {
            int resId = ResourceUtil.getGenderPlaceholderRes(gender);
            Bitmap bit = BitmapFactory.decodeResource(KKCommonApplication.getInstance().getResources(), resId);
            map.put("bitmap", bit);
        }
        danmaku.tag = map;

        // This method runs on the caller's thread or in a Glide callback, so adding the item to
        // the view is posted to the main thread.
        runOnMain(() -> {
            drawDanmaku(danmaku);
        });
    }

    private void sendDanmaku(String text, String portraitUrl, final int gender, String name) {
        // This method is reached only through runWhenViewReady, so danmakuView is set here. A
        // message that arrives while the view is not shown is dropped, not queued.
        if (!danmakuView.isShown() || TextUtils.isEmpty(text)) {
            return;
        }
        // The item's time is 200 ms past the view's current time.
        final BaseDanmaku danmaku = DanmuTools.createMoneyDanmaku(danmakuView.getCurrentTime() + 200);
        if (danmaku == null) {
            return;
        }
        // The nickname comes first in the content. For example, "Ann：" and "hi" become "Ann：hi".
        if (TextUtils.isEmpty(portraitUrl)) {
            // default
            buildAndPostDanmaku(danmaku, null, gender, name + text);
        } else {
            // The avatar is loaded with the application context and cropped to a circle. A
            // successful load and a failed one both post the danmaku; only the bitmap differs.
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(portraitUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // 使用访问网络得到的bitmap图片
                    buildAndPostDanmaku(danmaku, resource, gender, name + text);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                  buildAndPostDanmaku(danmaku, null, gender, name + text);
                }

                // 对于图片加载取消，我们这里什么也不做
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

    }

    private void enqueueDanmu(String name, String whatsUpDanmu, String portraitUrl, int gender) {
        // Messages that arrive while not in the foreground are discarded.
        if (!foreground) {
            return;
        }
        runWhenViewReady(() -> {
            sendDanmaku(whatsUpDanmu, portraitUrl, gender, name);
        });
    }

    /**
     * 绘制弹幕
     */
    private void drawDanmaku(BaseDanmaku danmaku) {
        danmakuView.addDanmaku(danmaku);
    }


    /**
     * Both branches return a parser that produces an empty Danmakus, whatever the stream.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    /**
     * On first use, initialization is posted to the main thread and the callback is deferred to
     * the DrawHandler callback's prepared. After that, the callback runs at once on the caller's
     * thread.
     */
    private void runWhenViewReady(Callback0 callback0) {
        // The null check is repeated on the main thread because several posts can be queued before
        // the first one inflates the view; the later ones just invoke their callback.
        if (danmakuView == null) {
            runOnMain(() -> {
                if (danmakuView == null) {
                    initDanmakuView(callback0);
                } else {
                    callback0.invoke();
                }
            });
        } else {
            callback0.invoke();
        }
    }

    private void releaseDanmakuView() {
        if (danmakuView != null) {
            danmakuView.clear();
            danmakuView.release();
            // Setting the field to null makes the null guards in the other methods skip the
            // released view.
            danmakuView = null;
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (danmakuView != null) {
            runOnMain(() -> {
                clearDanmaku();
            });
        }
    }

    public void resumeDanmaku() {
        // Both pauseDanmaku and clearDanmaku end up here, so the view is resumed only when it is
        // prepared and actually paused.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseDanmakuView();
    }

    @Override
    public void onPause() {
        pauseDanmaku();
    }

    @Override
    public void onResume() {
        resumeDanmaku();
    }

    public void pauseDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void onDanmuMessage(MessageParser parser) {
        // Message types 1 and 2 are ignored. Other messages need a user with a nickname and text
        // that is non-empty after emoticon replacement.
        if (parser.getMessageType() != 1 && parser.getMessageType() != 2) {
            UserProfile profile = parser.getUser();
            if (profile != null) {
                String msg = parser.getMessage();
                String whatsUpDanmu = APNGEmoManager.replaceEmoString(msg);
                if (!TextUtils.isEmpty(whatsUpDanmu) && !TextUtils.isEmpty(profile.getNickName())) {
                    enqueueDanmu(profile.getNickName() + "：", whatsUpDanmu, profile.getPortraitUrl(), profile.getSex());
                }
            }

        }
    }
}
