/*
 * Activity that sets the root of a lazily inflated KkNoLiveAnchorLayoutBinding as its content. The
 * nested NoLiveAdapter creates rows from kk_activity_me_body_item and takes its item count from a
 * RoomNode list that starts as null. Binding a row sets nothing on its views.
 */
package com.galmeto.meshow.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.meshow.databinding.KkNoLiveAnchorLayoutBinding

import java.util.ArrayList

class NoLiveAnchorActivity: BaseActivity() {
    /**
     * lazy defers inflation until binding is first read in onCreate, so layoutInflater is only
     * used once the activity has been created.
     */
    private val bindingLazy = lazy { KkNoLiveAnchorLayoutBinding.inflate(layoutInflater) }
    private val binding: KkNoLiveAnchorLayoutBinding
        get() = bindingLazy.value

    private val adapter: NoLiveAdapter? = NoLiveAdapter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    class NoLiveAdapter(private val mContext: Context): RecyclerView.Adapter<NoLiveAdapter.ViewHolder>() {
        private var roomNodes: ArrayList<RoomNode>? = null
        override fun getItemCount(): Int {
            // A null list counts as empty, so the adapter reports zero rows instead of throwing.
            return roomNodes?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself, while parent still
            // supplies the layout params.
            val view = LayoutInflater.from(mContext)
                .inflate(com.galmeto.meshow.R.layout.kk_activity_me_body_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }
    }
}
