/*
 * Node types for an expandable help center tree built on BaseRecyclerViewAdapterHelper's node API.
 * A group holds a title and its child nodes, and a leaf holds a title and its jump configs.
 */
package com.dalsaria.screencast.settings.helper;

import com.dalsaria.screencast.net.entity.HelpCenterBean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * 展示层树形节点模型的内部实现。
 */
public final class HelpCenterGroup extends BaseExpandNode {
    public HelpCenterGroup(String title, List<BaseNode> children) {
        this.title = title;
        this.children = children;
        // Groups start collapsed, so their children are hidden until the group is expanded.
        setExpanded(false);
    }

    public final String title;
    public final List<BaseNode> children;

    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }

    public static final class HelpCenterLeaf extends BaseNode {
        public HelpCenterLeaf(String title, List<HelpCenterBean.JumpConfig> configItems) {
            this.title = title;
            this.configItems = configItems;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Returning null tells the node adapter that a leaf has no child nodes.
            return null;
        }

        public final String title;
        public final List<HelpCenterBean.JumpConfig> configItems;
    }
}
