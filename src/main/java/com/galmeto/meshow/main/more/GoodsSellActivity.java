/*
 * Goods page with a seller view and a buyer view, each handled by its own control object. Only
 * users flagged as whiteActor see the toggle button and the state label; tapping the toggle flips
 * sell and switches views, and all other users always get the buyer view. Every resume reloads
 * order counts and order/customer URLs, plus sell numbers for white actors. The controls are built
 * in initViews during onCreate, so they exist before the first onResume calls loadData.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.R;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodOrderReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsMocUrlReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsNum;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.main.bringgoods.GoodsBuyControl;
import com.galmeto.meshow.main.bringgoods.GoodsSellControl;

@Route(desc = "GoodsSellActivity", path = "/goodsSell")
public class GoodsSellActivity extends BaseActivity {
    @Autowired
    boolean whiteActor;
    @Autowired
    boolean sell;

    private TextView titleText;
    private ImageView rightButton;
    private TextView stateText;
    private GoodsBuyControl buyControl;
    private GoodsSellControl sellControl;

    /**
     * The requests run independently and each callback updates only its own control; a failed
     * request leaves the earlier data in place.
     */
    private void loadData() {
        HttpTaskManager.getInstance().execute(new GetBringGoodOrderReq(this,
                parser -> {
                    if (parser.isSuccess()) {
                        buyControl.updateOrderCounts(parser.getValue());
                    }
                }));

        HttpTaskManager.getInstance().execute(new GetBringGoodsMocUrlReq(this,
                parser -> {
                    if (parser.isSuccess() && parser.getValue() != null) {
                        sellControl.setUrls(parser.getValue().orderUrl, parser.getValue().customerUrl);
                        // Both controls receive the same two URLs from the one response.
                        buyControl.setOrderIds(parser.getValue().orderUrl, parser.getValue().customerUrl);
                    }
                }));

        if (whiteActor) {
            HttpTaskManager.getInstance().execute(new GetBringGoodsNum(this,
                    parser -> {
                        if (parser.isSuccess()) {
                            sellControl.showNumInfo(parser.getValue());
                        }
                    }));
        }
    }


    private void bindListeners() {
        findViewById(R.id.left_bt).setOnClickListener(l -> finish());
        rightButton.setOnClickListener(l -> {
            // Flips the role, redraws it and reports the new role as "1" when selling and "0"
            // otherwise.
            sell = !sell;
            refreshRoleView();
            MeshowUtilActionEvent.postParamList("708", "70801", sell ? "1" : "0");
        });
    }

    private void initViews() {
        titleText = findViewById(com.galmeto.kkpush.R.id.kk_title_text);
        rightButton = findViewById(com.galmeto.kkpush.R.id.right_bt);
        stateText = findViewById(com.galmeto.kkaudio.R.id.tv_state);
        buyControl = new GoodsBuyControl(GoodsSellActivity.this, findViewById(com.galmeto.kkaudio.R.id.layout_buy));
        sellControl = new GoodsSellControl(GoodsSellActivity.this, findViewById(com.galmeto.kkaudio.R.id.layout_sell));

        titleText.setText(com.galmeto.kkaudio.R.string.kk_goods_name);
        if (whiteActor) {
            rightButton.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            // refreshRoleView chooses the tab from the injected sell value.
            refreshRoleView();
        } else {
            rightButton.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
            selectTab(2);
        }
    }

    private void refreshRoleView() {
        if (sell) {
            stateText.setText(com.galmeto.kkaudio.R.string.kk_goods_actor);
            selectTab(0);
        } else {
            stateText.setText(com.galmeto.kkaudio.R.string.kk_goods_user);
            selectTab(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.info("GoodsSellActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(com.galmeto.kkaudio.R.layout.kk_activity_goods_sell);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Index 0 shows the seller view; 1 and 2 both show the buyer view, and 2 is the one used for
     * users who are not white actors. Any other index changes nothing.
     */
    private void selectTab(int index) {
        if (index == 0) {
            sellControl.show();
            buyControl.hide();
        } else if (index == 1) {
            sellControl.hide();
            buyControl.show();
        } else if (index == 2) {
            sellControl.hide();
            buyControl.show();
        }
    }
}
