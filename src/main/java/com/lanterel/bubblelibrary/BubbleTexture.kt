package com.lanterel.bubblelibrary

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * The GL texture of one ball image ([index] of [count] images). The bitmap is uploaded on first
 * use, on the GL thread.
 */
class BubbleTexture(val index: Int, val bitmap: Bitmap, val count: Int) {

    val width: Int = bitmap.width
    val height: Int = bitmap.height

    private var textureId = 0

    /** The GL texture name, uploading the bitmap the first time. */
    fun textureId(): Int {
        if (textureId == 0) {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            textureId = ids[0]
        }
        return textureId
    }

    /** Frees the GL texture; it is uploaded again on next use. */
    fun release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }
}
