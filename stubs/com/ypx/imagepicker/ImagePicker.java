// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the
// few members that it still calls by renamed names are marked with the role each plays here.
package com.ypx.imagepicker;

import android.app.Activity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ImagePicker {
    private ImagePicker() {
    }

    /** Starts building a pick of one or more items. */
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** Takes a photo with the camera, named imageName; kept in the gallery only when copyInDCIM is set. */
    public static void takePhoto(Activity activity, String imageName, boolean copyInDCIM, OnImagePickCompleteListener listener) {
        PickerFragment.Request request = new PickerFragment.Request();
        request.listener = listener;
        request.mimeTypes = MimeType.ofImage();
        request.photoName = imageName;
        request.copyPhotoInDCIM = copyInDCIM;
        PickerFragment.start(activity, request);
    }

    /** Picks one image and crops it as the config says. */
    public static void 〇00oOOo(Activity activity, IPickerPresenter presenter, CropConfig cropConfig,
                               OnImagePickCompleteListener listener) {
        start(activity, presenter, MimeType.ofImage(), EnumSet.of(MimeType.GIF), 1, 0, null, cropConfig, listener);
    }

    public static void start(Activity activity, IPickerPresenter presenter, Set<MimeType> mimeTypes,
                             Set<MimeType> filterMimeTypes, int maxCount, long maxVideoDuration,
                             List<ImageItem> shieldList, CropConfig cropConfig, OnImagePickCompleteListener listener) {
        PickerFragment.Request request = new PickerFragment.Request();
        request.presenter = presenter;
        request.listener = listener;
        request.mimeTypes = mimeTypes;
        request.filterMimeTypes = filterMimeTypes;
        request.maxCount = maxCount;
        request.maxVideoDuration = maxVideoDuration;
        request.shieldList = shieldList;
        request.cropConfig = cropConfig;
        PickerFragment.start(activity, request);
    }
}
