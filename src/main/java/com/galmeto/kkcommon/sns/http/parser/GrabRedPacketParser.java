/*
 * Parses a grab-red-packet response into one RedPacketDetailInfo, created in the constructor and
 * reused across parseBody calls. After reading TagCode, each top-level key that is present is
 * copied into a detailInfo field, and receiveList is built from the getList array. minRichLevel is
 * recorded only when the code is non-zero. detailInfo is filled whatever the code, so callers
 * should check the returned code before reading it. An exception stops parsing, keeps the fields
 * set so far, and returns the code read up to that point.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RedPacketGetInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrabRedPacketParser extends Parser {

    /**
     * Never null; fields missing from a response keep values from earlier calls on the same
     * instance.
     */
    private RedPacketDetailInfo detailInfo;

    public RedPacketDetailInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * Written only for non-zero codes; otherwise it keeps its previous value, 0 on a new instance.
     */
    private int minRichLevel;

    public int getMinRichLevel() {
        return minRichLevel;
    }

    public GrabRedPacketParser() {
        detailInfo = new RedPacketDetailInfo();
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagcode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String codeValue = json.getString("TagCode");
                if (codeValue != null) {
                    tagcode = Long.parseLong(codeValue);
                }
                if (tagcode != 0) {
                    minRichLevel = getInt2("minRichLevel");
                }

                // Each key is written to the field named on the next line; the JSON key names and
                // field names differ, and this block is the only place that ties them together.
                if (json.has("sendId")) {
                    detailInfo.roomId = getString("sendId");
                }
                if (json.has("userId")) {
                    detailInfo.totalAmount = getLong2("userId");
                }
                if (json.has("nickName")) {
                    detailInfo.senderName = getString("nickName");
                }
                // Checked after nickName, so when both keys are present senderName holds
                // redEnveloperName.
                if (json.has("redEnveloperName")) {
                    detailInfo.senderName = getString("redEnveloperName");
                }
                if (json.has("portrait_path_original")) {
                    detailInfo.senderAvatar = getString("portrait_path_original");
                }
                if (json.has("portrait_path_1280")) {
                    detailInfo.blessing = getString("portrait_path_1280");
                }
                if (json.has("portrait_path_256")) {
                    detailInfo.title = getString("portrait_path_256");
                }
                if (json.has("portrait_path_128")) {
                    detailInfo.senderId = getString("portrait_path_128");
                }
                if (json.has("portrait_path_48")) {
                    detailInfo.message = getString("portrait_path_48");
                }
                if (json.has("gender")) {
                    detailInfo.receivedCount = getInt2("gender");
                }
                if (json.has("amount")) {
                    detailInfo.receivedTime = getLong2("amount");
                }
                if (json.has("count")) {
                    detailInfo.minAmount = getInt2("count");
                }
                if (json.has("state")) {
                    detailInfo.remainCount = getInt2("state");
                }
                if (json.has("dtime")) {
                    detailInfo.expireTime = getLong2("dtime");
                }
                if (json.has("getAmount")) {
                    detailInfo.createTime = getLong2("getAmount");
                }
                if (json.has("money")) {
                    detailInfo.updateTime = getLong2("money");
                }

                if (json.has("getList")) {
                    ArrayList<RedPacketGetInfo> listLog = new ArrayList<RedPacketGetInfo>();
                    JSONArray array = json.getJSONArray("getList");
                    JSONObject item;
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object entry throws ClassCastException, caught below, which aborts
                        // the whole parse with receiveList unchanged.
                        item = (JSONObject) array.get(i);
                        if (item != null) {
                            RedPacketGetInfo info = new RedPacketGetInfo();
                            if (item.has("userId")) {
                                info.userId = item.getLong("userId");
                            }
                            if (item.has("nickName")) {
                                info.nickName = item.getString("nickName");
                            }
                            if (item.has("amount")) {
                                info.amount = item.getLong("amount");
                            }
                            if (item.has("dtime")) {
                                info.getTime = item.getLong("dtime");
                            }
                            listLog.add(info);
                        }
                    }
                    // An empty getList keeps the prior receiveList rather than storing an empty
                    // list.
                    if (!listLog.isEmpty()) {
                        detailInfo.receiveList = listLog;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 when TagCode is absent.
        return tagcode;
    }

}
