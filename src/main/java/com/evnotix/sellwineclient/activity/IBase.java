package com.evnotix.sellwineclient.activity;

/**
 * 公用接口
 */
public interface IBase {

    // 初始化数据
    void init();

    // 添加事件监听
    void addListener();
}
