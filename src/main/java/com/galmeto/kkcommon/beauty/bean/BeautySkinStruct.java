/*
 * Holds 27 integer beauty strengths, one public field per adjustment, and lets callers merge or
 * copy them. cloneDisableBeautySkin folds a second struct into this one field by field, copying a
 * value across only when either side is negative, and returns this same object. clone() builds a
 * new struct with all 27 fields copied one by one. Each field carries an order value from 1 to 27
 * with no gaps or repeats. Any field added later must be handled in both methods and given the
 * next order number.
 */
package com.galmeto.kkcommon.beauty.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.galmeto.kkcommon.beauty.BeanFieldAnnotation;

@Keep
public class BeautySkinStruct implements Cloneable {

    /**
     * The order values follow the declaration order exactly. A new field should take 28 so the
     * sequence stays unbroken.
     */
    @BeanFieldAnnotation(order = 1)
    public int beautifyWhiten;
    @BeanFieldAnnotation(order = 2)
    public int beautifyRedden;//红润
    @BeanFieldAnnotation(order = 3)
    public int beautifySmooth;
    @BeanFieldAnnotation(order = 4)
    public int beautifyShrinkFace;//瘦脸
    @BeanFieldAnnotation(order = 5)
    public int beautifyEnlargeEye;//大眼
    @BeanFieldAnnotation(order = 6)
    public int beautifyShrinkJaw;//下颌骨
    @BeanFieldAnnotation(order = 7)
    public int beautifyNarrowFace;//窄脸
    @BeanFieldAnnotation(order = 8)
    public int beautifyRoundEye;//圆眼
    @BeanFieldAnnotation(order = 9)
    public int beautifyShrinkHead;//缩小头
    @BeanFieldAnnotation(order = 10)
    public int beautifyShrinkFaceShape;//缩小脸型
    @BeanFieldAnnotation(order = 11)
    public int beautifyChin;//下巴
    @BeanFieldAnnotation(order = 12)
    public int beautifyForehead;//额头
    @BeanFieldAnnotation(order = 13)
    public int beautifyAppleMuscle;//苹果肌
    @BeanFieldAnnotation(order = 14)
    public int beautifyThinNose;//瘦鼻
    @BeanFieldAnnotation(order = 15)
    public int beautifyLongNose;//长鼻
    @BeanFieldAnnotation(order = 16)
    public int beautifySideFaceHumpNose;//侧脸驼鼻
    @BeanFieldAnnotation(order = 17)
    public int beautifyMouth;//嘴型
    @BeanFieldAnnotation(order = 18)
    public int beautifyShrinkPhiltrum;//缩人中
    @BeanFieldAnnotation(order = 19)
    public int beautifyEyeDistance;//眼间距
    @BeanFieldAnnotation(order = 20)
    public int beautifyEyeAngle;//眼角
    @BeanFieldAnnotation(order = 21)
    public int beautifyOpenEye;//开眼角
    @BeanFieldAnnotation(order = 22)
    public int beautifyBrightEye;//亮眼
    @BeanFieldAnnotation(order = 23)
    public int beautifyDarkCircles;//黑眼圈
    @BeanFieldAnnotation(order = 24)
    public int beautifyRemoveWrinkles;//去法令纹
    @BeanFieldAnnotation(order = 25)
    public int beautifyWhiteTeeth;//白牙
    @BeanFieldAnnotation(order = 26)
    public int beautifyThinCheekbones;//瘦颧骨
    @BeanFieldAnnotation(order = 27)
    public int beautifyOpenCanthusOutside;//开外眼角

