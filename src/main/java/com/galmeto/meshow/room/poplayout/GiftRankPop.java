/*
 * Shows a popup with two gift-ranking lists on a two-page ViewPager, switched by a tab indicator,
 * plus a row for the current user's own ranking and an optional banner on the first page. The
 * constructor must inflate the root layout before building the pages, because page setup uses the
 * pager and indicator found in that root. setRankData keeps every parser field, rebinds the
 * own-ranking row for whichever page is current, shows or hides each empty-state text and hands
 * the lists to the two RankAdapters. Switching pages later rebinds that row from the stored
 * fields, and the adapters read the popup's portrait prefix and click callback directly.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.struct.UserGiftRankInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Window-backed room popup; all views are created eagerly in the constructor and reused for the
 * popup's lifetime.
 */
public class GiftRankPop extends RoomPopableWithWindow {
    private Context context;

    private TextView countText;

    private TextView unitText;

    /**
     * Value from the parser, passed through Util.formatDateTimeShort2 into the summary line
     * together with totalReceived.
     */
    private long totalSent;

    private long totalReceived;

    /**
     * Prefix joined to each relative portrait path; when it is empty, every avatar falls back to a
     * gender placeholder.
     */
    private String portraitBaseUrl;

    /**
     * Opened in a web view when the banner image is tapped.
     */
    private String ruleUrl;

    /**
     * An empty value hides the banner block on the first page; a non-empty one loads it as an
     * image.
     */
    private String bannerUrl;

    /**
     * Own-ranking data for the first page; secondUserInfo is its counterpart for the second page
     * and is bound only for non-visitors.
     */
    private UserGiftRankInfo firstUserInfo;

    private UserGiftRankInfo secondUserInfo;

    private ArrayList<UserGiftRankInfo> firstRankList;

    private ArrayList<UserGiftRankInfo> secondRankList;

    private ViewPager viewPager;

    /**
     * Updated in onPageSelected so that setRankData knows which page's own-ranking data to bind
     * when new data arrives.
     */
    private int currentPage = 0;

    private View rootView;

    /**
     * Holds exactly two inflated pages shared with RankViewPageAdapter; index 0 carries the first
     * list and the banner, index 1 the second list.
     */
    private List<View> pageViews;

    private RecyclerView firstRecycler;

    private TextView firstEmptyText;

    private RecyclerView secondRecycler;

    private TextView secondEmptyText;

    private RankAdapter mainRankAdapter;

    private RankAdapter secondAdapter;

    private RankViewPageAdapter pageAdapter;

    private CommonBarIndicator tabIndicator;

    private RelativeLayout bannerLayout;

    private RoundAngleImageView bannerImage;

    private RelativeLayout selfInfoLayout;

    private TextView rankText;

    private RoundAngleImageView portraitImage;

    private TextView nicknameText;

    private TextView totalText;

    /**
     * Receives the userId of a tapped rank row; may be null, in which case taps do nothing.
     */
    private Callback1<Long> userClickCallback;

    /**
     * initTabView must run first: it assigns viewPager, tabIndicator and selfInfoLayout, which
     * initPages and its page listener use.
     */
    public GiftRankPop(Context context, Callback1<Long> userClickCallback) {
        this.context = context;
        this.userClickCallback = userClickCallback;
        initTabView();
        initPages();
    }

    /**
     * Takes a View so it can serve as a click-listener method reference; the argument is ignored.
     */
    private void openRulePage(View view) {
        new WebViewBuilder().setContext(context).setUrl(ruleUrl).open();
    }

