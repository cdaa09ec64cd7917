/*
 * Turns a category-menu reply into the parent category name and a list of SubCata entries, each
 * with an id, a name, a prefixed icon URL and a CDN mode. A nonzero TagCode is returned at once
 * and leaves those fields untouched, and a missing TagCode skips parsing and yields -1. The mode
 * for code 2 depends on MeshowSetting's current share tietu id, so the same input can give
 * different results between calls.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.SubCata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CataDetailedMenuParser extends Parser {
	private String tag = CataDetailedMenuParser.class.getName();
	
	public String parentCataName;
	/**
	 * Only appended to, never cleared, so parsing twice with one instance keeps the entries from
	 * both replies.
	 */
	public ArrayList<SubCata> subCataList = new ArrayList<SubCata>();
	private final String parentCataNameKey = "parentCataName";
	private final String parentCataIdKey = "parentCataId";
	private final String cataIdKey = "cataId";
	private final String cataNameKey = "cataName";
	private final String cataListKey = "cataList";
	private final String cdnStateKey = "cdnState";
	private final String pathPrefixKey = "pathPrefix";
	private final String iconKey = "icon";
	@Override
	public long parseBody(String result) {
		Log.logDoTaskMsgIn(tag, "jsonStr->" + result);
		long resultCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String tmp = json.getString("TagCode");
				long tagCode = -1;
				if (tmp != null) {
					tagCode = Long.parseLong(tmp);
				}
				if (tagCode != 0) {
					return tagCode;
				}
				// Uses the inherited getString on the json field assigned above, so it must run
				// after that assignment.
				parentCataName = getString(parentCataNameKey);
				String pathPrefix = getString(pathPrefixKey);
				if(json.has(cataListKey)){
					JSONArray array = json.getJSONArray(cataListKey);
					if(array != null && array.length() > 0){
						JSONObject cataObj;
						SubCata subCata;
						int tmpCdnState;
						for(int i = 0; i < array.length(); i++){
							cataObj = array.getJSONObject(i);
							subCata = new SubCata();
							subCata.cataId = getIntFrom(cataObj, cataIdKey);
							subCata.cataName = getStringFrom(cataObj, cataNameKey);
							if(cataObj.has(iconKey)){
								// Only entries with an icon key get a cataUrl, made by joining
								// pathPrefix and the icon value.
								subCata.cataUrl = pathPrefix + getStringFrom(cataObj, iconKey);
							}
							
							// Mapping: 0 gives API, 1 gives CDN_HAVE, 2 gives CDN_NEED_GET only
							// while a tietu id above 0 is selected and API otherwise, and any
							// other value, such as 5, gives CDN_NEED_GET.
							tmpCdnState = getIntFrom(cataObj, cdnStateKey);
							if (tmpCdnState == 0) {
								subCata.cdnInfo = ColumnItem.cdnState.API;
							} else if (tmpCdnState == 1) {
								subCata.cdnInfo = ColumnItem.cdnState.CDN_HAVE;
							} else if (tmpCdnState == 2) {
								if (MeshowSetting.getInstance()
										.getShareCurrentSelectTietuId() > 0) {
									subCata.cdnInfo = ColumnItem.cdnState.CDN_NEED_GET;
								} else {
									subCata.cdnInfo = ColumnItem.cdnState.API;
								}
							} else {
								subCata.cdnInfo = ColumnItem.cdnState.CDN_NEED_GET;
							}
							
							subCataList.add(subCata);
						}
					}
				}
				resultCode = tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultCode;
	}
}
