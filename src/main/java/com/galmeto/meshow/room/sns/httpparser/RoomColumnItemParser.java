/*
 * Builds home-page column items from the plateList array of an operations response. Each plate
 * with a type of 1 to 3 becomes a ColumnItem whose CDN state comes from cdnState. Type 3 plates
 * get activity entries, and other plates in the CDN_HAVE state get room nodes parsed from their
 * result. Items are appended to the public columnItems list, while activity entries build up in
 * the private activityInfos list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomColumnItemParser extends Parser {

	private String tag = RoomColumnItemParser.class.getName();
	private final String plateListKey = "plateList";// 运营位数组
	private final String positionKey = "position"; // 运营位位置
	private final String typeKey = "type";// 3：活动
	private final String cdnStateKey = "cdnState";// 0:启动后请求，不走CDN，1：走CDN，2：兜底CDN
	private final String resultKey = "result";
	private final String titleKey = "title"; // 标题
	private final String subTitleKey = "subTitle";
	private final String idKey = "id";
	private final String roomTotalKey = "roomTotal";
	private final String cityKey = "city";
	private final String liveTotalKey = "liveTotal";
	private final String activityIdKey = "activityId";// 活动id
	private final String topMobileUrlKey = "topMobileURL";// 入口路径
	private final String activityUrlKey = "activityURL";// 活动路径

	// 图片的前缀
	private final String pathPrefixKey = "pathPrefix";

	public ArrayList<ColumnItem> columnItems = new ArrayList<ColumnItem>();
	/**
	 * Never cleared here, so it grows across plates and across calls; items point into it by
	 * reference.
	 */
	private List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();

	/**
	 * 根据活动类型，解析RoomColumnItem的相关数据
	 */

	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
		long ret = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				ret = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (ret != 0) {
					return ret;
				}
				// Left empty when the key is missing, so room node paths are passed on without a
				// prefix.
				String pathPrefix = "";
				if (json.has(pathPrefixKey)) {
					pathPrefix = json.getString(pathPrefixKey);
				}
				// getJSONArray throws when plateList is absent, which turns into a result of -1.
				JSONArray plateListArray = json.getJSONArray(plateListKey);
				if (plateListArray != null && plateListArray.length() > 0) {
					for (int i = 0; i < plateListArray.length(); i++) {
						JSONObject plateListArrayObj = plateListArray.getJSONObject(i);
						ColumnItem columnItem = new ColumnItem();
						int mType = getIntFrom(plateListArrayObj, typeKey);
						// Plates whose type falls outside 1 to 3 are skipped and never become
						// items.
						if (mType > 3 || mType < 1)
							continue;
						// Values go into setters with other names than their keys: type into
						// count, title into subtitle, subTitle into cover, id into type, roomTotal
						// into startTime, liveTotal into roomId and city into url.
						columnItem.setSort(getIntFrom(plateListArrayObj, positionKey));
						columnItem.setCount(mType);
						columnItem.setSubtitle(getStringFrom(plateListArrayObj, titleKey));
						columnItem.setCover(getStringFrom(plateListArrayObj, subTitleKey));
						columnItem.setType(getIntFrom(plateListArrayObj, idKey));
						columnItem.setStartTime(getLongFrom(plateListArrayObj, roomTotalKey));
						columnItem.setRoomId(getLongFrom(plateListArrayObj, liveTotalKey));
						columnItem.setUrl(getStringFrom(plateListArrayObj, cityKey));
						int state = getIntFrom(plateListArrayObj, cdnStateKey);
						if (state == 0) {
							columnItem.setState(ColumnItem.cdnState.API);
						} else if (state == 1) {
							columnItem.setState(ColumnItem.cdnState.CDN_HAVE);
						} else if (state == 2) {
							// For state 2 the choice depends on getShareCurrentSelectTietuId():
							// above 0 gives CDN_NEED_GET, otherwise API.
							if (MeshowSetting.getInstance().getShareCurrentSelectTietuId() > 0) {
								columnItem.setState(ColumnItem.cdnState.CDN_NEED_GET);
							} else {
								columnItem.setState(ColumnItem.cdnState.API);
							}
						} else {
							// Any other cdnState value is treated as CDN_NEED_GET.
							columnItem.setState(ColumnItem.cdnState.CDN_NEED_GET);
						}
						if (mType == 3 ) {// 活动
							if(plateListArrayObj.has(resultKey)){
								JSONArray resultArray = plateListArrayObj.getJSONArray(resultKey);
								if (resultArray != null && resultArray.length() > 0) {
									// The list size before this plate's entries marks where they
									// start.
									int firstIndex = activityInfos.size();
									for (int j = 0; j < resultArray.length(); j++) {
										JSONObject resultObj = (JSONObject) resultArray.get(j);
										ActivityInfo activityInfo = new ActivityInfo();
										activityInfo.activityId = getIntFrom(resultObj, activityIdKey);
										activityInfo.topMobileURL = getStringFrom(resultObj, topMobileUrlKey);
										activityInfo.activityURL = getStringFrom(resultObj, activityUrlKey);
										activityInfos.add(activityInfo);
									}
									// activityInfos is a field that keeps entries across plates
									// and calls. The item gets the first entry added for this
									// plate.
									if(activityInfos.size() > firstIndex){
										columnItem.setActivityInfo(activityInfos.get(firstIndex));
									}
								}
							}
						} else if (columnItem.getState() == ColumnItem.cdnState.CDN_HAVE) {
							ArrayList<RoomNode> rooms = HtmlParser.parseRoomNodes(getStringFrom(plateListArrayObj, resultKey), pathPrefix);
							if (rooms == null || rooms.size() <= 0) {
								// A CDN_HAVE plate with no parsable rooms is dropped entirely
								// instead of being added empty.
								continue;
							}
							columnItem.setRoomNodes(rooms);
						} 
						columnItems.add(columnItem);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Items added before the error stay in columnItems while -1 is returned.
			ret = -1;
		}
		return ret;
	}

}
