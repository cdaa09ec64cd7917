/*
 * Builds and parses IM identity strings of the form "bang_<id>", optionally prefixed with "c2c_",
 * and derives uppercase pinyin index letters for sorting names. parseBangId feeds
 * isSpecialIdentify, so any identify it cannot parse (-1) is not special. getPinyinIndex trims
 * blank and control characters, converts each CJK ideograph through pinyin4j and maps any result
 * that is not a single letter A–Z to "#".
 */
package com.galmeto.kkim.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

object KKImKit {
    @JvmStatic
    fun c2cIdentify(id: Long): String {
        // For example, c2cIdentify(5) gives "c2c_bang_5".
        return "c2c_" + bangIdentify(id)
    }

    @JvmStatic
    fun isSpecialIdentify(identify: String): Boolean {
        val id = parseBangId(identify)
        // The range is inclusive, and a failed parse returns -1, so an unparsable identify is
        // never special.
        return id in 51..70
    }

    @JvmStatic
    fun bangIdentify(id: Long): String {
        return "bang_$id"
    }

    @JvmStatic
    fun parseBangId(identify: String): Long {
        try {
            val matchStr = "bang_"
            var content = identify
            // Removes every "bang_" occurrence, not only a leading one; "c2c_bang_5" becomes
            // "c2c_5", which fails toLong and yields -1.
            content = Regex(matchStr).replace(content, "")
            return content.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return -1
    }

    @JvmStatic
    fun stripC2cPrefix(conversationId: String): String {
        // replace strips "c2c_" wherever it occurs in the string, not just at the start.
        return conversationId.replace("c2c_", "")
    }

    /**
     * 根据字符串获取一组字符拼音的首字母
     * @param str 字符串
     * @param whereIsLetter 拼音首字母在获取到的拼音数组中的位置
     */
    fun getPinyinIndex(str: String, whereIsLetter: Int = 0): String {
        // 存放拼音用
        var temp = ""
        // 设置拼音输出格式
        val format = HanyuPinyinOutputFormat()
        format.caseType = HanyuPinyinCaseType.UPPERCASE
        format.toneType = HanyuPinyinToneType.WITHOUT_TONE
        format.vCharType = HanyuPinyinVCharType.WITH_V
        // Two-pointer trim: start skips leading characters up to code 32, then isEnd flips and end
        // skips trailing ones; for "  ab " the loop stops at start=2, end=3. An all-blank string
        // ends with start > end and an empty result.
        var start = 0
        var end = str.length - 1
        var isEnd = false
        while (start <= end) {
            val char = if (!isEnd) {
                str[start]
            } else {
                str[end]
            }
            if (char <= 32.toChar()) {
                if (!isEnd) start++
                else end--
            } else if (!isEnd) {
                isEnd = true
            } else {
                break
            }
        }
        val charArray = str.subSequence(start, end + 1).toString().toCharArray()
        try {
            for (c in charArray) {
                temp += if (c.toString().matches(Regex("[\\u4E00-\\u9FA5]+"))) {
                    val t = PinyinHelper.toHanyuPinyinStringArray(c, format)
                    // 取第一个读音
                    if (whereIsLetter >= 0 && whereIsLetter < t[0].length) {
                        t[0].substring(whereIsLetter, whereIsLetter + 1)
                    } else if (whereIsLetter == -1) {
                        t[0]
                    } else {
                        ""
                    }
                } else {
                    c.toString()
                }
            }
        } catch (e: BadHanyuPinyinOutputFormatCombination) {
            e.printStackTrace()
        }
        // For a one-character result hashCode equals the char code, so only 'A'..'Z' (65..90)
        // survives; an empty result hashes to 0 and becomes "#". The check is skipped when full
        // pinyin (-1) was requested.
        if (whereIsLetter != -1 && (temp.hashCode() < 65 || temp.hashCode() > 90)) {
            temp = "#"
        }
        return temp
    }
}
