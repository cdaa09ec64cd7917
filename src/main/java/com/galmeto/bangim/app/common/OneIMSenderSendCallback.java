/*
 * Send-result callback for a one-to-one IM message. Failure is only logged. On success it notifies
 * MessageEvent with a null message, queues an HTTP task that refreshes the private session with
 * the peer (the peer's IM id is turned into a numeric id by ImUtil.parseBangId), and then
 * dispatches a fixed message code through HttpMessageDump.
 */
package com.galmeto.bangim.app.common;

import com.galmeto.bangim.app.common.model.RefreshPrivateSessionTask;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

final class OneIMSenderSendCallback implements TIMValueCallBack<TIMMessage> {
    @Override // com.tencent.imsdk.TIMValueCallBack
    public void onError(int i, String str) {
        // The error code and text are dropped, so nothing is retried or surfaced to the caller.
        Log.i("1v1_OneIMSender", "onError");
    }

    @Override // com.tencent.imsdk.TIMValueCallBack
    public void onSuccess(TIMMessage tIMMessage) {
        Log.i("1v1_OneIMSender", "onSuccess");
        MessageEvent.getInstance().dispatchMessage(null);
        // 发送成功后，刷新1v1的会话状态
        HttpTaskManager.getInstance().addTask(new RefreshPrivateSessionTask(ImUtil.parseBangId(tIMMessage.getConversation().getPeer()), parser -> {
            // The refresh response is only logged; its result is not inspected.
            Log.i("1v1_OneIMSender", "refreshPrivateSession onResponse");
        }));
        // Runs right after the refresh task is queued, so it does not wait for that task's
        // response.
        HttpMessageDump.getInstance().dispatch(-65471);
    }
}
