/*
 * HTTP parser that reads the "emotionList" array from a response into AnimationsListDownloadInfo
 * records with id, URLs, name, platform, description and dtime. parseBody stores the parsed object
 * in the inherited json field so that getString can read from it. It hands the array text to
 * parseEmoticons and appends the results to the list that getEmoticons returns. It returns -1 for
 * empty input or a top-level JSON error, and 0 otherwise.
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

public class GetEmoticonListParser extends Parser{
	private String emotionListKey = "emotionList";
	private String emotionIdKey = "emotionId";
	private String emotionUrlKey = "emotionUrl";
	private String emotionNameKey = "emotionName";
	private String previewUrlKey = "previewUrl";
	private String platformKey = "platform";
	private String descKey = "desc";
    private String dtimeKey = "dtime";

	/**
	 * Never cleared, so calling parseBody twice appends both results.
	 */
	private List<AnimationsListDownloadInfo> emoticons = new ArrayList<AnimationsListDownloadInfo>();
	
	/**
	 * An exception partway through ends the loop, and the entries built before it are still
	 * returned.
	 */
	private List<AnimationsListDownloadInfo> parseEmoticons(String result) {
		List<AnimationsListDownloadInfo> infos = new ArrayList<AnimationsListDownloadInfo>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0,size = jsonArray.length(); i < size; i++) {
				JSONObject animationObj = (JSONObject) jsonArray.get(i);
				AnimationsListDownloadInfo info = new AnimationsListDownloadInfo();
				info.animationId = getIntFrom(animationObj,emotionIdKey);
				info.downLoadUrl = getStringFrom(animationObj,emotionUrlKey);
				info.animationName = getStringFrom(animationObj,emotionNameKey);
				info.previewUrl = getStringFrom(animationObj,previewUrlKey);
				info.platform = getIntFrom(animationObj,platformKey);
				info.desc = getStringFrom(animationObj,descKey);
                info.dtime = getLongFrom(animationObj,dtimeKey);
				infos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	public List<AnimationsListDownloadInfo> getEmoticons() {
		return emoticons;
	}

	@Override
	public long parseBody(String jsonStr) {
		Log.logHttpReturn(GetEmoticonListParser.class.getSimpleName(),"jsonStr:" + jsonStr);
		if(TextUtils.isEmpty(jsonStr)){
			// Null or empty input returns -1 before any parsing.
			return -1;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Must be set before getString, which reads from the inherited json field.
			this.json = json;
			String animations = getString(emotionListKey);
			// With no "emotionList" key the result is 0 and the list is unchanged.
			if (animations != null) {
				List<AnimationsListDownloadInfo> infos = parseEmoticons(animations);
				if (infos != null) {
					emoticons.addAll(infos);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	
		return 0;
	}

	
}
