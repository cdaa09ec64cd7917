package com.galmeto.meshow.main.bonus;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.GetDailyBonusListParser;
import com.galmeto.meshow.struct.DailyBonus;

import java.util.ArrayList;
import java.util.Collections;

    /**
     * Fills the visible list with daily bonuses from the server, starting each needed timer before
     * placing them. When they do not all fit, the first ones after sorting go visible and the rest
     * wait in the spare list.
     */
    class BonusDataControl$2 implements IHttpCallback<GetDailyBonusListParser> {
        BonusDataControl control;

        @Override
        public void onResult(GetDailyBonusListParser httpTaskBase) throws Exception {
            final ArrayList<DailyBonus> bonuses = httpTaskBase.getBonusList();
            if (bonuses != null && control.callback != null) {
                for (DailyBonus d : bonuses) {
                    if (d.needsTimer()) {
                        d.startTimer();
                    }
                }

                // 从头开始填充
                int space = control.getFreeSlots();
                // When everything fits, the list is added in server order without sorting.
                if (space >= bonuses.size()) {
                    control.bonuses.addAll(bonuses);
                    control.callback.onBonusesAdded(bonuses);
                } else {
                    Collections.sort(bonuses);
                    for (int index = 0; index < space; index++) {
                        if (bonuses.size() > 0) {
                            DailyBonus bonus = bonuses.remove(0);
                            control.bonuses.add(bonus);
                            control.callback.onBonusAdded(bonus);
                        }
                    }
                    control.dailyBonuses.addAll(bonuses);
                }
                control.callback.onDailyListUpdated();

            }
            // onLoadFinished fires even when the list is missing, as long as a callback is set.
            if (control.callback != null) {
                control.callback.onLoadFinished();
            }
        }
    }
