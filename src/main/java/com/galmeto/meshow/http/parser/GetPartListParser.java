/*
 * Parses a category-list reply into two lists, games holding GameBean and playLives holding
 * PlayLiveBean. A non-zero TagCode returns early. pathPrefix is read before the loop because
 * poster URLs and room nodes are built with it. Each cataList element produces one GameBean and
 * one PlayLiveBean. The PlayLiveBean is kept only when the element has a roomList, and the
 * GameBean is kept only when its start time, filled from cataId, is positive. The method returns 0
 * on success, the code itself when it is non-zero, and -1 when TagCode is missing or parsing
 * throws.
 */
package com.galmeto.meshow.http.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.GameBean;
import com.galmeto.meshow.struct.OpenTimeInfo;
import com.galmeto.meshow.struct.PlayLiveBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPartListParser extends Parser{

	/**
	 * The tag used when the raw reply is logged at the start of parseBody.
	 */
	private final String logTag = "GetPartListParser";
	private final String cataListKey = "cataList";
	private final String roomListKey = "roomList";
	/**
	 * If the reply has no pathPrefix, the field stays null and string concatenation below writes
	 * the text null in front of the poster path.
	 */
	protected String pathPrefix = null;
	private final String  pathPrefixKey               =  "pathPrefix";

	//which in cataList
	private final String cataIdKey = "cataId";
	private final String titleKey = "title";
	private final String  subTitleKey                 =  "subTitle";
	private final String  titlePosterKey              =  "title_poster";
	private final String  positionKey                 =  "position";
	private final String  gameIdKey                   =  "gameId";
	private final String  isTopKey                    =  "isTop";
	private final String  descKey                     =  "desc";
	private final String	startTimeKey			=  "startTime";
	private final String	endTimeKey				=  "endTime";
	private final String	openTimeKey			=  "openTime";

	private ArrayList<GameBean> games;
	private ArrayList<PlayLiveBean> playLives;
	
	
	/**
	 * Both lists are created once here and parseBody only appends to them, so parsing two replies
	 * with one instance accumulates the entries of both.
	 */
	public GetPartListParser(){
		games = new ArrayList<GameBean>();
		playLives = new ArrayList<PlayLiveBean>();
	}

	public ArrayList<GameBean> getGames() {
		return games;
	}

	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                // A null tagCodeStr gives -1. A non-numeric string makes Long.parseLong throw, and
                // the catch then returns -1.
                long KKTagCode;
                if (tagCodeStr != null) {
                    KKTagCode = Long.parseLong(tagCodeStr);
                } else {
                    KKTagCode = -1;
                }
                if(KKTagCode != 0){
                    return KKTagCode;
                }
                if(json.has(pathPrefixKey)){
                    pathPrefix = json.getString(pathPrefixKey);
                }
                if (json.has(cataListKey)) {
                    JSONArray cataList = json.getJSONArray(cataListKey);
                    JSONObject cataObj;
                    for (int i = 0; i < cataList.length(); i++) {
                        // A non-object element throws ClassCastException, which ends the loop.
                        // Games added so far stay in the list, but -1 is returned.
                        cataObj = (JSONObject) cataList.get(i);
                        GameBean gamebean = new GameBean();
                        PlayLiveBean playLive = new PlayLiveBean();
                        ArrayList<RoomNode> roomNodes = new ArrayList<RoomNode>();
                        // The keys map onto GameBean setters with different names: cataId to
                        // startTime, title to subtitle, subTitle to icon, title_poster to url,
                        // position to sortIndex, gameId to stayTime, isTop to selected, desc to
                        // title, startTime to endTime and endTime to duration. Any change has to
                        // keep this mapping in step with the code that reads GameBean.
                        if(cataObj.has(cataIdKey)){
                            gamebean.setStartTime(cataObj.getLong(cataIdKey));
                            playLive.setCataId(cataObj.getLong(cataIdKey));
                        }
                        if(cataObj.has(titleKey)){
                            gamebean.setSubtitle(cataObj.getString(titleKey));
                            playLive.setTitle(cataObj.getString(titleKey));
                        }
                        if(cataObj.has(subTitleKey)){
                            gamebean.setIcon(cataObj.getString(subTitleKey));
                        }
                        if(cataObj.has(titlePosterKey)){
                            gamebean.setUrl( pathPrefix + cataObj.getString(titlePosterKey));
                        }
                        if(cataObj.has(positionKey)){
                            gamebean.setSortIndex(cataObj.getInt(positionKey));
                        }
                        if(cataObj.has(gameIdKey)){
                            gamebean.setStayTime(cataObj.getLong(gameIdKey));
                        }
                        if(cataObj.has(isTopKey)){
                            gamebean.setSelected(cataObj.getBoolean(isTopKey));
                        }
                        if(cataObj.has(descKey)){
                            gamebean.setTitle(cataObj.getString(descKey));
                        }
                        if(cataObj.has(startTimeKey)){
                            gamebean.setEndTime(cataObj.getLong(startTimeKey));
                        }
                        if(cataObj.has(endTimeKey)){
                            gamebean.setDuration(cataObj.getLong(endTimeKey));
                        }
                        if(cataObj.has(openTimeKey)){
                            // openTime is read as text and re-parsed with Gson as an array. Each
                            // element becomes an OpenTimeInfo appended to the bean's open-time
                            // list, and a value that is not an array throws and ends parsing with
                            // -1.
                            JsonArray jsonArray = JsonParser.parseString(cataObj.getString(openTimeKey)).getAsJsonArray();
                            for (JsonElement jsonElement : jsonArray) {
                                OpenTimeInfo openTimeinfo = GsonUtil.fromJson(jsonElement, OpenTimeInfo.class);
                                gamebean.getOpenTimes().add(openTimeinfo);
                            }
                        }

                        // A category is added to playLives whenever the roomList key exists. An
                        // empty string gives that category an empty room list, and otherwise
                        // HtmlParser turns the text into nodes using pathPrefix.
                        if(cataObj.has(roomListKey)){
                            String roomListStr = cataObj.getString(roomListKey);
                            if(!TextUtils.isEmpty(roomListStr)){
                                roomNodes.addAll(HtmlParser.parseRoomNodes(roomListStr, pathPrefix));
                            }
                            playLive.setRoomList(roomNodes);
                            playLives.add(playLive);
                        }

                        // startTime holds cataId here, so a category with a cataId of 0 or below
                        // is left out of games. Its PlayLiveBean may still have been added above.
                        if(gamebean.getStartTime() > 0){
                            games.add(gamebean);
                        }
                    }
                }
                // KKTagCode is always 0 at this point, because non-zero codes returned earlier.
                return KKTagCode;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached when the reply has no TagCode or when the catch ran.
		return -1;
	}

}
