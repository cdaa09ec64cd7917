/*
 * Builds a paged RecyclerView list of invite records and implements the view callbacks that the
 * record presenter calls. A progress bar serves as the adapter's empty view: it shows loading on
 * refresh and an empty message if page 1 has no rows. Scrolling to the end asks the presenter for
 * the next page. Results either replace the data or append to it and reset the load-more state.
 * Nothing loads until refresh() is called.
 */
package com.galmeto.meshow.friend.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkMyInviteEarningBinding
import com.galmeto.meshow.struct.InviteDetailInfo

class MyInviteDetailRecordView (
    private val context: Context,
    private val isEarning: Boolean,
    private val presenter: MyInviteDetailRecordPresenter) : IMyInviteRecrodView {
    private val binding : KkMyInviteEarningBinding
    private val progressBar : CustomProgressBar
    private val adapter = MyInviteDetailAdapter()

    init {
        val inflater = LayoutInflater.from(context)
        binding = KkMyInviteEarningBinding.inflate(inflater)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        progressBar = CustomProgressBar(context)
        adapter.setEmptyView(progressBar)
        // Only the earning list gets a column title header.
        if (isEarning) {
            val headerView = LayoutInflater.from(context).inflate(R.layout.kk_invite_detail_title, null, false)
            adapter.addHeaderView(headerView)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            adapter.loadMoreModule.isLoading
            presenter.loadList(false)
        }
        binding.recyclerView.adapter = adapter
    }
    override fun showEmpty() {
        progressBar.setEmptyWithIcon(Util.getStringRes(
            if (isEarning) R.string.kk_invite_earning_empty else R.string.kk_invite_member_empty), true)
    }

    override fun getView(): View = binding.root

    fun refresh() {
        progressBar.showLoading()
        presenter.loadList(true)
    }

    override fun showLoadMoreEnd() {
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showDetailList(refresh: Boolean, inviteDetailList: MutableList<InviteDetailInfo>) {
        // Hides the loading or empty indicator before rows are shown.
        progressBar.hideAll()
        if (refresh) {
            adapter.setNewInstance(inviteDetailList)
        } else {
            adapter.addData(inviteDetailList)
            // Resets the load-more footer so that reaching the end again can request the next
            // page.
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
}
