/*
 * Shows the direct children of the node passed as the "item" extra, under a header with that
 * node's name. Tapping a child that has children of its own opens another instance of this
 * activity for that child, so the user can drill down one level at a time. ShowAdapter reads the
 * children from the node on every bind.
 */
package cn.oblevio.shop.activity.workbench.placeOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.List;

/**
 * 查看资料卡
 */
public class CheckCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Node node;                                              // 资料信息
    private ListView lvMassageList;
    private TextView tvAllMassageName;
    private ShowAdapter showAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The action bar layout is set before super.onCreate.
        setActionBarView(R.layout.action_bar_check_card);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_card);
        initBundle();
        initView();
    }

    private void initBundle() {
        node = (Node) getIntent().getSerializableExtra("item");
    }

    private void initView() {
        setTitle("查看项目");
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        tvAllMassageName = (TextView) findViewById(R.id.tv_check_card_all);
        lvMassageList = (ListView) findViewById(R.id.lv_check_card_list);

        // The header always carries the category suffix. The shown callers open this screen only
        // for nodes that have children.
        tvAllMassageName.setText(node.getName() + "【类】");
        if (showAdapter == null) {
            showAdapter = new ShowAdapter(CheckCardActivity.this, node);
        }
        // setRootNode is called even when the adapter was just built with the same node.
        showAdapter.setRootNode(node);
        lvMassageList.setAdapter(showAdapter);
        lvMassageList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                //返回
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes node.getChildren() directly, the same list ShowAdapter draws from.
        // Children without children of their own do nothing when tapped.
        List<Node> nodeList = node.getChildren();
        if (nodeList != null || nodeList.size() >= 0) {
            Node childNode = nodeList.get(position);
            if (childNode.getChildren() != null && childNode.getChildren().size() > 0) {
                Intent intent = new Intent(CheckCardActivity.this, CheckCardActivity.class);
                intent.putExtra("item", childNode);
                startActivity(intent);
            }
        }
    }

    private class ShowAdapter extends BaseAdapter {

        private Context context;
        private Node rootNode;

        public ShowAdapter(Context context, Node rootNode) {
            this.context = context;
            this.rootNode = rootNode;
        }

        @Override
        public int getCount() {
            // A null root or a null child list gives an empty list rather than an error.
            return rootNode == null || rootNode.getChildren() == null ? 0 : rootNode.getChildren().size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_list_check_card, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each child is cast to MassageNode so its type can be read. Type 0 marks a category
            // and gets the 【类】 suffix.
            final MassageNode childNode = (MassageNode) rootNode.getChildren().get(position);
            if (childNode.getType() == 0)   //类别
            {
                holder.tvItemName.setText(childNode.getName()+" 【类】");
            } else {
                holder.tvItemName.setText(childNode.getName());
            }

            return view;
        }


        public void setRootNode(Node rootNode) {
            this.rootNode = rootNode;
        }

        private class ViewHolder {
            TextView tvItemName;
            TextView tvTimes;

            public ViewHolder(View view) {
                tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                tvTimes = (TextView) view.findViewById(R.id.tv_times);

            }
        }
    }
}
