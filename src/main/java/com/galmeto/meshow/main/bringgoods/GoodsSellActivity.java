/*
 * Hosts the bring-goods screen, which switches between a seller panel (GoodsSellControl) and a
 * buyer panel (GoodsBuyControl) inside one layout. The injected whiteActor flag sets the layout
 * once in initViews: white actors get a role label and a toggle button that flips sellMode, while
 * everyone else stays on the buyer panel. Each onResume resubmits the network requests. Their
 * callbacks push order counts and the two URLs into the panels, plus product and sales totals for
 * white actors only. Both panels must be built in initViews before any callback or toggle touches
 * them.
 */
package com.galmeto.meshow.main.bringgoods;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodOrderReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsMocUrlReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsNum;
import com.galmeto.kkcommon.struct.BringGoodOrderInfo;
import com.galmeto.kkcommon.struct.BringGoodsMocUrl;
import com.galmeto.kkcommon.struct.BringGoodsNumInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

@Route(path = "/goodsSell", desc = "GoodsSellActivity")
public class GoodsSellActivity extends BaseActivity {

    /**
     * Filled from the isWhiteActor extra by the companion injector; stays false when the extra is
     * missing.
     */
    @Autowired
    boolean whiteActor;

    private GoodsBuyControl buyControl;

    private GoodsSellControl sellControl;

    private TextView titleText;

    private ImageView rightButton;
    private TextView stateText;

    /**
     * Filled from the isSell extra; true selects the seller panel for white actors, and the toggle
     * flips it later.
     */
    @Autowired
    boolean sellMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logDoTaskMsgIn("GoodsSellActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_goods_sell);
        // Views and panels must exist before bindListeners sets listeners on them.
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes counts and URLs each time the screen
        // returns to the front, such as after a child screen closes.
        requestData();
    }

    private void onMocUrl(ObjectValueParser<BringGoodsMocUrl> parser) throws Exception {
        if (parser.isSuccess() && parser.getValue() != null) {
            // Both URLs go to both panels; the seller panel keeps them for its goods and
            // customer-service taps, which have no target until this succeeds.
            sellControl.setUrls(parser.getValue().orderUrl, parser.getValue().customerUrl);
            buyControl.setOrderIds(parser.getValue().orderUrl, parser.getValue().customerUrl);
        }
    }

    private void onBackClick(View targetView) {
        finish();
    }

    private void initViews() {
        titleText = findViewById(R.id.kk_title_text);
        rightButton = findViewById(R.id.right_bt);
        stateText = findViewById(R.id.tv_state);
        buyControl = new GoodsBuyControl(this, findViewById(R.id.layout_buy));
        sellControl = new GoodsSellControl(this, findViewById(R.id.layout_sell));
        titleText.setText(R.string.kk_goods_name);

        if (whiteActor) {
            rightButton.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            refreshRoleText();
        } else {
            rightButton.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
            // Non-white actors never see the toggle, so they stay on the buyer panel.
            switchMode(2);
        }
    }

    private void bindListeners() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClick);
        rightButton.setOnClickListener(this::onToggleClick);

    }

    private void onToggleClick(View targetView) {
        sellMode = !sellMode;
        refreshRoleText();
        // The event carries the new mode, "1" after switching to seller and "0" after switching to
        // buyer.
        MeshowUtilActionEvent.postParamList("708", "70801", sellMode ? "1" : "0");
    }

    private void refreshRoleText() {
        if (sellMode) {
            stateText.setText(R.string.kk_goods_actor);
            switchMode(0);
        } else {
            stateText.setText(R.string.kk_goods_user);
            switchMode(1);
        }
    }

    // 0 shows the seller panel; 1 and 2 show the buyer panel
    private void switchMode(int i) {
        if (i == 0) {
            sellControl.show();
            buyControl.hide();
        } else if (i == 1) {
            sellControl.hide();
            buyControl.show();
        } else if (i == 2){
            sellControl.hide();
            buyControl.show();
        }
    }

    private void requestData() {
        HttpTaskManager.getInstance().submit(new GetBringGoodOrderReq(this, this::onOrderInfo));
        HttpTaskManager.getInstance().submit(new GetBringGoodsMocUrlReq(this, this::onMocUrl));
        // Product and sales totals only matter on the seller panel, which only white actors can
        // reach.
        if (whiteActor) {
            HttpTaskManager.getInstance().submit(new GetBringGoodsNum(this, this::onProductNum));
        }
    }

    private void onProductNum(ObjectValueParser<BringGoodsNumInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            sellControl.showNumInfo(parser.getValue());
        }
    }

    private void onOrderInfo(ObjectValueParser<BringGoodOrderInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            buyControl.updateOrderCounts(parser.getValue());
        }
    }
}
