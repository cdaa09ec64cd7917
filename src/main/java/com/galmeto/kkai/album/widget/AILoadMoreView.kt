/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list. getRootView inflates one
 * layout that holds four state views, and each of the other getters returns the child the library
 * shows for loading, complete, end or failure.
 */
package com.galmeto.kkai.album.widget

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkai.R
import com.galmeto.kkcommon.util.ViewUtil

class AILoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.ai_load_more_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_end_view).apply {
            // The end view's height is set to 14 dp in code, whatever the layout declares, each
            // time the library asks for the view.
            layoutParams.height = ViewUtil.dpToPx(context, 14f)
        }
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
