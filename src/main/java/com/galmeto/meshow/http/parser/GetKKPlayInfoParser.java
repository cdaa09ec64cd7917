/*
 * Reads a score, a nickname and a portrait URL from a reply, building the URL from pathPrefix plus
 * portrait. The fields are filled whenever TagCode exists, whatever its value, and until parseBody
 * runs the getters return the field defaults.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class GetKKPlayInfoParser extends Parser {

	private String portraitUrl;
	private String nickname;
	private long score;

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public long getScore() {
		return score;
	}

	@Override
	public long parseBody(String jsonStr) {
		long KKTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null) {
                    KKTagCode = Long.parseLong(tagCodeStr);
                }
				// Unlike the list parsers, there is no early return on a non-zero TagCode here.
				score = getLong2("score");

				nickname = getString("nickname");
				// For example, a pathPrefix of "/img/" and a portrait of "p.jpg" give
				// "/img/p.jpg".
				portraitUrl = (getString("pathPrefix") + getString("portrait"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return KKTagCode;
	}
}
