/*
 * Parses the pinned-conversation reply into two lists of ids: sessionList goes into topSessionList
 * and generalSessionList into generalSessionList. The result is -1 when TagCode is absent or
 * anything throws. A nonzero TagCode from the server is returned unchanged, and 0 is returned
 * after both arrays are read.
 */
package com.galmeto.kkim.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImTopConversionDataParser extends Parser {

  /**
   * Public lists filled by parseBody; nothing here clears them, so a second call on the same
   * parser appends to the earlier ids.
   */
  public ArrayList<Long> topSessionList = new ArrayList<>();
  public ArrayList<Long> generalSessionList = new ArrayList<>();

  @Override
  public long parseBody(String s) {
    long tag = -1;
    try {
      json = new JSONObject(s);
      if (json.has("TagCode")) {
        String tagCode = json.getString("TagCode");
        long parsedTag = tagCode != null ? Long.parseLong(tagCode) : -1;
        // A nonzero code returns at once and leaves both lists untouched.
        if (parsedTag != 0) {
          return parsedTag;
        }
        json = new JSONObject(s);
        if (json.has("sessionList")) {
          String topSession = json.optString("sessionList");
          JSONArray sessionItemJson = new JSONArray(topSession);
          int len = sessionItemJson.length();
          for (int j = 0; j < len; j++) {
            topSessionList.add(sessionItemJson.getLong(j));
          }
        }
        if (json.has("generalSessionList")) {
          String generalSession = json.optString("generalSessionList");
          JSONArray sessionItemJson = new JSONArray(generalSession);
          int len = sessionItemJson.length();
          for (int j = 0; j < len; j++) {
            generalSessionList.add(sessionItemJson.getLong(j));
          }
        }
        // Reached only when both arrays were read; an exception partway through keeps the ids
        // already added but returns -1.
        tag = parsedTag;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return tag;
  }

}
