/*
 * Shows a plant-task banner in the room. It has two forms: a looping, auto-switching pager with
 * four progress pages, or a single status view. The status view appears when all four tasks are
 * complete, or when the room belongs to the current user and no tree is planted. Loading is a
 * two-sided handshake. onRoomInfoChanged and dispatchPendingTask each either park a callback in
 * pendingCallback or run the one the other left, so whichever arrives second fires it.
 * dispatchPendingTask runs once a -290 message marks data as loaded. Socket type 10035003 carries
 * task JSON that replaces taskInfo and redraws. All visibility changes go through
 * setBannerVisibility, which remembers the requested state and forces GONE while isActive().
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.VerticalCustomViewPage;
import com.galmeto.meshow.struct.PlantActorTaskData;
import com.galmeto.meshow.struct.PlantActorTaskInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomPlantBannerManager extends BaseMeshowVertManager implements IHttpCallback, IMeshowVertMgr.ISudGameState {
    private Context context;
    private View rootView;
    private LinearLayout bannerLayout;
    private VerticalCustomViewPage bannerPager;
    private View firstPage, secondPage, thirdPage, fourthPage;
    private TextView liveDesc, liveProgress;
    private TextView supportDesc, supportProgress;
    private TextView sendDesc, sendProgress;
    private TextView consumeDesc, consumeProgress;
    private View statusView;
    private TextView statusTitle, statusSubtitle;
    private ImageView statusImage;

    private long roomUserId;
    /**
     * When this reports enabled, banner clicks are ignored.
     */
    private IRoomPlantBannerManagerListener listener;
    private boolean dataLoaded = false;
    private PlantActorTaskInfo taskInfo;
    // set by whichever of room info and plant data arrives first, run by the other
    private Callback0 pendingCallback;
    /**
     * Last visibility requested through setBannerVisibility; stop and setResumed reapply it.
     */
    private int visibilityState = View.GONE;

    private List<View> pageViews = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    /**
     * Tag from registering with HttpMessageDump, needed to unregister in destroy.
     */
    private String messageTag;

    public RoomPlantBannerManager(Context context, View rootView, IRoomPlantBannerManagerListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        messageTag = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Loops endlessly over a fixed set of page views by reusing the same view instances for every
     * position.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<>();

        public void setViews(List<View> views) {
            this.views.clear();
            if (views != null && views.size() > 0) {
                this.views.addAll(views);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (views.size() == 0) {
                return 0;
            }
            // With two or more pages, the count is effectively infinite so the user can keep
            // swiping; a single page does not loop.
            return views.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int posSize = 0;
            if (views.size() > 0) {
                // Maps a virtual position onto a real page, e.g. position 401 with four pages
                // gives 401 % 4 = 1, the second page.
                posSize = position % views.size();
            }
            // The same view serves many positions, so it is detached from any earlier slot first;
            // adding a view that still has a parent throws.
            container.removeView(views.get(posSize));
            container.addView(views.get(posSize), 0);
            return views.get(posSize);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

    private void initViews() {
        bannerLayout = rootView.findViewById(R.id.plant_banner_layout);
        // Needs bannerLayout set on the line above; the banner starts hidden.
        setBannerVisibility(View.GONE);
        bannerPager = rootView.findViewById(R.id.plant_banner_pager);

        // All four pages inflate the same layout, so each page's title and progress views are
        // looked up by the same ids.
        firstPage = LayoutInflater.from(context).inflate(R.layout.plant_banner_page, null);
        secondPage = LayoutInflater.from(context).inflate(R.layout.plant_banner_page, null);
        thirdPage = LayoutInflater.from(context).inflate(R.layout.plant_banner_page, null);
        fourthPage = LayoutInflater.from(context).inflate(R.layout.plant_banner_page, null);
        firstPage.setOnClickListener(clickListener);
        secondPage.setOnClickListener(clickListener);
        thirdPage.setOnClickListener(clickListener);
        fourthPage.setOnClickListener(clickListener);

        liveDesc = firstPage.findViewById(R.id.plant_banner_title);
        liveProgress = firstPage.findViewById(R.id.plant_banner_progress);
        supportDesc = secondPage.findViewById(R.id.plant_banner_title);
        supportProgress = secondPage.findViewById(R.id.plant_banner_progress);
        sendDesc = thirdPage.findViewById(R.id.plant_banner_title);
        sendProgress = thirdPage.findViewById(R.id.plant_banner_progress);
        consumeDesc = fourthPage.findViewById(R.id.plant_banner_title);
        consumeProgress = fourthPage.findViewById(R.id.plant_banner_progress);

        pageViews.clear();
        pageViews.add(firstPage);
        pageViews.add(secondPage);
        pageViews.add(thirdPage);
        pageViews.add(fourthPage);
        pagerAdapter = new MyPagerAdapter();
        bannerPager.setDuration(4000);
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.setViewCount(pageViews.size());
        pagerAdapter.setViews(pageViews);
        // Starts far from zero so swiping backward also works: 4 * 100 = 400, and 400 % 4 = 0
        // lands on the first page.
        bannerPager.setCurrentItem(pageViews.size() * 100);


        statusView = rootView.findViewById(R.id.plant_banner_status);
        statusTitle = rootView.findViewById(R.id.plant_banner_title);
        statusSubtitle = rootView.findViewById(R.id.plant_banner_progress);
        statusImage = rootView.findViewById(R.id.plant_banner_status_icon);
        statusView.setOnClickListener(clickListener);
    }

    /**
     * Does nothing until both task data and views exist. Views exist only after
     * dispatchPendingTask has run initViews.
     */
    private void updateTaskViews() {
        if (taskInfo == null) {
            return;
        }
        if (bannerLayout == null) {
            return;
        }

        if (taskInfo.isPlantTree) {
            setBannerVisibility(View.VISIBLE);

            // Completion needs every one of the four counters to reach its maximum.
            boolean isTaskComplete = taskInfo.liveTime >= taskInfo.maxLiveTime
                    && taskInfo.supportTimes >= taskInfo.maxSupportTimes
                    && taskInfo.sendPeopleTimes >= taskInfo.maxSendPeopleTimes
                    && taskInfo.dailyConsume >= taskInfo.maxDailyConsume;
            if (isTaskComplete) {
                bannerPager.setVisibility(View.GONE);
                bannerPager.stopSwitch();
                bannerPager.setPageEnabled(false);

                statusView.setVisibility(View.VISIBLE);
                statusTitle.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_done));
                statusTitle.setText(R.string.plant_banner_done_title);
                statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_done));
                statusSubtitle.setText(R.string.plant_banner_done);
                statusImage.setVisibility(View.GONE);
            } else {
                bannerPager.setVisibility(View.VISIBLE);
                bannerPager.startSwitch();
                bannerPager.setPageEnabled(true);

                statusView.setVisibility(View.GONE);

                if (liveDesc != null) {
                    // Live time and its maximum are both shown divided by 60.
                    liveDesc.setText(context.getString(R.string.plant_banner_live_time_desc, String.valueOf(taskInfo.maxLiveTime / 60)));
                }
                if (liveProgress != null) {
                    liveProgress.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_progress));
                    liveProgress.setText(taskInfo.liveTime / 60 + "/" + taskInfo.maxLiveTime / 60);
                }
                if (supportDesc != null) {
                    supportDesc.setText(context.getString(R.string.plant_banner_support_desc, String.valueOf(taskInfo.maxSupportTimes)));
                }
                if (supportProgress != null) {
                    supportProgress.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_progress));
                    supportProgress.setText(taskInfo.supportTimes + "/" + taskInfo.maxSupportTimes);
                }
                if (sendDesc != null) {
                    sendDesc.setText(context.getString(R.string.plant_banner_send_people_desc, String.valueOf(taskInfo.maxSendPeopleTimes)));
                }
                if (sendProgress != null) {
                    sendProgress.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_progress));
                    sendProgress.setText(taskInfo.sendPeopleTimes + "/" + taskInfo.maxSendPeopleTimes);
                }
                if (consumeDesc != null) {
                    consumeDesc.setText(context.getString(R.string.plant_banner_consume_desc, Util.formatCountWan(taskInfo.maxDailyConsume)));
                }
                if (consumeProgress != null) {
                    // Only the consume page switches to done text on its own; the other pages keep
                    // showing counts.
                    if (taskInfo.dailyConsume >= taskInfo.maxDailyConsume) {
                        consumeProgress.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_done));
                        consumeProgress.setText(R.string.plant_banner_done);
                    } else {
                        consumeProgress.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_progress));
                        consumeProgress.setText(Util.formatCountWan(taskInfo.dailyConsume) + "/" + Util.formatCountWan(taskInfo.maxDailyConsume));
                    }
                }
            }

        } else {
            // When no tree is planted, viewers see nothing; only the room's own user gets the
            // not-planted status.
            if (CommonSetting.getInstance().getUserId() != roomUserId) {
                setBannerVisibility(View.GONE);
            } else {
                setBannerVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.GONE);
                bannerPager.stopSwitch();
                bannerPager.setPageEnabled(false);

                statusView.setVisibility(View.VISIBLE);
                statusTitle.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_progress));
                statusTitle.setText(R.string.plant_banner_not_planted_title);
                statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.plant_banner_progress));
                statusSubtitle.setText(R.string.plant_banner_not_planted_subtitle);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.plant_banner_not_planted);
            }
        }
    }

    /**
     * Clicks are ignored in the background or when the listener is enabled. A viewer of an
     * unplanted room gets a toast. Otherwise this sends message -9 with the banner URL plus the
     * room user id, and 133.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isForeground()) {
                return;
            }
            if (listener != null && listener.isEnabled()) {
                return;
            }
            if (CommonSetting.getInstance().getUserId() != roomUserId) {
                if (taskInfo != null && !taskInfo.isPlantTree) {
                    Util.showToastById(R.string.plant_banner_not_planted_tip);
                    return;
                }
            }
            HttpMessageDump.getInstance().sendNow(-9, new Serializable[]{MeshowServerConfig.PLANT_BANNER_URL.getUrl() + roomUserId, 133});
        }
    };

    /**
     * Builds the views lazily on the first load. If room info came first, this runs its parked
     * onRoomReady; otherwise it parks onTaskReady for onRoomInfoChanged to run.
     */
    private void dispatchPendingTask() {
        if (bannerLayout == null) {
            initViews();
        }
        if (pendingCallback == null) {
            pendingCallback = () -> onTaskReady();
        } else {
            pendingCallback.invoke();
            pendingCallback = null;
        }
    }

    private void onRoomReady() {
        refreshState();
    }

    private void onTaskReady() {
        refreshState();
    }

    /**
     * Proceeds only in the foreground after a -290 load.
     */
    private void refreshState() {
        if (!isForeground()) {
            return;
        }
        if (!dataLoaded) {
            return;
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A null room keeps the earlier roomUserId and leaves the handshake untouched.
        if (roomInfo != null) {
            roomUserId = roomInfo.getUserId();
            if (pendingCallback == null) {
                pendingCallback = () -> onRoomReady();
            } else {
                pendingCallback.invoke();
                pendingCallback = null;
            }
        }
    }

    private ISocketMsgFilter socketFilter = new ISocketMsgFilter() {
        @Override
        public boolean filter(int type, JSONObject data) {
            // Returns false on every path, whatever the message type.
            if (type == 10035003) {
                if (!isForeground()) {
                    return false;
                }
                if (data != null) {
                    // Parsing and view updates are posted to the main thread.
                    runOnMain(() -> updatePlantTask(data));
                }
            }
            return false;
        }

        private void updatePlantTask(JSONObject data) {
            // Updates are dropped until a -290 load; pause and release2 reset this flag.
            if (!dataLoaded) {
                return;
            }
            PlantActorTaskData taskInfoData = GsonUtil.fromJson(data.toString(), PlantActorTaskData.class);
            // If parsing fails, the old taskInfo stays, but the views still redraw.
            if (taskInfoData != null) {
                taskInfo = taskInfoData.data;
            }
            updateTaskViews();
        }
    };

    @Override
    public void stop() {
        super.stop();
        setBannerVisibility(visibilityState);
    }

    @Override
    public void setResumed(int resumed) {
        super.setResumed(resumed);

        setBannerVisibility(visibilityState);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (messageTag != null) {
            HttpMessageDump.getInstance().unregister(messageTag);
            messageTag = null;
        }
    }

    public interface IRoomPlantBannerManagerListener {

        boolean isEnabled();
    }

    @Override
    public void onResult(Parser result) throws Exception {
        // Only mode -290 is handled. In the background it is ignored, so dataLoaded stays false
        // and the handshake does not advance.
        switch (result.getMode()) {
            case -290:
                if (!isForeground()) {
                    return;
                }
                dataLoaded = true;
                runOnMain(()->dispatchPendingTask());
                break;
        }
    }

    /**
     * Before initViews this does nothing, and the requested state is not even remembered. While
     * isActive() is true, the banner is forced to GONE but the request is kept for later.
     */
    public void setBannerVisibility(int visibility) {
        if (bannerLayout == null) {
            return;
        }
        visibilityState = visibility;
        if (isActive()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(visibility);
        }
    }

    @Override
    public void release2() {
        super.release2();
        // Resets the handshake, so both a room change and a fresh -290 must arrive again before
        // the banner redraws.
        dataLoaded = false;
        pendingCallback = null;
        if (bannerLayout != null) {
            setBannerVisibility(View.GONE);
        }
    }

    @Override
    public void start2() {
        super.start2();
        if (bannerLayout != null) {
            // Hides the banner directly without touching visibilityState, so stop or setResumed
            // later restore the earlier requested state.
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Stops socket updates and refreshState until the next -290 load.
        dataLoaded = false;
    }
}
