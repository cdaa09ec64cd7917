package com.galmeto.meshow.main.makefriends.homepage

/**
 * Row kinds of the make-friends list; the ordinal is the adapter's item type.
 */
enum class MakeFriendItemType {
    commonItem,
    bannerItem,
}
