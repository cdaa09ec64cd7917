/*
 * Runs a vertical room's activity banner carousel and a single function-content slot, both
 * inflated from view stubs. Inflation happens in the constructor when the app reports it is in its
 * main page. Otherwise socket messages are cached under this class's simple name, and a later
 * onRoomInfoChanged inflates the stubs and ends the cache. Added activities are kept sorted in one
 * list, which an endlessly paging adapter and an indicator read; with more than one activity the
 * pager auto-scrolls. Public view mutators post their work through runOnMain. A floating view is
 * scaled to fit the height left after the status bar, navigation bar and the listener's top
 * offset.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.struct.ActivityView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered for navigation bar show and hide callbacks in the constructor and unregistered in
 * destroy; both callbacks rescale the floating view.
 */
public class RoomActivityFunctionManager extends BaseMeshowVertManager implements RoomNavigationBarChecker.Listener, IMeshowVertMgr.ISudGameState {

    public interface IActivityFunctionListener {

        void onActivityShown(ActivityView av);

        void onActivityClicked(ActivityView av);

        void onActivityInserted(ActivityView av);

        void onActivityRemoved(ActivityView av);

        void onViewAdded(View view);

        void onViewRemoved(View view);

        /** The function view is hidden (a PK mode that covers it); listeners that hold no function manager ignore it. */
        default void hideFunctionView() {
        }

    }

    /**
     * Supplied by the owner: onActivitySelected receives the activity for each page change, and
     * getTopOffset is subtracted when sizing the floating view.
     */
    public interface IFunctionManagerListener {

        void onActivitySelected(ActivityView activityView);

        int getTopOffset();

    }

