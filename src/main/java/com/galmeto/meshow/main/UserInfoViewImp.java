/*
 * The contract the presenter drives: one call renders a medal list and the other renders a profile
 * name card.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.ui.BaseMVPView;

import java.util.ArrayList;

public interface UserInfoViewImp extends BaseMVPView {
    void showMedals(ArrayList<UserMedal> medals);

    void showNameCard(NameCardInfo info);

}
