/*
 * A TextView that builds its background, compound drawables, text colors and an optional drop
 * shadow from XML attributes once, while it is being constructed. The init block calls
 * applyAttributes, which opens two attribute arrays. The main array goes to the companion's
 * builders and to TextUtil, and the shadow array goes to addShadow; both arrays are recycled
 * before the built objects are applied. AdvancedParams turns one attribute group (base, normal,
 * pressed, selected or shadow) into numbers, createShapeDrawable turns those numbers into a
 * GradientDrawable, and the state builders combine the shapes in a StateListDrawable. The
 * hasShadow flag, set during construction, lets onAttachedToWindow turn off clipping on the parent
 * once one exists.
 */
package com.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IntRange

import com.android.util.DrawableUtil
import com.android.util.TextUtil

@SuppressLint("AppCompatCustomView")
open class AdvancedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Written only in applyAttributes from addShadow's result and read in onAttachedToWindow.
     */
    private var hasShadow: Boolean = false

    /**
     * A plain holder for one attribute group. Each parse function fills only its own group's
     * fields and leaves the rest at 0, so a parsed instance never mixes groups.
     */
    class AdvancedParams {
        var strokeWidth: Int = 0
        var strokeColor: Int = 0

        var cornerRadius: Int = 0
        var topLeftRadius: Int = 0
        var topRightRadius: Int = 0
        var bottomLeftRadius: Int = 0
        var bottomRightRadius: Int = 0

        var startColor: Int = 0
        var endColor: Int = 0
        var orientationType: Int = 0

        /**
         * Each parser sets at most one of these three. The value 1 is the unset marker because 0
         * is a real color, transparent black.
         */
        var normalColor: Int = 0
        var pressedColor: Int = 0
        var selectedColor: Int = 0

        /**
         * Only parseShadow fills these fields, and it reads them from the separate ShadowAttr
         * array.
         */
        var shadowEnabled: Boolean = false
        var shadowOffsetX: Int = 0
        var shadowOffsetY: Int = 0
        var shadowBlur: Int = 0
        var shadowSpread: Int = 0
        var shadowColor: Int = 0
        var shadowCornerRadius: Int = 0

        /**
         * Maps the orientation values 1 to 8 to a gradient direction. Any other value, including
         * the default 0, yields null, and createShapeDrawable then uses a solid fill instead of a
         * gradient.
         */
        fun getOrientation(): GradientDrawable.Orientation? {
            return when(orientationType) {
                1 -> GradientDrawable.Orientation.LEFT_RIGHT
                2 -> GradientDrawable.Orientation.RIGHT_LEFT
                3 -> GradientDrawable.Orientation.TOP_BOTTOM
                4 -> GradientDrawable.Orientation.BOTTOM_TOP
                5 -> GradientDrawable.Orientation.TL_BR
                6 -> GradientDrawable.Orientation.BR_TL
                7 -> GradientDrawable.Orientation.TR_BL
                8 -> GradientDrawable.Orientation.BL_TR
                else -> null
            }
        }

        companion object {

            /**
             * Missing dimensions become 0 and missing colors become white, so createShapeDrawable
             * builds a shape only when some dimension or the orientation is set.
             */
            fun parseNormal(a: TypedArray): AdvancedParams {
                val p = AdvancedParams()

                p.topLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_normalTopLeftRadius, 0)
                p.topRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_normalTopRightRadius, 0)
                p.bottomLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_normalBottomLeftRadius, 0)
                p.bottomRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_normalBottomRightRadius, 0)

                p.strokeWidth = a.getDimensionPixelSize(R.styleable.AdvancedTextView_normalStrokeWidth, 0)
                p.cornerRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_normalCornerRadius, 0)
                p.strokeColor = a.getColor(R.styleable.AdvancedTextView_normalStrokeColor, Color.WHITE)
                p.orientationType = a.getInt(R.styleable.AdvancedTextView_normalGradientOrientation, 0)
                p.startColor = a.getColor(R.styleable.AdvancedTextView_normalStartColor, Color.WHITE)
                p.endColor = a.getColor(R.styleable.AdvancedTextView_normalEndColor, Color.WHITE)

                // 1 marks an unset state color
                p.normalColor = a.getColor(R.styleable.AdvancedTextView_normalColor, 1)

                return p
            }

            /**
             * Same defaults as parseNormal, read from the pressed attributes.
             */
            fun parsePressed(a: TypedArray): AdvancedParams {
                val p = AdvancedParams()

                p.topLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_pressedTopLeftRadius, 0)
                p.topRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_pressedTopRightRadius, 0)
                p.bottomLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_pressedBottomLeftRadius, 0)
                p.bottomRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_pressedBottomRightRadius, 0)

                p.strokeWidth = a.getDimensionPixelSize(R.styleable.AdvancedTextView_pressedStrokeWidth, 0)
                p.cornerRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_pressedCornerRadius, 0)
                p.strokeColor = a.getColor(R.styleable.AdvancedTextView_pressedStrokeColor, Color.WHITE)
                p.orientationType = a.getInt(R.styleable.AdvancedTextView_pressedGradientOrientation, 0)
                p.startColor = a.getColor(R.styleable.AdvancedTextView_pressedStartColor, Color.WHITE)
                p.endColor = a.getColor(R.styleable.AdvancedTextView_pressedEndColor, Color.WHITE)

                // 1 marks an unset state color
                p.pressedColor = a.getColor(R.styleable.AdvancedTextView_pressedColor, 1)

                return p
            }

            /**
             * Reads from the ShadowAttr array, not the AdvancedTextView one, so the caller must
             * pass the shadow TypedArray.
             */
            fun parseShadow(a: TypedArray): AdvancedParams {
                val params = AdvancedParams()

                // The shadow counts as enabled only when all five of offset X, offset Y, blur,
                // spread and color are present; the corner radius is optional.
                params.shadowEnabled = a.hasValue(R.styleable.ShadowAttr_shadowOffsetX) &&
                        a.hasValue(R.styleable.ShadowAttr_shadowOffsetY) &&
                        a.hasValue(R.styleable.ShadowAttr_shadowBlur) &&
                        a.hasValue(R.styleable.ShadowAttr_shadowSpread) &&
                        a.hasValue(R.styleable.ShadowAttr_shadowColor)

                // These values are read even when shadowEnabled is false; addShadow checks the
                // flag before it uses them.
                params.shadowOffsetX = a.getDimensionPixelSize(R.styleable.ShadowAttr_shadowOffsetX, 0)
                params.shadowOffsetY = a.getDimensionPixelSize(R.styleable.ShadowAttr_shadowOffsetY, 0)
                params.shadowBlur = a.getDimensionPixelSize(R.styleable.ShadowAttr_shadowBlur, 0)
                params.shadowSpread = a.getDimensionPixelSize(R.styleable.ShadowAttr_shadowSpread, 0)
                params.shadowColor = a.getColor(R.styleable.ShadowAttr_shadowColor, 0x00000000)
                params.shadowCornerRadius = a.getDimensionPixelSize(R.styleable.ShadowAttr_shadowCornerRadius, 0)

                return params
            }

            /**
             * Same defaults as parseNormal, read from the selected attributes.
             */
            fun parseSelected(a: TypedArray): AdvancedParams {
                val p = AdvancedParams()

                p.topLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_selectedTopLeftRadius, 0)
                p.topRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_selectedTopRightRadius, 0)
                p.bottomLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_selectedBottomLeftRadius, 0)
                p.bottomRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_selectedBottomRightRadius, 0)

                p.strokeWidth = a.getDimensionPixelSize(R.styleable.AdvancedTextView_selectedStrokeWidth, 0)
                p.cornerRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_selectedCornerRadius, 0)
                p.strokeColor = a.getColor(R.styleable.AdvancedTextView_selectedStrokeColor, Color.WHITE)
                p.orientationType = a.getInt(R.styleable.AdvancedTextView_selectedGradientOrientation, 0)
                p.startColor = a.getColor(R.styleable.AdvancedTextView_selectedStartColor, Color.WHITE)
                p.endColor = a.getColor(R.styleable.AdvancedTextView_selectedEndColor, Color.WHITE)

                // 1 marks an unset state color
                p.selectedColor = a.getColor(R.styleable.AdvancedTextView_selectedColor, 1)

                return p
            }

            /**
             * The base group has no state color, so its fill can come only from a gradient or from
             * the view's existing ColorDrawable inside createShapeDrawable.
             */
            fun parseDefault(a: TypedArray): AdvancedParams {
                val p = AdvancedParams()

                p.topLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_topLeftRadius, 0)
                p.topRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_topRightRadius, 0)
                p.bottomLeftRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_bottomLeftRadius, 0)
                p.bottomRightRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_bottomRightRadius, 0)

                p.strokeWidth = a.getDimensionPixelSize(R.styleable.AdvancedTextView_strokeWidth, 0)
                p.cornerRadius = a.getDimensionPixelSize(R.styleable.AdvancedTextView_cornerRadius, 0)
                p.strokeColor = a.getColor(R.styleable.AdvancedTextView_strokeColor, Color.WHITE)
                p.orientationType = a.getInt(R.styleable.AdvancedTextView_gradientOrientation, 0)
                p.startColor = a.getColor(R.styleable.AdvancedTextView_startColor, Color.WHITE)
                p.endColor = a.getColor(R.styleable.AdvancedTextView_endColor, Color.WHITE)

                return p
            }

        }
    }

    init {

        // The init block runs after TextView's constructor, so any background and compound
        // drawables set by android attributes already exist when the builders inspect them.
        applyAttributes(context, attrs)

    }

    /** The background and state shapes, built from a view and its attributes; the advanced layouts use them too. */
    companion object {

    /**
     * With a shape, a set normal color replaces the shape's fill, gradient included. With no
     * shape, a set color becomes a plain ColorDrawable. With neither, the result is null and the
     * normal state stays empty.
     */
    private fun createNormalDrawable(v: View, a: TypedArray): Drawable? {

        val params = AdvancedParams.parseNormal(a)
        val drawable = createShapeDrawable(v, params)
        return if (drawable != null) {
            if (params.normalColor != 1)
                drawable.setColor(params.normalColor)
            drawable
        } else if (params.normalColor != 1)
            ColorDrawable(params.normalColor)
        else
            null
    }

    /**
     * Follows the same rules as createNormalDrawable, using the pressed group.
     */
    private fun createPressedDrawable(v: View, a: TypedArray): Drawable? {

        val params = AdvancedParams.parsePressed(a)
        val drawable = createShapeDrawable(v, params)
        return if (drawable != null) {
            if (params.pressedColor != 1)
                drawable.setColor(params.pressedColor)
            drawable
        } else if (params.pressedColor != 1)
            ColorDrawable(params.pressedColor)
        else
            null
    }

    /**
     * Returns null unless some base dimension or the base orientation is set.
     */
    private fun createDefaultDrawable(v: View, a: TypedArray): Drawable? {

        return createShapeDrawable(v, AdvancedParams.parseDefault(a))
    }

    /**
     * Example: only pressedColor is set and the view has no background. The pressed entry is a
     * ColorDrawable, the selected and normal entries are null, and the defaultState entry is a
     * transparent ColorDrawable.
     */
    internal fun createBackgroundDrawable(v: View, a: TypedArray): Drawable? {

        var baseDrawable: Drawable? = v.background

        // A background that already reacts to state, such as a selector from android:background,
        // is returned unchanged and the custom attributes are ignored.
        if (baseDrawable != null && baseDrawable.isStateful)
            return baseDrawable

        val defaultDrawable = createDefaultDrawable(v, a)
        val normalDrawable = createNormalDrawable(v, a)
        val pressedDrawable = createPressedDrawable(v, a)
        val selectedDrawable = createSelectedDrawable(v, a)

        var selector: StateListDrawable? = null

        // StateListDrawable uses the first entry whose state set matches, so selected beats
        // pressed and pressed beats normal. addState skips a null drawable, so an unset state
        // falls through to the later entries.
        if (normalDrawable != null || pressedDrawable != null || selectedDrawable != null) {
            selector = StateListDrawable()
            selector.addState(DrawableUtil.selectedState(), selectedDrawable)
            selector.addState(DrawableUtil.pressedState(), pressedDrawable)
            selector.addState(DrawableUtil.normalState(), normalDrawable)
        }

        // There are four outcomes. A base shape plus states gives the selector with the shape
        // last. A base shape alone replaces the background. States alone fall back to the old
        // background or to transparent. With nothing set, the old stateless background is left as
        // it was.
        if (defaultDrawable != null)
            if (selector != null) {
                // An empty state set matches every state, so the base shape catches whatever the
                // three state entries miss.
                selector.addState(IntArray(0), defaultDrawable)
                baseDrawable = selector
            } else
                baseDrawable = defaultDrawable
        else if (selector != null) {
            // Without this step, a null fallback entry would be skipped, and unmatched states
            // would have nothing to draw.
            if (baseDrawable == null)
                baseDrawable = ColorDrawable(Color.TRANSPARENT)
            selector.addState(DrawableUtil.defaultState(), baseDrawable)
            baseDrawable = selector
        }

        return baseDrawable
    }

    /**
     * The slot index follows TextView's compoundDrawables order: 0 is left, 1 top, 2 right and 3
     * bottom.
     */
    private fun createCompoundDrawable(v: TextView, a: TypedArray, @IntRange(from = 0, to = 3) compound: Int): Drawable? {

        val base = v.compoundDrawables[compound]
        var selector: StateListDrawable?

        if (base != null && base.isStateful)
            // A stateful drawable set through android:drawableX is kept untouched, as the
            // background is.
            return base

        if (compound >= 0 && compound <= 3) {

            val i: Int = compound
            var normalDrawable: Drawable?
            var pressedDrawable: Drawable?
            var selectedDrawable: Drawable?

            when (i) {

                0 -> {
                    selectedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableLeftSelected)
                    pressedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableLeftPressed)
                    normalDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableLeftNormal)
                }

                1 -> {
                    selectedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableTopSelected)
                    pressedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableTopPressed)
                    normalDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableTopNormal)
                }

                2 -> {
                    selectedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableRightSelected)
                    pressedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableRightPressed)
                    normalDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableRightNormal)
                }

                else -> {
                    // Inside the range check, only index 3 reaches this branch, so it reads the
                    // bottom attributes.
                    selectedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableBottomSelected)
                    pressedDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableBottomPressed)
                    normalDrawable = a.getDrawable(R.styleable.AdvancedTextView_drawableBottomNormal)
                }

            }

            if (normalDrawable != null || pressedDrawable != null || selectedDrawable != null) {
                selector = StateListDrawable()
                selector.addState(DrawableUtil.selectedState(), selectedDrawable)
                selector.addState(DrawableUtil.pressedState(), pressedDrawable)
                selector.addState(DrawableUtil.normalState(), normalDrawable)
                // The slot's original drawable is the fallback; if it is null, addState skips it.
                selector.addState(DrawableUtil.defaultState(), base)
                return selector
            }

            // When none of the slot's state attributes are set, the original drawable stays.
            return base

        }

        return null
    }

    /**
     * The array order matches the arguments of setCompoundDrawablesWithIntrinsicBounds in
     * applyAttributes.
     */
    private fun createCompoundDrawables(v: TextView, a: TypedArray): Array<Drawable?> {
        val drawables: Array<Drawable?> = arrayOfNulls(4)

        drawables[0] = createCompoundDrawable(v, a, 0)
        drawables[1] = createCompoundDrawable(v, a, 1)
        drawables[2] = createCompoundDrawable(v, a, 2)
        drawables[3] = createCompoundDrawable(v, a, 3)

        return drawables
    }

    /**
     * Returns null when every dimension and the orientation are 0; the builders read null as "no
     * shape". A stroke color or start and end colors on their own do not produce a shape.
     */
    private fun createShapeDrawable(v: View, params: AdvancedParams): GradientDrawable? {
        if (params.strokeWidth == 0
            && params.cornerRadius == 0
            && params.bottomLeftRadius == 0
            && params.bottomRightRadius == 0
            && params.topLeftRadius == 0
            && params.topRightRadius == 0
            && params.orientationType == 0
        ) return null

        val d = GradientDrawable()

        if (params.strokeWidth > 0)
            d.setStroke(params.strokeWidth, params.strokeColor)

        // A uniform cornerRadius takes precedence over the per-corner values. The array holds x
        // and y pairs for top-left, top-right, bottom-right and bottom-left, so top-left 8 with
        // the other corners 0 gives 8,8,0,0,0,0,0,0.
        if (params.cornerRadius != 0)
            d.cornerRadius = params.cornerRadius.toFloat()
        else if (params.topLeftRadius != 0 || params.topRightRadius != 0 || params.bottomLeftRadius != 0 || params.bottomRightRadius != 0)
            d.cornerRadii = floatArrayOf(
                params.topLeftRadius.toFloat(),
                params.topLeftRadius.toFloat(),
                params.topRightRadius.toFloat(),
                params.topRightRadius.toFloat(),
                params.bottomRightRadius.toFloat(),
                params.bottomRightRadius.toFloat(),
                params.bottomLeftRadius.toFloat(),
                params.bottomLeftRadius.toFloat()
            )

        // The fill is chosen in this order: a gradient when the orientation is 1 to 8, otherwise
        // the color of an existing ColorDrawable background, otherwise transparent. The state
        // builders may then override it with their own color.
        val o = params.getOrientation()
        if (o != null) {
            d.orientation = o
            d.colors = intArrayOf(params.startColor, params.endColor)
        } else if (v.background is ColorDrawable) {
            val bgColor = (v.background as ColorDrawable).color
            d.setColor(bgColor)
        } else {
            d.setColor(Color.TRANSPARENT)
        }

        return d
    }

    private fun createSelectedDrawable(v: View, a: TypedArray): Drawable? {

        val params = AdvancedParams.parseSelected(a)
        val drawable = createShapeDrawable(v, params)
        return if (drawable != null) {
            if (params.selectedColor != 1)
                drawable.setColor(params.selectedColor)
            drawable
        } else if (params.selectedColor != 1)
            ColorDrawable(params.selectedColor)
        else
            null
    }

    }

    @SuppressLint("ResourceType", "CustomViewStyleable")
    fun applyAttributes(context: Context, attrs: AttributeSet?) {

        // Everything that reads these two arrays runs before the recycle calls; the setters after
        // the recycles use only the objects already built.
        val def = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextView)
        val shadowAttr = context.obtainStyledAttributes(attrs, R.styleable.ShadowAttr)

        var width = 0
        var height = 0

        // If reading fails, both sizes stay 0, which also disables the shadow.
        try {
            // getLayoutDimension gives pixels for an explicit size and the negative MATCH_PARENT
            // or WRAP_CONTENT constants otherwise. So layout_width 100dp reaches addShadow as a
            // positive width, while wrap_content (-2) makes it return false.
            width = def.getLayoutDimension(R.styleable.AdvancedTextView_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT)
            height = def.getLayoutDimension(R.styleable.AdvancedTextView_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) { }

        // The background is built before setBackground is called, so createBackgroundDrawable
        // still sees the background TextView set from android:background.
        val background = createBackgroundDrawable(this, def)
        val compoundDrawables = createCompoundDrawables(this, def)

        val textColors = TextUtil.buildTextColors(this, def)

        // The sizes come from layout attributes, not from measuring, because the view has not been
        // measured yet.
        hasShadow = addShadow(this, shadowAttr, width, height)

        TextUtil.applyStroke(this, def)
        TextUtil.applyShadow(this, def)

        def.recycle()
        shadowAttr.recycle()

        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
        setTextColor(textColors)
        setBackground(background)
    }

    /**
     * addShadow runs during construction, before the view has a parent, so the clipping change is
     * applied here once the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (hasShadow) {
            val parent = parent
            if (parent is ViewGroup) {
                parent.clipChildren = false
                parent.clipToPadding = false
                parent.invalidate()
            }
        }
    }

    /**
     * For a GradientDrawable background, the new color replaces the fill and keeps the stroke and
     * corners. Any other background, including the state selector, goes through View's default
     * handling, which swaps in a ColorDrawable unless the background already is one.
     */
    override fun setBackgroundColor(color: Int) {
        if (background is GradientDrawable)
            (background as GradientDrawable).setColor(color)
        else
            super.setBackgroundColor(color)
    }

    /**
     * Only a plain GradientDrawable background takes the new gradient colors; any other
     * background, including the state selector, is left unchanged.
     */
    fun setBackgroundColors(colors: IntArray) {
        if (background != null && background is GradientDrawable) {
            val b = (background as GradientDrawable)
            b.setColors(colors)
        }
    }

    /**
     * Draws a rounded, optionally blurred rectangle into a bitmap larger than the view and adds it
     * to the view's overlay, wrapped in a ShadowBitmapDrawable. Returns true only when all
     * required shadow attributes exist and both sizes are positive.
     */
    fun addShadow(v: View, a: TypedArray, measuredWidth: Int, measuredHeight: Int): Boolean {

        val params = AdvancedParams.parseShadow(a)

        if (!params.shadowEnabled)
            return false

        if (measuredWidth <= 0 || measuredHeight <= 0)
            return false

        // Clears all earlier overlay drawables, so calling this again replaces the shadow instead
        // of stacking a second one.
        v.overlay.clear()

        val blur = params.shadowBlur
        val spread = params.shadowSpread
        val offX = params.shadowOffsetX
        val offY = params.shadowOffsetY
        val shadowColor = params.shadowColor
        val shadowCornerRadius = params.shadowCornerRadius

        // the bitmap is padded on every side by blur, spread and offset
        val blurP = blur + spread
        val shadowPaddingHorizontal = blurP + kotlin.math.abs(offX)
        val shadowPaddingVertical = blurP + kotlin.math.abs(offY)

        // Example for the steps below: width 100, height 40, blur 4, spread 2, offX 3 and offY 2
        // give padding of 6+3 = 9 horizontally and 6+2 = 8 vertically, so the bitmap is 118×56.
        val shadowSize = Point(shadowPaddingHorizontal, shadowPaddingVertical)
        // These bounds are the view's own size; the padding travels separately in shadowSize.
        val shadowBounds = Rect(0, 0, measuredWidth, measuredHeight)

        val shadowBitmap = Bitmap.createBitmap(
            measuredWidth + shadowPaddingHorizontal * 2,
            measuredHeight + shadowPaddingVertical * 2,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(shadowBitmap)
        val spreadByTwo = spread * 2f
        // The rect grows by the spread on each side, to 104×44 in the example, before it is moved.
        // With offX -3 instead, offX+|offX| is 0, so the rect starts at x 4: three pixels left of
        // 7, where it starts with no offset.
        val shadowRect = RectF(
            0f,
            0f,
            measuredWidth.toFloat() + spreadByTwo,
            measuredHeight.toFloat() + spreadByTwo
        )
        // Continuing that example, the 104×44 rect is moved by (3+|3|+4, 2+|2|+4) = (10, 8), so it
        // spans x 10..114 and y 8..52 inside the 118×56 bitmap.
        shadowRect.offset(
            (offX + kotlin.math.abs(offX) + blur).toFloat(),
            (offY + kotlin.math.abs(offY) + blur).toFloat()
        )

        val shadowPaint = Paint()
        shadowPaint.isAntiAlias = true
        shadowPaint.color = shadowColor
        shadowPaint.style = Paint.Style.FILL

        // The blur term in both the padding and the offset leaves that much room around the rect
        // for the blurred edge.
        if (blur > 0)
            shadowPaint.maskFilter =
                BlurMaskFilter(blur.toFloat(), BlurMaskFilter.Blur.NORMAL)

        val path = Path()
        val radii = FloatArray(8)
        val cradii = FloatArray(8)
        // The path corners are the radius plus the spread, so the enlarged rect keeps curves
        // around the view's corners; cradii keeps the radius without the spread. Example: radius 8
        // with spread 2 gives path corners of 10, while radius 0 keeps sharp corners instead of 2.
        for (i in radii.indices) {
            radii[i] = if (shadowCornerRadius == 0) 0f else (shadowCornerRadius + spread).toFloat()
            cradii[i] = shadowCornerRadius.toFloat()
        }

        path.addRoundRect(shadowRect, radii, Path.Direction.CCW)
        canvas.drawPath(path, shadowPaint)

        val drawable = ShadowBitmapDrawable(v.resources, shadowBitmap, shadowSize, shadowBounds, cradii)

        // During construction the parent is normally null; onAttachedToWindow then applies the
        // same clipping change later.
        val parent = v.parent
        if (parent is ViewGroup) {
            parent.clipChildren = false
            parent.clipToPadding = false
        }

        v.overlay.add(drawable)
        if (parent != null)
        {
            // The parent is asked to lay out and redraw so the new overlay and the clipping change
            // take effect.
            parent.requestLayout()
            if (parent is ViewGroup)
                parent.invalidate()
        }

        return true
    }
}
