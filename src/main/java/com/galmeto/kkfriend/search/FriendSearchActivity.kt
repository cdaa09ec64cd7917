/*
 * Runs a friend search screen where the typed text is submitted by the Enter key or the clear
 * image, and results arrive in pages of 20 into a FriendSearchAdapter list. A new search first
 * lets FriendSearchHeader fetch and show its own short list. Only then is that header added to a
 * freshly built adapter and page 1 requested. The adapter's load-more listener requests the next
 * page. The keyword and page counter are shared between the two paths, so a load-more always
 * continues the most recent new search. Touches outside the focused input hide the keyboard.
 */
package com.galmeto.kkfriend.search

import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.http.parser.RoomParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFriendSearchDetailListReq
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.EarAnimProgressBar
import com.galmeto.kkfriend.databinding.FriendSearchActivityBinding
import com.galmeto.kkfriend.search.adapter.FriendSearchAdapter

class FriendSearchActivity : BaseActivity() {

    /**
     * Last keyword sent to the server; load-more requests reuse it, and the search icon resets it
     * to an empty string.
     */
    private var keyword: String? = null
    lateinit var mHeader: FriendSearchHeader
    lateinit var mAdapter: FriendSearchAdapter
    private var progressBar: EarAnimProgressBar? = null
    val mBinding by lazy { FriendSearchActivityBinding.inflate(layoutInflater) }
    /**
     * Modal loading popup built on first use; touching outside does not close it, so it stays up
     * until a request callback dismisses it.
     */
    val mLoading by lazy {
        XPopup.Builder(this@FriendSearchActivity)
            .hasShadowBg(true)
            .dismissOnTouchOutside(false)
            .asLoading()
    }

