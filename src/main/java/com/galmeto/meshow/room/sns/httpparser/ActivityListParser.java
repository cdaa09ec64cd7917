/*
 * Parses an activity response into an ADActivityInfo plus two public lists of ActivityInfo.
 * parseBody returns -1 when TagCode is absent and returns any non-zero code before adInfo is
 * created. On 0 it walks two arrays with the same per-item mapping: items of hotActivityList go
 * into adList, which becomes adInfo.bannerActivityList, and items of activityList go into
 * hotADList, which becomes adInfo.activityList. A failure inside one array is logged and leaves
 * the items already added, and the other array is still processed.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.ADActivityInfo;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListParser extends Parser {

    private final String tag = ActivityListParser.class.getSimpleName();
    public ADActivityInfo adInfo;
    public ArrayList<ActivityInfo> adList = new ArrayList<>();
    public ArrayList<ActivityInfo> hotADList = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            // A missing TagCode returns -1 before anything else is read.
            if (!json.has("TagCode")) {
                return -1L;
            }
            long tagCode = -1;
            String tagString = json.getString("TagCode");
            if (tagString != null) {
                tagCode = Long.parseLong(tagString);
            }
            if (tagCode != 0) {
                return tagCode;
            }

            // adInfo is made new on each successful call, but adList and hotADList are created
            // with the instance, so a second parseBody on the same parser appends to the lists it
            // already holds.
            adInfo = new ADActivityInfo();
            String hotList = getString("hotActivityList");
            if (TextUtils.isEmpty(hotList)) {
                Log.logError(tag, "TaskList null");
            } else {
                try {
                    JSONArray array = new JSONArray(hotList);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        // A non-object element makes this cast throw, which is caught below and
                        // stops the rest of this array.
                        JSONObject object = (JSONObject) array.get(i);
                        // Each field is copied only when its key exists, so absent keys keep the
                        // defaults of ActivityInfo.
                        ActivityInfo activity = new ActivityInfo();
                        if (object.has("activityId")) {
                            activity.activityId = object.getInt("activityId");
                        }
                        if (object.has("topMobileURL")) {
                            activity.topMobileURL = object.getString("topMobileURL");
                        }
                        if (object.has("activityURL")) {
                            activity.activityURL = object.getString("activityURL");
                        }
                        if (object.has("activityTitle")) {
                            // The title is stored as share text, and activityURL is copied twice,
                            // into activityURL and into shareUrl, so both hold the same link.
                            activity.shareContent = object.getString("activityTitle");
                        }
                        if (object.has("imgURL")) {
                            activity.shareImage = object.getString("imgURL");
                        }
                        if (object.has("activityURL")) {
                            activity.shareUrl = object.getString("activityURL");
                        }
                        adList.add(activity);
                        // The same list reference is assigned on every pass; when the array is
                        // empty this never runs and bannerActivityList keeps the default that
                        // ADActivityInfo gives it.
                        adInfo.bannerActivityList = adList;
                    }
                } catch (Exception e) {
                    Log.logError(tag, "get activityList failed");
                    e.printStackTrace();
                }
            }

            String list = getString("activityList");
            if (TextUtils.isEmpty(list)) {
                Log.logError(tag, "TaskList null");
            } else {
                try {
                    JSONArray array = new JSONArray(list);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        // This second array repeats the mapping above but feeds hotADList; its
                        // failure does not undo the first array's results.
                        JSONObject object = (JSONObject) array.get(i);
                        ActivityInfo activity = new ActivityInfo();
                        if (object.has("activityId")) {
                            activity.activityId = object.getInt("activityId");
                        }
                        if (object.has("topMobileURL")) {
                            activity.topMobileURL = object.getString("topMobileURL");
                        }
                        if (object.has("activityURL")) {
                            activity.activityURL = object.getString("activityURL");
                        }
                        if (object.has("activityTitle")) {
                            activity.shareContent = object.getString("activityTitle");
                        }
                        if (object.has("imgURL")) {
                            activity.shareImage = object.getString("imgURL");
                        }
                        if (object.has("activityURL")) {
                            activity.shareUrl = object.getString("activityURL");
                        }
                        hotADList.add(activity);
                        // As above, an empty activityList leaves adInfo.activityList at its
                        // default.
                        adInfo.activityList = hotADList;
                    }
                } catch (Exception e) {
                    Log.logError(tag, "get activityList failed");
                    e.printStackTrace();
                }
            }
            // The logged sizes include items appended by earlier calls on the same instance.
            if (adList != null) {
                Log.logVerbose(tag, "get adList size=>" + adList.size());
            } else {
                Log.logError(tag, "adList is null");
            }

            if (hotADList != null) {
                Log.logVerbose(tag, "get hotADList size=>" + hotADList.size());
            } else {
                Log.logError(tag, "hotADList is null");
            }

            // tagCode is 0 here, even if one or both arrays were empty or failed partway.
            return tagCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