    /**
     * Changes this object in place and returns it, so the call can be chained or its result used
     * directly. Every field follows the same rule as the first one below. The argument is only
     * read and is never modified. Since this object is changed, callers that need the old values
     * should call clone() first.
     */
    public BeautySkinStruct cloneDisableBeautySkin(BeautySkinStruct beautySkin) {
        // A null argument leaves every field as it is and returns this unchanged.
        if (beautySkin == null) {
            return this;
        }
        // This object's value is kept only when both values are zero or above. Otherwise the
        // argument's value replaces it. For example, this=30 and arg=50 keeps 30. This=30 and
        // arg=-1 gives -1. This=-1 and arg=20 gives 20. This=-1 and arg=-5 gives -5. So a negative
        // value in the argument always wins, and a negative value here is always overwritten, even
        // by a non-negative one.
        if (beautySkin.beautifyWhiten >= 0 && this.beautifyWhiten >= 0) {
            // nothing
        } else {
            this.beautifyWhiten = beautySkin.beautifyWhiten;
        }
        if (beautySkin.beautifyRedden >= 0 && this.beautifyRedden >= 0) {
            // nothing
        } else {
            this.beautifyRedden = beautySkin.beautifyRedden;
        }
        if (beautySkin.beautifySmooth >= 0 && this.beautifySmooth >= 0) {
            // nothing
        } else {
            this.beautifySmooth = beautySkin.beautifySmooth;
        }
        if (beautySkin.beautifyShrinkFace >= 0 && this.beautifyShrinkFace >= 0) {
            // nothing
        } else {
            this.beautifyShrinkFace = beautySkin.beautifyShrinkFace;
        }
        if (beautySkin.beautifyEnlargeEye >= 0 && this.beautifyEnlargeEye >= 0) {
            // nothing
        } else {
            this.beautifyEnlargeEye = beautySkin.beautifyEnlargeEye;
        }
        if (beautySkin.beautifyShrinkJaw >= 0 && this.beautifyShrinkJaw >= 0) {
            // nothing
        } else {
            this.beautifyShrinkJaw = beautySkin.beautifyShrinkJaw;
        }
        if (beautySkin.beautifyNarrowFace >= 0 && this.beautifyNarrowFace >= 0) {
            // nothing
        } else {
            this.beautifyNarrowFace = beautySkin.beautifyNarrowFace;
        }
        if (beautySkin.beautifyRoundEye >= 0 && this.beautifyRoundEye >= 0) {
            // nothing
        } else {
            this.beautifyRoundEye = beautySkin.beautifyRoundEye;
        }
        if (beautySkin.beautifyShrinkHead >= 0 && this.beautifyShrinkHead >= 0) {
            // nothing
        } else {
            this.beautifyShrinkHead = beautySkin.beautifyShrinkHead;
        }
        if (beautySkin.beautifyShrinkFaceShape >= 0 && this.beautifyShrinkFaceShape >= 0) {
            // nothing
        } else {
            this.beautifyShrinkFaceShape = beautySkin.beautifyShrinkFaceShape;
        }
        if (beautySkin.beautifyChin >= 0 && this.beautifyChin >= 0) {
            // nothing
        } else {
            this.beautifyChin = beautySkin.beautifyChin;
        }
        if (beautySkin.beautifyForehead >= 0 && this.beautifyForehead >= 0) {
            // nothing
        } else {
            this.beautifyForehead = beautySkin.beautifyForehead;
        }
        if (beautySkin.beautifyAppleMuscle >= 0 && this.beautifyAppleMuscle >= 0) {
            // nothing
        } else {
            this.beautifyAppleMuscle = beautySkin.beautifyAppleMuscle;
        }
        if (beautySkin.beautifyThinNose >= 0 && this.beautifyThinNose >= 0) {
            // nothing
        } else {
            this.beautifyThinNose = beautySkin.beautifyThinNose;
        }
        if (beautySkin.beautifyLongNose >= 0 && this.beautifyLongNose >= 0) {
            // nothing
        } else {
            this.beautifyLongNose = beautySkin.beautifyLongNose;
        }
        if (beautySkin.beautifySideFaceHumpNose >= 0 && this.beautifySideFaceHumpNose >= 0) {
            // nothing
        } else {
            this.beautifySideFaceHumpNose = beautySkin.beautifySideFaceHumpNose;
        }
        if (beautySkin.beautifyMouth >= 0 && this.beautifyMouth >= 0) {
            // nothing
        } else {
            this.beautifyMouth = beautySkin.beautifyMouth;
        }
        if (beautySkin.beautifyShrinkPhiltrum >= 0 && this.beautifyShrinkPhiltrum >= 0) {
            // nothing
        } else {
            this.beautifyShrinkPhiltrum = beautySkin.beautifyShrinkPhiltrum;
        }
        if (beautySkin.beautifyEyeDistance >= 0 && this.beautifyEyeDistance >= 0) {
            // nothing
        } else {
            this.beautifyEyeDistance = beautySkin.beautifyEyeDistance;
        }
        if (beautySkin.beautifyEyeAngle >= 0 && this.beautifyEyeAngle >= 0) {
            // nothing
        } else {
            this.beautifyEyeAngle = beautySkin.beautifyEyeAngle;
        }
        if (beautySkin.beautifyOpenEye >= 0 && this.beautifyOpenEye >= 0) {
            // nothing
        } else {
            this.beautifyOpenEye = beautySkin.beautifyOpenEye;
        }
        if (beautySkin.beautifyBrightEye >= 0 && this.beautifyBrightEye >= 0) {
            // nothing
        } else {
            this.beautifyBrightEye = beautySkin.beautifyBrightEye;
        }
        if (beautySkin.beautifyDarkCircles >= 0 && this.beautifyDarkCircles >= 0) {
            // nothing
        } else {
            this.beautifyDarkCircles = beautySkin.beautifyDarkCircles;
        }
        if (beautySkin.beautifyRemoveWrinkles >= 0 && this.beautifyRemoveWrinkles >= 0) {
            // nothing
        } else {
            this.beautifyRemoveWrinkles = beautySkin.beautifyRemoveWrinkles;
        }
        if (beautySkin.beautifyWhiteTeeth >= 0 && this.beautifyWhiteTeeth >= 0) {
            // nothing
        } else {
            this.beautifyWhiteTeeth = beautySkin.beautifyWhiteTeeth;
        }
        if (beautySkin.beautifyThinCheekbones >= 0 && this.beautifyThinCheekbones >= 0) {
            // nothing
        } else {
            this.beautifyThinCheekbones = beautySkin.beautifyThinCheekbones;
        }
        // The last of the 27 checks. A new field needs its own block here, or merges will silently
        // keep this object's value for it.
        if (beautySkin.beautifyOpenCanthusOutside >= 0 && this.beautifyOpenCanthusOutside >= 0) {
            // nothing
        } else {
            this.beautifyOpenCanthusOutside = beautySkin.beautifyOpenCanthusOutside;
        }
        // Returns the same instance that was changed, not a new copy.
        return this;
    }

