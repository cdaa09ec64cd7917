/*
 * One page of AI creation results with its paging counts; items may be null.
 */
package com.galmeto.kkai.album.model

import androidx.annotation.Keep

@Keep
data class AICollectionModel(
    //分页的相关属性
    var count: Int,
    var pageNum: Int,
    var pageCount: Int,
    //AI创作数据列表
    var items : ArrayList<AICollectionData>?
)