    /**
     * 1-based page index: a new search resets it to 1, each load-more adds one, and a failed
     * load-more takes the step back.
     */
    private var page = 1
    /**
     * Sent as the page size; a response with fewer rows than this marks the end of the list.
     */
    private var pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        mBinding.searchInput.requestFocus()
    }

    fun initViews() {
        mHeader = FriendSearchHeader(this)
        progressBar = EarAnimProgressBar(this)
        mBinding.resultList.layoutManager = LinearLayoutManager(this)
        mAdapter = FriendSearchAdapter()
        // Initial adapter in mode 1; gotoSearch builds an identical one on every new search, so
        // settings changed here must be changed there too.
        mAdapter.headerWithEmptyEnable = true
        mAdapter.setMode(1)
        mBinding.resultList.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            searchWithText(true)
        }

        mBinding.backImage.setOnClickListener { this@FriendSearchActivity.finish() }
        // Returns the screen to its empty state by clearing the keyword and input and hiding the
        // content, result and header layouts.
        mBinding.searchIcon.setOnClickListener {
            keyword = ""
            mBinding.searchInput.setText("")
            mBinding.contentLayout.visibility = View.GONE
            mBinding.resultLayout.visibility = View.GONE
            mBinding.headerLayout.visibility = View.GONE
        }

        mBinding.searchInput.setOnKeyListener(keyListener)
        // Keeps the search icon and clear image in step with whether the input holds text.
        mBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Reads the text as it was before the edit, so the state set here is corrected by
                // afterTextChanged.
                if (mBinding.searchInput.text.isEmpty()) {
                    mBinding.searchIcon.visibility = View.GONE
                    mBinding.clearImage.isEnabled = false
                } else {
                    mBinding.searchIcon.visibility = View.VISIBLE
                    mBinding.clearImage.isEnabled = true
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Emptying the input also hides every result layout, so deleting the last
                // character behaves like the search icon apart from the keyword.
                if (mBinding.searchInput.text.isEmpty()) {
                    mBinding.searchIcon.visibility = View.GONE
                    mBinding.contentLayout.visibility = View.GONE
                    mBinding.resultLayout.visibility = View.GONE
                    mBinding.headerLayout.visibility = View.GONE
                    mBinding.clearImage.isEnabled = false
                } else {
                    mBinding.searchIcon.visibility = View.VISIBLE
                    mBinding.clearImage.isEnabled = true
                }
            }
        })
        mBinding.clearImage.setOnClickListener(object : OnNoDoubleClickListener() {
            // Starts a new search, not a load-more, with whatever the input currently holds.
            override fun onNoDoubleClick(v: View?) {
                searchWithText(false)
            }

        })
    }

    /**
     * Returns null without searching when the input is empty; otherwise it returns keyword, which
     * gotoSearch has just set to the input text.
     */
    private fun searchWithText(isLoadMore: Boolean): String? {
        val actString: String = mBinding.searchInput.text.toString()
        if (TextUtils.isEmpty(actString)) return null
        gotoSearch(actString, isLoadMore)
        return keyword
    }

    fun gotoSearch(key: String?, isLoadMore: Boolean) {
        keyword = key
        // Hides the keyboard and drops focus before the request, so results are not covered while
        // loading.
        Util.hideKeyboard(this, mBinding.searchInput)
        mBinding.searchInput.clearFocus()
        if (!mLoading.isShow()) {
            mLoading.show()
        }

        // Writing the key back fires the TextWatcher, which for a non-empty key shows the search
        // icon and enables the clear image.
        mBinding.searchInput.setText(key)
        // Only move the cursor to the end for short keywords
        if (!key.isNullOrEmpty() && key.length <= 14) {
            mBinding.searchInput.setSelection(key.length)
        }

        if (isLoadMore) {
            // Load-more keeps the current adapter and only advances the page, e.g. from 2 to 3.
            page++
        } else {
            // A fresh adapter per new search drops the old rows and any finished load-more state
            // in one step.
            mAdapter = FriendSearchAdapter()
            mAdapter.headerWithEmptyEnable = true
            mAdapter.setMode(1)
            mBinding.resultList.adapter = mAdapter
            mAdapter.loadMoreModule.setOnLoadMoreListener {
                searchWithText(true)
            }
            mBinding.resultLayout.visibility = View.GONE
            mBinding.headerLayout.visibility = View.GONE
            page = 1
        }

        if (isLoadMore) {
            HttpTaskManager.getInstance()
                .submit(GetFriendSearchDetailListReq(this@FriendSearchActivity,
                    object : IHttpCallback<RoomParser> {
                        override fun onResult(parseRet: RoomParser?) {
                            mLoading.dismiss()
                            if (parseRet != null && parseRet.isSuccess) {
                                if (parseRet.roomList != null && parseRet.roomList.size >= 0) {
                                    parseRet.roomList.let {
                                        if (it.size > 0) {
                                            // Appends to the rows already shown; with pageSize 20,
                                            // a page of 20 leaves load-more open, while 13 rows
                                            // mark the end.
                                            mAdapter.addData(it)

                                            if (it.size < pageSize) {
                                                mAdapter.loadMoreModule.loadMoreEnd(true)
                                            } else {
                                                mAdapter.loadMoreModule.loadMoreComplete()
                                            }
                                        } else {
                                            mAdapter.loadMoreModule.loadMoreEnd(true)
                                        }
                                    }

                                }
                            } else {
                                // Undoes the earlier page++ so a retried load-more asks for the
                                // same page again.
                                page--
                                mAdapter.loadMoreModule.loadMoreFail()
                            }
                        }
                    }, keyword, pageSize, page, 1
                ))
        } else {
            // The boolean passed to this block is true only when the header found at least one
            // entry; the list request is sent only after that answer.
            mHeader.searchAndShow(key) {
                // The header may still sit under the previous adapter's container; Android refuses
                // to add a view that already has a parent, so it is detached first.
                if (mHeader.parent != null) {
                    (mHeader.parent as ViewGroup).removeAllViews()
                }
                mAdapter.addHeaderView(mHeader)
                HttpTaskManager.getInstance()
                    .submit(GetFriendSearchDetailListReq(this@FriendSearchActivity,
                        object : IHttpCallback<RoomParser> {
                            override fun onResult(parseRet: RoomParser?) {
                                mLoading.dismiss()
                                if (parseRet != null && parseRet.isSuccess) {
                                    if (parseRet.roomList != null && parseRet.roomList.size >= 0) {
                                        // Replaces the whole list with page 1, which also clears
                                        // rows left from any earlier search.
                                        mAdapter.setNewInstance(parseRet.roomList)
                                        if (parseRet.roomList.size > 0) {
                                            if (parseRet.roomList.size < pageSize) {
                                                mAdapter.loadMoreModule.loadMoreEnd(true)
                                            } else {
                                                mAdapter.loadMoreModule.loadMoreComplete()
                                            }
                                        } else {
                                            mAdapter.loadMoreModule.loadMoreEnd(true)
                                        }
                                        mBinding.contentLayout.visibility = View.VISIBLE
                                        // Header hits with an empty list show headerLayout. With
                                        // no header hits and an empty list, contentLayout is
                                        // hidden and resultLayout shown instead.
                                        if (it) {
                                            if (parseRet.roomList.size == 0) {
                                                mBinding.headerLayout.visibility = View.VISIBLE
                                            }
                                        } else if (parseRet.roomList.size == 0) {
                                            mBinding.contentLayout.visibility = View.GONE
                                            mBinding.resultLayout.visibility = View.VISIBLE
                                        }
                                    }
                                } else {
                                    mAdapter.loadMoreModule.loadMoreFail()
                                }
                            }
                        }, keyword, pageSize, page, 1
                    ))
            }
        }
    }

    private fun hideKeyboard2(windowToken: IBinder) {
        Util.hideKeyboard(this, mBinding.searchInput)
    }

    /**
     * Enter on key-up starts a new search and consumes the event; key-down is left unconsumed.
     */
    private val keyListener =
        View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    searchWithText(false)
                    return@OnKeyListener true
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    return@OnKeyListener false
                }
            }
            false
        }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN, so each touch is tested once at its start; errors are
        // printed and the touch still dispatches.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            try {
                if (isTouchOutsideEditText(v, ev)) {
                    hideKeyboard2(v!!.windowToken)
                    mBinding.searchInput.clearFocus()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares window coordinates with the view's window bounds. With an input at (40,100) of size
     * 300x60, a touch at (20,120) counts as outside. Edge pixels also count as outside because of
     * the strict comparisons. A focused view that is not an EditText gives false.
     */
    private fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }
}
