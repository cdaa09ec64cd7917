// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the
// few members that it still calls by renamed names are marked with the role each plays here.
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Options of a pick. The picking is done by the system picker, so the options that only shape the
 * library's own grid screen (columns, preview, camera cell, selection modes) are kept but have no
 * screen to act on; type and count limits, video length and crop apply to the result.
 */
public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private int maxCount = 9;
    private int columnCount = 4;
    private Set<MimeType> mimeTypes = MimeType.ofImage();
    private Set<MimeType> filterMimeTypes = EnumSet.noneOf(MimeType.class);
    private long maxVideoDuration;
    private List<ImageItem> lastImageList;
    private List<ImageItem> shieldList;
    private final CropConfig cropConfig = new CropConfig();
    private boolean showCamera = true;
    private boolean preview = true;
    private int selectMode;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    /** Most items that can be picked. */
    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Columns of the grid. */
    public MultiPickerBuilder setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /** Types that may be picked. */
    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            this.mimeTypes = mimeTypes;
        }
        return this;
    }

    /** Types excluded from the pick. */
    public MultiPickerBuilder filterMimeTypes(MimeType... filter) {
        if (filter != null) {
            filterMimeTypes.addAll(Arrays.asList(filter));
        }
        return this;
    }

    /** Whether a camera cell is shown. */
    public MultiPickerBuilder showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Whether the camera cell is shown (crop screen). */
    public MultiPickerBuilder 〇oO(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Whether items can be previewed. */
    public MultiPickerBuilder setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    /** Whether the camera cell is shown only in the all-media folder. */
    public MultiPickerBuilder showCameraOnlyInAllMediaSet(boolean value) {
        return this;
    }

    /** Whether a video is picked on its own. */
    public MultiPickerBuilder setVideoSinglePick(boolean value) {
        return this;
    }

    /** Whether images and videos cannot be mixed in one pick. */
    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean value) {
        return this;
    }

    /** Whether a video can be previewed. */
    public MultiPickerBuilder setPreviewVideo(boolean value) {
        return this;
    }

    /** Whether the original-image switch is shown. */
    public MultiPickerBuilder setOriginal(boolean value) {
        return this;
    }

    /** Whether a single pick completes at once. */
    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean value) {
        return this;
    }

    /** Selection mode (0: multiple). */
    public MultiPickerBuilder setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    /** Longest video that may be picked, in milliseconds. */
    public MultiPickerBuilder setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
        return this;
    }

    /** Items picked last time. */
    public MultiPickerBuilder setLastImageList(List<ImageItem> lastImageList) {
        this.lastImageList = lastImageList;
        return this;
    }

    /** Items that may not be picked again. */
    public MultiPickerBuilder setShieldList(List<ImageItem> shieldList) {
        this.shieldList = shieldList;
        return this;
    }

    /** Aspect ratio of the crop. */
    public MultiPickerBuilder setCropRatio(int x, int y) {
        cropConfig.setCropRatio(x, y);
        return this;
    }

    /** Margin of the crop rectangle. */
    public MultiPickerBuilder cropRectMinMargin(int margin) {
        cropConfig.setCropRectMargin(margin);
        return this;
    }

    /** Crop style (1 fill, 2 gap). */
    public MultiPickerBuilder cropStyle(int style) {
        cropConfig.setCropStyle(style);
        return this;
    }

    /** Gap background colour of the crop. */
    public MultiPickerBuilder cropGapBackgroundColor(int color) {
        cropConfig.setCropGapBackgroundColor(color);
        return this;
    }

    /** Starts the pick. */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        ImagePicker.start(activity, presenter, mimeTypes, filterMimeTypes, maxCount, maxVideoDuration, shieldList,
                null, listener);
    }

    /** Starts a single pick followed by a crop. */
    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        ImagePicker.start(activity, presenter, mimeTypes, filterMimeTypes, 1, maxVideoDuration, shieldList,
                cropConfig, listener);
    }
}
