/*
 * Extracts the game list's MD5 string from a JSON response without looking at any TagCode. It
 * reports 0 when the gameListMD5 key exists, and -1 when the key is missing or the body cannot be
 * parsed.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class GameVersionParser extends Parser {
    public String gameListMd5;

    @Override
    public long parseBody(String jsonStr) {
        long status = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasListMD5 = json.has("gameListMD5");
            if(hasListMD5){
                gameListMd5 = getString("gameListMD5");
                status = 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
