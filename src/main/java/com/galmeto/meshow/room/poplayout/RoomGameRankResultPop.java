/*
 * Full-screen popup for a game round. It shows a countdown, a win, draw or lose message for the
 * viewer's team, and a rank list with the viewer's score and positions. initViews links the tab
 * indicator and view pager both ways. The pager adapter reports one page, the rank view, and the
 * indicator starts hidden. showRankBox replaces any running CountDownTimer, fills the message and
 * rank list, and lets the timer's finish close the popup; dismiss cancels the timer. updateScore
 * and setRankHidden feed the inner RankView. Show, dismiss and page selection each post an action
 * event in group 658.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.CountDownTimer;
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

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GameRankBox;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

public class RoomGameRankResultPop extends BaseFullPopWindow {
    private Context context;
    private View contentView;
    private PageEnabledViewPager viewPager;
    private CommonBarIndicator tabIndicator;
    private CountDownTimer countDownTimer;
    private RankView rankView;
    private ResultView resultView;
    private long myTeamId;
    private IRoomGameRankPopListener listener;
    private GameRankBox rankBox;
    private boolean rankHidden = false;
    private MainViewPageAdapter pageAdapter;
    private TextView countdownView;
    private TextView winTipView;

    public RoomGameRankResultPop(Context context, long myTeamId, IRoomGameRankPopListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.gameRankResultLayout, null));
        setAnimationStyle(R.style.popAnimStyle);
        this.context = context;
        this.myTeamId = myTeamId;
        this.contentView = getContentView();
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        tabIndicator = contentView.findViewById(R.id.tabIndicatorId);
        tabIndicator.setTitles(context.getString(R.string.rankTabTitle1), context.getString(R.string.rankTabTitle2));
        tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.tabColorSelected), ContextCompat.getColor(context, R.color.tabColorNormal));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(60f));
        // Tab taps move the pager and page changes reselect the tab, so the two stay in step
        // whichever one the user touches.
        tabIndicator.setTabClickCallBack(index -> switchPage(index));
        // The indicator stays hidden because the adapter exposes a single page.
        tabIndicator.setVisibility(View.GONE);
        viewPager = contentView.findViewById(R.id.viewPagerId);
        rankView = new RankView(context);
        resultView = new ResultView(context);
        pageAdapter = new MainViewPageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // Passes the scroll offset so the indicator bar can follow a swipe.
                tabIndicator.onScrolled(position, v, i1);
            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.selectTab(position);
                // Each page posts its own event code when selected: 65801 for the first, 65802 for
                // the second.
                if (0 == position) {
                    MeshowUtilActionEvent.postSimple("658", "65801");
                } else if (1 == position) {
                    MeshowUtilActionEvent.postSimple("658", "65802");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
        tabIndicator.selectTab(0);
        countdownView = contentView.findViewById(R.id.countdownId);
        winTipView = contentView.findViewById(R.id.winTipId);
    }

    private void switchPage(int index) {
        if (null != viewPager) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling and clearing the timer stops ticks from updating text after close and lets
        // showRankBox start fresh.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Posted on every dismiss, including the one triggered when the countdown finishes.
        MeshowUtilActionEvent.postSimple("658", "65805");
    }

    public void showRankBox(GameRankBox box) {
        if (null == box) {
            return;
        }
        this.rankBox = box;
        // A previous timer is cancelled first so two timers never write the countdown text at
        // once.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // timeLeft is in seconds, so it is scaled to milliseconds with one tick per second. Each
        // tick shows the whole seconds left, truncated by l / 1000.
        countDownTimer = new CountDownTimer(rankBox.timeLeft * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (null != countdownView) {
                    countdownView.setText(context.getString(R.string.countdownFormat, String.valueOf(l / 1000)));
                }
            }

            @Override
            public void onFinish() {
                // Close the popup when the countdown ends
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        // A zero or negative timeLeft leaves the timer unstarted. No countdown runs, and the popup
        // is not auto-dismissed.
        if (rankBox.timeLeft * 1000 >= 1000) {
            countDownTimer.start();
        }

        // A matching team shows a finished or ongoing win depending on isOver == 1, winTeam 0
        // means a draw, and any other team is a loss. For example, with myTeamId 2, winTeam 2 and
        // isOver 0, the ongoing-win text is shown.
        if (box.winTeam == myTeamId) {
            if (box.isOver == 1) {
                winTipView.setText(context.getString(R.string.teamWinOver));
            } else {
                winTipView.setText(context.getString(R.string.teamWinOngoing));
            }
        } else if (box.winTeam == 0) {
            winTipView.setText(context.getString(R.string.teamDraw));
        } else {
            winTipView.setText(context.getString(R.string.teamLose));
        }
        if (null != rankView) {
            rankView.setRankBox(rankBox);
        }
    }

    public void setRankHidden(boolean hidden) {
        this.rankHidden = hidden;
        // The flag goes straight through: true hides the hint layout and false shows it.
        if (null != rankView) {
            rankView.setHintVisible(rankHidden);
        }
    }

    @Override
    public void showPopAt(View v) {
        // After the base show, the pager returns to the first page so each opening starts on the
        // rank tab.
        super.showPopAt(v);
        // reset rank tab
        if (null != viewPager) {
            viewPager.setCurrentItem(0);
        }
        MeshowUtilActionEvent.postSimple("658", "65804");
    }

    public void updateScore(GameRankScore score) {
        if (null == score) {
            return;
        }
        if (null != rankView) {
            rankView.setScore(score);
        }
    }

    @Override
    public String getActionTag() {
        return "658";
    }

    public interface IRoomGameRankPopListener {
        void onRankItemClick(long rankUserId);
    }

    /**
     * Single-page adapter that attaches the rank view's root on instantiate and detaches it on
     * destroy; the page view itself is the key object.
     */
    class MainViewPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View rootView = null;
            // Only position 0 maps to a view, matching the count of 1.
            if (0 == position) {
                rootView = rankView.getRootView();
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (0 == position) {
                container.removeView(rankView.getRootView());
            }
        }
    }

    /**
     * Owns the rank list and the viewer's score and position views. setScore and setRankBox both
     * re-render the score from the last stored GameRankScore, and setRankBox also reloads the list
     * adapter.
     */
    class RankView {
        private Context context;
        private View rootView;
        private TextView dailyRankView;
        private TextView weeklyRankView;
        private GameRankBox rankBox;
        private GameRankAdapter rankAdapter;
        private RecyclerView listView;
        private GameRankScore score;
        private RelativeLayout hintLayout;
        private TextView scoreView;
        private TextView totalRankView;

        public RankView(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            rootView = LayoutInflater.from(context).inflate(R.layout.rankLayout, null);
            listView = rootView.findViewById(R.id.rankListId);
            hintLayout = rootView.findViewById(R.id.hintLayoutId);
            scoreView = rootView.findViewById(R.id.scoreId);
            dailyRankView = rootView.findViewById(R.id.dailyRankId);
            weeklyRankView = rootView.findViewById(R.id.weeklyRankId);
            totalRankView = rootView.findViewById(R.id.totalRankId);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setLayoutManager(new LinearLayoutManager(context));
            // List item taps go to onItemClicked, which forwards the user id to the outer popup's
            // listener.
            rankAdapter = new GameRankAdapter(context, this::onItemClicked);
            listView.setAdapter(rankAdapter);
            hintLayout.setVisibility(View.GONE);
        }

        private void refreshScore() {
            // Nothing is drawn until a score has been set.
            if (null == score) {
                return;
            }
            // A negative score is shown as 0. A score of exactly 0 shows dashes for all three
            // positions.
            scoreView.setText(Util.formatNumber2(score.score >= 0 ? score.score : 0));
            if (score.score == 0) {
                dailyRankView.setText("-");
                weeklyRankView.setText("-");
                totalRankView.setText("-");
            } else {
                // Positions from 0 to 99 are shown as numbers, and anything else, such as 120 or
                // -1, shows "99+".
                dailyRankView.setText((score.dailyPosition <= 99 && score.dailyPosition >= 0) ? String.valueOf(score.dailyPosition) : "99+");
                weeklyRankView.setText((score.weeklyPosition <= 99 && score.weeklyPosition >= 0) ? String.valueOf(score.weeklyPosition) : "99+");
                totalRankView.setText((score.totalPosition <= 99 && score.totalPosition >= 0) ? String.valueOf(score.totalPosition) : "99+");
            }

        }

        private void onItemClicked(long userId) {
            if (null != listener) {
                listener.onRankItemClick(userId);
            }
        }

        public View getRootView() {
            return rootView;
        }

        public void setRankBox(GameRankBox box) {
            if (null == box) {
                return;
            }
            this.rankBox = box;
            // Redraws the score views from the stored score, which is unchanged by the box.
            refreshScore();
            if (null != rankAdapter) {
                rankAdapter.setImageBaseUrl(box.pathPrefix);
                // The outer popup's team id is passed with the results so the adapter can tell the
                // viewer's team apart.
                rankAdapter.updateData(box.result, myTeamId);
            }
        }

        public void setScore(GameRankScore score) {
            this.score = score;
            refreshScore();
        }

        /**
         * True hides the hint layout and false shows it.
         */
        public void setHintVisible(boolean hidden) {
            if (hidden) {
                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the result layout and sets up its recycler with a GameResultAdapter; pageIndex and
     * itemCount start at 0.
     */
    class ResultView {
        private Context context;
        private TextView titleView;
        private TextView descView;
        private RecyclerView recyclerView;
        private GameResultAdapter resultAdapter;
        private View rootView;
        private int pageIndex = 0;
        private int itemCount = 0;

        public ResultView(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            rootView = LayoutInflater.from(context).inflate(R.layout.resultLayout, null);
            titleView = rootView.findViewById(R.id.resultTitleId);
            descView = rootView.findViewById(R.id.resultDescId);
            recyclerView = rootView.findViewById(R.id.resultRecyclerId);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            resultAdapter = new GameResultAdapter(context);
            recyclerView.setAdapter(resultAdapter);
        }
    }
}
