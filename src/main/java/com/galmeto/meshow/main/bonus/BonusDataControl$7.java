package com.galmeto.meshow.main.bonus;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.GetSharBonusStateParser;
import com.galmeto.meshow.struct.SharBonus;

    /**
     * Handles the result of a shared-bonus state query. State 2 opens the bonus; state 0 asks
     * again 1 s later until 5 queries have been made.
     */
    class BonusDataControl$7 implements
            IHttpCallback<GetSharBonusStateParser> {
        final BonusDataControl control;
        final SharBonus bonus;

        BonusDataControl$7(BonusDataControl thiz, SharBonus b) {
            control = thiz;
            bonus = b;
        }

        @Override
        public void onResult(GetSharBonusStateParser getSharBonusStateParser) throws Exception {
            if (getSharBonusStateParser.isSuccess()) {
                int state = getSharBonusStateParser.state;
                if (state == 2) {
                    //抢到,打开bonus
                    control.openSharBonus(bonus);
                    KKCommonApplication.getInstance().removeExtra("shar_bonus");
                } else if (state == 0) {
                    //状态没有修改，1s 后 继续查询
                    if (control.retryCount < 5) {
                        control.handler.postDelayed(new BonusDataControl$7$1(this), 1000L);
                        // Returning here keeps the stored bonus, so a restore can still find it
                        // while retrying.
                        return;
                    }
                    KKCommonApplication.getInstance().removeExtra("shar_bonus");
                }
            }
            // Every other outcome, failures included, drops the stored bonus.
            KKCommonApplication.getInstance().removeExtra("shar_bonus");
        }
    }
