/*
 * Opens the image picker in several modes and hands the results to a Callback1 as file paths:
 * multi-select, mixed image and video, a takePhoto call, and fixed-ratio crop. Some public entry
 * points call the picker directly. Others first request a permission group through KKPermissions,
 * and the two that do so with the media group also check Global.isPickBlocked and run through
 * FileUtils.runWithStoragePermission. Every picker listener shows a toast and stops on a null or
 * empty result, returns silently when the callback is null, and otherwise turns the items into
 * paths. When compression is asked for, the paths go through compressImage or compressImages,
 * which run Luban and report the compressed paths, using an empty string for each failure.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.widget.yimagepickwidget.KKPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片选择、剪裁与压缩工具
 */
public class YImagePickUtil {

    /**
     * Starts ImagePicker.takePhoto with a name made of img_ and the current millisecond count, so
     * each call asks for a distinct name. Only pickImagesDirect reaches this method.
     */
    private static void pickMultipleImages(Activity activity, boolean needCompress, Callback1<List<String>> callback) {
        ImagePicker.takePhoto(activity, "img_" + System.currentTimeMillis(), false, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                if (items == null || items.size() == 0) {
                    Util.showToastById(R.string.〇80〇O〇〇〇〇);
                    return;
                }
                if (callback == null) {
                    return;
                }
                // If getUri() is non-null, it is copied into a file. Otherwise the path field is
                // used. Empty results are dropped, so the list can be shorter than the selection.
                List<String> pathList = new ArrayList<>();
                String temp;
                for (int i = 0; i < items.size(); i++) {
                    ImageItem imageItem = items.get(i);
                    if (imageItem.getUri() != null) {
                        temp = Util.copyUriToFile(KKCommonApplication.getInstance(), imageItem.getUri());
                    } else {
                        temp = imageItem.path;
                    }
                    if (!TextUtils.isEmpty(temp)) pathList.add(temp);
                }
                // With compression on, compressImages invokes the callback once every path is
                // done. If no path survived the loop above, compressImages only shows a toast and
                // the callback never runs.
                if (needCompress) compressImages(pathList, callback);
                else callback.invoke(pathList);
            }
        });
    }

    /**
     * Delegates to launchCropPicker with a 1:1 ratio, so the block-flag and media-permission
     * checks apply and the callback gets a single cropped path.
     */
    public static void pickSingleImage(Activity activity, boolean needCompress, Callback1<String> callback) {
        launchCropPicker(activity, 1, 1,needCompress, callback);
    }

    /**
     * @param maxSelect 最大选择图片数
     */
    public static void pickImages(Activity activity, boolean needScaleCompress, int maxSelect, Callback1<List<String>> callback) {
        // Multi-select of up to maxSelect images in a four-column grid, with GIF filtered out, no
        // camera entry and the original option on. The picker opens with no earlier selection and
        // no shielded items.
        ImagePicker.withMulti(new KKPresenter()).setMaxCount(maxSelect).setColumnCount(4)
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .showCamera(false)
                .setPreview(true)
                .showCameraOnlyInAllMediaSet(false)
                .setVideoSinglePick(false)
                .setSinglePickImageOrVideoType(true)
                .setPreviewVideo(false)
                .setOriginal(true)
                .setSinglePickWithAutoComplete(false)
                .setSelectMode(0)
                .setLastImageList(null)
                .setShieldList(null)
                .pick(activity, new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        if (items == null || items.size() == 0) {
                            Util.showToastById(R.string.〇80〇O〇〇〇〇);
                            return;
                        }
                        if (callback == null) {
                            return;
                        }
                        // Uses the same URI-or-path conversion as pickMultipleImages, so the list
                        // can be shorter than items.
                        List<String> pathList = new ArrayList<>();
                        String temp;
                        for (int i = 0; i < items.size(); i++) {
                            ImageItem imageItem = items.get(i);
                            if (imageItem.getUri() != null) {
                                temp = Util.copyUriToFile(KKCommonApplication.getInstance(), imageItem.getUri());
                            } else {
                                temp = imageItem.path;
                            }
                            if (!TextUtils.isEmpty(temp)) pathList.add(temp);
                        }
                        // The needScaleCompress flag picks between compressImages and a direct
                        // callback, with the same empty-list rule as in pickMultipleImages.
                        if (needScaleCompress) compressImages(pathList, callback);
                        else callback.invoke(pathList);
                    }
                });
    }

    /**
     * 图片选择器带剪裁功能
     */
    public static void pickCroppedImage(Activity activity, boolean needCompress, Callback1<String> callback) {
        // Goes through requestCropPicker, which asks for the storage group and skips the
        // Global.isPickBlocked check that launchCropPicker makes.
        requestCropPicker(activity, 1, 1, needCompress, callback);
    }


    public static void pickImageList(Activity activity, Callback1<List<String>> callback) {
        // Accepts every MIME type with single video pick and passes 90000 as the video duration
        // limit. No maximum count is set here, unlike in pickImages.
        ImagePicker.withMulti(new KKPresenter()).setColumnCount(4)
                .mimeTypes(MimeType.ofAll())
                .showCamera(false)
                .setPreview(true)
                .setVideoSinglePick(true)
                .setSinglePickImageOrVideoType(true)
                .setPreviewVideo(false)
                .setSelectMode(0)
                .setMaxVideoDuration(90000)
                .setLastImageList(null)
                .setShieldList(null)
                .pick(activity, new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        if (items == null || items.size() == 0) {
                            Util.showToastById(R.string.〇80〇O〇〇〇〇);
                            return;
                        }
                        if (callback == null) {
                            return;
                        }
                        List<String> pathList = new ArrayList<>();
                        String temp;
                        for (int i = 0; i < items.size(); i++) {
                            ImageItem imageItem = items.get(i);
                            if (imageItem.getUri() != null) {
                                temp = Util.copyUriToFile(KKCommonApplication.getInstance(), imageItem.getUri());
                            } else {
                                temp = imageItem.path;
                            }
                            if (!TextUtils.isEmpty(temp)) pathList.add(temp);
                        }
                        // There is no compression step here: the paths, including any video files,
                        // go straight to the callback.
                        callback.invoke(pathList);
                    }
                });
    }

    /**
     * 图片选择器带剪裁功能
     */
    public static void requestCropPicker(Activity activity, int width, int height, boolean needCompress, Callback1<String> callback) {
        // The crop picker opens only when all is true. A partial grant or a denial does nothing,
        // and the callback is never called.
        KKPermissions.with(activity)
                .setOptions(true, false)
                .addPermissions(Permission.Group.storage)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Crops to the width:height ratio with GIFs filtered out, using zero
                            // minimum margin, crop style 2 and background color 0.
                            ImagePicker.withMulti(new KKPresenter()).mimeTypes(MimeType.ofImage())
                                    .filterMimeTypes(MimeType.GIF)
                                    .〇oO(false)
                                    .setCropRatio(width, height)
                                    .cropRectMinMargin(0)
                                    .cropStyle(2)
                                    .cropGapBackgroundColor(0).crop(activity, new OnImagePickCompleteListener() {
                                @Override
                                public void onImagePickComplete(ArrayList<ImageItem> items) {
                                    if (items == null || items.size() == 0) {
                                        Util.showToastById(R.string.〇80〇O〇〇〇〇);
                                        return;
                                    }
                                    if (callback == null) {
                                        return;
                                    }
                                    // Only the first item's getCropUrl() value is passed on,
                                    // either as it is or after compressImage.
                                    if (needCompress) {
                                        compressImage(items.get(0).getCropUrl(), callback);
                                    } else {
                                        callback.invoke(items.get(0).getCropUrl());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }

    /**
     * 图片选择器带剪裁功能
     */
    private static void startCrop(Activity activity, int width, int height, boolean needCompress, Callback1<String> callback) {
        // Builds a CropConfig with the given ratio, zero margin, no circle and no saving to DCIM,
        // then hands it with a KKPresenter to the ImagePicker entry point.
        CropConfig cropConfig = new CropConfig();
        cropConfig.setCropRestoreInfo(null);
        cropConfig.setCropRatio(width, height);
        cropConfig.setCropRectMargin(0);
        cropConfig.setCircle(false);
        cropConfig.saveInDCIM(false);
        cropConfig.setCropStyle(2);
        cropConfig.setCropGapBackgroundColor(0);
        cropConfig.setSingleCropCutNeedTop(false);
        ImagePicker.〇00oOOo(activity, new KKPresenter(), cropConfig, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                if (items == null || items.size() == 0) {
                    Util.showToastById(R.string.〇80〇O〇〇〇〇);
                    return;
                }
                if (callback == null) {
                    return;
                }
                // As in requestCropPicker, only the first item's crop URL reaches the callback.
                if (needCompress) {
                    compressImage(items.get(0).getCropUrl(), callback);
                } else {
                    callback.invoke(items.get(0).getCropUrl());
                }
            }
        });
    }

    /**
     * Package-level bridge with a raw Callback1, so the lambdas in launchCropPicker can reach the
     * private startCrop. The callback must accept a String path.
     */
    static void startCropPicker(Activity activity, int width, int height, boolean needCompress, Callback1 callback) {
        startCrop(activity, width, height, needCompress, callback);
    }

    /**
     * 图片选择器带剪裁功能
     */
    public static void launchCropPicker(Activity activity, int width, int height, boolean needCompress, Callback1<String> callback) {
        // When Global.isPickBlocked is set, only a toast is shown and no permission request is
        // made.
        if (Global.isPickBlocked) {
            Util.showToastById(R.string.OOo);
            return;
        }
        KKPermissions.with(activity)
                .setOptions(true, false)
                .addPermissions(Permission.Group.media)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Both runnables start the same crop flow, so the result is the same
                            // whichever one the helper runs.
                            FileUtils.runWithStoragePermission(activity,
                                    () -> YImagePickUtil.startCropPicker(activity, width, height, needCompress, callback),
                                    () -> YImagePickUtil.startCropPicker(activity, width, height, needCompress, callback));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }


    /**
     * 本地图片压缩
     *
     * @param filePath 单张图片路径
     * @param callback 回调接口
     */
    public static void compressImage(String filePath, final Callback1<String> callback) {
        // An empty path, or one with no file behind it, shows a toast and returns without calling
        // the callback. A Luban failure, in contrast, does call it.
        if (TextUtils.isEmpty(filePath)) {
            Util.showToastById(R.string.〇80〇O〇〇〇〇);
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Util.showToastById(R.string.〇80〇O〇〇〇〇);
            return;
        }
        // ignoreBy(100) sets Luban's size threshold in kilobytes below which a file is not
        // compressed. The filter keeps empty paths and names ending in .gif, in any letter case,
        // out of compression.
        Luban.with(KKCommonApplication.getInstance())
                .load(filePath)
                .ignoreBy(100)
                .filter(s -> !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The callback gets the path of Luban's output file, not the input path.
                        callback.invoke(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.showToastById(R.string.〇80〇O〇〇〇〇);
                        // An empty string reports a failed image, as compressImages does for a list.
                        callback.invoke("");
                    }
                }).launch();
    }

    /**
     * Package-level bridge that the lambdas in pickImagesWithPermission use to reach the private
     * pickMultipleImages.
     */
    static void pickImagesDirect(Activity activity, boolean needCompress, Callback1 callback) {
            pickMultipleImages(activity, needCompress, callback);
    }


    /**
     * 本地图片压缩
     */
    public static void compressImages(List<String> filePaths, Callback1<List<String>> callback) {
        // A null or empty list shows a toast, and the callback never runs.
        if (filePaths == null || filePaths.size() == 0) {
            Util.showToastById(R.string.〇80〇O〇〇〇〇);
            return;
        }
        // Shared by both listener methods; its size alone decides when the callback fires.
        List<String> compressedPaths = new ArrayList<>();
        Luban.with(KKCommonApplication.getInstance())
                .load(filePaths)
                .ignoreBy(100)
                .filter(s -> !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Paths are appended in the order the listener reports them, not by input
                        // position. The callback fires when the count equals filePaths.size().
                        compressedPaths.add(file.getPath());
                        if (compressedPaths.size() == filePaths.size()) {
                            callback.invoke(compressedPaths);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.showToastById(R.string.〇80〇O〇〇〇〇);
                        // A failure adds an empty string so the count still reaches
                        // filePaths.size(). For example, with 3 inputs and one failure, the
                        // callback gets 3 entries, one of them empty.
                        compressedPaths.add("");
                        if (compressedPaths.size() == filePaths.size()) {
                            callback.invoke(compressedPaths);
                        }
                    }
                }).launch();
    }



    /**
     * 申请权限后选择图片
     *
     * @param needCompress 是否需要压缩
     * @param callback     回调
     */
    public static void pickImagesWithPermission(Activity activity, boolean needCompress, Callback1<List<String>> callback) {
        // Same block check as launchCropPicker: a toast and no permission request.
        if (Global.isPickBlocked) {
            Util.showToastById(R.string.OOo);
            return;
        }
        // Asks for the media group. Only a full grant goes on, through runWithStoragePermission,
        // to pickImagesDirect and then to the takePhoto flow.
        KKPermissions.with(activity)
                .setOptions(true, false)
                .addPermissions(Permission.Group.media)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            FileUtils.runWithStoragePermission(activity,
                                    () -> YImagePickUtil.pickImagesDirect(activity, needCompress, callback),
                                    () -> YImagePickUtil.pickImagesDirect(activity, needCompress, callback));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
    }

}
