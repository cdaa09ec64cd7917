/*
 * Stores the money value as text in money. TagCode is not read: the result is 0 whenever a money
 * key is present, and -1 otherwise or on a parse error.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class RefreshMoneyParser extends Parser {
	
	public String money;
	
    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("money")) {
            	money = getString("money");
            	tagCode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }
}
