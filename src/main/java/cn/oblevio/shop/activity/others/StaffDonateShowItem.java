/*
 * Displays a tree of MassageNode items that arrives as an Intent extra, starting from a flat
 * top-level list and letting the user drill into children one level at a time. init fills nodeList
 * through TreeOperator and binds it with MyAdapter. Tapping a row that has children calls
 * showHeadNode, which re-roots the single ShowAdapter at that node and swaps it into the same
 * ListView. headNode records which level is on screen, and backItemClick uses it to step back up
 * through parents, return to the top list, or leave the activity. A missing root or an empty
 * nodeList shows the empty layout instead.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class StaffDonateShowItem extends BaseActivity {

    @InjectView(id = R.id.lv_show_item)
    ListView lvShowItem;

    @InjectView(id = R.id.ly_empty)
    View lyEmpty;

    /**
     * Top-level rows shown by MyAdapter. backItemClick also uses membership in this list to tell
     * when the drill-down has reached the top level.
     */
    private List<Node> nodeList = new ArrayList<Node>();
    private MyAdapter adapter;
    private ShowAdapter showAdapter;
    private MassageNode rootNode;
    /**
     * Node whose children ShowAdapter is listing right now. Null means the ListView holds
     * MyAdapter and the user is on the top level.
     */
    private Node headNode;

    /**
     * The root travels as a Serializable extra under "ROOT_NODE", and onCreate reads it back under
     * the same key.
     */
    public static void startActivity(Context context, MassageNode rootNode){
        Intent intent = new Intent(context, StaffDonateShowItem.class);
        intent.putExtra("ROOT_NODE", rootNode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_donate_item_show);
        rootNode = (MassageNode) getIntent().getSerializableExtra("ROOT_NODE");
        setTitle("查看项目");
        // With no root, init never runs, so both adapters stay null and headNode stays null. Back
        // then simply exits.
        if(rootNode == null){
            showEmpty();
        }else{
            init();
        }
    }

    private void init(){
        lyEmpty.setVisibility(View.GONE);
        lvShowItem.setVisibility(View.VISIBLE);
        // getSelectedNode appends into nodeList. An empty result falls through to the empty
        // layout.
        TreeOperator.getSelectedNode(rootNode, nodeList);   //得到选中的项目
        if(nodeList.size() == 0)
            showEmpty();
        else{
            adapter = new MyAdapter(this, nodeList);
            lvShowItem.setAdapter(adapter);
            // One ShowAdapter is created for the whole screen. showHeadNode re-points it at each
            // level rather than building a new adapter.
            showAdapter = new ShowAdapter(this, rootNode);
            // Starting at null means the first back press from the top list exits.
            headNode = null;
        }
    }

    private void showEmpty(){
        lyEmpty.setVisibility(View.VISIBLE);
        lvShowItem.setVisibility(View.GONE);
    }

    /**
     * headNode is set before the adapter swap so backItemClick knows the level. Calling setAdapter
     * again makes the ListView reload from the new node's children.
     */
    private void showHeadNode(Node node){   //显示某一次节点的所有选中节点
        headNode = node;
        showAdapter.setRootNode(node);
        lvShowItem.setAdapter(showAdapter);
    }

    @Override
    public void backItemClick() {
        // Example: the top list holds A, A has child B, and B has children. Tapping A then B
        // leaves headNode at B. Back goes to B's parent A, the next back finds A in nodeList and
        // restores MyAdapter, and a third back exits.
        if(headNode == null)    //直接退出
            super.backItemClick();
        else
            if(nodeList.contains(headNode)) {    //回到最高层
                lvShowItem.setAdapter(adapter);
                headNode = null;
            }else{
                showHeadNode(headNode.getParent());
            }
    }

    /**
     * Lists every child of its current rootNode. Only rows that themselves have children respond
     * to taps.
     */
    private class ShowAdapter extends BaseAdapter{
        private Context context;
        private Node rootNode;

        public ShowAdapter(Context context, Node rootNode) {
            this.context = context;
            this.rootNode = rootNode;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null node or null children, so getView is never asked for a row in
            // those cases.
            return rootNode == null || rootNode.getChildren() == null? 0: rootNode.getChildren().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            final MassageNode childNode = (MassageNode) rootNode.getChildren().get(i);
            // Rows are formatted the same way as in MyAdapter. Example: a type 0 node "Face" with
            // num -1 and time 6 shows "Face 【类】", "不限次" and "6 个月".
            if (childNode.getType() == 0)  //类
                viewHolder.tvItemName.setText(childNode.getName() + " 【类】");
            else
                viewHolder.tvItemName.setText(childNode.getName());
            if (childNode.getNum() <= -1) {
                viewHolder.tvTimes.setText("不限次");
            } else {
                viewHolder.tvTimes.setText(childNode.getNum() + "");
            }
            if (childNode.getTime() <= -1) {
                viewHolder.tvTimeLimit.setText("不限时");
            } else {
                viewHolder.tvTimeLimit.setText(childNode.getTime() + " 个月");
            }

            // The listener captures this row's childNode. A recycled view must be re-bound on
            // every call, or a tap would open the old node.
            if(childNode.getChildren() != null && childNode.getChildren().size() > 0){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showHeadNode(childNode);
                    }
                });
            }else{
                //复用的视图需清除旧的点击事件
                view.setOnClickListener(null);
                // In Android, setOnClickListener marks a view clickable even when given null, so
                // the clickable state is cleared separately.
                view.setClickable(false);
            }

            return view;
        }

        public void setRootNode(Node rootNode) {
            this.rootNode = rootNode;
        }

        private class ViewHolder{
            TextView tvItemName, tvTimes, tvTimeLimit;
            View lyMenuModify;
            public ViewHolder(View view){
                tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                tvTimes = (TextView) view.findViewById(R.id.tv_times);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
                lyMenuModify = view.findViewById(R.id.ly_menu_modify);
                // The modify menu in the shared row layout is hidden because this screen only
                // displays items.
                lyMenuModify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the flat top-level nodeList.
     */
    private class MyAdapter extends BaseAdapter{

        private Context context;
        private List<Node> nodeList;

        public MyAdapter(Context context, List<Node> nodeList) {
            this.context = context;
            this.nodeList = nodeList;
        }

        @Override
        public int getCount() {
            return nodeList == null? 0: nodeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            final MassageNode childNode = (MassageNode) nodeList.get(i);
            if (childNode.getType() == 0)  //类
                viewHolder.tvItemName.setText(childNode.getName() + " 【类】");
            else
                viewHolder.tvItemName.setText(childNode.getName());
            if (childNode.getNum() <= -1) {
                viewHolder.tvTimes.setText("不限次");
            } else {
                viewHolder.tvTimes.setText(childNode.getNum() + "");
            }
            if (childNode.getTime() <= -1) {
                viewHolder.tvTimeLimit.setText("不限时");
            } else {
                viewHolder.tvTimeLimit.setText(childNode.getTime() + " 个月");
            }
            // A listener is set on every row, and the children check runs at tap time, so tapping
            // a leaf row does nothing.
            viewHolder.lyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(childNode.getChildren() != null && childNode.getChildren().size() > 0){
                        showHeadNode(childNode);
                    }
                }
            });
            return view;
        }

        private class ViewHolder{
            TextView tvItemName, tvTimes, tvTimeLimit;
            View lyMenuModify, lyItem;
            public ViewHolder(View view){
                tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                tvTimes = (TextView) view.findViewById(R.id.tv_times);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
                lyMenuModify = view.findViewById(R.id.ly_menu_modify);
                // The modify menu in the shared row layout is hidden here as well.
                lyMenuModify.setVisibility(View.GONE);
                lyItem = view.findViewById(R.id.ly_item);
            }
        }
    }
}
