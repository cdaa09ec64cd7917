/*
 * Holds one TaskInfoData for the whole process. It stays null until it is set, and setting null
 * clears it.
 */
package com.galmeto.meshow.main.makefriends

import com.galmeto.meshow.main.makefriends.bean.TaskInfoData

object ResPath {

    private var taskInfo:TaskInfoData? = null

    fun getTaskInfo() = taskInfo

    fun setTaskInfo(data:TaskInfoData?){
        taskInfo = data
    }

}
