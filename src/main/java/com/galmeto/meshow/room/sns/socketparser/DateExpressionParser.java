/*
 * Pulls one seat expression event out of a socket message. parseExpression copies the user id,
 * expression id, index and nickname into private fields, which the getters expose. A missing key
 * leaves 0 or an empty string. Before parsing, the getters return 0 and null.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import org.json.JSONObject;

/**
 * @description 解析麦位表情
 */
public class DateExpressionParser extends SocketBaseParser {

    private final String tag = "DateExpressionParser";
    private long userId;
    private String nickname;
    private int expressionId;

    private int index;

    public DateExpressionParser(JSONObject jo) {
        super(jo);
    }

    public void parseExpression() {
        userId = jo.optLong("userId");
        expressionId = jo.optInt("expressionId");
        index = jo.optInt("index");
        nickname = jo.optString("nickname");
    }

    public long getUserId() {
        return userId;
    }

    public int getExpressionId() {
        return expressionId;
    }

    public int getIndex() {
        return index;
    }

    public String getNickname() {
        return nickname;
    }
}
