/*
 * Stand-in for the PAG animation library (org.libpag), whose native renderer cannot load on the
 * host JVM under Robolectric. It keeps the API that the app calls; nothing is rendered.
 */
package org.libpag;

import android.graphics.Bitmap;

/** An image to put into a PAG file's image layer. */
public class PAGImage {

    final Bitmap bitmap;

    private PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new PAGImage(bitmap);
    }
}
