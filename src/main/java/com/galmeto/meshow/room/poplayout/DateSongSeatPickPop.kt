/*
 * Shows a bottom pop with a four-column grid of eight numbered seats and a close button. User
 * choices go to an IDateSongSeatPickPopListener. getView inflates the layout and runs initView,
 * which wires the close button, the grid spacing and a SwitchItemAdapter whose taps come back
 * through onItemSelected. The pop neither closes itself nor acts on a seat: both actions go only
 * to the listener from setListener, so with no listener every tap is ignored.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

class DateSongSeatPickPop(private var context: Context?) : RoomPopableWithWindow() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SwitchItemAdapter? = null
    private var cancelView: View? = null
    private var listener: IDateSongSeatPickPopListener? = null

    /**
     * Runs on every view that getView inflates, so the fields point at the newest view. The column
     * count 4 here must match the modulo and first-row check in the decoration.
     */
    fun initView(view: View) {
        cancelView = view.findViewById(R.id.close_btn)
        cancelView?.setOnClickListener(this::onCancelClick)
        recyclerView = view.findViewById(R.id.seat_list)
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Spread the horizontal spacing evenly over the 4 columns
                val pos = parent.getChildLayoutPosition(view) % 4
                // Example with L = 15dp: column 0 gets left L and right L/4, column 1 gets 3L/4
                // and 2L/4, and column 3 gets L/4 and L. Each pair of neighbours adds up to a gap
                // of L, as do the outer edges. Every cell gives up the same 5L/4, so the columns
                // keep equal width.
                val leftOffset = Util.dpToPx2(15f)
                outRect.left = ((4 - pos) / 4f * leftOffset).toInt()
                outRect.right = ((pos + 1) * leftOffset / 4f).toInt()
                outRect.bottom = Util.dpToPx2(15f)
                // Layout positions 0 to 3 form the first row, and only that row gets the 20dp top
                // margin.
                if (parent.getChildLayoutPosition(view) < 4) {
                    outRect.top = Util.dpToPx2(20f)
                } else {
                    outRect.top = 0
                }
            }
        })
        // The method reference passes a tapped cell's zero-based index on to the listener.
        adapter = SwitchItemAdapter(context, this::onItemSelected)
        recyclerView?.adapter = adapter
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        // Inflated without a parent, so a new view and a new adapter are built on each call.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_date_song_seat_pick, null)
        initView(view)
        return view
    }

    override fun getAnimStyle(): Int {
        return R.style.pop_bottom_anim
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    fun setListener(listener: IDateSongSeatPickPopListener?) {
        this.listener = listener
    }

    private fun onCancelClick(view: View) {
        this.listener?.dismiss()
    }

    private fun onItemSelected(index: Int) {
        this.listener?.onSeatSelected(index)
    }

    /**
     * The adapter position is also the zero-based seat index given to the callback.
     */
    inner class SwitchItemAdapter(context: Context?, callback: Callback1<Int>?) : RecyclerView.Adapter<SwitchItemAdapter.ViewHolder>() {
        private var context: Context? = null
        var callback: Callback1<Int>? = null
            private set

        init {
            this.context = context
            this.callback = callback
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_date_song_seat, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return 8
        }

        inner class ViewHolder: RecyclerView.ViewHolder {
            private var numberText: TextView

            constructor(itemView: View) : super(itemView) {
                numberText = itemView.findViewById(R.id.num_tv)
            }

            /**
             * The label shows index + 1, so position 0 reads as seat 1, while the click still
             * reports 0. The click handler is set again on each bind, so a recycled holder reports
             * its current position.
             */
            fun bind(index: Int) {
                numberText.text = ResourceUtil.getStringFormatted(R.string.seat_number_format, index + 1)
                itemView.setOnClickListener {
                    callback?.invoke(index)
                }
            }

        }
    }

    /**
     * onSeatSelected receives the zero-based seat index, and dismiss is called from the close
     * button.
     */
    interface IDateSongSeatPickPopListener {
        fun onSeatSelected(index: Int)

        fun dismiss()
    }
}
