/*
 * Pairs a bitmap with an id, a notes type and explanatory text.
 */
package com.lanterel.bubblelibrary

import android.graphics.Bitmap

data class BodyBitmapInfo(var id: Int, var notesType: Int, var notesExplain: String, var bitmap: Bitmap)