    /**
     * Presents the activity list as an endless carousel by reporting a huge page count and
     * wrapping positions.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private List<ActivityView> activities;

        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Any count other than 1, including 0, reports Integer.MAX_VALUE so positions keep
         * wrapping; instantiateItem returns null when count is 0.
         */
        public int getCount() {
            if (count == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Maps a virtual position with position % count, so position 7 with 3 activities shows
         * index 1.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            if (count == 0) {
                return null;
            }

            int index = 0;
            if (count > 0) {
                index = position % count;
            }

            if (activities == null) {
                return null;
            }
            try {
                // Each activity owns one view instance, so it is detached before re-adding; adding
                // a view that already has a parent throws in Android.
                container.removeView(activities.get(index).view);
                container.addView(activities.get(index).view, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return activities.get(index).view;
        }

        /**
         * Nothing is removed here because views are shared across wrapped positions;
         * instantiateItem detaches and reattaches them instead.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * Holds the manager's own list reference rather than a copy of it.
         */
        public void setActivities(List<ActivityView> activities1) {
            activities = activities1;
        }
    }

    private Context context;

    private ViewGroup container;

    private IFunctionManagerListener listener;

    private CustomViewPager viewPager;

    private CustomIndicator indicator;

    private RelativeLayout functionLayout;

    private View hintView;

    private View contentView;

    private View rootView;

    /**
     * Index within the activity list, not the virtual pager position.
     */
    private int currentPosition = 0;

    private int pageCount;

    private List<ActivityView> activities;

    private MyPagerAdapter pagerAdapter;

    /**
     * Set by onInflated; stops the stubs from being inflated twice and makes keyboard callbacks
     * no-ops before inflation.
     */
    private volatile boolean isInflated;

    private View floatingView;

    private float scale;

    /**
     * Height reported through onSizeChanged; -1 forces the floating view back to scale 1.
     */
    private int navigationHeight;

    public RoomActivityFunctionManager(Context context, View rootView, IFunctionManagerListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        isInflated = false;
        activities = new ArrayList<>();
        floatingView = rootView.findViewById(R.id.floating_layout);
        RoomNavigationBarChecker.addListenerToInstance(this);

        if (KKCommonApplication.getInstance().isInMainPage()) {
            inflateViews();
        } else {
            SocketMessageCache.startCache(getClass().getSimpleName());
        }
    }

    private void removeActivityItem(ActivityView activityView) {
        activities.remove(activityView);
        if (activities.size() == 0) {
            stopPager();
            hideHint();
        }
        refreshPager();
    }

    /**
     * A ViewStub can only be inflated once, hence the isInflated guard. Fields are reset first, so
     * an exception leaves them null rather than stale; the hint starts hidden until showHint.
     */
    private void inflateViews() {
        if (isInflated) {
            return;
        }
        hintView = null;
        contentView = null;
        container = null;
        try {
            hintView = ((ViewStub) rootView.findViewById(R.id.activity_hint_stub)).inflate();
            hintView.setVisibility(View.GONE);
            contentView = ((ViewStub) rootView.findViewById(R.id.function_content_stub)).inflate();
            container = rootView.findViewById(R.id.activity_container);
        } catch (Exception e) {
            e.toString();
        }

        updateFloatingScale(false);

        findInflatedViews();

        onInflated();

        // Ends the cache started in the constructor, now that the views exist.
        SocketMessageCache.endCache(getClass().getSimpleName());

    }

    /**
     * When the space below is positive but under 215dp, scale is bottom × (1 + 31/246) / 246. For
     * example, with bottom equal to 200dp the scale is 200 × 277 / 60516 ≈ 0.92. The pivot at
     * (48dp, 246dp) stays fixed while scaling.
     */
    private void updateFloatingScale(boolean fromRoot) {
        if (navigationHeight == -1) {
            floatingView.setPivotX(Util.dpToPx2(48.0F));
            floatingView.setPivotY(Util.dpToPx2(246.0F));
            floatingView.setScaleX(1f);
            floatingView.setScaleY(1f);
            return;
        }

        // space left below the scaled area, down to the bottom of the screen
        final int bottom = RoomNavigationBarChecker.getScreenHeight() - Global.statusBarHeight - navigationHeight - listener.getTopOffset() - Util.dpToPx2(5.0F);
        final int floatingOffset = Util.dpToPx2(215.0F);
        // Zero or negative space, or space of at least 215dp, leaves the view at full scale.
        if (bottom > 0 && bottom < floatingOffset) {
            scale = (bottom + bottom * Util.dpToPx2(31.0F) * 1f / Util.dpToPx2(246.0F)) / (Util.dpToPx2(246.0F) * 1.0f);
            floatingView.setPivotX(Util.dpToPx2(48.0F));
            floatingView.setPivotY(Util.dpToPx2(246.0F));
            floatingView.setScaleX(scale);
            floatingView.setScaleY(scale);
        } else {
            floatingView.setPivotX(Util.dpToPx2(48.0F));
            floatingView.setPivotY(Util.dpToPx2(246.0F));
            floatingView.setScaleX(1f);
            floatingView.setScaleY(1f);
        }
    }

    /**
     * The indicator is read from the pager's tag, set in refreshPager, and it receives the wrapped
     * index.
     */
    private void onPageChanged(CustomViewPager viewPager, int position) {
        if (activities != null && activities.size() > 0 &&
                listener != null && position % activities.size() < activities.size()) {
            listener.onActivitySelected(activities.get(position % activities.size()));
        }

        if (viewPager.getTag() != null && ((CustomIndicator) viewPager.getTag()).getCount() > 0) {
            currentPosition = position % ((CustomIndicator) viewPager.getTag()).getCount();
            ((CustomIndicator) viewPager.getTag()).setCurrentPosition(currentPosition);
        }
    }

    private void removeActivityView(ActivityView activityView) {
        if (container != null) {
            container.removeView(activityView.view);
        }
    }

    private void reloadViews() {
        inflateViews();
    }

    /**
     * The container shows one activity view at a time.
     */
    private void showInContainer(ActivityView activityView) {
        if (container != null) {
            container.removeAllViews();
            container.addView(activityView.view);
        }
    }

    /**
     * The function layout likewise holds a single view, and adding one makes the content visible.
     */
    private void addToFunctionLayout(View view) {
        showFunctionView();
        if (functionLayout != null) {
            functionLayout.removeAllViews();
            functionLayout.addView(view);
        }
    }

    private void findInflatedViews() {
        viewPager = hintView.findViewById(R.id.activity_view_pager);
        indicator = hintView.findViewById(R.id.activity_indicator);
        functionLayout = contentView.findViewById(R.id.function_layout);
    }

    /**
     * The final order comes from ActivityView's natural ordering; insertion at 0 only matters
     * among elements that compare equal.
     */
    private void insertActivity(ActivityView activityView) {
        activities.add(0, activityView);
        Collections.sort(activities);
        showHint();
        refreshPager();
    }

    /**
     * Rebuilds pager state from the list after every change.
     */
    private void refreshPager() {
        pageCount = activities.size();

        if (pagerAdapter == null) {
            pagerAdapter = new MyPagerAdapter();
        }

        pagerAdapter.setCount(pageCount);
        pagerAdapter.setActivities(activities);

        if (indicator != null) {
            indicator.setCount(pageCount);
        }

        if (viewPager != null) {
            viewPager.setCustomPageChangeListener((viewPager1, position) -> onPageChanged(viewPager1, position));
            viewPager.setDuration(2000L);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setTag(indicator);
            // Starting at pageCount × 100 allows swiping backward. With 3 activities it starts at
            // 300, which maps to index 0.
            viewPager.setCurrentItem(pageCount * 100);
            viewPager.setViewCount(pageCount);
            // The indicator and auto-scroll only apply with two or more pages.
            if (pageCount > 1) {
                indicator.setVisibility(View.VISIBLE);
                startAutoScroll();
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the content even if the view was not in the layout.
     */
    private void removeFromFunctionLayout(View view) {
        hideFunctionView();
        if (functionLayout != null) {
            functionLayout.removeView(view);
        }
    }

    protected void onInflated() {
        isInflated = true;
    }

    public void addFunctionView(View view) {
        if (view == null) {
            return;
        }
        runOnMain(() -> addToFunctionLayout(view));
    }

    /**
     * Inflates only on the first call; isInflated makes later calls return immediately.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        runOnMain(() -> reloadViews());
    }

    /**
     * Only restores INVISIBLE to VISIBLE; a GONE view stays GONE.
     */
    public void showFunctionView() {
        if (contentView != null && contentView.getVisibility() == View.INVISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stop() {
        super.stop();
        floatingView.setVisibility(View.VISIBLE);
    }

    /**
     * Detaching the adapter and resetting the index leaves the pager empty until refreshPager runs
     * again.
     */
    public void clearActivities() {
        if (activities != null) {
            activities.clear();
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        currentPosition = 0;
        stopPager();
    }

    public void detachActivity(ActivityView activityView) {
        runOnMain(() -> removeActivityView(activityView));
    }

    public void stopPager() {
        if (viewPager != null) {
            viewPager.stopSwitch();
            viewPager.setPageEnabled(false);
        }
    }

    /**
     * Status 0 shows the floating view; any other value hides it.
     */
    @Override
    public void setResumed(int status) {
        super.setResumed(status);
        floatingView.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Null views are rejected, and duplicates are detected with equals before the insert is posted
     * to the main thread.
     */
    public void addActivity(ActivityView activityView) {
        if (activities == null || activityView == null || activityView.view == null) {
            return;
        }

        if (activities.contains(activityView)) {
            return;
        }

        runOnMain(() -> insertActivity(activityView));
    }

    /**
     * Clears activities and stops paging before the message cache is destroyed and the listener is
     * unregistered.
     */
    @Override
    public void destroy() {
        super.destroy();
        clearActivities();
        /** 销毁消息缓存 */
        SocketMessageCache.endDestroy();
        RoomNavigationBarChecker.removeListener(this);
        if (viewPager != null) {
            viewPager.release();
        }
    }

    @Override
    public void onNavBarHide() {
        updateFloatingScale(true);
    }

    /**
     * Requires at least two activities; page swiping is enabled together with switching.
     */
    public void startAutoScroll() {
        if (viewPager != null && activities != null && activities.size() > 1) {
            viewPager.startSwitch();
            viewPager.setPageEnabled(true);
        }
    }

    /**
     * Restores the content view that onKeyboardShown made invisible.
     */
    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (!isInflated) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the layout keeps its space.
     */
    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        if (!isInflated) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    public void removeFunctionView(View view) {
        if (view == null) {
            return;
        }
        runOnMain(() -> removeFromFunctionLayout(view));
    }

    public void hideHint() {
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * h is taken as the navigation height for the floating-view scaling.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        navigationHeight = h;
        updateFloatingScale(false);
    }

    public void showActivity(ActivityView av) {
        runOnMain(() -> showInContainer(av));
    }

    @Override
    public void release2() {
        super.release2();
        clearActivities();
    }

    /**
     * Same guards as addActivity; the removal and any resulting pager stop run on the main thread.
     */
    public void removeActivity(ActivityView activityView) {
        if (activities == null || activityView == null || activityView.view == null) {
            return;
        }
        runOnMain(() -> removeActivityItem(activityView));
    }

    /**
     * Hides the floating view, which stop makes visible again.
     */
    @Override
    public void start2() {
        super.start2();
        floatingView.setVisibility(View.GONE);
    }

    @Override
    public void onNavBarShow() {
        updateFloatingScale(true);
    }

    public void showHint() {
        if (hintView != null && hintView.getVisibility() == View.GONE) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE so showFunctionView can restore it.
     */
    public void hideFunctionView() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

}
