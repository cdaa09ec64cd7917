/*
 * Holds one shared set of beauty settings and saves each change to the key-value store from
 * KKSpUtil: skin gears (each a struct of 27 named integer strengths), makeup types with their
 * items, three tone values and a current model. loadSkinBeans and loadMakeupBean take server data
 * or built-in fallbacks and keep that as the default copy. They then build a working copy of
 * clones with a neutral entry at index 0, and overlay values saved per gear index or per makeup
 * type id. getSkinBean and getMakeupBean load lazily on first use. The forEach methods walk the
 * working copy, while getSkinStrength and getMakeupStrength read the default copies.
 */
package com.galmeto.kkcommon.beauty;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupBean;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupStruct;
import com.galmeto.kkcommon.beauty.bean.BeautySkinBean;
import com.galmeto.kkcommon.beauty.bean.BeautySkinStruct;
import com.galmeto.kkcommon.beauty.bean.SkinItem;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeautySetting {

    /**
     * Starts as an empty type list and is replaced with the JSON of the last server makeup bean
     * passed to loadMakeupBean. restoreSelectedMakeup and the null-server path of loadMakeupBean
     * rebuild defaultMakeupBean from it.
     */
    private static String defaultMakeupJson = "{makeupTypeList:[]}";

    /**
     * Builds the neutral makeup entry with typeId -1, which loadMakeupBean inserts at index 0. It
     * gets one item for each makeupId of the first default type, and each item has id -1. When
     * there is no default data, or the first type has no items, it has an empty makeupList.
     * hasCustomMakeup compares against a fresh result of this method.
     */
    private BeautyMakeupStruct buildDefaultMakeupStruct() {
        BeautyMakeupStruct defaultMakeupStruct = new BeautyMakeupStruct();
        // -1 matches the stored fallback for selectedMakeupTypeId, so on a first run this neutral
        // entry is the selected type.
        defaultMakeupStruct.typeId = -1;
        defaultMakeupStruct.makeupList = new ArrayList<>();
        if (defaultMakeupBean != null
                && defaultMakeupBean.makeupTypeList != null
                && defaultMakeupBean.makeupTypeList.size() > 0) {
            // Only the first type in the default list supplies the makeupIds; the other types are
            // not read here.
            BeautyMakeupStruct beautyMakeupStruct = defaultMakeupBean.makeupTypeList.get(0);
            if (beautyMakeupStruct != null
                    && beautyMakeupStruct.makeupList != null
                    && beautyMakeupStruct.makeupList.size() > 0) {
                for (BeautyMakeupStruct.BeautyMakeupItem beautyMakeupItem : beautyMakeupStruct.makeupList) {
                    BeautyMakeupStruct.BeautyMakeupItem item = new BeautyMakeupStruct.BeautyMakeupItem();
                    item.makeupId = beautyMakeupItem.makeupId;
                    // Each item keeps the makeupId but gets id -1, so the callbacks in
                    // forEachMakeupItem receive -1 as the item id for every slot of the neutral
                    // entry.
                    item.id = -1;
                    defaultMakeupStruct.makeupList.add(item);
                }
            }
        }

        return defaultMakeupStruct;
    }

    /**
     * Set by getInstance; the public constructor can still create separate instances that share
     * none of this state.
     */
    private static BeautySetting instance = null;

    private SenseBean.ModelBean currentModel;

    /**
     * Working skin data: one struct per gear, index 0 being the neutral struct. User edits are
     * overlaid on it and saved per gear index.
     */
    private BeautySkinBean skinBean;
    /**
     * Default skin data from the server or the six preset arrays. loadSkinBeans inserts the
     * neutral struct at index 0, so gear indexes line up with skinBean.
     */
    private BeautySkinBean defaultSkinBean;
    /**
     * Neutral strengths, laid out by arrayToSkinStruct's index order. The 50 entries sit at
     * indexes 10, 11, 14, 16, 17, 18 and 19. Those are chin, forehead, long nose, mouth, philtrum,
     * eye distance and eye angle, whose ids 303, 304, 307, 309, 310, 311 and 312 toEffectStrength
     * maps so that 50 gives 0.
     */
    private static int[] defaultSkinValues = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 50, 0, 0, 50, 0, 50, 50, 50, 50, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Fallback gear arrays used only when loadSkinBeans gets no server bean. After the neutral
     * struct is inserted, they become gears 1 to 6 in order.
     */
    private static int[] presetGearOne = new int[]{65, 0, 35, 20, 25, 0, 0, 0, 30, 0, 0, 0, 0, 30, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] presetGearTwo = new int[]{10, 0, 70, 19, 11, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 15, 25, 18, 15, 15, 0};
    private static int[] presetGearThree = new int[]{15, 0, 75, 19, 17, 0, 0, 0, 0, 0, 0, 0, 0, 28, 0, 0, 0, 0, 0, 0, 0, 15, 25, 18, 15, 15, 0};
    private static int[] presetGearFour = new int[]{30, 0, 80, 25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 25, 42, 27, 28, 28, 0};
    private static int[] presetGearFive = new int[]{35, 0, 85, 40, 31, 0, 0, 0, 0, 0, 0, 0, 0, 55, 0, 0, 0, 0, 0, 0, 0, 15, 25, 18, 15, 33, 0};
    private static int[] presetGearSix = new int[]{40, 0, 90, 46, 39, 0, 0, 0, 0, 0, 0, 0, 0, 65, 0, 0, 0, 0, 0, 0, 0, 15, 25, 18, 15, 40, 0};

    /**
     * Default makeup data, after loadMakeupBean has inserted the neutral entry at index 0.
     * restoreSelectedMakeup replaces it with a fresh parse of defaultMakeupJson, which lacks that
     * entry.
     */
    private BeautyMakeupBean defaultMakeupBean;
    /**
     * Working makeup data, built from clones of defaultMakeupBean. Entries are replaced by the
     * JSON saved for each typeId and by setSelectedMakeupType.
     */
    private BeautyMakeupBean makeupBean;
    /**
     * Matched against typeId, not against a list index. It is loaded from and written to
     * key_select_beauty_makeup_type_id.
     */
    private int selectedMakeupTypeId;

    private int toneContrast;
    private int toneSaturation;
    private int toneSharpen;

    /**
     * Double-checked creation under the class lock. The first caller pays for the constructor,
     * which reads the tone values and model from storage.
     */
    public static BeautySetting getInstance() {
        if (instance == null) {
            synchronized (BeautySetting.class) {
                if (instance == null) {
                    instance = new BeautySetting();
                }
            }
        }
        return instance;
    }

    /**
     * 填充美颜的效果名称，图标，id
     */
    private SkinItem decorateSkinItem(SkinItem item) {
        // A null item gives back null. Every other item is changed in place and also returned, so
        // callers may ignore the return value.
        if (item == null) {
            return null;
        }
        // Each known key gets a title, an icon and a fixed id. The id groups are 101–103, 201–205
        // and 301–319, and toEffectStrength switches on these ids. A key matching no branch keeps
        // whatever title, icon and id the item already had.
        if ("beautifyWhiten".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_whiten);
            item.iconRes = R.drawable.ic_beauty_whiten;
            item.id = 101;
        } else if ("beautifyRedden".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_redden);
            item.iconRes = R.drawable.ic_beauty_redden;
            item.id = 102;
        } else if ("beautifySmooth".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_smooth);
            item.iconRes = R.drawable.ic_beauty_smooth;
            item.id = 103;
        } else if ("beautifyShrinkFace".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_shrink_face);
            item.iconRes = R.drawable.ic_beauty_shrink_face;
            item.id = 201;
        } else if ("beautifyEnlargeEye".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_enlarge_eye);
            item.iconRes = R.drawable.ic_beauty_enlarge_eye;
            item.id = 202;
        } else if ("beautifyShrinkJaw".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_shrink_jaw);
            item.iconRes = R.drawable.ic_beauty_shrink_jaw;
            item.id = 203;
        } else if ("beautifyNarrowFace".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_narrow_face);
            item.iconRes = R.drawable.ic_beauty_narrow_face;
            item.id = 204;
        } else if ("beautifyRoundEye".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_round_eye);
            item.iconRes = R.drawable.ic_beauty_round_eye;
            item.id = 205;
        } else if ("beautifyShrinkHead".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_shrink_head);
            item.iconRes = R.drawable.ic_beauty_shrink_head;
            item.id = 301;
        } else if ("beautifyShrinkFaceShape".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_shrink_face_shape);
            item.iconRes = R.drawable.ic_beauty_shrink_face_shape;
            item.id = 302;
        } else if ("beautifyChin".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_chin);
            item.iconRes = R.drawable.ic_beauty_chin;
            item.id = 303;
        } else if ("beautifyForehead".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_forehead);
            item.iconRes = R.drawable.ic_beauty_forehead;
            item.id = 304;
        } else if ("beautifyAppleMuscle".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_apple_muscle);
            item.iconRes = R.drawable.ic_beauty_apple_muscle;
            item.id = 305;
        } else if ("beautifyThinNose".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_thin_nose);
            item.iconRes = R.drawable.ic_beauty_thin_nose;
            item.id = 306;
        } else if ("beautifyLongNose".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_long_nose);
            item.iconRes = R.drawable.ic_beauty_long_nose;
            item.id = 307;
        } else if ("beautifySideFaceHumpNose".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_side_face_hump_nose);
            item.iconRes = R.drawable.ic_beauty_side_face_hump_nose;
            item.id = 308;
        } else if ("beautifyMouth".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_mouth);
            item.iconRes = R.drawable.ic_beauty_mouth;
            item.id = 309;
        } else if ("beautifyShrinkPhiltrum".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_shrink_philtrum);
            item.iconRes = R.drawable.ic_beauty_shrink_philtrum;
            item.id = 310;
        } else if ("beautifyEyeDistance".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_eye_distance);
            item.iconRes = R.drawable.ic_beauty_eye_distance;
            item.id = 311;
        } else if ("beautifyEyeAngle".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_eye_angle);
            item.iconRes = R.drawable.ic_beauty_eye_angle;
            item.id = 312;
        } else if ("beautifyOpenEye".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_open_eye);
            item.iconRes = R.drawable.ic_beauty_open_eye;
            item.id = 313;
        } else if ("beautifyBrightEye".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_bright_eye);
            item.iconRes = R.drawable.ic_beauty_bright_eye;
            item.id = 314;
        } else if ("beautifyDarkCircles".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_dark_circles);
            item.iconRes = R.drawable.ic_beauty_dark_circles;
            item.id = 315;
        } else if ("beautifyRemoveWrinkles".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_remove_wrinkles);
            item.iconRes = R.drawable.ic_beauty_remove_wrinkles;
            item.id = 316;
        } else if ("beautifyWhiteTeeth".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_white_teeth);
            item.iconRes = R.drawable.ic_beauty_white_teeth;
            item.id = 317;
        } else if ("beautifyThinCheekbones".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_thin_cheekbones);
            item.iconRes = R.drawable.ic_beauty_thin_cheekbones;
            item.id = 318;
        } else if ("beautifyOpenCanthusOutside".equals(item.key)) {
            item.title = ResourceUtil.getStringById(R.string.beauty_open_canthus_outside);
            item.iconRes = R.drawable.ic_beauty_open_canthus_outside;
            item.id = 319;
        }
        // A negative value marks the effect as off: its id becomes -1 whatever key matched.
        // structToSkinItems then leaves the item out, so it never reaches forEachSkinItem
        // callbacks.
        if (item.value < 0) {
            item.id = -1;
        }
        return item;
    }

    /**
     * Maps array position to field, in the same order as the fields in decorateSkinItem. For
     * example, presetGearOne[2] = 35 becomes beautifySmooth = 35. Positions past 26 are ignored,
     * and fields with no array position keep their defaults.
     */
    private BeautySkinStruct arrayToSkinStruct(int[] skinValue) {
        BeautySkinStruct result = new BeautySkinStruct();
        for (int i = 0; i < skinValue.length; i++) {
            int value = skinValue[i];
            switch (i) {
                case 0: {
                    result.beautifyWhiten = value;
                    break;
                }
                case 1: {
                    result.beautifyRedden = value;
                    break;
                }
                case 2: {
                    result.beautifySmooth = value;
                    break;
                }
                case 3: {
                    result.beautifyShrinkFace = value;
                    break;
                }
                case 4: {
                    result.beautifyEnlargeEye = value;
                    break;
                }
                case 5: {
                    result.beautifyShrinkJaw = value;
                    break;
                }
                case 6: {
                    result.beautifyNarrowFace = value;
                    break;
                }
                case 7: {
                    result.beautifyRoundEye = value;
                    break;
                }
                case 8: {
                    result.beautifyShrinkHead = value;
                    break;
                }
                case 9: {
                    result.beautifyShrinkFaceShape = value;
                    break;
                }
                case 10: {
                    result.beautifyChin = value;
                    break;
                }
                case 11: {
                    result.beautifyForehead = value;
                    break;
                }
                case 12: {
                    result.beautifyAppleMuscle = value;
                    break;
                }
                case 13: {
                    result.beautifyThinNose = value;
                    break;
                }
                case 14: {
                    result.beautifyLongNose = value;
                    break;
                }
                case 15: {
                    result.beautifySideFaceHumpNose = value;
                    break;
                }
                case 16: {
                    result.beautifyMouth = value;
                    break;
                }
                case 17: {
                    result.beautifyShrinkPhiltrum = value;
                    break;
                }
                case 18: {
                    result.beautifyEyeDistance = value;
                    break;
                }
                case 19: {
                    result.beautifyEyeAngle = value;
                    break;
                }
                case 20: {
                    result.beautifyOpenEye = value;
                    break;
                }
                case 21: {
                    result.beautifyBrightEye = value;
                    break;
                }
                case 22: {
                    result.beautifyDarkCircles = value;
                    break;
                }
                case 23: {
                    result.beautifyRemoveWrinkles = value;
                    break;
                }
                case 24: {
                    result.beautifyWhiteTeeth = value;
                    break;
                }
                case 25: {
                    result.beautifyThinCheekbones = value;
                    break;
                }
                case 26: {
                    result.beautifyOpenCanthusOutside = value;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Tone values fall back to the fields' current values, which are 0 at this point, when nothing
     * was stored. Skin and makeup data are not touched here; they load lazily.
     */
    public BeautySetting() {

        toneContrast = KKSpUtil.getSp().getInt("key_tone_contrast", toneContrast);
        toneSaturation = KKSpUtil.getSp().getInt("key_tone_saturation", toneSaturation);
        toneSharpen = KKSpUtil.getSp().getInt("key_tone_sharpen", toneSharpen);

        String modelString = KKSpUtil.getSp().getString("key_current_model", "");
        // With no stored model, a placeholder model with id -1 is used, so getCurrentModel returns
        // non-null in that case.
        if (TextUtils.isEmpty(modelString)) {
            currentModel = new SenseBean.ModelBean();
            currentModel.id = -1;
        } else {
            currentModel = GsonUtil.fromJson(modelString, SenseBean.ModelBean.class);
        }
    }

    /**
     * Calls back with (value, id) for each visible item of the selected gear of the working skin
     * data, in annotation order. Items with a negative value are already dropped by
     * structToSkinItems. It loads skin data first through getSkinBean if needed.
     */
    public void forEachSkinItem(Callback2<Integer, Integer> callback) {
        BeautySkinBean skinBean = getSkinBean();
        List<BeautySkinStruct> skinList = skinBean.beautySkinList;
        int currentSkinGearNum = skinBean.selectBeautySkinGearNum;

        // A gear index at or beyond the list size gives no callbacks at all, rather than falling
        // back to another gear.
        if (skinList != null && currentSkinGearNum < skinList.size()) {
            BeautySkinStruct skin = skinList.get(currentSkinGearNum);
            List<SkinItem> skinItems = structToSkinItems(skin);
            if (skinItems != null && skinItems.size() > 0) {
                for (SkinItem item : skinItems) {
                    if (item != null && callback != null) {
                        callback.accept(item.value, item.id);
                    }
                }
            }
        }
    }

    /**
     * Calls back with (makeupId, id, strength) for each item of the first working type whose
     * typeId equals selectedMakeupTypeId. With the default selection of -1 this is the neutral
     * entry, whose items all have id -1.
     */
    public void forEachMakeupItem(Callback3<Integer, Integer, Integer> callback) {
        BeautyMakeupBean makeupBean = getMakeupBean();
        if (makeupBean.makeupTypeList != null && makeupBean.makeupTypeList.size() > 0) {
            for (BeautyMakeupStruct beautyMakeupStruct : makeupBean.makeupTypeList) {
                if (beautyMakeupStruct.typeId == selectedMakeupTypeId) {
                    if (beautyMakeupStruct.makeupList != null && beautyMakeupStruct.makeupList.size() > 0) {
                        for (BeautyMakeupStruct.BeautyMakeupItem beautyMakeupItem : beautyMakeupStruct.makeupList) {
                            if (callback != null) {
                                callback.accept(beautyMakeupItem.makeupId, beautyMakeupItem.id, beautyMakeupItem.strength);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reverse of structToSkinItems: copies each item's value into the field named by its key. It
     * returns null for a null or empty list. Null items and unknown keys are skipped, and fields
     * with no item keep their default. When a key appears twice, the later item's value wins.
     */
    public BeautySkinStruct skinItemsToStruct(List<SkinItem> list) {
        BeautySkinStruct result = null;
        if (list != null && list.size() > 0) {
            result = new BeautySkinStruct();
            for (SkinItem item : list) {
                if (item != null) {
                    if ("beautifyWhiten".equals(item.key)) {
                        result.beautifyWhiten = item.value;
                    } else if ("beautifyRedden".equals(item.key)) {
                        result.beautifyRedden = item.value;
                    } else if ("beautifySmooth".equals(item.key)) {
                        result.beautifySmooth = item.value;
                    } else if ("beautifyShrinkFace".equals(item.key)) {
                        result.beautifyShrinkFace = item.value;
                    } else if ("beautifyEnlargeEye".equals(item.key)) {
                        result.beautifyEnlargeEye = item.value;
                    } else if ("beautifyShrinkJaw".equals(item.key)) {
                        result.beautifyShrinkJaw = item.value;
                    } else if ("beautifyNarrowFace".equals(item.key)) {
                        result.beautifyNarrowFace = item.value;
                    } else if ("beautifyRoundEye".equals(item.key)) {
                        result.beautifyRoundEye = item.value;
                    } else if ("beautifyShrinkHead".equals(item.key)) {
                        result.beautifyShrinkHead = item.value;
                    } else if ("beautifyShrinkFaceShape".equals(item.key)) {
                        result.beautifyShrinkFaceShape = item.value;
                    } else if ("beautifyChin".equals(item.key)) {
                        result.beautifyChin = item.value;
                    } else if ("beautifyForehead".equals(item.key)) {
                        result.beautifyForehead = item.value;
                    } else if ("beautifyAppleMuscle".equals(item.key)) {
                        result.beautifyAppleMuscle = item.value;
                    } else if ("beautifyThinNose".equals(item.key)) {
                        result.beautifyThinNose = item.value;
                    } else if ("beautifyLongNose".equals(item.key)) {
                        result.beautifyLongNose = item.value;
                    } else if ("beautifySideFaceHumpNose".equals(item.key)) {
                        result.beautifySideFaceHumpNose = item.value;
                    } else if ("beautifyMouth".equals(item.key)) {
                        result.beautifyMouth = item.value;
                    } else if ("beautifyShrinkPhiltrum".equals(item.key)) {
                        result.beautifyShrinkPhiltrum = item.value;
                    } else if ("beautifyEyeDistance".equals(item.key)) {
                        result.beautifyEyeDistance = item.value;
                    } else if ("beautifyEyeAngle".equals(item.key)) {
                        result.beautifyEyeAngle = item.value;
                    } else if ("beautifyOpenEye".equals(item.key)) {
                        result.beautifyOpenEye = item.value;
                    } else if ("beautifyBrightEye".equals(item.key)) {
                        result.beautifyBrightEye = item.value;
                    } else if ("beautifyDarkCircles".equals(item.key)) {
                        result.beautifyDarkCircles = item.value;
                    } else if ("beautifyRemoveWrinkles".equals(item.key)) {
                        result.beautifyRemoveWrinkles = item.value;
                    } else if ("beautifyWhiteTeeth".equals(item.key)) {
                        result.beautifyWhiteTeeth = item.value;
                    } else if ("beautifyThinCheekbones".equals(item.key)) {
                        result.beautifyThinCheekbones = item.value;
                    } else if ("beautifyOpenCanthusOutside".equals(item.key)) {
                        result.beautifyOpenCanthusOutside = item.value;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads every declared field that carries BeanFieldAnnotation, in ascending order(), and makes
     * a SkinItem from its name and value. A null struct gives null; otherwise the result is a
     * list, possibly empty.
     */
    public List<SkinItem> structToSkinItems(BeautySkinStruct struct) {
        List<SkinItem> result = null;
        if (struct != null) {
            result = new ArrayList<>();
            try {
                Field[] fields = struct.getClass().getDeclaredFields();

                List<Field> fieldList = new ArrayList<>();

                for (Field field : fields) {
                    if (field.getAnnotation(BeanFieldAnnotation.class) != null) {
                        fieldList.add(field);
                    }
                }

                // The comparator returns 1 only when the first order is greater and otherwise -1,
                // never 0. Fields are meant to have distinct order values.
                Collections.sort(fieldList, (o1, o2) -> {
                    if (o1.getAnnotation(BeanFieldAnnotation.class).order() > o2.getAnnotation(BeanFieldAnnotation.class).order()) {
                        return 1;
                    }
                    return -1;
                });

                for (int i = 0; i < fieldList.size(); i++) {
                    Field field = fieldList.get(i);
                    field.setAccessible(true);
                    SkinItem item = new SkinItem();
                    item.key = field.getName();
                    // The reflective read gives a boxed value that is unboxed into item.value. If
                    // access fails, the loop stops and the items collected so far are returned.
                    item.value = (Integer) field.get(struct);
                    decorateSkinItem(item);
                    // Items whose value was negative have id -1 after decoration and are left out.
                    // The same item object is decorated again as it is added.
                    if (item.id != -1) {
                        result.add(decorateSkinItem(item));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Updates memory first, then storage under key_tone_saturation, which the constructor reads on
     * the next start.
     */
    public void setToneSaturation(int toneSaturation) {
        this.toneSaturation = toneSaturation;
        KKSpUtil.getSp().putInt("key_tone_saturation", this.toneSaturation);
    }

    /**
     * Builds both skin copies. The default copy is the server bean, or else the six preset gears
     * with gear 4 selected. The neutral struct is inserted at index 0 so that it becomes gear 0.
     * In the preset case, the stored 4 therefore points at presetGearFour after the insertion:
     * index 0 is the neutral struct and indexes 1–4 are gears one to four.
     */
    public void loadSkinBeans(BeautySkinBean serverBeans) {
        if (serverBeans != null) {
            defaultSkinBean = serverBeans;
        } else {
            defaultSkinBean = new BeautySkinBean();
            defaultSkinBean.beautySkinList = new ArrayList<>();
            defaultSkinBean.beautySkinList.add(arrayToSkinStruct(presetGearOne));
            defaultSkinBean.beautySkinList.add(arrayToSkinStruct(presetGearTwo));
            defaultSkinBean.beautySkinList.add(arrayToSkinStruct(presetGearThree));
            defaultSkinBean.beautySkinList.add(arrayToSkinStruct(presetGearFour));
            defaultSkinBean.beautySkinList.add(arrayToSkinStruct(presetGearFive));
            defaultSkinBean.beautySkinList.add(arrayToSkinStruct(presetGearSix));
            defaultSkinBean.selectBeautySkinGearNum = 4;
        }
        skinBean = new BeautySkinBean();
        skinBean.beautySkinList = new ArrayList<>();

        if (defaultSkinBean.beautySkinList != null) {
            // This insertion changes defaultSkinBean itself, so getSkinStrength and selectSkinGear
            // see the same gear indexes as skinBean.
            defaultSkinBean.beautySkinList.add(0, BeautySetting.getInstance().getDefaultSkinStruct());

            for (BeautySkinStruct beautySkinItem : defaultSkinBean.beautySkinList) {
                // The working copy holds clone() results, so edits saved into skinBean are kept
                // apart from the entries in defaultSkinBean.
                skinBean.beautySkinList.add(beautySkinItem.clone());
            }
        }

        // The stored gear wins over the default's own selection; the default is used only when
        // nothing was stored.
        skinBean.selectBeautySkinGearNum = KKSpUtil.getSp().getInt("key_select_beauty_skin_gear_num",
                defaultSkinBean.selectBeautySkinGearNum);

        if (skinBean != null
                && skinBean.beautySkinList != null
                && skinBean.beautySkinList.size() > 0) {

            // 恢复美肤的滤镜种类
            for (int i = 0; i < skinBean.beautySkinList.size(); i++) {
                // Values saved by saveSkinGear under key_beauty_skin_ plus the gear index are read
                // back here. Each parsed struct's cloneDisableBeautySkin result, given the current
                // entry, replaces that entry.
                String jsonString = KKSpUtil.getSp().getString("key_beauty_skin_" + i, "");
                if (!TextUtils.isEmpty(jsonString)) {
                    BeautySkinStruct skinStruct = GsonUtil.fromJson(jsonString, BeautySkinStruct.class);
                    skinBean.beautySkinList.set(i, skinStruct.cloneDisableBeautySkin(skinBean.beautySkinList.get(i)));
                }
            }
        }
    }

    /**
     * Resets a gear to its default values. It takes the default struct at that index, saves a
     * clone as the user's entry and selects that gear, then hands another clone to the callback. A
     * gear at or beyond the default list size does nothing.
     */
    public void selectSkinGear(int gear, Callback1<BeautySkinStruct> callback) {
        if (defaultSkinBean != null
                && defaultSkinBean.beautySkinList != null
                && gear < defaultSkinBean.beautySkinList.size()) {
            BeautySkinStruct skin = defaultSkinBean.beautySkinList.get(gear);

            saveSkinGear(skin.clone(), gear);
            if (callback != null) {
                callback.accept(skin.clone());
            }
        }
    }

    /**
     * Selects the gear, stores its index, replaces the working entry and writes the struct as JSON
     * under key_beauty_skin_ plus the index. It dereferences skinBean, so getSkinBean or
     * loadSkinBeans must have run first. A null struct or an index outside the working list
     * changes nothing.
     */
    public void saveSkinGear(BeautySkinStruct struct, int gearNum) {
        if (struct != null && gearNum >= 0 && gearNum < skinBean.beautySkinList.size()) {
            skinBean.selectBeautySkinGearNum = gearNum;
            KKSpUtil.getSp().putInt("key_select_beauty_skin_gear_num", skinBean.selectBeautySkinGearNum);
            skinBean.beautySkinList.set(gearNum, struct);

            String jsonString = GsonUtil.toJson(struct);
            KKSpUtil.getSp().putString("key_beauty_skin_" + gearNum, jsonString);
        }
    }

    /**
     * Builds both makeup copies. It first resets showStrength in the shared makeup filter config,
     * then takes the server bean, or parses defaultMakeupJson if there is none. It inserts the
     * neutral entry at index 0, clones every type into makeupBean, and replaces each type with the
     * JSON saved for its typeId.
     */
    public void loadMakeupBean(BeautyMakeupBean serverBean) {

        syncMakeupShowStrength();
        if (serverBean != null) {
            defaultMakeupBean = serverBean;
            // Serialised before the neutral entry is inserted below, so the stored JSON holds only
            // the server's types.
            defaultMakeupJson = GsonUtil.toJson(serverBean);
        } else {
            defaultMakeupBean = GsonUtil.fromJson(defaultMakeupJson, BeautyMakeupBean.class);
        }

        // -1 when nothing was stored, which selects the neutral entry.
        selectedMakeupTypeId = KKSpUtil.getSp().getInt("key_select_beauty_makeup_type_id", -1);

        makeupBean = new BeautyMakeupBean();
        makeupBean.makeupTypeList = new ArrayList<>();

        if (defaultMakeupBean.makeupTypeList != null) {
            defaultMakeupBean.makeupTypeList.add(0, buildDefaultMakeupStruct());

            for (BeautyMakeupStruct beautyMakeupStruct : defaultMakeupBean.makeupTypeList) {
                makeupBean.makeupTypeList.add(beautyMakeupStruct.clone());
            }
        }

        if (makeupBean != null
                && makeupBean.makeupTypeList != null
                && makeupBean.makeupTypeList.size() > 0) {

            // 恢复美妆的滤镜种类和滤镜强度
            for (int i = 0; i < makeupBean.makeupTypeList.size(); i++) {
                BeautyMakeupStruct beautyMakeupStruct = makeupBean.makeupTypeList.get(i);
                // Saved entries are keyed by typeId rather than list position, so they follow a
                // type even if the server reorders the list. A parse that gives null leaves the
                // cloned default in place.
                String jsonString = KKSpUtil.getSp().getString("key_beauty_makeup_type_id_"
                        + beautyMakeupStruct.typeId, "");
                if (!TextUtils.isEmpty(jsonString)) {
                    BeautyMakeupStruct defaultMakeupStruct = GsonUtil.fromJson(jsonString, BeautyMakeupStruct.class);
                    if (defaultMakeupStruct != null) {
                        makeupBean.makeupTypeList.set(i, defaultMakeupStruct);
                    }
                }
            }
        }
    }

    /**
     * Builds a new struct from defaultSkinValues on each call, so callers may change the result
     * without affecting later calls.
     */
    public BeautySkinStruct getDefaultSkinStruct() {
        BeautySkinStruct beautySkinStruct = arrayToSkinStruct(defaultSkinValues);
        return beautySkinStruct;
    }

    /**
     * 把每个美妆滤镜的 showStrength 重置为它的 strength
     */
    public void syncMakeupShowStrength() {
        // Walks each makeup group of the STBeautyConfig singleton's makeup filter config. Groups
        // that are null or have no item list are skipped, and nothing happens when that config or
        // its list is missing.
        if (STBeautyConfig.getInstance().senseConfig != null
                && STBeautyConfig.getInstance().senseConfig.sensetime_model_makeup_filter != null) {
            for (SenseBean.MakeupBean makeupBean : STBeautyConfig.getInstance().senseConfig.sensetime_model_makeup_filter) {
                if (makeupBean != null
                        && makeupBean.makeupList != null) {
                    for (SenseBean.MakeupItemBean item : makeupBean.makeupList) {
                        item.showStrength = item.strength;
                    }
                }
            }
        }
    }

    /**
     * 恢复当前美妆
     */
    public void restoreSelectedMakeup(Callback1<BeautyMakeupStruct> callback) {
        // Undoes any preview strengths, then rebuilds defaultMakeupBean from defaultMakeupJson.
        // The rebuilt bean holds only the types in that JSON, without the neutral entry. So with
        // typeId -1 selected, nothing matches unless the JSON itself has such a type, and the
        // callback is not called.
        syncMakeupShowStrength();
        if (!TextUtils.isEmpty(defaultMakeupJson)) {
            defaultMakeupBean = GsonUtil.fromJson(defaultMakeupJson, BeautyMakeupBean.class);
        }
        if (defaultMakeupBean != null
                && defaultMakeupBean.makeupTypeList != null
                && defaultMakeupBean.makeupTypeList.size() > 0) {
            for (BeautyMakeupStruct beautyMakeupStruct : defaultMakeupBean.makeupTypeList) {
                if (beautyMakeupStruct.typeId == selectedMakeupTypeId) {
                    // The selected type is reset to its default values. setSelectedMakeupType
                    // saves one clone and swaps it into makeupBean, and the callback receives a
                    // separate clone.
                    setSelectedMakeupType(beautyMakeupStruct.clone());
                    if (callback != null) {
                        callback.accept(beautyMakeupStruct.clone());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Selects a type and stores its id. It also saves its JSON under key_beauty_makeup_type_id_
     * plus its typeId, which loadMakeupBean reads back. The given object itself, not a copy,
     * replaces the first working entry with the same typeId. A type absent from makeupBean is
     * still stored and selected. A null argument changes nothing.
     */
    public void setSelectedMakeupType(BeautyMakeupStruct makeupType) {
        if (makeupType != null) {
            selectedMakeupTypeId = makeupType.typeId;
            KKSpUtil.getSp().putInt("key_select_beauty_makeup_type_id", selectedMakeupTypeId);

            String jsonString = GsonUtil.toJson(makeupType);
            KKSpUtil.getSp().putString("key_beauty_makeup_type_id_" + makeupType.typeId, jsonString);

            if (makeupBean != null
                    && makeupBean.makeupTypeList != null
                    && makeupBean.makeupTypeList.size() > 0) {
                for (int i = 0; i < makeupBean.makeupTypeList.size(); i++) {
                    BeautyMakeupStruct beautyMakeupStruct = makeupBean.makeupTypeList.get(i);
                    if (beautyMakeupStruct.typeId == makeupType.typeId) {
                        makeupBean.makeupTypeList.set(i, makeupType);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads lazily on first use, passing the current default bean, which may be null and then
     * falls back to the stored JSON.
     */
    public BeautyMakeupBean getMakeupBean() {
        if (makeupBean == null) {
            loadMakeupBean(defaultMakeupBean);
        }
        return makeupBean;
    }

    /**
     * Loads lazily on first use. Passing a null default bean makes loadSkinBeans fall back to the
     * six preset gears.
     */
    public BeautySkinBean getSkinBean() {
        if (skinBean == null) {
            loadSkinBeans(defaultSkinBean);
        }
        return skinBean;
    }

    /**
     * Updates memory first, then storage under key_tone_contrast, which the constructor reads on
     * the next start.
     */
    public void setToneContrast(int toneContrast) {
        this.toneContrast = toneContrast;
        KKSpUtil.getSp().putInt("key_tone_contrast", this.toneContrast);
    }

    /** The chosen skin gear (index into the skin list). */
    public int getSelectBeautySkinGearNum() {
        return getSkinBean().selectBeautySkinGearNum;
    }

    /**
     * The value set here, or read at construction from key_tone_contrast, 0 if absent.
     */
    public int getToneContrast() {
        return this.toneContrast;
    }

    /**
     * A typeId rather than a list index; -1 means the neutral entry.
     */
    public int getSelectedMakeupTypeId() {
        return selectedMakeupTypeId;
    }

    public int getToneSaturation() {
        return this.toneSaturation;
    }

    public int getToneSharpen() {
        return this.toneSharpen;
    }

    /**
     * Updates memory first, then storage under key_tone_sharpen, which the constructor reads on
     * the next start.
     */
    public void setToneSharpen(int toneSharpen) {
        this.toneSharpen = toneSharpen;
        KKSpUtil.getSp().putInt("key_tone_sharpen", this.toneSharpen);
    }

    /**
     * A null model is ignored. Otherwise the model is kept and stored as JSON under
     * key_current_model, which the constructor parses on the next start.
     */
    public void setCurrentModel(SenseBean.ModelBean model) {
        if (model != null) {
            currentModel = model;
            String modelString = GsonUtil.toJson(model);
            KKSpUtil.getSp().putString("key_current_model", modelString);
        }
    }

    public SenseBean.ModelBean getCurrentModel() {
        return currentModel;
    }

    /**
     * 用户是否修改过美妆（美肤不考虑）
     */
    public boolean hasCustomMakeup() {
        // Returns false before makeup data has been loaded, since the working list does not exist
        // yet.
        if (makeupBean == null) {
            return false;
        }
        if (makeupBean.makeupTypeList == null) {
            return false;
        }
        if (makeupBean.makeupTypeList.size() == 0) {
            return false;
        }
        // A single entry equal, by BeautyMakeupStruct.equals, to a fresh neutral entry counts as
        // unchanged. Any list of two or more entries returns true, whatever their values.
        if (makeupBean.makeupTypeList.size() == 1 && makeupBean.makeupTypeList.contains(buildDefaultMakeupStruct())) {
            return false;
        }
        return true;
    }

    /**
     * 返回所传入美妆滤镜的强度
     */
    public int getMakeupStrength(BeautyMakeupStruct.BeautyMakeupItem condition) {
        // Two lookups, where the second can override the first. First the strength of the matching
        // makeupId/id item in the shared makeup filter config is taken. The inner break ends only
        // that group's scan, so a later group with the same makeupId can overwrite it. Then, when
        // the selected type id is from 0 up to one less than the default type count, the strength
        // of the item that equals condition in that default type wins. It returns 0 when neither
        // lookup matches.
        int strength = 0;
        if (STBeautyConfig.getInstance().senseConfig != null
                && STBeautyConfig.getInstance().senseConfig.sensetime_model_makeup_filter != null) {
            for (SenseBean.MakeupBean makeupBean : STBeautyConfig.getInstance().senseConfig.sensetime_model_makeup_filter) {
                // condition is dereferenced here whenever the config list is present, before the
                // null check on it below.
                if (makeupBean.makeupId == condition.makeupId) {
                    if (makeupBean.makeupList != null) {
                        for (SenseBean.MakeupItemBean item : makeupBean.makeupList) {
                            if (item.id == condition.id) {
                                strength = item.strength;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (condition != null && defaultMakeupBean != null && defaultMakeupBean.makeupTypeList != null && defaultMakeupBean.makeupTypeList.size() > 0) {
            if (selectedMakeupTypeId >= 0 && selectedMakeupTypeId < defaultMakeupBean.makeupTypeList.size()) {
                for (BeautyMakeupStruct beautyMakeupStruct : defaultMakeupBean.makeupTypeList) {
                    if (beautyMakeupStruct.typeId == selectedMakeupTypeId) {
                        if (beautyMakeupStruct.makeupList != null && beautyMakeupStruct.makeupList.size() > 0) {
                            for (BeautyMakeupStruct.BeautyMakeupItem beautyMakeupItem : beautyMakeupStruct.makeupList) {
                                if (beautyMakeupItem.equals(condition)) {
                                    strength = beautyMakeupItem.strength;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return strength;
    }

    /**
     * Returns the default strength for the key at the selected gear. The value comes from
     * defaultSkinBean, so edits saved into skinBean are not reflected. It returns 0 for a null
     * condition, before skin data is loaded, for a gear outside the default list, or for an
     * unknown key.
     */
    public int getSkinStrength(SkinItem condition) {
        if (condition == null) {
            return 0;
        }
        if (skinBean == null || defaultSkinBean == null) {
            return 0;
        }
        if (defaultSkinBean.beautySkinList != null && defaultSkinBean.beautySkinList.size() > 0) {
            if (skinBean.selectBeautySkinGearNum >= 0 && skinBean.selectBeautySkinGearNum < defaultSkinBean.beautySkinList.size()) {
                BeautySkinStruct skin = defaultSkinBean.beautySkinList.get(skinBean.selectBeautySkinGearNum);

                if ("beautifyWhiten".equals(condition.key)) {
                    return skin.beautifyWhiten;
                } else if ("beautifyRedden".equals(condition.key)) {
                    return skin.beautifyRedden;
                } else if ("beautifySmooth".equals(condition.key)) {
                    return skin.beautifySmooth;
                } else if ("beautifyShrinkFace".equals(condition.key)) {
                    return skin.beautifyShrinkFace;
                } else if ("beautifyEnlargeEye".equals(condition.key)) {
                    return skin.beautifyEnlargeEye;
                } else if ("beautifyShrinkJaw".equals(condition.key)) {
                    return skin.beautifyShrinkJaw;
                } else if ("beautifyNarrowFace".equals(condition.key)) {
                    return skin.beautifyNarrowFace;
                } else if ("beautifyRoundEye".equals(condition.key)) {
                    return skin.beautifyRoundEye;
                } else if ("beautifyShrinkHead".equals(condition.key)) {
                    return skin.beautifyShrinkHead;
                } else if ("beautifyShrinkFaceShape".equals(condition.key)) {
                    return skin.beautifyShrinkFaceShape;
                } else if ("beautifyChin".equals(condition.key)) {
                    return skin.beautifyChin;
                } else if ("beautifyForehead".equals(condition.key)) {
                    return skin.beautifyForehead;
                } else if ("beautifyAppleMuscle".equals(condition.key)) {
                    return skin.beautifyAppleMuscle;
                } else if ("beautifyThinNose".equals(condition.key)) {
                    return skin.beautifyThinNose;
                } else if ("beautifyLongNose".equals(condition.key)) {
                    return skin.beautifyLongNose;
                } else if ("beautifySideFaceHumpNose".equals(condition.key)) {
                    return skin.beautifySideFaceHumpNose;
                } else if ("beautifyMouth".equals(condition.key)) {
                    return skin.beautifyMouth;
                } else if ("beautifyShrinkPhiltrum".equals(condition.key)) {
                    return skin.beautifyShrinkPhiltrum;
                } else if ("beautifyEyeDistance".equals(condition.key)) {
                    return skin.beautifyEyeDistance;
                } else if ("beautifyEyeAngle".equals(condition.key)) {
                    return skin.beautifyEyeAngle;
                } else if ("beautifyOpenEye".equals(condition.key)) {
                    return skin.beautifyOpenEye;
                } else if ("beautifyBrightEye".equals(condition.key)) {
                    return skin.beautifyBrightEye;
                } else if ("beautifyDarkCircles".equals(condition.key)) {
                    return skin.beautifyDarkCircles;
                } else if ("beautifyRemoveWrinkles".equals(condition.key)) {
                    return skin.beautifyRemoveWrinkles;
                } else if ("beautifyWhiteTeeth".equals(condition.key)) {
                    return skin.beautifyWhiteTeeth;
                } else if ("beautifyThinCheekbones".equals(condition.key)) {
                    return skin.beautifyThinCheekbones;
                } else if ("beautifyOpenCanthusOutside".equals(condition.key)) {
                    return skin.beautifyOpenCanthusOutside;
                }
            }
        }

        return 0;
    }

    /**
     * Scales an integer strength to strength / 100 × 1.5. For example, 80 with id 101 gives 0.8 ×
     * 1.5 = 1.2.
     */
    public float toEffectStrength(int strength, int id) {
        float effectStrength = (float) strength / 100;
        switch (id) {
            // For these ids the range is centred on 50, as strength / 100 × 2 − 1, before the same
            // 1.5 factor. For example, 50 gives 0, 100 gives 1.5 and 0 gives −1.5. This is why
            // defaultSkinValues holds 50 for exactly these effects.
            case 303:
            case 304:
            case 307:
            case 309:
            case 310:
            case 311:
            case 312: {
                effectStrength = ((float) strength / 100 * 2 - 1);
                break;
            }

        }
        return 1.5f * effectStrength;
    }
}
