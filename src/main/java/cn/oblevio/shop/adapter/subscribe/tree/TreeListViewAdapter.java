/*
 * Turns each data item into a Node by reading its annotated fields through reflection. It then
 * links each node to a parent by matching parent ids against the other nodes' ids, and gives each
 * non-leaf node an arrow icon. Rows are indented by depth, and subclasses build the row view in
 * getConvertView. The constructor sets an item click listener on the ListView. That listener reads
 * onTreeNodeClickListener at click time, so a listener set after construction still receives
 * clicks.
 */
package cn.oblevio.shop.adapter.subscribe.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表: datas 的每一项是一行, 顺序不变 (调用方按 position 取自己的 datas), 按层级缩进;
 * 父子关系由 @TreeNodeId / @TreeNodePid 的值确定, 有子节点的行显示箭头图标。
 * 所有节点都展开显示, defaultExpandLevel 不收起任何一层。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    /**
     * Receives the clicked Node and its row position, which is also its index in datas.
     */
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    /**
     * Indent per tree level in dp. getView scales it by the display density.
     */
    private static final int INDENT_DP = 20;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Same size and order as datas. It is filled once in the constructor and never changed after.
     */
    private final List<Node> mNodes = new ArrayList<Node>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * The IllegalArgumentException and IllegalAccessException come from the reflective field reads
     * in toNode. Any item click listener already set on the ListView is replaced.
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // All nodes are created before any linking, so a child may come before its parent in
        // datas.
        for (T data : datas) {
            mNodes.add(toNode(data));
        }
        // For each node this scans every other node and takes the first one whose id equals its
        // pId, so the first of two duplicate ids wins. A null pId, or no match, leaves the node a
        // root. The comparison uses equals, so an Integer 1 and a Long 1 do not match.
        for (Node node : mNodes) {
            for (Node other : mNodes) {
                if (other != node && other.getId() != null && other.getId().equals(node.getpId())) {
                    node.setParent(other);
                    break;
                }
            }
        }
        // Runs only after all links are made, because isLeaf reads the child lists.
        for (Node node : mNodes) {
            node.setIcon(node.isLeaf() ? -1 : android.R.drawable.arrow_down_float);
        }
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    /**
     * Walks the class and then each superclass, so annotated fields can be inherited. When several
     * fields carry the same annotation, the last one visited wins, which means a superclass field
     * overrides the subclass one. A missing annotation leaves that value null. A field carrying
     * two of these annotations is read only by the first branch that matches.
     */
    private Node toNode(T data) throws IllegalAccessException {
        Object id = null;
        Object pId = null;
        String label = null;
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(TreeNodeId.class) != null) {
                    // Needed so that private fields can be read.
                    field.setAccessible(true);
                    id = field.get(data);
                } else if (field.getAnnotation(TreeNodePid.class) != null) {
                    field.setAccessible(true);
                    pId = field.get(data);
                } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                    field.setAccessible(true);
                    Object value = field.get(data);
                    // Labels that are not strings go through toString, so an Integer 5 becomes
                    // "5".
                    label = value == null ? null : value.toString();
                }
            }
        }
        return new Node(id, pId, label);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // For example, level 2 at density 2.0 gives 2 * 20 * 2.0 = 80 px, and the cast drops any
        // fraction. A root node gets 0.
        int indent = (int) (node.getLevel() * INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        // Only the left padding changes. It is set on every bind, so a recycled row does not keep
        // the indent of the node it showed before.
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    /**
     * The returned view must not be null, because getView sets its padding.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
