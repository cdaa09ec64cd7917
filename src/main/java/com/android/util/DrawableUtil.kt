package com.android.util

/**
 * The view state sets used by the selectors and color lists of the text widgets.
 */
object DrawableUtil {

    /** Pressed: the state of a view under the finger. */
    @JvmStatic
    fun pressedState(): IntArray = intArrayOf(android.R.attr.state_pressed)

    /** Selected. */
    @JvmStatic
    fun selectedState(): IntArray = intArrayOf(android.R.attr.state_selected)

    /** Normal: an enabled view that is neither pressed nor selected (those entries come first). */
    @JvmStatic
    fun normalState(): IntArray = intArrayOf(android.R.attr.state_enabled)

    /** The empty state set: matches every state, so it goes last as the fallback. */
    @JvmStatic
    fun defaultState(): IntArray = IntArray(0)

    /** Text color states: primary is pressed. */
    @JvmStatic
    fun primaryStates(): IntArray = pressedState()

    /** Text color states: secondary is selected. */
    @JvmStatic
    fun secondaryStates(): IntArray = selectedState()

    /** Text color states: tertiary is disabled. */
    @JvmStatic
    fun tertiaryStates(): IntArray = intArrayOf(-android.R.attr.state_enabled)

    /** Text color states: the fallback for every other state. */
    @JvmStatic
    fun defaultStates(): IntArray = defaultState()
}
