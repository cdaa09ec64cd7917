/*
 * Configures BaseAIRecyclerFragment for the paid tab. It uses view type 4, filter id 1 and the
 * keyword "update_time" in a three-column grid, and leaves the category unset. It shares its
 * layout resource with the "all" fragment.
 */
package com.galmeto.kkai.setting.fragment

import com.galmeto.kkai.R
import com.galmeto.kkai.album.fragment.BaseAIRecyclerFragment
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * 画集-付费
 */
class AIPosterPaidFragment : BaseAIRecyclerFragment(), IHttpCallback<Parser> {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ai_poster_list
    }

    override fun getFilterId(): Int {
        return 1
    }

    override fun getViewType(): Int {
        return 4
    }

    override fun getCategoryId(): Int? {
        return null
    }

    override fun getSpanCount(): Int {
        return 3
    }

    override fun getKeyword(): String {
        return "update_time"
    }
}
