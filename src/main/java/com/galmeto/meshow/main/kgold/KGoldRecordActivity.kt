/*
 * Loads pages of records through KGoldRecordReq, 50 per page, and turns each page into a flat list
 * of day header items (type 0) and record items (type 1) for a RecyclerView with pinned headers.
 * The first load and pull-to-refresh fetch from the start and replace the list. Load-more sends
 * the cursor saved in lastRecordTime and appends to the list. mLoadView is the adapter's empty
 * view, and it shows the loading, retry or empty state when nothing is listed.
 */
package com.galmeto.meshow.main.kgold

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.R
import com.galmeto.meshow.http.KGoldRecordReq
import com.galmeto.meshow.main.kgold.adapter.KGoldRecordAdapter
import com.galmeto.meshow.main.kgold.adapter.KGoldRecordItem
import com.galmeto.meshow.struct.KGoldDateList
import com.galmeto.meshow.struct.KGoldRecordList
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class KGoldRecordActivity : BaseActivity() {
    companion object {
        private val TAG = KGoldRecordActivity::class.java.simpleName
    }
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    val mAdapter: KGoldRecordAdapter by lazy {
        KGoldRecordAdapter()
    }
    /**
     * Set as the adapter's empty view in initViews, so it shows only while the adapter holds no
     * items.
     */
    val mLoadView by lazy {
        CustomProgressBar(this)
    }

    /**
     * Cursor sent only with load-more requests. It stays null until a non-empty page is bound, and
     * a fresh load sends null whatever it holds.
     */
    private var lastRecordTime: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_kgold_record)
        initViews()
        loadRecords(false)
    }

    fun initViews() {
        initTitleBar(getString(R.string.kk_kgold_detail))

        mRecyclerView = findViewById(R.id.kgold_record_rv)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Type 0 is the header item type that bindRecords emits, so those rows are the ones
        // pinned.
        mRecyclerView.addItemDecoration(PinnedHeaderItemDecoration.Builder(0).create())
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyView(mLoadView)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadRecords(true)
        }

        mRefreshLayout = findViewById(R.id.kgold_record_refresh)
        mRefreshLayout.setOnRefreshListener {
            loadRecords(false)
        }
    }

    fun loadRecords(isLoadMore: Boolean) {
        HttpTaskManager.getInstance().submit(
            KGoldRecordReq(this, {
                // Called on every response, load-more included, so a running pull-to-refresh
                // always stops.
                mRefreshLayout.finishRefresh()
                if (it.isSuccess) {
                    bindRecords(isLoadMore, it.value?.list, it.value?.dayAggregateList)
                } else if (isLoadMore) {
                    mAdapter.loadMoreModule.loadMoreFail()
                } else {
                    mLoadView.showRetry(it.message) {
                        loadRecords(false)
                    }
                }
            }, if (isLoadMore) {
                lastRecordTime
            } else {
                null
            }, 50)
        )
    }

    fun bindRecords(isLoadMore: Boolean, recordList: List<KGoldRecordList>?, dateList: List<KGoldDateList>?) {
        // If either list is empty, the page counts as having no data: load-more is ended, while a
        // fresh load shows the empty message.
        if (recordList.isNullOrEmpty() || dateList.isNullOrEmpty()) {
            if (isLoadMore) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mLoadView.setEmptyWithIcon(getString(R.string.kk_consume_no_record), true)
            }
            return
        }
        // Saved as the cursor for the next load-more.
        lastRecordTime = recordList.first().time
        val recordItemList = mutableListOf<KGoldRecordItem>()
        // Each record is checked against every day entry. A record that matches no day adds
        // nothing, and one that matches several days is added under each of them.
        for (cell in recordList) {
            for (date in dateList) {
                if (Util.isSameDayWith(cell.time, date.time)) {
                    if (isLoadMore) {
                        // On load-more, a header already in the adapter from an earlier page is
                        // not added again, and the record is added as a plain item.
                        if (!mAdapter.data.contains(KGoldRecordItem(0, date, cell))) {
                            addRecordItems(recordItemList, date, cell)
                        } else {
                            recordItemList.add(KGoldRecordItem(1, null, cell))
                        }
                    } else {
                        addRecordItems(recordItemList, date, cell)
                    }
                }
            }
        }
        // Load-more appends the items and re-arms loading, while a fresh load replaces the whole
        // list.
        if (isLoadMore) {
            mAdapter.addData(recordItemList)
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            mAdapter.setList(recordItemList)
        }
    }

    /**
     * Adds a header before the record unless an equal header item is already in itemList. Whether
     * that gives one header per day depends on how KGoldRecordItem defines equality.
     */
    fun addRecordItems(itemList: MutableList<KGoldRecordItem>, date: KGoldDateList, cell: KGoldRecordList) {
        if (!itemList.contains(KGoldRecordItem(0, date, cell))) {
            itemList.add(KGoldRecordItem(0, date, cell))
            itemList.add(KGoldRecordItem(1, null, cell))
        } else {
            itemList.add(KGoldRecordItem(1, null, cell))
        }
    }

}
