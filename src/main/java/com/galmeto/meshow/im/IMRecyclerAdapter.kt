/*
 * Adapter over MsgImSheet items that renders EmptySheet items as placeholder rows and all others
 * as IMViewHolder rows. Items are kept pinned first, then newest mTime first. Bulk deletion splits
 * the chosen sheets into batches of 300 and sends one RemoveSessionRequest per batch in sequence.
 * The last response refreshes the list, hides the DialogUtil dialog and reports the result through
 * CallBack.
 */
package com.galmeto.meshow.im

import com.galmeto.meshow.news.MsgImSheet
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.recycler.BaseRecyclerAdapter
import com.galmeto.bangim.R
import com.galmeto.bangim.app.common.ImUtil
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkim.KV2TIMConversation
import com.galmeto.kkim.common.KV2TIMConversationManager
import com.galmeto.meshow.im.request.RemoveSessionRequest
import com.tencent.imsdk.v2.V2TIMConversation

open class IMRecyclerAdapter(context: Context?) : BaseRecyclerAdapter<MsgImSheet>(context) {
    /**
     * View type returned for EmptySheet items; onCreateViewHolder compares against it to build an
     * IMEmptyHolder.
     */
    private var emptyViewType = 1
    private var callBack: CallBack? = null
    private var clickListener: View.OnClickListener? = null
    private var longClickListener: View.OnLongClickListener? = null

