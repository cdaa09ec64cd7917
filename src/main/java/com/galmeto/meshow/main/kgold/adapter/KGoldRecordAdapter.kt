/*
 * Renders a mixed list of date header rows and record rows, both held as KGoldRecordItem. The init
 * block maps each item type to its layout, and convert switches on itemType, reading getDateList
 * for headers and getRecordList for records. If the matching payload is null, the row's views are
 * left untouched. LoadMoreModule adds paged loading.
 */
package com.galmeto.meshow.main.kgold.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.TimeUtils
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView
import com.galmeto.meshow.R

/**
 * The adapter starts with no initial list.
 */
class KGoldRecordAdapter : BaseMultiItemQuickAdapter<KGoldRecordItem, BaseViewHolder>(null),
    LoadMoreModule {
    /**
     * Both types must be registered before any item binds, because an itemType with no registered
     * layout has nothing to inflate.
     */
    init {
        addItemType(KGoldRecordItem.TYPE_TITLE, R.layout.kk_item_kgold_record_title)
        addItemType(KGoldRecordItem.TYPE_RECORD, R.layout.kk_item_kgold_record_cell)
    }

    override fun convert(holder: BaseViewHolder, item: KGoldRecordItem) {
        when (item.itemType) {
            KGoldRecordItem.TYPE_TITLE -> {
                item.getDateList()?.let {
                    holder.setText(
                        R.id.record_date,
                        if (Util.isSameYear(it.time)) {
                            TimeUtils.formatTime(it.time, "MM-dd")
                        } else {
                            TimeUtils.formatTime(it.time, "yyyy-MM-dd")
                        }
                    ).setText(
                        R.id.record_total,
                        ResourceUtil.getStringFormatted(
                            R.string.kk_kgold_out_in,
                            Util.formatNumber2(it.totalIn),
                            Util.formatNumber2(it.totalOut)
                        )
                    )
                }
            }

            KGoldRecordItem.TYPE_RECORD -> {
                item.getRecordList()?.let { recordList ->
                    val name = Util.truncateWithEllipsis(recordList.fromUserName, 8)
                    holder
                        .setText(R.id.record_gift, recordList.describe)
                        .setText(
                            R.id.record_name, if (TextUtils.isEmpty(name)) {
                                TimeUtils.formatTime(recordList.time, "HH:mm:ss")
                            } else {
                                "$name\u4e28${TimeUtils.formatTime(recordList.time, "HH:mm:ss")}"
                            }
                        )
                        .setText(
                            R.id.record_amount,
                            if (recordList.incDecType == 0) "-" + Util.formatNumber2(recordList.amount)
                            else "+" + Util.formatNumber2(recordList.amount)
                        )

                    holder.getView<RoundedImageView>(R.id.record_icon).apply {
                        // An imgShowType of 0 gives rounded corners using the dp_23 pixel size,
                        // and any other value gives square corners. The radius is reset on every
                        // bind because the view is reused.
                        cornerRadius =
                            if (recordList.imgShowType == 0) ResourceUtil.getDimenPixelSize(R.dimen.dp_23)
                                .toFloat() else 0f
                        GlideUtil.loadImageUrl(this, recordList.imgUrl)
                    }

                }
            }
        }
    }

}
