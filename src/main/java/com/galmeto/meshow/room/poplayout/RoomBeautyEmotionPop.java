/*
 * A bottom popup with three tabs for adjusting beauty, choosing a filter and picking a dynamic
 * emotion. getView builds the view tree on its first call and hooks each child layout to an
 * adapter field that passes its events on to the outer BeautyEmotionPopListener. On every getView
 * call it decides whether the emotion tab is offered. It then runs a tab click, so onClick sets
 * the tab styling and which panel is visible. release reports the current beauty parameters as an
 * action event, and onClick works only after getView has created the views.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.RoomBeautyChangeLayout;
import com.galmeto.meshow.room.widget.RoomBeautyFliterStLayout;
import com.galmeto.meshow.room.widget.RoomDynamicEmotionLayout;

public class RoomBeautyEmotionPop implements RoomPopable, View.OnClickListener {
    private View tabsContainer;
    /**
     * Read together with faceStickSupported and the CommonSetting switch; all three must be true
     * for the emotion tab to be offered.
     */
    private boolean faceStickVisible;
    private View rootView;
    private Context context;
    private RoomBeautyChangeLayout beautyChangeLayout;
    private RoomDynamicEmotionLayout emotionLayout;
    private RoomBeautyFliterStLayout filterLayout;
    private TextView beautyTab, filterTab, emotionTab;

    /**
     * Read only when the emotion tab is offered: true opens the popup on the beauty tab, false on
     * the emotion tab.
     */
    private boolean showBeautyFirst;
    /**
     * Handed to the emotion layout only while the views are first built, so changing it after the
     * first getView has no effect.
     */
    private boolean needSaveSelectedIndex;
    private boolean faceStickSupported;
    /**
     * Like needSaveSelectedIndex, this is read only during the first inflation.
     */
    private boolean hasBackgroundColor;

    public static final String TAG = RoomBeautyEmotionPop.class.getSimpleName();
    /**
     * May be null; each forwarding adapter below checks it first, so child-layout events are
     * dropped while no listener is set.
     */
    BeautyEmotionPopListener listener;

    /**
     * Passes the beauty type and value on unchanged; the outer interface names the first parameter
     * beautyId.
     */
    private RoomBeautyChangeLayout.RoomBeautyChangeListener beautyChangeListener = new RoomBeautyChangeLayout.RoomBeautyChangeListener() {
        @Override
        public void onBeautyChanged(int beautyType, int value) {
            if (listener != null) listener.onBeautyChanged(beautyType, value);
        }
    };

    private RoomBeautyFliterStLayout.RoomBeautyFilterListener filterListener = new RoomBeautyFliterStLayout.RoomBeautyFilterListener() {
        @Override
        public void onFilterChanged(int filterId, int lightRatio) {
            if (listener != null) listener.onFilterChanged(filterId, lightRatio);

        }
    };

    /**
     * Passes the chosen emotion item on as-is, including whatever download info the emotion layout
     * supplies.
     */
    private RoomDynamicEmotionLayout.RoomDynamicEmotionListener emotionListener = new RoomDynamicEmotionLayout.RoomDynamicEmotionListener() {
        @Override
        public void onEmotionSelected(AnimationsListDownloadInfo animationsListDownLoadInfo) {
            if (listener != null) listener.onEmotionSelected(animationsListDownLoadInfo);
        }
    };

    @Override
    public View getView() {
        if (rootView == null) {
            // Only the first call builds the views; later calls reuse the same tree, so the child
            // layouts keep their state between showings.
            rootView = LayoutInflater.from(context).inflate(R.layout.ly_room_beauty_emotion, null);
            if (hasBackgroundColor) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.panel_background));
            }
            beautyChangeLayout = rootView.findViewById(R.id.beauty_change);
            beautyChangeLayout.setListener(beautyChangeListener);

            emotionLayout = rootView.findViewById(R.id.room_dynamic_emotion);
            // Must be set before the listener and before any list load, because the emotion layout
            // is configured only here.
            emotionLayout.setIsNeedSaveSelectedIndex(needSaveSelectedIndex);
            emotionLayout.setListener(emotionListener);

            filterLayout = rootView.findViewById(R.id.room_filter_st_layout);
            filterLayout.setListener(filterListener);

            tabsContainer = rootView.findViewById(R.id.ll_tabs);
            beautyTab = rootView.findViewById(R.id.tv_beauty);
            filterTab = rootView.findViewById(R.id.tv_filter);
            emotionTab = rootView.findViewById(R.id.tv_emotion);

            beautyTab.setOnClickListener(this);
            filterTab.setOnClickListener(this);
            emotionTab.setOnClickListener(this);

        }
        // If any of the three flags is false, the emotion tab and its panel are hidden. For
        // example, when faceStickSupported is false only the beauty and filter tabs remain and
        // beauty is selected.
        if(!faceStickVisible || !faceStickSupported || !CommonSetting.getInstance().isNeedShowFaceStick()) {
            tabsContainer.setVisibility(View.VISIBLE);
            emotionLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            emotionTab.setVisibility(View.GONE);

            // performClick sends this through onClick, so every getView call resets the selection
            // to the beauty tab in this branch.
            beautyTab.performClick();
        } else {
            tabsContainer.setVisibility(View.VISIBLE);
            emotionLayout.setVisibility(View.VISIBLE);
            emotionTab.setVisibility(View.VISIBLE);

            // Both tabs run through onClick here as well, so the visible panel always matches the
            // highlighted tab.
            if (showBeautyFirst) {
                beautyTab.performClick();
            } else {
                emotionTab.performClick();
            }
        }
        return rootView;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the popup is left to PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim_style;
    }

    @Override
    public Drawable getBackground() {
        // The popup window background comes from a color resource, separate from the optional root
        // background set during inflation.
        return context.getResources().getDrawable(R.color.pop_background);
    }

    /**
     * The argument order is fixed: eight PushSetting strengths, then the current model's id and
     * strength, then device brand and model. Each value is turned into a string; when there is no
     * current model, its id and strength are sent as empty strings.
     */
    @Override
    public void release() {
        // 上报当前美颜参数
        MeshowUtilActionEvent.postParamList(
                "403", "40398",
                PushSetting.getInstance().getSmoothStrength() + "",
                PushSetting.getInstance().getWhitenStrength() + "",
                PushSetting.getInstance().getShrinkFaceRatio() + "",
                PushSetting.getInstance().getShrinkJawRatio() + "",
                PushSetting.getInstance().getNarrowFaceStrength() + "",
                PushSetting.getInstance().getEnlargeEyeRatio() + "",
                PushSetting.getInstance().getRednessStrength() + "",
                PushSetting.getInstance().getDehighlightStrength() + "",
                KKNullCheck.mapOrElse(BeautySetting.getInstance().getCurrentModel(), bean -> bean.id, () -> "") + "",
                KKNullCheck.mapOrElse(BeautySetting.getInstance().getCurrentModel(), bean -> bean.strength, () -> "") + "",
                Build.BRAND,
                Build.MODEL);
    }

    @Override
    public String getTag() {
        // The same group code that release uses for its action event.
        return "403";
    }

    /**
     * Each branch highlights one tab with the selected drawable and text color, resets the other
     * two to normal, and shows only the matching panel. A view with any other id changes nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_beauty) {
            beautyTab.setBackgroundResource(R.drawable.tab_selected_bg);
            filterTab.setBackgroundResource(R.color.tab_normal_bg);
            emotionTab.setBackgroundResource(R.color.tab_normal_bg);
            beautyTab.setTextColor(context.getResources().getColor(R.color.tab_selected_text));
            filterTab.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
            emotionTab.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
            beautyChangeLayout.setVisibility(View.VISIBLE);
            emotionLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_filter) {
            beautyTab.setBackgroundResource(R.color.tab_normal_bg);
            filterTab.setBackgroundResource(R.drawable.tab_selected_bg);
            emotionTab.setBackgroundResource(R.color.tab_normal_bg);
            beautyTab.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
            filterTab.setTextColor(context.getResources().getColor(R.color.tab_selected_text));
            emotionTab.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
            beautyChangeLayout.setVisibility(View.GONE);
            emotionLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_emotion) {
            beautyTab.setBackgroundResource(R.color.tab_normal_bg);
            filterTab.setBackgroundResource(R.color.tab_normal_bg);
            emotionTab.setBackgroundResource(R.drawable.tab_selected_bg);
            beautyTab.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
            filterTab.setTextColor(context.getResources().getColor(R.color.tab_normal_text));
            emotionTab.setTextColor(context.getResources().getColor(R.color.tab_selected_text));
            beautyChangeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            emotionLayout.setVisibility(View.VISIBLE);
            // The emotion list is fetched only on the first visit while its data is still null;
            // later visits reuse what was loaded.
            if (emotionLayout.getEmotionData() == null) {
                emotionLayout.loadEmoticonList();
            }
        }
    }

    /**
     * Implemented by the popup's owner to receive beauty, filter and emotion changes made in the
     * panels.
     */
    public interface BeautyEmotionPopListener {

        void onBeautyChanged(int beautyId, int lightRatio);

        void onFilterChanged(int filterId, int lightRatio);

        void onEmotionSelected(AnimationsListDownloadInfo animationsListDownLoadInfo);
    }
}
