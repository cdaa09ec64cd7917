/*
 * Contract for the single PK info panel. Callers push SinglePkInfo snapshots and their sprint
 * task, sprint result, final time and random task parts, mostly through paired show and update
 * calls. They also pass buffs, props, progress and the start and result of a round, and call
 * destroy when done.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.meshow.struct.SinglePkInfo;
import com.galmeto.meshow.struct.SinglePkResult;

import java.util.ArrayList;

public interface ISinglePkInfoView {
    void showInfo(SinglePkInfo singlePkInfo);

    void setSprintVisible(boolean visible);

    void showPkInfo(SinglePkInfo pkInfo);

    void setPropsVisible(boolean Visible);

    void refreshPkInfo(SinglePkInfo pkInfo);

    void showSprintTask(SinglePkInfo.SprintTaskDTOBean sprintTaskDTOBean);

    void updateSprintTask(SinglePkInfo.SprintTaskDTOBean sprintTaskDTOBean);

    void showSprintResult(SinglePkInfo.SprintResultInfo sprintResultInfo);

    void updateFinalTime(SinglePkInfo.FinalTimeDTOBean finalTimeDTOBean, boolean b);

    void showFinalTime(SinglePkInfo.FinalTimeDTOBean finalTimeDTOBean, boolean b);

    void updateRandomTask(SinglePkInfo.RandomTaskDTOBean randomTaskDTOBean);

    void showRandomTask(SinglePkInfo.RandomTaskDTOBean randomTaskDTOBean);

    /**
     * attackId is a boxed Long, so callers may pass null.
     */
    void showBuffs(ArrayList<PKBuff> buffs, Long attackId);

    void showStart(SinglePkInfo singlePkInfo);

    void showResult(SinglePkResult result);

    void setProgress(int scale);

    void showPkProp(PKProp pkProp, boolean b);

    void updateInfo(SinglePkInfo singlePkInfo);

    void destroy();
}
