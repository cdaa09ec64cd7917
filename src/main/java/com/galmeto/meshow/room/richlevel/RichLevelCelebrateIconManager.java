/*
 * Shows a floating celebration icon in the room for pending level-up records that
 * RichLevelCelebrateDataManager pushes through update. beanShowMap maps each record id to whether
 * that record carries money (showMoney other than -1). checkAndShowIcon reads this map to pick the
 * package or normal icon and a count badge, and hides everything once the map is empty.
 * setOpenAnimUrl must finish decoding the SVGA animation before playPkgAnim can run. Removing a
 * money record then plays the animation once, and its onFinished hands control back to
 * checkAndShowIcon.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class RichLevelCelebrateIconManager extends BaseMeshowVertManager implements Observer {
    private static final String TAG = RichLevelCelebrateIconManager.class.getSimpleName();

    /**
     * Used to inflate the icon layout; views are created lazily, not in the constructor.
     */
    protected Context context;
    //是否正在播放动效
    private boolean isAnimPlaying = false;
    //升级记录ID-是否显示包包入口的map
    private HashMap<Long, Boolean> beanShowMap = new HashMap<>();
    /**
     * Set to null in destroy, so every call through it is null-checked.
     */
    private CelebrateIconListener listener;
    /**
     * Receives onActivityAdded whenever the icon is shown and onActivityClicked when it is hidden.
     */
    private RoomTopActivityManager.ITopActivityListener topActivityListener;
    private View rootView;
    private SVGAImageView animView;
    private ImageView pkgIconView, normalIconView;
    private TextView countText;
    private View container;
    //通知房间可以显示/隐藏活动按钮了
    private ActivityView activityView;

    /**
     * Becomes true only in the SVGA decode completion; both playPkgAnim and the ON_REMOVE_BEAN
     * branch of update check it before trying to animate.
     */
    private boolean isAnimLoaded = false;

    /**
     * Starts at 270 dp converted to pixels and is replaced by the port height in onSizeChanged.
     */
    private int layoutHeight = Util.dpToPx2(270);

    public RichLevelCelebrateIconManager(Context context, CelebrateIconListener listener, RoomTopActivityManager.ITopActivityListener aListener) {
        this.context = context;
        this.listener = listener;
        this.topActivityListener = aListener;
    }

    private void initViews() {
        // The container null check makes inflation happen at most once, no matter how many callers
        // reach this method first.
        if (container == null) {
            // Inflated without a parent; the container reaches the screen through
            // activityView.view, handed to topActivityListener.
            container = LayoutInflater.from(context).inflate(R.layout.rich_level_celebrate_icon, null);
            rootView = container.findViewById(R.id.celebrate_icon_root);
            animView = rootView.findViewById(R.id.celebrate_anim);
            pkgIconView = rootView.findViewById(R.id.celebrate_pkg_icon);
            countText = rootView.findViewById(R.id.celebrate_count);
            normalIconView = rootView.findViewById(R.id.celebrate_normal_icon);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click statistic is posted only when a listener is attached.
                    if (listener != null) {
                        listener.onIconClick();
                        MeshowUtilActionEvent.postSimple("300", "30042");
                    }
                }
            });

            activityView = new ActivityView(80);
            // Registering this ActivityView with topActivityListener is what places the container
            // in the room's top activity area.
            activityView.view = container;
        }
    }
    //region 图标显示
    private void checkAndShowIcon() {
        Log.logDoTaskMsgIn(TAG, "checkAndshowIcon");
        // The size is read on the calling thread before posting, while isShowPkg reads the map
        // again inside the runnable.
        int count = beanShowMap.size();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // While the package animation plays, icon refreshes are skipped; onFinished calls
                // checkAndShowIcon again, so the icon catches up with the map afterwards.
                if (isAnimPlaying) {
                    return;
                }

                if (container == null) {
                    initViews();
                }

                // An empty map, e.g. after the last record is removed, hides the icon and reports
                // onIconHide.
                if (count == 0) {
                    hideIcon();
                } else {
                    if (activityView != null && topActivityListener != null) {
                        topActivityListener.onActivityAdded(activityView);
                    }
                    rootView.setVisibility(View.VISIBLE);
                    refreshIcon();
                    if (listener != null) {
                        listener.onIconShow();
                    }
                    animView.setVisibility(View.GONE);
                    boolean isShowPkg = isShowPkg();
                    pkgIconView.setVisibility(isShowPkg() ? View.VISIBLE : View.GONE);
                    normalIconView.setVisibility(isShowPkg() ? View.GONE : View.VISIBLE);
                    // The badge appears only for two or more records, e.g. 3 records shows "3". It
                    // sits flush at the top over the package icon and 20 dp lower over the normal
                    // icon.
                    if(count <= 1){
                        countText.setVisibility(View.GONE);
                    }else {
                        RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) countText.getLayoutParams();
                        countParams.topMargin = isShowPkg ? 0 : Util.dpToPx2(20);
                        countText.setLayoutParams(countParams);
                        countText.setText(String.valueOf(count));
                        countText.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Empties the map and hides the icon in the same main-thread task.
     */
    private void clearAndHideIcon() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                clearBeanMap();
                hideIcon();
            }
        });
    }

    /**
     * 检查是否显示包包入口
     * 如果集合里面没有特效,就显示礼物入口,否则显示包包入口.
     * @return 返回的结果是true显示包包,false显示礼物.
     */
    private boolean isShowPkg() {
        // Returns true if any record in the map carries money. For example, {11: false, 12: true}
        // gives true, and an empty map gives false.
        boolean isShow = false;

        if (beanShowMap != null && beanShowMap.size() > 0) {
            ArrayList<Boolean> tempList = new ArrayList<>();
            tempList.addAll(beanShowMap.values());
            for (int i = 0; i < tempList.size(); i++) {
                boolean showAnim = tempList.get(i);
                if (showAnim) {
                    isShow = true;
                }
            }
        }
        Log.logDoTaskMsgIn(TAG, "checkIsShowPkg isShow = " + isShow);
        return isShow;
    }
    //endregion

    //region 动效
    private void playPkgAnim() {
        Log.logDoTaskMsgIn(TAG, "startPkgAnim mIsAnimLoaded = " + isAnimLoaded);
        // Returns silently until the animation is decoded; update only calls this when
        // isAnimLoaded is true.
        if (!isAnimLoaded) {
            return;
        }

        if (container == null) {
            initViews();
        }

        // A running animation is stopped first, so the new play always starts from the beginning.
        if (isAnimPlaying) {
            stopPkgAnim();
        }

        // Set before starting, so checkAndShowIcon calls arriving meanwhile return early instead
        // of replacing the animation with a static icon.
        isAnimPlaying = true;

        if (activityView != null && topActivityListener != null) {
            topActivityListener.onActivityAdded(activityView);
        }
        rootView.setVisibility(View.VISIBLE);
        refreshIcon();

        if (listener != null) {
            listener.onIconShow();
        }
        pkgIconView.setVisibility(View.GONE);
        normalIconView.setVisibility(View.GONE);
        animView.setVisibility(View.VISIBLE);
        // Plays once and clears the frame when stopped. onFinished then resets the flag and
        // rebuilds the icon from the map, which no longer holds the removed record.
        animView.setLoops(1);
        animView.setClearsAfterStop(true);
        animView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
                Log.logDoTaskMsgIn(TAG, "startPkgAnim onStep i = " + i + " v = " + v);
            }

            @Override
            public void onPause() {
                Log.logDoTaskMsgIn(TAG, "startPkgAnim onPause");
            }

            @Override
            public void onFinished() {
                Log.logDoTaskMsgIn(TAG, "startPkgAnim onFinished");
                isAnimPlaying = false;
                checkAndShowIcon();
            }

            @Override
            public void onRepeat() {
                Log.logDoTaskMsgIn(TAG, "startPkgAnim onRepeat");
            }
        });
        animView.startAnimation();
    }

    public void stopPkgAnim() {
        Log.logDoTaskMsgIn(TAG, "startPkgAnim");
        // Acts only while an animation is running, and resets isAnimPlaying so that later
        // checkAndShowIcon calls are no longer skipped.
        if (animView != null && isAnimPlaying) {
            animView.stopAnimation();
            isAnimPlaying = false;
        }
    }

    /**
     * Decodes the animation asynchronously from the URL. An empty string or a malformed URL
     * returns without decoding, and a decode error only logs, leaving isAnimLoaded false.
     */
    public void setOpenAnimUrl(String openAnimUrl) {
        Log.logDoTaskMsgIn(TAG, "setOpenAnimUrl urlStr = " + openAnimUrl);
        if (TextUtils.isEmpty(openAnimUrl)) {
            return;
        }

        // Views are created before decoding, so animView exists when onComplete sets the drawable.
        if (container == null) {
            initViews();
        }

        URL url = null;
        try {
            url = new URL(openAnimUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // Uses the application context rather than the room context for the parser.
        SVGAParser parser = new SVGAParser(Util.getAppContext());
        parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                Log.logDoTaskMsgIn(TAG, "setOpenAnimUrl SVGAParser onComplete");
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                animView.setImageDrawable(drawable);
                isAnimLoaded = true;
            }

            @Override
            public void onError() {
                Log.logDoTaskMsgIn(TAG, "setOpenAnimUrl SVGAParser onError");
            }
        });
    }
    //endregion

    protected void refreshIcon() {
        // Called after the icon is shown and after a size change; here it only guards against
        // views that are not yet inflated.
        if (rootView == null) {
            return;
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    @Override
    public void destroy() {
        super.destroy();

        // The map is cleared and the animation stopped before the drawable is released below.
        clearBeanMap();
        stopPkgAnim();
        // The decoded drawable is dropped only here, as playPkgAnim needs it again after a stop.
        if (animView != null) {
            animView.setImageDrawable(null);
        }
        // Dropping the listener stops later show, hide or click callbacks from reaching the room.
        listener = null;
    }

    public void clearBeanMap() {
        beanShowMap.clear();
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.logDoTaskMsgIn(TAG, "update o = " + o + " arg = " + arg);
        // Only commands from RichLevelCelebrateDataManager are handled. Every command,
        // ON_REMOVE_ALL_BEANS included, needs a non-null bean in cmd.data, or it is ignored.
        if (o != null && arg != null) {
            if (o instanceof RichLevelCelebrateDataManager) {
                RichLevelCelebrateDataManager.CelebrateCmd cmd = (RichLevelCelebrateDataManager.CelebrateCmd) arg;
                UserUpdateShowPanelBean.UpdatePanelBean bean = (UserUpdateShowPanelBean.UpdatePanelBean) cmd.data;
                if (bean == null) {
                    return;
                }
                Log.logDoTaskMsgIn(TAG, "update cmd = " + cmd + " bean = " + bean.toString());
                switch (cmd.type) {
                    case ON_ADD_BEAN:
                        // A repeated record id overwrites its earlier entry, so the count badge
                        // counts distinct ids.
                        beanShowMap.put(bean.getUserLevelHistId(), bean.getShowMoney() == -1 ? false : true);
                        checkAndShowIcon();
                        break;
                    case ON_REMOVE_BEAN:
                        // Ids not in the map are ignored. Removing a money record with the
                        // animation ready plays it, and the animation's end refreshes the icon;
                        // any other removal refreshes the icon directly.
                        if (beanShowMap.containsKey(bean.getUserLevelHistId())) {
                            beanShowMap.remove(bean.getUserLevelHistId());
                            if (bean.getShowMoney() != -1 && isAnimLoaded) {
                                playPkgAnim();
                            } else {
                                checkAndShowIcon();
                            }
                        }
                        break;
                    case ON_REMOVE_ALL_BEANS:
                        clearAndHideIcon();
                        break;
                }
            }
        }
    }

    /**
     * The animation is stopped and the top activity area notified even if the views were never
     * inflated. onIconHide fires only when rootView exists.
     */
    private void hideIcon() {
        Log.logDoTaskMsgIn(TAG, "hideIcon");
        stopPkgAnim();
        if (activityView != null && topActivityListener != null) {
            topActivityListener.onActivityClicked(activityView);
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onIconHide();
            }
        }
    }

    @Override
    public void onSizeChanged(int portWidth, int portHeight) {
        super.onSizeChanged(portWidth, portHeight);
        // Only stored; the refreshIcon call that follows gets the new height through this field.
        layoutHeight = portHeight;
        refreshIcon();
    }

    @Override
    public void release2() {
        super.release2();

        // Clears the records and hides the icon on the main thread without stopping the listener,
        // unlike destroy.
        clearAndHideIcon();
    }

    /**
     * onIconShow fires on each refresh with records and at the start of each package animation,
     * not only on the first appearance.
     */
    public interface CelebrateIconListener {
        void onIconClick();

        void onIconShow();

        void onIconHide();
    }
}
