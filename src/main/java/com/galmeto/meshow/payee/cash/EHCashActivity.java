/*
 * Hosts the cash screen, which swaps among three panels: the main panel holding a two-page pager
 * for withdraw and exchange, a safety-check panel, and a result panel. Each transition shows one
 * panel and hides the other two. The withdraw page goes straight to the result panel. The exchange
 * page first opens the safety-check panel, and that panel's success callback then opens the result
 * panel. Each resume refetches cash info, pushes the withdraw amount into both pages as their
 * balance and asks the exchange page for a fresh rate. Pages and controls are built once in
 * initViews and released in onDestroy.
 */
package com.galmeto.meshow.payee.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetActorCashInfoReq;
import com.galmeto.meshow.struct.ActorWithdrawInfo;

import java.util.ArrayList;
import java.util.List;

public class EHCashActivity extends EHBaseActivity {

    /* ================= view ================= */
    @Bind(R.id.back_btn)
    ImageView backButton;   // 返回按钮

    @Bind(R.id.title_text)
    TextView titleText;     // 标题

    @Bind(R.id.main_layout)
    LinearLayout mainLayout; // 主页面布局

    @Bind(R.id.result_layout)
    LinearLayout resultLayout; // 结果页

    @Bind(R.id.cash_pager_indicator)
    CommonBarIndicator indicator; // 提现类型指示器（提现 / 转换）

    @Bind(R.id.cash_viewpager)
    ViewPager viewPager; // 提现 / 转换 页面容器

    @Bind(R.id.cash_exchange_layout)
    LinearLayout exchangeLayout; // 安全校验页

    /* ================= state ================= */
    private int currentPage; // 当前 ViewPager 选中页
    /**
     * Holds the withdraw view at index 0 and the exchange view at index 1; onPageSelected relies
     * on this order to pick which page's keyboard to show.
     */
    private List<View> pageViews; // 页面列表
    private ViewPagerAdapter pagerAdapter;

    /* ================= control ================= */
    private RmbExchangeControl exchangeControl; // 人民币转财富逻辑
    /**
     * The controls are created in initViews or initPages and are null before then, hence the null
     * checks around most uses in callbacks and lifecycle methods.
     */
    private RmbWithdrawControl withdrawControl; // 提现逻辑
    private CashResultControl resultControl; // 结果页
    private CashSafeControl safeControl; // 安全校验

    /* ================= page views ================= */
    private View withdrawView; // 提现页面
    private View exchangeView; // 转换页面

    @Override
    protected int getLayoutId() {
        return R.layout.eh_cash_layout;
    }

    /* ---------------- life ---------------- */

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindListeners();

        titleText.setText(R.string.kk_cash);

        // ---------- indicator ----------
        indicator.setTitles(
                getString(R.string.cash_wave_to_rmb_tab),
                getString(R.string.kk_start_into_waves)
        );
        indicator.setTitleSize(16);
        indicator.setTextColors(
                ContextCompat.getColor(this, R.color._ff9d9d9d),
                ContextCompat.getColor(this, R.color._ff7113)
        );
        indicator.setIndicatorBg(R.drawable.tabs_select_indicator);
        // The indicator width is given as 25 dp converted to pixels for the screen density.
        indicator.setIndicatorWidth(Util.dp2px(25.0F));
        indicator.setBoldSelect(false);

        // ---------- result ----------
        resultControl = new CashResultControl(this, resultLayout, this::exitAfterResult);

        // ---------- pages ----------
        initPages();

