/*
 * Parses a box-opening response into a Box returned by getBox, with its award list built by
 * parseAwards from the "awardInfos" text. A numeric TagCode is passed to setResultCode, and a
 * non-zero value returns early with box untouched. An absent TagCode does not stop parsing, so a
 * Box is still built and -1 returned. Any exception returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenBoxParser extends Parser {

	public final String TAG = OpenBoxParser.class.getSimpleName();

	private Box box;
	
	/**
	 * @see com.galmeto.kkcommon.sns.http.parser.Parser#parseBody(String)
	 */
	@Override
	public long parseBody(String jsonStr) {

		Log.logDoTaskMsgIn(TAG, "http jsonStr->" + jsonStr);

		long tagCode = -1;
		try {

			json = new JSONObject(jsonStr);

			long code;
			String tag;
			if (json.has("TagCode") && (tag = json.getString("TagCode")) != null) {
				code = Long.parseLong(tag);

				setResultCode(code);
				

				if (code != 0) {
					return code;
				}
			} else {
				code = -1;
			}

			box = new Box();
			
			// The box counts as unopened whenever "isHasAward" is present, whatever its value, and
			// as opened when it is absent.
			if (json.has("isHasAward"))
				box.setOpened(false);
			else
				box.setOpened(true);
			
			box.setLevel(json.optInt("boxType"));
			box.setIconUrl(json.optString("boxName"));
			// The same "isHasAward" key also feeds openCount, 0 when absent.
			box.setOpenCount(json.optInt("isHasAward"));
			box.setFinishTime(json.optLong("totalValue"));
			
			//strAwardInfos="[{名字,奖励类型,奖励Id,数量,价值,图片地址}]"
			String strAwardInfos = json.optString("awardInfos");
			
			// optString gives "" for a missing key, so this branch is skipped. Both branches give
			// the box a non-null list, because parseAwards also never returns null.
			if (strAwardInfos != null && !TextUtils.isEmpty(strAwardInfos)) {
				 List<AwardInfo> lists = (List<AwardInfo>) parseAwards(strAwardInfos);
				 box.setAwards(lists);
			} else {
				List<AwardInfo> lists = new ArrayList<AwardInfo>();
				box.setAwards(lists);
			}
			
			tagCode = code;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tagCode;
	}
	
	/**
	 * Returns an empty list for empty input. Keys are copied onto AwardInfo setters as written
	 * below.
	 */
	private List<AwardInfo> parseAwards(String strAwardInfos) {
		
		List<AwardInfo> lists = new ArrayList<AwardInfo>();

		if (strAwardInfos != null && !TextUtils.isEmpty(strAwardInfos)) {

			try {
				JSONArray curList = new JSONArray(strAwardInfos);

				for (int i = 0; i < curList.length(); i++) {

					// A non-object element throws ClassCastException, which the JSONException
					// catch below does not handle, so it reaches parseBody's catch and gives -1.
					JSONObject lawJson = (JSONObject) (curList.get(i));

					AwardInfo info = new AwardInfo();
					info.setQuantity(lawJson.optInt("awardId"));
					info.setTitle(lawJson.optString("name"));
					info.setType(lawJson.optInt("awardType"));
					info.setCount(lawJson.optInt("amount"));
					info.setPrice(lawJson.optInt("value"));
					info.setDesc(lawJson.optString("iconUrl"));
					info.setImageUrl(lawJson.optString("unit"));
					lists.add(info);
				}
			} catch (JSONException e) {
				// A malformed array keeps the awards parsed before the error.
				e.printStackTrace();
			}
		}
		
		return lists;
		
	}

	/**
	 * Null until a parse reaches the Box construction.
	 */
	public Box getBox() {
		return box;
	}

}
