/*
 * A tree row holds its raw id and parent id for linking, its label, its parent link with a list of
 * children, and an icon. Depth and leaf state are worked out from those links and are not stored.
 */
package cn.oblevio.shop.adapter.subscribe.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeListViewAdapter 的一行: 由数据上 @TreeNodeId / @TreeNodePid / @TreeNodeLabel 的字段得到
 */
public class Node {

    private Object id;
    private Object pId;
    private String name;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();
    /**
     * 行首图标, -1 表示不显示图标
     */
    private int icon = -1;

    Node(Object id, Object pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    Object getId() {
        return id;
    }

    Object getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Also appends this node to the parent's children, so a second call would add it to a child
     * list twice. A null parent throws.
     */
    void setParent(Node parent) {
        this.parent = parent;
        parent.children.add(this);
    }

    /**
     * 层级, 根为 0
     */
    int getLevel() {
        // Counts the steps up to the root recursively, so a child of a child of a root gets 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }
}
