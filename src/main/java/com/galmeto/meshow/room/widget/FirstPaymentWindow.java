/*
 * Wraps a full-screen, transparent BaseDialog that appears only after checkRecharge's request
 * reports the user as eligible. checkRecharge stamps the current time under a per-user key and
 * requests with retry. On success, the returned amount is mapped to a page code, stored in
 * CommonSetting, used to load the banner and show the dialog. The recharge button hands off to
 * mainAction when one is present, and otherwise opens the charge activity. dismiss() closes the
 * dialog only while it is showing and then notifies dismissListener.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.IsPayListen;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CheckUserRechargeReq;
import com.galmeto.meshow.room.struct.UserRechargeBean;

public class FirstPaymentWindow {

    private Context context;
    private int source = -1;
    private long roomId = -1;

    private BaseDialog dialog;

    private ImageView banner;

    private onWindowDismissListener dismissListener;

    private int amount;

    private IFrag2MainAction mainAction;

    /**
     * Page code used for events and stored as the recharge page. It starts at 723 and is
     * overwritten by setRechargeType on each successful check.
     */
    String rechargePage = "723";

    public interface onWindowDismissListener {
        void onDismiss();
    }


    /**
     * Bound to the close button; onRechargeButtonClick only dismisses.
     */
    private View.OnClickListener clickListener = this::onRechargeButtonClick;

    /**
     * initDialog runs immediately, so banner and the buttons exist before any check result can
     * show the dialog.
     */
    public FirstPaymentWindow(Context context, int source, long roomId) {
        this.context = context;
        this.source = source;
        this.roomId = roomId;
        initDialog();
    }

    /**
     * Dismisses before routing. Logged-in users get showGiftAnimation with false and the
     * server-provided amount; others get onPageShown.
     */
    private void requestRecharge() {
        dismiss();
        if (!CommonSetting.getInstance().isVisitor() && CommonSetting.getInstance().getToken() != null) {
            mainAction.showGiftAnimation(0, roomId, false, amount);
        } else {
            mainAction.onPageShown();
        }
    }

    private void onRechargeButtonClick(View view) {
        dismiss();
    }

    private void initDialog() {
        // Outside touches leave the dialog open, so it is closed through its buttons.
        dialog = new BaseDialog(context, R.style.first_payment_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.window_first_payment, null);
        initViews(layout);
        dialog.setContentView(layout);
        // 设置背景全屏
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attrs);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 确保背景透明
    }

    /**
     * Maps 50 to 724, 100 to 725 and 500 to 726. Any other amount, including 0, resets the code to
     * 723, so an earlier code never carries over.
     */
    private void setRechargeType(int amount) {
        switch (amount) {
            case 50:
                rechargePage = "724";
                break;
            case 100:
                rechargePage = "725";
                break;
            case 500:
                rechargePage = "726";
                break;
            default:
                rechargePage = "723";
                break;
        }
    }

    private void onRechargeCheckResult(KKParser parser) throws Exception {
        // Returns without showing unless the request succeeded and the bean's flag is true.
        // getData is cast to UserRechargeBean at each use. Example: amount 100 stores page 725,
        // loads the url into banner at 375×479 dp converted to pixels, shows the dialog and posts
        // event 99 for page 725.
        if (!parser.isSuccess() || !((UserRechargeBean) parser.getData()).flag) {
            return;
        }
        amount = ((UserRechargeBean) parser.getData()).amount;
        setRechargeType(amount);
        CommonSetting.getInstance().setRechargePage(rechargePage);
        GlideUtil.loadImageSimple(context, Util.dpToPx2(375.0F), Util.dpToPx2(479.0F), ((UserRechargeBean) parser.getData()).url, banner);
        dialog.show();
        MeshowUtilActionEvent.postParamList(rechargePage, "99");
    }

    private void openChargeActivity() {
        Intent intent;
        try {
            // The activity class is looked up by name at runtime; if the lookup fails, the error
            // is printed and nothing opens. The room id extra is added only for positive ids, so
            // the default -1 is never sent.
            intent = new Intent(context, Class.forName("com.galmeto.fillmoney.ChargePackageGiftActivity"));
            if (roomId > 0)
                intent.putExtra("PaymentMethods.roomid", roomId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        context.startActivity(intent);
        // A host context that implements IsPayListen is marked as paying before the window closes.
        if (context instanceof IsPayListen) {
            ((IsPayListen) context).setIsPay(true);
        }
        dismiss();
    }

    private void initViews(View rootView) {
        View rechargeButton = rootView.findViewById(R.id.first_payment_recharge);
        rechargeButton.setOnClickListener(this::onRechargeClicked);
        rootView.findViewById(R.id.first_payment_close).setOnClickListener(clickListener);
        banner = rootView.findViewById(R.id.first_payment_banner);
    }

    private void onRechargeClicked(View view) {
        // With a mainAction, the in-room flow runs and the event code is the page code plus "01",
        // sent with the amount; page 725 and amount 100 give 72501 and "100". Without mainAction,
        // the charge activity opens instead.
        if (mainAction != null) {
            requestRecharge();
            MeshowUtilActionEvent.postParamList(rechargePage, rechargePage + "01", String.valueOf(amount));
        } else {
            openChargeActivity();
        }
    }

    public void dismiss() {
        // Guarded by isShowing, so the listener fires once per visible dismissal and a repeat call
        // does nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            if (null != dismissListener)
                dismissListener.onDismiss();
        }
    }

    @SuppressLint("InflateParams")
    public void checkRecharge() {
        // The timestamp key ends in the user id and is written before the request, so it is stored
        // even when the check fails or reports the user ineligible.
        KKSpUtil.getSp().putLong("key_gift_recharge_time" + CommonSetting.getInstance().getUserId(), System.currentTimeMillis());
        CheckUserRechargeReq.requestWithRetry(context, this::onRechargeCheckResult);
    }
}
