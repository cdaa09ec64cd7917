/*
 * View contract through which NobilityPresenter hands loaded nobility data to its screen.
 */
package com.galmeto.meshow.main.nobility;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.struct.Nobility;

public interface NobilityViewImp extends BaseMVPView {

    void showNobility(Nobility nobility);
}
