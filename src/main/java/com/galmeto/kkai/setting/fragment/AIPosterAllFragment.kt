/*
 * Configures BaseAIRecyclerFragment to list every poster. It uses view type 3 in a three-column
 * grid, and leaves the category, filter and keyword unset (null), so none of them narrows the
 * listing.
 */
package com.galmeto.kkai.setting.fragment

import com.galmeto.kkai.R
import com.galmeto.kkai.album.fragment.BaseAIRecyclerFragment
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * 画集-展示全部
 */
class AIPosterAllFragment : BaseAIRecyclerFragment(), IHttpCallback<Parser>{

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ai_poster_list
    }

    override fun getViewType(): Int {
        return 3
    }

    override fun getCategoryId(): Int? {
        return null
    }

    override fun getSpanCount(): Int {
        return 3
    }

    override fun getFilterId(): Int? {
        return null
    }

    override fun getKeyword(): String? {
        return null
    }
}
