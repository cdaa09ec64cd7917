/*
 * Shows up to two search results in a block that FriendSearchActivity places above its main list.
 * searchAndShow runs its own request and fills an internal mode-2 adapter. It then tells the
 * caller through callback1 whether any result came back, which the activity needs before it
 * decides its empty state. With more than two results, a title opens MoreFriendResultActivity for
 * the full list.
 */
package com.galmeto.kkfriend.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.sns.http.parser.RoomParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFriendSearchDetailListReq
import com.galmeto.kkfriend.databinding.FriendSearchHeaderBinding
import com.galmeto.kkfriend.search.adapter.FriendSearchAdapter

@SuppressLint("ViewConstructor")
open class FriendSearchHeader(context: Activity) : FrameLayout(context) {

    /**
     * Activity used both for the request and to start MoreFriendResultActivity.
     */
    var context: Activity = context
    private val mAdapter by lazy { FriendSearchAdapter() }
    private var binding: FriendSearchHeaderBinding =
        FriendSearchHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.itemList.layoutManager = LinearLayoutManager(context)
        binding.itemList.adapter = mAdapter
        mAdapter.setMode(2)
    }

    /**
     * Requests the first page with size 3; asking for one more than can be shown lets it tell
     * whether more than two results exist.
     */
    fun searchAndShow(keyword: String?, callback1: Callback1<Boolean>) {
        HttpTaskManager.getInstance()
            .submit(GetFriendSearchDetailListReq(context,
                object : IHttpCallback<RoomParser> {
                    override fun onResult(t: RoomParser?) {
                        // Both layouts are shown before checking the result. An empty success
                        // hides them again, but a failed response leaves them as they are.
                        binding.headerLayout.visibility = View.VISIBLE
                        binding.contentLayout.visibility = View.VISIBLE

                        if (t != null && t.isSuccess) {
                            if (t.roomList != null && t.roomList.size > 0) {

                                val result: MutableList<RoomNode> = ArrayList()
                                // At most two entries are shown here, the rest via the "more" page
                                if (t.roomList.size > 2) {
                                    result.add(t.roomList[0])
                                    result.add(t.roomList[1])

                                    binding.titleText.visibility = View.VISIBLE
                                    binding.titleText.setOnClickListener {
                                        val intent =
                                            Intent(context, MoreFriendResultActivity::class.java)
                                        // The target activity reads the keyword from the
                                        // "mSearchKey" extra.
                                        intent.putExtra("mSearchKey", keyword)
                                        context.startActivity(intent)
                                    }

                                } else {
                                    result.addAll(t.roomList)
                                    binding.titleText.visibility = View.GONE
                                }

                                mAdapter.setList(result)
                                mAdapter.headerWithEmptyEnable = true
                                // Called only after the adapter holds the rows, so the caller can
                                // attach this header with its content ready.
                                callback1.invoke(true)
                            } else {
                                binding.headerLayout.visibility = View.GONE
                                binding.contentLayout.visibility = View.GONE
                                callback1.invoke(false)
                            }
                        } else {
                            callback1.invoke(false)
                        }
                    }
                },
                keyword,
                3,
                1,
                2))
    }
}
