/*
 * Parses the room emoticon configuration into a RoomEmoConfInfo and a list of RoomEmoInfo entries.
 * After a TagCode of 0, the count, qualified flag and text fields are read first. Then, only when
 * emotionList is non-empty, the PNG and APNG URL parts are saved to CommonSetting and each
 * emoticon id is combined with them into download URLs and cache paths. getEmoInfos returns the
 * list from the last parse that had emoticons.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.struct.RoomEmoConfInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 解析房间表情
 */
public class RoomEmoInfoParser extends Parser {

	private static final String tag = "RoomEmoInfoParser";

	// 图片URL前缀
	private final String pngPreUrlKey = "pngPreUrl_android";
	// 图片URL后缀
	private final String pngResUrlKey = "pngResUrl_android";
	// APNG URL前缀
	private final String apngPreUrlKey = "pngPreUrl_android3";
	// APNG URL后缀
	private final String apngResUrlKey = "pngResUrl_android3";
	// 表情列表
	private final String emotionListKey = "emotionList";
	// 表情的ID
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String countKey = "count";
	private final String qualifiedKey = "qualified";
	// 标题
	private final String titleKey = "title";
	private final String subTitleKey = "subTitle";
	// 描述
	private final String descKey = "des";

	// 表情包列表
	private ArrayList<RoomEmoInfo> emoInfos;

	// 解析结果
	public RoomEmoConfInfo confInfo;

	public RoomEmoInfoParser() {
	}

	/**
	 * 获取表情包列表
	 * 
	 * @return 表情包列表
	 */
	public ArrayList<RoomEmoInfo> getEmoInfos() {
		return emoInfos;
	}

	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(tag, "RoomEmoInfoParser api = " + json.toString());
		long ret = -1;
		try {
			JSONObject root = new JSONObject(jsonStr);
			if (root.has("TagCode")) {
				String tagCode = root.getString("TagCode");
				ret = tagCode != null ? Long.parseLong(tagCode) : -1;
			}
			// A missing TagCode leaves ret at -1, so that body returns before anything is built.
			if (ret != 0) {
				return ret;
			}
			confInfo = new RoomEmoConfInfo();
			confInfo.count = root.optInt(countKey);
			confInfo.qualified = root.optBoolean(qualifiedKey);
			// Passing null as the fallback makes a missing key give null rather than an empty
			// string.
			confInfo.title = root.optString(titleKey, null);
			confInfo.subTitle = root.optString(subTitleKey, null);
			confInfo.des = root.optString(descKey, null);
			if (root.has(emotionListKey)) {
				String emotionList = root.getString(emotionListKey);
				if (!TextUtils.isEmpty(emotionList)) {

					String pngPreUrl = "";
					String pngResUrl = "";
					String apngPreUrl = "";
					String apngResUrl = "";

					// Each URL part found is stored through CommonSetting with false as the second
					// argument; missing parts stay empty locally.
					if (root.has(pngPreUrlKey)) {
						pngPreUrl = root.getString(pngPreUrlKey);
						CommonSetting.getInstance().setPngPreUrl(pngPreUrl, false);
					}

					if (root.has(pngResUrlKey)) {
						pngResUrl = root.getString(pngResUrlKey);
						CommonSetting.getInstance().setPngResUrl(pngResUrl, false);
					}

					if (root.has(apngPreUrlKey)) {
						apngPreUrl = root.getString(apngPreUrlKey);
						CommonSetting.getInstance().setApngPreUrl(apngPreUrl, false);
					}

					if (root.has(apngResUrlKey)) {
						apngResUrl = root.getString(apngResUrlKey);
						CommonSetting.getInstance().setApngResUrl(apngResUrl, false);
					}

					// A new list replaces the old one on each parse that reaches this point.
					emoInfos = new ArrayList<RoomEmoInfo>();
					JSONArray emojArray = new JSONArray(emotionList);
					for (int j = 0; j < emojArray.length(); j++) {
						JSONObject emoObj = emojArray.getJSONObject(j);
						if (emoObj != null) {
							RoomEmoInfo emoInfo = new RoomEmoInfo();

							if (emoObj.has(idKey)) {
								emoInfo.setEmoId(emoObj.getInt(idKey));
								// 静态图
								if (!TextUtils.isEmpty(pngPreUrl) && !TextUtils.isEmpty(pngResUrl)) {
									String staticUrl = pngPreUrl + emoObj.getInt(idKey) + pngResUrl;
									String coverUrl = Global.EMO_CACHE_DIR + staticUrl.hashCode() + pngResUrl;
									emoInfo.setStaticUrl(staticUrl);
									emoInfo.setCoverUrl(coverUrl);
								}
								// 动态图
								if (!TextUtils.isEmpty(apngPreUrl) && !TextUtils.isEmpty(apngResUrl)) {
									String apngUrl = apngPreUrl + emoObj.getInt(idKey) + apngResUrl;
									String apngPath = Util.getApngCachePath(emoObj.getInt(idKey), false);
									emoInfo.setThumbUrl(apngUrl);
									emoInfo.setEmoName(apngPath);
								}
							}

							if (emoObj.has(nameKey)) {
								// The name value is stored as the animation URL.
								emoInfo.setAnimUrl(emoObj.getString(nameKey));
							}

							// Added even without an id, in which case it carries no URLs.
							emoInfos.add(emoInfo);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are caught. After a TagCode of 0 the method still returns 0, with
			// confInfo and emoInfos as far as they were built.
			e.printStackTrace();
		}

		return ret;
	}

}