    /**
     * Makes a new object and copies each of the 27 ints, so the copy and the original can be
     * changed independently. The merge method is the only other place that lists every field, so a
     * field missed here comes out as 0 in copies.
     */
    @NonNull
    @Override
    public BeautySkinStruct clone() {
        // The copy starts with every field at 0 until each is assigned below.
        BeautySkinStruct skinStruct = new BeautySkinStruct();
        skinStruct.beautifyWhiten = beautifyWhiten;
        skinStruct.beautifyRedden = beautifyRedden;
        skinStruct.beautifySmooth = beautifySmooth;
        skinStruct.beautifyShrinkFace = beautifyShrinkFace;
        skinStruct.beautifyEnlargeEye = beautifyEnlargeEye;
        skinStruct.beautifyShrinkJaw = beautifyShrinkJaw;
        skinStruct.beautifyNarrowFace = beautifyNarrowFace;
        skinStruct.beautifyRoundEye = beautifyRoundEye;
        skinStruct.beautifyShrinkHead = beautifyShrinkHead;
        skinStruct.beautifyShrinkFaceShape = beautifyShrinkFaceShape;
        skinStruct.beautifyChin = beautifyChin;
        skinStruct.beautifyForehead = beautifyForehead;
        skinStruct.beautifyAppleMuscle = beautifyAppleMuscle;
        skinStruct.beautifyThinNose = beautifyThinNose;
        skinStruct.beautifyLongNose = beautifyLongNose;
        skinStruct.beautifySideFaceHumpNose = beautifySideFaceHumpNose;
        skinStruct.beautifyMouth = beautifyMouth;
        skinStruct.beautifyShrinkPhiltrum = beautifyShrinkPhiltrum;
        skinStruct.beautifyEyeDistance = beautifyEyeDistance;
        skinStruct.beautifyEyeAngle = beautifyEyeAngle;
        skinStruct.beautifyOpenEye = beautifyOpenEye;
        skinStruct.beautifyBrightEye = beautifyBrightEye;
        skinStruct.beautifyDarkCircles = beautifyDarkCircles;
        skinStruct.beautifyRemoveWrinkles = beautifyRemoveWrinkles;
        skinStruct.beautifyWhiteTeeth = beautifyWhiteTeeth;
        skinStruct.beautifyThinCheekbones = beautifyThinCheekbones;
        skinStruct.beautifyOpenCanthusOutside = beautifyOpenCanthusOutside;
        return skinStruct;
    }
}
