/*
 * Declares how a single sing-rank view receives its rank data or a load error code.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.SingleSingRankBean;

public interface SingleSingRankView extends BaseMVPView {
    void showSingleSingRank(SingleSingRankBean singRankBean);

    void showLoadError(long errorCode);
}