    fun setCallBack(back: CallBack?) {
        callBack = back
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setLongClickListener(listener: View.OnLongClickListener?) {
        longClickListener = listener
    }

    /**
     * 清空所有会话
     */
    fun clearAllConversations() {
        // Only the IM SDK side is cleared here; the adapter's items and display are left
        // unchanged.
        KV2TIMConversationManager.getInstance().clearConversations()
    }

    fun deleteAllConversations() {
        for (sheet in getItems()) {
            KV2TIMConversationManager.getInstance()
                .removeConversation(sheet.conversation.getUserId())
        }
    }

    /**
     * 某条会话删除
     */
    fun removeSheet(sheet: MsgImSheet?) {
        val idx: Int = getItems().indexOf(sheet)
        if (idx != -1) {
            remove(idx)
        }
    }

    /**
     * 删除会话列表
     */
    @Synchronized
    fun removeSheetsByIdentify(deleteItems: ArrayList<String>) {
        for (iM in deleteItems) {
            // A probe carrying only identify and mType stands in for the real item. remove() drops
            // the first element that MsgImSheet equality matches to it and does nothing otherwise.
            val sheet = MsgImSheet()
            sheet.identify = iM
            sheet.mType = 99
            getItems().remove(sheet)
        }
        notifyDataSetChanged()
    }

    /**
     * 某条会话置顶
     */
    fun setSheetTop(isTop: Boolean, sheet: MsgImSheet?) {
        val idx: Int = getItems().indexOf(sheet)
        if (idx != -1) {
            // Changing the flag alone would leave the item in place; re-sorting moves it into or
            // out of the pinned group before the redraw.
            getItems().get(idx).isTop = isTop
            sortConversations()
            notifyDataSetChanged()
        }
    }

    /**
     * 更新
     */
    fun onSheetUpdated(sheet: MsgImSheet?) {
    }

    /**
     * 更新会话多项信息
     *
     * @param conversationList
     */
    @Synchronized
    fun updateConversations(conversationList: List<V2TIMConversation>) {
        for (conversationItem in conversationList) {
            // Each SDK conversation is wrapped in a fresh sheet. Only sheets already present by
            // equality are replaced, so unknown conversations are never added; the sort afterwards
            // puts the appended entries back in order.
            val sheet = MsgImSheet(KV2TIMConversation(conversationItem))
            if (getItems().contains(sheet)) {
                getItems().remove(sheet)
                getItems().add(sheet)
            }
        }
        sortConversations()
        notifyDataSetChanged()
    }

    /**
     * 排序
     *
     * @param imSheets
     */
    @Synchronized
    open fun sortSheets(imSheets: ArrayList<MsgImSheet>?) {
        // Order is pinned before unpinned, then larger mTime first, then identify descending.
        // Example: pinned A at time 10 precedes unpinned B at 50, and unpinned C at 50 precedes
        // unpinned D at 20.
        imSheets?.apply {
            sortWith(Comparator { lhs, rhs ->
                if (lhs.isTop && !rhs.isTop) {
                    -1
                } else if (!lhs.isTop && rhs.isTop) {
                    1
                } else if (rhs.mTime != lhs.mTime) {
                    rhs.mTime.compareTo(lhs.mTime)
                } else {
                    compareValues(rhs.identify, lhs.identify)
                }
            });
        }
    }

    @Synchronized
    open fun sortConversations() {
        // Same ordering as sortSheets, applied in place to the adapter's own items; it does not
        // notify, so callers refresh afterwards.
        getItems().apply {
            sortWith(Comparator { lhs, rhs ->
                if (lhs.isTop && !rhs.isTop) {
                    -1
                } else if (!lhs.isTop && rhs.isTop) {
                    1
                } else if (rhs.mTime != lhs.mTime) {
                    rhs.mTime.compareTo(lhs.mTime)
                } else {
                    compareValues(rhs.identify, lhs.identify)
                }
            });
        }
    }


    /**
     * 删除超过 maxAgeMillis 未更新的会话，-1 表示全部删除；每批最多300个
     */
    @Synchronized
    open fun deleteExpiredSessions(maxAgeMillis: Long) {
        // The dialog is closed by the empty-result branch, by the last batch response, or by
        // DialogUtil's own timeout.
        DialogUtil.showWithDefaultTimeout(context)
        val currentTimeMillis = System.currentTimeMillis()
        val batchIdentifies = ArrayList<ArrayList<String>>()
        var identifyGroup = ArrayList<String>()
        var ids = StringBuilder()
        val finalDeleteList = ArrayList<String>()
        var counter = 0
        for (sheet in getItems()) {
            if (sheet is EmptySheet) {
                continue
            }
            // Two parallel records are kept per batch: raw identifies for local and SDK removal,
            // and parsed ids joined with commas for the request.
            val userId = ImUtil.parseBangId(sheet.identify)
            if (maxAgeMillis == -1L) {
                identifyGroup.add(sheet.identify)
                ids.append(userId).append(",")
                counter++
            } else {
                val mTime = sheet.mTime
                // Sheets with mTime 0 are never treated as expired in age mode. Example: with
                // maxAgeMillis 86,400,000, an mTime 90,000,000 ms before now selects the sheet.
                if (mTime != 0L) {
                    if (currentTimeMillis - mTime > maxAgeMillis) {
                        identifyGroup.add(sheet.identify)
                        ids.append(userId).append(",")
                        counter++
                    }
                }

            }
            // A full batch is closed: the trailing comma is cut, turning "11,12," into "11,12",
            // and fresh collectors start.
            if (counter == 300) {
                batchIdentifies.add(identifyGroup)
                ids = ids.deleteCharAt(ids.length - 1)
                finalDeleteList.add(ids.toString())
                ids.clear()
                identifyGroup = ArrayList()
                counter = 0

            }
        }

        // The leftover partial group becomes the final batch; 650 selected sheets give batches of
        // 300, 300 and 50.
        if (ids.length > 0) {
            batchIdentifies.add(identifyGroup)
            ids = ids.deleteCharAt(ids.length - 1)
            finalDeleteList.add(ids.toString())
        }
        if (finalDeleteList.isNotEmpty()) {
            removeSessionBatch(batchIdentifies, finalDeleteList, 0, ArrayList<String>())
        } else {
            // Nothing matched, so no request is sent; the user still sees a zero count and the
            // callback gets an empty list.
            DialogUtil.dismiss()
            Util.showToastOnUiThread(
                ResourceUtil.getStringFormatted(
                    R.string.im_deleted_count,
                    0
                )
            )
            callBack?.onDeleted(ArrayList<String>())
        }

    }

    private fun removeSessionBatch(
        batchIdentifies: ArrayList<ArrayList<String>>,
        finalDeleteList: ArrayList<String>,
        i: Int,
        sdkDeleteList: ArrayList<String>
    ) {
        val identifies = batchIdentifies[i]
        // Only one request is in flight at a time, because the next batch is submitted from this
        // response handler; i must index an existing batch.
        HttpTaskManager.getInstance().submit(
            RemoveSessionRequest(context, finalDeleteList[i]) { aHttpParser: RcParser ->
                onRemoveSessionResponse(
                    this@IMRecyclerAdapter,
                    sdkDeleteList,
                    identifies,
                    i,
                    batchIdentifies,
                    finalDeleteList,
                    aHttpParser
                )
            }
        )
    }

    private fun onRemoveSessionResponse(
        adapter: IMRecyclerAdapter,
        sdkDeleteList: ArrayList<String>,
        identifies: ArrayList<String>,
        i: Int,
        batchIdentifies: ArrayList<ArrayList<String>>,
        finalDeleteList: ArrayList<String>,
        aHttpParser: RcParser
    ) {
        // A failed batch keeps its items and is not counted, but the chain still moves on to the
        // next batch.
        if (aHttpParser.isSuccess) {
            //真是删除
            val iterator = adapter.getItems().iterator()
            // The iterator allows removal while traversing. Each removed sheet is also deleted
            // from the SDK conversation store.
            while (iterator.hasNext()) {
                val sheet = iterator.next()
                if (identifies.contains(sheet.identify)) {
                    iterator.remove()
                    KV2TIMConversationManager.getInstance()
                        .deleteConversation2(sheet.identify)
                }
            }
            // The whole batch is counted, even if some identifies were no longer in the list.
            sdkDeleteList.addAll(identifies)
        }
        if (i != (batchIdentifies.size - 1)) {
            adapter.removeSessionBatch(batchIdentifies, finalDeleteList, i + 1, sdkDeleteList)
        } else {
            adapter.sortConversations()
            adapter.notifyDataSetChanged()
            DialogUtil.dismiss()
            Util.showToastOnUiThread(
                ResourceUtil.getStringFormatted(
                    R.string.im_deleted_count,
                    sdkDeleteList.size
                )
            )
            val back = adapter.callBack
            if (back != null) {
                back.onDeleted(sdkDeleteList)
            }
        }
    }

    @Synchronized
    fun filterSheetsByIdentify(identifies: List<Long>): ArrayList<MsgImSheet> {
        // Keeps sheets whose parsed id appears in identifies, in list order; List.contains scans
        // identifies once per sheet.
        val filteredList = ArrayList<MsgImSheet>()
        for (sheet in getItems()) {
            if (identifies.contains(ImUtil.parseBangId(sheet.identify))
            ) {
                filteredList.add(sheet)
            }
        }
        return filteredList
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is EmptySheet) {
            emptyViewType
        } else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == emptyViewType) {
            IMEmptyHolder(context, parent)
        } else IMViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe casts pick the bind that fits the holder. Holder type follows item type through
        // getItemViewType, so the EmptySheet cast holds for an IMEmptyHolder.
        val imHolder = holder as? IMViewHolder
        imHolder?.bindItem(
            getItem(position),
            position,
            clickListener,
            longClickListener
        )

        val imEmptyHolder = holder as? IMEmptyHolder
        imEmptyHolder?.bind(getItem(position) as EmptySheet, position)
    }

    val sheets: List<MsgImSheet>
        get() = getItems()

    /**
     * onDeleted gets the identifies from successful batches, or an empty list when no sheet
     * qualified.
     */
    interface CallBack {
        fun onDeleted(deleteList: ArrayList<String>)
    }
}
