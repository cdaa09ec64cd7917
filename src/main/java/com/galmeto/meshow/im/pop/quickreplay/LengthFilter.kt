/*
 * Caps an EditText's content at maxLength units, counting each character as one unit through
 * charWidth. It cuts insertions that would overflow down to what still fits.
 */
package com.galmeto.meshow.im.pop.quickreplay

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

class LengthFilter(private val maxLength: Int) : InputFilter {


    // Every character currently counts as one unit
    private fun charWidth(c: Char): Int {
        return 1

    }

    private fun measureLength(s: String): Int {
        if (TextUtils.isEmpty(s)) {
            return 0
        }
        return s.toCharArray().sumOf { charWidth(it) }
    }

    override fun filter(
        sequence: CharSequence?,
        start: Int,
        end: Int,
        spanned: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence {
        // An empty insertion, as in a deletion, is returned as an empty replacement.
        if (TextUtils.isEmpty(sequence)) {
            return ""
        }
        // The length the text will have once the replaced range dstart..dend is removed.
        val oldLen = measureLength(spanned.toString()) -
            measureLength(spanned?.subSequence(dstart, dend)?.toString() ?: "")
        if (oldLen >= maxLength) {
            return ""
        }
        val newContent = sequence.toString()
        val newTextLen = measureLength(newContent)
        // Example: maxLength 20 and 18 remaining, pasting 5 gives addableLen 2, so only the first
        // 2 characters are kept.
        if (oldLen + newTextLen <= maxLength) {
            return sequence!!
        }
        val addableLen = maxLength - oldLen
        // 截取能填入的字符
        return truncate(newContent, addableLen)
    }

    private fun truncate(s: String, maxWidth: Int): String {
        var curLen = 0
        var result = ""
        for (c in s.toCharArray()) {
            val w = charWidth(c)
            if (curLen + w > maxWidth) break
            result += c
            curLen += w
        }
        // A trailing high surrogate is dropped so that an emoji's surrogate pair is never split.
        if (result.isNotEmpty() && result.last().isHighSurrogate()) {
            result = result.dropLast(1)
        }
        return result
    }
}
