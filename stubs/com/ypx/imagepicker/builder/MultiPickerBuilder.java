// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the project calls
// it almost only by renamed names, each of which is marked with the role it plays here.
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
    private Set<MimeType> mimeTypes = MimeType.〇〇();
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
    public MultiPickerBuilder O〇o8ooOo〇(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Columns of the grid. */
    public MultiPickerBuilder oo0〇OO〇O8(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /** Types that may be picked. */
    public MultiPickerBuilder 〇〇(Set<MimeType> mimeTypes) {
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            this.mimeTypes = mimeTypes;
        }
        return this;
    }

    /** Types excluded from the pick. */
    public MultiPickerBuilder 〇o〇0O〇0O(MimeType... filter) {
        if (filter != null) {
            filterMimeTypes.addAll(Arrays.asList(filter));
        }
        return this;
    }

    /** Whether a camera cell is shown. */
    public MultiPickerBuilder 〇O〇(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Whether the camera cell is shown (crop screen). */
    public MultiPickerBuilder 〇oO(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Whether items can be previewed. */
    public MultiPickerBuilder 〇O8O00oo〇(boolean preview) {
        this.preview = preview;
        return this;
    }

    /** Whether the camera cell is shown only in the all-media folder. */
    public MultiPickerBuilder 〇oO00O(boolean value) {
        return this;
    }

    /** Whether a video is picked on its own. */
    public MultiPickerBuilder O〇8O08OOo(boolean value) {
        return this;
    }

    /** Whether images and videos cannot be mixed in one pick. */
    public MultiPickerBuilder OoO08o(boolean value) {
        return this;
    }

    /** Whether a video can be previewed. */
    public MultiPickerBuilder O〇0O8Oo(boolean value) {
        return this;
    }

    /** Whether the original-image switch is shown. */
    public MultiPickerBuilder 〇8〇0(boolean value) {
        return this;
    }

    /** Whether a single pick completes at once. */
    public MultiPickerBuilder Oo(boolean value) {
        return this;
    }

    /** Selection mode (0: multiple). */
    public MultiPickerBuilder o8o0(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    /** Longest video that may be picked, in milliseconds. */
    public MultiPickerBuilder O〇〇〇o(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
        return this;
    }

    /** Items picked last time. */
    public MultiPickerBuilder o0o8〇(List<ImageItem> lastImageList) {
        this.lastImageList = lastImageList;
        return this;
    }

    /** Items that may not be picked again. */
    public MultiPickerBuilder o〇0〇8o〇(List<ImageItem> shieldList) {
        this.shieldList = shieldList;
        return this;
    }

    /** Aspect ratio of the crop. */
    public MultiPickerBuilder O〇80Oo0O(int x, int y) {
        cropConfig.OO880(x, y);
        return this;
    }

    /** Margin of the crop rectangle. */
    public MultiPickerBuilder 〇o0〇o0(int margin) {
        cropConfig.O〇0880(margin);
        return this;
    }

    /** Crop style (1 fill, 2 gap). */
    public MultiPickerBuilder Oo0(int style) {
        cropConfig.〇0(style);
        return this;
    }

    /** Gap background colour of the crop. */
    public MultiPickerBuilder 〇O8(int color) {
        cropConfig.o〇88(color);
        return this;
    }

    /** Starts the pick. */
    public void 〇00oOOo(Activity activity, OnImagePickCompleteListener listener) {
        ImagePicker.start(activity, presenter, mimeTypes, filterMimeTypes, maxCount, maxVideoDuration, shieldList,
                null, listener);
    }

    /** Starts a single pick followed by a crop. */
    public void 〇Ooo(Activity activity, OnImagePickCompleteListener listener) {
        ImagePicker.start(activity, presenter, mimeTypes, filterMimeTypes, 1, maxVideoDuration, shieldList,
                cropConfig, listener);
    }
}
