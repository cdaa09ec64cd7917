/*
 * Turns an upload response into a PhotoNode: parseBody reads the "rc" code and, only when it is 0,
 * parses the "body" string as a second JSON object to fill the node's id, url and thumbnail url.
 * The uploadType given to the constructor picks which thumbnail key is read, and reset clears the
 * parsed state so the parser can read another response.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadParser extends Parser {
	private final String logTag = "UploadParser";
	/** 上传文件对应的属性值结点,包含3个信息 */
	private PhotoNode photoNode;
	/** 上传文件类型 */
	private int uploadType;

	public UploadParser(int uploadType) {
		super();
		this.uploadType = uploadType;
	}

	/**
	 * Keeps uploadType, so a reused parser still reads the same thumbnail key.
	 */
	public void reset() {
		json = null;
		this.photoNode = null;
	}

	public PhotoNode getPhotoNode() {
		return photoNode;
	}

	@Override
	public long parseBody(String jsonStr) {

		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);

		// Stays -1 if the text is not valid JSON. Once "rc" has been read, a later failure still
		// returns that code, with the node only partly filled.
		long resultCode = -1L;
		try {
			json = new JSONObject(jsonStr);
			resultCode = getLong2("rc");
			if (resultCode == 0L) {
				String body = getString("body");
				if (body != null) {
					JSONObject jo = new JSONObject(body);
					photoNode = new PhotoNode();
					if (jo.has("fileId")) {
						photoNode.photoId = jo.getInt("fileId");
					} else {
						Log.logError(logTag, "no key fileId");
					}

					if (jo.has("fileUrl")) {
						photoNode.photoUrl = jo.getString("fileUrl");
					} else {
						Log.logError(logTag, "no key fileUrl");
					}

					if (jo.has("thumbUrl")) {
						String thumbUrl = jo.getString("thumbUrl");
						if (thumbUrl != null) {
							JSONArray ja = new JSONArray(thumbUrl);
							int len = ja.length();
							// uploadType 2 selects the photo key and any other value the portrait
							// key. When several array entries hold the key, the last one wins.
							String type = "kktvPortraitMobile";
							if (uploadType == 2) {
								type = "kktvPhotoMobile";
							}
							for (int i = 0; i < len; i++) {
								JSONObject thumbSizeUrl = (JSONObject) ja.get(i);
								if (thumbSizeUrl.has(type)) {
									photoNode.thumbUrl = thumbSizeUrl.getString(type);
								}
							}
						} else {
							Log.logError(logTag, "has key thumbUrl but value == null");
						}
					} else {
						Log.logError(logTag, "no key thumbUrl");
					}

					// Reached only if nothing threw above, so a missing fileUrl ends as the empty
					// string that optString returns.
					if (photoNode.photoUrl == null) {
						photoNode.photoUrl = jo.optString("fileUrl");
					}

				} else {
					Log.logError(logTag, "rc == 0 but no body??");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

}
