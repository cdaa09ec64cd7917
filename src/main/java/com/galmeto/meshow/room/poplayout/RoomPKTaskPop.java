/*
 * Supplies the content of a room pop, as a RoomPopable, listing PK tasks with icon, progress,
 * status and awards. The constructor builds one page holding a RecyclerView bound to either the
 * actor adapter or the user adapter, chosen by actorMode; the other adapter stays null. getView
 * inflates the root once, puts that page in a ViewPager, and in actor mode links a tab indicator
 * to the pager in both directions. bindTaskList pushes the lists into whichever adapter exists.
 * The pathPrefix it stores is read by the adapter to build icon addresses. setPageLocked affects
 * only later getView calls, which read the flag each time.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.PKTaskAwardInfo;
import com.galmeto.meshow.room.struct.PKTaskInfo;
import com.galmeto.meshow.room.struct.PKTaskListInfo;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class RoomPKTaskPop implements RoomPopable {

    private Context context;
    /**
     * Holds exactly one page in either mode, since initViews adds a single page in each branch.
     */
    private List<View> pages;
    private View rootView;
    private TextView emptyText;
    private PageEnabledViewPager viewPager;
    private RecyclerView actorRecycler;
    private RecyclerView userRecycler;
    private PKTaskViewPageAdapter pageAdapter;
    private PKTaskAdapter actorAdapter;
    private PKTaskAdapter userAdapter;
    private boolean actorMode;
    private CommonBarIndicator indicator;
    private PKTaskListInfo taskListInfo;
    private ArrayList<PKTaskInfo> actorTasks;
    private ArrayList<PKTaskInfo> userTasks;
    /**
     * Prefix joined to each task's tag to form the icon address passed to GlideUtil.
     */
    private String pathPrefix;
    /**
     * Read by getView in actor mode; it decides between paged tabs and a fixed title.
     */
    private boolean pageLocked;

    public RoomPKTaskPop(Context context, boolean actorMode) {
        this.context = context;
        this.actorMode = actorMode;
        initViews();
    }

    private void initViews() {
        pages = new ArrayList<>();
        if (actorMode) {
            // Inflated without a parent; the ViewPager adapter attaches it later in
            // instantiateItem.
            pages.add(LayoutInflater.from(context).inflate(R.layout.pk_task_page, null));
            actorRecycler = pages.get(0).findViewById(R.id.task_list);
            actorAdapter = new PKTaskAdapter(context);
            actorRecycler.setLayoutManager(new LinearLayoutManager(context));
            actorRecycler.setItemAnimator(new DefaultItemAnimator());
            actorRecycler.setAdapter(actorAdapter);
        } else {
            pages.add(LayoutInflater.from(context).inflate(R.layout.pk_task_page, null));
            userRecycler = pages.get(0).findViewById(R.id.task_list);
            userAdapter = new PKTaskAdapter(context);
            userRecycler.setLayoutManager(new LinearLayoutManager(context));
            userRecycler.setItemAnimator(new DefaultItemAnimator());
            userRecycler.setAdapter(userAdapter);
        }
    }

    /**
     * Does nothing until getView has created the pager.
     */
    private void selectPage(int pageIdx) {
        if (viewPager != null) {
            viewPager.setCurrentItem(pageIdx);
        }
    }

    @Override
    public Drawable getBackground() {
        // A transparent background, so only the pop's own layout is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        // A fixed height of 296 dp, converted to pixels.
        return Util.dpToPx2(296);
    }

    @Override
    public int getWidth() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the pop spans the full width.
        return -1;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public View getView() {
        // Only the first call inflates and wires the views; later calls reuse them and only reset
        // the page, tab and lock state below.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_pk_task_pop, null);
            // This view serves as the plain title shown whenever the tab indicator is hidden.
            emptyText = rootView.findViewById(R.id.task_title_text);
            if (actorMode) {
                indicator = rootView.findViewById(R.id.task_indicator);
                indicator.setTitles(context.getString(R.string.pk_task_actor_tab), context.getString(R.string.pk_task_user_tab));
                indicator.setRightVisibility(View.GONE);
                indicator.setTitleSize(16);
                indicator.setTextColors(ContextCompat.getColor(context, R.color.pk_task_tab_selected), ContextCompat.getColor(context, R.color.pk_task_tab_normal));
                indicator.setIndicatorWidth(0);
                indicator.setIndicatorBg(R.drawable.pk_task_indicator_bg);
                // A tab click moves the pager, and the pager listener below moves the indicator,
                // keeping the two in step.
                indicator.setTabClickCallBack(pageIdx -> {
                    selectPage(pageIdx);
                });
                indicator.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            viewPager = rootView.findViewById(R.id.task_view_pager);
            viewPager.setPageEnabled(true);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // indicator is null outside actor mode, so the listener then does nothing.
                    if (indicator != null) {
                        indicator.onScrolled(i, v, i1);
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    if (indicator != null) {
                        indicator.selectTab(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            pageAdapter = new PKTaskViewPageAdapter();
            viewPager.setAdapter(pageAdapter);
        }
        // Every call returns to the first page, so the pop always opens on it.
        viewPager.setCurrentItem(0);
        if (actorMode) {
            // A locked pop hides the tabs and shows only the title text
            if (pageLocked) {
                viewPager.setPageEnabled(false);
                indicator.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                viewPager.setPageEnabled(true);
                indicator.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
        }
        // Only actor mode has an indicator; its tab is reset to match the page reset above.
        if (indicator != null) {
            indicator.selectTab(0);
        }
        return rootView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the pop is decided by PopUtils for this instance.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getAnimStyle() {
        return R.style.PKTaskPopAnim;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void release() {

    }

    /**
     * A null argument is ignored, so earlier data stays. Only the adapter created for the current
     * mode receives its list.
     */
    public void bindTaskList(PKTaskListInfo taskListInfo) {
        if (taskListInfo == null) {
            return;
        }
        this.taskListInfo = taskListInfo;
        pathPrefix = taskListInfo.pathPrefix;
        actorTasks = taskListInfo.actorTaskList;
        userTasks = taskListInfo.userTaskList;

        if (actorAdapter != null) {
            actorAdapter.setTasks(actorTasks);
        }
        if (userAdapter != null) {
            userAdapter.setTasks(userTasks);
        }
    }

    public void setPageLocked(boolean pageLocked) {
        this.pageLocked = pageLocked;
    }

    /**
     * Serves the cached page views directly. Each view is its own key, which is why
     * isViewFromObject compares by identity.
     */
    class PKTaskViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the cached view without discarding it, so instantiateItem can add the same
            // view back later.
            container.removeView(pages.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    class PKTaskAdapter extends RecyclerView.Adapter<PKTaskAdapter.ViewHolder> {
        private Context context;
        private ArrayList<PKTaskInfo> tasks;

        public PKTaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return tasks == null ? 0 : tasks.size();
        }

        /**
         * A null list is ignored, so the previous rows stay. Otherwise the entries are copied into
         * the adapter's own list and the whole list is redrawn.
         */
        public void setTasks(ArrayList<PKTaskInfo> tasks) {
            if (tasks == null) {
                return;
            }
            if (this.tasks == null) {
                this.tasks = new ArrayList<>();
            } else {
                this.tasks.clear();
            }
            this.tasks.addAll(tasks);
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PKTaskInfo taskInfo = tasks.get(position);
            if (taskInfo != null) {
                // An icon loads only when both the prefix and the tag are non-empty. Otherwise it
                // is cleared, so a recycled row does not keep another task's icon.
                if (!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(taskInfo.taskTag)) {
                   GlideUtil.loadImageWithId(context, Util.dpToPx2(40), pathPrefix + taskInfo.taskTag, holder.icon);
                } else {
                    holder.icon.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(taskInfo.taskContent)) {
                    // Displayed progress is capped at the target: progress 7 with target 5 is
                    // shown as 5 of 5.
                    holder.contentText.setText(context.getString(R.string.pk_task_content_progress, taskInfo.taskContent, String.valueOf(taskInfo.taskProgress > taskInfo.taskTarget ? taskInfo.taskTarget : taskInfo.taskProgress), String.valueOf(taskInfo.taskTarget)));
                } else {
                    holder.contentText.setText("");
                }
                // A task counts as done once progress reaches the target, so a target of 0 always
                // shows as done.
                if (taskInfo.taskProgress >= taskInfo.taskTarget) {
                    holder.statusText.setBackgroundResource(R.drawable.pk_task_done_bg);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.pk_task_done_text));
                    holder.statusText.setText(context.getString(R.string.pk_task_done));
                } else {
                    holder.statusText.setBackgroundResource(R.drawable.pk_task_undone_bg);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.pk_task_undone_text));
                    holder.statusText.setText(context.getString(R.string.pk_task_undone));
                }
                // Cleared first so a recycled row shows no stale awards when this task has none,
                // or only null awards.
                holder.awardText.setText("");
                ArrayList<PKTaskAwardInfo> awards = taskInfo.taskAwards;
                if (awards != null && awards.size() > 0) {
                    String awardsStr = "";
                    // Null awards are skipped, and a comma goes only between entries. Awards A
                    // with 2 and B with 1 give "A x2,B x1".
                    for (int i = 0; i < awards.size(); ++i) {
                        PKTaskAwardInfo award = awards.get(i);
                        if (award == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(awardsStr)) {
                            awardsStr = awardsStr + ",";
                        }
                        awardsStr = awardsStr + award.awardName + " x" + String.valueOf(award.awardNum);
                    }
                    if (!TextUtils.isEmpty(awardsStr)) {
                        // The joined text is inserted into the award format string, and the result
                        // is parsed as HTML.
                        holder.awardText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.pk_task_award ,awardsStr)));
                    }
                }
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_pk_task, parent, false);
            return new ViewHolder(root);
        }

        /**
         * Looks up the four row views once per inflated row, so binding does not search the view
         * tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView contentText;
            private TextView awardText;
            private TextView statusText;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.task_icon);
                contentText = itemView.findViewById(R.id.task_content);
                awardText = itemView.findViewById(R.id.task_award);
                statusText = itemView.findViewById(R.id.task_status);
            }
        }
    }
}
