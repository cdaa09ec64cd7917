/*
 * Declares how a sing-rank view receives its rank data or a load error code.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.SingRankBean;

public interface SingRankView extends BaseMVPView {
    void showLoadError(long errorCode);

    void showSingRank(SingRankBean singRankBean);
}
