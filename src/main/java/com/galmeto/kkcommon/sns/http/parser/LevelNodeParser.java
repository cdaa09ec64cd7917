/*
 * Parses one level entry into a LevelNode. TagCode is ignored: it returns 0 once the JSON object
 * is built and every field read completes, and otherwise -1 with levelNode cleared to null.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkbasiclib.struct.LevelNode;

import org.json.JSONObject;

public class LevelNodeParser extends Parser {
	
	private final String levelKey = "level";
	private final String levelValueKey = "levelValue";
	private final String minValueKey = "minValue";
	private final String maxValueKey = "maxValue";
	private final String consumKey = "consum";
	private final String earnKey = "earn";
	private final String liveKey = "live";
	private final String watchKey = "watch";
	
	private LevelNode levelNode;
	
	public LevelNode getLevelNode(){
		return levelNode;
	}

	@Override
	public long parseBody(String jsonStr) {
	
		try {
			json = new JSONObject(jsonStr);
			levelNode = new LevelNode();
			levelNode.setLevel(getInt2(levelKey));
			levelNode.setLevelValue(getInt2(levelValueKey));
			levelNode.setMinValue(getInt2(minValueKey));
			levelNode.setMaxValue(getInt2(maxValueKey));
			levelNode.setConsum(getInt2(consumKey));
			levelNode.setEarn(getInt2(earnKey));
			// The live value is stored as levelScore and the watch value as levelBonus.
			levelNode.setLevelScore(getInt2(liveKey));
			levelNode.setLevelBonus(getInt2(watchKey));
		} catch (Exception e) {
			levelNode = null;
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
}
