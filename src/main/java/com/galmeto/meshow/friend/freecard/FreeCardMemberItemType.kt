package com.galmeto.meshow.friend.freecard

/**
 * Row kinds of the free-card member list; the ordinal is the adapter's view type.
 */
enum class FreeCardMemberItemType {
    vilidTitle,
    validContent,
    expireTitle,
    expireContent,
}
