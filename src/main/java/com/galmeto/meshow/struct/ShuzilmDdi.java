package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

/**
 * 数字联盟 getDeviceID
 */
@Keep
public class ShuzilmDdi {
    public String ver;  // SDK的版本号 开发者版本 (SDK版本号 分支号.功能号.补丁号 例如 1.0.1)分支号 1：v1 SDK, 2:v2 SDK
    /**
     * Check that err is 0 before relying on the other fields.
     */
    public int err; // SDK的错误码 0：表示正常  非0：表示异常，参考错误码文档
    public int protocol; // Prtocal版本号 00 00 00 01
    public int device_type; //硬件层的特征值（1:系统日志 2:kernel log 3:系统第一个ID 4 设备唯一码 BOOT ID 5 ANDROID ID 6 Serius id 7 mp3/avi/mp4/ 8 虚拟设备特征码 9 后天的VOLD ID）
    public String cheat_type; // 作弊类型STEP_PARSE: 解析Logcat的内容  FILE:文件 VOLD为vold FIRST 为第一个id  BOOTID 为BOOTID 号  ANDROIDI 为ANDROID ID号  EMU 为虚拟设备  CANFINDEEVRN 为手机模拟器的模式1  ROOTRO 为手机模拟器的模式2
    public int normal_times; // 设备正常次数
    public int duplicate_times; // 设备重复次数
    public int recall_times; // 调用次数
    public int update_times; // 更新次数

    @Override
    public String toString() {
        // The log line lists all nine fields. A null ver or cheat_type prints as "null" instead of
        // throwing.
        return  "err : " + err + " protocol : " + protocol + " device_type : " + device_type + " ver : " + ver
                + " cheat_type : " + cheat_type + " normal_times : " + normal_times + " duplicate_times : " + duplicate_times
            + " update_times : " + update_times + " recall_times : " + recall_times;
    }
}
