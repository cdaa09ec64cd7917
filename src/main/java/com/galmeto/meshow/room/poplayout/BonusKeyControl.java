package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RedPacketConfigInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.room.R;

/**
 * Same flow as BonusIntimacyControl without a scope picker; here sendSwitch is the switch that
 * adds extraCost to the total.
 */
public class BonusKeyControl {
    Context context;
    RedPacketConfigInfo config;
    boolean deductEnabled;
    boolean useFixedBonus;
    long targetUserId;
    int roomId;
    private CustomProgressDialog progressDialog;
    TextView amountView0;
    TextView amountView1;
    TextView amountView2;
    TextView amountView3;
    SwitchButton optionSwitch;
    SwitchButton sendSwitch;
    static int minAmount = 1000;
    String greeting;
    TextView totalText;
    RoomPopStack popStack;
    int selectedAmount;

    /**
     * Amount minus deduction, floored at 0, plus the optional costs. Example: 30000 with
     * deductAmount 5000 gives 25000, before fixedBonusCost and extraCost.
     */
    final Long computeTotal() {
        long total = this.deductEnabled && this.config != null
                ? (selectedAmount >= config.deductAmount ? selectedAmount - config.deductAmount : 0)
                : selectedAmount;
        if (useFixedBonus) total += config.fixedBonusCost;
        if (sendSwitch != null && sendSwitch.isChecked()) total += config.extraCost;
        return total;
    }

    final void showRechargeDialog() {
        new KKDialog.Builder(this.context)
                .setMessage(R.string.kk_money_not_enough).setPositiveButton(R.string.kk_recharge, dialog -> {
            goToRecharge(dialog);
        }).create().show();
    }

    final void dismissProgress() {
        // No effect if never shown or already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    final void showProgress() {
        ensureProgressDialog(); progressDialog.show();
    }

    /**
     * randomMin inclusive, randomMax exclusive: 10 and 20 give 10 to 19.
     */
    final int randomAmount() {
        if (config != null && config.randomMax > 0)
            return config.randomMin + (int) (Math.random() * (config.randomMax - config.randomMin));
        // without a configured range: 5..49
        return (int) (Math.random() * 45) + 5;
    }

    /**
     * Built on first use and reused; back cancels it, an outside touch does not.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
    }

    private void goToRecharge(KKDialog dialog) {
        CommonSetting.getInstance().setRechargePage("18");
        Long[] tid = {targetUserId};
        int wCode = -11;
        HttpMessageDump.getInstance().sendNow(wCode, tid);
    }
}