        // ---------- safe ----------
        safeControl = new CashSafeControl(
                this,
                exchangeLayout,
                new CashSafeControl.ICashSafeControlListener() {
                    @Override
                    public void onCashSuccess(long amount, long iBiNum) {
                        // End of the exchange path: the safety check succeeded, so the main and
                        // safety panels give way to the result panel.
                        mainLayout.setVisibility(View.GONE);
                        exchangeLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        titleText.setText(R.string.kk_into_waves_result);

                        // resultControl is created before initPages and the safety control, so it
                        // already exists when these callbacks fire; the check only guards against
                        // null.
                        if (resultControl != null) {
                            // false marks the exchange outcome, while the withdraw path passes
                            // true; the details show the formatted iBiNum and the amount placed
                            // inside the shared description string.
                            resultControl.updateStatus(false);
                            resultControl.showDetails(
                                    Util.formatNumber(iBiNum),
                                    Util.formatString(
                                            R.string.home_pic_reviewed_desc,
                                            Util.formatMoney(amount)
                                    )
                            );
                        }
                    }
                }
        );
    }

    private void bindListeners() {
        // Back is routed through onBackClick so it can step back from the safety panel instead of
        // always closing.
        backButton.setOnClickListener(this::onBackClick);
    }

    /* ---------------- back / result ---------------- */

    private void onBackClick(View view) {
        // While the safety panel is up, back returns to the main panel, restores the cash title
        // and calls safeControl.onDestroy instead of closing; from the main or result panel it
        // finishes the activity.
        if (exchangeLayout.getVisibility() == View.VISIBLE) {
            mainLayout.setVisibility(View.VISIBLE);
            exchangeLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            titleText.setText(R.string.kk_cash);

            if (safeControl != null) {
                safeControl.onDestroy();
            }
        } else {
            finish();
        }
    }

    private void exitAfterResult() {
        // Passed to CashResultControl as its exit callback, so leaving the result panel ends the
        // activity.
        finish();
    }

    /* ---------------- init pages ---------------- */

    private void initPages() {
        pageViews = new ArrayList<>();

        // 提现页面
        withdrawView = LayoutInflater.from(this)
                .inflate(R.layout.cash_dditing_layout, null);
        // Withdraw page: its callback jumps straight to the result panel with no safety step.
        withdrawControl = new RmbWithdrawControl(
                this,
                withdrawView,
                new RmbWithdrawControl.IRmbWithdrawControlListener() {
                    @Override
                    public void onWithdraw(String bankInfo, long kBi) {
                        mainLayout.setVisibility(View.GONE);
                        exchangeLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        titleText.setText(R.string.cash_result);

                        if (resultControl != null) {
                            // true marks the withdraw outcome; kBi is widened to a double and
                            // formatted with formatDouble, unlike the exchange path, which uses
                            // formatMoney.
                            resultControl.updateStatus(true);
                            resultControl.showDetails(
                                    bankInfo,
                                    Util.formatString(
                                            R.string.home_pic_reviewed_desc,
                                            Util.formatDouble(Double.valueOf(kBi))
                                    )
                            );
                        }
                    }
                }
        );

        // 转换页面
        exchangeView = LayoutInflater.from(this)
                .inflate(R.layout.cash_exchange_layout, null);
        // Exchange page: confirming shows the safety panel with an empty title and hands amount
        // and rate to setAmountAndSendSms; success comes back through onCashSuccess.
        exchangeControl = new RmbExchangeControl(
                this,
                exchangeView,
                new RmbExchangeControl.IRmbExchangeControlListener() {
                    @Override
                    public void onExchangeConfirmed(long amount, int rate) {
                        mainLayout.setVisibility(View.GONE);
                        exchangeLayout.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.GONE);
                        titleText.setText("");

                        if (safeControl != null) {
                            safeControl.setAmountAndSendSms(amount, rate);
                        }
                    }
                }
        );

        pageViews.add(withdrawView);
        pageViews.add(exchangeView);

        // The adapter keeps this same list, so both page views live for the whole activity rather
        // than being rebuilt when the pager drops them.
        pagerAdapter = new ViewPagerAdapter(pageViews);

        // ---------- viewpager ----------
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Scroll offsets go straight to the indicator so its bar follows the swipe between
            // tabs.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 (withdraw) opens the keyboard at once; page 1 (exchange) opens it after
                // the exchange control's 500 ms delay.
                currentPage = position;
                indicator.selectTab(position);

                if (currentPage == 0) {
                    if (withdrawControl != null) {
                        withdrawControl.showKeyboard();
                    }
                } else if (exchangeControl != null) {
                    exchangeControl.showKeyboardDelayed();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tab taps move the pager, and the pager's onPageSelected then moves the indicator, so
        // both stay in step whichever one the user touches.
        indicator.setTabClickCallBack(this::selectPage);

        viewPager.setAdapter(pagerAdapter);

        // 默认选中“转换”页
        viewPager.setCurrentItem(1);
        // Starts on the exchange page; the indicator tab and keyboard for that start page are set
        // here directly.
        indicator.selectTab(1);

        exchangeControl.showKeyboardDelayed();
    }

    /* ---------------- cash info ---------------- */

    public void requestCashInfo() {
        // The response callback may arrive off the main thread, so it is moved onto the UI thread
        // before the page views are touched.
        HttpTaskManager.getInstance().submit(
                new GetActorCashInfoReq(this, p -> runOnUiThread(() -> onCashInfoLoaded(p)))
        );
    }

    private void onCashInfoLoaded(EHParser parser) {
        // A failed request or null data leaves both balances as they were; the exchange page's
        // balance starts at 0, so no positive amount passes its check until a load succeeds.
        if (parser.isSuccess()) {
            ActorWithdrawInfo info = (ActorWithdrawInfo) parser.getData();
            if (info == null) return;

            // 同步到两个页面
            if (withdrawControl != null) {
                // Both pages take withdrawAmount as their balance; the exchange page stores it as
                // a double and checks entered amounts against it.
                withdrawControl.setBalance(info.withdrawAmount);
            }
            if (exchangeControl != null) {
                exchangeControl.setBalance(info.withdrawAmount);
            }
        }
    }

    /* ---------------- lifecycle ---------------- */

    @Override
    protected void onResume() {
        // Runs on each return to the foreground, so the balances and the exchange rate are
        // refreshed after the user comes back.
        super.onResume();

        // 拉取提现信息
        requestCashInfo();

        if (withdrawControl != null) {
            withdrawControl.refresh();
        }
        if (exchangeControl != null) {
            exchangeControl.requestRate();
        }

    }


    @Override
    protected void onDestroy() {
        // Each control drops its own pending work; cancelPending clears the exchange page's
        // delayed keyboard task and any already queued rate result so they do not run after the
        // activity is gone.
        super.onDestroy();

        if (withdrawControl != null) {
            withdrawControl.release();
        }
        if (exchangeControl != null) {
            exchangeControl.cancelPending();
        }
        if (safeControl != null) {
            safeControl.onDestroy();
        }
        if (resultControl != null) {
            resultControl.onDestroy();
        }
    }

    /* ---------------- pager control ---------------- */

    private void selectPage(int page) {
        // Called from indicator tab taps; the pager's change listener then updates currentPage and
        // the keyboard.
        viewPager.setCurrentItem(page);
    }

    /* ---------------- adapter ---------------- */

    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * The shared list from initPages, indexed by position: 0 is withdraw and 1 is exchange.
         */
        private List<View> pages;

        public ViewPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view: it is added to the container and returned as its own key,
            // which isViewFromObject matches by identity.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and is later re-added as is, keeping
            // its input state.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
