/*
 * HTTP parser that reads the "animations" array of a response into AnimationsListDownloadInfo
 * records with gift id, pack name, pack version and download URL. These are appended to a private
 * list. parseBody first stores the parsed object in the inherited json field so that getString
 * works. It returns -1 for empty input or a top-level JSON error, and 0 otherwise.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowGiftListParser extends Parser{
	private String animationsKey = "animations";
	private String giftIdKey = "giftId";
	private String animationPackNameKey = "animationPackName";
	private String animationPackVersionKey = "animationPackVersion";
	private String animationPackUrlKey = "animationPackUrl";
	
	/**
	 * Grows with every parseBody call, since nothing here clears it.
	 */
	private List<AnimationsListDownloadInfo> animations = new ArrayList<AnimationsListDownloadInfo>();
	
	/**
	 * Element errors are caught inside, so a bad entry truncates the result but parseBody still
	 * returns 0.
	 */
	private List<AnimationsListDownloadInfo> parseAnimations(String result) {
		List<AnimationsListDownloadInfo> infos = new ArrayList<AnimationsListDownloadInfo>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0,size = jsonArray.length(); i < size; i++) {
				JSONObject animationObj = (JSONObject) jsonArray.get(i);
				AnimationsListDownloadInfo info = new AnimationsListDownloadInfo();
				// The gift id is stored as the animation id.
				info.animationId = getIntFrom(animationObj,giftIdKey);
				info.animationName = getStringFrom(animationObj,animationPackNameKey);
				info.packVersion = getIntFrom(animationObj,animationPackVersionKey);
				info.downLoadUrl = getStringFrom(animationObj,animationPackUrlKey);
				infos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	@Override
	public long parseBody(String jsonStr) {
		Log.logHttpReturn(GetFollowGiftListParser.class.getSimpleName(),"jsonStr:" + jsonStr);
		if(TextUtils.isEmpty(jsonStr)){
			// Null or empty input returns -1.
			return -1;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// getString reads from this inherited field, so it must be assigned first.
			this.json = json;
			
			String animations = getString(animationsKey);
			if (animations != null) {
				List<AnimationsListDownloadInfo> infos = parseAnimations(animations);
				if (infos != null) {
					// The local string variable shadows this field, so "this." is needed to reach
					// the list.
					this.animations.addAll(infos);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	
		return 0;
	}

	
}
