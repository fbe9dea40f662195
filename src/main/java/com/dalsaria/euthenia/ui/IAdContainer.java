package com.dalsaria.euthenia.ui;

import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

/**
 *  对外接口
 */
public interface IAdContainer {
    /**
     * 展示广告容器
     */
    void open();

    /**
     * 设置开屏广告关闭时间
     * @param adTimeOutMs
     */
    void setTimeOut(int adTimeOutMs);

    /**
     * 隐藏广告容器, 并销毁内部广告视图和业务逻辑. 省内存
     */
    void close();

    /**
     * 判断是否展示
     * @return
     */
    boolean isDisplaying();

    /**
     * 定义广告容器位置，例如 固定在左上角或右下角
     */
    void setAdContainerAlign(AdContainerAlign align);

    /**
     * 设置广告容器展示后或关闭后的监听回调
     */
    void setOnAdDisplayListener(OnAdDisplayListener listener);

    /**
     * 用户传入是否自己移除广告容器
     * Sdk 展示广告方式:
     * 1:Dialog 展示
     * 2:ViewGroup 展示
     * @param isSdkAdRemove
     */
    void open(boolean isSdkAdRemove);

    void openedNoRemove();

    /**
     * 是否在同一个界面的容器中或Dialog窗口中
     * (true)容器中open
     * (false)Dialog窗口中open
     * @param viewGroup
     */
   void setParentView(ViewGroup viewGroup);

    /**
     * 是否在初始化阶段
     */
   boolean isBeforeDisplaying();
}
