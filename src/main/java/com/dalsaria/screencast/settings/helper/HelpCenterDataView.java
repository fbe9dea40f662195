/*
 * A single callback that receives the full list of items to display at once.
 */
package com.dalsaria.screencast.settings.helper;

import com.dalsaria.screencast.net.entity.HelpCenterBean;

import java.util.List;

/**
 * 帮助中心左侧列表更新入口。
 */
public interface HelpCenterDataView {
    void showItems(List<HelpCenterBean.HelpCenterItem> items);
}
