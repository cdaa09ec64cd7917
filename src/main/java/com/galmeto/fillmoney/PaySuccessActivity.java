/*
 * Shows the result screen after a successful top-up: the credited amount, the bought package and a
 * horizontal banner list. onCreate binds the views in initViews and then fills them in
 * readIntentExtras from the extras sent by CommonPayActivity. On a first payment it asks the
 * server to exchange a gift, then refreshes the stored balance, and the gift id it gets back is
 * sent out when the user leaves. BannerListCallback feeds showBanners, which puts a package banner
 * first whenever the user still has unreceived packages.
 */
package com.galmeto.fillmoney;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.payment.BannerAdapter;
import com.galmeto.kkcommon.payment.PackageGift;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.ExchangeGiftParser;
import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ExchangeNewGiftReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RefreshMoneyReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PaySuccessActivity extends BaseActivity {
    /**
     * Tag for the log line written when a package price is shown.
     */
    private final String logTag = PaySuccessActivity.class.getSimpleName();
    private TextView xiubiTextView;
    private TextView backTextView;
    private TextView packageNameView;
    private TextView subtitleView;
    private LinearLayout packageLayout;
    private ImageView topImageView;
    private IRecyclerView bannerRecyclerView;
    private BannerAdapter bannerAdapter;
    private ActivityInfo otherActivity;
    private ActivityInfo firstChargeActivity;
    private PackageGift packageGift;
    /**
     * Credited amount read from the "xiubi" extra; stays 0 when the extras bundle is missing.
     */
    private long xiubi;
    private boolean firstPayment = false;
    private View contentView;
    /**
     * Set only by onExchangeGift, so it stays 0 unless a first-payment gift exchange succeeded;
     * onBackPressed sends it only while it is above 0.
     */
    private int giftCount;


    /**
     * Counts the user's packages whose isRecive is 0 and, if any exist, inserts a placeholder
     * ActivityInfo (activityId -1) at index 0. For example, with three packages of which one is
     * unreceived, a null list becomes a one-item list holding the placeholder. With no unreceived
     * packages the list comes back unchanged and may still be null.
     */
    private List<ActivityInfo> addPackageBanner(List<ActivityInfo> list) {
        int unreceived = 0;
        List<UserPackageInfo> packageList = CommonSetting.getInstance().getUserPackageList();
        for (UserPackageInfo packageInfo : packageList) {
            if (packageInfo.isRecive == 0) {
                unreceived++;
            }
        }
        if (unreceived > 0) {
            if (list == null) {
                list = new ArrayList<>();
            }
            ActivityInfo packageBanner = new ActivityInfo();
            packageBanner.activityId = -1;
            packageBanner.activityURL = "1"; //给页面使用
            list.add(0, packageBanner);
        }
        return list;
    }

    /**
     * Sets RESULT_OK on every way out (back, package click, top image click), so the activity that
     * started this screen with request code 18 always gets OK.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * super.onBackPressed() runs first and finishes the screen; the first-recharge flag is then
     * cleared and the gift id is sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonSetting.getInstance().setFirstRecharge(false);
        if (giftCount > 0 && firstPayment) {
            HttpMessageDump.getInstance().sendNow(-65406, new Integer[]{giftCount});
        }
    }

    private void initViews() {
        findViewById(R.id.left_button).setVisibility(View.GONE);

        TextView loginTitleView = findViewById(R.id.title_text);
        loginTitleView.setText(R.string.pay_success_title);

        backTextView = findViewById(R.id.right_button);
        backTextView.setText(R.string.back_text);
        backTextView.setTextColor(getResources().getColor(R.color.back_text_color));
        backTextView.setOnClickListener(this::onBackClick);

        xiubiTextView = findViewById(R.id.xiubi_text);
        subtitleView = findViewById(R.id.subtitle_text);

        packageNameView = findViewById(R.id.package_name_text);
        packageLayout = findViewById(R.id.package_layout);
        contentView = findViewById(R.id.content_view);
        topImageView = findViewById(R.id.top_image);
        // 点击头部图片
        topImageView.setOnClickListener(this::onTopImageClick);

        
        bannerRecyclerView = findViewById(R.id.banner_list);
        bannerAdapter = new BannerAdapter(this);
        bannerRecyclerView.setAdapter(bannerAdapter);
        bannerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        bannerRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Gives only the first banner a 5dp left inset. The rest get zero offsets, so the gap
        // appears only before the list starts.
        bannerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(Util.dpToPx2(5.0F), 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });


    }

    /**
     * Runs when the ExchangeNewGiftReq that readIntentExtras submits on a first payment comes
     * back. Only a successful result stores the gift id and starts a balance refresh.
     */
    private void onExchangeGift(ExchangeGiftParser exchangeGiftParser) throws Exception {
        if (exchangeGiftParser.isSuccess()) {
            giftCount = exchangeGiftParser.getGiftId();
            refreshMoney();
        }
    }

    /**
     * Fetches the current balance and stores it in CommonSetting, but only for a logged-in
     * non-visitor with a token. parser.money must be a decimal integer string, or Long.parseLong
     * throws NumberFormatException.
     */
    private void refreshMoney() {
        HttpTaskManager.getInstance().submit(new RefreshMoneyReq(new IHttpCallback<RefreshMoneyParser>() {
            @Override
            public void onResult(RefreshMoneyParser parser) {
                if (parser.isSuccess() && !CommonSetting.getInstance().isVisitor()
                        && CommonSetting.getInstance().getToken() != null) {
                    //成功获取金额
                    final long mMoney = Long.parseLong(parser.money);
                    CommonSetting.getInstance().setMoney(mMoney);
                }
            }
        }, 0L));

    }

    /**
     * Must run after initViews because it writes into the views bound there. A missing bundle
     * leaves xiubi at 0, packageGift null and firstPayment false. The screen then shows 0 and the
     * no-package view, and no gift exchange is made.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            xiubi = bundle.getLong("xiubi");
            packageGift = (PackageGift) bundle.getSerializable("package");
            otherActivity = (ActivityInfo) bundle.getSerializable("mOtherActivity");
            firstChargeActivity = (ActivityInfo) bundle.getSerializable("mFirstChargeActivity");
            firstPayment = bundle.getBoolean("PaymentMethods.First", false);

        }
        xiubiTextView.setText(Util.formatNumber2(xiubi));
        // The analytics event is posted only for a positive amount.
        if (xiubi > 0) {
            MeshowUtilActionEvent.postParamList("694",
                    "69402",
                    String.valueOf(xiubi));
        }
        if (packageGift == null) {
            findViewById(R.id.no_package_view).setVisibility(View.VISIBLE);
        } else {
            Log.logDoTaskMsgIn(logTag, "" + packageGift.price);
            packageNameView.setText(getString(R.string.package_price_prefix) + packageGift.price + getString(R.string.package_price_suffix));
            packageLayout.setOnClickListener(this::onPackageClick);
            List<UserPackageInfo> packageList = CommonSetting.getInstance().getUserPackageList();
            // Sets isRecive to 1 on every user package whose packageId equals packageGift.count.
            // addPackageBanner counts these flags later, so this affects whether the package
            // banner appears.
            for (UserPackageInfo packageInfo : packageList) {
                if (packageInfo.packageId == packageGift.count) {
                    packageInfo.isRecive = 1;
                }
            }
        }

        if (otherActivity != null && !TextUtils.isEmpty(otherActivity.topMobileURL)) {
            Glide.with(this).asBitmap().load(otherActivity.topMobileURL).into(topImageView);
        }
        if (firstPayment) {
            HttpTaskManager.getInstance().submit(
                    new ExchangeNewGiftReq(this, PaySuccessActivity.this::onExchangeGift));
        }
    }

    /**
     * Opens the first-charge activity page with its share extras, then closes this screen.
     */
    private void onPackageClick(View view) {
        new WebViewBuilder().setContext(this)
                .setUrl(firstChargeActivity.activityURL)
                .setTitle(getString(R.string.webview_title))
                .setIntentBuilder(PaySuccessActivity.this::putFirstChargeShareExtras)
                .open();
        finish();
    }


    /**
     * Runs the same back handling as the system back key, so the gift id is sent here too, then
     * logs the click.
     */
    private void onBackClick(View view) {
        onBackPressed();
        MeshowUtilActionEvent.postSimple("694",
                "69401");
    }

    /**
     * Does nothing unless otherActivity has a non-empty URL. When it has one, it opens the page,
     * logs the page event and closes this screen.
     */
    private void onTopImageClick(View view) {
        if (otherActivity != null && !TextUtils.isEmpty(otherActivity.activityURL)) {
            new WebViewBuilder().setContext(this)
                    .setUrl(otherActivity.activityURL)
                    .setTitle(getString(R.string.webview_title))
                    .setIntentBuilder(PaySuccessActivity.this::putOtherShareExtras)
                    .open();
            MeshowUtilActionEvent.insertNormalPage(this, "67", "6701");
            finish();
        }
    }

    /**
     * Fills the web view intent with the first-charge activity's share text, image and link. It is
     * passed to WebViewBuilder as a Kotlin function, so it returns a Unit value (here null).
     */
    private Unit putFirstChargeShareExtras(Intent intent) {
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", firstChargeActivity.shareContent);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", firstChargeActivity.shareImage);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", firstChargeActivity.shareUrl);
        return null;
    }

    private Unit putOtherShareExtras(Intent intent) {
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", otherActivity.shareContent);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", otherActivity.shareImage);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", otherActivity.shareUrl);
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_success);
        initViews();
        readIntentExtras();
    }

    /**
     * Returns early if the adapter is not yet created, that is, before initViews. The list is
     * hidden only when the result is still null or empty, meaning the server gave nothing and no
     * package is unreceived.
     */
    public void showBanners(List<ActivityInfo> banners) {
        if (bannerAdapter == null) {
            return;
        }
        banners = addPackageBanner(banners);
        if (banners == null || banners.isEmpty()) {
            bannerRecyclerView.setVisibility(View.GONE);
        } else {
            bannerRecyclerView.setVisibility(View.VISIBLE);
        }
        bannerAdapter.setActivities(banners);
    }

    static class BannerListCallback implements IHttpCallback<BannerListParser> {
        PaySuccessActivity activity;

        @Override
        public void onResult(BannerListParser parser) {
            // A result code of 0 uses the server's banners. Any other code passes null, so the
            // package banner can still be shown.
            if (parser.getResultCode() == 0L) {
                activity.showBanners(parser.banners);
            } else {
                activity.showBanners(null); //无论是否请求成功 都应该有包裹banner
            }
        }
    }
}
