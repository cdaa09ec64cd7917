/*
 * Holds the leftMoney value, read with optLong so a missing key gives 0; getLeftMoney and getMoney
 * return the same value.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class MoneyUpdateParser extends SocketBaseParser {
	private long leftMoney;
	public MoneyUpdateParser(JSONObject json) {
		super(json);
	}
	/**
	 * 获取剩余的金钱
	 */
	public long getLeftMoney(){
		return leftMoney;
	}

	public long getMoney() {
		return leftMoney;
	}
	public void parseFields() {
		leftMoney = json.optLong("leftMoney");
	}
}
