package com.galmeto.android.debug.sdk.util

import android.graphics.Bitmap

/**
 * Creates bitmaps without letting an out-of-memory error escape.
 */
object BitmapCreator {

    /** A new bitmap, or null when the size is not positive or memory runs out. */
    @JvmStatic
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        if (width <= 0 || height <= 0) return null
        return try {
            Bitmap.createBitmap(width, height, config)
        } catch (e: OutOfMemoryError) {
            System.gc()
            try {
                Bitmap.createBitmap(width, height, config)
            } catch (e2: OutOfMemoryError) {
                null
            }
        }
    }
}
