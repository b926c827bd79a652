/*
 * A node of a tree carrying an item id, its parent's id, group, type, name and an int style, plus
 * a parent link and a child list. Children are added by changing the list that getChild returns;
 * parent and parentId can be set here but not read.
 */
package cn.oblevio.shop.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资料树的节点 (/user/get/apptree 的 item_id, parent_id, group, type, item_name, child)
 */
public class AppTree implements Serializable {

	/**
	 * Because the node is Serializable and links both up and down, serializing one node also
	 * serializes every node reachable from it.
	 */
	private AppTree parent;
	private final List<AppTree> child = new ArrayList<AppTree>();
	private String group;
	private int itemId;
	private int parentId;
	private String type;
	private String itemName;
	private int style;

	public void setParent(AppTree parent) {
		this.parent = parent;
	}

	public List<AppTree> getChild() {
		return child;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
