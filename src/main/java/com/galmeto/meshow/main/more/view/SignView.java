/*
 * MVP view contract for the signing screen: it switches between loading and empty states, shows a
 * certificate or a contract list, and receives sign-status changes.
 */
package com.galmeto.meshow.main.more.view;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.SignCertificateBean;
import com.galmeto.meshow.struct.SignListBean;

import java.util.List;

public interface SignView extends BaseMVPView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showCertificate(SignCertificateBean bean);

    void onSignStatusChanged(long state);

    void showContracts(List<SignListBean.ContractListBean> contracts);
}
