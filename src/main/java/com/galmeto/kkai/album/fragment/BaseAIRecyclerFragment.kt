/*
 * Loads pages of AICollectionData into a staggered grid with pull-to-refresh and load-more, and
 * mirrors the items that are not being created into AICCDataCenter under the subclass's view type.
 * onCreateView inflates the subclass layout, then initViews wires the list and starts the first
 * request, and only then is the fragment registered for pushed HTTP messages. onDestroyView
 * unregisters it and clears that data center list. Pushed messages either patch single items or
 * restart loading from page 1.
 */
package com.galmeto.kkai.album.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.galmeto.kkai.R
import com.galmeto.kkai.album.adapter.AICompanionCollectionViewAdapter
import com.galmeto.kkai.album.model.AICCDataCenter
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkai.album.model.AICollectionModel
import com.galmeto.kkai.album.request.AICompanionCollectionRequest
import com.galmeto.kkai.album.widget.AILoadMoreView
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.widget.PullToRefreshForList

abstract class BaseAIRecyclerFragment: Fragment(), IHttpCallback<Parser> {

    /**
     * Id returned by HttpMessageDump.addCallback, kept so onDestroyView can unregister; null
     * before the view is created.
     */
    private var dumpId: String? = null

    private var adapter: AICompanionCollectionViewAdapter? = null

    protected fun getAdapter(): AICompanionCollectionViewAdapter? {
        return adapter
    }

    private var refreshList: PullToRefreshForList? = null

    protected fun getRefreshList(): PullToRefreshForList? {
        return refreshList
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Next page to request, starting at 1, so a refresh followed by a load-more asks for page 1
     * and then page 2.
     */
    private var page = 1

    /**
     * Sent with each request and also used as the end-of-list threshold.
     */
    private var pageSize = 20

    open fun initViews(root: View) {
        refreshList = root.findViewById(R.id.refresh_list)
        recyclerView = root.findViewById(R.id.recycler_view)
        val layoutManager =StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        adapter = AICompanionCollectionViewAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            // First visible position of each span from the last onScrolled call; while it is
            // empty, an idle state changes nothing.
            private var lastFirstVisible: IntArray = intArrayOf()

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastFirstVisible.isNotEmpty()) {
                    // Only span 0 is checked; a first visible position other than 0 means the list
                    // is away from the top, so pull-to-refresh is turned off.
                    if (lastFirstVisible[0] != 0) {
                        refreshList?.disableRefresh()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                lastFirstVisible = layoutManager.findFirstVisibleItemPositions(null)
                if (lastFirstVisible.isNotEmpty()) {
                    if (lastFirstVisible[0] != 0) {
                        refreshList?.disableRefresh()
                    } else {
                        // 其他情况尝试恢复下拉刷新状态
                        if (refreshList?.isRefreshEnabled() != true) {
                            refreshList?.enableRefresh()
                        }
                    }
                } else {
                    if (refreshList?.isRefreshEnabled() != true) {
                        refreshList?.enableRefresh()
                    }
                }
            }
        })

        refreshList?.setUpdateHandle(object : PullToRefreshForList.UpdateHandle{
            override fun onUpdate() {
                requestData(false)
            }

            override fun onStart() {

            }

            override fun onComplete() {

            }
        })
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            requestData(true)
        }
        adapter?.loadMoreModule?.loadMoreView = AILoadMoreView()
        // The first page is requested here, before onCreateView registers for pushed messages.
        requestData(false)
    }

    abstract fun getViewType(): Int

    abstract fun getCategoryId(): Int?

    open fun requestData(loadMore: Boolean) {
        if (!loadMore) {
            // A refresh starts over, while load-more keeps the page set by the previous success.
            page = 1
        }
        val task = AICompanionCollectionRequest(context, getCategoryId(), page, pageSize, getFilterId(), getKeyword()) { data: ObjectValueParser<CommonBean<AICollectionModel>> ->

            refreshList?.refreshComplete(null)
            if (data.isSuccess) {
                val dataModel = data.getValue()?.data
                if (dataModel != null) {
                    val items = dataModel.items
                    if (items != null) {
                        // A short page ends paging: with pageSize 20, a page of 20 items keeps
                        // load-more going, while 19 or 0 ends it. The count is taken before
                        // filtering.
                        if (items.isEmpty() || items.size < pageSize) {
                            adapter?.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            adapter?.loadMoreModule?.loadMoreComplete()
                        }
                        val filtered = ArrayList<AICollectionData>()
                        for (item in items) {
                            // View types 3 and 4 leave out items that are still being created
                            if ((getViewType() == 3 || getViewType() == 4) && item.isCreating) {
                                continue
                            }
                            filtered.add(item)
                        }
                        // Each kept item is tagged with this fragment's view type before it
                        // reaches the adapter.
                        for (item in filtered) {
                            item.viewType = getViewType()
                        }
                        if (loadMore) {
                            adapter?.addData(filtered)
                        } else {
                            adapter?.setList(filtered)
                        }

                        // The data center list is rebuilt from the adapter's whole list, not just
                        // this page, so after a load-more it holds every loaded item that is not
                        // being created.
                        AICCDataCenter.instance.clearList(getViewType())
                        adapter?.data?.let {
                            val picList = ArrayList<AICollectionData>()
                            for (item in it) {
                                if (!item.isCreating) {
                                    picList.add(item)
                                }
                            }
                            AICCDataCenter.instance.addItems(getViewType(), picList)
                        }
                    }
                }
                // Advanced only on success, so a failed load-more asks for the same page again.
                page++
            } else {
                adapter?.loadMoreModule?.loadMoreFail()
            }
        }
        HttpTaskManager.getInstance().submit(task)
    }

    abstract fun getSpanCount(): Int

    abstract fun getLayoutResId(): Int

    abstract fun getFilterId(): Int?

    abstract fun getKeyword(): String?
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        initViews(view)
        dumpId = HttpMessageDump.getInstance().addCallback(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dumpId?.let {
            HttpMessageDump.getInstance().unregister(it)
        }

        // Drops this view type's data center list together with the view.
        AICCDataCenter.instance.clearList(getViewType())
    }

    /**
     * Mode -340 updates one item in both the adapter and the data center. Modes -65501 and -380
     * reload from page 1. Mode -390 reloads when it carries no AICollectionData; otherwise it
     * passes the item to clearAiPicture and replaceCurrentAiPicture. Other modes are ignored.
     */
    override fun onResult(result: Parser?) {
        when (result?.mode) {
            -340 -> {
                val item = (result as? AppMsgParser)?.data as? AICollectionData
                adapter?.updateItem(item)

                AICCDataCenter.instance.updateItem(getViewType(), item)
            }
            -65501 -> {
                requestData(false)
            }
            -390 -> {
                val item = (result as? AppMsgParser)?.data as? AICollectionData
                if (item == null) {
                    requestData(false)
                } else {
                    adapter?.clearAiPicture(item)

                    AICCDataCenter.instance
                        .replaceCurrentAiPicture(getViewType(), item)
                }
            }
            -380 -> {
                requestData(false)
            }
        }
    }

}
