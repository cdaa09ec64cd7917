/*
 * Parses the server's list of CDN line types into CdnTypeItem entries. It marks the entry whose
 * type equals defaultCdnType and names each entry by its position. The entries build up in
 * cdnTypeList, which callers read through getCdnTypeList after parseBody returns 0.
 */
package com.galmeto.meshow.push.sns.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.push.struct.CdnTypeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomCdnTypeParser extends Parser {

	private ArrayList<CdnTypeItem> cdnTypeList = new ArrayList<CdnTypeItem>();
	private int defaultCdnType = -1;

	public ArrayList<CdnTypeItem> getCdnTypeList() {
		return cdnTypeList;
	}

	@Override
	public long parseBody(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String tagcode = json.getString("TagCode");
				long tag = -1;

				// A TagCode other than 0 is returned as-is and nothing else is read. A reply with
				// no TagCode, or any failure in parsing, returns -1.
				if (tagcode != null)
					tag = Long.parseLong(tagcode);

				if (tag != 0)
					return tag;

				if(json.has("defaultCdnType")){
					defaultCdnType = json.getInt("defaultCdnType");
				}

				if(json.has("typeList")){
					String typeStr = json.getString("typeList");
					JSONArray typeArray = new JSONArray(typeStr);
					// Walks the array from last to first, so the list is in reverse server order,
					// yet each name uses the original position. With three entries the list reads
					// 线路3, 线路2, 线路1.
					for(int i=typeArray.length()-1;i>=0;i--){
						CdnTypeItem item = new CdnTypeItem();
						JSONObject idJson = (JSONObject)typeArray.get(i);
						if(idJson.has("cdnType")){
							item.type = idJson.getInt("cdnType");
						}
						if(defaultCdnType==item.type){
							item.isDefault = true;
						}
						int index = i+1;
						item.name = "线路"+index;
						// The list is never cleared, so a second parseBody call on the same parser
						// appends after the earlier items.
						cdnTypeList.add(item);
					}
				}
				return tag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
