/*
 * Decodes a PK state message into the single PKInfo held by the parser. parse reads the "pkInfo"
 * string, builds a JSONObject from it and passes it to parseInfo. parseInfo copies the scalar
 * settings, then decodes up to six optional team objects through parseTeamInfo: left, right,
 * compere, landlord, top peasant and bottom peasant. Each team can carry a fans list, which
 * parseFansList decodes. Nested objects arrive as JSON text, so each one is parsed on its own, and
 * a malformed one is logged and skipped without affecting the others.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PKFansInfo;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKInfoParser extends SocketBaseParser {
    private final String tag = PKInfoParser.class.getSimpleName();
    /**
     * Created together with the parser and filled in place. Any team field whose JSON is absent or
     * malformed keeps the value it already had.
     */
    public PKInfo pkInfo = new PKInfo();

    public PKInfoParser(JSONObject json) {
        super(json);
    }

    /**
     * Returns a new list in every case, empty for a null or zero-length array. Each fan is read
     * inside its own try, so one bad entry is dropped while the rest are still read.
     */
    private ArrayList<PKFansInfo> parseFansList(JSONArray fansList) {
        ArrayList<PKFansInfo> pkFansInfoList = new ArrayList<PKFansInfo>();
        if (fansList == null || fansList.length() <= 0)
            return pkFansInfoList;

        for (int i = 0; i < fansList.length(); i++) {
            try {
                JSONObject jFanInfo = fansList.getJSONObject(i);
                if (jFanInfo == null) {
                    continue;
                }
                PKFansInfo fansInfo = new PKFansInfo();
                fansInfo.userId = jFanInfo.optLong("userId");
                fansInfo.nickname = jFanInfo.optString("nickname");
                fansInfo.portrait = jFanInfo.optString("portrait");
                // RoomNodeBinder hands the levels back through this callback, which writes them
                // into the current fansInfo. The star value it also passes is not used.
                RoomNodeBinder.bindLevels(jFanInfo, null, (level, richLevel, star) -> {
                    fansInfo.richLevel = richLevel;
                    fansInfo.level = level;
                });
                fansInfo.contribution = jFanInfo.optLong("contribution");
                fansInfo.gender = jFanInfo.optInt("gender");
                pkFansInfoList.add(fansInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pkFansInfoList;
    }

    /**
     * Always returns a PKTeamInfo, even for null input, so callers get a blank team rather than
     * null.
     */
    private PKTeamInfo parseTeamInfo(JSONObject teamInfo) {
        PKTeamInfo pkTeamInfo = new PKTeamInfo();
        if (teamInfo != null) {
            pkTeamInfo.userId = teamInfo.optLong("userId");
            pkTeamInfo.nickname = teamInfo.optString("nickname");
            pkTeamInfo.portrait = teamInfo.optString("portrait");
            pkTeamInfo.giftId = teamInfo.optLong("giftId");
            pkTeamInfo.pkTotal = teamInfo.optLong("pkTotal");
            pkTeamInfo.actorLevel = teamInfo.optInt("actorLevel");
            pkTeamInfo.gender = teamInfo.optInt("gender");
            pkTeamInfo.gameDan = teamInfo.optInt("gameDan");
            pkTeamInfo.templateId = teamInfo.optInt("templateId");
            pkTeamInfo.winningStreakAmount = teamInfo.optInt("winningStreakAmount");
            // optString returns an empty string for a missing key. The isEmpty check then skips
            // parsing, and fansList keeps its constructed value.
            String fansList = teamInfo.optString("fansList");
            if (!TextUtils.isEmpty(fansList)) {
                try {
                    JSONArray jFansArray = new JSONArray(fansList);
                    pkTeamInfo.fansList = parseFansList(jFansArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return pkTeamInfo;
    }

    /**
     * Returns early on null, so pkInfo stays exactly as it was.
     */
    protected void parseInfo(JSONObject pkObject) {
        if (pkObject == null) {
            return;
        }
        // The opt getters read missing numbers as 0 and missing booleans as false, so these fields
        // are overwritten even when their keys are absent.
        pkInfo.roomSource = (int) pkObject.optInt("roomSource");
        pkInfo.pkId = (int) pkObject.optInt("pkId");
        pkInfo.templateId = (int) pkObject.optInt("templateId");
        // Maps the wire version to pkType: 2 gives 1, 3 gives 2, and any other value gives 0,
        // including a missing key read as 0.
        int pkVersion = pkObject.optInt("pkVersion");
        if (pkVersion == 2) {
            pkInfo.pkType = 1;
        } else if (pkVersion == 3) {
            pkInfo.pkType = 2;
        } else {
            pkInfo.pkType = 0;
        }
        pkInfo.currentStage = pkObject.optInt("currentStage");
        pkInfo.robbTotal = pkObject.optLong("robbTotal");
        pkInfo.leftTime = pkObject.optLong("leftTime");
        pkInfo.soundEngine = pkObject.optInt("soundEngine");
        pkInfo.pkDuration = pkObject.optLong("pkDuration");
        pkInfo.keepDuration = pkObject.optLong("keepDuration");
        pkInfo.keepLeftTime = pkObject.optLong("keepLeftTime");
        pkInfo.pkLeftTime = pkObject.optLong("pkLeftTime");
        pkInfo.pathPrefix = pkObject.optString("pathPrefix");
        pkInfo.happyPkType = pkObject.optInt("happyPkType");
        pkInfo.openHappyLive = pkObject.optBoolean("openHappyLive");

        // Each team block follows the same pattern: read the value as text, skip it if empty,
        // parse it into an object, and catch its own JSONException so one broken team does not
        // stop the next.
        String leftTeamInfo = pkObject.optString("leftTeamInfo");
        if (!TextUtils.isEmpty(leftTeamInfo)) {
            try {
                JSONObject jLeftTeamInfo = new JSONObject(leftTeamInfo);
                pkInfo.leftTeam = parseTeamInfo(jLeftTeamInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String rightTeamInfo = pkObject.optString("rightTeamInfo");
        if (!TextUtils.isEmpty(rightTeamInfo)) {
            try {
                JSONObject jRightTeamInfo = new JSONObject(rightTeamInfo);
                pkInfo.rightTeam = parseTeamInfo(jRightTeamInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String compereTeamInfo = pkObject.optString("compereInfo");
        if (!TextUtils.isEmpty(compereTeamInfo)) {
            try {
                JSONObject jCompereTeamInfo = new JSONObject(compereTeamInfo);
                pkInfo.compereTeam = parseTeamInfo(jCompereTeamInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        String landlordInfo = pkObject.optString("landlordInfo");
        if (!TextUtils.isEmpty(landlordInfo)) {
            try {
                JSONObject jLandLordInfo = new JSONObject(landlordInfo);
                pkInfo.landlordTeam = parseTeamInfo(jLandLordInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String peasantTopInfo = pkObject.optString("peasantTopInfo");
        if (!TextUtils.isEmpty(peasantTopInfo)) {
            try {
                JSONObject jPeasantTopInfo = new JSONObject(peasantTopInfo);
                pkInfo.peasantTopTeam = parseTeamInfo(jPeasantTopInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String peasantBottomInfo = pkObject.optString("peasantBottomInfo");
        if (!TextUtils.isEmpty(peasantBottomInfo)) {
            try {
                JSONObject jPeasantBottomInfo = new JSONObject(peasantBottomInfo);
                pkInfo.peasantBottomTeam = parseTeamInfo(jPeasantBottomInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void parse() {
        // Only null stops here. An empty string goes on to the JSONObject constructor, which
        // throws, and the catch logs it.
        String pkInfoStr = getString("pkInfo");
        if (null == pkInfoStr) {
            return;
        }
        try {
            JSONObject jPKInfo = new JSONObject(pkInfoStr);
            parseInfo(jPKInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }
}
