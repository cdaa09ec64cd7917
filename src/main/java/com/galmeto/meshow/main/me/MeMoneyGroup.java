/*
 * Runs the wallet section of the me screen: it wires click handlers for its rows, keeps a bonus
 * count clamped to int range for the money screen, and shows or hides the task remind icon and the
 * whole section when MeFragment asks. Most rows send visitors to login instead of their target;
 * the shop row opens for everyone. Bonus values come either from MeshowSetting or from an
 * AppMsgParser message, where the stored money only ever increases. It also implements
 * TeenagerManager.TeenagerState, while hide and show are called directly by MeFragment.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.more.MyMoneyActivity;
import com.galmeto.meshow.order.ebusiness.SupplierEBusinessActivity;
import com.galmeto.meshow.order.ebusiness.UserEBusinessActivity;
import com.galmeto.meshow.room.sns.req.GetEBusinessUserProfileReq;
import com.galmeto.meshow.struct.EBusinessUserProfile;

/**
 * 我的钱包
 */
class MeMoneyGroup implements View.OnClickListener, TeenagerManager.TeenagerState {

    private View rootView;
    private Context context;

    /**
     * For visitors it shows a fixed label.
     */
    TextView nobilityLabel;
    private ImageView taskRemindView;
    private View bonusRedView;
    boolean visible = false;
    /**
     * Kept as an int and sent to MyMoneyActivity as the "bonus_count" extra.
     */
    private int bonusCount;

    /**
     * The passed view must contain every id looked up in initViews.
     */
    MeMoneyGroup(Context context, View view) {
        this.context = context;
        rootView = view;
        initViews();
        updateNobility();
    }

    private void initViews() {
        RelativeLayout meMoneyContainer = rootView.findViewById(R.id.me_money_layout);
        bonusRedView = rootView.findViewById(R.id.bonus_red);
        RelativeLayout meShop = rootView.findViewById(R.id.me_shop);
        RelativeLayout meTask = rootView.findViewById(R.id.me_task);
        nobilityLabel = rootView.findViewById(R.id.my_nobility_label);
        taskRemindView = rootView.findViewById(R.id.task_remind);
        // Stays hidden until setRemindVisible(true) is called.
        taskRemindView.setVisibility(View.GONE);

        rootView.findViewById(R.id.my_nobility_layout).setOnClickListener(this);
        meMoneyContainer.setOnClickListener(this);
        meShop.setOnClickListener(this);
        meTask.setOnClickListener(this);
        // 我的订单
        rootView.findViewById(R.id.my_order).setOnClickListener(this);
        //商品售卖
        rootView.findViewById(R.id.rl_goods).setOnClickListener(this);
    }

    void updateBonusCount(AppMsgParser parser) {
        try {
            // Stored money only goes up. With 500 stored, message "800" stores and shows 800, and
            // message "300" keeps 500 and shows 500. A non-numeric message changes neither value
            // and only prints the trace.
            long newTotalMoney = Long.parseLong(parser.getMessage2());
            if (MeshowSetting.getInstance().getMoney() < newTotalMoney) {
                MeshowSetting.getInstance().setMoney(newTotalMoney);
                setBonusCount(newTotalMoney);
            } else {
                setBonusCount(MeshowSetting.getInstance().getMoney());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void updateNobility() {
    }

    void refreshNobilityLabel() {
        if (MeshowSetting.getInstance().isVisitor()) {

            nobilityLabel.setText(R.string.kk_my_nobility);
        } else {
            updateNobility();
        }
    }

    void refreshMoney() {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Logged-in users first fetch their shop profile, and the target screen depends on the
            // returned role.
            case R.id.my_order:
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                } else {
                    // The orders-and-tools page of the user's shop role: a supplier (role 2 or 5,
                    // the roles whose "my shop" opens) gets the supplier page, others the user page.
                    HttpTaskManager.getInstance().submit(new GetEBusinessUserProfileReq(context, MeshowSetting.getInstance().getUserId(), parser -> {
                        // On failure or an empty value nothing opens and no message is shown.
                        if (parser.isSuccess() && parser.getValue() != null) {
                            EBusinessUserProfile profile = parser.getValue();
                            Intent intent = new Intent(context, profile.roleType == 2 || profile.roleType == 5 ? SupplierEBusinessActivity.class : UserEBusinessActivity.class);
                            intent.putExtra("profile", profile);
                            context.startActivity(intent);
                        }
                    }));
                }
                break;
            case R.id.my_nobility_layout:
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                }else {
                        // Opens the nobility page and posts the click event only for logged-in
                        // users.
                        Util.openNobility(context);
                        MeshowUtilActionEvent.postParams("217", "21713", "param", "0");
                }
                break;
            case R.id.me_money_layout:
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                } else {
                    Intent myMoneyIntent = new Intent(context, MyMoneyActivity.class);
                    // Passes the clamped int, so a large balance reaches the money screen as at
                    // most Integer.MAX_VALUE.
                    myMoneyIntent.putExtra("bonus_count", bonusCount);
                    context.startActivity(myMoneyIntent);
                }
                break;
            case R.id.me_shop:
                // This row has no visitor check and opens the shop web page for everyone.
                new WebViewBuilder()
                        .setContext(context)
                        .setUrl(MeshowServerConfig.KK_SHOP_VIP_URL.getUrl())
                        .setTitle(context.getString(R.string.kk_kktv_shop_title))
                        .open();

                MeshowUtilActionEvent.insertNormalPage(context, "217", "21707");
                break;
            case R.id.me_task:
                // For logged-in users this row does nothing here.
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                }
                break;
            case R.id.rl_goods:
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                } else {
                    // Stealth is checked before the actor check, so a stealth actor gets the
                    // toast. The route is opened and the event posted only when both checks pass.
                    if (MeshowSetting.getInstance().isStealth()) {
                        Util.showToastById(R.string.kk_stealth_toast);
                        return;
                    }
                    if (MeshowSetting.getInstance().isActorUser()) {
                        showGoodsTip();
                        return;
                    }
                    UIRouter.getInstance().openUri(context, "KKComp://app/goodsSell?isWhiteActor=false", null);
                    MeshowUtilActionEvent.postParamList("217", "21717", "0");
                }
                break;
            default:
                break;
        }
    }

    private void showGoodsTip() {
    }

    void refreshBonus() {
        setBonusCount(MeshowSetting.getInstance().getMoney());
    }

    public void setRemindVisible(boolean visible) {
        if (visible) {
            taskRemindView.setVisibility(View.VISIBLE);
        } else {
            taskRemindView.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // Hides the whole section; MeFragment calls this in teenager mode and for mode -65264.
        rootView.setVisibility(View.GONE);
    }

    void refreshBonusCount() {
        setBonusCount(MeshowSetting.getInstance().getMoney());
    }

    void setBonusCount(long bonuscount) {
        // Values above Integer.MAX_VALUE are clamped so the int cast cannot wrap; for example
        // 3,000,000,000 becomes 2,147,483,647.
        if(bonuscount > Integer.MAX_VALUE) {
            bonuscount = Integer.MAX_VALUE;
        }
        this.bonusCount = (int) bonuscount;
    }

    void clear() {
    }

    public void show() {
        // Shows the whole section again; MeFragment calls this for mode -65248.
        rootView.setVisibility(View.VISIBLE);
    }
}
