/*
 * Keeps the raw body text in json2 and always returns -1.
 */
package com.galmeto.kkcommon.sns.http.parser;

public class OriginalJsonStringParser extends Parser{
	public String json2;

	@Override
	public long parseBody(String jsonString) {
		json2 = jsonString;
		return -1;
	}

}
