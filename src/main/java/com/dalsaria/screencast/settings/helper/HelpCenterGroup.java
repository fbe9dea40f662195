package com.dalsaria.screencast.settings.helper;

import com.dalsaria.screencast.net.entity.HelpCenterBean;

import expandable.ExpandableChild;
import expandable.ExpandableGroup;

import java.util.List;

/**
 * 展示层树形节点模型的内部实现。
 */
public final class HelpCenterGroup extends ExpandableGroup {
    /**
     * Groups always start collapsed.
     */
    public HelpCenterGroup(String title, List<ExpandableChild> children) {
        this.title = title;
        this.children = children;
        this.expanded = false;
    }

    public final String title;
    public final List<ExpandableChild> children;

    @Override
    public List<ExpandableChild> getChildren() {
        return children;
    }

    /**
     * A leaf node that has jump configs and no children.
     */
    public static final class HelpCenterLeaf extends ExpandableChild {
        public HelpCenterLeaf(String title, List<HelpCenterBean.JumpConfig> configItems) {
            this.title = title;
            this.configItems = configItems;
        }

        @Override
        public List<ExpandableChild> getChildren() {
            // A leaf returns null rather than an empty list for its children.
            return null;
        }

        public final String title;
        public final List<HelpCenterBean.JumpConfig> configItems;
    }
}
