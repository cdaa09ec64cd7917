/*
 * Shows a static guide popup: getView inflates a fixed layout and returns it without binding any
 * views or listeners. The popup wraps its content in both directions, uses a transparent
 * background and the shared IM pop animation, and returns true from isOutsideTouchable2.
 */
package com.galmeto.meshow.im.pop.guide

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmeto.bangim.R
import com.galmeto.kkbasiclib.pop.RoomPopable

    class IMQuickReplayGuidePop(context: Context? = null) : RoomPopable{
        /**
         * Holds the most recently inflated view; each getView call inflates a new one and
         * overwrites it.
         */
        private lateinit var view: View

        override fun getBackground(): Drawable? {
            return this.context?.getResources()?.getDrawable(
                android.R.color.transparent)
        }
        /**
         * Declared below getBackground but set from the constructor parameter at construction, so
         * both getBackground and getView see it; with the default null, getBackground returns
         * null.
         */
        private var context:Context?=context


        /**
         * @return 弹出框真实显示内容
         */
        override fun getView(): View {
            view = LayoutInflater.from(this.context).inflate(R.layout.kk_im_quick_replay_guide, null)
            return view
        }

        override fun getHeight(): Int {
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }

        override fun getWidth(): Int {
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }

        override fun getAnimStyle(): Int {
            return R.style.kk_im_pop_anim
        }

        override fun getPosition(): Int {
            return 0
        }

        override fun getPriority(): Int {
            return 0
        }

        override fun getTag(): String {
            return ""
        }

        override fun release() {
        }

        override fun isOutsideTouchable2(): Boolean {
            return true
        }

        override fun isShowing2(): Boolean {
            return true
        }


    }
