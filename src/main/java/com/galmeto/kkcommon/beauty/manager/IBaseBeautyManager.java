package com.galmeto.kkcommon.beauty.manager;

import android.view.View;

/**
 * 美颜管理类基接口
 * 定义美颜管理类的基本行为，用于标准化不同美颜功能模块的接口
 */
public interface IBaseBeautyManager {
    
    /**
     * 获取管理器显示标题
     * @return 标题字符串
     */
    String getTitle();
    
    /**
     * 获取管理器对应的视图
     * @return 管理器对应的视图
     */
    View getView();
    
    /**
     * 显示管理器内容
     */
    void show();
    
    /**
     * 释放资源
     */
    void release();

    /**
     * 重置
     */
    void reset();

    /**
     * 从独立的二级界面返回
     */
    int backToSkinList();
}
