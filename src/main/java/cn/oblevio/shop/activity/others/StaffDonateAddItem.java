/*
 * Lets the user tick gift items in a tree that is browsed one level at a time. The tree comes in
 * through the ROOT_NODE extra; when that is absent, a synthetic "全部" root is built and filled by a
 * POST for the shop's item tree. headNode is the level being listed: tapping a row that has
 * children goes down a level, the back action goes up, and the adapter reads only headNode's
 * children. Ticks change node selection through TreeOperator, and the confirm button hands the
 * whole root to StaffDonateItemList.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.workbench.placeOrder.AddCardActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONArray;

/**
 * 选择赠送项目：逐级列出项目树（调用方还没有时取本店项目树），勾选即选中该节点及其下级；确定后回到赠送项目列表。
 */
public class StaffDonateAddItem extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.lv_item)
    ListView listView;

    /**
     * Root of the whole tree; it stays fixed while headNode moves, and it is what the confirm
     * button passes on.
     */
    private MassageNode rootNode;
    /** 当前列出其下级的节点 */
    private Node headNode;
    private MyAdapter adapter;

    public static void startActivity(Context context, MassageNode rootNode) {
        Intent intent = new Intent(context, StaffDonateAddItem.class);
        intent.putExtra("ROOT_NODE", rootNode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_donate_add_item);
        // Null when the caller passed no tree, which leads to the synthetic root and the network
        // load below.
        rootNode = (MassageNode) getIntent().getSerializableExtra("ROOT_NODE");
        setTitle("添加赠送项目");
        findViewById(R.id.tv_ok).setOnClickListener(this);
        boolean load = rootNode == null;
        if (load) { // 还没有赠送项目: 建 "全部" 根结点, 取本店项目树
            rootNode = new MassageNode();
            rootNode.setName("全部");
            rootNode.setType(0);
            rootNode.setParentId(-1);
        }
        // Listing starts at the root. The adapter is created before getMassageInfo runs, so the
        // success callback can notify it.
        headNode = rootNode;
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        if (load) {
            getMassageInfo();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes headNode's current children, the same list that getCount
                // and getView read. Leaf nodes are never entered; they can only be ticked through
                // their checkbox.
                Node node = headNode.getChildren().get(position);
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    headNode = node;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** 与 AddCardActivity.getMassageInfo 相同: 本店项目树放到根结点下, 去掉没有项目的分类. */
    private void getMassageInfo() {
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/massage/tree", 6));
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                JSONArray jsonArray = response.jSONArray();
                if (jsonArray != null) {
                    // The parsed nodes go under rootNode, and initTree runs on the filled tree
                    // before the list is redrawn. A null array leaves the root without children,
                    // so the list stays blank.
                    AddCardActivity.parseJsonTree(jsonArray.toString(), rootNode);
                    TreeOperator.initTree(rootNode);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void backItemClick() {
        // At the top level, back leaves the activity. Deeper down, it moves headNode to the parent
        // and redraws the list instead of finishing.
        if (headNode == null || headNode == rootNode) {
            super.backItemClick();
        } else {
            headNode = headNode.getParent();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Passes the whole root, not headNode, so the next screen sees selections from every
            // level. finish() removes this picker from the back stack.
            StaffDonateItemList.startActivity(this, rootNode);
            finish();
        }
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;

        MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A node with no children list counts as having none, so the empty root shown before
            // the load finishes gives an empty list.
            return headNode.getChildren() == null ? 0 : headNode.getChildren().size();
        }

        @Override
        public Object getItem(int position) {
            return headNode.getChildren().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.staff_donate_add_item_row, parent, false);
            }
            final Node node = headNode.getChildren().get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(node.getName());
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
            // The listener is cleared before setChecked, so restoring a recycled row's state fires
            // nothing. Selection changes are handled only by the click listener below, which
            // reacts to user taps.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(node.isSelected());
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        // The list is not redrawn here. Other visible rows show their changed
                        // selection only when they are next bound, because getView reads
                        // isSelected each time.
                        TreeOperator.selectNode(node);
                    } else {
                        TreeOperator.deSelectNode(node);
                    }
                    TreeOperator.selectParentNode(node.getParent());
                }
            });
            return convertView;
        }
    }
}
