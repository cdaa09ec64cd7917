/*
 * Reads TagCode and, whenever that key exists, maps the whole response onto a HallInfoBean through
 * GsonUtil; returns the code, or -1 when the key is absent.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.HallInfoBean;

import org.json.JSONObject;

public class HallInfoParser extends Parser{


	private HallInfoBean hallInfo;

	@Override
	public long parseBody(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
            String strTagCode;
			if (json.has("TagCode"))
            {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null)
                    tagCode = Long.parseLong(strTagCode);
				// The mapping runs whatever the code's value is, error codes included.
				hallInfo = GsonUtil.fromJson(jsonStr,HallInfoBean.class);

            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}
}
