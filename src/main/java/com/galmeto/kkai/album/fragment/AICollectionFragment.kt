/*
 * Configures the shared recycler fragment as a three-column grid with view type 2 and no category,
 * filter or keyword, and adds handling for message mode -341, while every other mode goes to the
 * base handler.
 */
package com.galmeto.kkai.album.fragment

import com.galmeto.kkai.R
import com.galmeto.kkai.album.model.AICCDataCenter
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.Parser

class AICollectionFragment: BaseAIRecyclerFragment() {
    override fun getViewType(): Int {
        return 2
    }

    override fun getCategoryId(): Int? {
        return null
    }

    override fun getSpanCount(): Int {
        return 3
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

    override fun onResult(result: Parser?) {
        when (result?.mode) {
            // The message carries an item that is removed from the list and the data center
            -341 -> {
                // A message that is not an AppMsgParser, or that carries another payload, gives
                // null here, and then nothing is removed.
                val item = (result as? AppMsgParser)?.data as? AICollectionData
                if (item != null) {
                    getAdapter()?.remove(item)
                    // The item leaves both the adapter and the data center list for view type 2,
                    // so the two stay in step.
                    AICCDataCenter.instance.removeItem(getViewType(), item)
                }
            }
            else -> super.onResult(result)
        }
    }
}
