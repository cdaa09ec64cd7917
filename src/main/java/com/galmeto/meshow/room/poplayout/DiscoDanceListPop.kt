/*
 * Supplies the window settings and content for a dance-list popup to the RoomPopableWithWindow
 * base. The popup spans the full width, wraps its content's height, uses a white background and
 * the PopupAnimation style, and its view comes from the dance-list layout binding.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.EhDjDanceListPopBinding

class DiscoDanceListPop(private val context: Context) : RoomPopableWithWindow() {
    private lateinit var binding: EhDjDanceListPopBinding

    override fun getTag(): String {
        return ""
    }

    override fun getAnimStyle(): Int {
        return R.style.PopupAnimation
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getWidth(): Int {
        // -1 is the value of WindowManager.LayoutParams.MATCH_PARENT, so the popup spans the full
        // window width.
        return -1
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getBackground(): Drawable? {
        val resources: Resources? = context.resources
        // If context.resources is null, no drawable is returned and the background is left unset.
        return if (resources != null) {
            ResourcesCompat.getDrawable(resources, android.R.color.white,null)
        } else{
            null
        }
    }

    override fun getView(): View {
        // binding is lateinit and assigned only here, so it can't be read before getView runs.
        // Each call inflates a fresh layout and replaces the previous binding.
        binding = EhDjDanceListPopBinding.inflate(LayoutInflater.from(context))
        setupViews()
        return binding.root
    }

    private fun setupViews(){

    }

}
