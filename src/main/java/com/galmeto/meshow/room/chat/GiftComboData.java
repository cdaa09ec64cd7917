/*
 * Turns each gift's combo configuration into per-level display data and keeps it in one
 * process-wide instance. loadCombos reads a JSON list of level entries from each PropValue's
 * propConfig. It copies each entry into parallel arrays of a LevelValue and stores that LevelValue
 * under the prop id. getLevelValue looks those entries up by key. The nested callback unzips a
 * frame archive into its final folder and reports the numbered PNG paths it expects to find there.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.PropValue;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftComboData {

    @Keep
    public static class Value {
        public long comboMin;
        public long comboMax;
        public long singleMax;
        public long singleMin;

        public int level;

        public String background;
        public String levelupAnimation;

        public String appNumCrump;

        public String comboNumColor;
        public String comboNumBorderColor;
        public String comboBtnBorderLeveColor;
        public String comboBtnInBackground;
        public String comboBtnInTimeColor;
        public String comboGroupNumBackground;
    }

    /**
     * Parallel arrays where index i holds the data of confList entry i for one prop. They stay
     * null when the prop has no config or an empty list. An int color slot stays 0 when that
     * entry's color string was empty.
     */
    public static class LevelValue {
        public long[] comboMaxes;
        public long[] singleMaxes;
        public String[] backgrounds;
        public String[] levelupAnimations;
        public String[] appNumCrumps;
        public int[] comboNumColors;
        public int[] comboNumBorderColors;
        public int[] comboBtnBorderLevelColors;
        public String[] comboBtnInBackgrounds;
        public int[] comboBtnInTimeColors;
        public String[] comboGroupNumBackgrounds;
    }

    /**
     * The props from the last non-empty load, in the order given.
     */
    public ArrayList<PropValue> propValues = new ArrayList<>();
    /**
     * Keyed by propId. A later load overwrites entries for the same id, and entries are never
     * removed.
     */
    public Map<Long, LevelValue> levelValues = new HashMap<>();

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile GiftComboData sInstance;

    private GiftComboData() {

    }

    public static GiftComboData getInstance() {
        if (sInstance == null) {
            synchronized (GiftComboData.class) {
                if (sInstance == null) {
                    sInstance = new GiftComboData();
                }
            }
        }
        return sInstance;
    }

    /**
     * propConfig must be a JSON object whose "confList" value is a string that itself holds a JSON
     * array. Malformed JSON, a non-string confList or an unknown color string throws out of the
     * loop. When that happens, props already processed stay stored. A prop with an empty
     * propConfig still gets an empty LevelValue, so getLevelValue returns non-null for it.
     */
    public void loadCombos(String basePath,ArrayList<PropValue> props) {
        if (props != null) {
            for (PropValue prop : props) {
                LevelValue levelValue = new LevelValue();
                if (!TextUtils.isEmpty(prop.propConfig)) {
                    JsonObject object = JsonParser.parseString(prop.propConfig).getAsJsonObject();
                    if (object != null && object.has("confList")){
                        // The list is encoded twice, so the string value is parsed again to reach
                        // the array.
                        JsonArray array = JsonParser.parseString(object.get("confList").getAsString()).getAsJsonArray();
                        if(array != null){
                            // An empty array leaves every array in the LevelValue null, not
                            // zero-length.
                            if (array.size() > 0) {
                                levelValue.comboMaxes = new long[array.size()];
                                levelValue.singleMaxes = new long[array.size()];
                                levelValue.backgrounds = new String[array.size()];
                                levelValue.levelupAnimations = new String[array.size()];
                                levelValue.appNumCrumps = new String[array.size()];

                                levelValue.comboNumColors = new int[array.size()];
                                levelValue.comboNumBorderColors = new int[array.size()];
                                levelValue.comboBtnBorderLevelColors = new int[array.size()];
                                levelValue.comboBtnInBackgrounds = new String[array.size()];
                                levelValue.comboBtnInTimeColors = new int[array.size()];
                                levelValue.comboGroupNumBackgrounds = new String[array.size()];

                                for (int i = 0; i < array.size(); i++) {
                                    Value value = GsonUtil.fromJson(array.get(i),Value.class);
                                    // A null or empty basePath becomes "" so that joinPath never
                                    // receives null. It is reassigned only once and then reused
                                    // for the rest of the loop.
                                    if (TextUtils.isEmpty(basePath)) {
                                        basePath = "";
                                    }
                                    // Only the five image or animation fields become full paths;
                                    // color fields stay as strings until they are parsed below.
                                    value.background = Util.joinPath(basePath,value.background);
                                    value.appNumCrump = Util.joinPath(basePath,value.appNumCrump);
                                    value.levelupAnimation = Util.joinPath(basePath,value.levelupAnimation);
                                    value.comboBtnInBackground = Util.joinPath(basePath,value.comboBtnInBackground);
                                    value.comboGroupNumBackground = Util.joinPath(basePath,value.comboGroupNumBackground);
                                    levelValue.comboMaxes[i] = value.comboMax;
                                    levelValue.singleMaxes[i] = value.singleMax;
                                    levelValue.backgrounds[i] = value.background;
                                    levelValue.levelupAnimations[i] = value.levelupAnimation;
                                    levelValue.appNumCrumps[i] = value.appNumCrump;

                                    // Color.parseColor accepts forms such as "#RRGGBB" or
                                    // "#AARRGGBB" and throws on anything it can't read. An empty
                                    // string skips parsing and leaves 0 in the slot.
                                    if (!TextUtils.isEmpty(value.comboNumColor)) {
                                        levelValue.comboNumColors[i] = Color.parseColor(value.comboNumColor);
                                    }

                                    if (!TextUtils.isEmpty(value.comboNumBorderColor)) {
                                        levelValue.comboNumBorderColors[i] = Color.parseColor(value.comboNumBorderColor);
                                    }

                                    if (!TextUtils.isEmpty(value.comboBtnBorderLeveColor)) {
                                        levelValue.comboBtnBorderLevelColors[i] = Color.parseColor(value.comboBtnBorderLeveColor);
                                    }

                                    levelValue.comboBtnInBackgrounds[i] = value.comboBtnInBackground;

                                    if (!TextUtils.isEmpty(value.comboBtnInTimeColor)) {
                                        levelValue.comboBtnInTimeColors[i] = Color.parseColor(value.comboBtnInTimeColor);
                                    }

                                    levelValue.comboGroupNumBackgrounds[i] = value.comboGroupNumBackground;
                                }
                            }
                        }
                    }
                }
                // Stored even when no config was parsed, so each listed prop id has an entry.
                levelValues.put(prop.propId, levelValue);
            }
            // Clearing only for a non-empty list means an empty list leaves the previous
            // propValues untouched. The addAll that follows then adds nothing.
            if (props.size() > 0) {
                propValues.clear();
            }
            propValues.addAll(props);
        }
    }

    /**
     * The argument is used as the prop id key written by loadCombos, not as a combo level. An id
     * that was never loaded returns null.
     */
    public LevelValue getLevelValue(long level) {
        if (levelValues != null) {
            return levelValues.get(level);
        }
        return null;
    }

    /**
     * Every field must be set before invoke runs. basePath is joined to names with no separator,
     * so it has to end with one.
     */
    static class UnzipFramesCallback implements Callback1<String>  {
        Callback1 callback;
        String basePath;
        String doneFileName;
        File folder;
        String folderName;

        @Override
        public void invoke(String path) {
            String s2 = folderName + "_temp";
            if (Util.unzip(basePath, doneFileName,s2)) {
                // Util.unzip receives the relative name, while the existence check needs the full
                // path under basePath.
                s2 = basePath + folderName + "_temp";
                File file = new File(s2);
                boolean utilDone = file.exists();
                if (utilDone) {
                    file.renameTo(new File(basePath + folderName));
                    //重命名如果失败，还需要再删一次
                    if (file.exists()) {
                        Util.deleteFile(file);
                    }
                    // The archive is deleted only after a successful unzip, so a failed unzip
                    // leaves it in place for another try.
                    File file1 = new File(basePath + doneFileName);
                    if (file1.exists())
                        Util.deleteFile(file1);
                    //callback
                    File[] files = folder.listFiles();
                    // Only the number of entries in folder is used, not their names. The frames
                    // are assumed to be named 1.png to n.png. For example, 3 entries give basePath
                    // + folderName + "/1.png" up to "/3.png". A missing or empty folder gives 0,
                    // and the callback is not called.
                    int i = files == null ? 0 : files.length;
                    if (i > 0) {
                        String[] paths1 = new String[i];
                        for (int j = 0; j < i; j++) {
                            String s = basePath + folderName + "/" + (j + 1) + ".png";
                            paths1[j] = s;
                        }
                        if (callback != null) {
                            callback.invoke(paths1);
                        }
                    }
                }
            }
        }
    }
}
