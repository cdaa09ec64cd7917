/*
 * Lists past cash-out records in pages of 20, with pull-to-refresh and load-more. loadData(false)
 * resets page to 1 and replaces the adapter's list, while loadData(true) advances page and appends
 * to it. Both submit a KGoldOutRecordReq whose callback updates mAdapter. After the first load in
 * onCreate, the refresh listener and the adapter's load-more listener are the only triggers, and
 * page is the state they share.
 */
package com.galmeto.meshow.main.kgold

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.R
import com.galmeto.meshow.http.KGoldOutRecordReq
import com.galmeto.meshow.main.kgold.adapter.KGoldOutRecordAdapter
import com.galmeto.meshow.struct.KGoldOutRecordList
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class KGoldOutRecordActivity : BaseActivity() {

    val mAdapter: KGoldOutRecordAdapter by lazy {
        KGoldOutRecordAdapter()
    }
    /**
     * Used as the adapter's empty view; it shows the no-record message with an icon when the first
     * page comes back empty.
     */
    val mLoadView: CustomProgressBar by lazy { CustomProgressBar(this) }

    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    /**
     * Page number starting at 1. It is incremented before a load-more request and decremented
     * again if that request fails.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_kgold_out_record)
        initViews()
        loadData(false)
    }

    fun loadData(loadMore: Boolean) {
        if (loadMore) {
            page += 1
        } else {
            page = 1
        }
        // For example, from page 1, two load-more calls request pages 2 and 3; if page 3 fails,
        // page drops back to 2, so the next scroll asks for page 3 again.
        HttpTaskManager.getInstance().submit(
            KGoldOutRecordReq(
                this,
                {
                    // finishRefresh runs on every response before isSuccess is checked, so failures also
                    // reach it.
                    mRefreshLayout.finishRefresh()
                    if (it.isSuccess) {
                        val list = (it.value as KGoldOutRecordList).list
                        if (list.isNullOrEmpty()) {
                            if (loadMore) {
                                // An empty page during load-more means there are no further
                                // records, so load-more stops; page keeps the number of the empty
                                // page.
                                mAdapter.loadMoreModule.loadMoreEnd(true)
                            } else {
                                // An empty refresh clears the old rows so that the empty view
                                // appears.
                                mAdapter.setList(null)
                                mLoadView.setEmptyWithIcon(
                                    getString(R.string.kk_consume_no_record),
                                    true
                                )
                            }
                        } else {
                            if (loadMore) {
                                mAdapter.addData((it.value as KGoldOutRecordList).list)
                                mAdapter.loadMoreModule.loadMoreComplete()
                            } else {
                                mAdapter.setList((it.value as KGoldOutRecordList).list)
                            }
                        }
                    } else if (loadMore) {
                        page -= 1
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                },
                page, 20
            )
        )
    }

    fun initViews() {
        initTitleBar(getString(R.string.kk_imactor_account_record))

        mRefreshLayout = findViewById(R.id.out_record_refresh)
        mRecyclerView = findViewById(R.id.out_record_rv)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyView(mLoadView)
        // Scrolling to the end calls loadData(true), which requests the next page.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(true)
        }
        mRefreshLayout.setOnRefreshListener {
            loadData(false)
        }
    }

}
