/*
 * Serializable tree node holding a name, an int type, a selection flag, a parent link and a child
 * list. getChildren returns the live list, so callers change children directly. The parent link
 * stays in step only if callers also set it, as MassageNode.addNode does.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树节点: 名称, 类型, 选中状态, 父节点和子节点 (TreeOperator 在它上面操作)
 */
public class Node implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int type;
	private boolean selected;
	private Node parent;
	/**
	 * Created with the object and never replaced, so getChildren never returns null.
	 */
	private List<Node> children = new ArrayList<Node>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}
}
