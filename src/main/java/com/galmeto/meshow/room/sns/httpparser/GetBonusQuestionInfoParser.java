/*
 * Builds a BonusQuestionInfo, including a list of answer options, from a JSON response and returns
 * its TagCode as the status. The questionInfo field is replaced with a new object on every call
 * that gets a 0 TagCode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.BonusQuestionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBonusQuestionInfoParser extends Parser {
    public BonusQuestionInfo questionInfo;

    @Override
    public long parseBody(String jsonStr) {
        long status = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasCode = json.has("TagCode");
            if (hasCode) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null)
                    status = Long.parseLong(tagCode);
                if(status != 0 ){
                    return status;
                }
                questionInfo = new BonusQuestionInfo();
                // The questionId value is stored as answerIndex, or 0 when it is missing.
                questionInfo.answerIndex = getIntOr("questionId",0);
                questionInfo.title = getString("questionTitle");
                questionInfo.explanation = getString("questionStem");
                if(json.has("questionOption")){
                    JSONArray jsonArray = json.getJSONArray("questionOption");
                    // The options list is created only for a non-empty array, and the loop below
                    // does not run for an empty one, so options stays unset in that case.
                    if(null != jsonArray && jsonArray.length() > 0)
                        questionInfo.options = new ArrayList<BonusQuestionInfo.QuestionOption>();
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject jObj = (JSONObject) jsonArray.get(i);
                        if(null != jObj){
                            BonusQuestionInfo.QuestionOption option = questionInfo.new QuestionOption();
                            option.optionId = jObj.optInt("optionId");
                            // getString throws for a missing optionDesc or optionUrl. The catch
                            // then returns the status, which is already 0, so the caller sees
                            // success with options filled only up to that element.
                            option.content = jObj.getString("optionDesc");
                            option.imageUrl = jObj.getString("optionUrl");
                            questionInfo.options.add(option);
                        }
                    }
                }
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            // This is -1 only if the failure came before TagCode was read.
            return status;
        }
    }

}
