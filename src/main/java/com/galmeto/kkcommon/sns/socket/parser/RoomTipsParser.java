/*
 * Holds the title, description, confirm label and confirm jump target of a room tip, each read
 * from its own key.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomTipsParser extends SocketBaseParser{
    private String title;
    private String desc;
    private String confirm;
    private String confirmJump;

    public RoomTipsParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Each key is read only when present, so absent ones stay null. A JSONException stops the
     * reads that follow in the order desc, title, confirm, confirmJump, and leaves those fields
     * null too.
     */
    public void parseBody() {
        try {
            if(jsonObject.has("desc"))
                desc = jsonObject.getString("desc");
            if(jsonObject.has("title"))
                title = jsonObject.getString("title");
            if (jsonObject.has("confirm"))
                confirm = jsonObject.getString("confirm");
            if (jsonObject.has("confirmJump"))
                confirmJump = jsonObject.getString("confirmJump");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getConfirmJump() {
        return confirmJump;
    }

    /**
     * Keeps the JSON reference; there is nothing to free here.
     */
    public void release() {}

}
