/*
 * Parses a JSON response holding a "facepacks" array into MucEmoInfo objects and appends them to
 * the public emoList. parseBody reads TagCode first. Only when it is 0 does it read the array and
 * the "picFile" and "zipFile" prefixes, which are kept in fields and prepended to relative icon
 * and archive names. Each array element becomes one MucEmoInfo, filled only for the keys present.
 * The method returns the numeric tag code, or -1 when TagCode is absent or the outer parse throws;
 * emoList is never cleared, so reusing an instance adds to earlier entries.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.MucEmoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MucEmoListParser extends Parser {

    /**
     * Scratch reference for the element being built; each iteration assigns a fresh object before
     * adding it, so entries in emoList are distinct.
     */
    private MucEmoInfo emoInfo;
    private String picPath;
    private String zipPath;

    public List<MucEmoInfo> emoList = new ArrayList<MucEmoInfo>();

    @Override
    public long parseBody(String jsonStr) {
        try {
            String responseTag;
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                responseTag = json.getString("TagCode");
            } else
                return -1;
            // Long.parseLong throws on non-numeric text, which lands in the outer catch and yields
            // -1.
            long tagInt = responseTag != null ? (Long.parseLong(responseTag)) : -1;
            if (tagInt == 0) {
                String strList = getString("facepacks");
                picPath = getString("picFile");
                zipPath = getString("zipFile");
                // A missing or empty list skips the loop but still returns the tag code, so 0 can
                // come back with emoList empty.
                if (!TextUtils.isEmpty(strList)) {
                    JSONArray curList;
                    JSONObject gsonFeedJson;
                    try {
                        // The inner catch stops the loop at a bad element but keeps entries
                        // already added, and the method still returns 0.
                        curList = new JSONArray(strList);
                        int curSize = curList.length();

                        for (int i = 0; i < curSize; i++) {
                            // Each element must be a JSON object; anything else throws
                            // ClassCastException into the inner catch.
                            gsonFeedJson = (JSONObject) (curList.get(i));
                            emoInfo = new MucEmoInfo();
                            if (gsonFeedJson.has("facePackId")) {
                                emoInfo.setFolderId(gsonFeedJson.getInt("facePackId"));
                            }

                            if (gsonFeedJson.has("name")) {
                                emoInfo.setTitle(gsonFeedJson.getString("name"));
                            }
                            if (gsonFeedJson.has("icon_60")) {
                                // getFolderId is read here, so facePackId must be parsed above
                                // first. With picPath "p", facePackId 7 and icon_60 "a.png", the
                                // result is "p/7/a.png".
                                if (TextUtils.isEmpty(picPath)) {
                                    emoInfo.setDescription(gsonFeedJson.getString("icon_60"));
                                } else {
                                    emoInfo.setDescription(picPath + "/" + emoInfo.getFolderId() + "/" + gsonFeedJson.getString("icon_60"));
                                    // downloadUrl is set only on this branch, so it stays unset
                                    // when picPath is empty or icon_60 is absent.
                                    emoInfo.setDownloadUrl(picPath);
                                }
                            }
                            if (gsonFeedJson.has("icon_120")) {
                                if (TextUtils.isEmpty(picPath)) {
                                    emoInfo.setThumbUrl(gsonFeedJson.getString("icon_120"));
                                } else {
                                    emoInfo.setThumbUrl(picPath + "/" + emoInfo.getFolderId() + "/" + gsonFeedJson.getString("icon_120"));
                                }
                            }

                            if (gsonFeedJson.has("desc")) {
                                emoInfo.setVersion(gsonFeedJson.getString("desc"));
                            }
                            // Keys go into setters as written: "md5" is stored through
                            // setFilePath, and "filePath" below through setMd5. Readers must use
                            // the matching getters.
                            if (gsonFeedJson.has("md5")) {
                                emoInfo.setFilePath(gsonFeedJson.getString("md5"));
                            }
                            if (gsonFeedJson.has("filePath")) {
                                if (TextUtils.isEmpty(zipPath)) {
                                    emoInfo.setMd5(gsonFeedJson.getString("filePath"));
                                } else {
                                    // Same prefix pattern as the icons, using zipPath: "z", 7 and
                                    // "f.zip" give "z/7/f.zip".
                                    emoInfo.setMd5(zipPath + "/" + emoInfo.getFolderId() + "/" + gsonFeedJson.getString("filePath"));
                                }

                            }
                            if (gsonFeedJson.has("price")) {
                                emoInfo.setTimestamp(gsonFeedJson.getLong("price"));
                            }

                            if (gsonFeedJson.has("buyTime")) {
                                emoInfo.setModifyTime(gsonFeedJson.getLong("buyTime"));
                            }
                            if (gsonFeedJson.has("size")) {
                                emoInfo.setExpireTime(gsonFeedJson.getLong("size"));
                            }
                            if (gsonFeedJson.has("creatTime")) {
                                emoInfo.setDownloadTime(gsonFeedJson.getLong("creatTime"));
                            }

                            if (gsonFeedJson.has("isShow")) {
                                emoInfo.setPriority(gsonFeedJson.getInt("isShow"));
                            }
                            if (gsonFeedJson.has("isOrder")) {
                                emoInfo.setState(gsonFeedJson.getInt("isOrder"));
                            }
                            // Added even when none of the keys were present.
                            emoList.add(emoInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return tagInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
