/*
 * Runs the dynamic-feed screen: it builds the page list, binds it to a swipeable pager with a top
 * tab indicator, and keeps the upload-progress, publishing and send controls in step with publish
 * events. The constructor builds pages, then views, and only then registers with
 * DynamicPublishManager, so publish callbacks always find the views in place. Page selection from
 * swipes or tab clicks goes through selectPage, which refreshes the chosen page, toggles page
 * visibility, moves the indicator and records analytics for user-driven switches. Publish
 * callbacks are posted to a main-looper handler before touching views, and activity-state hooks
 * are forwarded to every page.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishHistoryActivity;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.discovery.UserNewsWithId;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.util.AppStatusService;
import com.galmeto.meshow.util.widget.PublishDialog;
import com.galmeto.meshow.widget.DynamicBarIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicFragUI implements OnActivityStateListener, DynamicPublishManager.FileUploadStat, DynamicMenuPop.DynamicMenuListener {
    private static final String TAG = "DynamicFragUI";
    private Context context;

    /**
     * Bound to the context's main looper, so upload and publish callbacks do their view work on
     * the main thread whatever thread they are reported from.
     */
    private final Handler mainHandler;

    private View rootView;

    private List<IPage> pages;

    private DynamicBarIndicator topBarIndicator;

    private ImageView publishingIcon;
    private ImageView sendDynamicButton;

    private View uploadErrorView;
    private TextView progressText;
    private ProgressBar progressBar;
    private View checkButton;

    /**
     * Holds the progress layout until the first progress or failure event; it is set at the end of
     * initViews.
     */
    private ViewStub progressStub;

    private ImageView unreadFlag;

    private PageEnabledViewPager mainViewPager;

    private boolean isMainTab;
    private DynamicMenuPop dynamicMenuPop;

    /**
     * Static, so every instance shares these indices and sees the values written by the most
     * recently built instance's initPages.
     */
    private static int firstPageIndex;
    private static int attentionPageIndex = 2;
    private static int hotPageIndex = 1;
    private static int audioPageIndex = 3;

    /**
     * Set by markHotSelect and consumed once by the next onActivityResumed.
     */
    private boolean pendingHotSelect = false;

    /**
     * Null when the config hides the hot feed; then no hot page is in the list and hotPageIndex is
     * -1.
     */
    private HotDynamicPage hotPage;

    public DynamicFragUI(Context context, View rootView, boolean isMainTab) {
        this.context = context;
        this.rootView = rootView;
        this.isMainTab = isMainTab;
        mainHandler = new Handler(context.getMainLooper());
        initPages(isMainTab);
        initViews();
        DynamicPublishManager.getInstance().pushContext(context).addStat(this);
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Indices are set before the list is filled and must match its order: with the hot feed shown
     * the list is date(0), hot(1), attention(2), audio(3); with it hidden it is date(0),
     * attention(1), audio(2).
     */
    private void initPages(boolean isMainTab) {
        pages = new ArrayList<>();
        new VideoDynamicPage(context) {
            @Override
            public void onLoadPage() {
                updatePublishingIcon();
            }
        };
        AudioDynamicPage audioPage = new AudioDynamicPage(context);
        firstPageIndex = 0;

        if (!AppConfig.getInstance().getConfig().hideDynamic) {
            hotPageIndex = 1;
            hotPage = new HotDynamicPage(context) {
                @Override
                public void onLoadPage() {
                    updatePublishingIcon();
                }
            };
            attentionPageIndex = 2;
            audioPageIndex = 3;
        } else {
            hotPageIndex = -1;
            attentionPageIndex = 1;
            audioPageIndex = 2;
        }

        AttentionDynamicPage attentionPage = new AttentionDynamicPage(context) {
            @Override
            public void onLoadPage() {
                updatePublishingIcon();
            }
        };
        DateDynamicPage fakePage = new DateDynamicPage(context);

        pages.add(fakePage);
        if (null != hotPage) {
            pages.add(hotPage);
        }
        pages.add(attentionPage);
        pages.add(audioPage);

    }

    /**
     * Inflates the stub on first use only; progressBar being non-null marks that inflation has
     * happened, since a ViewStub can be inflated just once.
     */
    private void inflateProgressBar() {
        if (null == progressBar) {
            progressStub.inflate();
            progressBar = (ProgressBar) findView(R.id.progress);
            progressText = (TextView) findView(R.id.progress_txt);
            uploadErrorView = findView(R.id.dynamic_upload_error);
            checkButton = findView(R.id.check);
            // The same listener as the publishing icon, so the check button also opens the publish
            // history.
            checkButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Builds a pressed/normal state drawable, using theme-specific art for themes 1 and 2 and the
     * default art otherwise.
     */
    private void initSendButton() {
        sendDynamicButton = (ImageView) findView(R.id.send_dynmic);

        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = ResourceUtil.getResources2().getDrawable(R.drawable.kk_main_publish_dynamic);
        Drawable pressed = ResourceUtil.getResources2().getDrawable(R.drawable.kk_main_publish_dynamic_pressed);

        int theme = MeshowSetting.getInstance().getConfigTheme();
        if (theme == 1 || theme == 2) {
            normal = ResourceUtil.getResources2().getDrawable(R.drawable.kk_theme_publish_n);
            pressed = ResourceUtil.getResources2().getDrawable(R.drawable.kk_theme_publish_p);
        }
        // The pressed state is added before the empty state set, because a StateListDrawable uses
        // the first matching entry and the empty set matches every state.
        drawable.addState(
                new int[]{
                        android.R.attr.state_pressed
                },
                pressed
        );
        drawable.addState(new int[]{}, normal);

        sendDynamicButton.setBackground(drawable);
    }

    /**
     * Changes visibility only for users with the actor tag, hiding the button on the first page
     * and showing it elsewhere; for other users the layout's own visibility is kept.
     */
    private void updateSendButtonVisibility(int currentItem) {
        if (null == sendDynamicButton) {
            return;
        }
        if (MeshowSetting.getInstance().hasActorTag()) {
            if (currentItem == firstPageIndex) {
                sendDynamicButton.setVisibility(View.GONE);
            } else {
                sendDynamicButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * user is true for swipes and tab taps reported by the pager, and false for the initial
     * selection, so only user switches record analytics.
     */
    private void selectPage(int position, boolean user) {
        IPage pageToSelect = pages.get(position);
        if (null != pageToSelect) {
            pageToSelect.refresh();
            if (position == attentionPageIndex) {
                hideUnreadFlag();
            }
            updateSendButtonVisibility(position);
        }

        // Exactly one page, the one at position, is told it is visible; all others are told they
        // are hidden.
        for (int index = 0; index < pages.size(); index++) {
            IPage page = pages.get(index);
            if (null != page) {
                if (position == index) {
                    page.setPageVisible(true, user);
                } else {
                    page.setPageVisible(false, user);
                }
            }
        }
        topBarIndicator.selectTab(position);

        // Only the hot and attention pages log a page event; with the hot feed hidden hotPageIndex
        // is -1, which no position matches.
        if (user) {
            if (position == hotPageIndex) {
                MeshowUtilActionEvent.insertNormalPage(context,"193","19302");
            } else if (position == attentionPageIndex) {
                MeshowUtilActionEvent.insertNormalPage(context,"193","19303");
            }
        }
    }

    private void initViews() {

        topBarIndicator = (DynamicBarIndicator) findView(R.id.topbar_indicator);
        // Theme 1 and theme 2 get their own tab colors and header background; any other theme
        // value uses the default pair and background.
        switch (MeshowSetting.getInstance().getConfigTheme()) {

            case 1: {
                topBarIndicator.setColors(ContextCompat.getColor(context, R.color.kk_DFAC77), ContextCompat.getColor(context, R.color.kk_ffffff));
                findView(R.id.rl_top).setBackground(ResourceUtil.getDrawableByName("kk_theme_bg_1"));
                break;
            }
            case 2: {
                topBarIndicator.setColors(ContextCompat.getColor(context, R.color.kk_FFF081), ContextCompat.getColor(context, R.color.kk_ffffff));
                findView(R.id.rl_top).setBackground(ResourceUtil.getDrawableByName("kk_theme_bg_2"));
                break;
            }
            default: {
                topBarIndicator.setColors(ContextCompat.getColor(context, R.color.kk_ff6bb2), ContextCompat.getColor(context, R.color.kk_333333));
                findView(R.id.rl_top).setBackground(ResourceUtil.getDrawableByName("kk_theme_bg_0"));
                break;
            }
        }


        topBarIndicator.setTabClickCallBack(this::onTabClick);

        unreadFlag = (ImageView) findView(R.id.unread_flag);

        mainViewPager = (PageEnabledViewPager) findView(R.id.main_view_page);
        mainViewPager.setAdapter(new MainViewPageAdapter(pages));

        // The change listener is attached before the first page is set, and selectPage is then
        // called directly so the first page gets its initial state without depending on a change
        // event.
        mainViewPager.addOnPageChangeListener(pageChangeListener);

        selectPage(firstPageIndex, false);
        mainViewPager.setCurrentItem(firstPageIndex);

        publishingIcon = (ImageView) findView(R.id.publishing_icon);
        publishingIcon.setOnClickListener(clickListener);
        updatePublishingIcon();

        initSendButton();
        // Run after initSendButton because updateSendButtonVisibility does nothing while the
        // button is still null.
        updateSendButtonVisibility(mainViewPager.getCurrentItem());
        sendDynamicButton.setOnClickListener(clickListener);

        progressStub = (ViewStub) findView(R.id.stub_progress);
    }

    /**
     * Shared by the publishing icon, the check button from the inflated progress layout and the
     * send button, and branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check ||
                    v.getId() == R.id.publishing_icon) {
                Intent intent = new Intent(context, DynamicPublishHistoryActivity.class);
                context.startActivity(intent);
                // The error view exists only after the progress stub has been inflated, hence the
                // null check.
                if (null != uploadErrorView) {
                    uploadErrorView.setVisibility(View.GONE);
                }
                MeshowUtilActionEvent.insertNormalPage(context,"80","8006");
            } else if (v.getId() == R.id.send_dynmic) {
                MeshowUtilActionEvent.insertNormalPage(context,"193","19304");
                // Visitors are sent to login instead of the limit check or the publish menu.
                if (CommonSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                    return;
                }
                DynamicLimit.getInstance().checkLimit(new DynamicLimit.LimitCallback() {
                    @Override
                    public void onLimitNeeded(DynamicLimit.Limit limit) {
                        DynamicLimit.getInstance().show(rootView);
                    }

                    @Override
                    public void onLimitSatisfied() {
                        MeshowUtilActionEvent.insertNormalPage(context,"80","8005");
                        // 弹出选择框
                        if (null == dynamicMenuPop) {
                            // Created lazily on the first satisfied check and reused afterwards,
                            // anchored to the clicked send button.
                            dynamicMenuPop = new DynamicMenuPop(context, DynamicFragUI.this);
                        }
                        dynamicMenuPop.show(v);
                    }
                });


            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the scroll offset through so the indicator follows the finger between tabs.
            topBarIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            Log.logDoTaskMsgIn(TAG, "onPageSelected position = " + position);
            selectPage(position, true);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Tab taps only move the pager; the resulting onPageSelected does the actual page switch and
     * bookkeeping.
     */
    private void onTabClick(int index) {
        if(index == audioPageIndex) {
            MeshowUtilActionEvent.postParamList("193","19308");
        } if(index == firstPageIndex) {
            MeshowUtilActionEvent.postParamList("193","19309");
        }
        if (index == attentionPageIndex) {
            // A visitor tapping the attention tab is sent to login and the pager stays on its
            // current page.
            if (CommonSetting.getInstance().isVisitor()) {
                UserLogin.startLogin(context);
                return;
            }
            hideUnreadFlag();
        }

        if (null != mainViewPager) {
            mainViewPager.setCurrentItem(index);
        }
    }

    /**
     * The flag is shown only while the attention page itself is not on screen.
     */
    public void showUnreadFlag() {
        IPage page = getAttentionPage();
        if (null != page ) {
            if (!page.isShown()) {
                unreadFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoSelected() {
        MeshowUtil.openShortVideoEditor(context);
        MeshowUtilActionEvent.insertNormalPage(context,"193","19305");
    }

    /**
     * Failures of the file upload are only logged here; the visible error state comes from
     * onPublishFailure.
     */
    @Override
    public void onUploadFailure(Throwable error, JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.logHttpReturn("hsw", "uploadfile response = " + json);

            }
        });

    }

    @Override
    public void onUploadProgress(Long currentSize, Long totalSize, Long progress) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ensures the progress views exist before the first update.
                inflateProgressBar();
                // The progress layout is reset to the uploading state only when it is not already
                // showing, so repeated progress events just move the bar.
                if (!progressBar.isShown()) {
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(context.getString(R.string.kk_dynamic_uploading));
                    progressBar.setVisibility(View.VISIBLE);
                    uploadErrorView.setVisibility(View.GONE);
                }

                // For example 512 of 2048 bytes gives 512 / 2048 = 0.25, times 100 = 25, so the
                // bar is set to 25.
                int percent = (int) (currentSize * 1.0f / totalSize * 100);
                progressBar.setProgress(percent);
                Log.logHttpReturn("hsw", "uploadfile  ,percent=" + (currentSize * 1.0f / totalSize * 100));
            }
        });

    }

    /**
     * Visitors never see the icon. With saved news it is shown at once, then refreshStates reports
     * the current list and the icon is hidden if that list is empty.
     */
    public void updatePublishingIcon() {
        if (null == publishingIcon) {
            return;
        }
        if (CommonSetting.getInstance().isVisitor()) {
            publishingIcon.setVisibility(View.GONE);
            return;
        }
        List<UserNewsWithId> newsList = DynamicPublishManager.getInstance().getSavedNews();
        if (newsList != null && newsList.size() > 0) {
            publishingIcon.setVisibility(View.VISIBLE);

            DynamicPublishManager.getInstance().refreshStates(new DynamicPublishManager.FreshCallback() {
                @Override
                public void onRefreshed(List<UserNewsWithId> newsList) {
                    if (newsList == null || newsList.size() <= 0) {
                        publishingIcon.setVisibility(View.GONE);
                    } else {
                        publishingIcon.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            publishingIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPublishFailure(Long taskToDoTaskMsgInID) {
        Log.logDoTaskMsgIn("xlg", "onPublishFail");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Inflates first so the error view can be shown even when no progress event came
                // before the failure.
                inflateProgressBar();
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    uploadErrorView.setVisibility(View.VISIBLE);
                }
                updatePublishingIcon();
            }
        });

    }

    public HotDynamicPage getHotPage() {
        return hotPage;
    }

    @Override
    public void onPublishSuccess(Long taskToDoTaskMsgInID) {
        // Shows the success text at once, and a second runnable hides the bar and text one second
        // later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updatePublishingIcon();
                if (null != progressText) {
                    progressText.setText(R.string.kk_dynamic_upload_success);
                }
            }
        });

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no progress was ever reported the stub is still uninflated and there is
                // nothing to hide.
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                }
            }
        }, 1000);
        Log.logDoTaskMsgIn("xlg", "onPublishSuccess");

    }

    @Override
    public void onActivityDestroyed() {
        if (null != pages) {
            for (IPage page : pages) {
                OnActivityStateListener listener = (OnActivityStateListener) page;
                if (null != listener) {
                    listener.onActivityResumed();
                }
            }
        }
        // A null token removes every pending runnable, including the delayed hide after a publish
        // success, before this object is unregistered.
        mainHandler.removeCallbacksAndMessages(null);
        DynamicPublishManager.removeListener(this);
        DynamicPublishManager.detachContext(context);

    }

    /**
     * The switch to the hot page is deferred until the next onActivityResumed.
     */
    public void markHotSelect() {
        this.pendingHotSelect = true;
    }

    public void hideUnreadFlag() {
        // Resets the skip flag in AppStatusService only when the flag was actually visible, then
        // hides it.
        if (unreadFlag.isShown()) {
            AppStatusService.resetSkipNextDynCountFetch();
            unreadFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the pager to the hot page when another page is current.
     */
    public void selectHotPage() {
        int currentPageIndex = getCurrentPageIndex();
        if (currentPageIndex != hotPageIndex) {
            if (null != mainViewPager) {
                mainViewPager.setCurrentItem(hotPageIndex);
            }
        }
    }

    /**
     * Reloads the current page's data and then starts it, both on the page at the pager's current
     * item.
     */
    public void refreshCurrentPage() {
        pages.get(getCurrentPageIndex()).loadPage();
        pages.get(getCurrentPageIndex()).onPageStart();
    }

    /**
     * Finds the attention page by type, not by attentionPageIndex, and returns null if the list
     * holds none.
     */
    public IPage getAttentionPage() {
        for (IPage page : pages) {
            if (page instanceof AttentionDynamicPage) {
                return page;
            }
        }
        return null;
    }

    /**
     * Calls onPageSelected with the same value on every non-null page, unlike selectPage, which
     * marks one page visible and the rest hidden.
     */
    public void setAllPagesVisible(boolean visible) {
        if (null != pages) {
            for (IPage page : pages) {
                if (null != page) {
                    page.onPageSelected(visible);
                }
            }
        }
    }

    /**
     * Falls back to 0, the first page's index, while the pager is not yet set.
     */
    public int getCurrentPageIndex() {
        return null == mainViewPager ? 0 : mainViewPager.getCurrentItem();
    }

    @Override
    public void onPicSelected() {
        // Requires the context to be an Activity, since it is cast for the dialog.
        new PublishDialog((Activity) context)
                .buildDialog()
                .presetTopicMode()
                .show();
        MeshowUtilActionEvent.insertNormalPage(context,"193","19306");
    }

    @Override
    public void onUploadSuccess(JSONObject responseJson) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.logHttpReturn("hsw", "uploadfile , response = " + responseJson);
            }
        });

    }


    @Override
    public void onActivityPaused() {
        if (null != pages) {
            for (IPage page : pages) {
                OnActivityStateListener listener = (OnActivityStateListener) page;
                if (null != listener) {
                    listener.onActivityPaused();
                }
            }
        }
    }

    @Override
    public void onActivityResumed() {
        // A visitor left on the attention page is moved back to the first page, since that page
        // needs a login.
        if (CommonSetting.getInstance().isVisitor()) {
            if (getCurrentPageIndex() == attentionPageIndex) {
                if (null != mainViewPager) {
                    mainViewPager.setCurrentItem(firstPageIndex);
                }
            }
        } else {
            updatePublishingIcon();
        }
        if (null != pages) {
            // The pages name their hooks the other way round (PageWrapper): onActivityDestroyed
            // resumes a page, and onActivityResumed, called from onActivityDestroyed, releases it.
            for (IPage page : pages) {
                OnActivityStateListener listener = (OnActivityStateListener) page;
                if (null != listener) {
                    listener.onActivityDestroyed();
                }
            }
        }
        // Paging is disabled for visitors and enabled for logged-in users on every resume.
        if (null != mainViewPager) {
            if (CommonSetting.getInstance().isVisitor()) {
                mainViewPager.setPageEnabled(false);
            } else {
                mainViewPager.setPageEnabled(true);
            }
        }
        // Cleared before switching, so a pending hot selection applies to one resume only.
        if (pendingHotSelect) {
            pendingHotSelect = false;
            mainViewPager.setCurrentItem(hotPageIndex);
        }
        // Uses the pager's item after any switch above, so the send button matches the page now
        // shown.
        updateSendButtonVisibility(mainViewPager.getCurrentItem());
    }


    /**
     * Uses each page's own view as the item key: instantiateItem adds and returns that view,
     * isViewFromObject checks identity, and destroyItem removes the same view. It keeps the list
     * it was given, so the count follows that list.
     */
    static class MainViewPageAdapter extends PagerAdapter {
        private List<IPage> pages;

        public MainViewPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getView());
            Log.logDoTaskMsgIn(TAG, "destroyItem position = " + position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getView();
            container.addView(view);
            Log.logDoTaskMsgIn(TAG, "instantiateItem position = " + position);
            return view;
        }


    }


}
