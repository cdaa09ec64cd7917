/*
 * Flattens a room catalog response into one ordered list in which each group header is followed by
 * its categories. Headers get the negated index of their group as id, and categories keep the
 * server's catalogId. defaultTag ends up holding the last defaultTag found in the groups. Results
 * are appended to the public fields after TagCode 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.RoomCategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomCategoryParser extends Parser {

	public String defaultTag;
	/**
	 * The order matters: a header entry comes first and its categories follow, up to the next
	 * header.
	 */
	public ArrayList<com.galmeto.meshow.room.struct.RoomCategoryInfo> categories = new ArrayList<com.galmeto.meshow.room.struct.RoomCategoryInfo>();
	/**
	 * Working slot reused for each header and category while the loop runs.
	 */
	private RoomCategoryInfo currentCategory;

	@Override
	public long parseBody(String jsonStr) {
		long ret = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				ret = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (ret != 0) {
					return ret;
				}
				String catalogInfo = getString("catalogInfo");
				// With no catalogInfo the call still succeeds and simply adds nothing.
				if (catalogInfo != null) {
					JSONArray catalogInfoArray = new JSONArray(catalogInfo);
					for (int i = 0; i < catalogInfoArray.length(); i++) {
						JSONObject catalogInfoObj = (JSONObject) catalogInfoArray.get(i);
						if (catalogInfoObj.has("defaultTag")) {
							defaultTag = catalogInfoObj.getString("defaultTag");
						}
						if (catalogInfoObj.has("catalogTag")) {
							currentCategory = new RoomCategoryInfo();
							currentCategory.name = catalogInfoObj.getString("catalogTag");
							// 把分组标识设置成负数
							currentCategory.id = -i;
							categories.add(currentCategory);
							// A group without catalogList is still added, as a header with no
							// categories after it.
							if (catalogInfoObj.has("catalogList")) {
								JSONArray catalogListArray = new JSONArray(catalogInfoObj.getString("catalogList"));
								for (int j = 0; j < catalogListArray.length(); j++) {
									JSONObject catalogObj = (JSONObject) catalogListArray.get(j);
									// Entries lacking either catalogId or catalogName are skipped
									// without error.
									if (catalogObj.has("catalogId") && catalogObj.has("catalogName")) {
										currentCategory = null;
										currentCategory = new RoomCategoryInfo();
										currentCategory.id = catalogObj.getInt("catalogId");
										currentCategory.name = catalogObj.getString("catalogName");
										categories.add(currentCategory);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Categories added before the error stay in the list while -1 is returned.
			ret = -1;
		}

		return ret;
	}

}
