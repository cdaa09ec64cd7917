/*
 * Handles a password-retrieval response that carries an embedded login result. A nonzero TagCode
 * calls KKCommon.setStartTime(false) and returns at once. On success the loginResult text goes to
 * a LoginParser; if that reports 0, the profile and token are saved in CommonSetting and copied to
 * the public fields. udpd is copied whenever the key is present.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NameCardInfo;

import org.json.JSONObject;

public class RetrievePasswordParser extends Parser {

	private final String loginResultKey = "loginResult";
	private final String udpdKey = "udpd";

	public NameCardInfo nameCardInfo;
	public String token;
	public String loginKey;
	public String udpd;

	@Override
	public long parseBody(String jsonStr) {

		long ret = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				ret = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (ret != 0) {
					KKCommon.setStartTime(false);
					return ret;
				}

				String loginString = getString(loginResultKey);
				if (loginString != null) {
					LoginParser loginParser = new LoginParser();
					// A nonzero result leaves nameCardInfo, token and loginKey as they were, and
					// nothing is saved to CommonSetting.
					long result = loginParser.parseBody(loginString);
					if (result == 0) {
						nameCardInfo = loginParser.profileParser.nameCardInfo;
						CommonSetting.getInstance().saveMyProfile(loginParser.profileParser.nameCardInfo);
						CommonSetting.getInstance().setToken(loginParser.token);
						token = loginParser.token;
						loginKey = loginParser.gtClientId;
					}
					// Runs whether or not the nested login parse succeeded.
					loginParser.reset();
				}

				if (json.has(udpdKey)) {
					udpd = json.getString(udpdKey);
				}

			}
		} catch (Exception e) {
			// The return value keeps whatever TagCode was already parsed, so an error thrown after
			// a TagCode of 0 still returns 0.
			e.printStackTrace();
		}

		return ret;
	}

}
