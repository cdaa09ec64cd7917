package com.galmeto.meshow.room.chat.txt2html;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Converts room message HTML into styled text whose plain parts take a given default colour.
 */
public final class Html {

    private Html() {
    }

    /**
     * @param source       the HTML text; null or empty gives empty text
     * @param tagHandler   handles tags the platform parser does not know, may be null
     * @param defaultColor RGB colour (for example 0xA9A9A9) of the text not coloured by the HTML
     */
    public static Spanned fromHtml(String source, android.text.Html.TagHandler tagHandler, int defaultColor) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableStringBuilder();
        }
        Spanned parsed = android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY, null, tagHandler);
        SpannableStringBuilder builder = new SpannableStringBuilder(parsed);
        // Ordered before all other spans, so colours from the HTML itself stay on top.
        builder.setSpan(new ForegroundColorSpan(0xFF000000 | defaultColor), 0, builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);
        return builder;
    }
}
