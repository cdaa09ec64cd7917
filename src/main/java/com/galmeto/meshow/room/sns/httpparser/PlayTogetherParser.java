/*
 * Maps a JSON response to a PlayTogetherBean with Gson, then turns each category's hall and title
 * poster into a full path by prepending the bean's pathPrefix. The bean is built only when
 * "TagCode" is present, and callers fetch it with getPlayTogetherBean.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.PlayTogetherBean;

import org.json.JSONObject;

public class PlayTogetherParser extends Parser {
	private PlayTogetherBean playTogetherBean;

	public PlayTogetherBean getPlayTogetherBean() {
		return playTogetherBean;
	}

	@Override
	public long parseBody(String jsonValue) {
		long tag = -1;

		try {
			json = new JSONObject(jsonValue);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				}
				playTogetherBean = GsonUtil.fromJson(jsonValue, PlayTogetherBean.class);
				// Concatenation is plain, with no separator added. For example, prefix "a/" and
				// poster "b.png" give "a/b.png".
				if (playTogetherBean.getCataList() != null) {
					for (PlayTogetherBean.CataListBean cataListBean : playTogetherBean.getCataList()) {
						// Empty posters are left untouched, so no entry becomes just the prefix.
						if (!TextUtils.isEmpty(cataListBean.getHall_poster())) {
							cataListBean.setHall_poster(playTogetherBean.getPathPrefix() + cataListBean.getHall_poster());
						}
						if (!TextUtils.isEmpty(cataListBean.getTitle_poster())) {
							cataListBean.setTitle_poster(playTogetherBean.getPathPrefix() + cataListBean.getTitle_poster());
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed, and the returned tag keeps whatever code was parsed
			// before the failure.
			e.printStackTrace();
		}

		return tag;
	}
}
