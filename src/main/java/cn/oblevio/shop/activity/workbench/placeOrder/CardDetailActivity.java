/*
 * Lets the user review and edit a card built from two selection trees, one of massage items and
 * one of products, for either the times type (cardType 0) or the stored-value type (cardType 1).
 * The trees arrive through the intent and are replaced by the result of AddCardActivity.
 * TreeOperator.getSelectedNode flattens the selected nodes of each tree into nodeMassageList and
 * nodeProductList, which back the two SwipeAdapter lists, and every add, modify or delete rebuilds
 * those lists and the count tip. On save the selection becomes a JSON array string whose shape
 * depends on cardType. That string is fired with the card name and both roots as a
 * MODIFY_CUSTOM_CARD_ITEMS bus event, and then the activity finishes.
 */
package cn.oblevio.shop.activity.workbench.placeOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.view.order.CardModifyDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:资料卡详情
 */
public class CardDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request codes that onActivityResult uses to tell a returned card name from a returned item
     * selection.
     */
    public static final int REQUEST_CODE_CARD_NAME = 1;             // 设置资料卡名称
    public static final int REQUEST_CODE_ADD_ITEM = 2;              // 添加项目
    /**
     * Static, so one value is shared by every instance of this activity and stays set after an
     * instance finishes. initBundle overwrites it on each create, and only 0 and 1 produce output
     * in save.
     */
    private static int cardType = -1;                               // 资料卡类型
    private String cardName;                                        // 资料卡名称

    /**
     * Set to true by the SEARCH_CUSTOM_CARD_ITEMS event handler.
     */
    private boolean isFromSearch;

    private LinearLayout layoutEmpty;                               // 无内容层

    private LinearLayout layoutAddItem;                             // 添加项目层

    private ListView lvMassageItems;                                // 项目资料卡
    private ListView lvProductItems;                                // 商品资料卡
    /**
     * Roots of the two selection trees; either may be null. The selected state of their
     * descendants is what gets listed, counted and saved.
     */
    private MassageNode massageRootNode;                            // 项目信息
    private MassageNode productRootNode;                            // 商品信息

    /**
     * Flattened lists of selected nodes. The adapters are built over these same list objects, and
     * refresh and the save helpers clear and refill them in place.
     */
    private List<Node> nodeMassageList = new ArrayList<>();
    private List<Node> nodeProductList = new ArrayList<>();
    private TextView tvMassage;
    private TextView tvProduct;
    private TextView tvTip;
    private TextView tvCardName;
    private SwipeAdapter swipeMassageAdapter;
    private SwipeAdapter swipeProductAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTitleEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        // Order matters: initBundle fills cardName and the two roots, which initView and init read
        // next.
        initBundle();
        initView();
        init();
    }

    private void initBundle() {
        cardName = getIntent().getStringExtra("cardName");
        massageRootNode = (MassageNode) getIntent().getSerializableExtra("massageRootNode");
        productRootNode = (MassageNode) getIntent().getSerializableExtra("productRootNode");
        int type = getIntent().getIntExtra("cardType", -1);
        // In effect this always assigns, so the static field ends up equal to the intent's
        // "cardType" extra, or -1 when the extra is absent.
        if (type != cardType) {
            cardType = type;
        }
    }

    private void initView() {
        findViewById(R.id.ly_act_left2).setOnClickListener(this);
        findViewById(R.id.iv_card_detail_name_edit).setOnClickListener(this);
        findViewById(R.id.tv_card_detail_save).setOnClickListener(this);
        findViewById(R.id.tv_card_detail_add_item).setOnClickListener(this);
        layoutEmpty = (LinearLayout) findViewById(R.id.layout_card_detail_empty);
        layoutAddItem = (LinearLayout) findViewById(R.id.layout_card_detail_add_item);
        tvCardName = (TextView) findViewById(R.id.tv_card_detail_name);
        tvCardName.setText(cardName);
        tvMassage = (TextView) findViewById(R.id.iv_card_detail_massage);
        tvProduct = (TextView) findViewById(R.id.iv_card_detail_product);
        lvMassageItems = (ListView) findViewById(R.id.lv_card_detail_massage);
        lvProductItems = (ListView) findViewById(R.id.lv_card_detail_product);
        lvMassageItems.setOnItemClickListener(this);
        lvProductItems.setOnItemClickListener(this);
        // The add-item layer is clickable as well as its button; init also triggers it through
        // performClick when there is nothing to show.
        layoutAddItem.setOnClickListener(this);
        tvTip = (TextView) findViewById(R.id.tv_card_detail_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left2:
                // 返回
                onBackPressed();
                break;
            case R.id.iv_card_detail_name_edit:
                // 编辑资料卡名称
                Intent intent = new Intent(CardDetailActivity.this, SetCardNameActivity.class);
                intent.putExtra("cardName", cardName);
                startActivityForResult(intent, REQUEST_CODE_CARD_NAME);
                break;
            case R.id.layout_card_detail_add_item:
            case R.id.tv_card_detail_add_item:
                // Passes the card type and both current trees. The returned trees replace both
                // roots in addItems.
                Intent addItemIntent = new Intent(CardDetailActivity.this, AddCardActivity.class);
                addItemIntent.putExtra("cardType", cardType);
                addItemIntent.putExtra("massageRootNode", massageRootNode);
                addItemIntent.putExtra("productRootNode", productRootNode);
                startActivityForResult(addItemIntent, REQUEST_CODE_ADD_ITEM);
                break;
            case R.id.tv_card_detail_save:
                // 保存
                save();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Node> nodeList;
        // The tapped ListView decides which adapter's list is read. Position indexes that
        // flattened selection list, and only nodes that have children open the read-only child
        // view.
        if (parent == lvMassageItems) {
            nodeList = swipeMassageAdapter.getNodeList();
        } else {
            nodeList = swipeProductAdapter.getNodeList();
        }
        if (nodeList != null || nodeList.size() >= 0) {
            Node childNode = nodeList.get(position);
            if (childNode.getChildren() != null && childNode.getChildren().size() > 0) {
                Intent intent = new Intent(CardDetailActivity.this, CheckCardActivity.class);
                intent.putExtra("item", childNode);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the child screen, leaves the
        // card unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CARD_NAME:
                    // 设置资料卡名称返回
                    if (data != null) {
                        cardName = data.getStringExtra("cardName");
                        tvCardName.setText(cardName);
                    }
                    break;
                case REQUEST_CODE_ADD_ITEM:
                    if (data != null) {
                        addItems(data);
                    }
                    break;
            }
        }
    }

    /**
     * 保存
     */
    private void save() {

        // A times card sends its JSON as the third event argument and null as the second. A
        // stored-value card does the reverse. Any other cardType fires no event, but the activity
        // still finishes.
        if (cardType == 0) {
            // 次卡
            String custom_cardex = getTimesParam(massageRootNode, nodeMassageList);
            bus.fireEvent("MODIFY_CUSTOM_CARD_ITEMS", null, custom_cardex, cardName, massageRootNode, productRootNode);
        } else if (cardType == 1) {
            // 资金卡
            String cardex_stored = getStoreParam(massageRootNode, nodeMassageList, productRootNode, nodeProductList);

            bus.fireEvent("MODIFY_CUSTOM_CARD_ITEMS", cardex_stored, null, cardName, massageRootNode, productRootNode);
        }
        finish();
    }

    /**
     * 资金卡获取添加数据
     */
    private String getStoreParam(MassageNode massageRootNode, List<Node> nodeMassageList, MassageNode productRootNode, List<Node> nodeProductList) {
        // Builds one array holding entries from both trees. The parameters shadow the fields of
        // the same names, and save passes those fields in, so clearing the lists here also empties
        // what the adapters show. A discount of -1 or below is written as cardOff 10, while a
        // discount of 8.5 is written as 8.5.
        JSONObject jo;
        nodeMassageList.clear();
        JSONArray jsonArray = new JSONArray();

        // A root with no parent that is itself selected is written as a single entry with
        // massageTypeId -1 and all other ids 0, instead of one entry per selected node.
        if (massageRootNode != null && massageRootNode.getParent() == null && massageRootNode.isSelected()) {
            try {
                jo = new JSONObject();
                jo.put("massageId", 0);  //项目ID
                jo.put("massageTypeId", -1); //项目类别ID
                jo.put("productId", 0);  //商品ID
                jo.put("productTypeId", 0);             //商品分类ID     选择项目的值为0
                jo.put("time", massageRootNode.getTimeLimit());                 //时限
                jo.put("price", 0);                 //赠送金额    选择类别/项目的值为0
                if (massageRootNode.getDiscount() <= -1) {
                    jo.put("cardOff", 10);                //折扣     选择类别/项目的值为10
                } else {
                    jo.put("cardOff", massageRootNode.getDiscount());                //折扣     选择类别/项目的值为10
                }
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise each selected node gets an entry, and the node's type decides which id
            // field carries its id.
            TreeOperator.getSelectedNode(massageRootNode, nodeMassageList);

            try {
                for (int i = 0; i < nodeMassageList.size(); i++) {
                    jo = new JSONObject();
                    MassageNode massageNode1 = (MassageNode) nodeMassageList.get(i);
                    // A type 0 node is a category: its id goes into massageTypeId and price is 0.
                    // Any other type is an item: its id goes into massageId and price comes from
                    // getItem_price.
                    if (massageNode1.getType() == 0) {   //说明是项目分类
                        jo.put("massageTypeId", massageNode1.getId());  //项目类别ID
                        jo.put("massageId", 0);   // item_id
                        jo.put("productTypeId", 0);//商品类别ID
                        jo.put("productId", 0);
                        jo.put("price", 0);                 //赠送金额
                    } else {                           //说明是项目
                        jo.put("massageId", massageNode1.getId());  //项目ID
                        jo.put("massageTypeId", 0); //项目类别ID
                        jo.put("productTypeId", 0);//商品类别ID
                        jo.put("productId", 0);
                        jo.put("price", massageNode1.getItem_price());                 //赠送金额
                    }
                    jo.put("time", massageNode1.getTimeLimit());                 //时限
                    if (massageNode1.getDiscount() <= -1) {
                        jo.put("cardOff", 10);                //折扣   选择类别/项目的值为10
                    } else {
                        jo.put("cardOff", massageNode1.getDiscount());                //折扣   选择类别/项目的值为10
                    }
                    jsonArray.put(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The product half mirrors the massage half, but a fully selected product root is marked
        // with productTypeId -1 instead.
        nodeProductList.clear();
        if (productRootNode != null && productRootNode.getParent() == null && productRootNode.isSelected()) {
            try {
                jo = new JSONObject();
                jo.put("massageId", 0);  //项目ID
                jo.put("massageTypeId", 0); //项目类别ID
                jo.put("productId", 0);  //商品ID
                jo.put("productTypeId", -1);             //商品分类ID
                jo.put("time", productRootNode.getTimeLimit());//时限
                jo.put("price", 0);  //赠送金额
                if (productRootNode.getDiscount() <= -1) {
                    jo.put("cardOff", 10);                //折扣     选择类别/项目的值为10
                } else {
                    jo.put("cardOff", productRootNode.getDiscount());                //折扣     选择类别/项目的值为10
                }
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            TreeOperator.getSelectedNode(productRootNode, nodeProductList);

            try {
                for (int i = 0; i < nodeProductList.size(); i++) {
                    JSONObject jo1 = new JSONObject();
                    MassageNode massageNode1 = (MassageNode) nodeProductList.get(i);
                    if (massageNode1.getType() == 0) {   //说明是商品分类
                        jo1.put("productTypeId", massageNode1.getId());  //商品类别ID
                        jo1.put("productId", 0);   // item_id
                        jo1.put("massageId", 0);//项目ID
                        jo1.put("massageTypeId", 0);
                        jo1.put("price", 0);                 //赠送金额
                    } else {                           //说明是商品
                        jo1.put("productId", massageNode1.getId());  //商品ID
                        jo1.put("productTypeId", 0); //商品类别ID
                        jo1.put("massageId", 0);//项目ID
                        jo1.put("massageTypeId", 0);
                        jo1.put("price", massageNode1.getItem_price());                 //赠送金额

                    }
                    jo1.put("time", massageNode1.getTimeLimit());                 //时限
                    if (massageNode1.getDiscount() <= -1) {
                        jo1.put("cardOff", 10);                //折扣   选择类别/项目的值为10
                    } else {
                        jo1.put("cardOff", massageNode1.getDiscount());                //折扣   选择类别/项目的值为10
                    }
                    jsonArray.put(jo1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With nothing selected and no JSON error, the result is "[]".
        return jsonArray.toString();
    }

    /**
     * 次卡获取添加数据
     */
    private String getTimesParam(MassageNode root, List<Node> nodeList) {
        // Only the massage tree is used for a times card. Both massageLeft and massageTotal start
        // at the node's getTimes value.
        nodeList.clear();
        String str = "";
        // A fully selected root becomes one entry with massageTypeId -1 and massageId 0.
        if (root != null && root.getParent() == null && root.isSelected()) {    //说明全选
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jo = new JSONObject();
                jo.put("massageId", 0);  //项目ID
                jo.put("massageTypeId", -1); //项目类别ID
                jo.put("time", root.getTimeLimit());                 //时限
                jo.put("massageLeft", root.getTimes());          //剩余项目次数
                jo.put("massageTotal", root.getTimes());          //最初项目次数
                jsonArray.put(jo);
                str = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            TreeOperator.getSelectedNode(root, nodeList);

            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < nodeList.size(); i++) {
                    JSONObject jo = new JSONObject();
                    MassageNode massageNode1 = (MassageNode) nodeList.get(i);
                    if (massageNode1.getType() == 0) {   //说明是项目分类
                        jo.put("massageTypeId", massageNode1.getId());  //item_type_id
                        jo.put("massageId", 0);   // item_id
                    } else {                           //说明是项目
                        jo.put("massageId", massageNode1.getId());  //item_id
                        jo.put("massageTypeId", 0); //item_type_id
                    }
                    jo.put("time", massageNode1.getTimeLimit());                 //时限
                    jo.put("massageLeft", massageNode1.getTimes());          //剩余项目次数
                    jo.put("massageTotal", massageNode1.getTimes());          //最初项目次数
                    jsonArray.put(jo);
                }
                str = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns "" only when a JSONException stopped the array from being built; an empty
        // selection yields "[]".
        return str;
    }

    @OnEvent(name = "SEARCH_CUSTOM_CARD_ITEMS", autoUnRegist = false, onBefore = false, ui = true)
    public void onEvent() {
        isFromSearch = true;
    }

    /**
     * 添加项目
     */
    private void addItems(Intent data) {
        // The roots are replaced even when both extras are missing. In that case they become null
        // and the screen is not refreshed. The keys here ("massage", "product") differ from the
        // keys read in initBundle.
        massageRootNode = (MassageNode) data.getSerializableExtra("massage");
        productRootNode = (MassageNode) data.getSerializableExtra("product");

        if (massageRootNode != null || productRootNode != null) {
            // showContent undoes the empty state set up by init before the lists are rebuilt.
            showContent();
            refresh();
            refreshAvailableNum();
        }
    }

    /**
     * 初始化并显示内容
     */
    private void init() {

        // With no trees at all, the empty layer is shown and the add-item screen opens at once.
        // performClick calls the listener even though showEmpty has just hidden layoutAddItem.
        if (massageRootNode == null && productRootNode == null) {
            showEmpty();
            layoutAddItem.performClick();
        } else {
            // An adapter is created only for a non-null root. A list without a root has no
            // adapter, so onItemClick is never called for it.
            if (massageRootNode != null) {
                TreeOperator.getSelectedNode(massageRootNode, nodeMassageList);
                swipeMassageAdapter = new SwipeAdapter(this, nodeMassageList);
                lvMassageItems.setAdapter(swipeMassageAdapter);
                lvMassageItems.setOnItemClickListener(this);
            }
            if (productRootNode != null) {
                TreeOperator.getSelectedNode(productRootNode, nodeProductList);
                swipeProductAdapter = new SwipeAdapter(this, nodeProductList);
                lvProductItems.setAdapter(swipeProductAdapter);
                lvProductItems.setOnItemClickListener(this);
            }
            refreshAvailableNum();
        }
    }


    /**
     * 编辑
     */
    private void modifyNode(MassageNode node) {

        // The callback is set after showDialog, so it must be in place before the user acts on the
        // dialog.
        CardModifyDialog dialog = new CardModifyDialog(this, node, cardType);
        dialog.showDialog();
        dialog.setCallBack(new CardModifyDialog.CallBack() {
            @Override
            public void onDelete(MassageNode node) {
                // A delete deselects the node, then passes its parent to
                // TreeOperator.selectParentNode, and then rebuilds the lists and count from the
                // trees.
                TreeOperator.deSelectNode(node);
                TreeOperator.selectParentNode(node.getParent());
                refresh();
                refreshAvailableNum();
            }

            @Override
            public void onModify(MassageNode node) {
                // A modify leaves the selection as it is and only redraws the rows and the tip.
                refresh();
                refreshAvailableNum();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Each refresh clears and refills the shared list, then sets a new adapter over it, so the
        // adapter always reads the current selection.
        if (massageRootNode != null) {
            nodeMassageList.clear();
            TreeOperator.getSelectedNode(massageRootNode, nodeMassageList);
            swipeMassageAdapter = new SwipeAdapter(this, nodeMassageList);
            lvMassageItems.setAdapter(swipeMassageAdapter);
            lvMassageItems.setOnItemClickListener(this);
            swipeMassageAdapter.notifyDataSetChanged();
        }
        if (productRootNode != null) {
            nodeProductList.clear();
            TreeOperator.getSelectedNode(productRootNode, nodeProductList);
            swipeProductAdapter = new SwipeAdapter(this, nodeProductList);
            lvProductItems.setAdapter(swipeProductAdapter);
            lvProductItems.setOnItemClickListener(this);
            swipeProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新资料数量
     */
    private void refreshAvailableNum() {

        // The counts come from the trees themselves, not from the flattened lists. Their sum is
        // formatted into the tip string, which is rendered as HTML.
        int totalMassageNum = TreeOperator.getSelectedItemNum(massageRootNode);
        int totalProductNum = TreeOperator.getSelectedItemNum(productRootNode);

        String str = String.format(getResources().getString(R.string.donate_item_tip_2), totalMassageNum + totalProductNum);
        tvTip.setText(Html.fromHtml(str));
        // A section header is visible only while its tree has at least one selected item.
        if (totalMassageNum > 0) {
            tvMassage.setVisibility(View.VISIBLE);
        } else {
            tvMassage.setVisibility(View.GONE);
        }
        if (totalProductNum > 0) {
            tvProduct.setVisibility(View.VISIBLE);
        } else {
            tvProduct.setVisibility(View.GONE);
        }
    }

    /**
     * 显示empty
     */
    private void showEmpty() {
        // Empty state: only the empty layer is visible.
        layoutEmpty.setVisibility(View.VISIBLE);
        layoutAddItem.setVisibility(View.GONE);
        lvMassageItems.setVisibility(View.GONE);
        lvProductItems.setVisibility(View.GONE);
    }

    /**
     * 显示内容
     */
    private void showContent() {
        // Content state: both lists and the add-item layer are visible, and the empty layer is
        // hidden.
        layoutEmpty.setVisibility(View.GONE);
        layoutAddItem.setVisibility(View.VISIBLE);
        lvMassageItems.setVisibility(View.VISIBLE);
        lvProductItems.setVisibility(View.VISIBLE);
    }

    /**
     * Draws one row per node of the list it was given. onItemClick reads that list through
     * getNodeList rather than through getItem.
     */
    private class SwipeAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. The ViewHolder kept in
            // the tag spares repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_card_detail, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final MassageNode childNode = (MassageNode) nodeList.get(position);
            // A type 0 node is a category and gets the 【类】 suffix.
            if (childNode.getType() == 0)   //类别
            {
                holder.tvName.setText(childNode.getName() + " 【类】");
            } else {
                holder.tvName.setText(childNode.getName());
            }

            // 优惠信息
            if (cardType == 0) {
                // 次卡
                int times = childNode.getTimes();
                // For a times card, a count of 0 or less is shown as unlimited.
                if (times > 0) {
                    ViewUtil.bindView(holder.tvDiscount, "次数：" + times);
                } else {
                    ViewUtil.bindView(holder.tvDiscount, "次数：不限次");
                }
            } else {
                // 资金卡
                float discount = childNode.getDiscount();
                // For any other card type, a discount of 0 or less is shown as no discount. A
                // float of 8.5 prints as "8.5", giving "折扣：8.5折".
                if (discount > 0) {
                    ViewUtil.bindView(holder.tvDiscount, "折扣：" + discount + "折");
                } else {
                    ViewUtil.bindView(holder.tvDiscount, "折扣：无折扣");
                }
            }

            float timeLimit = childNode.getTimeLimit();
            // A time limit of 0 or less means no limit. A limit of 6 prints as "6.0个月" because it
            // is a float.
            if (timeLimit > 0) {
                ViewUtil.bindView(holder.tvTimeLimit, "时限：" + timeLimit + "个月");
            } else {
                ViewUtil.bindView(holder.tvTimeLimit, "时限：不限时");
            }

            // The listener is set again on every bind, so a recycled row opens the dialog for the
            // node it currently shows.
            holder.tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyNode(childNode);
                }
            });
            return view;
        }


        /**
         * Replaces the backing list without notifying the ListView; the caller has to call
         * notifyDataSetChanged.
         */
        public void setNodeList(List<Node> nodeList) {
            this.nodeList = nodeList;
        }

        public List<Node> getNodeList() {
            return nodeList;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvDiscount;
            TextView tvTimeLimit;
            TextView tvModify;

            /**
             * Looks up the row's four text views once per inflated row.
             */
            public ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_item_card_detail_item_name);
                tvDiscount = (TextView) view.findViewById(R.id.tv_item_card_detail_discount);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_item_card_detail_limit);
                tvModify = (TextView) view.findViewById(R.id.tv_item_card_detail_modify);

            }
        }
    }
}
