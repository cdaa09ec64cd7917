// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the
// few members that it still calls by renamed names are marked with the role each plays here.
package com.ypx.imagepicker.bean.selectconfig;

import java.io.Serializable;

/** How a picked image is cropped. */
public class CropConfig implements Serializable {
    public static final int STYLE_FILL = 1;
    public static final int STYLE_GAP = 2;

    private Object restoreInfo;
    private int ratioX = 1;
    private int ratioY = 1;
    private int rectMargin;
    private boolean circle;
    private boolean saveInDCIM;
    private int cropStyle = STYLE_FILL;
    private int gapBackgroundColor;
    private boolean singleCropCutNeedTop;

    /** Previous crop state to start from (null for none). */
    public void setCropRestoreInfo(Object restoreInfo) {
        this.restoreInfo = restoreInfo;
    }

    /** Aspect ratio of the crop (width : height). */
    public void setCropRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
    }

    /** Margin of the crop rectangle in pixels. */
    public void setCropRectMargin(int margin) {
        rectMargin = margin;
    }

    /** Whether the crop is a circle. */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /** Whether the cropped image is also saved to the gallery. */
    public void saveInDCIM(boolean saveInDCIM) {
        this.saveInDCIM = saveInDCIM;
    }

    /** Crop style: 1 fills the crop area, 2 fits the image with a background gap. */
    public void setCropStyle(int style) {
        cropStyle = style;
    }

    /** Background colour of the gap in style 2. */
    public void setCropGapBackgroundColor(int color) {
        gapBackgroundColor = color;
    }

    /** Whether a single crop keeps the top of the image instead of the centre. */
    public void setSingleCropCutNeedTop(boolean needTop) {
        singleCropCutNeedTop = needTop;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getCropStyle() {
        return cropStyle;
    }

    public int getGapBackgroundColor() {
        return gapBackgroundColor;
    }

    public boolean isNeedTop() {
        return singleCropCutNeedTop;
    }
}
