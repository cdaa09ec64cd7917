/*
 * Copies five long fields of a team PK value update into a new TeamPKValue each time parse() runs.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.TeamPKValue;

import org.json.JSONObject;

/**
 * Team PK value update (10022028). Missing keys read 0.
 */
public class TeamPKUpdateValueParser extends SocketBaseParser {
    public TeamPKValue value;

    public TeamPKUpdateValueParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        // A new object on each parse, so a value handed out earlier is not changed by a later
        // parse.
        value = new TeamPKValue();
        value.pkId = json.optLong("pkId");
        value.teamId = json.optLong("teamId");
        value.teamScore = json.optLong("teamScore");
        value.userId = json.optLong("userId");
        value.contribution = json.optLong("contribution");
    }
}
