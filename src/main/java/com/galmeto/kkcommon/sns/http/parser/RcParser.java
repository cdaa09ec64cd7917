/*
 * Returns only the result code parsed from the body, calling subclass hooks before parsing and
 * after the code is known.
 */
package com.galmeto.kkcommon.sns.http.parser;

public class RcParser extends Parser {

	@Override
	public long parseBody(String jsonStr) {
		onBeforeParse(jsonStr);
		long resultCode = parseCode(jsonStr);
		onResult(resultCode);
		return resultCode;
	}

	protected void onBeforeParse(String jsonStr){}
	protected void onResult(long resultCode){}
}
