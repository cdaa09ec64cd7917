/*
 * Parses the IM signature reply: returns TagCode as a long, or -1 on empty, malformed or
 * non-numeric input, and keeps the sig field for getSig.
 */
package com.galmeto.kkim.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSigParser extends Parser {

  private String sig;

  public String getSig() {
    return sig;
  }

  @Override
  public long parseBody(String s) {
    long tag = -1;
    if (TextUtils.isEmpty(s)) {
      return tag;
    }
    try {
      json = new JSONObject(s);
      String tagCodeStr = json.optString("TagCode");
      tag = Long.parseLong(tagCodeStr);
      // Reached only after TagCode parsed, so getSig stays null when parsing stopped earlier; a
      // missing sig field yields an empty string instead.
      sig = json.optString("sig");
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return tag;
  }
}