    /**
     * Fills the own-ranking row. A null rankInfo returns at once and leaves the row as it was, and
     * an empty nickname leaves the previous name text in place.
     */
    private void bindUserInfo(UserGiftRankInfo rankInfo) {
        if (rankInfo == null) {
            return;
        }
        rankText.setVisibility(View.VISIBLE);
        // The unit label comes from the gift catalogue by giftId, or from the default string when
        // the gift is not found.
        Gift gift = GiftDataManager.getInstance().getGift(rankInfo.giftId);
        unitText.setText(gift == null ? context.getString(R.string.gift_default_unit) : gift.getUnit());
        // A zero or negative count overrides any ranking: the row shows "--" and "0" in grey.
        if (rankInfo.count <= 0) {
            rankText.setText("--");
            countText.setText("0");
            rankText.setTextColor(Color.parseColor("#CFCFCF"));
        } else {
            countText.setText(Util.formatCountLocalized(rankInfo.count));
            // Order of checks: above 99 shows "99+", zero or below shows "--", otherwise the
            // number itself. For example, ranking 150 gives "99+", and ranking 2 gives "2" in the
            // second-place color.
            if (rankInfo.ranking > 99) {
                rankText.setText("99+");
                rankText.setTextColor(Color.parseColor("#CFCFCF"));
            } else if (rankInfo.ranking <= 0) {
                rankText.setText("--");
                rankText.setTextColor(Color.parseColor("#CFCFCF"));
            } else {
                // Places 1 to 3 get their own colors; 4 to 99 use the same grey as the capped and
                // missing cases.
                switch (rankInfo.ranking) {
                    case 1:
                        rankText.setTextColor(Color.parseColor("#FFD630"));
                        break;
                    case 2:
                        rankText.setTextColor(Color.parseColor("#EAE7E7"));
                        break;
                    case 3:
                        rankText.setTextColor(Color.parseColor("#AC8976"));
                        break;
                    default:
                        rankText.setTextColor(Color.parseColor("#CFCFCF"));
                        break;
                }

                rankText.setText(String.valueOf(rankInfo.ranking));
            }
        }
        // Both the prefix and the portrait path must be non-empty for a remote load at 45dp;
        // otherwise a placeholder chosen by gender is set.
        if (!TextUtils.isEmpty(portraitBaseUrl) && !TextUtils.isEmpty(rankInfo.portrait)) {
            GlideUtil.loadImageSized(context,
                    rankInfo.gender,
                    Util.dpToPx2(45),
                    portraitBaseUrl + rankInfo.portrait,
                    portraitImage);
        } else {
            portraitImage.setImageResource(ResourceUtil.getGenderPlaceholderRes(rankInfo.gender));
        }
        if (!TextUtils.isEmpty(rankInfo.nickname)) {
            // Names longer than 8 characters are cut and given an ellipsis.
            nicknameText.setText(Util.truncateWithEllipsis(rankInfo.nickname, 8));
        }
    }

    /**
     * Guards against a call before the pager exists; tab clicks reach this method.
     */
    private void selectPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Runs only for the first page, since the banner views live in page 0's layout.
     */
    private void refreshBanner() {
        if (!TextUtils.isEmpty(bannerUrl)) {
            bannerLayout.setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithId(context, Util.dpToPx2(365), bannerUrl, bannerImage);
            // The listener is reset on every refresh; it reads ruleUrl at tap time, so the latest
            // parsed URL is used.
            bannerImage.setOnClickListener(this::openRulePage);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void initTabView() {
        // Inflated with no parent, so the popup window supplies the container later.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_gift_rank, null);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        tabIndicator.setTitles(
                context.getString(R.string.gift_rank_tab_first),
                context.getString(R.string.gift_rank_tab_second));
        tabIndicator.setTextColors(
                ContextCompat.getColor(context, R.color.gift_rank_tab_color_first),
                ContextCompat.getColor(context, R.color.gift_rank_tab_color_second));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(10));
        tabIndicator.setIndicatorBg(R.drawable.gift_rank_indicator_bg);
        // A tab tap moves the pager; the pager's onPageSelected then calls selectTab, keeping both
        // in step.
        tabIndicator.setTabClickCallBack(position -> {
            selectPage(position);
        });
        // Starts on the first tab, matching the pager's initial item set in initPages.
        tabIndicator.selectTab(0);
        totalText = rootView.findViewById(R.id.total_text);
        viewPager = rootView.findViewById(R.id.view_pager);
        selfInfoLayout = rootView.findViewById(R.id.self_info_layout);
        rankText = rootView.findViewById(R.id.rank_text);
        portraitImage = rootView.findViewById(R.id.portrait_image);
        nicknameText = rootView.findViewById(R.id.nickname_text);
        countText = rootView.findViewById(R.id.count_text);
        unitText = rootView.findViewById(R.id.unit_text);
    }

