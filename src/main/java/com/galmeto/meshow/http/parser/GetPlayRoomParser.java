/*
 * Parses a category-list reply into PlayLiveBean entries, each holding a cataId, a title and room
 * nodes built with the reply's pathPrefix. A non-zero TagCode returns early. Only categories that
 * have a roomList key are added. KKTagCode starts at -1 and is overwritten once TagCode is read.
 * As a result, a failure after that point returns 0, unlike GetPartListParser, which returns -1
 * when it catches an exception.
 */
package com.galmeto.meshow.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.PlayLiveBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlayRoomParser extends Parser{

    /**
     * The tag text is "GetPartListParser", so log lines from this parser carry that name.
     */
    private final String logTag = "GetPartListParser";
    private final String cataListKey = "cataList";
    private final String roomListKey = "roomList";
    /**
     * It stays null when the reply has no pathPrefix, and the null is passed as it is to
     * parseRoomNodes.
     */
    protected String pathPrefix = null;
    private final String  pathPrefixKey               =  "pathPrefix";

    //which in cataList
    private final String cataIdKey = "cataId";
    private final String titleKey = "title";

    private ArrayList<PlayLiveBean> liveRooms;


    /**
     * The list is created once and only appended to, so repeated parseBody calls on one instance
     * accumulate categories.
     */
    public GetPlayRoomParser(){
        liveRooms = new ArrayList<PlayLiveBean>();
    }

    public ArrayList<PlayLiveBean> getLiveRooms() {
        return liveRooms;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        // Starting at -1 makes a reply without TagCode, or a failure before TagCode is parsed,
        // return -1.
        long KKTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null) {
                    KKTagCode = Long.parseLong(tagCodeStr);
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
                        // A non-object element throws ClassCastException. The categories parsed
                        // before it stay in liveRooms, and 0 is returned.
                        cataObj = (JSONObject) cataList.get(i);
                        PlayLiveBean playLive = new PlayLiveBean();
                        ArrayList<RoomNode> roomNodes = new ArrayList<RoomNode>();
                        if(cataObj.has(cataIdKey)){
                            playLive.setCataId(cataObj.getLong(cataIdKey));
                        }
                        if(cataObj.has(titleKey)){
                            playLive.setTitle(cataObj.getString(titleKey));
                        }

                        // A category without a roomList key is skipped entirely. One whose
                        // roomList is an empty string is added with an empty room list.
                        if(cataObj.has(roomListKey)){
                            String roomListStr = cataObj.getString(roomListKey);
                            if(!TextUtils.isEmpty(roomListStr)){
                                roomNodes.addAll(HtmlParser.parseRoomNodes(roomListStr, pathPrefix));
                            }
                            playLive.setRoomList(roomNodes);
                            liveRooms.add(playLive);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 after a full parse, and also after an exception thrown once TagCode was read
        // as 0.
        return KKTagCode;
    }
}
