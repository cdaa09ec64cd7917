/*
 * Builds a NinePatch or NinePatchDrawable from a plain bitmap by writing the nine-patch chunk in
 * code. The stretch calls record centered pixel ranges, and toChunkBytes packs them into the
 * binary chunk that toNinePatch hands to the NinePatch constructor along with the bitmap. Width
 * and height are taken from the bitmap at construction, so the offsets are in bitmap pixels.
 */
package com.galmeto.kkcommon.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NinePatchBuilder(resources: Resources?, bitmap: Bitmap) {
    private val stretchX: MutableList<Int> = ArrayList()
    private val stretchY: MutableList<Int> = ArrayList()
    private var width = 0
    private var height = 0
    private var bitmap: Bitmap? = null
    private var resources: Resources? = null
    /**
     * Centers a stretchable span of countX pixels: width 100 and countX 20 give x = 40, storing
     * the pair 40 and 60.
     */
    fun addStretchX(countX: Int): NinePatchBuilder {
        val x = (width - countX) / 2
        stretchX.add(x)
        stretchX.add(x + countX)
        return this
    }

    fun toDrawable(): NinePatchDrawable? {
        val patch = toNinePatch()
        return if (patch != null) NinePatchDrawable(resources, patch) else null
    }

    fun addStretchY(countY: Int): NinePatchBuilder {
        val y = (height - countY) / 2
        stretchY.add(y)
        stretchY.add(y + countY)
        return this
    }

    fun toChunkBytes(): ByteArray {
        // With no stretch range given, the whole axis stretches. These defaults are written into
        // the lists, so later add calls append after them.
        if (stretchX.isEmpty()) {
            stretchX.add(0)
            stretchX.add(width)
        }
        if (stretchY.isEmpty()) {
            stretchY.add(0)
            stretchY.add(height)
        }
        //header (4 bytes) + 7 ints (28 bytes) + x divs + y divs + 9 colors
        val buffer = ByteBuffer.allocate(32 + stretchX.size * 4 + stretchY.size * 4 + 36)
                .order(ByteOrder.nativeOrder())
        buffer.put((1.toByte())) //was divided //1
        // The counts are each stored in a single byte.
        buffer.put(stretchX.size.toByte()) //x size  //1
        buffer.put(stretchY.size.toByte()) //y size //1
        buffer.put(9.toByte()) //color size //1
        buffer.putInt(0) //zero
        buffer.putInt(0) //zero
        buffer.putInt(0) //zero
        buffer.putInt(0) //zero
        buffer.putInt(0) //zero
        buffer.putInt(0) //zero
        buffer.putInt(0) //zero
        // Ints are written in the device's native byte order, and divs follow in the order they
        // were added.
        for (x in stretchX) buffer.putInt(x) //stretchX
        for (y in stretchY) buffer.putInt(y) //stretchY
        for (i in 0..8) buffer.putInt(1) //color valid.
        return buffer.array()
    }

    fun toNinePatch(): NinePatch? {
        val chunk = toChunkBytes()
        // With a null bitmap there is no patch, and toDrawable then returns null as well.
        return if (bitmap != null) NinePatch(bitmap, chunk, null) else null
    }

    init {
        this.resources = resources
        this.bitmap = bitmap
        width = bitmap.width
        height = bitmap.height
    }
}
