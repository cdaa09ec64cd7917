package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendRedPacketReq;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * Send button: checks stop at the first failure, in the order visitor, stealth, minimum amount,
 * balance, riche level.
 */
class BonusKeyControl$2 implements View.OnClickListener {
    BonusKeyControl control;

    @Override
    public void onClick(View v) {
        if (CommonSetting.getInstance().isVisitor()) { Util.openRoomDefault(this.control.context); return; }
        if (CommonSetting.getInstance().isStealth()) { Util.showToastById(R.string.kk_stealth_tip); return; }
        // config is read before anything else, so it must be set before a tap.
        int needRicheLevel = this.control.config.minRichLevel;
        // Also catches the initial 0 when nothing was picked.
        if (this.control.selectedAmount < 1000) {
            Util.showToastOnUiThread(this.control.context.getResources().getString(R.string.kk_red_packet_min_amount, Util.formatNumber2(BonusKeyControl.minAmount)));
            return;
        }
        long total = this.control.computeTotal().longValue();
        if (total > CommonSetting.getInstance().getMoney()) {
            // A self-target only gets a toast; any other target is offered recharge.
            if (this.control.targetUserId == MeshowSetting.getInstance().getUserId()) {
                Util.showToastById(R.string.kk_money_not_enough);
            } else this.control.showRechargeDialog();
            return;
        }
        // The riche level limit does not apply when the current user is the target.
        if (CommonSetting.getInstance().getUserId() != this.control.targetUserId && CommonSetting.getInstance().getRicheLv() < needRicheLevel) {
            Util.showConfirmDialog(this.control.context, this.control.context.getResources().getString(R.string.kk_red_packet_riche_level_limit, String.valueOf(needRicheLevel)));
            return;
        }
        if (this.control.targetUserId > 0L) {
            // Deduction never exceeds the amount: 1000 with deductAmount 3000 sends 1000, matching
            // the zero floor in computeTotal.
            long dc = this.control.deductEnabled ? (this.control.config.deductAmount > this.control.selectedAmount
                    ? this.control.selectedAmount
                    : this.control.config.deductAmount) : 0L;
            int isGift = this.control.useFixedBonus ? 1 : 0;
            // onSendResult dismisses this before looking at the result.
            this.control.showProgress();
            int isRelay = this.control.optionSwitch.isChecked() ? 1 : 0;
            int isClan = this.control.sendSwitch.isChecked() ? 1 : 0;
            // Positional: sendSwitch, which adds extraCost, goes second and optionSwitch ninth; 0
            // here where BonusIntimacyControl passes 1 plus a scope.
            SendRedPacketReq req = new SendRedPacketReq(this.control.context,
                    isClan,
                    this.control.targetUserId,
                    this.control.roomId,
                    this.control.selectedAmount,
                    this.control.randomAmount(),
                    dc,
                    isGift,
                    isRelay,
                    this.control.greeting,
                    0,
                    this::onSendResult) {
                // 覆写错误信息：错误码 31060004 时给出财富等级提示
                @Override
                public String getErrorMessage(SendRedPacketParser p) {
                    if (p.getErrorCode() == 31060004L) {
                        int level = BonusKeyControl$2.this.control.config.minRichLevel;
                        return BonusKeyControl$2.this.control.context.getResources()
                                .getString(R.string.kk_red_packet_riche_level_limit, String.valueOf(level));
                    }
                    return super.getErrorMessage(p);
                }
            };
            HttpTaskManager.getInstance().submit(req);
        }
    }

    /**
     * Success replaces the local balance with the server's, closes the current pop, then records
     * the page event.
     */
    private void onSendResult(SendRedPacketParser p) throws Exception {
        control.dismissProgress();

        if (p.isSuccess()) {
            long m = p.getMoney();
            CommonSetting.getInstance().setMoney(m);
            if (control.popStack != null) control.popStack.dismissCurrent();
            MeshowUtilActionEvent.insertNormalPage(control.context, "18", "1806");
        }
    }
}