    /**
     * Both pages come from the same layout, so the shared view IDs are resolved separately inside
     * each page view.
     */
    private void initPages() {
        pageViews = new ArrayList<>();
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.gift_rank_page, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.gift_rank_page, null));
        firstRecycler = pageViews.get(0).findViewById(R.id.rank_recycler);
        firstEmptyText = pageViews.get(0).findViewById(R.id.empty_text);
        secondRecycler = pageViews.get(1).findViewById(R.id.rank_recycler);
        secondEmptyText = pageViews.get(1).findViewById(R.id.empty_text);
        // Banner views are taken from page 0 only; page 1's copies of these IDs are never used.
        bannerLayout = pageViews.get(0).findViewById(R.id.banner_layout);
        bannerImage = pageViews.get(0).findViewById(R.id.banner_image);
        firstEmptyText.setText(context.getString(R.string.gift_rank_empty));
        secondEmptyText.setText(context.getString(R.string.gift_rank_empty));
        pageAdapter = new RankViewPageAdapter();
        mainRankAdapter = new RankAdapter(context);
        secondAdapter = new RankAdapter(context);
        firstRecycler.setLayoutManager(new LinearLayoutManager(context));
        firstRecycler.setItemAnimator(new DefaultItemAnimator());
        firstRecycler.setAdapter(mainRankAdapter);
        secondRecycler.setLayoutManager(new LinearLayoutManager(context));
        secondRecycler.setItemAnimator(new DefaultItemAnimator());
        secondRecycler.setAdapter(secondAdapter);

        // The listener is attached before setAdapter so that the first selection events are not
        // missed.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Passes the raw scroll position and offset through so the indicator bar follows
                // the drag.
                tabIndicator.updateIndicatorPosition(i, v, i1);
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page before binding so that a later setRankData binds the matching
                // user info.
                currentPage = position;
                switch (position) {
                    case 0:
                        selfInfoLayout.setVisibility(View.VISIBLE);
                        bindUserInfo(firstUserInfo);
                        refreshBanner();
                        break;
                    default:
                        // Visitors have no own ranking on the second page, so the row is hidden
                        // rather than bound.
                        if(CommonSetting.getInstance().isVisitor()){
                            selfInfoLayout.setVisibility(View.GONE);
                        }else{
                            selfInfoLayout.setVisibility(View.VISIBLE);
                            bindUserInfo(secondUserInfo);
                        }
                        break;
                }
                // Keeps the tab highlight in line with swipes as well as taps.
                tabIndicator.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // Both empty texts start visible until setRankData finds non-empty lists.
        firstEmptyText.setVisibility(View.VISIBLE);
        secondEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTag() {
        // No tag is provided for this popup.
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.gift_rank_pop_anim;
    }

    @Override
    public Drawable getBackground() {
        // Transparent, so only the inflated layout's own backgrounds show.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getWidth() {
        // -1 matches the value of MATCH_PARENT.
        return -1;
    }

    @Override
    public int getHeight() {
        // Fixed height of 398dp, converted to pixels.
        return Util.dpToPx2(398);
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
    public View getView() {
        return rootView;
    }

    /**
     * A null parser is ignored and nothing changes. Otherwise every stored field is replaced,
     * including with nulls, before any view is refreshed.
     */
    public void setRankData(final RoomGiftRankParser parser) {
        if (parser == null) return;
        totalSent = parser.totalSent;
        totalReceived = parser.totalReceived;
        portraitBaseUrl = parser.portraitBaseUrl;
        bannerUrl = parser.bannerUrl;
        ruleUrl = parser.ruleUrl;
        firstUserInfo = parser.firstUserInfo;
        secondUserInfo = parser.secondUserInfo;
        firstRankList = parser.firstRankList;
        secondRankList = parser.secondRankList;
        // Both totals are formatted with formatDateTimeShort2 and placed into one summary string
        // resource.
        totalText.setText(context.getString(R.string.gift_rank_summary, Util.formatDateTimeShort2(totalSent), Util.formatDateTimeShort2(totalReceived)));
        // Same branching as onPageSelected, so the row matches the visible page whether data
        // arrives before or after a swipe.
        switch (currentPage) {
            case 0:
                selfInfoLayout.setVisibility(View.VISIBLE);
                bindUserInfo(firstUserInfo);
                refreshBanner();
                break;
            default:
                if(CommonSetting.getInstance().isVisitor()){
                    selfInfoLayout.setVisibility(View.GONE);
                }else{
                    selfInfoLayout.setVisibility(View.VISIBLE);
                    bindUserInfo(secondUserInfo);
                }
                break;
        }
        // A null list and an empty list are treated alike and show the empty text.
        if (firstRankList == null || firstRankList.size() == 0) {
            firstEmptyText.setVisibility(View.VISIBLE);
        } else {
            firstEmptyText.setVisibility(View.GONE);
        }
        if (secondRankList == null || secondRankList.size() == 0) {
            secondEmptyText.setVisibility(View.VISIBLE);
        } else {
            secondEmptyText.setVisibility(View.GONE);
        }
        // The adapters copy the lists into their own storage, so later changes to the parser's
        // lists do not reach the views.
        mainRankAdapter.setData(firstRankList);
        secondAdapter.setData(secondRankList);
    }

    /**
     * Non-static inner class, so rows read the popup's current portraitBaseUrl and
     * userClickCallback at bind time.
     */
    public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
        private Context adapterContext;

        private ArrayList<UserGiftRankInfo> items;

        public RankAdapter(Context context) {
            adapterContext = context;
        }

        /**
         * Only the userId of the clicked row reaches the callback; the view argument is unused.
         */
        private void onUserClick(UserGiftRankInfo rankInfo, View view) {
            if (userClickCallback != null) {
                userClickCallback.invoke(rankInfo.userId);
            }
        }


        /**
         * Replaces the contents rather than the list object. Null data leaves an empty list, and
         * every call triggers a full rebind.
         */
        public void setData(ArrayList<UserGiftRankInfo> data) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero before the first setData, when items is still null.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RankAdapter.ViewHolder holder, int position) {
            // Guard for a bind while the list is unset or empty.
            if (items == null || items.size() == 0) {
                return;
            }
            UserGiftRankInfo userGiftRankInfo = items.get(position);
            holder.rankView.setVisibility(View.VISIBLE);
            // A null entry receives no new click handler or text; only rankView is made visible.
            if (userGiftRankInfo != null) {
                // The lambda captures this row's info, so a recycled holder gets a fresh listener
                // for its new data.
                holder.itemLayout.setOnClickListener(v -> onUserClick(userGiftRankInfo, v));
                Gift gift = GiftDataManager.getInstance().getGift(userGiftRankInfo.giftId);
                holder.unitView.setText(gift == null ? adapterContext.getString(R.string.gift_default_unit) : gift.getUnit());
                // Same count and ranking rules as bindUserInfo: a count of 0 or less shows "--"
                // and "0" whatever the ranking.
                if (userGiftRankInfo.count <= 0) {
                    holder.rankView.setText("--");
                    holder.countView.setText("0");
                    holder.rankView.setTextColor(Color.parseColor("#CFCFCF"));
                } else {
                    holder.countView.setText(Util.formatCountLocalized(userGiftRankInfo.count));
                    if (userGiftRankInfo.ranking > 99) {
                        holder.rankView.setText("99+");
                        holder.rankView.setTextColor(Color.parseColor("#CFCFCF"));
                    } else if (userGiftRankInfo.ranking <= 0) {
                        holder.rankView.setText("--");
                        holder.rankView.setTextColor(Color.parseColor("#CFCFCF"));
                    } else {
                        switch (userGiftRankInfo.ranking) {
                            case 1:
                                holder.rankView.setTextColor(Color.parseColor("#FFD630"));
                                break;
                            case 2:
                                holder.rankView.setTextColor(Color.parseColor("#EAE7E7"));
                                break;
                            case 3:
                                holder.rankView.setTextColor(Color.parseColor("#AC8976"));
                                break;
                            default:
                                holder.rankView.setTextColor(Color.parseColor("#CFCFCF"));
                                break;
                        }

                        holder.rankView.setText(String.valueOf(userGiftRankInfo.ranking));
                    }
                }
                // Uses the outer portraitBaseUrl; with an empty prefix or path the gender
                // placeholder is shown instead.
                if (!TextUtils.isEmpty(portraitBaseUrl) && !TextUtils.isEmpty(userGiftRankInfo.portrait)) {
                    GlideUtil.loadImageSized(adapterContext,
                            userGiftRankInfo.gender,
                            Util.dpToPx2(45),
                            portraitBaseUrl + userGiftRankInfo.portrait,
                            holder.avatarImage);
                } else {
                    holder.avatarImage.setImageResource(ResourceUtil.getGenderPlaceholderRes(userGiftRankInfo.gender));
                }
                // Unlike the own-ranking row, the nickname is always set here.
                holder.nicknameView.setText(Util.truncateWithEllipsis(userGiftRankInfo.nickname, 8));
            }
        }

        @NonNull
        @Override
        public RankAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, which is how
            // RecyclerView expects item views to be created.
            View view = LayoutInflater.from(adapterContext).inflate(R.layout.item_gift_rank, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Caches the row's child views so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;

            TextView nicknameView;

            RoundAngleImageView avatarImage;

            TextView countView;

            TextView unitView;

            TextView rankView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_layout);
                rankView = itemView.findViewById(R.id.rank_text);
                avatarImage = itemView.findViewById(R.id.portrait_image);
                nicknameView = itemView.findViewById(R.id.nickname_text);
                countView = itemView.findViewById(R.id.count_text);
                unitView = itemView.findViewById(R.id.unit_text);
            }
        }
    }

    /**
     * Serves the same two prebuilt views on every call instead of creating pages, so page state
     * survives being swiped away.
     */
    public class RankViewPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page's key object is its view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // Adds the shared view to the pager; destroyItem must remove it first, or a second add
            // would fail because the view already has a parent.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position; it stays in pageViews for reuse.
            container.removeView(pageViews.get(position));
        }
    }
}
