/*
 * Holds a left and a right title, each with a nullable list of welfare items, as one IWelfare
 * entry.
 */
package com.galmeto.meshow.welfare.model

data class TaskModel(
        val leftTitle: String,
        val rightTitle: String,
        val leftList: ArrayList<out IWelfare>?,
        val rightList: ArrayList<out IWelfare>?
) : IWelfare
