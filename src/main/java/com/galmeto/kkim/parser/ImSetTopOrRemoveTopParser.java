/*
 * Parses the reply to a top-setting or session call into its numeric TagCode, and keeps the raw
 * body only when that code parses; empty input, malformed JSON or a non-numeric code give -1.
 */
package com.galmeto.kkim.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置置顶与取消置顶解析器
 * */
public class ImSetTopOrRemoveTopParser extends Parser {

  /**
   * Raw reply body; it stays null unless TagCode was parsed as a long.
   */
  String responseJson;

  @Override
  public long parseBody(String s) {
    long tag = -1;
    if (TextUtils.isEmpty(s)) {
      return tag;
    }
    try {
      json = new JSONObject(s);
      String tagCodeStr = json.optString("TagCode");
      // A missing TagCode gives an empty string from optString, so parseLong throws
      // NumberFormatException and the method returns -1.
      tag = Long.parseLong(tagCodeStr);
      responseJson = s;
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return tag;
  }
}
