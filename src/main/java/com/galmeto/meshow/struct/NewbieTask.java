/*
 * Task progress record in which only status 1 makes isFinished true.
 */
package com.galmeto.meshow.struct;

public class NewbieTask {
    public int  taskId;
    public int status;  // 0 未完成 1 已完成 2 领取成功

    public boolean isFinished(){
        return status == 1;
    }
}
