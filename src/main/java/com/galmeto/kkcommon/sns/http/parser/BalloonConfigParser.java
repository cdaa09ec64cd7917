/*
 * Turns a JSON array of balloon flight-path entries into a BalloonWayConfig and stores it in the
 * room config. For each entry, pointVert is read in portrait mode into leftWays and pointHori in
 * landscape mode into rightWays. Each point string holds eight integers: end, control, anchor and
 * start coordinates in design units, which are scaled to the screen through the Global dimensions.
 * parse always returns 0, so the result can only be read through AppConfig.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.graphics.PointF;
import android.text.TextUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.BalloonWay;
import com.galmeto.kkcommon.struct.BalloonWayConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalloonConfigParser extends Parser {
    /**
     * Replaced with a new object only when the array has at least one entry.
     */
    private BalloonWayConfig wayConfig;

    private float scaleYByHeight(float y) {
        // Maps a design height of 1334 onto the screen height minus the status bar; y 667 on a
        // 1920-high screen with a 60-pixel bar gives 667/1334*1860 = 930.
        return y / 1334f * (Global.screenHeight - Global.statusBarHeight);
    }

    private float scaleYByWidth(float y) {
        // In landscape, y is measured against a design width of 750, so y 375 on a 1080-wide
        // screen gives 540.
        return y / 750f * Global.screenWidth;
    }

    private float scaleXByWidth(float x) {
        return x / 750f * Global.screenWidth;
    }

    private float scaleXByHeight(float x) {
        // Unlike scaleYByHeight, this does not subtract the status bar height.
        return x / 1334f * Global.screenHeight;
    }

    /**
     * Portrait scales x by width and y by height; landscape swaps which screen side each axis
     * uses.
     */
    private PointF toPoint(float x, float y, boolean isVerticalScreen) {
        PointF point = new PointF();
        if (isVerticalScreen) {
            point.x = scaleXByWidth(x);
            point.y = scaleYByHeight(y);
        } else {
            point.x = scaleXByHeight(x);
            point.y = scaleYByWidth(y);
        }
        return point;
    }

    public BalloonWay parseWay(int index, String json, boolean isVerticalScreen) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String[] arrayPoint = json.split(",");
        // At least eight parts are needed, and any parts after the eighth are ignored.
        if (arrayPoint == null || arrayPoint.length < 8) {
            return null;
        }
        // A part that is not an integer throws; the catch returns null, so parse skips this way.
        try {
            BalloonWay way = new BalloonWay();
            way.index = index;
            //终点坐标
            PointF endPoint = toPoint(Integer.parseInt(arrayPoint[0]), Integer.parseInt(arrayPoint[1]), isVerticalScreen);
            //控制点
            PointF controlPoint = toPoint(Integer.parseInt(arrayPoint[2]), Integer.parseInt(arrayPoint[3]), isVerticalScreen);
            //锚点
            PointF anchorPoint = toPoint(Integer.parseInt(arrayPoint[4]), Integer.parseInt(arrayPoint[5]), isVerticalScreen);
            //起点
            PointF startPoint = toPoint(Integer.parseInt(arrayPoint[6]), Integer.parseInt(arrayPoint[7]), isVerticalScreen);
            way.endPoint = endPoint;
            way.controlPoint = controlPoint;
            way.anchorPoint = anchorPoint;
            way.startPoint = startPoint;
            return way;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            JSONArray wayArray = new JSONArray(json);
            int length = wayArray.length();
            if (length > 0) {
                wayConfig = new BalloonWayConfig();
                List<BalloonWay> leftWays = new ArrayList<>();
                List<BalloonWay> rightWays = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject wayObject = wayArray.getJSONObject(i);
                    // A missing wayNum gives index 0, but a missing pointVert or pointHori throws
                    // JSONException, which ends the whole parse before the config is stored.
                    int index = wayObject.optInt("wayNum");
                    String leftPointJson = wayObject.getString("pointVert");
                    String rightPointJson = wayObject.getString("pointHori");
                    // The two orientations are kept apart, so a bad vertical string does not drop
                    // the horizontal way for the same entry.
                    BalloonWay leftWay = parseWay(index, leftPointJson, true);
                    if (leftWay != null) {
                        leftWays.add(leftWay);
                    }
                    BalloonWay rightWay = parseWay(index, rightPointJson, false);
                    if (rightWay != null) {
                        rightWays.add(rightWay);
                    }
                }
                wayConfig.leftWays = leftWays;
                wayConfig.rightWays = rightWays;
                // Stored even when every way failed and both lists are empty.
                AppConfig.getInstance().getRoomConfig().setBalloonWayConfig(wayConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The return value is the same for empty input, malformed JSON and success.
        return 0;
    }

    protected long parseEmpty(String json) {
        return 0;
    }
}
