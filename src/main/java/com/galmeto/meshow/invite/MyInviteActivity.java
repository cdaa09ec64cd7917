/*
 * Runs the invite reward screen. onCreate looks up the views, builds the two-page pager, binds the
 * click handlers and then queues five HTTP requests. Three responses (bank card, withdraw info,
 * verify info) are only stored for the withdraw button, and the other two fill the income texts
 * and the second tab title. Tab taps and swipes both end in selectPage, which toggles each
 * InvitePage and moves the indicator. The withdraw flow branches first on isActor and then on the
 * ID-verification status.
 */
package com.galmeto.meshow.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetActorWithdrawInfoReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.payee.cash.WithdrawCashActivity;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo;
import com.galmeto.meshow.room.sns.req.InviteActorReq;
import com.galmeto.meshow.room.sns.req.InviteAllIncomeReq;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.ActorWithdrawInfo;
import com.galmeto.meshow.struct.InviteActorBean;
import com.galmeto.meshow.struct.InviteAllIncomeBean;
import com.galmeto.meshow.struct.UserVerifyInfo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/myInvite", desc = "邀请奖励页")
public class MyInviteActivity extends BaseActivity {

    private static final String TAG = "MyInviteActivity";

    /**
     * These stay null until their request succeeds, and onWithdrawClick refuses to go on while any
     * of the three is null.
     */
    private UserBindBankCardInfo bankCardInfo;
    private ActorWithdrawInfo withdrawInfo;
    private UserVerifyInfo verifyInfo;

    private TextView detailButton;
    private TextView withdrawButton;
    private TextView accountBalanceView;
    private TextView yesterdayIncomeView;
    private TextView totalIncomeView;

    private CommonBarIndicator indicator;
    private ViewPager viewPager;

    /**
     * Holds the pages in tab order. PageAdapter keeps this same list instance, so changes to it
     * change what the adapter reports.
     */
    private List<InvitePage> pages;

    /**
     * This field must not be private, because the injector class in this package assigns it
     * directly. It is false when no injector sets it.
     */
    @Autowired
    boolean isActor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(2131493064);

        // initViews must run before requestData, because the response callbacks write into the
        // views and indicator that it looks up.
        initViews();

        bindClickListeners();

