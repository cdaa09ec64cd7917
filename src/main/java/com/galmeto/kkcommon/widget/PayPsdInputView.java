/*
 * Renders an EditText as a row of maxLength password slots and draws a filled dot for each entered
 * character in place of the text, then reports to a listener once the field is full. The
 * constructor reads XML attributes, builds the paints from them and caps the input length.
 * onSizeChanged then derives the cell geometry that every draw helper reads. onTextChanged updates
 * the character count and the highlighted cell and requests a redraw, and onDraw picks a
 * boxed-cell or underline style from displayMode.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galmeto.kkcommon.R;

public class PayPsdInputView extends EditText {
    private int viewHeight;
    private int viewWidth;
    private float halfCellWidth;
    private int cellWidth; //每个框的宽度
    private float centerY;
    private int lineLength;//分割线长度
    private float lineX;//分割线的x坐标, 等于密码输入框中 每个输入框的中心X坐标

    private Context context;

    private int dotRadius = 10;//密码点的半径
    private int currentLength = 0;
    private int maxLength = 6;

    private int dotColor = Color.BLACK;
    private int lineColor = Color.GRAY;
    private int dividerWidth = 2;
    private int frameColor = Color.GRAY;
    private int selectedColor = Color.BLUE;
    private RectF fullRect = new RectF();
    private RectF cellRect = new RectF();

    private static final int MODE_CELL = 0;
    private static final int MODE_DIVIDER = 1;

    /**
     * A value of 0 draws boxed cells with the current cell highlighted, and 1 draws only short
     * underlines; any other value draws just the dots.
     */
    private int displayMode = MODE_CELL;
    private int cornerRadius = 0;
    /**
     * When this is null or empty, a full entry reports onPasswordEntered; otherwise the entry is
     * compared against it.
     */
    private String comparePassword = null;

    private Paint borderPaint, dividerPaint, dotPaint, linePaint;

    /**
     * Index of the cell to highlight, which is the position just after the latest edit.
     */
    private int cursorIndex = 0;
    private PayPsdInputView.onPasswordListener listener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // readAttributes must run before initPaints because the paints take their colors and
        // divider width from the attributes, and before the LengthFilter so that an XML maxLength
        // caps the input.
        readAttributes(attrs);
        initPaints();

        //设置背景颜色为透明的
        setBackgroundColor(Color.TRANSPARENT);
        // 隐藏光标
        setCursorVisible(false);

        //限制输入的长度
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }


    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
        maxLength = typedArray.getInt(R.styleable.PayPsdInputView_maxLength, maxLength);
        dotColor = typedArray.getColor(R.styleable.PayPsdInputView_dotColor, dotColor);
        lineColor = typedArray.getColor(R.styleable.PayPsdInputView_lineColor, lineColor);
        dotRadius = typedArray.getDimensionPixelOffset(R.styleable.PayPsdInputView_dotRadius, dotRadius);
        dividerWidth = typedArray.getDimensionPixelSize(R.styleable.PayPsdInputView_dividerWidth, dividerWidth);
        frameColor = typedArray.getColor(R.styleable.PayPsdInputView_frameColor, frameColor);
        displayMode = typedArray.getInt(R.styleable.PayPsdInputView_displayMode, displayMode);
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.PayPsdInputView_cornerRadius, cornerRadius);
        selectedColor = typedArray.getColor(R.styleable.PayPsdInputView_selectedColor, selectedColor);
        typedArray.recycle();
    }


    private Paint createPaint(int strokeWidth, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        //是否开启抗锯齿
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 绘制当前选中框的边框
     */
    private void drawCellBorder(Canvas canvas, int curAt) {
        // When every slot is filled cursorIndex equals maxLength, so no cell is highlighted; with
        // 6 slots, index 6 is skipped.
        if (curAt > maxLength - 1) return;
        // The highlight spans one cell: cell 2 with a cellWidth of 100 covers x 200 to 300 at full
        // height.
        cellRect.set(curAt * cellWidth, 0, (curAt + 1) * cellWidth, viewHeight);
        canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, createPaint(3, Paint.Style.STROKE, selectedColor));
    }

    /**
     * 绘制分割线
     */
    private void drawDividerLines(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // Each underline is centred in its cell: with halfCellWidth 50, slot 0 centres at 50
            // and slot 1 at 150, and the line runs lineLength/2 to either side along the bottom
            // edge.
            lineX = halfCellWidth + i * 2 * halfCellWidth;
            canvas.drawLine(lineX - lineLength / 2, viewHeight, lineX + lineLength / 2, viewHeight, linePaint);
        }
    }

    /**
     * 绘制点
     */
    private void drawDots(Canvas canvas) {
        // One dot is drawn per typed character, centred in its cell and vertically at centerY, so
        // the dots always fill from the left.
        for (int i = 0; i < currentLength; i++) {
            canvas.drawCircle(halfCellWidth + i * 2 * halfCellWidth, centerY, dotRadius, dotPaint);
        }
    }

    /**
     * 绘制边框
     */
    private void drawFrame(Canvas canvas) {
        canvas.drawRoundRect(fullRect, cornerRadius, cornerRadius, borderPaint);
        // Only maxLength-1 inner separators are drawn because the outer rounded rectangle already
        // forms the left and right edges.
        for (int i = 0; i < maxLength - 1; i++) {
            canvas.drawLine(cellWidth * (i + 1), 0, cellWidth * (i + 1), viewHeight, dividerPaint);
        }
    }

    private void initPaints() {
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        linePaint = createPaint(4, Paint.Style.FILL, lineColor);
        borderPaint = createPaint(3, Paint.Style.STROKE, frameColor);
        dividerPaint = createPaint(dividerWidth, Paint.Style.FILL, frameColor);
    }

    /**
     * 清楚所有的密码
     */
    public void clear() {
        // Clearing goes through onTextChanged, which resets the count and redraws; with zero
        // characters no listener fires.
        setText("");
    }

    /**
     * 获取密码string
     */
    public String getPasswordString() {
        // trim strips leading and trailing whitespace, so the value passed to the listener can be
        // shorter than the counted length.
        return getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (displayMode) {
            case MODE_DIVIDER:
                drawDividerLines(canvas);
                break;
            case MODE_CELL:
                drawFrame(canvas);
                drawCellBorder(canvas, cursorIndex);
                break;
        }
        drawDots(canvas);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret anywhere is moved to the end, so edits always append to or delete from
        // the last slot and the dots stay contiguous from the left; ranged selections are left
        // alone.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
        // The geometry uses integer division: a width of 600 with 6 slots gives cellWidth 100,
        // halfCellWidth 50 and lineLength 600/8 = 75, and any remainder pixels stay unused on the
        // right.
        this.cellWidth = w / maxLength;
        this.halfCellWidth = w / maxLength / 2;
        this.centerY = h / 2;
        this.lineLength = w / (maxLength + 2);
        fullRect.set(0, 0, w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // start + count is the position after the inserted text: typing the third digit gives
        // start 2 and count 1, so cell 3 is highlighted; deleting it gives start 2 and count 0,
        // which highlights cell 2.
        cursorIndex = start + count;
        currentLength = text.toString().length();
        // The listener fires only when the length reaches exactly maxLength, so it fires again
        // each time the user deletes and retypes the last character.
        if (currentLength == maxLength && listener != null) {
            if (TextUtils.isEmpty(comparePassword)) {
                listener.onPasswordEntered(getPasswordString());
            } else {
                if (TextUtils.equals(comparePassword, getPasswordString())) {
                    listener.onPasswordMatch(getPasswordString());
                } else {
                    listener.onPasswordMismatch(comparePassword, getPasswordString());
                }
            }
        }
        invalidate();
    }

    /**
     * This overload stores the result listener; without one, a full entry triggers no callback.
     */
    public void setComparePassword(PayPsdInputView.onPasswordListener listener) {
        this.listener = listener;
    }

    public void setComparePassword(String password) {
        this.comparePassword = password;
    }

    public interface onPasswordListener {
        /**
         * 监听用户输入的密码，当长度达到maxLength的时候回掉此方法。如果comparePassword为空的时候。
         */
        void onPasswordEntered(String psd);

        /**
         * 当用户输入的密码和 比较密码comparePassword 相同的时候回掉。
         */
        void onPasswordMatch(String password);

        /**
         * 当用户输入的密码和 比较密码comparePassword 不同的时候回掉。
         */
        void onPasswordMismatch(String originPassword, String newPassword);
    }
}
