package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendRedPacketReq;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * Send button: checks run in the order visitor, stealth, minimum amount, balance, riche level, and
 * the first failure shows its message and stops.
 */
class BonusIntimacyControl$3 implements View.OnClickListener {
    BonusIntimacyControl control;

    @Override
    public void onClick(View v) {
        if (CommonSetting.getInstance().isVisitor()) { Util.openRoomDefault(this.control.context); return; }
        if (CommonSetting.getInstance().isStealth()) { Util.showToastById(R.string.kk_stealth_tip); return; }
        // config must be set before a tap, since it is read ahead of every other check.
        int needRicheLevel = this.control.config.minRichLevel;
        // Also rejects the initial 0 when no amount was picked.
        if (this.control.selectedAmount < 1000) {
            Util.showToastOnUiThread(this.control.context.getResources().getString(R.string.kk_red_packet_min_amount, Util.formatNumber2(BonusIntimacyControl.minAmount)));
            return;
        }
        long total = this.control.computeTotal().longValue();
        if (total > CommonSetting.getInstance().getMoney()) {
            if (this.control.targetUserId == MeshowSetting.getInstance().getUserId()) {
                Util.showToastById(R.string.kk_money_not_enough);
            } else this.control.showRechargeDialog();
            return;
        }
        // The riche level limit is skipped when the current user is the target.
        if (CommonSetting.getInstance().getUserId() != this.control.targetUserId && CommonSetting.getInstance().getRicheLv() < needRicheLevel) {
            Util.showConfirmDialog(this.control.context, this.control.context.getResources().getString(R.string.kk_red_packet_riche_level_limit, String.valueOf(needRicheLevel)));
            return;
        }
        if (this.control.targetUserId > 0L) {
            // Deduction is capped at the amount: 1000 with deductAmount 3000 sends 1000.
            long dc = this.control.deductEnabled ? (this.control.config.deductAmount > this.control.selectedAmount
                    ? this.control.selectedAmount
                    : this.control.config.deductAmount) : 0L;
            int isGift = this.control.useFixedBonus ? 1 : 0;
            // onSendResult dismisses this first, before checking success.
            this.control.showProgress();
            int isClan = this.control.sendSwitch.isChecked() ? 1 : 0;
            int isBro = this.control.extraSwitch.isChecked() ? 1 : 0;
            // Arguments are positional: the switch that adds extraCost in computeTotal goes
            // second, and this panel passes 1 and selectedScope where BonusKeyControl passes 0.
            SendRedPacketReq req = new SendRedPacketReq(this.control.context,
                    isBro,
                    this.control.targetUserId,
                    this.control.roomId,
                    this.control.selectedAmount,
                    this.control.randomAmount(),
                    dc,
                    isGift,
                    isClan,
                    this.control.greeting,
                    1,
                    this.control.selectedScope,
                    this::onSendResult) {
                // 覆写错误信息：错误码 31060004 时给出财富等级提示
                @Override
                public String getErrorMessage(SendRedPacketParser parser) {
                    return (parser.getErrorCode() == 31060004L)
                            ? BonusIntimacyControl$3.this.control.context.getResources().getString(R.string.kk_red_packet_riche_level_limit,
                                    String.valueOf(BonusIntimacyControl$3.this.control.config.minRichLevel))
                            : super.getErrorMessage(parser);
                }
            };
            HttpTaskManager.getInstance().submit(req);
        }
    }

    /**
     * On success the local balance is replaced with the server's value and the current pop is
     * dismissed.
     */
    private void onSendResult(SendRedPacketParser p) throws Exception {
        control.dismissProgress();
        if (p.isSuccess()) {
            long m = p.getMoney();
            CommonSetting.getInstance().setMoney(m);
            if (control.popStack != null) control.popStack.dismissCurrent();
        }
    }
}
