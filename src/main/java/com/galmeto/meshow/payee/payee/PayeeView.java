/*
 * Callbacks from presenter to screen: one carries both loaded results, the other reports a failed
 * load.
 */
package com.galmeto.meshow.payee.payee;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

public interface PayeeView extends BaseMVPView {

    void showVerifyInfo(UserVerifyInfo verifyInfo, UserBindBankCardInfo bankCardInfo);

    void showLoadError();

}
