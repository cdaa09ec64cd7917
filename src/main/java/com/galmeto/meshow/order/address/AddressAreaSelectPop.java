/*
 * Bottom popup for picking an area over pageCount levels, where each level is a ViewPager page
 * holding a RecyclerView driven by an AddressAreaAdapter, with one tab TextView per level above
 * it. show() builds the views once, restores the last confirmed choice into selectedAreas and
 * slides the container up; dismiss() first plays the slide-down and only really closes when that
 * animation ends. A row tap reaches areaCallback, which records the choice, trims deeper pages and
 * choices, updates the tab and either requests the next level through loadAreas or, on the last
 * level, copies selectedAreas into confirmedAreas and closes. Tab widths and offsets computed in
 * updateTabWidth drive the sliding indicator.
 */
package com.galmeto.meshow.order.address;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetNextAreaCodeListReq;
import com.galmeto.kkcommon.struct.AreaInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAreaSelectPop extends PopupWindow implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = AddressAreaSelectPop.class.getSimpleName();

    /**
     * Indicator width at scale 1; animateIndicator divides each tab width by it, and with
     * TEXT_PADDING of -8dp a 3-character tab gives 3*14dp - 8dp = 34dp, i.e. scale 1.
     */
    private static final int TAB_WIDTH = Util.dpToPx2(34.0F);

    /**
     * 文本内边距
     */
    private static final int TEXT_PADDING = -Util.dpToPx2(8.0F);

    /**
     * 地区tab之间的间距
     */
    private static final int TAB_MARGIN_START = Util.dpToPx2(20.0F);

    /**
     * 汉字的宽度
     */
    private static final int CHAR_WIDTH = Util.dpToPx2(14.0F);

    private View container;

    private Animator showAnimator;

    private Animator hideAnimator;

    /**
     * False until hideAnimator ends; dismiss() reads it to choose between animating and really
     * closing, and show() clears it again.
     */
    private boolean closeAnimationDone;

    private View contentRoot;

    private List<IRecyclerView> recyclerViews;

    /**
     * Index equals level, kept in step with recyclerViews; both only grow in getPageView, so pages
     * removed from the pager are reused later.
     */
    private List<AddressAreaAdapter> adapters;

    /**
     * 用户选择的地区
     */
    private List<AreaInfo> selectedAreas = new ArrayList<>();

    /**
     * 上次确认的地区列表，提供用户再次打开列表时的默认数据
     */
    private List<AreaInfo> confirmedAreas;

    private ViewPager viewPager;

    private AreaPagerAdapter pagerAdapter;

    /**
     * Page the ViewPager shows, tracked so onPageSelected and onClick can ignore the page already
     * shown and animate the indicator from the old tab.
     */
    private int currentPage = 0;

    private Context context;

    private List<TextView> tabViews;

    /**
     * The last level, pageCount - 1, is where a tap confirms and closes instead of loading
     * children.
     */
    private int pageCount = 3;

    private View indicator;

    private AnimatorSet indicatorAnimator;

    /**
     * True once a choice differs from the confirmed one; show() then resets and restores from the
     * list it gets, and finishSelection clears it after copying.
     */
    private boolean changed;

    /**
     * Left offset in pixels of each tab, indexed by level, filled in level order by updateTabWidth
     * and read with tabWidths by animateIndicator.
     */
    private List<Integer> tabOffsetX;
    private List<Integer> tabWidths;

    /**
     * Full-screen, focusable popup over a mask colour; tapping the content view or pressing Back
     * both go through dismiss(), so the slide-down always plays first. Inner views are looked up
     * later in initViews.
     */
    public AddressAreaSelectPop(Context context, int pageCount) {
        super(LayoutInflater.from(context).inflate(R.layout.popAddressAreaSelect, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.pageCount = pageCount;
        setBackgroundDrawable(context.getResources().getDrawable(R.color.colorMask));
        setTouchable(true);
        setOutsideTouchable(false);
        setFocusable(true);

        View view = getContentView();
        view.setFocusableInTouchMode(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        contentRoot = view.findViewById(R.id.areaPopRoot);
    }

    /**
     * Runs from show() on first use or after reset, both of which leave the pager empty, so the
     * province list is requested first. For a confirmed list of [province, city] with pageCount 3,
     * tabs 0 and 1 get the names, pages 0 and 1 are added empty, and tab 2 shows the hint.
     */
    private void restoreAreas() {
        int size = confirmedAreas.size();
        if (pagerAdapter.getCount() <= 0) {
            /* 默认加载省份列表 */
            loadAreas("0", 0, false);
        }

        // Nothing confirmed: only the province request is made.
        if (size <= 0) {
            return;
        }

        selectedAreas.addAll(confirmedAreas);
        for (int i = 0; i < size; i++) {
            tabViews.get(i).setText(selectedAreas.get(i).areaName);
            tabViews.get(i).setTextColor(context.getResources().getColor(R.color.colorNormal));
            tabViews.get(i).setVisibility(View.VISIBLE);
            pagerAdapter.addPage(getPageView(i));
            updateTabWidth(i);
        }

        if (size < pageCount) {
            showTabPlaceholder(size);
        }
    }

    private void initAnimators() {
        // The container starts 400dp below its place and slides to 0 in 300ms; hideAnimator runs
        // the reverse.
        showAnimator = ObjectAnimator.ofFloat(container, "translationY", Util.dpToPx2(400.0F), 0f);
        showAnimator.setDuration(300);

        hideAnimator = ObjectAnimator.ofFloat(container, "translationY", 0f, Util.dpToPx2(400.0F));
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Set before dismiss() so that call closes the window instead of starting
                // hideAnimator again.
                closeAnimationDone = true;
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Back to a single hint tab at level 0 with no pages and no list data; RecyclerViews and
     * adapters stay cached for reuse.
     */
    private void reset() {
        tabViews.get(0).setText(R.string.areaSelectHint);
        tabViews.get(0).setTextColor(context.getResources().getColor(R.color.colorSelected));
        tabViews.get(0).setVisibility(View.VISIBLE);
        updateTabWidth(0);
        tabViews.get(1).setVisibility(View.GONE);
        tabViews.get(2).setVisibility(View.GONE);
        pagerAdapter.clearPages();
        for (AddressAreaAdapter adapter : adapters) {
            adapter.setData(null, -1);
        }
        if (currentPage > 0) {
            animateIndicator(currentPage, 0);
            currentPage = 0;
        }
        changed = false;
        selectedAreas.clear();
    }

    /**
     * 动画需要在容器弹出后启动
     *
     * @param view
     * @param areaList 上次确认的地区列表
     */
    public void show(View view, List<AreaInfo> areaList) {
        // A null list means the popup is not shown at all.
        if (areaList == null) {
            return;
        }
        closeAnimationDone = false;
        initViews();
        // The saved state is rebuilt only on first show or after an unconfirmed change; otherwise
        // the popup reappears exactly as it was left.
        if (changed || confirmedAreas == null) {
            if (changed) {
                reset();
            }
            // The caller's list object itself is kept, so finishSelection later writes the new
            // selection into it.
            confirmedAreas = areaList;
            restoreAreas();
        }
        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        startAnimation(showAnimator);
    }

    /**
     * Returns the cached view for a level, or creates a RecyclerView plus an adapter whose level
     * is page; the new pair is appended, so its index is the list size at that moment.
     */
    private IRecyclerView getPageView(final int page) {
        if (recyclerViews.size() > page) {
            return recyclerViews.get(page);
        }

        IRecyclerView view = (IRecyclerView) LayoutInflater.from(context).inflate(R.layout.areaPageRecycler, null);
        recyclerViews.add(view);

        AddressAreaAdapter adapter = new AddressAreaAdapter(context, page);
        adapter.setCallback(areaCallback);
        adapters.add(adapter);

        view.setIAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(context));

        return view;
    }

    /**
     * Re-tapping the row whose areaName equals the stored choice changes nothing and just
     * advances. Otherwise, with [A, B] selected, tapping C at level 0 sets index 0 to C, trims
     * page and choice 1 onward, names tab 0 C, shows the hint on tab 1 and requests C's children
     * into page 1.
     */
    private final AddressAreaAdapter.IAddressAreaCb areaCallback = new AddressAreaAdapter.IAddressAreaCb() {
        @Override
        public void onAreaSelected(final AreaInfo area, final int level) {
            if (selectedAreas.size() > level) {
                if (area.areaName.equals(selectedAreas.get(level).areaName)) {
                    /* 重复点击，继续选择最后一级列表或去下一级列表 */
                    advanceOrFinish(level);
                    return;
                }
                selectedAreas.set(level, area);
            } else {
                selectedAreas.add(area);
            }
            // A new tap that is not a repeat counts as a change.
            changed = true;

            // 重新选择了地区，下级地区的选择记录、页面都要删除
            trimPagesFrom(level);

            tabViews.get(level).setText(area.areaName == null ? "" : area.areaName);
            tabViews.get(level).setTextColor(context.getResources().getColor(R.color.colorNormal));
            updateTabWidth(level);

            // Any level below the last opens the next tab and loads its list; the last level
            // confirms and closes.
            if (level < pageCount - 1) {
                final int nextPage = level + 1;
                showTabPlaceholder(nextPage);
                loadAreas(area.areaCode, nextPage, false);
            } else {
                finishSelection(level);
            }
        }
    };

    @Override
    public void dismiss() {
        if (closeAnimationDone) {
            super.dismiss();
        } else {
            startAnimation(hideAnimator);
        }
    }

    /**
     * 对应Tab项添加内容后，设置对应位置的宽度以及相对父TabLayout左边的偏移
     */
    private void updateTabWidth(int level) {
        // Tab width is min(len, 7) * 14dp plus TEXT_PADDING. Offset is 0 for level 0, 20dp plus
        // tab 0's text width for level 1, and 20dp plus tab 1's offset plus tab 1's text width for
        // level 2. For example, a 3-character tab 0 puts tab 1 at 20 + 42 = 62dp.
        int offset = 0;

        if (level == 0) {
            // 需要根据每一个tab的宽度和前一个tab的offset计算出当前的offset
            offset = 0;
        } else if (level == 1) {
            int len = tabViews.get(0).getText().length();
            int maxLen = 7;
            int width = (len > maxLen ? maxLen : len) * CHAR_WIDTH;
            offset = TAB_MARGIN_START + width;
        } else if (level == 2) {
            int len = tabViews.get(1).getText().length();
            int maxLen = 7;
            int width = (len > maxLen ? maxLen : len) * CHAR_WIDTH;
            offset = TAB_MARGIN_START + tabOffsetX.get(1) + width;
        }

        // An existing entry is overwritten; otherwise the values are appended, which lands at
        // index level only when levels are measured in order.
        if (tabOffsetX.size() > level) {
            int len = tabViews.get(level).getText().length();
            int maxLen = 7;
            int width = (len > maxLen ? maxLen : len) * CHAR_WIDTH;
            tabWidths.set(level, width + TEXT_PADDING);
            tabOffsetX.set(level, offset);
        } else {
            int len = tabViews.get(level).getText().length();
            int maxLen = 7;
            int width = (len > maxLen ? maxLen : len) * CHAR_WIDTH;
            tabWidths.add(width + TEXT_PADDING);
            tabOffsetX.add(offset);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tabProvince) {
            if (currentPage == 0) {
                return;
            }
            if (pagerAdapter.getCount() > 0) {
                viewPager.setCurrentItem(0);
            }
        } else if (id == R.id.tabCity) {
            if (currentPage == 1) {
                return;
            }
            if (pagerAdapter.getCount() > 1) {
                viewPager.setCurrentItem(1);
            }
        } else if (id == R.id.tabDistrict) {
            if (currentPage == 2) {
                return;
            }
            if (pagerAdapter.getCount() > 2) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == currentPage) {
            return;
        }
        animateIndicator(currentPage, position);
        currentPage = position;
        if (adapters.get(position).getItemCount() < 1) {
            /* 预加载地区数据 */
            String areaCode = (currentPage - 1) >= 0 ? selectedAreas.get(currentPage - 1).areaCode : "0";
            loadAreas(areaCode, currentPage, true);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Holds the page views built by the popup; instantiateItem attaches the stored view and
     * returns it as the key, which is why isViewFromObject compares by identity.
     */
    static class AreaPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public AreaPagerAdapter() {
            pages = new ArrayList<>();
        }

        public void addPage(View page) {
            pages.add(page);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.logDoTaskMsgIn(TAG, "instantiateItem position = " + position);
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Drops count pages from the end: size 3 with count 2 gives index 1 and removes pages 2
         * then 1, and a count of at least the size clears all pages.
         */
        public void removeLastPages(int count) {
            if (count <= 0) {
                return;
            }
            int size = pages.size();
            int last = size - 1;
            int index = last - count + 1;
            if (index <= 0) {
                pages.clear();
            } else {
                for (int i = last; index <= i; i--) {
                    pages.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        public void clearPages() {
            pages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Cancels both animators so a slide-up and a slide-down never run together.
     */
    private void startAnimation(Animator animator) {
        container.clearAnimation();
        showAnimator.cancel();
        hideAnimator.cancel();
        animator.start();
    }

    /**
     * Copies only when something changed; the indicator then animates from and to the same tab.
     * The popup closes either way.
     */
    private void finishSelection(int position) {
        if (changed) {
            confirmedAreas.clear();
            confirmedAreas.addAll(selectedAreas);
            changed = false;
            animateIndicator(position, position);
        }
        dismiss();
    }

    /**
     * 先前选项卡页面时点击当前的选项，有两种可能：1、需要继续选择下一页 2、去看看列表的内容，不做选择
     */
    private void advanceOrFinish(int position) {
        if (position == pageCount - 1) {
            finishSelection(position);
        } else {
            int count = pagerAdapter.getCount();
            int nextPage = position + 1;
            if (count > nextPage) {
                viewPager.setCurrentItem(nextPage);
            }
        }
    }

    /**
     * The hint text in the selected colour marks the level still waiting for a choice.
     */
    private void showTabPlaceholder(int position) {
        TextView tv = tabViews.get(position);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.areaSelectHint);
        tv.setTextColor(context.getResources().getColor(R.color.colorSelected));
        updateTabWidth(position);
    }

    /**
     * Keeps pages 0..position and choices 0..position. With 3 pages at position 0,
     * removeLastPages(2) runs and tab 2 is hidden.
     */
    private void trimPagesFrom(int position) {
        if (position < pagerAdapter.getCount() - 1) {
            pagerAdapter.removeLastPages(pagerAdapter.getCount() - 1 - position);
            if (position == 0) {
                tabViews.get(2).setVisibility(View.GONE);
            }
        }

        if (position < selectedAreas.size() - 1) {
            int last = selectedAreas.size() - 1;
            // This reduces to position + 1; for size 3 at position 0, indices 2 and 1 are removed.
            int index = last - selectedAreas.size() + position + 2;
            if (index <= 0) {
                selectedAreas.clear();
            } else {
                for (int i = last; index <= i; i--) {
                    selectedAreas.remove(i);
                }
            }
        }
    }

    /**
     * Slides and scales the indicator from tab first to tab second, growing from its left edge
     * because pivotX is 0. It does nothing if either tab has no measured entry. A 5-character tab
     * is (70 - 8) / 34 ≈ 1.82 times the base width.
     */
    private void animateIndicator(int first, int second) {
        if (tabOffsetX.size() <= first || tabOffsetX.size() <= second) {
            return;
        }
        indicator.clearAnimation();
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        } else {
            indicatorAnimator = new AnimatorSet();
        }
        ObjectAnimator move = ObjectAnimator.ofFloat(indicator, "translationX", tabOffsetX.get(first), tabOffsetX.get(second));
        ObjectAnimator scale = ObjectAnimator.ofFloat(indicator, View.SCALE_X,
                (float) tabWidths.get(first) / TAB_WIDTH, (float) tabWidths.get(second) / TAB_WIDTH);
        indicatorAnimator.setDuration(300);
        indicatorAnimator.play(move).with(scale);
        indicatorAnimator.start();
    }

    private void loadAreas(final String areaCode, final int page, final boolean isSubRequest) {
        // An empty code sends no request.
        if (TextUtils.isEmpty(areaCode)) {
            return;
        }
        HttpTaskManager.getInstance().submit(new GetNextAreaCodeListReq(context, areaCode, new IHttpCallback<ObjectValueParser<GetNextAreaCodeListReq.AreaInfoList>>() {
            @Override
            public void onResult(ObjectValueParser<GetNextAreaCodeListReq.AreaInfoList> object) throws Exception {
                if (object.isSuccess() && object.getValue() != null) {
                    // The parent choice has changed since this request was sent.
                    if (page > 0 && (selectedAreas.size() < page
                            || !areaCode.equals(selectedAreas.get(page - 1).areaCode))) {
                        return;
                    }
                    // The page view is created on first data when restore or an earlier reply has
                    // not already added it.
                    if (pagerAdapter.getCount() <= page) {
                        pagerAdapter.addPage(getPageView(page));
                    }
                    adapters.get(page).setData(object.getValue().areaCodeList, matchAreaIndex(object.getValue().areaCodeList, page));
                    // Background loads fill a page's list but leave the current page where it is.
                    if (isSubRequest) {
                        return;
                    }
                    viewPager.setCurrentItem(page);
                }
            }
        }));
    }

    /**
     * 匹配传入的列表中是否有正确的索引
     *
     * @param areaList 传入的列表
     * @param level    匹配的层级
     * @return 索引
     */
    private int matchAreaIndex(List<AreaInfo> areaList, int level) {
        // Returns the index of the row matching this level's stored choice by name or by code, or
        // -1 if there is no stored choice, the list is empty or nothing matches. If the stored
        // entry lacked a name or a code, the matching row fills it in and renames the tab, and a
        // deeper stored choice triggers a background load of the next level.
        int index = -1;
        if (selectedAreas.size() > level && (!TextUtils.isEmpty(selectedAreas.get(level).areaCode)
                || !TextUtils.isEmpty(selectedAreas.get(level).areaName))
                && areaList != null && !areaList.isEmpty()) {
            String areaName = selectedAreas.get(level).areaName;
            String areaCode = selectedAreas.get(level).areaCode;

            for (int i = 0, s = areaList.size(); i < s; i++) {
                AreaInfo area = areaList.get(i);
                if ((!TextUtils.isEmpty(areaName) && areaName.equals(area.areaName))
                        || (!TextUtils.isEmpty(areaCode) && areaCode.equals(area.areaCode))) {
                    index = i;
                    /* 比如某个已选地区在左二，但用户再次打开时，可能只打开了左一。
                     * 列表上虽然选中了，但是需要自动补全选项文字和右边的列表。*/
                    if (TextUtils.isEmpty(selectedAreas.get(level).areaCode)
                            || TextUtils.isEmpty(selectedAreas.get(level).areaName)) {
                        selectedAreas.get(level).areaCode = area.areaCode;
                        selectedAreas.get(level).areaName = area.areaName;
                        tabViews.get(level).setText(area.areaName);
                        updateTabWidth(level);
                        int size = selectedAreas.size();
                        int nextPageIndex = level + 1;
                        if (size > nextPageIndex) {
                            loadAreas(area.areaCode, nextPageIndex, true);
                        }
                    }
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Seeds tab entry 0 so level 0 has a width and offset before any indicator animation.
     */
    private void initPages() {
        Log.logDoTaskMsgIn(TAG, "initPages");
        recyclerViews = new ArrayList<>();
        adapters = new ArrayList<>();
        tabOffsetX = new ArrayList<>();
        tabWidths = new ArrayList<>();
        updateTabWidth(0);
    }

    /**
     * Runs once per popup, with a non-null viewPager marking that setup is done. Tabs are
     * collected before initPages because updateTabWidth(0) reads tab 0, and container is found
     * before initAnimators because the animators target it.
     */
    private void initViews() {
        if (viewPager != null) {
            return;
        }
        Log.logDoTaskMsgIn(TAG, "getView init");
        container = contentRoot.findViewById(R.id.areaPopContainer);
        viewPager = contentRoot.findViewById(R.id.areaViewPager);
        pagerAdapter = new AreaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        indicator = contentRoot.findViewById(R.id.tabIndicator);
        indicator.setPivotX(0);
        tabViews = new ArrayList<>();
        TextView provinceTab = contentRoot.findViewById(R.id.tabProvince);
        tabViews.add(provinceTab);
        provinceTab.setOnClickListener(this);
        TextView cityTab = contentRoot.findViewById(R.id.tabCity);
        tabViews.add(cityTab);
        cityTab.setOnClickListener(this);
        TextView districtTab = contentRoot.findViewById(R.id.tabDistrict);
        tabViews.add(districtTab);
        districtTab.setOnClickListener(this);
        initPages();
        initAnimators();
    }
}
