/*
 * Styles a button from XML attributes, falling back to colors and a corner radius from library
 * resources when an attribute is absent. The constructor reads each attribute once into fields,
 * and applyStyle then builds two things from them. The first is a background drawable whose solid
 * color switches with the enabled state, with rounded corners and an optional ripple. The second
 * is a text color that switches the same way. Styling happens only at construction, so later
 * changes to the fields have no effect unless applyStyle runs again.
 */
package com.galmeto.kkcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatButton

import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.util.ResourceUtil
import com.noober.background.drawable.DrawableCreator

class KKButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatButton(context, attrs) {

    /**
     * These defaults are property initializers declared above the init block, so they are resolved
     * before init reads attributes and can serve as its fallbacks.
     */
    private val defaultEnabledSolidColor = ResourceUtil.getColorById(R.color.kk_button_enabled_solid)
    private val defaultDisabledSolidColor = ResourceUtil.getColorById(R.color.kk_button_disabled_solid)
    private val defaultDisabledTextColor = ResourceUtil.getColorById(R.color.kk_button_disabled_text)
    private val defaultEnabledTextColor = ResourceUtil.getColorById(R.color.kk_button_enabled_text)
    private val defaultRippleColor = ResourceUtil.getColorById(R.color.kk_button_ripple)

    /**
     * The radius is in pixels, read with getDimensionPixelSize, and is converted to a float only
     * when handed to the drawable builder.
     */
    private var cornersRadius = 0
    private var rippleColor = 0
    private var rippleEnabled = false
    private var enabledSolidColor = 0
    private var disabledSolidColor = 0
    private var enabledTextColor = 0
    private var disabledTextColor = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KKButton, 0, 0)

        cornersRadius = typedArray.getDimensionPixelSize(R.styleable.KKButton_cornersRadius,
                ResourceUtil.getDimenPixelSize(R.dimen.kk_button_corners_radius))
        rippleColor = typedArray.getColor(R.styleable.KKButton_rippleColor, defaultRippleColor)
        // The ripple is on unless the layout sets this attribute to false.
        rippleEnabled = typedArray.getBoolean(R.styleable.KKButton_rippleEnabled, true)

        enabledSolidColor = typedArray.getColor(R.styleable.KKButton_enabledSolidColor, defaultEnabledSolidColor)
        disabledSolidColor = typedArray.getColor(R.styleable.KKButton_disabledSolidColor, defaultDisabledSolidColor)
        enabledTextColor = typedArray.getColor(R.styleable.KKButton_enabledTextColor, defaultEnabledTextColor)
        disabledTextColor = typedArray.getColor(R.styleable.KKButton_disabledTextColor, defaultDisabledTextColor)
        // Every value is copied into fields before recycling, because the typed array must not be
        // read afterwards.
        typedArray.recycle()

        applyStyle()
    }

    private fun applyStyle() {
        // Text is always centered, overriding any gravity from XML, since this runs after the
        // superclass constructor has applied attributes.
        gravity = Gravity.CENTER
        val drawable = DrawableCreator.Builder()
                .setEnabledSolidColor(enabledSolidColor, disabledSolidColor)
                .setCornersRadius(cornersRadius.toFloat())
                .setRipple(rippleEnabled, rippleColor)
                .build()
        // A second builder produces a color state list rather than a drawable, so enabled and
        // disabled text colors follow setEnabled without extra code.
        setTextColor(DrawableCreator.Builder()
                .setEnabledTextColor(enabledTextColor)
                .setUnEnabledTextColor(disabledTextColor)
                .buildTextColor())
        background = drawable
    }

}
