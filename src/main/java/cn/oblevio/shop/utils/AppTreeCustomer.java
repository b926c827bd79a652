/*
 * The same tree node shape as AppTree, but with an int is_choose where AppTree has style. Children
 * are added through the mutable list from getChild; the parent link and parentId are set but never
 * read here.
 */
package cn.oblevio.shop.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资料树的节点 (/user/get/apptree 的 item_id, parent_id, group, type, item_name, child)
 */
public class AppTreeCustomer implements Serializable {

	/**
	 * Parent and child links make serializing any one node write out every node reachable from it.
	 */
	private AppTreeCustomer parent;
	private final List<AppTreeCustomer> child = new ArrayList<AppTreeCustomer>();
	private String group;
	private int itemId;
	private int parentId;
	private String type;
	private String itemName;
	private int is_choose;

	public void setParent(AppTreeCustomer parent) {
		this.parent = parent;
	}

	public List<AppTreeCustomer> getChild() {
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

	public int getIs_choose() {
		return is_choose;
	}

	public void setIs_choose(int is_choose) {
		this.is_choose = is_choose;
	}
}
