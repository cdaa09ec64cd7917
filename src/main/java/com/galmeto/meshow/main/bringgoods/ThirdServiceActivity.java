/*
 * Lists third-party services: a bring-goods entry and a points-mall entry that starts hidden.
 * Tapping bring-goods checks login and stealth state, then routes to the goods-sell screen, first
 * asking the server whether an actor user is a white actor. On create, the points balance is
 * requested when the user is not a visitor and the config enables it. A positive balance reveals
 * the mall entry and stores the mall URL, which a later tap combines with a freshly fetched token.
 */
package com.galmeto.meshow.main.bringgoods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsWhiteActorReq;
import com.galmeto.kkcommon.struct.ResultInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.GetCocoAccountReq;
import com.galmeto.meshow.http.GetCocoPointReq;
import com.galmeto.meshow.struct.CocoPointBean;

public class ThirdServiceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout cocoLayout;
    private TextView pointText;
    private String cocoMallUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_third_service_activity);
        initViews();
        requestCocoPoint();
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_third_service));
        findViewById(R.id.rl_goods).setOnClickListener(this);
        cocoLayout = findViewById(R.id.rl_coco);
        pointText = findViewById(R.id.tv_point);
        cocoLayout.setOnClickListener(this);
        // Hidden until onCocoPoint sees a positive balance, so the mall tap is unreachable before
        // that.
        cocoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_goods) {
            // Login is checked first, then stealth; only a logged-in, non-stealth user reaches the
            // routing below.
            if (MeshowSetting.getInstance().needLogin()) {
                UserLogin.startLogin(ThirdServiceActivity.this);
            } else if (MeshowSetting.getInstance().isStealth()) {
                Util.showToastById(R.string.kk_stealth_toast);
            } else {
                if (MeshowSetting.getInstance().isActorUser()) {
                    requestWhiteActor();
                } else {
                    // Non-actor users skip the server check and open the buyer-only view; the
                    // query keys match the extra names the goods screen's injector reads.
                    UIRouter.getInstance().openUri(this, "KKComp://app/goodsSell?isWhiteActor=false",null);
                    MeshowUtilActionEvent.postParamList("217", "21717", "0");
                }
            }
        } else if (id == R.id.rl_coco) {
            requestCocoAccount();
        }
    }


    private void requestWhiteActor() {
        HttpTaskManager.getInstance().submit(new GetBringGoodsWhiteActorReq(this, CommonSetting.getInstance().getUserId(), this::onWhiteActor));
    }

    private void onWhiteActor(ObjectValueParser<ResultInfo> task) throws Exception {

        // Any failure, including a false result, falls back to the non-white-actor route, so the
        // user still reaches the screen.
        if (task.isSuccess() && task.getValue().result) {
            // White actors start in seller mode because isSell is true.
            UIRouter.getInstance().openUri(this, "KKComp://app/goodsSell?isWhiteActor=true&isSell=true",null);
            MeshowUtilActionEvent.postParamList("217", "21717", "1");
        } else {
            UIRouter.getInstance().openUri(this, "KKComp://app/goodsSell?isWhiteActor=false",null);
            MeshowUtilActionEvent.postParamList("217", "21717", "0");
        }
    }

    private void requestCocoAccount() {
        HttpTaskManager.getInstance().submit(new GetCocoAccountReq(this, task->{
            // Opens nothing unless the request succeeded, onCocoPoint stored a non-empty mall URL
            // and the token is non-empty.
            if (task.isSuccess() && !TextUtils.isEmpty(cocoMallUrl) && !TextUtils.isEmpty(task.getValue().yyToken)) {
                new WebViewBuilder().setContext(this)
                        .setUrl(cocoMallUrl + "?token=" + task.getValue().yyToken)
                        .setTitle(getString(R.string.kk_coco_title))
                        .open();
            }
        }));
    }

    private void requestCocoPoint() {
        // Visitors, and configs with the mall turned off, make no request, which leaves the entry
        // hidden.
        if (!CommonSetting.getInstance().isVisitor() && AppConfig.getInstance().getConfig().isShowCoco()) {
            HttpTaskManager.getInstance().submit(new GetCocoPointReq(this, this::onCocoPoint));
        }
    }

    private void onCocoPoint(ObjectValueParser<CocoPointBean> valueParser) throws Exception {
        if (valueParser.isSuccess() && valueParser.getValue().cocoPoint > 0) {
            cocoLayout.setVisibility(View.VISIBLE);
            cocoMallUrl = valueParser.getValue().cocoMallURL;
            // Points are shown through the comma-grouping helper, followed by the integral label
            // string.
            pointText.setText(Util.formatLongWithCommas(valueParser.getValue().cocoPoint) + ResourceUtil.getStringById(R.string.kk_pk_integral));
        } else {
            cocoLayout.setVisibility(View.GONE);
        }
    }
}
