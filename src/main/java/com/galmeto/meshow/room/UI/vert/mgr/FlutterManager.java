/*
 * Loads the list of configured effects for a room and plays the one that matches an event on a
 * FlutterView inflated from a view stub. While a list is held, room info changes trigger a config
 * fetch at most once per calendar day. A successful fetch stores the list, preloads every tag
 * image through Glide and records today's date in MeshowSetting. playFlutter matches an event
 * string against each effect's ids, checks the effect's time window, inflates the view on first
 * use and starts it unless an effect is already running.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.FlutterParser;
import com.galmeto.meshow.room.sns.req.GetFlutterConfigReq;
import com.galmeto.meshow.room.widget.FlutterView;
import com.galmeto.meshow.struct.Flutter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlutterManager extends BaseMeshowVertManager {
    //存储已配置的所有搞怪表情集合
    private List<Flutter> flutters;
    private String logTag = "FlutterManager";
    protected FlutterView flutterView;
    protected View parentView;
    protected Context context;


    public FlutterManager(View rootView, Context context) {
        super();
        this.parentView = rootView;
        this.context = context;
    }

    /**
     * 获取配置
     */
    private void fetchFlutterConfig() {
        Log.logDebug(logTag,"getFlutterConfig");
        // On result code 0 the list is replaced, even by null. Any other code keeps the previous
        // list and leaves the date unrecorded, so the next room change fetches again.
        HttpTaskManager.getInstance().submit(new GetFlutterConfigReq(context, new IHttpCallback<FlutterParser>() {
            @Override
            public void onResult(FlutterParser flutterParser) throws Exception {
                if (flutterParser.getResultCode() == 0) {
                    flutters = flutterParser.getFlutters();
                    if (flutters != null) {
                        for (Flutter flutter : flutters) {
                            List<String> tags = flutter.tags;
                            if (tags != null) {
                                for (String str : tags) {
                                    // Each tag URL is loaded once to warm the Glide cache; the
                                    // bitmaps are not kept.
                                    Glide.with(KKCommonApplication.getInstance())
                                            .asBitmap()
                                            .load(str)
                                            .into(new CustomTarget<Bitmap>(FlutterView.BASE_ICON_SIZE, FlutterView.ICON_SIZE) {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    Log.logDoTaskMsgIn(logTag, "缓存成功");
                                                }

                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                                    // 当资源被清除时调用，可选
                                                }
                                            });
                                }
                            }
                        }
                    }
                    // The date is recorded even when the list comes back null, but
                    // onRoomInfoChanged still refetches in that case because the list is null.
                    MeshowSetting.getInstance().setlastFlutterTime(getTodayDate());
                }
            }
        }));
    }

    private boolean isConfigFetchedToday() {
        String lastFlutterTime = MeshowSetting.getInstance().getLastFlutterTime();
        // Compares day strings made with the default time zone, so the check flips at local
        // midnight.
        return !TextUtils.isEmpty(lastFlutterTime) && lastFlutterTime.equals(getTodayDate());
    }

    private String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Fetches when nothing is loaded or when the last successful fetch was on an earlier day.
        if (flutters == null || !isConfigFetchedToday()) {
            fetchFlutterConfig();
        }
    }

    /**
     * 按关键字查找已配置的表情
     */
    public Flutter findFlutter(String type) {
        // Matching is by substring: an effect matches when type contains any of its split ids, so
        // an id "gift" matches the type "sendgift". The first matching effect in list order wins.
        if (this.flutters == null || TextUtils.isEmpty(type)) {
            return null;
        }

        for (Flutter flutter : this.flutters) {
            // Effects whose splitIds returns null are skipped.
            if (null == flutter.splitIds()) {
                continue;
            }
            String[] keys = flutter.splitIds();
            for (String gift : keys) {
                if (type.contains(gift)) {
                    return flutter;
                }
            }
        }

        return null;
    }

    /**
     * 在活动区间内播放匹配到的特效
     */
    public void playFlutter(String url) {
        Flutter flutter = findFlutter(url);
        if (flutter == null) {
            return;
        }

        // The effect is skipped when now is before updateTime, or when hasVersion is true and now
        // is after version. An effect without a version has no upper bound.
        long now = System.currentTimeMillis();
        if (now < flutter.updateTime
                || flutter.hasVersion() && now > flutter.version) {
            Log.logDebug(logTag, "当前不在活动区间内");
            return;
        }
        // The stub is inflated only once; if it is missing and no view exists yet, nothing plays.
        if (flutterView == null) {
            ViewStub viewStub = parentView.findViewById(R.id.flutter_view_stub);
            if (viewStub == null) {
                return;
            }
            View inflate = viewStub.inflate();
            flutterView = inflate.findViewById(R.id.flutter_view);
        }
        // A new effect is dropped while another one is running.
        if (flutterView.isRunning()) {
            Log.logDoTaskMsgIn(logTag, "FlutterView isPlaying");
            return;
        }

        flutterView.start(flutter);
    }

    /**
     * Fetches unconditionally, ignoring the once-a-day check.
     */
    public void refreshConfig() {
        fetchFlutterConfig();
    }
}
