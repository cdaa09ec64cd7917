/*
 * Drives the buyer's order panel inside a given root view. It binds the panel's views, fills in
 * the signed-in user's avatar, nickname and id, and wires each entry to an order mini program or a
 * help page. Order entries open at a fixed position using the orderId stored by setOrderIds: 0 for
 * all orders, 1 for the pay entry, 2 for send, 3 for check and 4 for back. Customer service uses
 * orderNumber instead. Both ids are null until setOrderIds is called, and each click also posts an
 * action event.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.struct.BringGoodOrderInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

public class GoodsBuyControl {

    private Context context;
    private View rootView;

    private CircleImageView avatarImage;       // 头像
    private TextView nameText;                 // 昵称
    private TextView idText;                   // 用户ID
    private TextView copyButton;               // 复制按钮
    private RelativeLayout payLayout;          // 待付款
    private TextView payNumText;
    private RelativeLayout sendLayout;         // 待发货
    private TextView sendNumText;
    private RelativeLayout checkLayout;        // 待收货
    private TextView checkNumText;
    private RelativeLayout backLayout;         // 退换货/售后
    private LinearLayout serverLayout;         // 联系客服
    private LinearLayout answerLayout;         // 疑难解答
    private TextView allOrderText;             // 查看全部订单

    /**
     * Both ids are stored by setOrderIds and read only when a click happens, so a later call takes
     * effect on the next click.
     */
    private String orderId;         // 按状态打开订单列表时使用
    private String orderNumber;     // 联系客服时使用


    /**
     * The panel's views must exist in rootView, since bindViews looks them up and setListeners
     * uses them at once.
     */
    public GoodsBuyControl(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        bindViews();
        setListeners();
    }

    private void setListeners() {
        copyButton.setOnClickListener((v)-> onCopyClick(v));
        allOrderText.setOnClickListener((v)-> onAllOrderClick(v));
        payLayout.setOnClickListener((v)-> onPayClick(v));
        sendLayout.setOnClickListener((v)-> onSendClick(v));
        checkLayout.setOnClickListener((v)-> onCheckClick(v));
        backLayout.setOnClickListener((v)-> onBackClick(v));
        serverLayout.setOnClickListener((v)-> onServiceClick(v));
        answerLayout.setOnClickListener((v)-> onAnswerClick(v));
    }

    private void onCopyClick(View v) {
        // Spaces are stripped from the shown id before copying, so an id displayed with spaces is
        // copied as plain digits.
        Util.copyToClipboard(idText.getText().toString().replace(" ", ""));
        Util.showToastById(R.string.kk_copy_success);
    }

    private void onPayClick(View v) {
        // Position 1 matches the pay entry. The sibling handlers use 2, 3 and 4 for the other
        // entries and 0 for all orders.
        BringGoodsUtil.openMiniProgramAtPosition(orderId, 1);
        MeshowUtilActionEvent.postParamList("708", "70803", "");
    }

    private void onSendClick(View v) {
        BringGoodsUtil.openMiniProgramAtPosition(orderId, 2);
        MeshowUtilActionEvent.postParamList("708", "70804", "");
    }

    private void onCheckClick(View v) {
        BringGoodsUtil.openMiniProgramAtPosition(orderId, 3);
        MeshowUtilActionEvent.postParamList("708", "70805", "");
    }

    private void onBackClick(View v) {
        BringGoodsUtil.openMiniProgramAtPosition(orderId, 4);
        MeshowUtilActionEvent.postParamList("708", "70806", "");
    }

    private void onServiceClick(View v) {
        // Customer service passes orderNumber rather than orderId.
        BringGoodsUtil.openMiniProgram(orderNumber);
        MeshowUtilActionEvent.postParamList("708", "70807", "");
    }

    private void onAnswerClick(View v) {
        // Opens a help page in an in-app web view, titled with the answer-help string.
        new WebViewBuilder().setContext(context).setUrl("https://m.liveshow.example/question?noticeId=414").setTitle(context.getString(R.string.kk_goods_answer)).open();
        MeshowUtilActionEvent.postParamList("708", "70808", "");
    }

    private void onAllOrderClick(View v) {
        BringGoodsUtil.openMiniProgramAtPosition(orderId, 0);
        MeshowUtilActionEvent.postParamList("708", "70802", "");
    }



    private void bindViews() {
        avatarImage = rootView.findViewById(R.id.civ_buy_avatar);
        nameText = rootView.findViewById(R.id.tv_buy_name);
        idText = rootView.findViewById(R.id.tv_buy_id);
        copyButton = rootView.findViewById(R.id.tv_buy_copy);
        payLayout = rootView.findViewById(R.id.rl_buy_pay);
        payNumText = rootView.findViewById(R.id.tv_buy_pay_num);
        sendLayout = rootView.findViewById(R.id.rl_buy_send);
        sendNumText = rootView.findViewById(R.id.tv_buy_send_num);
        checkLayout = rootView.findViewById(R.id.rl_buy_check);
        checkNumText = rootView.findViewById(R.id.tv_buy_check_num);
        backLayout = rootView.findViewById(R.id.rl_buy_back);
        serverLayout = rootView.findViewById(R.id.ll_buy_server);
        answerLayout = rootView.findViewById(R.id.ll_buy_answer);
        allOrderText = rootView.findViewById(R.id.tv_buy_all_order);

        // The avatar is loaded at 52dp square, with the stored sex passed along for the fallback
        // image.
        GlideUtil.loadImageWithFallback(context, Util.dpToPx2(52f), Util.dpToPx2(52f), MeshowSetting.getInstance().getAvatarUrl(), MeshowSetting.getInstance().getSex(), avatarImage);
        nameText.setText(CommonSetting.getInstance().getNickName());
        // A luck id above 0 is shown in place of the plain user id, and the copy button copies
        // whichever is shown.
        if (CommonSetting.getInstance().getLuckId() > 0) {
            idText.setText(String.valueOf(CommonSetting.getInstance().getLuckId()));
        } else {
            idText.setText(String.valueOf(CommonSetting.getInstance().getUserId()));
        }
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * orderInfo must not be null. A badge shows only for a positive count: unPayNum 3 shows "3",
     * while 0 hides the badge. The back entry has no badge.
     */
    public void updateOrderCounts(BringGoodOrderInfo orderInfo) {
        if (orderInfo.unPayNum > 0) {
            payNumText.setText("" + orderInfo.unPayNum);
            payNumText.setVisibility(View.VISIBLE);
        } else {
            payNumText.setVisibility(View.GONE);
        }

        if (orderInfo.unDeliveryNum > 0) {
            sendNumText.setText("" + orderInfo.unDeliveryNum);
            sendNumText.setVisibility(View.VISIBLE);
        } else {
            sendNumText.setVisibility(View.GONE);
        }

        if (orderInfo.unReceipt > 0) {
            checkNumText.setText("" + orderInfo.unReceipt);
            checkNumText.setVisibility(View.VISIBLE);
        } else {
            checkNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the ids for later clicks; no view changes here.
     */
    public void setOrderIds(String orderId, String orderNumber) {
        this.orderId = orderId;
        this.orderNumber = orderNumber;
    }
}
