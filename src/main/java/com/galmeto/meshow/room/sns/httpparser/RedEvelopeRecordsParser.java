/*
 * Parses red-envelope grab details into a RedEvelopeRecordsBean with Gson. The envelope id is
 * given at construction and only handed back through getRedEnvelopeId; parsing does not use it.
 * Callers read the bean with getRecords.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RedEvelopeRecordsBean;

import org.json.JSONObject;

/**
 * 抢红包详情
 */
public class RedEvelopeRecordsParser extends Parser {
    private static final String TAG = "RedEvelopeRecordsParser";

    private RedEvelopeRecordsBean records;

    private long redEnvelopeId;

    public RedEvelopeRecordsBean getRecords() {
        return records;
    }

    public RedEvelopeRecordsParser(long redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    /**
     * redEnvelopeId
     */
    public long getRedEnvelopeId() {
        return redEnvelopeId;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(TAG, "jsonStr->" + jsonStr);
        long tag = -1;
        try {
            json = new JSONObject(jsonStr);
            // When TagCode is missing, the code stays -1, but the records are still mapped.
            long tagCodeValue = -1;
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null) {
                    tagCodeValue = Long.parseLong(tagCode);
                }
            }

            // The bean is mapped from the re-serialized object whatever the code value is.
            records = GsonUtil.fromJson(json.toString(), RedEvelopeRecordsBean.class);
            // The code is assigned only after Gson succeeds, so a mapping failure returns -1 even
            // when TagCode parsed.
            tag = tagCodeValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }
}
