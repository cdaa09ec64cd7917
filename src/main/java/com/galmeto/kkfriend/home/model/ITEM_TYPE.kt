package com.galmeto.kkfriend.home.model

/**
 * Ordinals are stored as row types, so reordering entries changes them.
 */
enum class ITEM_TYPE {
    /**
     * 分割线
     */
    ITEM_TYPE_CHARACTER,

    /**
     * 好友条目
     */
    ITEM_TYPE_CONTACT,

    /**
     * 头部 好友数
     */
    ITEM_TYPE_TOTAL,
}
