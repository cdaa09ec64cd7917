/*
 * Shows a seven-step daily task track from an inflated layout: one ProgressBar plus seven
 * TextViews whose top drawables mark each step as finished or unfinished. Callers only set
 * finishedNum, which drives both the bar percentage and the number of finished steps. onMeasure
 * then insets the bar by half of one seventh of the view's width on each side.
 */
package com.galmeto.meshow.fansgroup.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.math.MathUtils

import com.galmeto.meshow.room.R

class ActorFansGroupTaskProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val progressBar: ProgressBar
    val nodes: Array<TextView>
    /**
     * Last percentage pushed to the bar, always within 0..100.
     */
    private var progress = 0
    var finishedNum = 0
        set(value) {
            // Stored count is limited to 0..14, two units per node; for example, 20 is stored as
            // 14.
            field = MathUtils.clamp(value, 0, 14)
            // The first two units do not move the bar, and the next twelve map linearly onto
            // 0..100: 8 gives (8 - 2) / 12 * 100 = 50, and 2 or less gives 0.
            setProgress((MathUtils.clamp(value - 2, 0, 12) / 12f * 100).toInt())
            setDayIcons(field)
        }

    init {
        inflate(context, R.layout.layout_actor_fans_group_task_progress, this)
        progressBar = findViewById(R.id.progress_bar)
        nodes = arrayOf(
            findViewById(R.id.day_one),
            findViewById(R.id.day_two),
            findViewById(R.id.day_three),
            findViewById(R.id.day_four),
            findViewById(R.id.day_five),
            findViewById(R.id.day_six),
            findViewById(R.id.day_seven)
        )
    }

    /**
     * Each full pair of units finishes one node, so num 5 finishes nodes 0 and 1. The remaining
     * nodes are reset to unfinished, so lowering the count also clears icons. Index 6, the seventh
     * node, uses the "last" drawables in both states.
     */
    private fun setDayIcons(num: Int) {
        var i = 0
        val finishedNum = (num / 2)
        while (i < finishedNum) {
            if (i == 6) {
                nodes[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_group_task_day_last_finished, 0, 0)
            } else {
                nodes[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_group_task_day_finished, 0, 0)
            }
            i++
        }
        while (i < nodes.size) {
            if (i == 6) {
                nodes[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_group_task_day_last_unfinished, 0, 0)
            } else {
                nodes[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_group_task_day_unfinished, 0, 0)
            }
            i++
        }
    }

    private fun setProgress(p: Int) {
        progress = MathUtils.clamp(p, 0, 100)
        progressBar.progress = progress
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measuredWidth
        // For a measured width of 700, each side margin becomes 700 / 7 / 2 = 50.
        val spaceWidth = measuredWidth / 7
        val layoutParams = progressBar.layoutParams
        if (layoutParams is MarginLayoutParams) {
            // Margins are written only when they differ from the computed value.
            if (layoutParams.leftMargin != spaceWidth / 2 || layoutParams.rightMargin != spaceWidth / 2) {
                layoutParams.leftMargin = spaceWidth / 2
                layoutParams.rightMargin = spaceWidth / 2
            }
        }
    }
}
