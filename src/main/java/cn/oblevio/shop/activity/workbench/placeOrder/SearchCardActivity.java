/*
 * Lets the user search a tree of nodes passed in the intent and hand one matching node back to the
 * caller. Each edit in the search box goes to App.dealSearch with a delay argument of 2000, and
 * its callback runs doSearch with the search string. doSearch refills the list shared with
 * SearchAdapter through TreeOperator.searchNode and redraws. Tapping a row's name returns that
 * node under "node" with RESULT_OK and closes the screen. The "tab" extra only picks the hint
 * text.
 */
package cn.oblevio.shop.activity.workbench.placeOrder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜所会员卡
 *
 */
public class SearchCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "tab" extra; 0 gives the project hint and any other value the product hint. It
     * stays 0 when the intent has no extras.
     */
    private int tab;
    /**
     * Tree root deserialized from the "rootNode" extra; it stays null when the intent has no
     * extras.
     */
    private MassageNode rootNode;

    private EditText etSearch;
    private ListView lvList;

    private SearchAdapter searchAdapter;
    /**
     * The same list object is handed to the adapter, so doSearch clears and refills it in place
     * rather than replacing it.
     */
    private List<Node> searchResultList;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, final int count) {
            final String str = s.toString();
            // Every text change schedules a search; the callback receives the search string back
            // and runs doSearch with it.
            App.dealSearch(new App.searchDelayCallBack(str) {
                @Override
                public void callback(String search) {
                    doSearch(search);
                }
            }, 2000);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarView(R.layout.action_bar_search_card);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_card);
        // Must run before initView, which reads tab to choose the hint.
        initBundle();
        initView();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tab = bundle.getInt("tab");
            rootNode = (MassageNode) bundle.getSerializable("rootNode");
        }
    }

    private void initView() {
        setTitle("添加项目");

        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.tv_search_card_cancel).setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search_card);
        etSearch.addTextChangedListener(textWatcher);

        lvList = (ListView) findViewById(R.id.lv_search_card_list);

        // Only tab 0 means projects; every other value is treated as products.
        if (tab == 0) {//项目
            etSearch.setHint("搜索项目");
        } else {
            etSearch.setHint("搜索产品");
        }
        searchResultList = new ArrayList<>();
        searchAdapter = new SearchAdapter(this, searchResultList);
        lvList.setAdapter(searchAdapter);
    }

    private void doSearch(String key) {
        // Cleared first so rows from the previous key do not stay; searchNode is given this list
        // to fill with matches for key.
        searchResultList.clear();
        TreeOperator.searchNode(rootNode, key, searchResultList);
        // setNodeList receives the list the adapter already holds, so the adapter keeps reading
        // the refilled data.
        searchAdapter.setNodeList(searchResultList);
        lvList.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both the back area and the cancel text finish without setResult, so the caller gets
            // Android's default RESULT_CANCELED.
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.tv_search_card_cancel:
                finish();
                break;
        }
    }

    /**
     * One row per matched node, read straight from nodeList by position.
     */
    private class SearchAdapter extends BaseAdapter {

        private Context context;
        private List<Node> nodeList;

        public SearchAdapter(Context context, List<Node> nodeList) {
            this.context = context;
            this.nodeList = nodeList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView shows nothing.
            return nodeList == null ? 0 : nodeList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null. Row clicks use the node captured in getView instead of calling
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when none is recycled. Its ViewHolder is kept in the tag
            // so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_add_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Node node = nodeList.get(position);
            // A node with null or empty children is shown by name alone. Any other node gets the "
            // 【类】" suffix, so a node "A" with two children reads "A 【类】".
            if (node.getChildren() == null || node.getChildren().size() == 0) {//表示是子节点
                holder.tvItemName.setText(node.getName());
            } else {
                holder.tvItemName.setText(node.getName() + " 【类】");
            }
            // The add area is hidden on every bind, so rows can only be picked, not added to.
            holder.lyItemAdd.setVisibility(View.GONE);
            // The listener is set again on each bind so a recycled row returns the node for its
            // current position, not the one it first showed.
            holder.tvItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("node", node);
                    // The caller receives the chosen node under the "node" extra together with
                    // RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Caches a row's views. The add text view is hidden once, when the holder is built.
         */
        public class ViewHolder {
            public TextView tvItemName;
            public View lyItemAdd;
            public TextView ivItemAdd;

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public ViewHolder(View view) {
                this.tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
                this.lyItemAdd = view.findViewById(R.id.ly_item_add);
                this.ivItemAdd = (TextView) view.findViewById(R.id.iv_item_add);
                this.ivItemAdd.setVisibility(View.GONE);
            }
        }

        /**
         * Swaps the list read by getCount and getView; callers must still call
         * notifyDataSetChanged afterwards.
         */
        public void setNodeList(List<Node> nodeList) {
            this.nodeList = nodeList;
        }
    }
}
