/*
 * Builds the PK rank record screen from three parts: a header with the viewer's rank, score, dan
 * icons and progress bar; a pager with two tabs of rank lists; and a rich panel fed with
 * PKRichInfo by the second tab. The constructor finds the header views, then the rich panel views,
 * and then sets up the pager, whose listener and callbacks use the panel. The pager listener,
 * bindRichInfo and refreshCurrentPage share currentPage, pages and richShown. The panel appears
 * only away from tab 0, and only after bindRichInfo has shown it. bindMyRank fills the header from
 * a UserRankMatchInfo, and onRelease blanks it again.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.room.pkrank.PKRankQuestionDialog;
import com.galmeto.kkcommon.struct.PKRichInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.MatchPagerIndicator;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class PKRankRecordUi extends BasePageUI {
    private Context context;

    private BasePKRankPage.IBasePKRankPageListener pageListener;
    /**
     * Holds the two tab pages in tab order, with the anchor page at index 0 and the user page at
     * index 1. It stays null until setupPager runs.
     */
    private List<BasePKRankPage> pages = null;

    private RelativeLayout richPanel;
    private TextView richRank;
    private CircleImageView richAvatar;
    private TextView richNickname;
    private TextView richConsume;
    /**
     * Set only by bindRichInfo. It lets onPageSelected restore the panel when the user returns to
     * tab 1, and it stays false for visitors.
     */
    private boolean richShown = false;

    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Mirrors the pager's selected tab. bindRichInfo reads it to ignore data that arrives while
     * tab 0 is shown.
     */
    private int currentPage = 0;

    private TextView rankText;
    private CircleImageView avatar;
    private TextView nicknameText;
    private TextView integralText;
    private ImageView levelIcon;
    private ImageView danIcon;
    private TextView topDanText;
    private LinearLayout nextLevelLayout;
    private ImageView progressView;
    private ImageView nextLevelIcon;
    private TextView scoreText;
    private TextView timeText;
    private TextView winRateText;
    /**
     * Full width of the progress bar: 150 dp, converted to pixels once when the class is
     * initialized.
     */
    private static final int maxProgressWidth = Util.dpToPx2(150.0f);

    private ImageView questionIcon;

    public PKRankRecordUi(Context context, View root, BasePKRankPage.IBasePKRankPageListener listener) {
        super(context, root);
        this.context = context;
        this.pageListener = listener;

        setupViews();
    }

    private void findRichViews() {
        richPanel = findView(R.id.roomResId280);
        // Hidden until bindRichInfo decides to show it.
        richPanel.setVisibility(View.GONE);
        richRank = findView(R.id.pk_rank_rich_rank);
        richAvatar = findView(R.id.pk_rank_rich_avatar);
        richNickname = findView(R.id.pk_rank_rich_nickname);
        richConsume = findView(R.id.pk_rank_rich_consume);
    }

    private void setupViews() {
        // setupPager runs last, because its page change listener and the user page's callback both
        // use richPanel, which findRichViews sets.
        findTopViews();
        findRichViews();
        setupPager();
    }

    /**
     * Blanks the my-rank header: empty texts, the integral format filled with "0", and the same
     * level-1 icons that bindMyRank uses when gameDan is not positive. It also resets the
     * next-level views to visible and the progress bar to zero width. The rich panel's own views
     * are left as they were.
     */
    private void resetRichPanel() {
        rankText.setText("");
        avatar.setImageDrawable(null);
        nicknameText.setText("");
        integralText.setText(context.getString(R.string.pk_rank_integral_format, "0"));
        levelIcon.setBackgroundResource(Util.getRankIconRes(1, 2));
        danIcon.setBackgroundResource(Util.getRankIconRes(1, 1));
        topDanText.setVisibility(View.GONE);
        nextLevelLayout.setVisibility(View.VISIBLE);
        nextLevelIcon.setVisibility(View.VISIBLE);
        nextLevelIcon.setBackgroundResource(Util.getRankIconRes(1, 1));
        scoreText.setText("");
        timeText.setText("");
        winRateText.setText("");
        LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) progressView.getLayoutParams();
        progressLayoutParams.width = 0;
        progressView.setLayoutParams(progressLayoutParams);
    }

    private void setupPager() {
        indicator = findView(R.id.pk_rank_indicator);
        indicator.setBackgroundResource(R.drawable.pk_rank_indicator_bg);

        // Two titles give the navigator two tabs, matching the two pages added below; a title's
        // index is its pager index.
        String[] titles = new String[]{context.getString(R.string.pk_rank_tab_anchor), context.getString(R.string.pk_rank_tab_user)};
        CommonNavigator commonNavigator = new CommonNavigator(context);
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.pk_rank_title_normal));
                titleView.setClipColor(ContextCompat.getColor(context, R.color.pk_rank_title_selected));
                titleView.setTextSize(Util.dpToPx2(14.0f));
                // Tapping a title only moves the pager. The indicator and currentPage are then
                // updated by the pager's change listener.
                titleView.setOnClickListener(view -> onTitleClick(index, view));
                return titleView;
            }

            private void onTitleClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MatchPagerIndicator indicator = new MatchPagerIndicator(context);
                indicator.setRoundRadius(Util.dpToPx2(31.0f) / 2.0f);
                indicator.setFillColor(ContextCompat.getColor(context, R.color.pk_rank_indicator_fill));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // With adjust mode on, equal weights split the bar's width evenly between the two
                // titles.
                return 1.0f;
            }
        };
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);

        viewPager = findView(R.id.pk_rank_view_pager);
        // The listener forwards every scroll event to the MagicIndicator by hand, which keeps the
        // indicator in step with the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                // Each selection reloads that tab's data. Tab 0 always hides the rich panel. Any
                // other tab shows it only if richShown was set earlier, so for a visitor, or
                // before bindRichInfo has run, the panel stays hidden.
                currentPage = i;
                indicator.onPageSelected(i);
                pages.get(i).loadData();
                if (i == 0) {
                    richPanel.setVisibility(View.GONE);
                } else {
                    if (richShown) {
                        richPanel.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.onPageScrollStateChanged(i);
            }
        });
        // The listener above indexes into pages, and this list is filled before setAdapter gives
        // the pager any items.
        pages = new ArrayList<>();
        BasePKRankPage anchorPage = new PKRankRecordAnchorPage(context);
        // The user page reports its PKRichInfo through this callback, which feeds bindRichInfo.
        BasePKRankPage userPage = new PKRankRecordUserPage(context, new Callback1<PKRichInfo>() {
            @Override
            public void invoke(PKRichInfo pkRichInfo) {
                bindRichInfo(pkRichInfo);
            }
        });
        // Both pages report row taps to the same listener that the page owner passed into the
        // constructor.
        anchorPage.setListener(pageListener);
        userPage.setListener(pageListener);
        pages.add(anchorPage);
        pages.add(userPage);
        viewPager.setAdapter(new PKRankPageAdapter(pages));
        currentPage = 0;
        // The first tab is set up directly: indicator, currentPage and the first load of page 0
        // are applied here rather than left to onPageSelected.
        indicator.onPageSelected(0);
        pages.get(0).loadData();
        viewPager.setCurrentItem(0);
    }

    private void onQuestionClicked(View v) {
        // Each tap opens a new PKRankQuestionDialog.
        new PKRankQuestionDialog(context).show();
    }

    private void findTopViews() {
        rankText = findView(R.id.pk_rank_my_rank);
        avatar = findView(R.id.pk_rank_my_avatar);
        avatar.setDrawBackground( false);
        questionIcon = findView(R.id.pk_rank_question);
        questionIcon.setOnClickListener(v -> onQuestionClicked(v));
        nicknameText = findView(R.id.roomResId062);
        integralText = findView(R.id.pk_rank_integral);
        levelIcon = findView(R.id.pk_rank_level_icon);
        danIcon = findView(R.id.pk_rank_dan_icon);
        topDanText = findView(R.id.pk_rank_top_dan);
        nextLevelLayout = findView(R.id.pk_rank_next_level_layout);
        progressView = findView(R.id.pk_rank_progress);
        nextLevelIcon = findView(R.id.pk_rank_next_level_icon);
        scoreText = findView(R.id.pk_rank_score);
        timeText = findView(R.id.roomResId329);
        winRateText = findView(R.id.roomResId171);

    }

    public void bindMyRank(UserRankMatchInfo info) {
        // A null info is ignored, and the header keeps what it showed before.
        if (info == null) {
            return;
        }
        int ranking = info.ranking;
        // Ranks above 999 show "999+". A rank of 0 with time 0 shows "--". Anything else shows the
        // number itself; for example, ranking 0 with time 12 shows "0".
        if (ranking > 999) {
            rankText.setText("999+");
        } else {
            if (ranking == 0 && info.time == 0) {
                rankText.setText("--");
            } else {
                rankText.setText(String.valueOf(ranking));
            }
        }
        // The gender icon is set first and reused as the placeholder and error image, so it stays
        // when the portrait is empty or fails to load.
        int iconId = ResourceUtil.getGenderIconId(info.gender);
        avatar.setImageResource(iconId);
        if (!TextUtils.isEmpty(info.portrait)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(info.portrait).placeholder(iconId).error(iconId).into(avatar);
        }
        // The nickname is cut to 7 characters with an ellipsis. An empty nickname leaves the
        // previous text in place.
        if (!TextUtils.isEmpty(info.nickname)) {
            nicknameText.setText(Util.truncateWithEllipsis(info.nickname, 7));
        }
        integralText.setText(context.getString(R.string.pk_rank_integral_format, Util.formatNumber2(Long.valueOf(info.integral).longValue())));
        // A positive gameDan picks both header icons from that dan. At 6 or above, the top-dan
        // text replaces the next-level row; below 6, the next-level icon comes from
        // nextLevelGameDan. A gameDan of 0 or less uses the level-1 icons and leaves the
        // next-level views' visibility as it was.
        if (info.gameDan > 0) {
            levelIcon.setBackgroundResource(Util.getRankIconRes(info.gameDan, 2));
            danIcon.setBackgroundResource(Util.getRankIconRes(info.gameDan, 1));
            if (info.gameDan >= 6) {
                topDanText.setVisibility(View.VISIBLE);
                nextLevelLayout.setVisibility(View.GONE);
                nextLevelIcon.setVisibility(View.GONE);
            } else {
                topDanText.setVisibility(View.GONE);
                nextLevelLayout.setVisibility(View.VISIBLE);
                nextLevelIcon.setVisibility(View.VISIBLE);
                nextLevelIcon.setBackgroundResource(Util.getRankIconRes(info.nextLevelGameDan, 1));
            }
        } else {
            levelIcon.setBackgroundResource(Util.getRankIconRes(1, 2));
            danIcon.setBackgroundResource(Util.getRankIconRes(1, 1));
        }
        // Shown as "integral/nextLevelIntegral", for example "300/1200". The win rate gets a
        // percent sign appended.
        scoreText.setText(String.valueOf(info.integral) + "/" + String.valueOf(info.nextLevelIntegral));
        timeText.setText(Util.formatNumber2(info.time));
        winRateText.setText(String.valueOf(info.winningRate) + "%");
        // The bar width is integral / nextLevelIntegral of maxProgressWidth, clamped at both ends.
        // For example, 300 of 1200 gives a quarter of the full width; 1200 or more gives the full
        // width, and a negative integral gives 0. When nextLevelIntegral is 0 or less, the bar
        // keeps its previous width.
        if (info.nextLevelIntegral > 0) {
            LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) progressView.getLayoutParams();
            if (info.integral >= info.nextLevelIntegral) {
                progressLayoutParams.width = maxProgressWidth;
            } else if (info.integral < 0) {
                progressLayoutParams.width = 0;
            } else {
                // The 1.0f factor makes the division floating point; the int cast then truncates
                // the pixel width toward zero.
                int progressWidth = (int) ((1.0f * info.integral / info.nextLevelIntegral) * maxProgressWidth);
                progressLayoutParams.width = progressWidth;
            }
            progressView.setLayoutParams(progressLayoutParams);
        }
    }

    public void bindRichInfo(PKRichInfo info) {
        // Data that arrives while tab 0 is current is ignored, so it neither shows the panel nor
        // sets richShown. Visitors always get the panel hidden and richShown cleared.
        if (currentPage == 0) {
            return;
        }
        if (CommonSetting.getInstance().isVisitor()) {
            richPanel.setVisibility(View.GONE);
            richShown = false;
            return;
        }
        richPanel.setVisibility(View.VISIBLE);
        richShown = true;
        // The rank appears only when both the consume amount and the rank are non-zero; otherwise
        // it shows "--". Ranks above 99 show as "99+"; for example, ranking 150 with consume 20
        // shows "99+".
        if (info.consumeShowMoneyNum != 0) {
            int ranking = info.ranking;
            if (ranking != 0) {
                if (ranking > 99) {
                    richRank.setText("99+");
                } else {
                    richRank.setText(String.valueOf(ranking));
                }
            } else {
                richRank.setText("--");
            }
        } else {
            richRank.setText("--");
        }
        richAvatar.setImageResource(ResourceUtil.getGenderIconId(info.gender));
        // The portrait URL is pathPrefix + portrait and is loaded only when both parts are
        // non-empty; otherwise the gender icon stays.
        if (!TextUtils.isEmpty(info.portrait) && !TextUtils.isEmpty(info.pathPrefix)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(info.pathPrefix + info.portrait).placeholder(ResourceUtil.getGenderIconId(info.gender)).error(ResourceUtil.getGenderIconId(info.gender)).into(richAvatar);
        }
        if (!TextUtils.isEmpty(info.nickname)) {
            richNickname.setText(Util.truncateWithEllipsis(info.nickname, 7));
        }
        richConsume.setText(context.getString(com.galmeto.kkcommon.R.string.pk_rank_consume_format, Util.formatNumber2(Long.valueOf(info.consumeShowMoneyNum).longValue())));
    }

    /**
     * Reloads whichever tab the pager currently shows, even if selecting it has just loaded it.
     */
    public void refreshCurrentPage() {
        if (pages != null && viewPager != null) {
            pages.get(viewPager.getCurrentItem()).loadData();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // After the base release, resetRichPanel blanks the my-rank header.
        resetRichPanel();
    }

    /**
     * Uses each page's view as its own page object: instantiateItem adds and returns that view, so
     * isViewFromObject is a plain identity check.
     */
    static class PKRankPageAdapter extends PagerAdapter {
        private List<BasePKRankPage> pages;

        public PKRankPageAdapter(List<BasePKRankPage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up again by position instead of using the object passed in. This
            // relies on getView returning the same view it gave to instantiateItem.
            container.removeView(pages.get(position).getView());
        }

    }
}
