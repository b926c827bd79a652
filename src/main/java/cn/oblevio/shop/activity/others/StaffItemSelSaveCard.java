/*
 * Shows the contents of one member's stored-value card as a two-tab list, one tab for service
 * items and one for products, and opens the next screen when a usable row is tapped. Launch extras
 * supply the shop, card and member ids. queryCardInfo posts them to the server, parseCard turns
 * the reply into a Card with two trees, and handleTreeData flattens each tree into ordered rows of
 * entries, headers and placeholders. MassageAdapter and its ProductAdapter subclass render those
 * rows, while MyCallBack swaps the list's adapter on tab change and records the tab in type. The
 * parsed card, the raw reply text and currentAdapter are shared by loading, tab switching and
 * click handling, so clicks carry real data only after a successful load.
 */
package cn.oblevio.shop.activity.others;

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
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.interfaces.card.CardEmptyDataCallBack;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员储值卡项目选择页面
 */
public class StaffItemSelSaveCard extends BaseActivity implements View.OnClickListener,
        CardEmptyDataCallBack {
    public static final String DATA_SEND_KEY = "DATA_SEND_KEY";
    public static final int REQUEST_CODE = 701;
    public static final int RESULT_SUCCESS = 801;
    public static final int FROM_MSG = 1;
    public static final int FROM_PRODUCT = 3;


    /**
     * Static handle to the live activity. onDestroy clears it only when it still points at the
     * instance being destroyed, so a newer instance keeps its reference.
     */
    private static StaffItemSelSaveCard instancethis;
    /**
     * When set, onCreate hides the top block and shows the tab indicator. is_for_sel_edit then
     * hides the tab indicator again.
     */
    private boolean is_for_sel; // 是否为选择模式
    private boolean is_for_sel_edit; // 是否为选择编辑模式
    private Integer order_way;
    private int custom_id;// 对应会员ID
    private String custom_name; // 会员名字
    private String custom_mobile; // 手机号
    private String custom_url; // 头像url
    private int shop_id;// 店铺ID
    private int pwd_flag;
    private boolean isShowProduct;
    private int from_type;
    private int openType;
    /**
     * Filled from card.cardMoney as float text, so 12.5 becomes "12.5". It stays null until the
     * card query succeeds.
     */
    private String had_price; // 卡内余额，传给选卡页面
    private Card card;
    private int card_id;
    /**
     * Filled from the parsed card by initValueCardHead, so it is null before the first successful
     * query. card_id above comes from the launch extra instead.
     */
    private String card_name;
    /**
     * Raw JSON text of the last successful card query, forwarded unchanged with every row click.
     */
    private String request_return_str;

    public static final String SHOP_ID = "SHOP_ID";
    public static final String JO_STR = "JO_STR";
    public static final String CUSTOM_NAME = "CUSTOM_NAME";
    public static final String CUSTOM_MOBILE = "CUSTOM_MOBILE";
    public static final String CUSTOM_URL = "CUSTOM_URL";
    public static final String CUSTOM_ID = "CUSTOM_ID";

    public static final String PWD_FLAG = "PWD_FLAG";
    public static final String FROM_TYPE = "FROM_TYPE";

    public static final String IS_FOR_SEL = "IS_FOR_SEL";
    public static final String IS_FOR_SEL_EDIT = "IS_FOR_SEL_EDIT";
    public static final String CARD_ID = "CARD_ID";

    // 数据返回
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICE";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
    public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
    public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
    public static final String SEL_COUNT = "SEL_COUNT";

    private int curType;
    private int item_num; // 数量
    /**
     * Also passed to StaffItemInsideSearch, so the search screen learns which tab is showing.
     */
    private int type = 0; // 当前页，0项目，1产品

    /**
     * Header and list views are filled through the InjectView annotation from the ids shown. They
     * are written by initValueCardHead and the empty-state callbacks.
     */
    @InjectView(id = R.id.pricelv)
    TextView tvBalance;
    @InjectView(id = R.id.card_name)
    TextView tvCardName;
    @InjectView(id = R.id.tv_time_limit)
    TextView tvTimeLimite;
    @InjectView(id = R.id.lv_item)
    XListView lvItem;
    @InjectView(id = R.id.tv_empty_tip)
    TextView tv_empty_tip;

    private MassageAdapter massageAdapter;
    private ProductAdapter productAdapter;
    private MyTabPageIndicator tab_indicator;
    /**
     * Whichever of the two adapters is attached to the list. The click handler compares it with
     * massageAdapter to decide how to cast, so it must be updated every time the list's adapter
     * changes.
     */
    private BaseAdapter currentAdapter;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The action bar layout is set here, ahead of onCreate.
        setActionBarView(R.layout.staff_item_sel_card_actionbar);
    }

    /**
     * 列表没有项目的时候回调这个方法
     * 
     * @param is_msg
     *            是否为项目页
     */
    @Override
    public void emptyDataViewCallBack(boolean is_msg) {
        // Detaching the adapter and disabling pull-to-refresh leaves only the tip visible. The
        // wording depends on flags set earlier by emptySellDataSeViewCallBack: if that callback
        // already reported a discontinued list for this tab, the tip keeps saying discontinued
        // instead of "no usable entries".
        toastDebug("emptyDataViewCallBack is_msg=" + is_msg);
        lvItem.setAdapter(null);
        lvItem.setPullRefreshEnable(false);
        tv_empty_tip.setVisibility(View.VISIBLE);
        if (is_msg) {
            if (is_all_msg_sell) {
                tv_empty_tip.setText("相关项目已经停售");
            } else {
                tv_empty_tip.setText("卡内暂无可用项目");
            }

        } else {
            if (is_all_product_sell) {
                tv_empty_tip.setText("相关产品已经停售");
            } else {
                tv_empty_tip.setText("卡内暂无可用产品");
            }
        }

    }

    /**
     * Set only by emptySellDataSeViewCallBack and never cleared. Once a tab has reported every
     * entry discontinued, later empty callbacks for that tab keep the discontinued wording for the
     * rest of the activity's life.
     */
    boolean is_all_product_sell = false;
    boolean is_all_msg_sell = false;

    /**
     * 列表上的所有项目为停售的时候回调这个方法
     * 
     * @param is_msg
     *            是否为项目页
     */
    @Override
    public void emptySellDataSeViewCallBack(boolean is_msg) {
        toastDebug("emptySellDataSeViewCallBack is_msg=" + is_msg);
        // Makes the same view changes as emptyDataViewCallBack, and also records the discontinued
        // state per tab for that method to read.
        lvItem.setAdapter(null);
        lvItem.setPullRefreshEnable(false);
        tv_empty_tip.setVisibility(View.VISIBLE);
        if (is_msg) {
            tv_empty_tip.setText("相关项目已经停售");
            is_all_msg_sell = true;
        } else {
            is_all_product_sell = true;
            tv_empty_tip.setText("相关产品已经停售");
        }
    }

    /**
     * 有项目的时候回调这个方法
     * 
     * @param is_msg
     *            是否为项目页
     */
    @Override
    public void initViewCallBack(boolean is_msg) {
        toastDebug("initViewCallBack");
        // Restores the list and clears the tip. The discontinued flags are left as they are.
        lvItem.setVisibility(View.VISIBLE);
        tv_empty_tip.setVisibility(View.GONE);
        tv_empty_tip.setText("");
    }

    /**
     * Launches with only shop, card and member ids plus the product-tab flag. No name, mobile,
     * avatar or JO_STR extra is set, so those three fields start out null in onCreate.
     */
    public static void startActivity(Context context, int shop_id, int card_id, int custom_id,
            boolean isShowProduct) {
        Intent intent = new Intent(context, StaffItemSelSaveCard.class);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra(CARD_ID, card_id);
        intent.putExtra(CUSTOM_ID, custom_id);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        context.startActivity(intent);
    }

    /**
     * Puts the same extras as startActivity and starts the activity for a result under the
     * caller's request code.
     */
    public static void startActivityForResult(Activity context, int requestCode, int shop_id,
            int card_id, int custom_id, boolean isShowProduct) {
        Intent intent = new Intent(context, StaffItemSelSaveCard.class);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra(CARD_ID, card_id);
        intent.putExtra(CUSTOM_ID, custom_id);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads every launch extra before super.onCreate, then inflates the layout, wires the tab
     * indicator and header button, and starts the card query through init. from_type falls back to
     * FROM_MSG when its extra is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instancethis = this;
        from_type = getIntent().getIntExtra(FROM_TYPE, FROM_MSG);
        is_for_sel = getIntent().getBooleanExtra(IS_FOR_SEL, false); // 默认为false
        is_for_sel_edit = getIntent().getBooleanExtra(IS_FOR_SEL_EDIT, false); // 默认为false

        shop_id = getIntent().getIntExtra(SHOP_ID, 0); // 默认为0
        card_id = getIntent().getIntExtra(CARD_ID, 0); // 默认为0
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0); // 默认为0

        custom_name = getIntent().getStringExtra(CUSTOM_NAME); // 默认为空
        custom_mobile = getIntent().getStringExtra(CUSTOM_MOBILE); // 默认为空
        custom_url = getIntent().getStringExtra(CUSTOM_URL); // 默认为空
        // When JO_STR holds a JSON object, its custom_name, custom_mobile and img_url2 values
        // replace the three extras just read. If building the object throws, the exception is
        // printed and the separate extras stay in effect.
        try {
            JSONObject jotmp = new JSONObject(getIntent().getStringExtra(JO_STR));

            custom_name = JSONUtil.getString(jotmp, "custom_name"); // 默认为空
            custom_mobile = JSONUtil.getString(jotmp, "custom_mobile"); // 默认为空
            custom_url = JSONUtil.getString(jotmp, "img_url2"); // 默认为空
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pwd_flag = getIntent().getIntExtra(PWD_FLAG, 0); // 默认为0

        super.onCreate(savedInstanceState);

        setTitle("项目选择");
        setContentView(R.layout.usr_item_sel_savecard_2);

        // The tab callback is installed before any data arrives. Until queryCardInfo succeeds both
        // adapters are null, and switching tabs then attaches a null adapter.
        tab_indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        tab_indicator.setListViewCallBack(myCallBack);

        // In selection mode the top block is hidden. The tab indicator is shown, except in
        // selection-edit mode, where it is hidden again.
        if (is_for_sel) {
            findViewById(R.id.ly_top).setVisibility(View.GONE);

            tab_indicator.setVisibility(View.VISIBLE);
            if (is_for_sel_edit) {
                tab_indicator.setVisibility(View.GONE);
            }

        }

        // Opens the card selection screen with the member and card details. card_name and
        // had_price are filled only by initValueCardHead, so before the first successful query
        // they are sent as null.
        findViewById(R.id.haoca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(getApplicationContext(),
                                cn.oblevio.shop.activity.others.StaffSaveCardCardSel.class);
                intent.putExtra("SHOP_ID_INT", shop_id);
                intent.putExtra(CUSTOM_MOBILE, custom_mobile);
                intent.putExtra(CUSTOM_NAME, custom_name); // 默认为空
                intent.putExtra(CUSTOM_URL, custom_url); // 默认为空
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("CARD_NAME_STR", card_name);
                intent.putExtra("HAD_PRICE", had_price);
                intent.putExtra("CARD_ID_INT", card_id);

                startActivity(intent);
            }
        });
        // Read before init starts the query whose success branch checks it to pick the starting
        // tab.
        isShowProduct = getIntent().getBooleanExtra("IS_SHOW_PRODUCT", false);
        init();
        addListener();
    }

    @Override
    protected void onDestroy() {
        if (instancethis == this) {
            instancethis = null;
        }
        super.onDestroy();
    }

    private void init() {
        queryCardInfo();
        lvItem.setDivider(null);
        // Load-more is disabled, matching the empty onLoadMore handler. Refresh stays enabled
        // until an empty-state callback turns it off.
        lvItem.setPullLoadEnable(false);
    }

    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_right).setOnClickListener(this);
        // Pull-to-refresh jumps to the first tab and re-queries the card, which rebuilds both
        // adapters from scratch.
        lvItem.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                tab_indicator.setCurrentItem(0); // 设置到第一页
                queryCardInfo();
            }

            @Override
            public void onLoadMore() {

            }
        });

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because XListView's pull-refresh header occupies
                // row 0. Summary, package-header and placeholder rows are ignored, and so are
                // finished rows. Every other row opens StaffSaveCardCustomAdd, and the product
                // flag comes from which adapter is current.
                if (currentAdapter == massageAdapter) {
                    MassageAdapter adapter = (MassageAdapter) currentAdapter;
                    ItemBean bean = adapter.getBeanList().get(position - 1);
                    if (bean instanceof DonateInfoBean || bean instanceof DonateClassInfoBean
                            || bean instanceof BlankBean) {
                        return;
                    }
                    if (adapter.isComplete(bean)) {
                        return;
                    }

                    // Donated rows (flag 1) and all other rows go through separate helpers that
                    // make the same call; only isProduct differs between the two tabs.
                    if (bean.ifPreferential == 1) {
                        doDonateItemClick(bean, false);
                    } else {
                        doNotDonateItemClick(bean, false);
                    }
                } else {
                    ProductAdapter adapter = (ProductAdapter) currentAdapter;
                    ItemBean bean = adapter.getBeanList().get(position - 1);
                    if (bean instanceof DonateInfoBean || bean instanceof DonateClassInfoBean
                            || bean instanceof BlankBean) {
                        return;
                    }
                    if (adapter.isComplete(bean)) {
                        return;
                    }

                    if (bean.ifPreferential == 1) {
                        doDonateItemClick(bean, true);
                    } else {
                        doNotDonateItemClick(bean, true);
                    }
                }
            }
        });
    }

    /**
     * Launch variant driven by a member-card JSON object. The shop id comes from UserDataUtils,
     * the card and member ids from the object, and the whole object travels as JO_STR so onCreate
     * can take the member's name, mobile and avatar from it.
     */
    public static void startActivity(BaseActivity baseActivity, JSONObject jo) {
        Intent intent = new Intent(baseActivity, StaffItemSelSaveCard.class);
        intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
        intent.putExtra(CARD_ID, JSONUtil.getInt(jo, "card_id"));
        intent.putExtra(CUSTOM_ID, JSONUtil.getInt(jo, "custom_id"));
        intent.putExtra(JO_STR, jo.toString());
        baseActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ly_act_left: // 返回按钮
                finish();
                break;
            case R.id.ly_add_right:
                StaffItemInsideSearch.startActivity(getActivity(), card_id, custom_id, 1, type);
                break;
        }

    }

    /**
     * 查询会员卡详情
     */
    private void queryCardInfo() {
        // Posts the shop, card and member ids to the card-info endpoint. On success the reply is
        // kept as text, parsed into card and shown in the header. Both trees are then flattened by
        // handleTreeData in value-card mode, so non-donated entries expire by date only, and
        // stripped of non-donated class headers before becoming the two adapters.
        String url = ConstUrl.get("/custom/card/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shop_id);
        dhNet.addParam("card_id", card_id);
        dhNet.addParam("custom_id", custom_id);
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // Kept as raw text so each row click can forward the full reply to the next
                    // screen.
                    request_return_str = jo + "";
                    card = parseCard(jo);
                    initValueCardHead();
                    List<ItemBean> beanList = handleTreeData(card, card.massageTree, true);
                    removeValueCardNotDonateClassInfo(beanList);
                    massageAdapter = new MassageAdapter(StaffItemSelSaveCard.this.getActivity(), card, beanList);

                    List<ItemBean> beanList2 = handleTreeData(card, card.productTree, true);
                    removeValueCardNotDonateClassInfo(beanList2);
                    productAdapter = new ProductAdapter(StaffItemSelSaveCard.this.getActivity(), card, beanList2);

                    // With isShowProduct set, this branch only moves the indicator to tab 1 and
                    // does not itself set the list adapter or currentAdapter. Otherwise it passes
                    // the item rows to CardUtils.initIsSellViewLogic and attaches the item adapter
                    // directly.
                    if (isShowProduct) {
                        tab_indicator.setCurrentItem(1);
                    } else {
                        if (massageAdapter != null) {
                            CardUtils.initIsSellViewLogic(massageAdapter.getBeanList(),
                                    StaffItemSelSaveCard.this.getBaseActivity(), true);
                        }
                        lvItem.setAdapter(massageAdapter);
                        currentAdapter = massageAdapter;
                    }
                }
                // stopRefresh is reached on success and on failure alike.
                lvItem.stopRefresh();
            }
        });
    }

    /**
     * 设置会员卡头部信息
     */
    private void initValueCardHead() {
        // card_name and had_price are kept for the header button. The balance is shown with two
        // decimals, so a cardMoney of 12.5 displays as 余额：12.50元 while had_price becomes "12.5".
        card_name = card.cardName;
        had_price = card.cardMoney + "";

        tvCardName.setText(card.cardName);
        tvBalance.setText(String.format("余额：%.2f元", card.cardMoney));
        tvTimeLimite.setText("时限：" + card.cardDate);

    }

    /**
     * 解析卡子项
     * 
     * @param jo
     * @return
     */
    public static ItemBean parseItemBean(JSONObject jo) {
        // Maps one JSON node onto an ItemBean field by field. A null node gives null, and jo and
        // isLastItem keep their defaults. item_data is a time string, or "-1" for no expiry, as
        // isOutOfDate expects. An item_num of -1 is treated as unlimited by the counting and
        // display code.
        if (jo == null) {
            return null;
        }

        ItemBean bean = new ItemBean();
        bean.type = JSONUtil.getInt(jo, "type");
        bean.itemId = JSONUtil.getInt(jo, "item_id");
        bean.itemName = JSONUtil.getString(jo, "item_name");
        bean.itemUrl = JSONUtil.getString(jo, "item_url");
        bean.itemPrice = JSONUtil.getFloat(jo, "item_price");
        bean.itemNum = JSONUtil.getFloat(jo, "item_num");
        bean.itemData = JSONUtil.getString(jo, "item_data");
        bean.itemDrawType = JSONUtil.getInt(jo, "item_draw_type");
        bean.itemPercentage = JSONUtil.getFloat(jo, "item_percentage");
        bean.ifPreferential = JSONUtil.getInt(jo, "if_preferential");
        bean.produceNetcontent = JSONUtil.getString(jo, "produce_netcontent");
        bean.productBrand = JSONUtil.getString(jo, "product_brand");
        bean.massageTime = JSONUtil.getInt(jo, "massage_time");
        bean.if_sell = JSONUtil.getInt(jo, "if_sell");
        bean.item_code = JSONUtil.getString(jo, "item_code");
        return bean;
    }

    /**
     * 解析套餐节点
     * 
     * @param jo
     * @return
     */
    public static ItemTree parseItemTree(JSONObject jo) {
        // The node's own fields become the tree through the copy constructor. When item_child is
        // present, each child is parsed with parseItemBean into beanList. Without children,
        // beanList stays null and the list builders treat the tree as a single entry.
        if (jo == null) {
            return null;
        }
        ItemTree itemTree = new ItemTree(parseItemBean(jo));


        JSONArray jsonArray = JSONUtil.getJSONArray(jo, "item_child");

        if (jsonArray != null) {
            List<ItemBean> beanList = new ArrayList<ItemBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ItemBean tmpBean = parseItemBean(JSONUtil.getJSONObjectAt(jsonArray, i));
                beanList.add(tmpBean);
            }
            itemTree.beanList = beanList;
        }

        return itemTree;
    }

    /**
     * 解析树数据结构列表
     * 
     * @param jsonArray
     * @return
     */
    private static List<ItemTree> parseTreeList(JSONArray jsonArray) {
        // Each array element becomes one ItemTree, in the same order. A null array yields null
        // rather than an empty list.
        if (jsonArray == null) {
            return null;
        }

        List<ItemTree> result = new ArrayList<StaffItemSelSaveCard.ItemTree>();

        for (int i = 0; i < jsonArray.length(); i++) {
            ItemTree tmpTree = parseItemTree(JSONUtil.getJSONObjectAt(jsonArray, i));
            result.add(tmpTree);
        }

        return result;
    }

    /**
     * 解析会员卡
     * 
     * @param jo
     * @return
     */
    public static Card parseCard(JSONObject jo) {
        // card_name is passed through EncodingConvertUtils before it is stored. Either tree is
        // null when parseTreeList receives a null array.
        if (jo == null) {
            return null;
        }

        Card card = new Card();
        card.cardName = JSONUtil.getString(jo, "card_name");

        card.cardName = EncodingConvertUtils.getInstance().convert(card.cardName);

        card.cardId = JSONUtil.getInt(jo, "card_id");
        card.cardMoney = JSONUtil.getFloat(jo, "card_money");
        card.openType = JSONUtil.getInt(jo, "open_type");
        card.cardDate = JSONUtil.getString(jo, "card_date");
        card.leftNum = JSONUtil.getInt(jo, "left_num");
        card.cardOpenPrice = JSONUtil.getFloat(jo, "card_open_price");
        card.totalNum = JSONUtil.getInt(jo, "total_num");
        card.onceResult = JSONUtil.getFloat(jo, "once_result");
        card.nowTime = JSONUtil.getString(jo, "now_time");

        card.massageTree = parseTreeList(JSONUtil.getJSONArray(jo, "massage_tree"));
        card.productTree = parseTreeList(JSONUtil.getJSONArray(jo, "product_tree"));

        return card;
    }

    /**
     * 根据是否赠送标识把非赠送类型的项目从列表中取出
     * 
     * @param treeList
     * @return
     */
    private static List<ItemTree> getNotDonateItemTree(List<ItemTree> treeList) {
        // Keeps, in order, the trees whose ifPreferential is 0. Together with getDonateItemTree,
        // any tree whose flag is neither 0 nor 1 ends up in neither list and is dropped from the
        // output.
        if (treeList == null) {
            return null;
        }

        List<ItemTree> result = new ArrayList<StaffItemSelSaveCard.ItemTree>();
        for (int i = 0; i < treeList.size(); i++) {
            ItemTree tmpTree = treeList.get(i);
            if (tmpTree.ifPreferential == 0) {
                result.add(tmpTree);
            }
        }

        return result;
    }

    /**
     * 根据是否赠送标识把赠送类型的项目从列表中取出
     * 
     * @param treeList
     * @return
     */
    private static List<ItemTree> getDonateItemTree(List<ItemTree> treeList) {
        // Counterpart that keeps flag 1. The input list is not modified.
        if (treeList == null) {
            return null;
        }

        List<ItemTree> result = new ArrayList<StaffItemSelSaveCard.ItemTree>();
        for (int i = 0; i < treeList.size(); i++) {
            ItemTree tmpTree = treeList.get(i);
            if (tmpTree.ifPreferential == 1) {
                result.add(tmpTree);
            }
        }

        return result;
    }

    /**
     * 获取赠送项目总数，单个项目算一个，套餐按子项数计算
     * 
     * @param donateTreeList
     * @return
     */
    private static int getDonateItemTreeNum(List<ItemTree> donateTreeList) {
        // A single entry (type 1) counts as one and a package counts its children. A type-1 tree
        // plus a package of three children and a package without children gives 1 + 3 + 0 = 4. The
        // flag check repeats the filter already applied by getDonateItemTree.
        if (donateTreeList == null) {
            return 0;
        }

        int totalNum = 0;
        for (int i = 0; i < donateTreeList.size(); i++) {
            ItemTree tmpTree = donateTreeList.get(i);
            if (tmpTree.ifPreferential == 1) {
                if (tmpTree.type == 1) {
                    totalNum++;
                } else {
                    totalNum += tmpTree.beanList == null ? 0 : tmpTree.beanList.size();
                }
            }
        }

        return totalNum;
    }

    /**
     * 获取赠送项目可用总次数，如果是无限次则返回 -1
     * 
     * @param donateTreeList
     * @return
     */
    private static int getAvailableNum(List<ItemTree> donateTreeList) {
        // Sums the remaining counts, and the compound assignment truncates each step to int, so
        // counts 2.5 and 1 give 3. Any count of -1 returns -1 at once, meaning an unlimited total.
        // handleTreeData calls this after removing invalid trees, so used-up and expired entries
        // add nothing.
        if (donateTreeList == null) {
            return 0;
        }

        int totalNum = 0;
        for (int i = 0; i < donateTreeList.size(); i++) {
            ItemTree tmpTree = donateTreeList.get(i);
            if (tmpTree.ifPreferential == 1) {
                if (tmpTree.itemNum == -1) {
                    return -1;
                }
                totalNum += tmpTree.itemNum;
            }
        }

        return totalNum;
    }

    /**
     * 对非赠送类型的项目进行筛选：去除过期的
     * 
     * @param notDonateItemTreeList
     * @return
     */
    private static List<ItemTree> handleInvalidValueCardNotDonateItemTree(Card card,
            List<ItemTree> notDonateItemTreeList) {
        // Moves every expired tree out of the given list into the returned one, leaving the
        // caller's list holding only current entries. A count of 0 does not make a non-donated
        // tree invalid here. Iterator removal keeps the remaining order, so the earlier sort
        // survives.
        if (notDonateItemTreeList == null) {
            return null;
        }

        List<ItemTree> result = new ArrayList<StaffItemSelSaveCard.ItemTree>();

        Iterator<ItemTree> it = notDonateItemTreeList.iterator();
        while (it.hasNext()) {
            ItemTree tmpTree = it.next();
            if (isOutOfDate(card.nowTime, tmpTree.itemData)) {
                result.add(tmpTree);
                it.remove();
            }
        }

        return result;
    }

    /**
     * 对次卡项目进行筛选:去除 过期的，次数为0的
     * 
     * @return
     */
    private static List<ItemTree> handleInvalidItemTree(Card card, List<ItemTree> donateTreeList) {
        // Works like the value-card variant, but also moves a tree out when its remaining count is
        // 0, whether or not it has expired. A count of -1 (unlimited) never triggers removal by
        // count.
        if (donateTreeList == null) {
            return null;
        }

        List<ItemTree> result = new ArrayList<StaffItemSelSaveCard.ItemTree>();

        Iterator<ItemTree> it = donateTreeList.iterator();
        while (it.hasNext()) {
            ItemTree tmpTree = it.next();
            if (tmpTree.itemNum == 0) {
                result.add(tmpTree);
                it.remove();
            } else {
                if (isOutOfDate(card.nowTime, tmpTree.itemData)) {
                    result.add(tmpTree);
                    it.remove();
                }
            }
        }

        return result;
    }

    /**
     * 判断是否过期，时间为-1表示不限期
     * 
     * @param time
     * @return
     */
    private static boolean isOutOfDate(String serverTimeStr, String time) {
        // Compares against the server's now_time rather than the device clock. An item date equal
        // to the server time is not expired; only a strictly earlier one is.
        if ("-1".equals(time)) {
            return false;
        } else {
            Date beanDate = TimeUtils.getDateFromTimeStr(time);
            Date serverTime = TimeUtils.getDateFromTimeStr(serverTimeStr);
            if (beanDate.before(serverTime)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 根据服务器返回的数据生成对应的列表项
     * 
     * @param treeList
     */
    public static List<ItemBean> handleTreeData(Card card, List<ItemTree> treeList,
            boolean isVlaueCard) {
        // Sorts and splits the trees, moves invalid ones into separate lists, then builds rows in
        // a fixed order. That order is: valid non-donated entries, a DonateInfoBean summary
        // followed by valid donated entries, invalid non-donated entries, then invalid donated
        // entries. Invalid rows therefore always sit below the valid ones.
        List<ItemBean> result = new ArrayList<StaffItemSelSaveCard.ItemBean>();

        List<ItemTree> donateTreeList = getDonateItemTree(treeList);
        sortDonateItem(donateTreeList);
        List<ItemTree> notDonateTreeList = getNotDonateItemTree(treeList);
        sortNotDonateItem(notDonateTreeList);

        List<ItemTree> invalidDonateTreeList = handleInvalidItemTree(card, donateTreeList);
        List<ItemTree> invalidNotDonateTreeList;
        // isVlaueCard picks the rule for non-donated trees. true expires them by date only; false
        // also drops count-0 entries, as is done for donated ones.
        if (isVlaueCard) {
            invalidNotDonateTreeList =
                    handleInvalidValueCardNotDonateItemTree(card, notDonateTreeList);
        } else {
            invalidNotDonateTreeList = handleInvalidItemTree(card, notDonateTreeList);
        }
        // Both summary numbers are taken after the invalid trees were removed, so they describe
        // only usable donated entries.
        int totalItemNum = getDonateItemTreeNum(donateTreeList);
        int availableNum = getAvailableNum(donateTreeList);

        // 非赠送有效项目列表
        if (notDonateTreeList != null && notDonateTreeList.size() > 0) {
            result.addAll(buildNotDonateItemBean(notDonateTreeList));
        }

        // 赠送有效项目列表
        if (donateTreeList != null && donateTreeList.size() > 0) {
            DonateInfoBean bean = new DonateInfoBean(); // 整个赠送列表的顶部头显示
            bean.totalItemNum = totalItemNum;
            bean.availableNum = availableNum;
            result.add(bean);
            result.addAll(buildDonateItemBean(donateTreeList));
        }

        // 非赠送无效项目列表，已使用完、过期
        if (invalidNotDonateTreeList != null && invalidNotDonateTreeList.size() > 0) {
            result.addAll(buildNotDonateItemBean(invalidNotDonateTreeList));
        }

        // 赠送无效项目列表，已使用完、过期
        if (invalidDonateTreeList != null && invalidDonateTreeList.size() > 0) {
            result.addAll(buildDonateItemBean(invalidDonateTreeList));
        }

        return result;
    }

    /**
     * 把非赠送的tree类型转换成ItemBean列表（因为有非赠送 系列的类别信息存在）
     * 
     * @param notDonateTreeList
     * @return
     */
    private static List<ItemBean> buildNotDonateItemBean(List<ItemTree> notDonateTreeList) {
        // Same layout as the donated version, but with NotDonateClassInfoBean headers and no
        // BlankBean. count is one past the index of the last tree without children, and the row at
        // index count - 1 is flagged as last.
        List<ItemBean> result = new ArrayList<StaffItemSelSaveCard.ItemBean>();
        int count = 0;
        for (int i = 0; i < notDonateTreeList.size(); i++) {
            ItemTree tmpTree = notDonateTreeList.get(i);
            if (tmpTree.beanList != null && tmpTree.beanList.size() > 0) {
                NotDonateClassInfoBean classInfoBean = new NotDonateClassInfoBean();
                classInfoBean.name = tmpTree.itemName;
                classInfoBean.totalNum = tmpTree.beanList.size();
                classInfoBean.availableCount = (int) tmpTree.itemNum;
                result.add(classInfoBean);
                result.addAll(tmpTree.beanList);
                tmpTree.beanList.get(tmpTree.beanList.size() - 1).isLastItem = true;
            } else {
                result.add(tmpTree);
                count = result.size();
            }
        }
        // Example: trees A (no children), B (two children) and C (no children) give rows A, B
        // header, B1, B2, C. B2 is flagged by the child rule, and count ends at 5, so C is flagged
        // as well.
        if (count > 0) {
            result.get(count - 1).isLastItem = true;
        }
        return result;
    }

    /**
     * 把套餐节点列表转换成ItemBean列表（因为套餐有系列信息存在）
     * 
     * @param donateTreeList
     * @return
     */
    private static List<ItemBean> buildDonateItemBean(List<ItemTree> donateTreeList) {
        // Needs a non-empty list, which handleTreeData checks before calling, because the final
        // step reads the last row. A single BlankBean, drawn by the adapter as the bottom banner,
        // goes before the first childless tree and no other.
        List<ItemBean> result = new ArrayList<StaffItemSelSaveCard.ItemBean>();
        boolean isFirstMassage = true;
        for (int i = 0; i < donateTreeList.size(); i++) {
            ItemTree tmp = donateTreeList.get(i);
            if (tmp.beanList != null && tmp.beanList.size() > 0) {
                DonateClassInfoBean classInfoBean = new DonateClassInfoBean();
                classInfoBean.name = tmp.itemName;
                classInfoBean.totalNum = tmp.beanList.size();
                classInfoBean.availableCount = (int) tmp.itemNum;
                result.add(classInfoBean);

                result.addAll(tmp.beanList);
                tmp.beanList.get(tmp.beanList.size() - 1).isLastItem = true;
            } else {
                if (isFirstMassage) {
                    BlankBean blankBean = new BlankBean();
                    result.add(blankBean);
                    isFirstMassage = false;
                }
                result.add(tmp);
            }
        }
        // 标记赠送列表的最后一个
        result.get(result.size() - 1).isLastItem = true;

        return result;
    }

    /**
     * 把储值会员的非赠送类信息去除
     * 
     * @param notDonateList
     */
    private void removeValueCardNotDonateClassInfo(List<ItemBean> notDonateList) {
        // Strips only the class header rows. The children that followed each header stay in place,
        // so a non-donated package shows its children without a heading.
        if (notDonateList == null) {
            return;
        }
        Iterator<ItemBean> it = notDonateList.iterator();
        while (it.hasNext()) {
            ItemBean bean = it.next();
            if (bean instanceof NotDonateClassInfoBean) {
                it.remove();
            }
        }
    }

    /**
     * 把非赠送项目列表按类型排序
     * 
     * @param treeList
     */
    private static void sortNotDonateItem(List<ItemTree> treeList) {
        // Sorts highest type first (rhs minus lhs); donated trees are sorted the other way.
        // Collections.sort is stable, so equal types keep the server's order. Types 2, 1, 2 become
        // 2, 2, 1 here and 1, 2, 2 in sortDonateItem.
        Collections.sort(treeList, new Comparator<ItemTree>() {

            @Override
            public int compare(ItemTree lhs, ItemTree rhs) {
                return rhs.type - lhs.type;
            }
        });
    }

    /**
     * 把赠送项目列表按类型排序
     * 
     * @param treeList
     */
    private static void sortDonateItem(List<ItemTree> treeList) {
        // Ascending type, so the lowest type leads the donated section.
        Collections.sort(treeList, new Comparator<ItemTree>() {

            @Override
            public int compare(ItemTree lhs, ItemTree rhs) {
                return lhs.type - rhs.type;
            }
        });
    }

    private void doDonateItemClick(ItemBean bean, boolean isProduct) {
        // Both click helpers hand identical arguments to StaffSaveCardCustomAdd, including the
        // whole launch intent and the raw query reply.
        StaffSaveCardCustomAdd.startActivity(getBaseActivity(), bean, card, isProduct, getIntent(),
                card_name, card_id, request_return_str);
    }

    private void doNotDonateItemClick(ItemBean bean, boolean isProduct) {
        StaffSaveCardCustomAdd.startActivity(getBaseActivity(), bean, card, isProduct, getIntent(),
                card_name, card_id, request_return_str);
    }

    /**
     * Reuses MassageAdapter's rows and completion logic, then overrides the count area with the
     * product's brand and net content. It keeps its own copies of the constructor arguments,
     * holding the same references as the superclass fields.
     */
    private class ProductAdapter extends MassageAdapter {
        private Context context;
        private Card card;
        private List<ItemBean> beanList;

        public ProductAdapter(Context context, Card card, List<ItemBean> beanList) {
            super(context, card, beanList);
            this.context = context;
            this.card = card;
            this.beanList = beanList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh ViewHolder is built over the row on each call instead of reading the tag. On
            // every row the time-limit block and remain tip are hidden, and the remain-number view
            // is reused for brand text, e.g. brand A with content 200g reads 品牌： A(200g). This
            // also replaces the donated count set by showItem.
            View view = super.getView(position, convertView, parent);
            ItemBean bean = beanList.get(position);
            ViewHolder holder = new ViewHolder(view);
            holder.lyTimeLimit.setVisibility(View.GONE);
            holder.tvRemainTip.setVisibility(View.GONE);
            holder.tvRemainNum.setVisibility(View.VISIBLE);
            holder.tvRemainNum.setTextColor(context.getResources().getColor(R.color.c_text_gray));
            String str = String.format("品牌： %s(%s)", bean.productBrand, bean.produceNetcontent);
            holder.tvRemainNum.setText(str);
            return view;
        }

    }

    /**
     * 项目列表Adapter
     */
    public static class MassageAdapter extends BaseAdapter {
        protected List<ItemBean> beanList;
        protected Context context;
        protected Card card;

        /**
         * Holds a flat row list that mixes plain entries with header and placeholder beans, and
         * showItem picks each row's look by instanceof. The card is kept for its server time in
         * isComplete.
         */
        public MassageAdapter(Context context, Card card, List<ItemBean> beanList) {
            super();
            this.context = context;
            this.beanList = beanList;
            this.card = card;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, so the click handler reads rows through
            // getBeanList instead.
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
            // Every row, new or recycled, goes through init. This keeps visibility, colours and
            // button text from an earlier row, such as a grayed finished row, from leaking into
            // this one.
            if (view == null) {
                view =
                        LayoutInflater.from(context).inflate(
                                R.layout.usr_staff_item_msg_litem_2, null);
                holder = new ViewHolder(view);
                holder.init();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                holder.init();
            }

            ItemBean bean = beanList.get(position);
            showItem(holder, bean);
            return view;
        }

        protected void showItem(ViewHolder holder, ItemBean bean) {
            // Summary header for the donated section. An availableNum of -1 selects the unlimited
            // string resource, which is formatted with the total only.
            if (bean instanceof DonateInfoBean) {
                DonateInfoBean tmpBean = (DonateInfoBean) bean;

                holder.viewBottomLine.setVisibility(View.GONE);
                holder.lyItem.setVisibility(View.GONE);
                holder.lyTopClassInfo.setVisibility(View.GONE);
                holder.lyTopDonateItem.setVisibility(View.VISIBLE);
                holder.lyTop.setVisibility(View.VISIBLE);
                String str = "";
                if (tmpBean.availableNum == -1) {
                    str =
                            String.format(
                                    context.getResources().getString(R.string.donate_item_total_num_3),
                                    tmpBean.totalItemNum);
                } else {
                    str =
                            String.format(
                                    context.getResources().getString(R.string.donate_item_total_num),
                                    tmpBean.totalItemNum, tmpBean.availableNum);
                }
                holder.tvDonateInfo.setText(Html.fromHtml(str));
            } else if (bean instanceof DonateClassInfoBean) {
                // Package header. An availableCount of -1 prints 无限次; otherwise the count is
                // shown, e.g. a three-child package with count 5 reads "name (3个项目，5次)".
                DonateClassInfoBean classInfoBean = (DonateClassInfoBean) bean;
                String str = "";
                if (classInfoBean.availableCount == -1) {
                    str =
                            String.format("%s (%d个项目，无限次)", classInfoBean.name,
                                    classInfoBean.totalNum);
                } else {
                    str =
                            String.format("%s (%d个项目，%d次)", classInfoBean.name,
                                    classInfoBean.totalNum, classInfoBean.availableCount);
                }

                holder.tvClassInfo.setText(str);
                holder.lyTop.setVisibility(View.VISIBLE);
                holder.lyTopClassInfo.setVisibility(View.VISIBLE);
                holder.tvClassInfo.setVisibility(View.VISIBLE);
                holder.lyItem.setVisibility(View.GONE);
                holder.viewBottomLine.setVisibility(View.GONE);
            } else if (bean instanceof BlankBean) {
                // Placeholder row: everything except the bottom banner is hidden.
                holder.lyTop.setVisibility(View.GONE);
                holder.lyItem.setVisibility(View.GONE);
                holder.viewBottomLine.setVisibility(View.GONE);
                holder.lyBottomBanner.setVisibility(View.VISIBLE);
            } else {
                // Ordinary entry row. Price and count are floats printed as Java float text, so a
                // price of 30 shows as 30.0元 and a count of 3 as 3.0次. The massage time is printed
                // in minutes for every entry, and ProductAdapter hides that block.
                ViewUtil.bindView(holder.ivImage, bean.itemUrl);
                holder.tvName.setText(bean.itemName);
                holder.tvPrice.setText(bean.itemPrice + "元");
                holder.tvTimeLimit.setText(bean.massageTime + "分钟");

                if (bean.isLastItem) {
                    holder.viewBottomLine.setVisibility(View.INVISIBLE);
                }

                if (bean.ifPreferential == 1) {
                    // Only top-level trees show a remaining count. Children of a package are plain
                    // ItemBeans and show just the donated marker.
                    if (bean instanceof ItemTree) {
                        holder.tvRemainNum.setVisibility(View.VISIBLE);
                        holder.tvRemainTip.setVisibility(View.VISIBLE);
                        holder.tvRemainNum.setText(bean.itemNum == -1.0f ? "无限次" : bean.itemNum
                                + "次");
                    }
                    holder.ivDonateTip.setVisibility(View.VISIBLE);

                    holder.tvPrice.setTextColor(context.getResources().getColor(
                            R.color.c_text_gray));
                } else {
                    // Non-donated rows set the bottom line both ways because init made it visible;
                    // donated rows only hide it when they are last.
                    holder.viewBottomLine.setVisibility(bean.isLastItem ? View.INVISIBLE : View.VISIBLE);
                }
                // A donated entry is finished when used up (count 0) or expired. Non-donated
                // entries are finished by date only.
                if (isComplete(bean)) {
                    showCompleteCard(holder, bean);
                }
            }
        }

        /**
         * 项目是否已完结（已过期）
         * 
         * @param bean
         */
        public boolean isComplete(ItemBean bean) {
            // Donated entries are also finished when used up (count 0). The click handler uses
            // this to ignore finished rows.
            return (bean.ifPreferential == 1 && bean.itemNum == 0)
                    || isOutOfDate(card.nowTime, bean.itemData);
        }

        /**
         * Grays the name, price and count, relabels the button 已完结 with a gray background, and
         * lays a half-transparent mask over the row. init restores these defaults before the view
         * is reused.
         */
        private void showCompleteCard(ViewHolder holder, ItemBean bean) {
            holder.ivDonateTip.setBackgroundResource(R.drawable.icon_donate_gray);
            int color = context.getResources().getColor(R.color.c_text_gray);
            holder.tvName.setTextColor(color);
            holder.tvPrice.setTextColor(color);
            holder.tvRemainNum.setTextColor(color);
            holder.tvUseCard.setText("已完结");
            holder.tvUseCard.setTextColor(color);
            holder.tvUseCard.setBackgroundResource(R.drawable.round_rectange_gray_shape);
            holder.viewMask.setVisibility(View.VISIBLE);
            holder.viewMask.setBackgroundColor(context.getResources().getColor(
                    R.color.half_transparent));
        }

        /**
         * Same rule as the activity's static isOutOfDate: "-1" never expires, and otherwise an
         * item date strictly before the server time counts as expired.
         */
        protected boolean isOutOfDate(String serverTimeStr, String time) {
            if ("-1".equals(time)) {
                return false;
            } else {
                Date beanDate = TimeUtils.getDateFromTimeStr(time);
                Date serverTime = TimeUtils.getDateFromTimeStr(serverTimeStr);
                if (beanDate.before(serverTime)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public List<ItemBean> getBeanList() {
            return beanList;
        }

        /**
         * Replaces the row list without notifying the list view. A caller has to call
         * notifyDataSetChanged for the view to update.
         */
        public void setBeanList(List<ItemBean> beanList) {
            this.beanList = beanList;
        }

        protected class ViewHolder {
            View lyTop;
            View lyTopDonateItem;
            TextView tvDonateInfo;
            View lyTopClassInfo;
            TextView tvClassInfo;
            View lyItem;
            ImageView ivImage;
            TextView tvName;
            TextView ivDonateTip;
            TextView tvPrice;
            View lyTimeLimit;
            TextView tvTimeLimit;
            TextView tvRemainTip;
            TextView tvRemainNum;
            TextView tvAllowanceTip;
            TextView tvUseCard;
            View viewMask;
            View viewBottomLine;
            View lyBottomBanner;

            /**
             * Looks up each subview of the row layout once. init and the rendering code rely on
             * every id being present in usr_staff_item_msg_litem_2, since no field is
             * null-checked.
             */
            public ViewHolder(View view) {
                lyTop = view.findViewById(R.id.ly_top);
                lyTopDonateItem = view.findViewById(R.id.ly_top_donate_item);
                tvDonateInfo = (TextView) view.findViewById(R.id.tv_donate_info);
                lyTopClassInfo = view.findViewById(R.id.ly_top_class_info);
                tvClassInfo = (TextView) view.findViewById(R.id.tv_class_info);
                lyItem = view.findViewById(R.id.ly_item);
                ivImage = (ImageView) view.findViewById(R.id.iv_image);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                ivDonateTip = (TextView) view.findViewById(R.id.iv_donate_tip);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                lyTimeLimit = view.findViewById(R.id.ly_time_limit_tip);
                tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
                tvRemainTip = (TextView) view.findViewById(R.id.tv_remain_tip);
                tvRemainNum = (TextView) view.findViewById(R.id.tv_remain_num);
                tvAllowanceTip = (TextView) view.findViewById(R.id.tv_allowance_tip);
                tvUseCard = (TextView) view.findViewById(R.id.haoca);
                viewMask = view.findViewById(R.id.view_mask);
                viewBottomLine = view.findViewById(R.id.view_bottom_line);
                lyBottomBanner = view.findViewById(R.id.ly_bottom_banner);
            }

            /**
             * Puts a row in its default state: only the entry block visible, red price, blue 选择
             * button, no mask, bottom line shown and banner hidden. showItem then changes only
             * what its row type needs.
             */
            public void init() {
                lyTop.setVisibility(View.GONE);
                lyTopDonateItem.setVisibility(View.GONE);
                lyTopClassInfo.setVisibility(View.GONE);
                lyTopClassInfo.setBackgroundColor(context.getResources().getColor(
                        R.color.background));
                tvClassInfo.setText("");
                lyItem.setVisibility(View.VISIBLE);
                ivDonateTip.setVisibility(View.GONE);
                ivDonateTip.setBackgroundResource(R.drawable.staffcs);
                tvRemainTip.setVisibility(View.GONE);
                tvRemainNum.setVisibility(View.GONE);
                tvName.setTextColor(context.getResources().getColor(R.color.tclrNormal));
                tvPrice.setTextColor(context.getResources().getColor(R.color.tclrTipRed));
                tvRemainNum.setTextColor(context.getResources().getColor(R.color.tclrTipRed));
                tvUseCard.setText("选择");
                tvUseCard.setTextColor(context.getResources().getColor(R.color.tclrBlue));
                tvUseCard.setBackgroundResource(R.drawable.blue_bt);
                viewMask.setVisibility(View.GONE);
                tvAllowanceTip.setVisibility(View.GONE);
                viewBottomLine.setVisibility(View.VISIBLE);
                lyBottomBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 项目基础Bean
     */
    public static class ItemBean implements Serializable {
        public int type;// 项目类型
        public int itemId;// 项目ID
        public String itemName;// 项目名称
        public String itemUrl;// 项目图地址
        public float itemPrice;// 标准售价价格
        /**
         * -1 means unlimited and 0 means used up, as read by getAvailableNum,
         * handleInvalidItemTree and isComplete.
         */
        public float itemNum; // 项目剩余次数
        /**
         * Either a time string parsed by TimeUtils or "-1" for no expiry.
         */
        public String itemData; // 项目失效日期
        public int itemDrawType; // 提成方式
        public float itemPercentage;
        public int ifPreferential; // 0非赠送项目 1赠送项目
        public String produceNetcontent; // 包装规格
        public String productBrand; // 品牌
        public int massageTime; // 项目时长
        public String item_code; // 项目编号
        public int if_sell; // 项目是否停售
        public JSONObject jo;

        /**
         * The list builders set this on the final row of a package or section, and the adapter
         * then hides that row's bottom line. Package children are the same objects held in the
         * card's tree, so the flag stays on them.
         */
        public boolean isLastItem = false; // 是否是一组集合的最后一个
    }

    /**
     * 赠送列表顶部信息bean
     */
    public static class DonateInfoBean extends ItemBean {
        /**
         * totalItemNum comes from getDonateItemTreeNum and availableNum from getAvailableNum,
         * where -1 means unlimited.
         */
        public int totalItemNum;
        public int availableNum;
    }

    /**
     * 非赠送类别信息bean
     */
    public static class NotDonateClassInfoBean extends ItemBean {
        /**
         * Built by buildNotDonateItemBean, then removed again by removeValueCardNotDonateClassInfo
         * on this activity's load path.
         */
        public String name;
        public int availableCount;
        public int totalNum;
    }

    /**
     * 空白占位bean，显示底部banner
     */
    public static class BlankBean extends ItemBean {

    }

    /**
     * 赠送类别名称信息 bean
     */
    public static class DonateClassInfoBean extends ItemBean {
        /**
         * name is the package name, totalNum its child count, and availableCount the package's
         * remaining count truncated to int, with -1 for unlimited.
         */
        public String name;
        public int availableCount;
        public int totalNum;
    }

    /**
     * 树结构
     */
    public static class ItemTree extends ItemBean {
        /**
         * Null for a single entry. A non-empty list makes the builders emit a header followed by
         * the children.
         */
        public List<ItemBean> beanList; // 子项列表

        public ItemTree() {
            super();
        }

        /**
         * Copies every data field of the parsed bean except jo and isLastItem; parseItemTree sets
         * beanList afterwards.
         */
        public ItemTree(ItemBean bean) {
            super();
            this.type = bean.type;
            this.itemId = bean.itemId;
            this.itemName = bean.itemName;
            this.itemUrl = bean.itemUrl;
            this.itemPrice = bean.itemPrice;
            this.itemNum = bean.itemNum;
            this.itemData = bean.itemData;
            this.itemDrawType = bean.itemDrawType;
            this.itemPercentage = bean.itemPercentage;
            this.ifPreferential = bean.ifPreferential;
            this.produceNetcontent = bean.produceNetcontent;
            this.productBrand = bean.productBrand;
            this.massageTime = bean.massageTime;
            this.item_code = bean.item_code;
            this.if_sell = bean.if_sell;
        }

    }

    /**
     * 会员卡Bean
     */
    public static class Card implements Serializable {
        public int cardId;// 会员卡ID
        public String cardName; // 会员卡名字
        public float cardMoney;// 金额
        public int openType;// 开卡类型
        public String cardDate;// 有效期
        public int leftNum;// 剩余次数
        public float cardOpenPrice;// 开卡目标价格
        public float totalNum;
        public float onceResult;
        /**
         * Server time string that isOutOfDate compares against each item's expiry.
         */
        public String nowTime;
        /**
         * Each of the two tree lists is null when parseTreeList received no array.
         */
        public List<ItemTree> massageTree;// 项目列表
        public List<ItemTree> productTree;// 产品列表
    }

    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        /**
         * Tab titles. Index 0 is the item tab and 1 the product tab, matching the values stored in
         * type.
         */
        private String jsonArray[] = {"项目", "产品"};

        @Override
        public int getCount() {
            return jsonArray.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return jsonArray[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        /**
         * 切换页面后，设置对应的列表
         * 
         * @param item
         */
        @Override
        public void onCurrentItem(int item) {
            // Each switch records the tab in type and passes the rows to
            // CardUtils.initIsSellViewLogic, with true for items and false for products. It then
            // attaches the adapter and updates currentAdapter so the click handler casts
            // correctly. The adapter is attached even while it is still null before the first
            // load.
            if (item == 0) {
                type = 0;
                if (massageAdapter != null) {
                    CardUtils.initIsSellViewLogic(massageAdapter.getBeanList(), getBaseActivity(),
                            true);
                }

                lvItem.setAdapter(massageAdapter);
                currentAdapter = massageAdapter;
            } else if (item == 1) {
                type = 1;
                if (productAdapter != null) {
                    CardUtils.initIsSellViewLogic(productAdapter.getBeanList(), getBaseActivity(),
                            false);
                }
                lvItem.setAdapter(productAdapter);
                currentAdapter = productAdapter;
            }
        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            // Returns true for every index.
            return true;
        }
    }

}
