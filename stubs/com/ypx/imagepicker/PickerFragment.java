// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the
// few members that it still calls by renamed names are marked with the role each plays here.
// A headless fragment that starts the system picker or camera for the host activity and turns the
// result into ImageItems: filtered by type and count, and cropped when a crop is asked for.
package com.ypx.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adds itself headless to the activity, then opens the system content picker, or the camera when a
 * photo name is set. On RESULT_OK it turns the returned uris into ImageItems, filtered by type,
 * shield list, count and video length, and crops the first one when a CropConfig is given. It then
 * removes itself and hands the list to the listener. On any other result the listener is not
 * called. The real YImagePicker shows its own gallery and crop screens instead of the system
 * picker and an automatic crop.
 */
@SuppressWarnings("deprecation")
public class PickerFragment extends Fragment {
    private static final String TAG = "com.ypx.imagepicker.PickerFragment";
    private static final int REQUEST_PICK = 0x7101;
    private static final int REQUEST_CAMERA = 0x7102;

    /** What to do; set before the fragment is added. */
    static final class Request {
        IPickerPresenter presenter;
        OnImagePickCompleteListener listener;
        Set<MimeType> mimeTypes;
        Set<MimeType> filterMimeTypes;
        int maxCount = 1;
        long maxVideoDuration;
        List<ImageItem> shieldList;
        CropConfig cropConfig;
        String photoName;
        boolean copyPhotoInDCIM;
        Uri photoUri;
    }

    private Request request;

    static void start(Activity activity, Request request) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PickerFragment fragment = new PickerFragment();
        fragment.request = request;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        fragment.launch();
    }

    private void launch() {
        if (request.photoName != null) {
            launchCamera();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        for (MimeType t : request.mimeTypes) {
            if (request.filterMimeTypes == null || !request.filterMimeTypes.contains(t)) {
                types.add(t.getMimeTypeName());
            }
        }
        boolean hasVideo = false;
        for (String t : types) {
            hasVideo |= t.startsWith("video/");
        }
        intent.setType(hasVideo ? "*/*" : "image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.cropConfig == null && request.maxCount > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void launchCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, request.photoName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri;
        try {
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            uri = null;
        }
        if (uri == null) {
            fail("cannot create the photo file");
            return;
        }
        request.photoUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        ArrayList<ImageItem> items = new ArrayList<>();
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && activity != null) {
            collect(activity, data, items);
        } else if (requestCode == REQUEST_CAMERA && activity != null) {
            if (resultCode == Activity.RESULT_OK) {
                ImageItem photo = photoItem(activity);
                if (photo != null) {
                    items.add(photo);
                }
            } else if (request.photoUri != null) {
                activity.getContentResolver().delete(request.photoUri, null, null);
            }
        }
        finish();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (request.cropConfig != null && activity != null) {
            ArrayList<ImageItem> cropped = new ArrayList<>();
            if (!items.isEmpty()) {
                ImageItem item = items.get(0);
                String path = crop(activity, item, request.cropConfig);
                if (path == null) {
                    tip(activity, "crop failed");
                } else {
                    item.setCropUrl(path);
                    cropped.add(item);
                }
            }
            items = cropped;
        }
        if (request.listener != null) {
            request.listener.onImagePickComplete(items);
        }
    }

    private void collect(Context context, Intent data, List<ImageItem> out) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = context.getContentResolver();
        int limit = request.cropConfig != null ? 1 : Math.max(1, request.maxCount);
        for (Uri uri : uris) {
            if (out.size() >= limit) {
                tip(context, "at most " + limit + " items");
                break;
            }
            if (uri == null || isShielded(uri)) {
                continue;
            }
            String mime = resolver.getType(uri);
            MimeType type = MimeType.of(mime);
            if (type != null && request.filterMimeTypes != null && request.filterMimeTypes.contains(type)) {
                continue;
            }
            if (type != null && !request.mimeTypes.contains(type)) {
                continue;
            }
            ImageItem item = new ImageItem(uri, null, mime);
            if (type != null && type.isVideo()) {
                item.duration = videoDuration(context, uri);
                if (request.maxVideoDuration > 0 && item.duration > request.maxVideoDuration) {
                    tip(context, "video too long");
                    continue;
                }
            }
            out.add(item);
        }
    }

    private boolean isShielded(Uri uri) {
        if (request.shieldList == null) {
            return false;
        }
        for (ImageItem shielded : request.shieldList) {
            if (shielded != null && uri.equals(shielded.getUri())) {
                return true;
            }
        }
        return false;
    }

    private static long videoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to release
            }
        }
    }

    /** The captured photo: kept in the gallery, or moved into the app's cache when not wanted there. */
    private ImageItem photoItem(Context context) {
        Uri uri = request.photoUri;
        if (uri == null) {
            return null;
        }
        if (request.copyPhotoInDCIM) {
            return new ImageItem(uri, null, "image/jpeg");
        }
        File file = new File(context.getCacheDir(), request.photoName + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            context.getContentResolver().delete(uri, null, null);
        }
        return new ImageItem(null, file.getAbsolutePath(), "image/jpeg");
    }

    /** Crops the image to the config's ratio (centre, or top when asked) and saves it as a JPEG/PNG file. */
    private static String crop(Context context, ImageItem item, CropConfig config) {
        Bitmap source = null;
        try {
            if (item.getUri() != null) {
                try (InputStream in = context.getContentResolver().openInputStream(item.getUri())) {
                    source = in == null ? null : BitmapFactory.decodeStream(in);
                }
            } else if (item.path != null) {
                source = BitmapFactory.decodeFile(item.path);
            }
            if (source == null) {
                return null;
            }
            // The crop is made with no user step: the ratio comes from the config, or from the
            // image itself when either side is zero. The library instead lets the user frame the
            // crop on its crop screen.
            float ratio = config.getRatioY() > 0 && config.getRatioX() > 0
                    ? config.getRatioX() / (float) config.getRatioY() : source.getWidth() / (float) source.getHeight();
            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap result;
            if (config.getCropStyle() == CropConfig.STYLE_GAP) {
                int outW = Math.max(w, Math.round(h * ratio));
                int outH = Math.max(h, Math.round(w / ratio));
                result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(config.getGapBackgroundColor());
                canvas.drawBitmap(source, (outW - w) / 2f, (outH - h) / 2f, null);
            } else {
                int cw = w;
                int ch = Math.round(w / ratio);
                if (ch > h) {
                    ch = h;
                    cw = Math.round(h * ratio);
                }
                int left = (w - cw) / 2;
                int top = config.isNeedTop() ? 0 : (h - ch) / 2;
                result = Bitmap.createBitmap(source, left, top, cw, ch);
            }
            if (config.isCircle()) {
                int size = Math.min(result.getWidth(), result.getHeight());
                Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circle);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawOval(new RectF(0, 0, size, size), paint);
                paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(result, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
                result = circle;
            }
            boolean png = config.isCircle() || config.getCropStyle() == CropConfig.STYLE_GAP;
            File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            try (OutputStream os = new FileOutputStream(out)) {
                result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private void tip(Context context, String msg) {
        if (request.presenter != null) {
            request.presenter.tip(context, msg);
        }
    }

    private void fail(String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            tip(activity, msg);
        }
        finish();
    }

    private void finish() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
