/*
 * Shows the seller's business services hub: each entry row opens another seller screen, and most
 * rows also report the click through MeshowUtilActionEvent. onCreate wires the views, then asks
 * the server whether the sub-shop entry should appear. Every onResume re-fetches seller info to
 * refresh the pending-order and unread-message badges. The activity also registers itself with
 * HttpMessageDump and receives parsed messages in onResult until onDestroy unregisters it.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.CommodityManage.CommodityManageActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CanAddSubShopReq;
import com.galmeto.meshow.room.sns.req.getSellerManagerInfoReq;
import com.galmeto.meshow.struct.SellerManagerInfo;

public class BusinessServicesActivity extends BaseActivity implements IHttpCallback<Parser> {
	private RelativeLayout lotteryLayout;

	private RelativeLayout orderOverLayout;

	private View refundOrdersView;
	private View salesOrderView;
	private View commodityManageView;
	private View sellerSettleView;
	private TextView invitationText;

	/**
	 * Badge counters filled by handleSellerManagerInfo; each is hidden when its count is zero or
	 * less.
	 */
	private TextView processingOrderText;
	private TextView unreadMessageText;

    /**
     * Entry row that checkCanAddSubShop shows only after a successful response whose value is
     * true.
     */
    private View subShopView;

	// for dump http response
	private String dumpKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_services);
		// The key returned here is the only handle onDestroy has for unregistering this callback;
		// the alias string is passed as it stands.
		if (dumpKey == null) {
			dumpKey = HttpMessageDump.getInstance().addCallbackWithAlias(this, "NewsFragment");
		}
		// initViews must run before checkCanAddSubShop, since the response callback writes to
		// subShopView, which is only assigned in initViews.
		initViews();
        checkCanAddSubShop();
        noop();
	}

    /**
     * 是否可以创建个子商店，或者是否是子商店
     */
    private void checkCanAddSubShop() {
        HttpTaskManager.getInstance().submit(new CanAddSubShopReq(this, new IHttpCallback<SingleValueParser<Boolean>>() {
            @Override
            public void onResult(SingleValueParser<Boolean> result) throws Exception {
                // Only a successful response carrying true changes the row; any other answer
                // leaves it at the visibility the layout gives it.
                if(result.isSuccess() && result.getValue()) {
                    subShopView.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the key after unregistering makes a repeated call do nothing.
		if (dumpKey != null) {
			HttpMessageDump.getInstance().unregister(dumpKey);
			dumpKey = null;
		}
	}

	@Override
	protected void onResume() {
		// The page id is assigned before super.onResume() runs, and the click events below report
		// the same id.
		BaseActivityCallback.pageId = "638";
		super.onResume();
		// Runs on every resume, not only in onCreate, so the badges pick up changes made on the
		// order screens opened from here.
		requestSellerManagerInfo();
	}

	private void initViews() {
		ImageView backView = findViewById(R.id.back_button);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTv = findViewById(R.id.title_text);
		titleTv.setText(getString(R.string.business_services_title));

		invitationText = findViewById(R.id.right_text);
		invitationText.setText(getString(R.string.seller_invitation));
		invitationText.setTextColor(Util.getColorById(R.color.invitation_text_color));
		invitationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessServicesActivity.this, SellerInvitationsActivity.class);
				startActivity(intent);
				MeshowUtilActionEvent.insertNormalPage(BusinessServicesActivity.this, "638", "63806");
			}
		});
        // The listener is attached but the view is left invisible, so it keeps its space in the
        // title bar while taking no taps.
        invitationText.setVisibility(View.INVISIBLE);

        commodityManageView = findViewById(R.id.commodity_manage_layout);
        commodityManageView.setOnClickListener(this::openCommodityManage);
        commodityManageView.setVisibility(View.VISIBLE);

		salesOrderView = findViewById(R.id.sales_order_layout);
		processingOrderText = findViewById(R.id.processing_order_count);
		// The sales and refund rows open the same MyOrderActivity and differ only in the key_type
		// extra, 2 or 3.
		salesOrderView.setOnClickListener(this::openOrdersType2);

		refundOrdersView = findViewById(R.id.refund_order_layout);
		unreadMessageText = findViewById(R.id.unread_message_count);
		refundOrdersView.setOnClickListener(this::openOrdersType3);

		orderOverLayout = findViewById(R.id.order_over_layout);
		orderOverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessServicesActivity.this, OrderOverActivity.class);
				startActivity(intent);
				MeshowUtilActionEvent.insertNormalPage(BusinessServicesActivity.this, "638", "63803");
			}
		});

        // subShopView is wired here, but its visibility is decided later by checkCanAddSubShop.
        subShopView = findViewById(R.id.customer_service_layout);
        subShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessServicesActivity.this, MyCustomerServiceActivity.class);
                startActivity(intent);
                MeshowUtilActionEvent.insertNormalPage(BusinessServicesActivity.this, "638", "63804");
            }
        });

        sellerSettleView = findViewById(R.id.seller_settle_layout);
        sellerSettleView.setOnClickListener(this::openSellerSettle);

        findViewById(R.id.seller_help_layout).setOnClickListener(this::openSellerHelp);

		lotteryLayout = findViewById(R.id.lottery_layout);
		lotteryLayout.setOnClickListener(this::openLotteryManager);
	}

	private void noop() {
	}
    /**
     * 库存/商品管理
     * @param view
     */
    private void openCommodityManage(View view) {
        Intent intent = new Intent(this, CommodityManageActivity.class);
        startActivity(intent);
    }
    /**
     * 待发货订单
     *
     * @param view
     */
    private void openOrdersType2(View view) {
        Intent intent = new Intent(this, MyOrderActivity.class);
        // The key_type extra is what separates this row from openOrdersType3, which passes 3.
        intent.putExtra("key_type", 2);
        startActivity(intent);
        MeshowUtilActionEvent.insertNormalPage(this, "638", "63802");
    }

	private void openOrdersType3(View view) {
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("key_type", 3);
		startActivity(intent);
	}

	/**
	 * 申请入住
	 *
	 * @param view
	 */
	private void openSellerSettle(View view) {
		Intent intent = new Intent(this, SellerSettledActivity.class);
		startActivity(intent);
		MeshowUtilActionEvent.insertNormalPage(this, "638", "63805");
	}

	/**
	 * 使用帮助
	 *
	 * @param view
	 */
	private void openSellerHelp(View view) {
		// Builds a web view from this context, the help URL held in MeshowServerConfig and the
		// help title string, then opens it.
		new WebViewBuilder().setContext(this).setUrl(MeshowServerConfig.ORDER_HELP_SELLER.getUrl()).setTitle(Util.getStringRes(R.string.seller_help_title)).open();
		MeshowUtilActionEvent.postSimple("637", "63701");
	}

	/**
	 * 抽奖管理
	 *
	 * @param view
	 */
	private void openLotteryManager(View view) {
		Intent intent = new Intent(this, LotteryManagerActivity.class);
		startActivity(intent);
	}

	private void requestSellerManagerInfo() {
		Log.logDoTaskMsgIn(TAG, "getSellerMananerInfo");
		// The response is routed to handleSellerManagerInfo through a method reference, apart from
		// this activity's own onResult.
		HttpTaskManager.getInstance().submit(new getSellerManagerInfoReq(BusinessServicesActivity.this, this::handleSellerManagerInfo));
	}

	private void handleSellerManagerInfo(ObjectValueParser<SellerManagerInfo> result) throws Exception {
		// A failed request or a null value leaves both badges as they were, so they keep the
		// counts from the previous response.
		if (result.isSuccess()) {
			SellerManagerInfo sellerManagerInfo = result.getValue();
			if (sellerManagerInfo != null) {
				Log.logDoTaskMsgIn(TAG, "getSellerMananerInfo onResponse Success sellerManagerInfo.processingOrderNum = " + sellerManagerInfo.processingOrderNum
						+ " sellerManagerInfo.unreadMessageNum = " + sellerManagerInfo.unreadMessageNum);
				// Counts are capped for display: 0 or less hides the badge, 1 to 99 shows the
				// number, and anything larger, for example 150, shows "99+".
				if (sellerManagerInfo.processingOrderNum > 0) {
					processingOrderText.setText(sellerManagerInfo.processingOrderNum > 99 ? "99+" : String.valueOf(sellerManagerInfo.processingOrderNum));
					processingOrderText.setVisibility(View.VISIBLE);
				} else {
					processingOrderText.setVisibility(View.GONE);
				}
				// The unread-message badge follows the same rule as the pending-order badge.
				if (sellerManagerInfo.unreadMessageNum > 0) {
					unreadMessageText.setText(sellerManagerInfo.unreadMessageNum > 99 ? "99+" : String.valueOf(sellerManagerInfo.unreadMessageNum));
					unreadMessageText.setVisibility(View.VISIBLE);
				} else {
					unreadMessageText.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onResult(Parser data) throws Exception {
		// Messages arrive here through the HttpMessageDump registration made in onCreate; a mode
		// of -65516 closes the activity, and every other mode is ignored.
		switch (data.getMode()) {
		case -65516:
			finish();
			break;
		}
	}
}
