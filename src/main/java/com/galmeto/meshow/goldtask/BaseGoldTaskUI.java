/*
 * Shows a two-page pager, with a task page at index 0 and a training page at index 1, under a tab
 * indicator, and keeps the three in step. The constructor builds the pages through the abstract
 * factories and then wires the indicator, tip image and pager. A tab click moves the pager, and a
 * pager selection runs selectPage, which posts an analytics event, refreshes the chosen page, sets
 * each page's visibility and marks the tab. Public update methods forward task lists, balance and
 * progress to the task page, and activity lifecycle calls are passed on to each non-null page.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.goldtask.traintask.BaseTrainPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGoldTaskUI implements OnActivityStateListener {
    protected Context context;
    protected CommonBarIndicator tabIndicator;
    private ImageView tipImage;
    private BaseTaskPage taskPage;
    private BaseTrainPage trainPage;
    private View rootView;
    protected PageEnabledViewPager viewPager;
    private List<IPage> pages;
    private boolean autoLoad;
    /**
     * Clamped to 0 in initViews when it falls outside the pages list, then reused by updateTasks
     * as the page to return to.
     */
    protected int initialPage;
    /**
     * Sent as text with every tab-selection analytics event.
     */
    protected int entryType = 0;
    /**
     * May be null; it is read at the moment a task action arrives, so setCallback can be called
     * after construction.
     */
    private IGoldTaskUICallback callback;

    public interface IGoldTaskUICallback {
        void onTaskAction(long taskId);
    }

    /**
     * initPages must run before initViews because the pager adapter and the initial selection both
     * read the pages list; the factory methods run from this constructor, before subclass field
     * initializers have run.
     */
    public BaseGoldTaskUI(Context context, View root, boolean autoLoad, int initialPage, int entry) {
        this.initialPage = initialPage;
        this.context = context;
        rootView = root;
        this.autoLoad = autoLoad;
        this.entryType = entry;
        initPages(autoLoad);
        initViews();
    }

    private void initPages(boolean autoLoad) {
        // List order defines the tab indexes: index 0 is the task page and index 1 the training
        // page, which selectPage's index == 1 branch depends on.
        pages = new ArrayList<>(2);

        taskPage = createTaskPage();
        // Relays task-page actions to whichever outer callback is set at the time of the action.
        taskPage.setCallback(new BaseTaskPage.ITaskPageCallback() {
            @Override
            public void onTaskAction(long taskId) {
                if (callback != null) {
                    callback.onTaskAction(taskId);
                }
            }
        });

        trainPage = createTrainPage();

        pages.add(taskPage);
        pages.add(trainPage);
    }

    public abstract BaseTaskPage createTaskPage();
    public abstract BaseTrainPage createTrainPage();

    /**
     * index must be a valid position in pages, or pages.get throws; it is called with animation
     * false on setup and true on user-driven selection.
     */
    private void selectPage(int index, boolean animation) {
        if (index == 1) {
            // Opening the training tab hides the tip; only updateTasks makes it visible again.
            if (tipImage != null)
                tipImage.setVisibility(View.GONE);
            MeshowUtilActionEvent.postParamList("630", "63002", entryType + "");
        } else {
            MeshowUtilActionEvent.postParamList("630", "63001", entryType + "");
        }

        IPage page = pages.get(index);
        if (page != null) {
            page.refresh();
        }

        // Shows only the selected page and hides every other one, so exactly one non-null page is
        // visible.
        for (int i = 0; i < pages.size(); i++) {
            page = pages.get(i);

            if (page == null)
                continue;

            if (index == i) {
                page.setPageVisible(true, animation);
            } else {
                page.setPageVisible(false, animation);
            }
         }

        tabIndicator.selectTab(index);
    }

    private void initViews() {
        tabIndicator = (CommonBarIndicator) findView(R.id.gold_task_indicator);
        initTabViews();

        // The listener is installed before viewPager is assigned, which is why the click handler
        // checks it for null.
        tabIndicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {

            @Override
            public void onTabClick(int index) {
                if(viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });

        tipImage = (ImageView) findView(R.id.train_tip_img);
        // Starts hidden; updateTasks decides whether to show it.
        tipImage.setVisibility(View.GONE);

        viewPager = (PageEnabledViewPager) findView(R.id.gold_task_pager);
        // The adapter holds the same list instance as this class, so both see the same pages in
        // the same order.
        viewPager.setAdapter(new MainViewPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);

        //设置初始化
        if (initialPage >= pages.size() || initialPage < 0) {
            // For example, initialPage 5 with two pages falls back to 0, as does -1.
            initialPage = 0;
        }
        // selectPage is called directly so the initial page gets its refresh, visibility and tab
        // state even when setCurrentItem reports no change, as with initialPage 0 on a fresh
        // pager.
        selectPage(initialPage, false);
        viewPager.setCurrentItem(initialPage);
    }

    public abstract void initTabViews();

    private View findView(int id) {
        return rootView.findViewById(id);
    }


    // ------------------ Listener  ------------------
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Passes scroll progress to the indicator so its bar can follow the swipe.
            tabIndicator.onScrolled(position, offset, offsetPixels);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }
    };


    // ------------------------------ function ------------------------------
    private boolean isSignedIn(CheckInInfo checkInInfo) {
        // Status 1 is treated as signed in; a null info counts as not signed in.
        return checkInInfo != null && checkInInfo.status == 1;
    }

    /**
     * Returns true when the sign-in status is 1, or when any non-null task has status 1; for
     * example, tasks with statuses 0, 2 and 1 return true at the third task.
     */
    private boolean hasCompletableTask(List<GoldTaskInfo> taskList, CheckInInfo checkInInfo) {

        if (checkInInfo != null && checkInInfo.status == 1) {//签到
            return true;
        }

        if (taskList == null || taskList.size() == 0) {
            return false;
        }

        for (GoldTaskInfo task : taskList) {
            if (task == null)
                continue;

            if (task.status == 1) {
                return true;
            }
        }

        return false;
    }


    // ------------------------------ 外部方法 ------------------------------

    public void setUserId(long userId) {
        // The same userId value goes to both updateBalance and refreshTask.
        if (taskPage != null) {
            taskPage.updateBalance(userId);
        }

        refreshTask(userId);
    }

    /**
     * 完成任务后更新任务列表
     */
    public void updateTaskInfo(long addedTask, List<GoldTaskInfo> taskList, CheckInInfo signInInfo, CheckInInfo signInInfo2, long balance) {
        if (taskPage != null) {
            taskPage.setTaskList(taskList);
            taskPage.updateBalance(balance);
            taskPage.refreshUi();
        }

        // Shows the reward toast and posts its event only for the first task whose taskId equals
        // addedTask; 0 or a negative value skips this step.
        if (addedTask > 0) {
            if (taskList != null && taskList.size() > 0) {
                for (GoldTaskInfo info : taskList) {
                    if (info == null)
                        continue;

                    if (info.taskId == addedTask) {
                        Util.showToast(context.getString(R.string.gold_task_get_reward, String.valueOf(info.count)));
                        MeshowUtilActionEvent.postParamList("631", "63103", info.count +"", addedTask+"");
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新任务完成次数
     */
    public void setProgress(int count) {
        if (taskPage != null) {
            taskPage.updateCount(count);
        }
    }

    public void refreshTask(long balance) {
        if (taskPage != null) {
            taskPage.refreshTask(balance);
        }
    }

    public void updateTasks(List<GoldTaskInfo> taskList, CheckInInfo signInInfo, CheckInInfo croodTasks) {
        if (taskPage != null) {
            taskPage.setData(taskList, signInInfo, croodTasks);
        }
        // The first flag comes from taskList and signInInfo, the second from croodTasks.
        boolean hasTaskNotCompleted = hasCompletableTask(taskList, signInInfo);
        boolean signedIn = isSignedIn(croodTasks);

        // Every branch returns the pager to initialPage; they differ only in the tip image, which
        // becomes visible only when both flags are true.
        if (hasTaskNotCompleted) {
            if (viewPager != null) {
                viewPager.setCurrentItem(initialPage);
            }
            if (signedIn && tipImage != null) {
                tipImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (signedIn) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(initialPage);
                }
            } else {
                if (viewPager != null) {
                    viewPager.setCurrentItem(initialPage);
                }
            }
        }

    }

    public void setCallback(IGoldTaskUICallback callback) {
        this.callback = callback;
    }




    // ------------------ Adapter ------------------
    static class MainViewPageAdapter extends PagerAdapter{
        /**
         * Shares the page list passed in, so getCount is the current size of that list.
         */
        private List<IPage> pages;

        public MainViewPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's own view is the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page must return the same view each time so that destroyItem removes the one
            // that was added.
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getView());
        }
    }

    // ------------------ Activity Life Circle ------------------
    @Override
    public void onActivityResumed() {
        // Forwards the event to each non-null page, in list order; the next two methods do the
        // same.
        if (pages != null) {
            for (IPage page : pages) {
                if (page != null) {
                    page.onActivityResumed();
                }
            }
        }
    }

    @Override
    public void onActivityPaused() {
        if (pages != null) {
            for (IPage page : pages) {
                if (page != null) {
                    page.onActivityPaused();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed() {
        if (pages != null) {
            for (IPage page : pages) {
                if (page != null) {
                    page.onActivityDestroyed();
                }
            }
        }
    }
}
