/*
 * Fetches a PK task list over HTTP and shows it in a pop anchored at the bottom of the shared
 * RoomPopStack. show() starts the request, builds the pop on first use, pushes and shows it, and
 * binds any list cached from an earlier response at once. The asynchronous callback caches the new
 * list and binds it if the pop still exists. release2, pause and destroy all drop the cache and
 * the pop, so the next show starts fresh.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.RoomPKTaskPop;
import com.galmeto.meshow.room.sns.req.GetPKTaskListReq;
import com.galmeto.meshow.room.struct.PKTaskListInfo;

public class RoomPKTaskManager extends BaseMeshowVertManager {

    private Context context;
    private RoomPopStack popStack;
    private RoomPKTaskPop taskPop;
    private PKTaskListInfo taskInfo;

    public RoomPKTaskManager(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    /**
     * The request gets 1 when nowRelation is true and 2 otherwise.
     */
    private void requestTaskList(boolean nowRelation) {
        HttpTaskManager.getInstance().submit(new GetPKTaskListReq(context, nowRelation ? 1 : 2, new IHttpCallback<ObjectValueParser<PKTaskListInfo>>() {
            @Override
            public void onResult(ObjectValueParser<PKTaskListInfo> result) throws Exception {
                // A failed result leaves the previously cached list in place.
                if (result.isSuccess()) {
                    taskInfo = result.getValue();
                    if (taskInfo != null && taskPop != null) {
                        taskPop.bindTaskList(taskInfo);
                    }
                }
            }
        }));
    }

    public void show(boolean nowRelation, boolean pageLock) {
        requestTaskList(nowRelation);
        // The pop keeps the nowRelation it was built with; a later show with another value reuses
        // it until clearState drops it.
        if (taskPop == null) {
            taskPop = new RoomPKTaskPop(context, nowRelation);
        }
        taskPop.setPageLocked(pageLock);
        popStack.pushPopable(taskPop);
        // Shows the earlier list right away; the pending response rebinds when it lands.
        if (taskInfo != null) {
            taskPop.bindTaskList(taskInfo);
        }
        popStack.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    private void clearState() {
        taskInfo = null;
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        if (taskPop != null) {
            taskPop = null;
        }
    }

    @Override
    public void release2() {
        super.release2();
        clearState();
    }

    @Override
    public void pause() {
        super.pause();
        clearState();
    }

    @Override
    public void destroy() {
        super.destroy();
        clearState();
    }
}
