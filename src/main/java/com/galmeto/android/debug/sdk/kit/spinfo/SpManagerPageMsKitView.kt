package com.galmeto.android.debug.sdk.kit.spinfo

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.android.debug.sdk.R
import com.galmeto.android.debug.sdk.core.AbsMsKitView
import com.galmeto.android.debug.sdk.core.MsKitViewLayoutParams
import com.galmeto.android.debug.sdk.util.DevelopUtil
import com.galmeto.android.debug.sdk.util.MMKVUtil

/**
 * Full-screen debug panel that lists every key in the MMKV store, with a search box that narrows
 * the list by key substring. findViews wires the views and then loads the data. The adapter
 * created there shares the items list, so loadItems and filterItems refill that list in place and
 * then notify the adapter. Home, recent-apps, back and the close button all dismiss the panel, and
 * it cannot be dragged.
 */
class SpManagerPageMsKitView : AbsMsKitView() {
    private var recyclerView: RecyclerView? = null
    /**
     * Shared by reference with the adapter, so it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private val items = ArrayList<SpItem>()
    private var searchInput: EditText? = null
    private var confirmView: TextView? = null
    private var adapter: SpItemAdapter? = null

    /**
     * Implemented by the adapter; position is the row index given at bind time, used to update
     * both the list and the adapter.
     */
    interface SpClickListener {
        fun onItemDelete(item: SpItem, position: Int)
        fun onItemSave(item: SpItem, position: Int)
    }

    override fun onHomeKeyPressed() {
        dismiss()
    }

    override fun shouldDealBackKey(): Boolean = true

    override fun restrictBorderline(): Boolean = false

    override fun onRecentAppKeyPressed() {
        dismiss()
    }

    override fun canDrag(): Boolean = false

    override fun createView(context: Context?, frameLayout: FrameLayout?): View? {
        return LayoutInflater.from(context).inflate(
            R.layout.layout_sp_manager, frameLayout, false
        )
    }

    override fun findViews(frameLayout: FrameLayout?) {
        // Views and adapter are set up first so the initial load can notify the adapter it
        // created.
        initViews()
        loadItems()
    }

    override fun initView(context: Context) {
    }

    override fun initLayoutParams(msKitViewLayoutParams: MsKitViewLayoutParams) {
        msKitViewLayoutParams.setX(0)
        msKitViewLayoutParams.setY(0)
        msKitViewLayoutParams.setWidth(MsKitViewLayoutParams.matchParent())
        msKitViewLayoutParams.setHeight(MsKitViewLayoutParams.matchParent())
    }

    override fun onBackPressed(): Boolean {
        dismiss()
        // Returning true marks the back press as handled after dismissing.
        return true
    }

    /**
     * Rebuilds the list from scratch on each call, reading value and type fresh for every key.
     */
    private fun loadItems() {
        items.clear()
        MMKVUtil.allKeys().forEach {
            val value = MMKVUtil.getValue(it)
            val type = MMKVUtil.getValueType(it)
            items.add(SpItem(it, value, type))
        }
        adapter?.notifyDataSetChanged()
    }

    private fun filterItems(query: String) {
        items.clear()
        MMKVUtil.allKeys().forEach {
            // Case-sensitive substring match on keys only. For example, query "user" keeps
            // "user_id" and "last_user" but not "User". Values are not searched.
            if (it.contains(query)) {
                items.add(SpItem(it, MMKVUtil.getValue(it), MMKVUtil.getValueType(it)))
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initViews() {
        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            dismiss()
        }
        recyclerView = findViewById(R.id.rv_sp_list)
        recyclerView?.layoutManager = LinearLayoutManager(getContext())
        adapter = SpItemAdapter(getContext(), items)
        recyclerView?.adapter = adapter
        searchInput = findViewById(R.id.et_search)
        confirmView = findViewById(R.id.tv_search)

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The search button is enabled only while there is text, and clearing the box
                // restores the full list.
                confirmView?.isEnabled = s != null && s.isNotEmpty()
                if (s == null || s.isEmpty()) {
                    loadItems()
                } else {
                    filterItems(s.toString())
                }
            }
        })

        // Enter takes the same path as tapping the search button, which filters and hides the
        // keyboard; returning true consumes the key event.
        searchInput?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                confirmView?.performClick()
                true
            } else {
                false
            }
        }

        confirmView?.setOnClickListener {
            searchInput?.text?.let { it1 -> filterItems(it1.toString()) }
            DevelopUtil.hideSoftInput(getContext(), searchInput)
        }

        // Hides the keyboard on any touch, and returning false lets the list still receive the
        // touch and scroll.
        recyclerView?.setOnTouchListener { _, _ ->
            DevelopUtil.hideSoftInput(getContext(), searchInput)
            false
        }
    }
}
