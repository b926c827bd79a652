/*
 * Shows the items selected in a service tree received through the intent, and lets the user drill
 * into a node's children, edit or delete an item, and save. `rootNode` is the tree, `nodeList`
 * holds its currently selected nodes, and `headNode` tracks which level is on screen. In list mode
 * the swipe adapter shows the selection. Tapping a node that has children switches the same
 * ListView to a read-only adapter over that node's children, and the back button climbs up one
 * level. Saving turns the selection into a JSON array and sends it with an item count and the tree
 * over the event bus, then closes the screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.view.MyAlertDialog;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffDonateItemList extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.lv_item)
    ListView listView;

    @Inject
    EventBus bus;

    @InjectView(id = R.id.tv_tip)
    TextView tvTip;

    /**
     * Tree received from the caller. Selection changes are made on it in place, and it is sent
     * back with the result event.
     */
    private MassageNode rootNode;

    /**
     * Selected nodes at any depth. SwipeAdapter and MyAdapter keep this same list object, so
     * clearing or refilling it changes what they show.
     */
    private List<Node> nodeList = new ArrayList<Node>();

    private MyAdapter myAdapter;

    private SwipeAdapter swipeAdapter;

    /**
     * Node whose level is on screen. It equals rootNode while the selection list is shown, and
     * backBtnClick relies on that to choose between climbing and the give-up dialog.
     */
    private Node headNode;

    private MyItemListener myItemListener;

    private ShowAdapter showAdapter;

    @Override
    protected void beforeOnCreate(Bundle bundle) {
        super.beforeOnCreate(bundle);
        // The custom action bar is set before onCreate runs, so the `ly_action_left` and
        // `ly_action_right` views exist when addListener looks them up.
        setActionBarView(R.layout.staff_donate_item_actionbar);
    }

    /**
     * The tree goes in as a serializable extra, so this activity works on its own deserialized
     * copy. Edits reach the caller only through the `ADD_ITEM_RESULT` event.
     */
    public static void startActivity(Context context, MassageNode rootNode) {
        Intent intent = new Intent(context, StaffDonateItemList.class);
        intent.putExtra("ROOT_NODE", rootNode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_donate_item_list);
        rootNode = (MassageNode) getIntent().getSerializableExtra("ROOT_NODE");
        setTitle("赠送项目");
        init();
        addListener();
    }

    private void init() {
        // With no tree there is nothing to list, so the add-item screen opens instead and this one
        // closes.
        if (rootNode != null) {
            // Fills nodeList from the tree. An empty result switches the screen to the empty
            // layout, which also hides the save action.
            TreeOperator.getSelectedNode(rootNode, nodeList);
            if (nodeList.size() == 0) {
                showEmpty();
            } else {
                findViewById(R.id.lv_item).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_add_item).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_empty).setVisibility(View.GONE);
                findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
            }
            myAdapter = new MyAdapter(this, nodeList);
            swipeAdapter = new SwipeAdapter(this, nodeList);
            listView.setAdapter(swipeAdapter);
            // Starts at the top level, so the first back press asks whether to give up the
            // changes.
            headNode = rootNode;
            myItemListener = new MyItemListener();
            listView.setOnItemClickListener(myItemListener);
            // Runs after the adapter is set because the tip reads the nodeList that was just
            // filled.
            refreshAvailableNum();
        } else {
            StaffDonateAddItem.startActivity(this, rootNode);
            finish();
        }
    }

    private void showEmpty() {
        findViewById(R.id.lv_item).setVisibility(View.GONE);
        findViewById(R.id.ly_add_item).setVisibility(View.GONE);
        findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.ly_action_right).setVisibility(View.GONE);
        findViewById(R.id.ly_bottom).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the list from the tree's current selection and swaps the swipe adapter back in. It
     * is used after edits and when backing out of a drill-down, and it returns headNode to the
     * root level.
     */
    private void refresh() {
        headNode = rootNode;
        // Cleared first so that collecting the selection starts from an empty list rather than
        // adding to the old entries.
        nodeList.clear();
        TreeOperator.getSelectedNode(rootNode, nodeList);
        swipeAdapter = new SwipeAdapter(this, nodeList);
        listView.setAdapter(swipeAdapter);
        // Reattached because showHeadNode removes the item listener while child levels are shown.
        listView.setOnItemClickListener(myItemListener);
        swipeAdapter.notifyDataSetChanged();
    }

    private void addListener() {
        findViewById(R.id.ly_action_left).setOnClickListener(this);
        findViewById(R.id.ly_action_right).setOnClickListener(this);
        findViewById(R.id.ly_add_item).setOnClickListener(this);
        findViewById(R.id.tv_add_item).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bottom save text and the right action-bar button both save.
            case R.id.tv_save:
            case R.id.ly_action_right:
                saveAndExit();
                break;
            case R.id.ly_action_left:
                backBtnClick();
                break;
            case R.id.ly_add_item:
            case R.id.tv_add_item:
                // The add screen gets the same tree, and this screen closes. The list is rebuilt
                // the next time this activity is started.
                StaffDonateAddItem.startActivity(this, rootNode);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Plain BaseAdapter over the selected-node list on the `staff_donate_item_list_item` layout.
     * It reuses rows through a ViewHolder stored in the view tag.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;

        private List<Node> nodeList;


        public MyAdapter(Context context, List<Node> nodeList) {
            this.context = context;
            this.nodeList = nodeList;
        }

        @Override
        public int getCount() {
            return nodeList == null ? 0 : nodeList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final MassageNode childNode = (MassageNode) nodeList.get(position);

            if (childNode.getType() == 0) {
                holder.tvItemName.setText(childNode.getName() + " 【类】");
            } else {
                holder.tvItemName.setText(childNode.getName());
            }
            if (childNode.getNum() <= -1) {
                holder.tvTimes.setText("不限次");
            } else {
                holder.tvTimes.setText("" + childNode.getNum());
            }
            if (childNode.getTime() <= -1f) {
                holder.tvTimeLimit.setText("不限时");
            } else {
                holder.tvTimeLimit.setText(childNode.getTime() + " 个月");
            }

            holder.lyMenuModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyNode(childNode);
                }
            });

            if (childNode.getChildren() != null && childNode.getChildren().size() > 0) {
                holder.lyContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            return view;
        }


        private class ViewHolder {
            TextView tvItemName;
            TextView tvTimes;
            TextView tvTimeLimit;
            View lyMenuModify;
            View lyContent;

            public ViewHolder(View view) {
                tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                tvTimes = (TextView) view.findViewById(R.id.tv_times);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
                lyMenuModify = view.findViewById(R.id.ly_menu_modify);
                lyContent = view.findViewById(R.id.ly_content);
            }
        }

        public void setNodeList(List<Node> nodeList) {
            this.nodeList = nodeList;
        }

        public List<Node> getNodeList() {
            return nodeList;
        }
    }

    /**
     * Read-only adapter over the direct children of a single node. It is used by showHeadNode for
     * drill-down, and its rows hide the modify menu.
     */
    private class ShowAdapter extends BaseAdapter {

        private Context context;

        private Node rootNode;

        public ShowAdapter(Context context, Node rootNode) {
            this.context = context;
            this.rootNode = rootNode;
        }

        @Override
        public int getCount() {
            // Zero when either the node or its child list is null, so a leaf node shows an empty
            // list.
            return rootNode == null ? 0 : (rootNode.getChildren() == null ? 0 : rootNode.getChildren().size());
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final MassageNode childNode = (MassageNode) rootNode.getChildren().get(position);

            if (childNode.getType() == 0) {
                holder.tvItemName.setText(childNode.getName() + " 【类】");
            } else {
                holder.tvItemName.setText(childNode.getName());
            }
            if (childNode.getNum() <= -1) {
                holder.tvTimes.setText("不限次");
            } else {
                holder.tvTimes.setText("" + childNode.getNum());
            }
            if (childNode.getTime() <= -1f) {
                holder.tvTimeLimit.setText("不限时");
            } else {
                holder.tvTimeLimit.setText(childNode.getTime() + " 个月");
            }

            // Only rows whose node has children open the next level down.
            if (childNode.getChildren() != null && childNode.getChildren().size() > 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHeadNode(childNode);
                    }
                });

            } else {
                // Rows are recycled, so a leaf row must drop any listener left over from a branch
                // row that used the same view.
                view.setOnClickListener(null);
            }

            return view;
        }

        private class ViewHolder {
            TextView tvItemName;
            TextView tvTimes;
            TextView tvTimeLimit;
            View lyMenuModify;

            public ViewHolder(View view) {
                tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                tvTimes = (TextView) view.findViewById(R.id.tv_times);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
                lyMenuModify = view.findViewById(R.id.ly_menu_modify);
                lyMenuModify.setVisibility(View.GONE);
            }
        }

        public void setRootNode(Node rootNode) {
            this.rootNode = rootNode;
        }
    }


    /**
     * Swipe-row adapter for the selection list. Each row reveals a modify button and a delete
     * button.
     */
    private class SwipeAdapter extends BaseSwipeAdapter {
        private Context context;

        private List<Node> nodeList;

        public SwipeAdapter(Context context, List<Node> nodeList) {
            this.context = context;
            this.nodeList = nodeList;
        }

        @Override
        public int getCount() {
            return nodeList == null ? 0 : nodeList.size();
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
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe library which view inside the row layout is the swipe layout.
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // A new row view is inflated and bound here, and fillValues binds nothing.
            View v = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_list_item_2, null);
            ViewHolder holder = new ViewHolder(v);

            final MassageNode childNode = (MassageNode) nodeList.get(position);

            // Type 0 nodes get the category marker appended to their name.
            if (childNode.getType() == 0) {
                holder.tvItemName.setText(childNode.getName() + " 【类】");
            } else {
                holder.tvItemName.setText(childNode.getName());
            }
            // Any count of -1 or below shows the unlimited-times label. For example, -1 shows that
            // label and 3 shows "3".
            if (childNode.getNum() <= -1) {
                holder.tvTimes.setText("不限次");
            } else {
                holder.tvTimes.setText("" + childNode.getNum());
            }
            // Any time of -1 or below shows the unlimited-time label. Otherwise the value is
            // printed with the months suffix, e.g. a time of 6.0 shows "6.0 个月".
            if (childNode.getTime() <= -1f) {
                holder.tvTimeLimit.setText("不限时");
            } else {
                holder.tvTimeLimit.setText(childNode.getTime() + " 个月");
            }

            holder.lyMenuModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyNode(childNode);
                }
            });

            // Delete goes through a confirmation dialog before the tree is changed.
            holder.lyMenuDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirmDialog(childNode);
                }
            });

            return v;
        }

        @Override
        public void fillValues(int position, View convertView) {
        }

        private class ViewHolder {
            TextView tvItemName;
            TextView tvTimes;
            TextView tvTimeLimit;
            View lyMenuModify;
            View lyContent;
            View lyMenuDel;

            public ViewHolder(View view) {
                tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                tvTimes = (TextView) view.findViewById(R.id.tv_times);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
                lyMenuModify = view.findViewById(R.id.ly_menu_modify);
                lyContent = view.findViewById(R.id.ly_content);
                // In this row layout the delete menu is the view with id `ly_bottom`.
                lyMenuDel = view.findViewById(R.id.ly_bottom);
            }
        }

        public void setNodeList(List<Node> nodeList) {
            this.nodeList = nodeList;
        }

        public List<Node> getNodeList() {
            return nodeList;
        }
    }

    /**
     * Switches the ListView to show the children of the given node. headNode is updated first so
     * that backBtnClick knows which level is on screen.
     */
    private void showHeadNode(Node headNode) {
        this.headNode = headNode;
        // A single ShowAdapter is created once and then re-pointed at each new node. setAdapter
        // makes the list read the new counts.
        if (showAdapter == null) {
            showAdapter = new ShowAdapter(this, headNode);
        }
        showAdapter.setRootNode(headNode);

        listView.setAdapter(showAdapter);
        // Clicks at this level are handled by the row listeners that ShowAdapter sets.
        // MyItemListener would index swipeAdapter's list, which does not match these rows.
        listView.setOnItemClickListener(null);
    }

    /**
     * Drill-down entry point from the selection list. Only nodes that have children react to a
     * tap.
     */
    private class MyItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Node> nodeList = swipeAdapter.getNodeList();
            if (nodeList != null && nodeList.size() != 0) {
                Node childNode = nodeList.get(position);
                if (childNode.getChildren() != null && childNode.getChildren().size() > 0) {
                    showHeadNode(childNode);
                }

            }
        }
    }

    /**
     * Opens the edit dialog for a node. Either callback rebuilds the list from the tree and then
     * recalculates the tip.
     */
    private void modifyNode(MassageNode node) {
        StaffDonateModifyDialog dialog = new StaffDonateModifyDialog(this, node);
        dialog.showDialog();
        dialog.setCallBack(new StaffDonateModifyDialog.CallBack() {
            @Override
            public void onDelete(Node node) {
                // The node is deselected first, and then the parent's selection is updated, before
                // the list is rebuilt from the tree.
                TreeOperator.deSelectNode(node);
                TreeOperator.selectParentNode(node.getParent());
                refresh();
                refreshAvailableNum();
            }

            @Override
            public void onModify(Node node) {
                refresh();
                refreshAvailableNum();
            }
        });
    }


    /**
     * Builds the JSON result from the tree, fires `ADD_ITEM_RESULT` with the JSON, an item count
     * and the tree, then closes. If JSON building throws, the event still fires with an empty
     * result string.
     */
    private void saveAndExit() {
        nodeList.clear();
        String result = "";
        // When the top node has no parent and is itself selected, the whole tree is sent as one
        // entry with id -1. Its count comes from getChildNumber on the root.
        if (rootNode.getParent() == null && rootNode.isSelected()) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jo = new JSONObject();
                jo.put("id", -1);
                jo.put("type", rootNode.getType());
                jo.put("time", rootNode.getTime());
                jo.put("num", rootNode.getNum());
                jo.put("name", rootNode.getName());
                jsonArray.put(jo);
                result = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int num = TreeOperator.getChildNumber(rootNode);
            bus.fireEvent("ADD_ITEM_RESULT", result, num, rootNode);
        } else {


            // Otherwise there is one JSON entry per selected node. num adds up getChildNumber for
            // each one, e.g. two nodes returning 3 and 2 give num = 5.
            int num = 0;
            TreeOperator.getSelectedNode(rootNode, nodeList);
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < nodeList.size(); i++) {
                    JSONObject jo = new JSONObject();
                    MassageNode node = (MassageNode) nodeList.get(i);
                    jo.put("id", node.getId());
                    jo.put("type", node.getType());
                    jo.put("time", node.getTime());
                    jo.put("num", node.getNum());
                    jo.put("name", node.getName());
                    jsonArray.put(jo);
                    num += TreeOperator.getChildNumber(node);
                }
                result = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bus.fireEvent("ADD_ITEM_RESULT", result, num, rootNode);
        }
        finish();
    }


    /**
     * Back behaviour per level. At the root it asks whether to give up. One level below the root
     * it returns to the selection list. Deeper than that it shows the parent's children. For
     * example, a path of root → A → B goes from B's children to A's children, and then to the
     * list.
     */
    private void backBtnClick() {
        if (headNode == rootNode) {
            showGiveUpDialog();
        } else {
            if (headNode.getParent() == rootNode) {
                refresh();
            } else {
                showHeadNode(headNode.getParent());
            }

        }
    }

    private void showGiveUpDialog() {
        final MyAlertDialog alertDialog = new MyAlertDialog(this).builder();
        alertDialog.setMsg("是否放弃修改?");
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without firing the result event, so the edits made here are not sent.
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * On confirmation, the node is deselected and the parent's selection is updated. Then the list
     * and the tip are rebuilt, in that order, because the tip scans the refreshed nodeList.
     */
    private void showDeleteConfirmDialog(final Node node) {
        final MyAlertDialog alertDialog = new MyAlertDialog(this).builder();
        alertDialog.setMsg("是否要删除该项目/项目套餐?");
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TreeOperator.deSelectNode(node);
                TreeOperator.selectParentNode(node.getParent());
                refresh();
                refreshAvailableNum();
            }
        });
        alertDialog.show();
    }

    /**
     * Updates the tip text from the tree's counts. Any listed node with a count of exactly -1
     * forces the shorter tip.
     */
    private void refreshAvailableNum() {
        boolean flag = false;
        if (nodeList != null) {
            for (int i = 0; i < nodeList.size(); i++) {
                MassageNode node = (MassageNode) nodeList.get(i);
                if (node.getNum() == -1) {
                    flag = true;
                    break;
                }
            }
        }

        int availableNum = TreeOperator.getAvailableNum(rootNode);
        int totalNum = TreeOperator.getSelectedItemNum(rootNode);
        String str;
        // For example, with totalNum 4 and availableNum 2 and no -1 counts, `donate_item_tip` gets
        // both numbers. With availableNum 0, `donate_item_tip_2` gets only the 4.
        if (availableNum == 0 || flag) {
            str = String.format(getResources().getString(R.string.donate_item_tip_2), totalNum);
        } else {
            str = String.format(getResources().getString(R.string.donate_item_tip), totalNum, availableNum);
        }

        // The string resources contain HTML markup, so the text is parsed with Html.fromHtml
        // before it is shown.
        tvTip.setText(Html.fromHtml(str));
    }

}
