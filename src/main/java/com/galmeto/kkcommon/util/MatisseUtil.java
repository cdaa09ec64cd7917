/*
 * Launches the Matisse image picker after storage and camera permissions are granted, and routes
 * the picked file paths back to the caller. Each launch takes a fresh request code, stores the
 * caller's callback under it as a weak reference in a shared static map, and starts the picker for
 * that code. The host activity must forward onActivityResult to handleActivityResult, directly or
 * through createActivityCallback, which looks the callback up by code. GifSizeFilter is the picker
 * filter used by the multi-select variant.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.SparseArray;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatisseUtil {
    /**
     * Codes count upward from this seed; nextRequestCode pre-increments, so the first launch uses
     * 65081 and the next 65082.
     */
    private static int requestCodeCounter = 65080;
    /**
     * Created lazily on first launch; callbacks are held weakly, so one the caller no longer
     * references can be collected and its result dropped.
     */
    static SparseArray<WeakReference<Callback1<List<String>>>> callbacks;

    static int nextRequestCode() {
        return ++requestCodeCounter;
    }

    public static void pickImage(Activity activity, Callback1<List<String>> callback) {
        KKPermissions.with(activity).configure(false, false)
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // Only a full grant launches the picker; a partial grant does nothing
                        // here.
                        if (all) {
                            if (callbacks == null) callbacks = new SparseArray<>();
                            // forResult below reads requestCodeCounter after nextRequestCode has
                            // bumped it, so the launch uses the same code the callback was stored
                            // under.
                            callbacks.put(nextRequestCode(), new WeakReference<>(callback));
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage(), false)
                                    .showSingleMediaType(true)
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(true, "com.galmeto.kkaudio.fileprovider", "matisse"))
                                    .restrictOrientation(1)
                                    .forResult(requestCodeCounter);
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions) {
                        Util.showToast(activity.getString(R.string.permission_denied));
                    }
                });
    }

    /**
     * Same flow as pickImage but allows up to count selections with numbered checks, a preview and
     * an original-file option, and GIFs screened by GifSizeFilter.
     */
    public static void pickImageWithLimit(Activity activity, int count ,Callback1<List<String>> callback) {
        KKPermissions.with(activity).configure(false, false)
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        if (all) {
                            if (callbacks == null) callbacks = new SparseArray<>();
                            callbacks.put(nextRequestCode(), new WeakReference<>(callback));
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage(), false)
                                    .countable(true)
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(true, "com.galmeto.kkaudio.fileprovider", "matisse"))
                                    .maxSelectable(count)
                                    .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                    .gridExpectedSize(Util.dp2px(120f))
                                    .restrictOrientation(1)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .setOnSelectedListener((uriList, pathList) -> Log.d("onSelected", "onSelected: pathList=" + pathList))
                                    .originalEnable(true)
                                    .autoHideToolbarOnSingleTap(true)
                                    .maxOriginalSize(10)
                                    .showPreview(true)
                                    .setOnCheckedListener(z -> Log.d("isChecked", "onCheck: isChecked=" + z))
                                    .forResult(requestCodeCounter);
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions) {
                        Util.showToast(activity.getString(R.string.permission_denied));
                    }
                });
    }

    public static BaseActivityCallback createActivityCallback(Activity activity) {
        return new BaseActivityCallback(activity) {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // super runs first so the base callback's handling happens before picker results
                // are dispatched.
                super.onActivityResult(requestCode, resultCode, data);
                MatisseUtil.handleActivityResult(requestCode, resultCode, data);
            }
        };
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave the stored callback in the map.
        if (resultCode == Activity.RESULT_OK) {
            if (callbacks != null) {
                WeakReference<Callback1<List<String>>> ref = callbacks.get(requestCode);
                // On a match the callback receives Matisse.obtainPathResult(data) and its entry is
                // removed, so one code delivers at most once.
                KKNullCheck.ifRefNotNull(ref, callback -> {
                    callback.invoke(Matisse.obtainPathResult(data));
                    callbacks.remove(requestCode);
                });
            }
        }
    }

    /**
     * Picker filter that blocks GIFs below a minimum pixel size or above a byte limit, as set in
     * the constructor.
     */
    static class GifSizeFilter extends Filter {
        private int maxWidth;
        private int maxHeight;
        private int maxSize;

        GifSizeFilter(int maxWidth, int maxHeight, int maxSizeInBytes) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.maxSize = maxSizeInBytes;
        }

        @Override
        public Set<MimeType> constraintTypes() {
            return new HashSet<MimeType>() {{
                add(MimeType.GIF);
            }};
        }

        @Override
        public IncapableCause filter(Context context, Item item) {
            // needFiltering, from Matisse's Filter, limits this check to the types returned by
            // constraintTypes, here only GIF.
            if (!needFiltering(context, item)) {
                return null;
            }

            Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
            // With the 320, 320, 5 MB setup, a 300x400 GIF fails because 300 < 320, and a 400x400
            // GIF of 6 MB fails on size; returning null accepts the item.
            if (size.x < maxWidth || size.y < maxHeight || item.size > maxSize) {
                return new IncapableCause(1, "picture size error");
            }
            return null;
        }
    }
}
