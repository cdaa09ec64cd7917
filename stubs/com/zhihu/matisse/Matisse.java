// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
// Picking is done by the system picker (with a camera choice when capture is enabled); the result
// comes back to the activity's onActivityResult, where obtainPathResult turns it into file paths,
// applying the type, count and filter limits of the last request.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Unlike real Matisse, which opens its own selection screen and warns about a filter's
 * IncapableCause as the user taps an item, this stub checks items only after the pick and drops
 * rejected ones without a message.
 */
public final class Matisse {
    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return activity.get();
    }

    /** File paths of the items picked, as limited by the request that started the pick. */
    public static List<String> obtainPathResult(Intent data) {
        // Real Matisse takes the paths straight from a string-list extra that its own screen
        // writes into the result intent.
        SelectionSpec spec = SelectionSpec.current;
        List<String> paths = new ArrayList<>();
        if (spec == null) {
            return paths;
        }
        Context context = spec.context;
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (spec.captureFile != null && spec.captureFile.length() > 0) {
            paths.add(spec.captureFile.getAbsolutePath());
            notifySelected(spec, new ArrayList<>(), paths);
            return paths;
        }
        List<Uri> accepted = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        for (Uri uri : uris) {
            if (uri == null || paths.size() >= spec.maxSelectable) {
                continue;
            }
            String mime = resolver.getType(uri);
            MimeType type = MimeType.of(mime);
            if (type != null && !spec.mimeTypes.contains(type)) {
                continue;
            }
            Item item = new Item(uri, mime, size(resolver, uri));
            if (rejected(spec, context, item)) {
                continue;
            }
            accepted.add(uri);
            paths.add(path(resolver, uri));
        }
        notifySelected(spec, accepted, paths);
        return paths;
    }

    private static void notifySelected(SelectionSpec spec, List<Uri> uris, List<String> paths) {
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(uris, paths);
        }
    }

    private static boolean rejected(SelectionSpec spec, Context context, Item item) {
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                return true;
            }
        }
        return false;
    }

    private static long size(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    private static String path(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            return uri.toString();
        }
        return uri.toString();
    }
}
