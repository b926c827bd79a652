/*
 * Static recursive helpers over a Node tree whose nodes carry a selected flag, a name, a type, a
 * parent and children. selectNode and deSelectNode push selection down through a subtree, and
 * selectParentNode pulls it up from the children. getSelectedNode gathers the topmost selected
 * nodes, and the counting methods build on it and on getChildNumber. createTree, getAvailableNum
 * and isSelectedNodeAnyOneTimeless cast nodes to MassageNode to read id, time and num. createTree
 * consumes its input list as it matches entries.
 */
package cn.oblevio.shop.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeOperator {

	/**
	 * Marks n and every descendant as selected, depth first. A null or empty child list ends the
	 * recursion, but a null n throws.
	 */
	public static void selectNode(Node n) {
		n.setSelected(true);
		List<Node> children = n.getChildren();
		if (children == null || children.size() == 0)
			return;
		for (int i = 0; i < children.size(); i++)
			selectNode(children.get(i));
	}

	/**
	 * Mirror of selectNode that clears the flag on n and all of its descendants.
	 */
	public static void deSelectNode(Node n) {
		n.setSelected(false);
		List<Node> children = n.getChildren();
		if (children == null || children.size() == 0)
			return;
		for (int i = 0; i < children.size(); i++)
			deSelectNode(children.get(i));
	}

	/**
	 * 根据子节点的选择状态逐级向上更新父节点的选择状态
	 * @param n
	 */
	public static void selectParentNode(Node n) {
		if (n != null) {
			// Starts true and is cleared by the first unselected child, so a node with an empty
			// child list ends up selected.
			boolean isSelected = true;
			List<Node> children = n.getChildren();
			for (int i = 0; i < children.size(); i++) {
				if (!children.get(i).isSelected()) {
					isSelected = false;
					break;
				}
			}
			n.setSelected(isSelected);
			// Recurses toward the root so each ancestor is recomputed from its freshly updated
			// children; it stops once getParent returns null.
			selectParentNode(n.getParent());
		}
	}

	public static void searchNode(Node n, String search, List<Node> result) {
		if (result == null)
			return;
		// Adds n before its descendants, so results come in pre-order. A null result list skips
		// the whole search.
		if (match(n.getName(), search)) {
			result.add(n);
		}
		List<Node> children = n.getChildren();
		if (children == null || children.size() == 0) {
			return;
		}
		for (int i = 0; i < children.size(); i++)
			searchNode(children.get(i), search, result);
	}

	public static boolean match(String src, String des) {
		boolean result = false;
		if (src == null || src.length() == 0 || des == null
				|| des.length() == 0)
			result = false;
		else {
			// Case-sensitive substring test. A null or empty value on either side counts as no
			// match, so an empty search string finds nothing; match("Back care", "care") is true.
			result = src.contains(des);
		}
		return result;
	}


	/**
	 * Collects the topmost selected nodes. A selected inner node is added alone and its subtree is
	 * skipped, so no node appears together with a selected ancestor.
	 */
	public static void getSelectedNode(Node n, List<Node> result) {
		if (result == null || n == null)
			return;
		List<Node> children = n.getChildren();
		if (children == null || children.size() == 0) {
			//叶子节点已被选中
			if(n.isSelected()) {
				result.add(n);
			}
		} else {
			//非叶子节点已被选中,直接将它记住，不再往下寻找
			if(n.isSelected()) {
				result.add(n);
			} else {
				// Only unselected inner nodes are descended into.
				for (int i = 0; i < children.size(); i++)
					getSelectedNode(children.get(i), result);
			}
		}
	}

	/**
	 * 统计节点下叶子节点的数量
	 * @param n
	 * @return
	 */
	public static int getChildNumber(Node n) {
		// Counts leaves only, leaving out leaves of type 0; an inner node contributes the sum over
		// its children. Example: a parent with leaves of type 1, 0 and 2 returns 2.
		int num = 0;
		if (n != null) {
			if (n.getChildren() == null || n.getChildren().size() == 0) {
				//类型为0的叶子节点不计数
				if(n.getType() != 0) {
					num = 1;
				}
			} else {
				for (int i = 0; i < n.getChildren().size(); i++)
					num += getChildNumber(n.getChildren().get(i));
			}
		}
		return num;
	}
	
	/**
	 * 统计未被选中的叶子节点数量
	 * @param t
	 * @return
	 */
	public static int getNotSelectedNum(Node t) {
		// Counts every unselected leaf whatever its type, so for the same subtree it can exceed
		// getChildNumber.
		int num = 0;
		if (t != null) {
			if (t.getChildren() == null || t.getChildren().size() == 0) {
				if(!t.isSelected()) {
					num = 1;
				}
			} else {
				for (int i = 0; i < t.getChildren().size(); i++)
					num += getNotSelectedNum(t.getChildren().get(i));
			}
		}
		return num;
	}
	
	/**
	 * 除去不含有效叶子节点的子项
	 * @param root
	 */
	public static void initTree(Node root) {
		if(root == null || root.getChildren() == null || root.getChildren().size() <= 0)
			return;
		Iterator<Node> iter = root.getChildren().listIterator();
		while (iter.hasNext()) {
			Node item = iter.next();
			// 去掉下级没有有效叶子节点的子项
			if (TreeOperator.getChildNumber(item) == 0) {
				// Removes through the iterator so the loop stays valid. Any child subtree with no
				// nonzero-type leaf is dropped, including a lone leaf of type 0; surviving
				// children are pruned recursively.
				iter.remove();
			} else {
				initTree(item);
			}
		}
	}

	/**
	 * 创建节点下面的树
	 * 在原有树的基础上更新
	 * @param root
	 * @param tmpList
	 */
	public static void createTree(Node root, List<Node> tmpList) {
		if(root == null || tmpList == null || tmpList.size() == 0)
			return;
		//查看当前节点是否选中
		MassageNode t1 = (MassageNode) root;
		// Root and every list entry must be MassageNode instances, or the casts throw
		// ClassCastException.
		Iterator<Node> iter = tmpList.iterator();
		while (iter.hasNext()) {
			Node node = iter.next();
			MassageNode t2 = (MassageNode) node;
			// On the first entry with the same id, copies its time and num onto the tree node and
			// selects the node's whole subtree. It then removes the entry so no later node can
			// match it.
			if(t1.getId() == t2.getId()) {
				t1.setTime(t2.getTime());
				t1.setNum(t2.getNum());
				t1.setSelected(true);
				TreeOperator.selectNode(t1);
				//删除节点
				iter.remove();
				break;
			}
		}
		// Children are visited even when root matched, so a descendant with its own list entry
		// takes that entry's time and num while staying selected.
		if(root.getChildren() == null || root.getChildren().size() == 0) {
			return;
		} else {
			for(int i = 0; i < root.getChildren().size(); i++) {
				createTree(root.getChildren().get(i), tmpList);
			}
		}
	}
	
	/**
	 * 统计可用次数
	 */
	public static int getAvailableNum(Node n) {
		int totalNum = 0;
		if(n != null) {
			if(n.getChildren() == null || n.getChildren().size() == 0) {
				//叶子节点，并且被选中
				MassageNode node = (MassageNode) n;
				// The condition reduces to type == 1, so a selected leaf of type 2 or of any other
				// type contributes nothing.
				if(node.getType() != 0 && node.getType() == 1) {
					if(node.isSelected()) {
						// A num of -1 adds nothing to the sum; isSelectedNodeAnyOneTimeless is the
						// method that reports it. Example: selected type-1 leaves with num 3 and
						// -1 under an unselected parent sum to 3.
						if(node.getNum() == -1) {
							//无限次
							totalNum = 0;
						} else {
							totalNum = node.getNum();
						}
					}
				}
			} else {
				//非叶子结点，如果已被选中，则不往下扫描
				if(n.isSelected()) {
					// A selected inner node uses its own num and ignores the counts below it.
					if(((MassageNode) n).getNum() == -1) {
						totalNum = 0;
					} else {
						totalNum = ((MassageNode) n).getNum();
					}
				} else {
					totalNum = 0;
					//如果未被选中，往下扫描
					for(int i = 0; i < n.getChildren().size(); i++) {
						Node tmpNode = n.getChildren().get(i);
						totalNum = totalNum + getAvailableNum(tmpNode);
					}
				}
			}
		}
		return totalNum;
	}

	/**
	 * 服务数量
	 * 被选中项相加即可
	 * @param rootNode
	 * @return
	 */
	public static int getSelectedItemNum(Node rootNode) {
		int totalNum = 0;
		if(rootNode == null) {
			return 0;
		}
		// Shortcut for a selected root with no parent: the general path would add the root alone
		// and reach the same getChildNumber total.
		if(rootNode.getParent() == null && rootNode.isSelected()) {
			return getChildNumber(rootNode);
		}
		List<Node> nodeList = new ArrayList<Node>();
		totalNum = 0;
		getSelectedNode(rootNode, nodeList);
		//统计数量
		for(int i = 0; i<nodeList.size(); i++) {
			totalNum = totalNum + getChildNumber(nodeList.get(i));
		}
		return totalNum;
	}
	
	/**
	 * 被选择的项目中是否存在无限次数
	 * @param rootNode
	 * @return
	 */
	public static boolean isSelectedNodeAnyOneTimeless(Node rootNode) {
		boolean result = false;
		if(rootNode == null) {
			return result;
		}
		List<Node> nodeList = new ArrayList<Node>();
		getSelectedNode(rootNode, nodeList);
		if(nodeList.size() == 0) {
			return result;
		}
		// Checks only the topmost selected nodes for num -1 and stops at the first hit; nodes
		// below a selected node are never inspected.
		Iterator<Node> iter = nodeList.iterator();
		while(iter.hasNext()) {
			Node item = iter.next();
			MassageNode tmp = (MassageNode) item;
			if(tmp.getNum() == -1) {
				result = true;
				break;
			}
		}
		return result;
	}
}
