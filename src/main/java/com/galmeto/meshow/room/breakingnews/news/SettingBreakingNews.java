/*
 * Holds a room breaking-news message type and the builder that turns a pushed JSON object into a
 * NewSettingBreakingNews. SettingBreakingNews keeps two level nodes, alv and rlv, made from its
 * own inner node classes, and its getAction opens the room given by studioId, screenType and
 * roomSource. The builder copies JSON fields into the new message, and absent keys take the
 * org.json defaults of an empty string or zero.
 */
package com.galmeto.meshow.room.breakingnews.news;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.breakingnews.BreakingNewsMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingBreakingNews extends BreakingNewsMsg {
    public int roomSource;//来源
    public long studioId;//房间id
    public String title3;//主标题
    public int screenType;//屏幕类型
    public String url;//链接

    public List<SettingBreakingNewsNode> nodes;

    public SettingBreakingNews() {
        super(2);
        this.nodes = new ArrayList();
        // Anonymous subclasses are needed because the node class is abstract; these are the inner
        // classes below, not the parser package's nodes.
        nodes.add(new LvSettingBreakingNewsNode("alv") {
        });
        nodes.add(new LvSettingBreakingNewsNode("rlv") {
        });
    }

    @Override
    public BreakingNewsMsg.BreakingNewsListener.Action getAction() {

        RoomMember roomMember = new RoomMember();
        roomMember.setRoomSource(roomSource);
        roomMember.setUserId(studioId);
        roomMember.setStreamType(screenType);
        return new BreakingNewsMsg.BreakingNewsListener.Action(roomMember, title3, url);
    }

    public static class SettingBreakingNewsBuilder {
        JSONObject data;

        public SettingBreakingNewsBuilder(JSONObject data) {
            this.data = data;
        }

        public NewSettingBreakingNews build() {
            NewSettingBreakingNews newSettingBreakingNews = new NewSettingBreakingNews();
            newSettingBreakingNews.title2 = data.optString("title");//action的标题
            newSettingBreakingNews.roomSource = data.optInt("roomSource");
            // Fields are not mapped by name: background feeds priority, showTime feeds sourceType,
            // iconUrl feeds title and backgroundPic.a feeds content.
            newSettingBreakingNews.priority = data.optInt("background");
            newSettingBreakingNews.content2 = data.optString("content");
            newSettingBreakingNews.studioId = data.optLong("studioId");
            newSettingBreakingNews.screenType = data.optInt("screenType");
            newSettingBreakingNews.url = data.optString("url");
            newSettingBreakingNews.sourceType = data.optInt("showTime");
            newSettingBreakingNews.title = data.optString("iconUrl");//小图标
            JSONArray userIds = data.optJSONArray("userIds");
            if (userIds != null) {
                // One non-numeric entry throws and leaves userIds null, so the whole list is
                // dropped and custom rich-level icons are skipped.
                try {
                    ArrayList<Long> userIdList = new ArrayList<>();
                    for (int i = 0; i < userIds.length(); i++) {
                        userIdList.add(userIds.getLong(i));
                    }
                    newSettingBreakingNews.userIds = userIdList;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject jsonObject = data.optJSONObject("backgroundPic");
            if (jsonObject != null) { //背景图
                newSettingBreakingNews.content = jsonObject.optString("a");
            }
            return newSettingBreakingNews;
        }

    }

    /**
     * A non-static inner class, so each node is bound to an enclosing SettingBreakingNews
     * instance.
     */
    public abstract class SettingBreakingNewsNode {
        public String key;

        public SettingBreakingNewsNode(String key) {
            this.key = key;
        }
    }

    public abstract class LvSettingBreakingNewsNode extends SettingBreakingNewsNode {

        public LvSettingBreakingNewsNode(String key) {
            super(key);
        }
    }

}