        requestData();

    }


    /**
     * Sends scroll offsets to the indicator so it can track the drag. A page change goes through
     * selectPage marked as user-driven.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void requestData() {

        Log.i(TAG, "requestData");

        // Only InviteActorReq receives this value; the other requests take just the activity and a
        // callback.
        final long userId = CommonSetting.getInstance().getUserId();

        HttpTaskManager.getInstance().addTask(new GetUserBindBankCardInfo(this, this::handleBankCardInfo));
        HttpTaskManager.getInstance().addTask(new GetActorWithdrawInfoReq(this, this::handleWithdrawInfo));
        HttpTaskManager.getInstance().addTask(new GetUserVerifyInfoReq(this, this::handleVerifyInfo));

        HttpTaskManager.getInstance().addTask(new InviteAllIncomeReq(this, this::updateIncome));

        // The arguments after userId are passed as 0, 20 and 0. The callback reads only the total
        // count from the response, not its list.
        HttpTaskManager.getInstance().addTask(new InviteActorReq(
                this,
                userId,
                0,
                20,
                0,
                this::updateInviteCount
        ));

    }


    /**
     * A failed response leaves the field unchanged (null on first load), which onWithdrawClick
     * treats as data that is not ready.
     */
    private void handleBankCardInfo(ObjectValueParser<UserBindBankCardInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            bankCardInfo = parser.getValue();
        }
    }

    private void handleWithdrawInfo(ObjectValueParser<ActorWithdrawInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            withdrawInfo = parser.getValue();
        }
    }

    private void handleVerifyInfo(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            verifyInfo = parser.getValue();
        }
    }

    /**
     * The 1000d divisor forces floating-point division, so 12345 becomes 12.345 rather than 12
     * before Util.formatMoney formats it.
     */
    private void updateIncome(ObjectValueParser<InviteAllIncomeBean> parser) throws Exception {
        if (parser.isSuccess()) {
            accountBalanceView.setText(Util.formatMoney(parser.getValue().accountBalance / 1000d));
            yesterdayIncomeView.setText(Util.formatMoney(parser.getValue().yesterdayIncome / 1000d));
            totalIncomeView.setText(Util.formatMoney(parser.getValue().totalIncome / 1000d));

        }
    }

    private void updateInviteCount(ObjectValueParser<InviteActorBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // Replaces the second tab title that initViews set with the count "0", using the same
            // format resource.
            indicator.setRightTitle(getResources().getString(2131757643, String.valueOf(parser.getValue().count)));
        }
    }


    private void initViews() {

        detailButton = findViewById(R.id.detail_layout);
        withdrawButton = findViewById(R.id.withdraw_text);
        accountBalanceView = findViewById(R.id.account_balance_text);
        yesterdayIncomeView = findViewById(R.id.income_count_text);
        totalIncomeView = findViewById(R.id.total_income_text);

        indicator = this.findViewById(R.id.indicator);
        viewPager = this.findViewById(R.id.view_pager);

        // Both tab titles start with the placeholder "0". Only the second is updated later, by
        // updateInviteCount.
        indicator.setTitles(getResources().getString(2131757637, "0"), getResources().getString(2131757643, "0"));
        indicator.setTextColors(ContextCompat.getColor(this, 2131100016), ContextCompat.getColor(this, 2131100131));
        indicator.setIndicatorWidth(Util.dp2px(16f));
        indicator.setIndicatorBg(2131232820);
        indicator.setTabClickCallBack(this::onTabClick);

        pages = new ArrayList<>(2);
        // Index 0 is built with argument 1 and index 1 with argument 0, so tab position and the
        // numeric argument differ.
        InvitePage pageActor = new InvitePage(this, 1, indicator);
        InvitePage pageAll = new InvitePage(this, 0, indicator);

        pages.add(pageActor);
        pages.add(pageAll);

        viewPager.setAdapter(new PageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Calling selectPage directly with isFromUser false marks the first page visible and sets
        // the indicator without counting it as a user action.
        selectPage(0, false);
        viewPager.setCurrentItem(0);

    }


    private void bindClickListeners() {

        findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);

        detailButton.setOnClickListener(this::onDetailClick);

        withdrawButton.setOnClickListener(this::onWithdrawClick);

    }

    /**
     * Forwards isActor to the detail screen under a different key, "key_actor".
     */
    private void onDetailClick(View view) {
        Intent intent = new Intent(this, InviteDetailActivity.class);
        intent.putExtra("key_actor", isActor);
        startActivity(intent);
    }

    /**
     * A tab tap only moves the pager. When the page actually changes, the listener calls
     * selectPage, so page visibility is updated in one place.
     */
    private void onTabClick(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Walks every page, shows only the one at position and hides the rest, skipping null entries,
     * and passes isFromUser through unchanged. For example, position 1 gives page 0 false and page
     * 1 true.
     */
    private void selectPage(int position, boolean isFromUser) {

        Log.i(TAG, "pageSelected position = " + position + " ** isFromUser = " + isFromUser);

        for (int i = 0; i < pages.size(); i++) {
            InvitePage page = pages.get(i);
            if (page != null) {
                if (position == i) {
                    page.setPageVisible(true, isFromUser);
                } else {
                    page.setPageVisible(false, isFromUser);
                }
            }
        }

        indicator.selectTab(position);

    }


    private void onBackClick(View view) {
        finish();
    }

    private void onWithdrawClick(View view) {
        // Non-actors get only an informational dialog; actors go through the checks below.
        if (isActor) {


            // All three stored responses are required. If any request failed or has not returned,
            // a toast is shown and nothing opens.
            if (bankCardInfo == null || withdrawInfo == null || verifyInfo == null) {
                Util.showToast(2131757465);
                return;
            }

            // Only idPicStatus 2 leads to the withdraw screen. Any other value shows a dialog
            // whose positive button opens the verification result screen.
            if (verifyInfo.idPicStatus != 2) {
                KKDialog dialog = new KKDialog.Builder(this)
                        .setMessage(ResourceUtil.getStringById(2131757646))
                        .setPositiveButton(ResourceUtil.getStringById(2131757682), this::onVerifyDialogConfirm)
                        .create();
                dialog.show();

            } else {

                Intent intent = new Intent(this, WithdrawCashActivity.class);
                intent.putExtra("cardinfo", bankCardInfo);
                // Sent explicitly as a long, so the receiver has to read it with getLongExtra.
                intent.putExtra("totalcash", (long) withdrawInfo.kBeans);
                // The key is the class's simple name, "UserVerifyInfo".
                intent.putExtra(UserVerifyInfo.class.getSimpleName(), verifyInfo);
                startActivity(intent);

            }

        } else {
            new KKDialog.Builder(this)
                    .setMessage(ResourceUtil.getStringById(2131757689))
                    .setHideNeutralButton()
                    .setPositiveButton(2131757745)
                    .create().show();
        }

    }

    private void onVerifyDialogConfirm(KKDialog dialog) {
        openVerifyResult();
    }

    /**
     * This is reached only from the dialog in onWithdrawClick, after verifyInfo was checked
     * non-null. Text extras are added only when non-empty, so the receiver finds them absent
     * rather than empty.
     */
    private void openVerifyResult() {

        Intent verifyIntent = new Intent(this, VerifyIdCardResultActivity.class);
        verifyIntent.putExtra("status", verifyInfo.idPicStatus);
        if (!TextUtils.isEmpty(verifyInfo.verifyFailReason)) {
            verifyIntent.putExtra("failReason", verifyInfo.verifyFailReason);
        }

        if (!TextUtils.isEmpty(verifyInfo.certName)) {
            verifyIntent.putExtra("certName", verifyInfo.certName);
        }

        startActivity(verifyIntent);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pages != null) {
            // Empties the list that PageAdapter also holds, dropping the activity's references to
            // the pages.
            pages.clear();
        }
    }


    /**
     * Uses each InvitePage's root view as the page key. isViewFromObject is therefore a plain
     * identity check, and destroyItem removes that same view from the container.
     */
    static class PageAdapter extends PagerAdapter {

        private List<InvitePage> pages;

        public PageAdapter(List<InvitePage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getRootView());
        }
    }


}
