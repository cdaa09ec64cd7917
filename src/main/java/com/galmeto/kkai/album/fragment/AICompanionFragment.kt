/*
 * Configures the shared recycler fragment as a two-column grid with view type 1, category 1 and no
 * filter or keyword, keeping all base message handling.
 */
package com.galmeto.kkai.album.fragment

import com.galmeto.kkai.R

class AICompanionFragment: BaseAIRecyclerFragment() {
    override fun getViewType(): Int {
        return 1
    }

    override fun getCategoryId(): Int {
        return 1
    }

    override fun getSpanCount(): Int {
        return 2
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ai_recycler
    }

    override fun getFilterId(): Int? {
        return null
    }

    override fun getKeyword(): String? {
        return null
    }
}
