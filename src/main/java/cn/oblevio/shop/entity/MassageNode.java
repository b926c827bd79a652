/*
 * Extends Node with numeric item data (ids, counts, durations, price, discount) and a typed helper
 * that attaches children and sets their parent link.
 */
package cn.oblevio.shop.entity;

/**
 * 项目/产品树的节点 (开卡赠送项目等): 节点 id, 数量, 时长, 价格, 折扣
 */
public class MassageNode extends Node {

	private int id;
	/**
	 * Has a setter but no getter here. It is independent of the parent reference that addNode sets
	 * on Node.
	 */
	private int parentId;
	private int num;
	private int time;
	private float item_price;
	private int timeLimit;
	/**
	 * Defaults to -1 rather than 0, so a node whose discount was never set differs from one set to
	 * 0.
	 */
	private float discount = -1;
	private int times;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public float getItem_price() {
		return item_price;
	}

	public void setItem_price(float item_price) {
		this.item_price = item_price;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	/**
	 * 加一个子节点
	 */
	public void addNode(MassageNode node) {
		// Sets the child's parent before appending, so both links agree. The child is not removed
		// from any earlier parent's list, and adding the same node twice appends it twice.
		node.setParent(this);
		getChildren().add(node);
	}
}
