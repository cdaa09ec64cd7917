/*
 * Shows one image, given as a URL extra, in a zoomable full-screen view. Tapping the view closes
 * it, and a long press opens a menu that saves the image. Glide decodes the image at screen size
 * and stores it in the shared bitmap field; saving reads that field. Saving writes a JPEG under
 * the global storage path, named after the URL's hash, and passes the path to the album helper.
 * After a successful write, a delayed handler message asks the media scanner to index the file.
 */
package com.galmeto.bangim.app.common.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.bangim.R;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.imageviewer.PhotoView;
import com.galmeto.kkcommon.widget.IosContextMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BaseIMImagePreviewActivity extends BaseActivity {
    private PhotoView photoView;
    private String imageUrl;
    /**
     * Stays null until Glide delivers the bitmap, so a long press before loading ends passes null
     * and saveImage returns without doing anything.
     */
    private Bitmap bitmap;
    private RelativeLayout loadingLayout;

    // makes a saved image visible to the media store
    Handler mediaScanHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            MediaScannerConnection.scanFile(BaseIMImagePreviewActivity.this, new String[]{msg.obj.toString()}, null, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_im_image_preview);
        if (getIntent() != null) {
            // The key has to match the one written by start(); with no such extra, imageUrl stays
            // null and Glide is handed a null model.
            imageUrl = getIntent().getStringExtra("image_url");
        }

        photoView = findViewById(R.id.image_preview_photo);
        loadingLayout = findViewById(R.id.image_preview_loading);
        // The override caps decoding at the screen dimensions, so the saved JPEG is this resized
        // bitmap rather than the original bytes.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .override(Global.screenWidth, Global.screenHeight)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                        loadingLayout.setVisibility(View.GONE);
                        photoView.setSourceBitmap(resource);
                        photoView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showContextMenu(bitmap);
                return true;
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The bitmap is passed in at long-press time, so the menu saves the image that was loaded at
     * that moment.
     */
    private void showContextMenu(final Bitmap bitmap) {
        final IosContextMenu menu = new IosContextMenu(this);
        menu.setCancelIndex(1);
        menu.addStyledItem(R.string.kk_save_image, R.color.kk_context_menu_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(bitmap);
                menu.dismiss();
            }
        }, R.id.save_image_item).buildAndShow();
    }

    public void saveImage(Bitmap bitmap) {
        if (null == bitmap)
            return;

        File savePath = new File(Global.storagePath + Global.imageSaveDir);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        // The file name is the URL's hashCode, e.g. a hash of -12345 gives "-12345.jpg", so saving
        // the same URL again always resolves to the same file.
        String savePathStr = Global.storagePath + Global.imageSaveDir + imageUrl.hashCode() + ".jpg";
        File storeFile = new File(savePathStr);
        // If the file already exists, re-encoding is skipped and only the album step runs; this
        // path shows plain toasts and schedules no media scan.
        if (storeFile.exists()) {
            String fileName = String.valueOf(imageUrl.hashCode());
            Util.saveMediaToAlbum(this, savePathStr, fileName, () -> showSavedToast(),
                    () -> showSaveFailedToast());
            return;
        }

        try {
            storeFile.createNewFile();
            boolean written;
            try (FileOutputStream fos = new FileOutputStream(storeFile)) {
                // Encodes at JPEG quality 90; a false result means nothing usable was written, so
                // the file is deleted below.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            if (!written) {
                storeFile.delete();
                showWriteFailedToast();
                return;
            }

            String fileName = String.valueOf(imageUrl.hashCode());
            // Success goes through onImageSaved, which also queues the media scan; failure only
            // shows a toast.
            Util.saveMediaToAlbum(this, savePathStr, fileName, () -> onImageSaved(storeFile),
                    () -> showWriteFailedToast());

        } catch (FileNotFoundException e) {
            // Deleting the file on any failure matters because the existence check above would
            // otherwise treat a partial file as already saved and skip writing.
            storeFile.delete();
            Util.showToastOnUiThread(getString(R.string.kk_save_failed));
            e.printStackTrace();
        } catch (Exception e) {
            storeFile.delete();
            Util.showToastOnUiThread(getString(R.string.kk_save_failed));
            e.printStackTrace();
        }
    }

    private void showSavedToast() {
        Util.showToastOnUiThread(getString(R.string.kk_save_success));
    }

    private void showSaveFailedToast() {
        Util.showToastOnUiThread(getString(R.string.kk_save_failed));
    }

    private void showWriteFailedToast() {
        Util.showToastOnUiThread(getString(R.string.kk_save_failed));
    }

    private void onImageSaved(File resultFile) {
        showSavedToast();
        Message msg = mediaScanHandler.obtainMessage(0, resultFile.toString());
        // The path travels in msg.obj, and the scan runs one second later on the handler's thread.
        mediaScanHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Puts the URL under the same "image_url" key that onCreate reads.
     */
    public static void start(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, BaseIMImagePreviewActivity.class);
        intent.putExtra("image_url", imageUrl);
        activity.startActivity(intent);
    }
}
