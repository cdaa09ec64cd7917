/*
 * Drives the seller panel of the bring-goods screen around a root view supplied by its host. The
 * constructor looks up the child views and fills in the user's avatar, nickname and ID from the
 * settings singletons. It then attaches click handlers that open the goods list, goods update,
 * sales record, a help page, the customer mini program and ID copying. The host later feeds in
 * data through setUrls and showNumInfo and toggles visibility with show and hide. The goods and
 * customer-service taps read the URLs stored by setUrls, so they have no target until it has been
 * called.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.struct.BringGoodsNumInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

public class GoodsSellControl {

    private final Context context;
    private View rootView;
    private TextView copyText;
    private TextView goodsNumText;
    private TextView moneyText;
    private LinearLayout goodsLayout;
    private LinearLayout serverLayout;
    private LinearLayout answerLayout;
    private LinearLayout updateLayout;
    private LinearLayout salesRecordLayout;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView idText;
    private String orderUrl;
    private String customerUrl;

    public GoodsSellControl(Context context, View viewById) {
        this.context = context;
        rootView = viewById;

        // initViews must run before bindListeners, since the listeners attach to the views it
        // finds.
        initViews();

        bindListeners();

    }

    private void onAnswerClick(View view) {
        new WebViewBuilder().setContext(context)
                .setUrl("https://m.help-center.example/question?noticeId=415")
                .setTitle(context.getString(R.string.kk_goods_answer))
                .open();
        MeshowUtilActionEvent.postParamList("707", "70704");
    }

    private void onSalesRecordClick(View view) {
        Intent intent = new Intent(context, BringGoodsSalesRecordActivity.class);
        context.startActivity(intent);
    }

    private void onGoodsClick(View view) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        // orderUrl stays null until the host calls setUrls, so an earlier tap starts the list with
        // a null extra.
        intent.putExtra("key_url", orderUrl);
        context.startActivity(intent);
        MeshowUtilActionEvent.postParamList("707", "70701");
    }

    private void onServerClick(View view) {
        // customerUrl is likewise null until setUrls has run.
        BringGoodsUtil.openMiniProgram(customerUrl);
        MeshowUtilActionEvent.postParamList("707", "70703");
    }

    private void initViews() {
        goodsLayout = rootView.findViewById(R.id.ll_sell_goods);
        serverLayout = rootView.findViewById(R.id.ll_sell_server);
        answerLayout = rootView.findViewById(R.id.ll_sell_answer);
        updateLayout = rootView.findViewById(R.id.ll_sell_update);
        salesRecordLayout = rootView.findViewById(R.id.ll_sales_record);
        avatarView = rootView.findViewById(R.id.civ_sell_avatar);
        nameText = rootView.findViewById(R.id.tv_sell_name);
        idText = rootView.findViewById(R.id.tv_sell_id);
        copyText = rootView.findViewById(R.id.tv_sell_copy);
        goodsNumText = rootView.findViewById(R.id.tv_sell_goods_num);
        moneyText = rootView.findViewById(R.id.tv_sell_money);
        // Counts show 0 until showNumInfo receives the seller totals.
        goodsNumText.setText("0");
        moneyText.setText("0");
        // The avatar is loaded at 52 dp square, with a gender-based placeholder chosen from the
        // stored sex value.
        GlideUtil.loadImageWithFallback(context,
                Util.dpToPx2(52.0F),
                Util.dpToPx2(52.0F),
                MeshowSetting.getInstance().getAvatarUrl(),
                ResourceUtil.getGenderPlaceholderRes(MeshowSetting.getInstance().getSex()),
                avatarView);
        nameText.setText(CommonSetting.getInstance().getNickName());
        // Shows the luck ID when it is positive and falls back to the user ID otherwise; for
        // example luck ID 0 with user ID 123 shows 123.
        if (CommonSetting.getInstance().getLuckId() > 0) {
            idText.setText(String.valueOf(CommonSetting.getInstance().getLuckId()));
        } else {
            idText.setText(String.valueOf(CommonSetting.getInstance().getUserId()));
        }
    }

    private void bindListeners() {
        updateLayout.setOnClickListener(this::onUpdateClick);

        salesRecordLayout.setOnClickListener(this::onSalesRecordClick);

        copyText.setOnClickListener(this::onCopyClick);

        serverLayout.setOnClickListener(this::onServerClick);

        goodsLayout.setOnClickListener(this::onGoodsClick);

        answerLayout.setOnClickListener(this::onAnswerClick);
    }

    private void onUpdateClick(View view) {
        Intent intent = new Intent(context, UpdateGoodsActivity.class);
        context.startActivity(intent);
        MeshowUtilActionEvent.postParamList("707", "70702");
    }

    private void onCopyClick(View view) {
        // Copies whichever ID is displayed, with spaces removed, so the clipboard matches the
        // luck-or-user choice made in initViews.
        Util.copyToClipboard(idText.getText().toString().replace(" ", ""));
        Util.showToastById(R.string.kk_copy_success);
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showNumInfo(BringGoodsNumInfo value) {
        if (goodsNumText != null) {
            // productNum is formatted by the comma-grouping helper.
            goodsNumText.setText(Util.formatLongWithCommas(value.productNum));
        }

        if (moneyText != null) {
            // sellNum is divided by 100 before formatting, so 12345 becomes 123.45.
            moneyText.setText(Util.formatDecimal(value.sellNum/100.0));
        }
    }

    public void setUrls(String orderUrl, String customerUrl) {
        this.orderUrl = orderUrl;
        this.customerUrl = customerUrl;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
