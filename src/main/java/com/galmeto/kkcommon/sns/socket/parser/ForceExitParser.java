/*
 * Parses a server notice that forces the client to exit, and keeps its error code, title,
 * description, button texts, jump URLs and an optional ban reason for callers to read through
 * getters. Each key is optional. parseBody must run before the getters return anything other than
 * their start values.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.LoginBlackDesc;

import org.json.JSONObject;

/**
 * 服务器发送强制退出通知
 */

public class ForceExitParser extends SocketBaseParser {
	private String title;
	private String desc = null;
	private String confirmText;
	private String cancelText;
	private String confirmJumpUrl;
	private String cancelJumpUrl;
	private LoginBlackDesc loginBlackDesc;  //登录
	/**
	 * Stays 0 when the message has no errCode.
	 */
	private int errCode = 0;
	
	public ForceExitParser(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	public String getConfirmText() {
		return confirmText;
	}
	
	public String getTitle(){
		return title;
	}

	public int getErrCode(){
		return errCode;
	}

	public void parseBody(){
		// An exception stops parsing at the failing key; fields read before it stay set.
		try {
			if(json.has("errCode")){
				errCode = json.getInt("errCode");
			}
			if(json.has("desc")){
				desc = json.getString("desc");
			}
			if(json.has("title")){
				title = json.getString("title");
			}
			if(json.has("confirm")){
				confirmText = json.getString("confirm");
			}

			if(json.has("confirmJump")){
				confirmJumpUrl = json.getString("confirmJump");
			}
			if(json.has("cancel")){
				cancelText = json.getString("cancel");
			}

			if(json.has("cancelJump")){
				cancelJumpUrl = json.getString("cancelJump");
			}

			if (json.has("reason")) {
				// Throws when "reason" is not a JSON object, and this is caught below;
				// loginBlackDesc is then left unset.
				final JSONObject jsonObject = json.getJSONObject("reason");
				loginBlackDesc = new LoginBlackDesc();
				// optString gives an empty string for a missing key, so these fields are never
				// null.
				loginBlackDesc.lockDesc = jsonObject.optString("lockDesc");
				loginBlackDesc.lockTip = jsonObject.optString("lockTip");
				loginBlackDesc.violationNote = jsonObject.optString("violationNote");
				loginBlackDesc.note = jsonObject.optString("note");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getConfirmJumpUrl() {
		return confirmJumpUrl;
	}

	public String getDesc() {
		return desc;
	}

	public LoginBlackDesc getReason() {
		return loginBlackDesc;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getCancelJumpUrl() {
		return cancelJumpUrl;
	}

	public void clear(){

	}

}
