/*
 * Builds room request strings with SocketMessagFormer or MeshowSocketMessagFormer and hands them
 * to the fragment's IFrag2MainAction. Some requests go out through sendMessage and others through
 * onTitleChanged; the choice is fixed per method.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

public class DateMsgRequestor {
	/**
	 * Taken from the fragment once at construction, so later changes to the fragment's main action
	 * are not seen.
	 */
	IFrag2MainAction mainAction;
	public DateMsgRequestor(DateVertFragment dateVertFragment) {
		mainAction = dateVertFragment.getMainAction();
	}

    public void sendSeatAction(int seatIndex) {
    	String msg = SocketMessagFormer.formSeatAction(seatIndex); 
    	mainAction.onTitleChanged(msg);
    }

    public void sendUserAction(int seatIndex, long userId) {
    	String msg = SocketMessagFormer.formUserAction(seatIndex, userId);
    	mainAction.onTitleChanged(msg);
    }

    public void sendSeatQuery() {
		mainAction.sendMessage(SocketMessagFormer.formSeatQuery());
    }

    public void sendMeshowRequest() {
        mainAction.sendMessage(MeshowSocketMessagFormer.formMeshowRequest());
    }

	public void sendIntAction(int seatIndex) {
		mainAction.sendMessage(SocketMessagFormer.formIntAction(seatIndex));
	}
	
	/**
	 * Visitors send nothing here.
	 */
	public void sendMeshowMessage() {
    	if (CommonSetting.getInstance().isVisitor())
    		return;
    	mainAction.sendMessage(MeshowSocketMessagFormer.formMeshowMessage());
    }

	public void sendSeatIndex(int seatIndex) {
		mainAction.sendMessage(SocketMessagFormer.formSeatIndex(seatIndex));
	}
	
	public void sendUserRequest(long userId) {
		mainAction.sendMessage(SocketMessagFormer.formUserRequest(userId));
	}

    public void sendUserIdRequest(long requestId) {
    	String requestMsg = SocketMessagFormer.formUserIdRequest(requestId);
    	mainAction.onTitleChanged(requestMsg);
    }

    /**
     * Carries the current user's id from CommonSetting, read at call time.
     */
    public void sendSelfRequest() {
    	mainAction.sendMessage(SocketMessagFormer.formSelfRequest(CommonSetting.getInstance().getUserId()));
    }

    public void sendOrderRequest(int order) {
    	String msg = SocketMessagFormer.formOrderRequest(order);
    	mainAction.onTitleChanged(msg);
    }
}
