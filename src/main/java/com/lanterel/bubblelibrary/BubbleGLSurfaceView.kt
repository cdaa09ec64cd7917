/*
 * Adds a replaceable touch listener to a GLSurfaceView. onTouchEvent hands every event to the
 * listener set through setMOnTouch or setOnTouch, which both write the same field, and always
 * reports the event as consumed. detachFromWindow lets outside callers run the superclass detach
 * handling.
 */
package com.lanterel.bubblelibrary

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent

open class BubbleGLSurfaceView : GLSurfaceView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var mOnTouch: OnTouch? = null

    fun getMOnTouch(): OnTouch? {
        return mOnTouch
    }

    fun setMOnTouch(mOnTouch: OnTouch?) {
        this.mOnTouch = mOnTouch
    }

    fun detachFromWindow() {
        super.onDetachedFromWindow()
    }

    interface OnTouch {
        fun onTouch(event: MotionEvent)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mOnTouch!!.onTouch(event)
        return true
    }

    fun setOnTouch(onTouch: OnTouch) {
        this.mOnTouch = onTouch
    }
}
