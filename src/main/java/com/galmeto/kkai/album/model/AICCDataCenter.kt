/*
 * Keeps four in-memory lists of AICollectionData, one for each tab numbered 1 to 4, shared through
 * a lazily created singleton. Every method maps the tab number to its list with the same when, so
 * any other number makes the changing methods do nothing and makes getList return a fresh empty
 * list. All methods are synchronized on the instance, but getList hands out the live list, so
 * callers that read or change it do so outside that lock. Items are matched by id only, through
 * AICollectionData.equals.
 */
package com.galmeto.kkai.album.model

class AICCDataCenter {
    private val firstTabList = arrayListOf<AICollectionData>()
    private val secondTabList = arrayListOf<AICollectionData>()
    private val thirdTabList = arrayListOf<AICollectionData>()
    private val fourthTabList = arrayListOf<AICollectionData>()

    @Synchronized
    fun replaceCurrentAiPicture(tabType: Int, src: AICollectionData?) {
        val list: ArrayList<AICollectionData>? = when (tabType) {
            1 -> firstTabList
            2 -> secondTabList
            3 -> thirdTabList
            4 -> fourthTabList
            else -> null
        }

        // Finds another item that is still flagged as the current AI picture. The entry with src's
        // id is skipped, and a null src lets any flagged item match.
        list?.let {
            // the other item that is still marked as the current AI picture
            val old = it.find { d ->
                (src == null || d.id != src.id) &&
                        d.isAiPicture == 1 &&
                        d.isCurrentAIPicture == 1
            }

            // Only the first match is cleared, and both of its flags drop to 0.
            old?.apply { isAiPicture = 0 }
            old?.apply { isCurrentAIPicture = 0 }

            // updateItem writes each object over the stored element with the same id; a null old
            // or src is ignored.
            updateItem(tabType, old)
            updateItem(tabType, src)
        }
    }

    @Synchronized
    fun updateItem(tabType: Int, src: AICollectionData?) {
        val list: ArrayList<AICollectionData>? = when (tabType) {
            1 -> firstTabList
            2 -> secondTabList
            3 -> thirdTabList
            4 -> fourthTabList
            else -> null
        }
        list?.apply {
            src?.let {
                // indexOf relies on equals, so this is a lookup by id; a src whose id is not in
                // the list is never added.
                val idx = indexOf(it)
                if (idx != -1) {
                    set(idx, it)
                }
            }
        }
    }

    @Synchronized
    fun getList(tabType: Int): ArrayList<AICollectionData> {
        return when (tabType) {
            1 -> firstTabList
            2 -> secondTabList
            3 -> thirdTabList
            4 -> fourthTabList
            else -> arrayListOf()
        }
    }

    @Synchronized
    fun clearList(tabType: Int) {
        when (tabType) {
            1 -> firstTabList
            2 -> secondTabList
            3 -> thirdTabList
            4 -> fourthTabList
            else -> null
        }?.clear()
    }

    @Synchronized
    fun removeItem(tabType: Int, src: AICollectionData) {
        when (tabType) {
            1 -> firstTabList
            2 -> secondTabList
            3 -> thirdTabList
            4 -> fourthTabList
            else -> null
        }?.remove(src)
    }

    @Synchronized
    fun addItems(tabType: Int, allItems: List<AICollectionData>?) {
        when (tabType) {
            1 -> firstTabList
            2 -> secondTabList
            3 -> thirdTabList
            4 -> fourthTabList
            else -> null
        }?.apply { allItems?.let { addAll(it) } }
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AICCDataCenter()
        }
    }
}
