/*
 * Adds to Html.fromHtml the line breaks and bullets of lists and the strike-through of deletion
 * tags. The framework calls handleTag once for each opening and once for each closing tag, in
 * document order, with the text built so far. A line break is added only when the text does not
 * already end in one, so adjacent or nested list tags don't stack blank lines.
 */
package com.galmeto.kkcommon.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Html tag handler for the tags Html.fromHtml skips: list items start on a new line with a
 * bullet, and &lt;del&gt;/&lt;s&gt;/&lt;strike&gt; strike their text through.
 */
public class KKTagHandler implements Html.TagHandler {

    /**
     * Offset in the output where the last opening strike tag began, or -1 when none is open.
     */
    private int strikeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing lets "LI" or "Del" match the same way as "li" or "del".
        String name = tag.toLowerCase();
        if ("li".equals(name)) {
            if (opening) {
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                output.append("\u2022 ");
            } else if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        } else if ("ul".equals(name) || "ol".equals(name)) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        } else if ("del".equals(name) || "s".equals(name) || "strike".equals(name)) {
            if (opening) {
                strikeStart = output.length();
            } else if (strikeStart >= 0 && strikeStart < output.length()) {
                // The span is set only when the struck range is non-empty, e.g. start 3 and length
                // 7 strikes 3..7; an empty <s></s> leaves strikeStart as it was.
                output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strikeStart = -1;
            }
        }
    }
}
