/*
 * Shows a two-column grid of goods that can be bought with mobile points, and runs the exchange
 * flow for them. The goods list is loaded on create. A visitor is sent to login before any
 * exchange or order view. When the exchange dialog succeeds, its callback stores the phone number,
 * point balance and extra info in fields; later item clicks use these to check the balance and
 * place an order. A successful order opens the returned checkout page with request code 1, and a
 * matching RESULT_OK deducts the held cost from the shown balance and refreshes the account money.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RefreshMoneyReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.GetMobileJiFenGoodsReq;
import com.galmeto.meshow.http.GetMobileJiFenPlaceOrderReq;
import com.galmeto.meshow.struct.MobileJiFenGoods;
import com.galmeto.meshow.struct.MobileJiFenInfo;
import com.galmeto.meshow.widget.MobileJiFenDialog;

import java.io.Serializable;

/**
 * 手机积分可兑换商品界面。
 */
@Route(path = "/mobileCredit", desc = "")
public class MobileJiFenGoodsActivity extends BaseActivity {
    private final static String TAG = MobileJiFenGoodsActivity.class.getSimpleName();

    private IRecyclerView recyclerView;
    private MobileJiFenGoodsAdapter adapter;
    private TextView jifenText;
    private TextView exchangeButton;
    private TextView noneTip;
    private AnimProgressBar loadingProgress;
    /**
     * Point balance reported by the exchange dialog; after a finished checkout it is lowered
     * locally rather than fetched again.
     */
    private long jifenBalance;
    /**
     * Cost of the item whose checkout page is open, kept so onActivityResult can subtract it;
     * placeOrder sets it only when the order returns a checkout URL.
     */
    private long pendingCost;
    /**
     * Null until the exchange dialog succeeds; exchangeGoods treats an empty value as the sign to
     * show that dialog first.
     */
    private String mobile;
    /**
     * Not read here; it is passed as received into the order request.
     */
    private String extraInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_mobile_jifen_goods_activity_layout);
        initViews();
        // initViews ends with resetGoods, which hides the progress view, so the reload must run
        // after it to show loading while the request is in flight.
        reloadGoods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one placeOrder launches the checkout page with; any other code or
        // a cancelled result leaves the balance as it was. Example: balance 5000 and pendingCost
        // 3000 shows 2000.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            jifenBalance -= pendingCost;
            jifenText.setText(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.kk_mobile_jifen_t2, Util.formatCountLocalized(jifenBalance))));
            // The local deduction only updates the header; the account money is fetched from the
            // server separately.
            refreshMoney();
        }
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_mobile_jifen_goods_shop));
        ImageView helpButton = findViewById(R.id.right_bt);
        helpButton.setImageResource(R.drawable.kk_mobile_jifen_help);
        helpButton.setPadding(0, 0, Util.dpToPx2(10.0f), 0);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebViewBuilder()
                        .setContext(MobileJiFenGoodsActivity.this)
                        .setUrl(MeshowServerConfig.KK_MOBILE_JIFEN_FAQ.getUrl())
                        .setTitle(getString(R.string.kk_nobility_FAQ))
                        .open();
            }
        });
        jifenText = findViewById(R.id.jifen_txt);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadMoreEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only adapter position 0 gets extra top space; every other item keeps zero
                // offsets.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = Util.dpToPx2(20.0f);
                }
            }

        });
        noneTip = findViewById(R.id.none_tip);
        loadingProgress = findViewById(R.id.loading_progress);

        adapter = new MobileJiFenGoodsAdapter(this);
        recyclerView.setIAdapter(adapter);

        // Each exchange button carries its item as a view tag, set when the adapter binds it, so
        // this one listener serves every cell; a view without a tag is ignored.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(MobileJiFenGoodsActivity.this);
                    return;
                }
                if (v.getTag() != null) {
                    exchangeGoods((MobileJiFenGoods) v.getTag());
                }
            }
        });
        exchangeButton = findViewById(R.id.jifen_btn);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(MobileJiFenGoodsActivity.this);
                    return;
                }
                showExchangeDialog();
            }
        });
        findViewById(R.id.orders_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(MobileJiFenGoodsActivity.this);
                    return;
                }
                startActivity(new Intent(MobileJiFenGoodsActivity.this, MobileJiFenOrdersActivity.class));
            }
        });
        // Starts with an empty list and with the tip and progress hidden before the first request.
        resetGoods();
    }

    /**
     * The dialog collects the phone data itself; only its success callback passes the number,
     * balance and extra info on to showScoreDialog.
     */
    private void showExchangeDialog() {
        new MobileJiFenDialog.Builder(this)
                .setSuccessListener((mobile, jifenBalance, extraInfo) -> {
                    showScoreDialog(mobile, jifenBalance, extraInfo);
                })
                .create().show();
    }

    /**
     * Caches the dialog result in fields for later orders, shows the balance in the header,
     * changes the exchange button text, and shows a one-button dialog with the same balance.
     */
    private void showScoreDialog(String mobile, long jifenBalance, String extraInfo) {
        this.mobile = mobile;
        this.jifenBalance = jifenBalance;
        this.extraInfo = extraInfo;
        jifenText.setText(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.kk_mobile_jifen_t2, Util.formatCountLocalized(jifenBalance))));
        exchangeButton.setText(R.string.kk_mobile_jifen_s2);
        new KKDialog.Builder(this)
                .setMessage(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.kk_mobile_jifen_score, Util.formatCountLocalized(this.jifenBalance)))).setPositiveButton(R.string.kk_know).setHideNeutralButton()
                .create2().show();
    }

    private void exchangeGoods(MobileJiFenGoods item) {
        if (item == null) {
            return;
        }
        // With no stored number, the clicked item is not ordered; the user goes through the
        // exchange dialog first and must tap the item again.
        if (TextUtils.isEmpty(mobile)) {
            showExchangeDialog();
        } else {
            // An item whose mobile value is above the balance only shows a toast. Example: balance
            // 2000 and item.mobile 3000 gives the low-points toast, while item.mobile 2000 is
            // ordered, because equal values pass.
            if (item.mobile > jifenBalance) {
                Util.showToastById(R.string.kk_mobile_jifen_low);
                return;
            } else {
                placeOrder(item);
            }
        }
    }

    private void placeOrder(MobileJiFenGoods item) {
        showLoading();
        // Sends the item's price and productId with the stored number and extra info. The callback
        // hides loading first, whatever the outcome.
        HttpTaskManager.getInstance().submit(new GetMobileJiFenPlaceOrderReq(this, item.price, item.productId, mobile, extraInfo, new IHttpCallback<ObjectValueParser<MobileJiFenInfo>>() {
            @Override
            public void onResult(ObjectValueParser<MobileJiFenInfo> result) throws Exception {
                hideLoading();
                if (result.isSuccess()) {
                    // A non-empty checkout URL takes priority over any message.
                    if (!TextUtils.isEmpty(result.getValue().checkout)) {
                        // Recorded before launch so the result handler can deduct it; the request
                        // code 1 passed to launch is the one onActivityResult checks.
                        pendingCost = item.mobile;
                        new WebViewBuilder()
                                .setContext(MobileJiFenGoodsActivity.this)
                                .setUrl(result.getValue().checkout)
                                .setTitle(getString(R.string.kk_mobile_jifen_goods_shop))
                                .disableWebview()
                                .launch(1);
                    } else if (!TextUtils.isEmpty(result.getValue().message)) {
                        Util.showToastOnUiThread(result.getValue().message);
                    }
                } else {
                    // On failure, a server message takes priority. Without one, three specific
                    // result codes each map to their own string, and any other code shows nothing.
                    if (!TextUtils.isEmpty(result.getValue().message)) {
                        Util.showToastOnUiThread(result.getValue().message);
                    } else if (result.getResultCode() == 30003033L) {
                        Util.showToastById(R.string.payment_order_not_allowed);
                    } else if (result.getResultCode() == 30001008L) {
                        Util.showToastById(R.string.payment_order_area_forbidden);
                    } else if (result.getResultCode() == 20001008L) {
                        Util.showToastById(R.string.payment_order_not_substitute);
                    }
                }
            }

        }));
    }

    private void resetGoods() {
        if (recyclerView == null) {
            return;
        }
        // A null list empties the adapter.
        adapter.setGoods(null, false);
        noneTip.setVisibility(View.GONE);
        hideLoading();
    }

    private void reloadGoods() {
        showLoading();
        requestGoods();
    }

    private void requestGoods() {
        HttpTaskManager.getInstance().submit(
                new GetMobileJiFenGoodsReq(this, new IHttpCallback<ObjectValueParser<GetMobileJiFenGoodsReq.MobileJiFenGoodsList>>() {
                    @Override
                    public void onResult(ObjectValueParser<GetMobileJiFenGoodsReq.MobileJiFenGoodsList> result) throws Exception {
                        hideLoading();
                        if (result.isSuccess()) {
                            showGoodsList(result.getValue());
                        } else {
                            // On failure the progress view is reused as a retry panel showing the
                            // message for the result code; a tap runs reloadGoods, which shows
                            // loading and requests again.
                            loadingProgress.setVisibility(View.VISIBLE);
                            loadingProgress.setRetryView(ErrorCode.getErrorMessage(result.getResultCode()));
                            loadingProgress.setRetryClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    reloadGoods();
                                }
                            });
                        }

                    }

                }));
    }

    private void showGoodsList(GetMobileJiFenGoodsReq.MobileJiFenGoodsList list) {
        if (adapter == null) {
            return;
        }
        // A missing or empty list only shows the tip; the adapter keeps whatever it already holds.
        if (list == null || list.skuList == null || list.skuList.isEmpty()) {
            noneTip.setVisibility(View.VISIBLE);
        } else {
            adapter.setGoods(list.skuList, false);
        }
    }

    private void refreshMoney() {
        HttpTaskManager.getInstance()
                .submit(new RefreshMoneyReq(new IHttpCallback<RefreshMoneyParser>() {
                    @Override
                    public void onResult(RefreshMoneyParser result) throws Exception {
                        // Handles every result, including failures, through the result-code checks
                        // in updateLocalMoney.
                        updateLocalMoney(result);
                    }
                }, 0L));
    }

    private void updateLocalMoney(RefreshMoneyParser parser) {
        if (parser.getResultCode() == 30001005L) {
        } else if (parser.getResultCode() == 30001007L) {
        } else if (parser.getResultCode() == 0L && !TextUtils.isEmpty(parser.money)) {
            try {
                long money = Long.parseLong(parser.money);
                // Stored money is only ever raised here. Example: local 100 and server 80 keeps
                // 100; server 150 stores 150 and sends message 10005030 with the string and 0.
                if (CommonSetting.getInstance().getMoney() < money) {
                    CommonSetting.getInstance().setMoney(money);
                    HttpMessageDump.getInstance().sendNow(10005030, new Serializable[]{parser.money, 0});
                }
            } catch (NumberFormatException e) {
                // A non-numeric money string is logged and otherwise ignored.
                Log.logError(TAG, e.getMessage());
            }
        }
    }

    private void showLoading() {
        // Guards against calls made before initViews assigns the view.
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
    }

    private void hideLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.hideAll();
        loadingProgress.setVisibility(View.GONE);
    }
}
