/*
 * Truncates its text to the line limit itself and appends a "...全文" suffix whose span reports
 * clicks to listeners, instead of using TextView's own ellipsizing. Text changes and setMaxLines
 * mark the view dirty. The next onDraw measures the stored full text with a StaticLayout at the
 * current content width and line spacing, trims it, and sets the result back as a SpannableString.
 * setTextWithSpan joins a prefix to the body and stores a NameSpan, which each pass lays over the
 * prefix again.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    private final List<EllipsizeListener> listeners = new ArrayList<>();
    /**
     * Line limit used by getMaxLines and ellipsizeText; -1 means no limit, and truncation is
     * skipped.
     */
    private int maxLinesValue = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean needsRelayout;
    private boolean isEllipsized;
    private boolean isSettingText;
    private String originalText;
    private String bodyText;
    private NameSpan prefixSpan;
    private String spanText;

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run only after super(...) returns, so they overwrite anything an
        // override stored during the superclass constructor. Reading TextView's limit again here
        // restores it.
        maxLinesValue = super.getMaxLines();
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        maxLinesValue = super.getMaxLines();
    }

    @Override
    public int getMaxLines() {
        return maxLinesValue;
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // setEllipsize is a no-op in this class, so the superclass is called directly to switch
        // off platform ellipsizing before the text is trimmed and drawn.
        if (needsRelayout) {
            super.setEllipsize(null);
            ellipsizeText();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Ignores the view's own setText from ellipsizeText, so originalText keeps the untruncated
        // text and drawing does not mark the view dirty again.
        if (!isSettingText) {
            originalText = text.toString().trim();
            needsRelayout = true;
        }
    }

    @Override
    public void setEllipsize(final TextUtils.TruncateAt ellipsize) {
        // Ellipsizing is handled here, in this class.
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        // Kept so that buildLayout measures with the same spacing the view renders with; different
        // spacing would change the line count that truncation relies on.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);

        maxLinesValue = maxLines;
        needsRelayout = true;
    }

    private void ellipsizeText() {
        String workingText = originalText;
        boolean ellipsized = false;
        final int maxLines = getMaxLines();

        if (maxLines != -1) {
            final Layout layout = buildLayout(workingText);

            // Example: maxLines is 2 and the full text lays out as 4 lines. The text is cut at
            // getLineEnd(1), the end of the second line. Then one character at a time is dropped
            // until the text plus the suffix fits in 2 lines.
            if (layout.getLineCount() > maxLines) {
                workingText = originalText.substring(0, layout.getLineEnd(maxLines - 1));

                // Drop characters until the text plus the "全文" suffix fits in maxLines
                while (buildLayout(workingText + "...全文").getLineCount() > maxLines && workingText.length() > 0) {
                    try {
                        workingText = workingText.substring(0, workingText.length() - 1);
                    } catch (Exception e) {
                        workingText = workingText.substring(0, 0);
                    }
                }
                workingText = workingText + "...全文";
                ellipsized = true;
            }
        }

        if (!workingText.equals(getText())) {
            // Raised around setText so that onTextChanged ignores this change; the finally block
            // lowers it even if building the spans throws.
            isSettingText = true;
            try {
                SpannableString spannableString = new SpannableString(workingText);
                if (!TextUtils.isEmpty(spanText) && prefixSpan != null) {
                    // The end is clamped because truncation can cut into the prefix: a 6-character
                    // prefix on a 4-character result is spanned from 0 to 4.
                    spannableString.setSpan(prefixSpan, 0, spanText.length() < spannableString.length() ? spanText.length() : spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (workingText.contains("全文")) {
                    NameSpan nameSpan = new NameSpan() {
                        @Override
                        public void onClick(View widget) {
                            for (EllipsizeListener listener : listeners) {
                                listener.onFullTextClick(widget);
                            }
                        }
                    };
                    nameSpan.setColor(getResources().getColor(R.color.kk_447fc2));
                    // lastIndexOf picks the appended suffix even when the body already contains
                    // the same word.
                    spannableString.setSpan(nameSpan, workingText.lastIndexOf("全文"), workingText.lastIndexOf("全文") + "全文".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(spannableString);
            } finally {
                isSettingText = false;
            }
        }
        needsRelayout = false;

        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (final EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    private Layout buildLayout(final String workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), android.text.Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false);
    }

    /**
     * Listener for being notified when the ellipsized state of a text changes.
     */
    public interface EllipsizeListener {

        /**
         * Called from the suffix span's onClick with the clicked widget, once for each registered
         * listener.
         */
        void onFullTextClick(View widget);

        /**
         * This method is called to notify you that the ellipsized state of a text changed.
         *
         * @param isEllipsized {@code true} if the text is currently ellipsized, {@code false} otherwise
         */
        void onEllipsizeChanged(boolean isEllipsized);
    }

    public void setTextWithSpan(CharSequence body, CharSequence prefix, NameSpan span){
        // Returns early when body, prefix and span all match the stored values, so no setText and
        // no relayout happen.
        if (bodyText != null &&  bodyText.equals(body) &&  spanText!=null &&  spanText.equals(prefix) && prefixSpan != null &&  prefixSpan.equals(span)){//重复加载
            return;
        }
        if (prefix != null) {
            spanText=prefix.toString();
        } else {
            spanText="";
        }
        if(body!=null){
            bodyText=body.toString();
        }else{
            bodyText="";
        }
        this.prefixSpan=span;
        // This goes through onTextChanged, so originalText becomes the trimmed prefix plus body
        // and the next draw truncates it. The prefix span then covers the first spanText.length()
        // characters.
        super.setText(spanText+bodyText);
    }
}
