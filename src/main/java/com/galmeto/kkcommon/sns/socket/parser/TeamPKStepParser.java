/*
 * Builds a new TeamPKStep on each parse() from leftTime and the "rounds" integer array.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.TeamPKStep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Team PK stage begin, switch and end (10022025-10022027): the time left and the round numbers.
 */
public class TeamPKStepParser extends SocketBaseParser {
    public TeamPKStep step;

    public TeamPKStepParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        step = new TeamPKStep();
        step.leftTime = json.optLong("leftTime");
        // rounds is always a fresh list, empty when the key is missing, so readers need no null
        // check.
        step.rounds = new ArrayList<>();
        JSONArray rounds = json.optJSONArray("rounds");
        if (rounds != null) {
            for (int i = 0; i < rounds.length(); i++) {
                // optInt gives 0 for a non-number element, so [1, "x", 3] becomes [1, 0, 3].
                step.rounds.add(rounds.optInt(i));
            }
        }
    }
}
