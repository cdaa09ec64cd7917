/*
 * Maps the whole body into an AnswerRankBean with Gson and scales its amounts. total_amount on the
 * bean and on every new-user task is divided by 100, e.g. 1250 becomes 12.5. The bean is built
 * whatever the TagCode value, which is only returned. If getNewUserTasks() returns null the loop
 * throws and -1 is returned, though rankBean stays assigned with its top amount already scaled.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.AnswerRankBean;

import org.json.JSONObject;

public class AnswerRankParser extends Parser {

    private final String tag= "AnswerRankParser";
    public AnswerRankBean rankBean;
    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn("AnswerRankParser","jsonStr->"+jsonStr);
        try {
            json = new JSONObject(jsonStr);
            long tag = -1;
            if (json.has("TagCode")) {
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tag = Long.parseLong(tagString);
                }
            }
            // Gson parses the body a second time, separately from the JSONObject above, which only
            // supplies TagCode.
            rankBean = GsonUtil.fromJson(jsonStr,AnswerRankBean.class);
            // Dividing by 100.0F keeps the fraction, so 1999 becomes 19.99.
            rankBean.setTotal_amount(rankBean.getTotal_amount()/100.0F);
            for (AnswerRankBean.NewUserTasksBean newUserTasksBean : rankBean.getNewUserTasks()){
                newUserTasksBean.setTotal_amount(newUserTasksBean.getTotal_amount()/100.0F);
            }
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
