/*
 * Shows a room popup with two swipeable tabs, each holding a paged ranking list and a pinned
 * bottom row for one person's own standing. setUserData stores the target id, the viewer's rank
 * and the club info, resets both page counters to 1 and requests the first page of the first tab.
 * getView builds every view once and fills both tabs with a null list until data arrives. Each
 * network callback advances its tab's counter and passes the list to the matching update method,
 * which replaces or appends rows, toggles the empty view and turns further loading on or off.
 * Clicking any row clears the pop stack and hands the user id to the supplied callback.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetFanActorUserRankReq;
import com.galmeto.meshow.room.sns.req.GetFanActorUserReq;
import com.galmeto.meshow.room.sns.req.GetFanRankListReq;
import com.galmeto.meshow.room.struct.FanRankData;
import com.galmeto.meshow.room.struct.FanRankInfo;
import com.galmeto.meshow.room.struct.FanRankList;
import com.galmeto.meshow.room.struct.FanRankListData;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class FansGroupMonthPop extends RoomPopableWithWindow {
    private Context context;
    private RoomPopStack popStack;

    /**
     * Next page to request for the first tab. It starts at 1 and is reset by setUserData, and the
     * page listener reads 1 as "nothing loaded yet".
     */
    private int monthPage = 1;
    /**
     * Next page to request for the second tab, with the same rules as monthPage.
     */
    private int fanPage = 1;

    /**
     * The two inflated tab pages: index 0 is the first tab and index 1 the second. Both the pager
     * adapter and the bottom-row holders read from this list.
     */
    private List<View> pageViews;
    private CommonBarIndicator tabIndicator;
    private PageEnabledViewPager pager;

    private View rootView;

    private BottomViewHolder monthBottomHolder;
    private BottomViewHolder fanBottomHolder;

    private TextView nameplateView;
    private IRecyclerView monthRankList;
    private MonthRankAdapter monthAdapter;
    private TextView monthEmptyView;

    private IRecyclerView fanRankList;
    private MonthRankAdapter fanAdapter;
    private TextView fanEmptyView;

    /**
     * Raw type, invoked with the clicked row's Long user id.
     */
    private Callback1 callback;
    /**
     * Actor id sent with the second tab's list request and with the own-rank request.
     */
    private long targetUserId;
    /**
     * Shown in the first tab's bottom row and used to choose its nameplate background.
     */
    private FanRankInfo selfRankInfo;
    /**
     * Filled by loadSelfRank and shown in the second tab's bottom row.
     */
    private FanRankInfo actorRankInfo;
    /**
     * Decides whether the second tab's bottom row is visible.
     */
    private FansClubInfo clubInfo;
    public FansGroupMonthPop(Context context, RoomPopStack popStack, Callback1<Long> callback){
        this.context = context;
        this.popStack = popStack;
        this.callback = callback;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // The views are built once and cached, so later calls return the same tree with its
        // listeners and adapters already attached.
        if(null != rootView)
            return rootView;

        rootView = LayoutInflater.from(context).inflate(R.layout.O8, null);
        rootView.findViewById(R.id.oo).setOnClickListener(this::onCloseClick);

        initTabs();

        // Both pages come from the same layout, so the same id gives a separate bottom row in each
        // page. initTabs must run first because it fills pageViews.
        monthBottomHolder = new BottomViewHolder(context, pageViews.get(0).findViewById(R.id.〇O〇〇〇o));
        fanBottomHolder = new BottomViewHolder(context, pageViews.get(1).findViewById(R.id.〇O〇〇〇o));

        // Passing a null list shows the empty views, disables load more and binds the bottom rows
        // from any rank info already set.
        updateMonthRankPage(false, null);
        updateFanRankPage(false, null);
        return rootView;
    }

    @Override
    public int getHeight() {
        // Fixed height of 405dp, converted to pixels.
        return Util.dpToPx2(405);
    }

    @Override
    public int getPosition() {
        return 0;

    }

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    private void initTabs() {
        // Must come first: the pager adapter below needs pageViews.
        initViews();
        tabIndicator = rootView.findViewById(R.id.ooOO〇〇〇8o);
        tabIndicator.setTitles(context.getString(R.string.O0080〇), context.getString(R.string.O0088800));
        tabIndicator.setTitleSize(16);
        tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.OOoO〇O0〇), ContextCompat.getColor(context, R.color.OO〇o880));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(10));
        tabIndicator.setIndicatorBg(R.drawable.oo);
        // Tab clicks move the pager, and the pager's listener moves the tab back, so the two stay
        // in step.
        tabIndicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int pos) {
                if (pager != null)
                    pager.setCurrentItem(pos);
            }
        });


        pager = rootView.findViewById(R.id.O888O);
        pager.setAdapter(new ViewPageAdapter(pageViews));
        pager.addOnPageChangeListener(pageChangeListener);
        tabIndicator.selectTab(0);
        pager.setCurrentItem(0);
    }

    private void onCloseClick(View view) {
        if(null != popStack){
            popStack.dismissCurrent();
        }
    }

    /**
     * Requests 10 entries of the given page. The counter is only updated on success, so a failed
     * request leaves monthPage unchanged and the next attempt asks for the same page.
     */
    public void loadMonthRank(int page){
        HttpTaskManager.getInstance().submit(new GetFanRankListReq(context, 10, page,
                parser -> onMonthRankLoaded(page, parser)));
    }

    private void onMonthRankLoaded(int page, ObjectValueParser parser) throws Exception {
        // The counter moves past a page only once that page has loaded. The
        // page-change listener treats a value of 1 as "this tab has not loaded anything yet".
        if(parser.isSuccess()){
            monthPage = page + 1;
            // Any page other than 1 appends to the rows already shown. For example, loading page 2
            // sets monthPage to 3 and appends.
            updateMonthRankPage(page != 1, parser.getValue() == null ? null : ((FanRankListData)parser.getValue()).data);
        }
    }

    private void updateMonthRankPage(boolean isLoadMore, FanRankList list) {
        if(null == rootView)
            return;

        // The empty state applies only to a replacing load, so an empty page that is appended
        // keeps the existing rows visible.
        boolean isEmpty = !isLoadMore && (null == list || null == list.fanRankList || list.fanRankList.size() <= 0);
        monthRankList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        monthBottomHolder.root.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        monthEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if(isLoadMore){
            monthAdapter.addRanks(null == list ? null : list.fanRankList);
        } else{
            monthAdapter.setRanks(null == list ? null : list.fanRankList, null == list ? null : list.pathPrefix);
            monthRankList.scrollToPosition(0);
        }

        // A page shorter than the requested 10 rows means the end of the list. For example, 7 rows
        // turns off load more and swaps the footer for a blank view.
        boolean hasNoMore = null == list
                || null == list.fanRankList || list.fanRankList.size() < 10;
        monthRankList.setLoadMoreEnabled(!hasNoMore);
        if(hasNoMore){
            monthRankList.setLoadMoreFooterView(new View(context));
        } else{
            monthRankList.setLoadMoreFooterView(R.layout.O〇Ooo〇〇〇);
        }

        // Uses level 0 when there is no rank info for the viewer.
        nameplateView.setBackgroundResource(FansGroupUtil.getNameplateIcon(null == selfRankInfo ? 0 : selfRankInfo.nameplateLevel));
        bindRankItem(selfRankInfo, monthBottomHolder, false);
    }

    public void loadFanRank(int page){
        // Uses targetUserId, so setUserData must run before this request means anything.
        HttpTaskManager.getInstance().submit(new GetFanActorUserReq(context, targetUserId, 10, page,
                parser -> onFanRankPageParsed(page, parser)));
    }

    private void onFanRankPageParsed(int page, ObjectValueParser parser) throws Exception {
        if(parser.isSuccess()){
            fanPage = page + 1;
            updateFanRankPage(page != 1, parser.getValue() == null ? null : ((FanRankListData)parser.getValue()).data);
        }
    }

    private void updateFanRankPage(boolean isLoadMore, FanRankList list) {
        if(null == rootView)
            return;

        boolean isEmpty = !isLoadMore && (null == list || null == list.fanRankList || list.fanRankList.size() <= 0);
        fanRankList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        fanEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if(isLoadMore){
            fanAdapter.addRanks(null == list ? null : list.fanRankList);
        } else{
            fanAdapter.setRanks(null == list ? null : list.fanRankList, null == list ? null : list.pathPrefix);
            fanRankList.scrollToPosition(0);
        }

        // Besides a short page, the second tab also stops loading once its adapter reports 50 or
        // more items.
        boolean hasNoMore = null == list
                || null == list.fanRankList || list.fanRankList.size() < 10
                || fanAdapter.getItemCount() >= 50;
        fanRankList.setLoadMoreEnabled(!hasNoMore);
        if(hasNoMore){
            fanRankList.setLoadMoreFooterView(new View(context));
        } else{
            fanRankList.setLoadMoreFooterView(R.layout.O〇Ooo〇〇〇);
        }
        // actorRankInfo may still be null before loadSelfRank returns. In that case bindRankItem
        // only updates the row's visibility.
        bindRankItem(actorRankInfo, fanBottomHolder, true);
    }

    /**
     * The load-more listener asks for the stored next page, which only advances after a successful
     * response.
     */
    private void loadNextFanPage(){
        loadFanRank(fanPage);
    }

    private void loadNextMonthPage() {
        loadMonthRank(monthPage);
    }

    /**
     * Looks up the current user's rank (id from CommonSetting) under the given actor. The result
     * is bound to the second tab's bottom row.
     */
    public void loadSelfRank(long actorId){
        HttpTaskManager.getInstance().submit(new GetFanActorUserRankReq(context, actorId, CommonSetting.getInstance().getUserId(),
                parser -> onFanRankParsed(parser)));
    }

    private void onFanRankParsed(ObjectValueParser parser) throws Exception {
        // Failures and empty payloads are ignored, and any previously loaded rank is kept.
        if(parser.isSuccess() && parser.getValue() != null && ((FanRankData)parser.getValue()).data != null){
            actorRankInfo = ((FanRankData)parser.getValue()).data;
            bindRankItem(actorRankInfo, fanBottomHolder, true);
        }
    }

    private void initViews() {
        // Both pages inflate the same layout, so every id below is resolved separately within each
        // page.
        pageViews = new ArrayList<>(2);
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.o〇0〇OoO, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.o〇0〇OoO, null));

        monthRankList = pageViews.get(0).findViewById(R.id.o8o8o〇〇o〇);
        fanRankList = pageViews.get(1).findViewById(R.id.o8o8o〇〇o〇);

        monthEmptyView = pageViews.get(0).findViewById(R.id.O〇8800Ooo);
        fanEmptyView = pageViews.get(1).findViewById(R.id.O〇8800Ooo);
        monthEmptyView.setText(R.string.〇O8OoO);
        fanEmptyView.setText(R.string.〇O8OoO);

        //本月人气榜
        monthRankList.setItemAnimator(new DefaultItemAnimator());
        monthRankList.setLayoutManager(new LinearLayoutManager(context));
        monthRankList.setOnLoadMoreListener(this::loadNextMonthPage);

        // Both lists share one header layout. The first tab keeps the nameplate view, and the
        // second tab hides it along with one more view.
        View monthHead = LayoutInflater.from(context).inflate(R.layout.〇008, null);
        nameplateView = monthHead.findViewById(R.id.OO00OO〇);
        monthRankList.addHeaderView(monthHead);
        monthAdapter = new MonthRankAdapter(context, true);
        monthAdapter.setClickCallback(this::onMonthRankClick);
        monthRankList.setIAdapter(monthAdapter);

        fanRankList.setItemAnimator(new DefaultItemAnimator());
        fanRankList.setLayoutManager(new LinearLayoutManager(context));
        fanRankList.setOnLoadMoreListener(this::loadNextFanPage);

        View fanHead = LayoutInflater.from(context).inflate(R.layout.〇008, null);
        fanHead.findViewById(R.id.OO00OO〇).setVisibility(View.GONE);
        fanHead.findViewById(R.id.o80〇008).setVisibility(View.GONE);
        fanRankList.addHeaderView(fanHead);
        fanAdapter = new MonthRankAdapter(context, true);
        fanAdapter.setClickCallback(this::onFanRankClick);
        fanRankList.setIAdapter(fanAdapter);
    }

    /**
     * Does nothing without a callback. Otherwise it clears the whole pop stack before passing the
     * user id on.
     */
    private void onFanRankClick(Long userId) {
        if(null != callback){
            if(null != popStack){
                popStack.clearStack();
            }
            callback.invoke(userId);
        }
    }

    private void onMonthRankClick(Long userId) {
        if(null != callback){
            if(null != popStack){
                popStack.clearStack();
            }
            callback.invoke(userId);
        }
    }

    /**
     * The second tab's row visibility is set before the null check, so it is updated even when no
     * rank is available yet.
     */
    public void bindRankItem(FanRankInfo rankInfo, BottomViewHolder holder, boolean isFan) {
        if(isFan){
            fanBottomHolder.root.setVisibility(null != clubInfo && clubInfo.actorId > 0 ? View.VISIBLE : View.GONE);
        }
        if(null == rankInfo)
            return;

        // Positions 1 to 3 get their own colours and positions from 4 up get grey. A position of 0
        // or below matches no case and keeps the previous colour.
        if(rankInfo.position < 4){
            switch (rankInfo.position){
                case 1:
                    holder.rankText.setTextColor(Color.parseColor("#FFD630"));
                    break;
                case 2:
                    holder.rankText.setTextColor(Color.parseColor("#EAE7E7"));
                    break;
                case 3:
                    holder.rankText.setTextColor(Color.parseColor("#AC8976"));
                    break;
            }
        } else{
            holder.rankText.setTextColor(Color.parseColor("#CFCFCF"));
        }

        // Positions are capped per tab. For example, position 120 shows "99+" in the second tab
        // but "120" in the first, and 450 shows "400+" in the first.
        holder.rankText.setText(rankInfo.position > (isFan ? 99 : 400) ? (isFan ? "99+" : "400+") : String.valueOf(rankInfo.position));  //展示排行
        // Null parts are replaced with empty strings so the concatenated image path never contains
        // the text "null".
        if(null == rankInfo.portrait_path_original)
            rankInfo.portrait_path_original = "";

        if(null == rankInfo.pathPrefix)
            rankInfo.pathPrefix = "";
        GlideUtil.loadImageSized(context.getApplicationContext(), rankInfo.gender, Util.dpToPx2(45),rankInfo.pathPrefix + rankInfo.portrait_path_original , holder.avatarView);      // 头像


        holder.nicknameText.setText(rankInfo.nickname); //昵称
        // The gap to the previous position is hidden for the top position.
        holder.intimacyText.setVisibility(rankInfo.position <= 1 ? View.GONE : View.VISIBLE);
        // The text is only set when preIntimacy is positive, otherwise the old text stays. For
        // example, preIntimacy 500 and intimacy 320 shows the prefix followed by 180.
        if(rankInfo.preIntimacy > 0)//熟悉
            holder.intimacyText.setText(context.getString(R.string.〇o80) + Util.formatNumber2(rankInfo.preIntimacy - rankInfo.intimacy));
    }

    /**
     * Pages over a fixed list of views, and each view is its own page key. destroyItem detaches
     * the view so it can be added again later.
     */
    static class ViewPageAdapter extends PagerAdapter{
        private List<View> views;
        public ViewPageAdapter(List<View> views){
            this.views = views;
        }
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    /**
     * Loads each tab lazily the first time it is selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            tabIndicator.updateIndicatorPosition(i, v, i1);
        }

        @Override
        public void onPageSelected(int i) {
            tabIndicator.selectTab(i);
            if(i == 0){
                // A counter of 1 means no page has loaded successfully yet for this tab.
                if(monthPage == 1){
                    loadMonthRank(monthPage);
                }
            } else{
                if(fanPage == 1){
                    loadFanRank(fanPage);
                    // The viewer's own rank is fetched together with the second tab's first page.
                    loadSelfRank(targetUserId);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Resetting both counters makes each tab load from its first page again, and the first tab's
     * request starts immediately.
     */
    public void setUserData(long actorId, FanRankInfo selfRank, FansClubInfo clubInfo){
        targetUserId = actorId;
        selfRankInfo = selfRank;
        this.clubInfo = clubInfo;
        monthPage = 1;
        fanPage = 1;
        loadMonthRank(monthPage);
    }

    /**
     * Restyles the shared rank-row layout as the pinned bottom row.
     */
    static class BottomViewHolder{
        View root;
        TextView rankText;
        ImageView avatarView;
        TextView nicknameText;
        TextView intimacyText;

        public BottomViewHolder(Context context, View view){
            this.root = view;
            root.setBackgroundResource(R.color.O〇8O08OOo);
            rankText = root.findViewById(R.id.o0O8OO0o);//排名
            LinearLayout.LayoutParams rankParams = (LinearLayout.LayoutParams)rankText.getLayoutParams();
            // The negative right margin pulls the following view 15dp towards the 43dp rank text.
            rankParams.width = Util.dpToPx2(43);
            rankParams.rightMargin = Util.dpToPx2(-15);
            rankText.setLayoutParams(rankParams);
            rankText.setGravity(Gravity.CENTER);
            // The font is read from the app assets every time a holder is created.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf");
            rankText.setTypeface(typeFace);

            avatarView = root.findViewById(R.id.o〇);//头像
            nicknameText = root.findViewById(R.id.〇88o);//昵称
            nicknameText.setTextColor(ResourceUtil.getColorById(R.color.OO〇o880));
            intimacyText = root.findViewById(R.id.O〇o0o0o〇);//熟悉
        }
    }

}
