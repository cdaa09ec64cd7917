/*
 * Parses game configuration: it reads TagCode and stops at any non-zero value. On 0 it fills the
 * prop-times limit, the multiplier list and the prop list from their JSON arrays. Each list is
 * created only when its array is present, so a missing array leaves the getter returning null on a
 * fresh instance, while an empty array gives an empty list. Exceptions are printed and the tag
 * read so far is returned.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.GameMultiple;
import com.galmeto.kkcommon.struct.GameProp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameConfigParser extends Parser {
	private int maxPropTimes;
	private List<GameMultiple> multipleConfs;
	private List<GameProp> gameProps;

	public GameConfigParser() {
	}

	public int getMaxPropTimes() {
		return maxPropTimes;
	}
	
	public List<GameProp> getGameProps() {
		return gameProps;
	}
	
	public List<GameMultiple> getMultipleConfs(){
		return multipleConfs;
	}

	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (null != tagCode) {
					tag = Long.parseLong(tagCode);
				}
				if (tag != 0) {
					return tag;
				}
				// optInt yields 0 when maxPropTimes is absent, and the same holds for every optInt
				// field below.
				maxPropTimes = json.optInt("maxPropTimes");

				JSONArray multipleConf = json.optJSONArray("multipleConf");
				if (multipleConf != null) {
					multipleConfs = new ArrayList<>();
					for (int i = 0; i < multipleConf.length(); i++) {
						GameMultiple multiple = new GameMultiple();
						JSONObject jsonObject = multipleConf.getJSONObject(i);
						multiple.times=jsonObject.optInt("times");
						// The server field amount becomes price here; likewise quantity and
						// richLevel map to maxCount and richLive below.
						multiple.price = jsonObject.optInt("amount");
						multiple.type=jsonObject.optInt("type");
						multiple.score=jsonObject.optInt("score");
						multipleConfs.add(multiple);
					}
				}

				JSONArray gamePropConf = json.optJSONArray("gamePropConf");
				if (gamePropConf != null) {
					gameProps = new ArrayList<>();
					for (int i = 0; i < gamePropConf.length(); i++) {
						GameProp gameProp = new GameProp();
						JSONObject jsonObject = gamePropConf.getJSONObject(i);
						gameProp.maxCount = jsonObject.optInt("quantity");
						gameProp.price = jsonObject.optInt("amount");
						gameProp.type = jsonObject.optInt("type");
						gameProp.richLive = jsonObject.optInt("richLevel");
						gameProps.add(gameProp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
}
