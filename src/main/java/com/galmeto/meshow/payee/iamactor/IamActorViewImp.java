/*
 * View contract that IamActorPresenter drives: one display callback for each loaded result, plus a
 * shared error callback whose boolean asks for an error page.
 */
package com.galmeto.meshow.payee.iamactor;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.ActorWithdrawInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

public interface IamActorViewImp extends BaseMVPView {

    void showVerifyInfo(UserVerifyInfo info);

    void showBankCardInfo(UserBindBankCardInfo info);

    void showWithdrawInfo(ActorWithdrawInfo info);

    void showHasPoster(boolean isPoster);

    void showError(long errorCode, boolean isShowErrorPage);
}
