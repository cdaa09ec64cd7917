/*
 * Turns a quiz question message into a Knowledge object holding the question fields, its answer
 * options and the current scores. Each option carries the ids of users who selected it.
 * parseKnowledge builds a fresh Knowledge each time, and getKnowledge returns null before the
 * first call. Keys are read with org.json's opt methods, so an absent number becomes 0 and an
 * absent string becomes empty.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.Knowledge;
import com.galmeto.meshow.room.struct.KnowledgeOption;
import com.galmeto.meshow.room.struct.KnowledgeScore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeQuestionParser extends SocketBaseParser {

    private Knowledge knowledge;

    public KnowledgeQuestionParser(JSONObject json) {
        super(json);
    }

    public Knowledge getKnowledge() {
        return knowledge;
    }

    /**
     * Key names are used exactly as the message spells them, for example timeTotle. Renaming one
     * here would silently yield 0, since optInt raises no error for an absent key.
     */
    public void parseKnowledge() {
        knowledge = new Knowledge();
        knowledge.gameId = json.optInt("questionId");
        knowledge.content = json.optString("questionStem");
        knowledge.number = json.optInt("sortNo");
        knowledge.round = json.optInt("quizHistId");
        knowledge.status = json.optInt("questionState");
        knowledge.time = json.optInt("timeLeft");
        knowledge.timeTotal = json.optInt("timeTotle");
        JSONArray optionArray = json.optJSONArray("options");
        if (optionArray != null) {
            // options stays null when the array is absent; it is set to an empty list when the
            // array is present but empty. Options keep the order of the array.
            knowledge.options = new ArrayList<>();
            for (int i = 0; i < optionArray.length(); i++) {
                KnowledgeOption option = new KnowledgeOption();
                JSONObject optionObject = optionArray.optJSONObject(i);
                option.questionType = optionObject.optInt("quizOptionId");
                option.content = optionObject.optString("optionContent");
                option.status = optionObject.optInt("isAnswer");
                option.questionId = optionObject.optLong("firstCorrectUserId");
                // Selected user ids are read with optLong, so a non-numeric entry is added as 0
                // rather than skipped.
                JSONArray userArray = optionObject.optJSONArray("selectUsers");
                if (userArray != null) {
                    option.userIds = new ArrayList<>();
                    for (int j = 0; j < userArray.length(); j++) {
                        option.userIds.add(userArray.optLong(j));
                    }
                }
                knowledge.options.add(option);
            }
        }
        JSONArray scoreArray = json.optJSONArray("scores");
        if (scoreArray != null) {
            // Like options, scores is null when the key is absent. Each entry maps actorId,
            // scoreFull, scoreTotal and scoreUp onto the score's fields as paired on the lines
            // below.
            knowledge.scores = new ArrayList<>();
            for (int i = 0; i < scoreArray.length(); i++) {
                JSONObject scoreObject = scoreArray.optJSONObject(i);
                KnowledgeScore score = new KnowledgeScore();
                score.userId = scoreObject.optLong("actorId");
                score.correctCount = scoreObject.optInt("scoreFull");
                score.score = scoreObject.optInt("scoreTotal");
                score.totalCount = scoreObject.optInt("scoreUp");
                knowledge.scores.add(score);
            }
        }
    }

}
