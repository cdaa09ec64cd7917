/*
 * Holds small string helpers: a precompiled pattern matching runs of tab, carriage return or
 * newline, a base-31 polynomial hash, and an emptiness check that counts null as empty.
 */
package com.alipay.sdk.m.crypto;

import java.util.regex.Pattern;

public class StringUtils {

    public static final Pattern CONTROL_CHARS_PATTERN = Pattern.compile("([\t\r\n])+");

    /**
     * 字符串哈希
     */
    public static int stringHash(String str) {
        int h = 0;
        int len = str.length();
        if (len > 0) {
            char val[] = str.toCharArray();

            for (int i = 0; i < val.length; i++) {
                // Overflow wraps silently. For "ab": 97 * 31 + 98 = 3105.
                h = h * 31 + val[i];
            }
        }
        return h;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() <= 0;
    }

}
