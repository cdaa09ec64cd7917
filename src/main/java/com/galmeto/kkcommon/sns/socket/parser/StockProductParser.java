/*
 * Reads a product's id, stock count, name and URL from a stock message into public fields, filled
 * by parseBody.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

public class StockProductParser extends SocketBaseParser {
	/** 商品ID */
	public long productId;
	/** 库存数量 */
	public int stockNum;
	/** 商品名称 */
	public String productName;
	/** 商品url */
	public String productUrl;

	public StockProductParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void parseBody() {
		productId = getLong("productId");
		stockNum = getInt("stockNum");
		productName = getString("productName");
		productUrl = getString("productUrl");
	}

}
