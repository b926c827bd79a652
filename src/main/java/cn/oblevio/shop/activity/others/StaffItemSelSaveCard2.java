/*
 * Lets a user pick what to bill against one customer card: treatments, products, surcharges and,
 * when enabled, count cards, each shown on its own tab of a single list. The card either arrives
 * in the intent or is fetched from the server. The fetched card is merged with separately fetched
 * surcharge and count-card arrays, and its item ids drive follow-up queries for off-card
 * treatments and products. Every reply rebuilds all adapters through showCard. The card object is
 * the shared state that adapters, the count tip and the exit path all read. On confirm, the card's
 * selections become order items that are handed to PriceCardCost, either at once or after a
 * customer lookup.
 */
package cn.oblevio.shop.activity.others;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.CountCardAdapter;
import cn.oblevio.shop.adapter.MyMassageAdapter;
import cn.oblevio.shop.adapter.OffCardMassageAdapter;
import cn.oblevio.shop.adapter.OffProductAdapter;
import cn.oblevio.shop.adapter.ProductAdapter;
import cn.oblevio.shop.adapter.SurChargeAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.order.SurchargeItemBean;
import cn.oblevio.shop.interfaces.common.AddAndMinusButtonListener;
import cn.oblevio.shop.interfaces.common.NeedUpdateListener;
import cn.oblevio.shop.model.CardInfoModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.ListViewUtil;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick handles the back, search and confirm buttons. onUpdate refreshes the count tip whenever
 * any adapter reports a change. The add and minus callbacks keep selectedList in step with the
 * treatment and product rows.
 */
public class StaffItemSelSaveCard2 extends BaseActivity implements View.OnClickListener, NeedUpdateListener, AddAndMinusButtonListener {
    /**
     * Request code for the search screen; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_CODE_SEARCH = 2;
    public static final int RESULT_CODE_SUCCESS = 1;
    /**
     * Intent extra key under which the search screen returns the updated card.
     */
    public static final String RESULT = "result_card";
    /**
     * Upper bound on selectedList, enforced only when a bean not already in the list is added.
     */
    public static final int MAX_ITEM_NUM = 10;
    /**
     * mSubEntity, mPayCode and mBeanList are read from the intent once and passed on to
     * PriceCardCost without change; they are null when the caller did not supply them.
     */
    private SubscribeCusEntity mSubEntity;
    private String mPayCode;
    private List<StaffFromStaffList2.StaffBean> mBeanList;

    /**
     * onCreate installs its own listener, so calling this afterwards replaces the one that loads
     * the off-card lists after a card query.
     */
    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * No card is passed, so init fetches it with queryCardInfo; CARD_TYPE is absent, so cardType
     * keeps its default of 1.
     */
    public static void startActivityForResult(Activity context, int shopId, int customId, int cardId, boolean isShowProduct, int requestCode) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The card travels serialized, so init shows it immediately without querying the server first.
     */
    public static void startActivityForResult(Activity context, int shopId, int customId, Card card, boolean isShowProduct, int requestCode, int cardType) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", card.cardId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        intent.putExtra("CARD", (Serializable) card);
        intent.putExtra("CARD_TYPE", cardType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The three maps are not read on this screen; they are carried through to PriceCardCost on
     * confirm.
     */
    public static void startActivityForResult(Activity context, int shopId, int customId, Card card, boolean isShowProduct, int requestCode, int cardType, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, HashMap<OrderItem, BonusInfoBean> orderBonusMap, HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", card.cardId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        intent.putExtra("CARD", (Serializable) card);
        intent.putExtra("CARD_TYPE", cardType);
        intent.putExtra("orderItemListMap", (Serializable) orderItemListMap);
        intent.putExtra("orderBonusMap", (Serializable) orderBonusMap);
        intent.putExtra("roleItemListMap", (Serializable) roleItemListMap);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets TO_TYPE, which decides in onExit whether a customer lookup happens before PriceCardCost
     * opens.
     */
    public static void startActivity(Context context, int shopId, int customId, int cardId, boolean isShowProduct, int toType, int cartType) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("CARD_TYPE", cartType);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }

    /**
     * left_money and left_given_money are only forwarded to PriceCardCost.
     */
    public static void startActivity(Context context, int cartType, int shopId, int customId, int cardId, boolean isShowProduct, int toType, float left_money, float left_given_money) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("CARD_TYPE", cartType);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("left_money", left_money);
        intent.putExtra("left_given_money", left_given_money);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        intent.putExtra("", isShowProduct);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }

    /**
     * The subscribe entity is read back in onCreate with getParcelableExtra, and the staff list
     * with getSerializableExtra.
     */
    public static void startActivity(Context context, int cartType, int shopId, int customId, int cardId, boolean isShowProduct, int toType, float left_money, float left_given_money, String payCode, SubscribeCusEntity subEntity, List<StaffFromStaffList2.StaffBean> beanList) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("CARD_TYPE", cartType);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("left_money", left_money);
        intent.putExtra("left_given_money", left_given_money);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        intent.putExtra("", isShowProduct);
        intent.putExtra("TO_TYPE", toType);
        intent.putExtra("payCode", payCode);
        intent.putExtra("subscribe", subEntity);
        intent.putExtra("staff_list", (Serializable) beanList);
        context.startActivity(intent);
    }

    /**
     * CARD_TYPE is not set here, so cardType stays 1 and the discount-card branches are skipped.
     */
    public static void startActivity(Context context, int shopId, int customId, Card card, boolean isShowProduct, int toType) {
        Intent intent = new Intent(context, StaffItemSelSaveCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CARD_ID", card.cardId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD", (Serializable) card);
        intent.putExtra("IS_SHOW_PRODUCT", isShowProduct);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }

    /**
     * Sets the custom action bar layout before the base class creates the activity.
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.usr_staff_item_select_savecard_actionbar);
    }

    /**
     * Main list; its adapter is swapped on each tab change, and the header and footer rows are
     * attached to it.
     */
    @InjectView(id = R.id.lv_item)
    XListView lvItem;

    private int shopId;//门店id
    private int cardId;//卡id
    private int customId;//顾客id
    private boolean isShowProduct;//是否显示产品

    /**
     * One adapter per list kind, all recreated by initAdapter each time the card is shown.
     */
    private MyMassageAdapter massageAdapter;
    private OffCardMassageAdapter offMassageAdapter;
    private ProductAdapter productAdapter;
    private OffProductAdapter offProductAdapter;
    private SurChargeAdapter surChargeAdapter;
    private CountCardAdapter countCardAdapter;
    private BaseAdapter currentAdapter;//当前适配器
    /**
     * head shows the in-card section title and footer holds the collapsible off-card list; both
     * are inflated in init.
     */
    private TextView head_tv;
    private TextView footer_tv;
    private View footer;
    private View head;
    private LinearLayout ly_over;
    private ImageView arrow;
    private ListView listview_over;
    /**
     * Open state of the footer list, kept separately for the treatment tab and the product tab, so
     * the list height can be restored after a rebuild or a tab switch.
     */
    private boolean overCarOpen;
    private boolean overProductOpen;

    @InjectView(id = R.id.pricelv)
    TextView tvBalance;//卡内余额
    @InjectView(id = R.id.card_name)
    TextView tvCardName;//卡名
    @InjectView(id = R.id.tv_count_tip)
    TextView tvCountTip;//提示
    @InjectView(id = R.id.tv_time_limit)
    TextView tvTimeLimite;//时限
    @InjectView(id = R.id.tv_empty_tip)
    TextView tv_empty_tip;


    private MyTabPageIndicator tabIndicator;
    /**
     * Rows requested for the off-card product list; only page 1 is ever asked for.
     */
    private final int PAGE_SIZE = 50;
    /**
     * 0 opens PriceCardCost directly on confirm, and 1 fetches customer info first. Any other
     * value makes confirm do nothing.
     */
    private int toType;
    /**
     * Value 2 takes the branches the code marks as discount card; every other value is handled as
     * a non-discount card.
     */
    private int cardType = 1;// 卡种类
    /**
     * Both flags are read from SharedPreferences in onCreate. 1 enables the count-card tab, or the
     * off-card section, respectively.
     */
    private int buy_ci_card_flag = 0;
    private int buy_off_massage_flag = 0;

    /**
     * Beans added and removed through the add and minus buttons. It is seeded from the card in
     * init and emptied when queryCardInfo succeeds.
     */
    private List<Card.ItemBean> selectedList = new ArrayList<>();
    private Card card;
    private Map<Integer, Integer> selectSurCountMap = new HashMap<>();
    private Map<Integer, ItemBean> selectSurBeanMap = new HashMap<>();
    private List<SurchargeItemBean> surBeanList = new ArrayList<>();
    private List<SurchargeItemBean> allSurBeanList = new ArrayList<>();

    /**
     * joSur and cardJo hold the raw surcharge and count-card arrays, which queryCardInfo passes
     * into CardParseUtil.parseCard.
     */
    private JSONArray joSur = null;
    private JSONArray cardJo = null;
    /**
     * Raw off-card arrays, parsed into card.offCardMassageTree and card.offProductTree.
     */
    private JSONArray offMassge = null;
    private JSONArray offProduct = null;
    private int currentSurPage = 1;

    /**
     * Index of the selected tab; it decides which open flag the footer toggles and is passed to
     * the search screen.
     */
    private int currentItem;//当前item
    private float left_money = 0;
    private float left_given_money = 0;

    /**
     * Null unless the third startActivityForResult variant was used.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
    private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;

    /**
     * The order matters: the listener is assigned before init, because init can call
     * queryCardInfo, whose reply calls listener.onCardBack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("项目选择");
        setContentView(R.layout.usr_staff_item_select_savecard);

        // A missing extra yields null here.
        mSubEntity = getIntent().getParcelableExtra("subscribe");
        mPayCode = getIntent().getStringExtra("payCode");
        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");

        // Each default is the field's current value, so a missing extra leaves shopId, cardId and
        // customId at 0 and cardType at 1.
        shopId = getIntent().getIntExtra("SHOP_ID", shopId);
        cardId = getIntent().getIntExtra("CARD_ID", cardId);
        cardType = getIntent().getIntExtra("CARD_TYPE", cardType);
        customId = getIntent().getIntExtra("CUSTOM_ID", customId);
        isShowProduct = getIntent().getBooleanExtra("IS_SHOW_PRODUCT", false);
        card = (Card) getIntent().getSerializableExtra("CARD");
        toType = getIntent().getIntExtra("TO_TYPE", 0);
        left_money = getIntent().getFloatExtra("left_money", 0);
        left_given_money = getIntent().getFloatExtra("left_given_money", 0);

        orderItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>) getIntent().getSerializableExtra("orderItemListMap");
        orderBonusMap = (HashMap<OrderItem, BonusInfoBean>) getIntent().getSerializableExtra("orderBonusMap");
        roleItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>>) getIntent().getSerializableExtra("roleItemListMap");

        SharePreferencesUtils sutil = new SharePreferencesUtils(getActivity());
        buy_ci_card_flag = sutil.getInt("buy_ci_card_flag");
        buy_off_massage_flag = sutil.getInt("buy_off_massage_flag");

        // Runs once a card has been parsed; both off-card queries use the id lists just collected,
        // and each reply calls showCard again.
        listener = new CallBackListener() {
            @Override
            public void onCardBack(Card card) {
                queryOffMassage();
                queryOffProduct();
            }
        };
        init();
        addListener();
        updateSelectCountTip();
    }

    /**
     * Sends productList as a comma-joined exclusion list, so products already on the card are left
     * out of the off-card result. Relies on card being set, which holds when it runs from
     * onCardBack.
     */
    private void queryOffProduct() {
        String url = ConstUrl.get("/product/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", 1);
        StringBuffer str = new StringBuffer();
        // For example, ids [3, 7, 12] become "3,7,12"; an empty list sends an empty string.
        for (int i = 0; i < productList.size(); i++) {
            if (i == 0) {
                str.append(productList.get(i));
            } else {
                str.append("," + String.valueOf(productList.get(i)));
            }
        }
        dhNet.addParam("exclude_id_list", str.toString());
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    offProduct = response.jSONArray();
                    // Mode 5 is passed through to the parser unchanged; the parsed tree replaces
                    // any earlier off-card product tree before the adapters are rebuilt.
                    card.offProductTree = CardParseUtil.parseCard(card, offProduct, 5);
                    showCard();
                }
            }
        });
    }

    private CallBackListener listener;
    /**
     * Ids of treatment trees and their beans, collected in queryCardInfo and sent to
     * getOffMassageList. They are appended on every successful card query, and nothing in this
     * class clears them.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Same as list, but for product trees; used as the exclusion list in queryOffProduct.
     */
    private List<Integer> productList = new ArrayList<>();


    /**
     * Refreshes only the fields and the count tip. The adapters keep showing the previous card
     * until showCard runs again, and card becomes null if the new intent carries none.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        shopId = intent.getIntExtra("SHOP_ID", shopId);
        cardId = intent.getIntExtra("CARD_ID", cardId);
        customId = intent.getIntExtra("CUSTOM_ID", customId);
        isShowProduct = intent.getBooleanExtra("IS_SHOW_PRODUCT", false);
        card = (Card) intent.getSerializableExtra("CARD");
        toType = intent.getIntExtra("TO_TYPE", 0);
        updateSelectCountTip();
    }


    /**
     * Both lookups only send requests. Each result is written into joSur or cardJo when its
     * response arrives, and the value returned here is the field as it stood when the request went
     * out. queryCardInfo parses whatever has arrived in those fields by the time its own response
     * comes back; one that arrives after a card parsed without it fetches the card again.
     */
    private void init() {
        //附加费
        joSur = querySurChargeList(currentSurPage);
        //次卡
        cardJo = queryCountCardInfo();
        //将卡中已选中的项目加入选中列表
        List<Card.ItemBean> tmpList = CardParseUtil.getSelectedMassageList(card);
        // A null result from the parser adds nothing.
        if (tmpList != null) {
            selectedList.addAll(tmpList);
        }

        tmpList = CardParseUtil.getSelectedProductList(card);
        if (tmpList != null) {
            selectedList.addAll(tmpList);
        }
        tmpList = CardParseUtil.getSelectedSurList(card);

        if (tmpList != null) {
            selectedList.addAll(tmpList);
        }
        // Count-card selections are kept under the same condition that shows the count-card tab.
        if (buy_ci_card_flag == 1 && cardType != 2) {
            tmpList = CardParseUtil.getSelectedCardList(card);
            if (tmpList != null) {
                selectedList.addAll(tmpList);
            }
        }
        // Off-card treatment selections are kept when the off-card section is shown, that is, when
        // the flag is on or the card is a discount card.
        if (buy_off_massage_flag == 1 || cardType == 2) {
            tmpList = CardParseUtil.getSelectedOffMassageList(card);
            if (tmpList != null) {
                selectedList.addAll(tmpList);
            }
        }

        // Header and footer are always inflated, but they are attached to lvItem only under the
        // same condition as above. onCurrentItem still toggles their visibility in either case.
        head = getLayoutInflater().inflate(R.layout.in_card_massage, null);
        footer = getLayoutInflater().inflate(R.layout.off_card_massage, null);
        // Must run before initAdapter, which sets an adapter on listview_over, a view found here.
        initfooter(footer);
        head_tv = (TextView) head.findViewById(R.id.tv_over);
        footer_tv = (TextView) footer.findViewById(R.id.tv_over);
        if (cardType == 2) {//打折卡
            lvItem.addHeaderView(head);
            lvItem.addFooterView(footer);
        } else {//非打折卡
            if (buy_off_massage_flag == 1) {
                lvItem.addHeaderView(head);
                lvItem.addFooterView(footer);
            }
        }
        // MyCallBack supplies the tab titles and swaps adapters when a tab is chosen.
        tabIndicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        tabIndicator.setListViewCallBack(myCallBack);

        // Without a card nothing is shown yet; showCard runs from the queryCardInfo reply.
        if (card == null) {
            queryCardInfo();
        } else {
            showCard();
        }
        lvItem.setDivider(null);
        lvItem.setPullLoadEnable(false);
        // Runs only with a card. On first creation currentItem is still 0, so the treatment
        // adapter is the one set here.
        if (card != null) {
            initAdapter();
            if (currentItem == 0) {//项目
                lvItem.setAdapter(massageAdapter);
                currentAdapter = massageAdapter;
            } else if (currentItem == 1) {//产品
                lvItem.setAdapter(productAdapter);
            } else if (currentItem == 2) {//次卡或附加费
                if (buy_ci_card_flag == 1 && cardType != 2) {
                    lvItem.setAdapter(countCardAdapter);
                } else {
                    lvItem.setAdapter(surChargeAdapter);
                }
            }
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The off-card list starts collapsed: scaled to 0 vertically and given zero height. Clicks on
     * its bar toggle the open flag of the current tab only; tabs other than 0 and 1 ignore the
     * click.
     */
    private void initfooter(View footer) {
        listview_over = (ListView) footer.findViewById(R.id.lv_over);
        arrow = (ImageView) footer.findViewById(R.id.arrow);
        ly_over = (LinearLayout) footer.findViewById(R.id.ly_over);

        startAnimator(listview_over, 1, 0);//收起卡外列表
        ListViewUtil.setListViewHeightZero(listview_over);//折叠
        ly_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentItem == 0) {//项目
                    if (!overCarOpen) {
                        overCarOpen = true;
                        listview_over.setVisibility(View.VISIBLE);
                        arrow.setImageResource(R.drawable.arrowu);
                        startAnimator(listview_over, 0, 1);
                        tabIndicator.setCurrentItem(currentItem);
                    } else {
                        overCarOpen = false;
                        arrow.setImageResource(R.drawable.arrowd);
                        listview_over.setVisibility(View.GONE);
                        tabIndicator.setCurrentItem(currentItem);
                    }
                } else if (currentItem == 1) {//产品
                    if (!overProductOpen) {
                        overProductOpen = true;
                        listview_over.setVisibility(View.VISIBLE);
                        arrow.setImageResource(R.drawable.arrowu);
                        startAnimator(listview_over, 0, 1);
                        tabIndicator.setCurrentItem(currentItem);
                    } else {

                        overProductOpen = false;
                        arrow.setImageResource(R.drawable.arrowd);
                        listview_over.setVisibility(View.GONE);
                        tabIndicator.setCurrentItem(currentItem);
                    }
                }

            }
        });

    }

    /**
     * Sends the collected treatment ids and, on success, parses the reply into
     * card.offCardMassageTree and rebuilds the views.
     */
    private void queryOffMassage() {
        DhNet dhNet = getDhNet();
        CardInfoModel.getOffMassageList(dhNet, list, getActivity(), new NetCallBack(getActivity()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                // Stored off the main thread; doInUI then reads the field for the same response.
                offMassge = response.jSONArray();
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    card.offCardMassageTree = CardParseUtil.parseCard(card, offMassge);
                    showCard();
                }
            }
        });
    }

    /**
     * Returns cardJo as it was before this request; the callback overwrites the field later, on
     * the main thread.
     */
    private JSONArray queryCountCardInfo() {
        DhNet dhNet = getDhNet();
        CardInfoModel.queryCardList(dhNet, 0, getActivity(), new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Written even when the request failed; a later queryCardInfo then merges whatever
                // this holds.
                cardJo = response.jSONArray();
                // A card parsed before this reply has no count-card tree, so the card is fetched
                // again to merge it in.
                if (response.isSuccess() && card != null && buy_ci_card_flag == 1 && card.countCardTree == null) {
                    queryCardInfo();
                }
            }
        });
        return cardJo;
    }

    /**
     * Pull-to-refresh jumps to the first tab and re-queries the card; loading more is disabled in
     * init, so onLoadMore stays empty.
     */
    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_right).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        lvItem.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                tabIndicator.setCurrentItem(0);
                queryCardInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                // Back closes the screen without setting a result.
                finish();
                break;
            case R.id.ly_add_right:
                // Hands the current card and tab to the search screen; its answer comes back
                // through onActivityResult.
                StaffItemSelSaveCardSearch2.startActivityForResult(this, shopId, customId, card, REQUEST_CODE_SEARCH, 0, currentItem);
                break;
            case R.id.btn_ok:
                onExit();
                break;
        }
    }

    /**
     * Fetches the card and rebuilds it from the reply, merging joSur and, with the count-card
     * flag, cardJo as they stand when the reply arrives. On success it replaces card, resets
     * selectedList and, when the off-card section is used, collects ids and starts the off-card
     * queries. It always stops the refresh indicator.
     */
    private void queryCardInfo() {
        String url = ConstUrl.get("/custom/card/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("card_id", cardId);
        dhNet.addParam("custom_id", customId);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    if (buy_ci_card_flag == 1) {
                        // Count cards are merged into the card only when the count-card tab is
                        // enabled.
                        card = CardParseUtil.parseCard(jo, joSur, cardJo);
                    } else {
                        card = CardParseUtil.parseCard(jo, joSur);
                    }
                    // Selections start over here; unlike init, nothing is copied back from the new
                    // card.
                    selectedList.clear();
                    List<Card.ItemTree> tree = card.massageTree;
                    List<Card.ItemTree> productTree = card.productTree;
                    // Example: a treatment tree with id 5 holding beans 8 and 9 adds 5, 8, 9 to
                    // list.
                    if (cardType == 2 || buy_off_massage_flag == 1) {
                        for (int i = 0; i < tree.size(); i++) {
                            Card.ItemTree item = tree.get(i);
                            list.add(item.itemId);
                            List<Card.ItemBean> bean = item.beanList;
                            for (int j = 0; j < bean.size(); j++) {
                                list.add(bean.get(j).itemId);
                            }
                        }
                        for (int i = 0; i < productTree.size(); i++) {
                            Card.ItemTree item = productTree.get(i);
                            productList.add(item.itemId);
                            List<Card.ItemBean> bean = item.beanList;
                            for (int j = 0; j < bean.size(); j++) {
                                productList.add(bean.get(j).itemId);
                            }
                        }
                        // Queues the off-card queries; showCard below renders now, and again when
                        // each of them replies.
                        listener.onCardBack(card);
                    }
                    showCard();
                }
                // The pull-to-refresh indicator is stopped on success and on failure alike.
                lvItem.stopRefresh();
            }
        });
    }

    /**
     * Fills the card header. For a discount card the balance is hidden but still set; 12.5 shows
     * as two decimals, "12.50".
     */
    private void initValueCardHead() {
        tvCardName.setText(card.cardName);//卡名
        if (cardType == 2) {
            tvBalance.setVisibility(View.GONE);
        }
        tvBalance.setText(String.format("余额：%.2f元", card.cardMoney));
        tvTimeLimite.setText("时限：" + card.cardDate);
    }

    /**
     * Builds six row lists from the card's trees. Treatments and products go through the
     * value-card ordering and lose their not-donated class headers; the other lists are plain
     * copies of their trees. Every adapter reports changes to this activity, and the treatment and
     * product adapters also report add and minus clicks.
     */
    private void initAdapter() {
        initValueCardHead();
        List<Card.ItemBean> beanList = handleTreeData(card, card.massageTree, true);
        removeValueCardNotDonateClassInfo(beanList);
        massageAdapter = new MyMassageAdapter(getActivity(), card, beanList);
        List<Card.ItemBean> beanList2 = handleTreeData(card, card.productTree, true);
        removeValueCardNotDonateClassInfo(beanList2);
        productAdapter = new ProductAdapter(getActivity(), card, beanList2);
        List<Card.ItemBean> beanList3 = handleTreeData(card, card.surTree);
        surChargeAdapter = new SurChargeAdapter(getActivity(), card, beanList3);
        List<Card.ItemBean> beanList4 = handleTreeData(card, card.countCardTree);
        countCardAdapter = new CountCardAdapter(getActivity(), card, beanList4);
        List<Card.ItemBean> beanList5 = handleTreeData(card, card.offCardMassageTree);
        offMassageAdapter = new OffCardMassageAdapter(getActivity(), card, beanList5);
        List<Card.ItemBean> beanList6 = handleTreeData(card, card.offProductTree);
        offProductAdapter = new OffProductAdapter(getActivity(), card, beanList6);

        // The footer starts with the off-card treatment list, and its height follows overCarOpen.
        listview_over.setAdapter(offMassageAdapter);
        if (overCarOpen) {
            ListViewUtil.setListViewChardHeight(listview_over);
        } else {
            ListViewUtil.setListViewHeightZero(listview_over);
        }

        offMassageAdapter.setUpdateListener(this);
        offProductAdapter.setUpdateListener(this);
        surChargeAdapter.setUpdateListener(this);
        countCardAdapter.setUpdateListener(this);
        massageAdapter.setUpdateListener(this);
        massageAdapter.setButtonListener(this);
        productAdapter.setUpdateListener(this);
        productAdapter.setButtonListener(this);
    }

    /**
     * Rebuilds every adapter, then shows the product tab when isShowProduct is set, or puts the
     * treatment adapter straight on the list.
     */
    private void showCard() {
        initAdapter();
        if (isShowProduct) {
            tabIndicator.setCurrentItem(1);
        } else {
            lvItem.setAdapter(massageAdapter);
            currentAdapter = massageAdapter;
        }
    }

    /**
     * Keeps trees whose ifPreferential is 0. A tree with any value other than 0 or 1 lands in
     * neither this list nor the donated one.
     */
    private static List<Card.ItemTree> getNotDonateItemTree(List<Card.ItemTree> treeList) {
        if (treeList == null) {
            return null;
        }
        List<Card.ItemTree> result = new ArrayList<>();
        for (int i = 0; i < treeList.size(); i++) {
            Card.ItemTree tmpTree = treeList.get(i);
            if (tmpTree.ifPreferential == 0) {
                result.add(tmpTree);
            }
        }
        return result;
    }

    private static List<Card.ItemTree> getDonateItemTree(List<Card.ItemTree> treeList) {
        if (treeList == null) {
            return null;
        }
        List<Card.ItemTree> result = new ArrayList<>();
        for (int i = 0; i < treeList.size(); i++) {
            Card.ItemTree tmpTree = treeList.get(i);
            if (tmpTree.ifPreferential == 1) {
                result.add(tmpTree);
            }
        }
        return result;
    }

    /**
     * A type 1 tree counts as one item; any other type counts its beans. For example, a type 1
     * tree and a type 2 tree with 3 beans give 4.
     */
    private static int getDonateItemTreeNum(List<Card.ItemTree> donateTreeList) {
        if (donateTreeList == null) {
            return 0;
        }
        int totalNum = 0;
        for (int i = 0; i < donateTreeList.size(); i++) {
            Card.ItemTree tmpTree = donateTreeList.get(i);
            if (tmpTree.ifPreferential == 1) {
                if (tmpTree.type == 1) {
                    ++totalNum;
                } else {
                    totalNum += (tmpTree.beanList == null ? 0 : tmpTree.beanList.size());
                }
            }
        }
        return totalNum;
    }

    /**
     * @return 总可用次数，存在不限次数的项目时返回 -1
     */
    private static int getAvailableNum(List<Card.ItemTree> donateTreeList) {
        if (donateTreeList == null) {
            return 0;
        }

        int totalNum = 0;
        for (int i = 0; i < donateTreeList.size(); i++) {
            Card.ItemTree tmpTree = donateTreeList.get(i);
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
     * Moves out-of-date trees from the given list into the returned one, which changes the
     * caller's list. Unlike handleInvalidItemTree, a count of 0 does not make a tree invalid.
     */
    private static List<Card.ItemTree> handleInvalidValueCardNotDonateItemTree(Card card, List<Card.ItemTree> notDonateItemTreeList) {
        if (notDonateItemTreeList == null) {
            return null;
        }
        List<Card.ItemTree> result = new ArrayList<>();
        Iterator<Card.ItemTree> it = notDonateItemTreeList.iterator();
        while (it.hasNext()) {
            Card.ItemTree tmpTree = it.next();
            if (isOutOfDate(card.nowTime, tmpTree.itemData)) {
                result.add(tmpTree);
                it.remove();
            }
        }
        return result;
    }

    /**
     * Moves trees with itemNum 0, or past their date, out of the given list and returns them in
     * their existing order.
     */
    private static List<Card.ItemTree> handleInvalidItemTree(Card card, List<Card.ItemTree> donateTreeList) {
        if (donateTreeList == null) {
            return null;
        }
        List<Card.ItemTree> result = new ArrayList<>();
        Iterator<Card.ItemTree> it = donateTreeList.iterator();
        while (it.hasNext()) {
            Card.ItemTree tmpTree = it.next();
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
     * "-1" means no expiry. Otherwise an item expires only when its date is strictly before the
     * server time, so a date equal to nowTime still counts as valid.
     */
    private static boolean isOutOfDate(String serverTimeStr, String time) {
        if ("-1".equals(time)) {
            return false;
        }
        Date beanDate = TimeUtils.getDateFromTimeStr(time);
        Date serverTime = TimeUtils.getDateFromTimeStr(serverTimeStr);
        return beanDate.before(serverTime);
    }

    /**
     * Copies the trees into a bean list without sorting or filtering; card is not used. A null
     * tree list gives null, which is then handed to the adapter.
     */
    public static List<Card.ItemBean> handleTreeData(Card card, List<Card.ItemTree> treeList) {
        if (treeList == null) {
            return null;
        }
        List<Card.ItemBean> result = new ArrayList<>();
        for (int i = 0; i < treeList.size(); i++) {
            Card.ItemTree tmpTree = treeList.get(i);
            result.add(tmpTree);
        }
        return result;
    }

    /**
     * Expects a non-null treeList, because both split lists go straight into Collections.sort. The
     * result is ordered as: valid not-donated rows, one DonateInfoBean summary, valid donated
     * rows, then invalid not-donated rows and invalid donated rows. Invalid trees are split off
     * after sorting, so they keep the sorted order. The totals are computed after that removal, so
     * they count only valid donated trees.
     */
    public static List<Card.ItemBean> handleTreeData(Card card, List<Card.ItemTree> treeList, boolean isVlaueCard) {
        List<Card.ItemBean> result = new ArrayList<>();
        List<Card.ItemTree> donateTreeList = getDonateItemTree(treeList);//赠送项目
        sortDonateItem(donateTreeList);
        List<Card.ItemTree> notDonateTreeList = getNotDonateItemTree(treeList);//不赠送项目
        sortNotDonateItem(notDonateTreeList);
        List<Card.ItemTree> invalidDonateTreeList = handleInvalidItemTree(card, donateTreeList);//无效赠送项目
        List<Card.ItemTree> invalidNotDonateTreeList;
        // For value cards, not-donated trees are checked only for expiry, so a not-donated tree
        // with itemNum 0 stays valid.
        if (isVlaueCard) {
            invalidNotDonateTreeList = handleInvalidValueCardNotDonateItemTree(card, notDonateTreeList);

        } else {
            invalidNotDonateTreeList = handleInvalidItemTree(card, notDonateTreeList);//无效不赠送项目
        }

        int totalItemNum = getDonateItemTreeNum(donateTreeList);//总可用个数


        int availableNum = getAvailableNum(donateTreeList); //总可用次数

        if (notDonateTreeList != null && notDonateTreeList.size() > 0) {
            result.addAll(buildNotDonateItemBean(notDonateTreeList));

        }
        if (donateTreeList != null && donateTreeList.size() > 0) {
            DonateInfoBean donateInfoBean = new DonateInfoBean();
            donateInfoBean.totalItemNum = totalItemNum;
            donateInfoBean.availableNum = availableNum;
            result.add(donateInfoBean);
            result.addAll(buildDonateItemBean(donateTreeList));
        }
        if (invalidNotDonateTreeList != null && invalidNotDonateTreeList.size() > 0) {
            result.addAll(buildNotDonateItemBean(invalidNotDonateTreeList));
        }
        if (invalidDonateTreeList != null && invalidDonateTreeList.size() > 0) {
            result.addAll(buildDonateItemBean(invalidDonateTreeList));
        }
        return result;
    }

    /**
     * A tree with beans becomes a class header row followed by its beans; a tree with no beans is
     * added as a row on its own. count is incremented but not read.
     */
    private static List<Card.ItemBean> buildNotDonateItemBean(List<Card.ItemTree> notDonateTreeList) {
        List<Card.ItemBean> result = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < notDonateTreeList.size(); i++) {
            Card.ItemTree tmpTree = notDonateTreeList.get(i);
            if (tmpTree.beanList != null && tmpTree.beanList.size() > 0) {
                NotDonateClassInfoBean classInfoBean = new NotDonateClassInfoBean();
                classInfoBean.name = tmpTree.itemName;
                classInfoBean.totalNum = tmpTree.beanList.size();
                classInfoBean.availableCount = (int) tmpTree.itemNum;
                result.add(classInfoBean);
                result.addAll(tmpTree.beanList);
            } else {
                count++;
                result.add(tmpTree);
            }
        }
        return result;
    }

    /**
     * Same layout as the not-donated builder, except that one BlankBean goes before the first tree
     * that has no beans, and only before that first one.
     */
    private static List<Card.ItemBean> buildDonateItemBean(List<Card.ItemTree> donateTreeList) {
        List<Card.ItemBean> result = new ArrayList<>();
        boolean isFirstMassage = true;
        for (int i = 0; i < donateTreeList.size(); i++) {
            Card.ItemTree tmp = donateTreeList.get(i);
            if (tmp.beanList != null && tmp.beanList.size() > 0) {
                DonateClassInfoBean classInfoBean = new DonateClassInfoBean();
                classInfoBean.name = tmp.itemName;
                classInfoBean.totalNum = tmp.beanList.size();
                classInfoBean.availableCount = (int) tmp.itemNum;
                result.add(classInfoBean);
                result.addAll(tmp.beanList);
            } else {
                if (isFirstMassage) {
                    BlankBean blankBean = new BlankBean();
                    result.add(blankBean);
                    isFirstMassage = false;
                }
                result.add(tmp);
            }
        }
        return result;
    }

    /**
     * 不赠送的分类信息不显示
     *
     * @param notDonateList
     */
    private void removeValueCardNotDonateClassInfo(List<Card.ItemBean> notDonateList) {
        if (notDonateList == null) {
            return;
        }
        Iterator<Card.ItemBean> it = notDonateList.iterator();
        while (it.hasNext()) {
            Card.ItemBean bean = it.next();
            if (bean instanceof NotDonateClassInfoBean) {
                it.remove();
            }
        }
    }

    /**
     * Descending by type. Collections.sort is stable, so trees with equal types keep the server's
     * order; for example, types 1, 2, 1 become 2, 1, 1.
     */
    private static void sortNotDonateItem(List<Card.ItemTree> treeList) {
        Collections.sort(treeList, new Comparator<Card.ItemTree>() {
            @Override
            public int compare(Card.ItemTree lhs, Card.ItemTree rhs) {
                return rhs.type - lhs.type;
            }
        });
    }

    /**
     * Ascending by type, so donated trees of type 1 come before the others.
     */
    private static void sortDonateItem(List<Card.ItemTree> treeList) {
        Collections.sort(treeList, new Comparator<Card.ItemTree>() {
            @Override
            public int compare(Card.ItemTree lhs, Card.ItemTree rhs) {
                return lhs.type - rhs.type;
            }
        });
    }

    /**
     * page is not sent; the request carries only shop_id. On success the array is stored, and a
     * card that was parsed without a surcharge tree is fetched again so it can be merged in.
     */
    private JSONArray querySurChargeList(int page) {
        String url = ConstUrl.get("/settings/query/extra/charge", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    joSur = response.jSONArray();
                    if (card != null && card.surTree == null) {
                        queryCardInfo();
                    }
                }
            }
        });
        return joSur;
    }

    @Override
    public void onUpdate() {
        updateSelectCountTip();
    }

    /**
     * Example: with 10 beans selected, adding an 11th shows the limit toast and nothing changes; a
     * bean already in the list skips the check. Only code 0 adds, and contains relies on the
     * bean's equals.
     */
    @Override
    public void onAddButtonClick(int code, Card.ItemBean bean) {
        if (!selectedList.contains(bean) && selectedList.size() >= MAX_ITEM_NUM) {
            toast(String.format("选择的项目最多不能超过%d个", MAX_ITEM_NUM));
        } else if (code == 0) {
            if (!selectedList.contains(bean)) {
                selectedList.add(bean);
            }
        }
    }

    @Override
    public void onMinusButtonClick(Card.ItemBean bean) {
        selectedList.remove(bean);
    }

    /**
     * Counts come from the card, not from selectedList: treatments include off-card treatments,
     * and products include off-card products. The first matching combination picks a template, and
     * any count-card text is appended after it. Example: nurse 2, product 0, sSum 1 selects
     * item_select_no_product with (2, 1). The local String named card hides the field from here
     * on.
     */
    private void updateSelectCountTip() {
        int nurse = CardParseUtil.getTotalSelectedMassageCount(card);
        int offMassageCount = CardParseUtil.getTotalSelectedOffMassageCount(card);
        nurse += offMassageCount;
        int product = CardParseUtil.getTotalSelectedProductCount(card);
        int offProductCount = CardParseUtil.getTotalSelectedOffProductCount(card);
        product += offProductCount;
        int sSum = CardParseUtil.getTotalSelectedSurCount(card);
        int cSum = CardParseUtil.getTotalSelectedCardCount(card);
        String str = "";
        String card = "";

        // The count-card text has two forms: one when count cards are the only selection, and
        // another used as a suffix.
        if (cSum != 0) {
            if (product == 0 && nurse == 0 && sSum == 0)
                card = String.format(getResources().getString(R.string.item_select_only_countcard), cSum);
            else
                card = String.format(getResources().getString(R.string.item_select_tip_countcard), cSum);
        }


        if (product > 0 && nurse > 0 && sSum > 0) {
            str = String.format(getResources().getString(R.string.item_select_tip_sur), nurse, product, sSum);
        } else if (product > 0 && nurse > 0 && sSum == 0) {
            str = String.format(getResources().getString(R.string.item_select_tip), nurse, product);
        } else if (product > 0 && nurse == 0 && sSum > 0) {

            str = String.format(getResources().getString(R.string.item_select_no_nurse), product, sSum);
        } else if (product == 0 && nurse > 0 && sSum > 0) {

            str = String.format(getResources().getString(R.string.item_select_no_product), nurse, sSum);
        } else if (product == 0 && nurse == 0 && sSum > 0) {

            str = String.format(getResources().getString(R.string.item_select_only_surcharge), sSum);
        } else if (product == 0 && nurse > 0 && sSum == 0) {

            str = String.format(getResources().getString(R.string.item_select_tip_count_card), nurse);
        } else if (product > 0 && nurse == 0 && sSum == 0) {

            str = String.format(getResources().getString(R.string.item_select_only_product), product);
        } else if (cSum == 0) {
            str = String.format(getResources().getString(R.string.item_select_tip_count_card), 0);
        }

        tvCountTip.setText(Html.fromHtml(str + card));
    }


    /**
     * The search screen answers with its own RESULT_CODE_SUCCESS, not this screen's, and puts the updated
     * card under RESULT. That card replaces this one, and the screen then exits as if confirmed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == StaffItemSelSaveCardSearch2.RESULT_CODE_SUCCESS) {
            card = (Card) data.getSerializableExtra(RESULT);
            onExit();
        }
    }

    /**
     * Requires at least one selection across the six categories. Otherwise a toast is shown and
     * the screen stays open.
     */
    private void onExit() {
        int massageCount = CardParseUtil.getTotalSelectedMassageCount(card);
        int offMassageCount = CardParseUtil.getTotalSelectedOffMassageCount(card);
        int productCoutn = CardParseUtil.getTotalSelectedProductCount(card);
        int offProductCount = CardParseUtil.getTotalSelectedOffProductCount(card);
        int surCount = CardParseUtil.getTotalSelectedSurCount(card);
        int cardCount = CardParseUtil.getTotalSelectedCardCount(card);
        if (massageCount == 0 && productCoutn == 0 && surCount == 0 && cardCount == 0 && offMassageCount == 0 && offProductCount == 0) {
            toast("请选择至少一个项目");
        } else {
            if (toType == 0) {
                // The card's selections become order items, which PriceCardCost receives together
                // with every pass-through value.
                ArrayList<OrderItem> orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card);
                PriceCardCost.startActivity(getActivity(), orderItemList, card, cardType, left_money, left_given_money, mPayCode, mSubEntity, mBeanList, orderItemListMap, orderBonusMap, roleItemListMap);

                finish();
            } else if (toType == 1) {
                ArrayList<OrderItem> orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card);
                // The screen stays open until the customer lookup succeeds.
                querryCustomInfo(orderItemList);
            }


        }
    }

    /**
     * Called after queryCardInfo parses a card, when off-card lists are in use.
     */
    public interface CallBackListener {
        void onCardBack(Card card);
    }

    /**
     * Both overloads run the same 10 ms scaleY animation; a ListView argument selects this one.
     */
    private void startAnimator(ListView listview_over, int i, int i2) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(listview_over, "scaleY", i, i2);
        animator.setDuration(10);
        animator.start();
    }

    private void startAnimator(View view, int i, int i2) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", i, i2);
        animator.setDuration(10);
        animator.start();
    }

    /**
     * Builds the title sets once. With SHOP_VERSION "P_YM" the surcharge tab is left out, so the
     * indexes in onCurrentItem line up with these arrays only for the other version.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        private String[] titles;
        private String[] titlesWithCard;

        public MyCallBack() {
            if (Const.SHOP_VERSION.equals("P_YM")) {
                titles = new String[]{"项目", "产品"};
                titlesWithCard = new String[]{"项目", "产品", "次卡"};
            } else {
                titles = new String[]{"项目", "产品", "附加费"};
                titlesWithCard = new String[]{"项目", "产品", "次卡", "附加费"};
            }
        }

        /**
         * A discount card always uses the set without count cards, even when the count-card flag
         * is on.
         */
        @Override
        public int getCount() {
            int count;
            if (cardType == 2) {
                count = titles.length;
            } else {
                if (buy_ci_card_flag == 0) {
                    count = titles.length;
                } else {
                    count = titlesWithCard.length;
                }
            }
            return count;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            CharSequence page;
            if (cardType == 2) {
                page = titles[i];
            } else {
                if (buy_ci_card_flag == 0) {
                    page = titles[i];
                } else {
                    page = titlesWithCard[i];
                }
            }
            return page;
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        /**
         * Maps the tab index to an adapter, then sets up the header and footer. On treatment and
         * product tabs, the in-card and off-card titles and the footer list appear only when the
         * off-card section is in use. The count-card tab shows the one-card notice. When hidden,
         * the header also gets a negative top padding equal to its height, so the row collapses.
         */
        @Override
        public void onCurrentItem(int item) {
            if (item == 0) {//项目
                currentItem = item;
                lvItem.setAdapter(massageAdapter);
                currentAdapter = massageAdapter;
            } else if (item == 1) {//产品
                currentItem = item;
                lvItem.setAdapter(productAdapter);
                currentAdapter = productAdapter;
            } else {
                if (buy_ci_card_flag == 0) {
                    if (item == 2) {//附加费
                        currentItem = item;
                        lvItem.setAdapter(surChargeAdapter);
                        currentAdapter = surChargeAdapter;
                    }
                } else {
                    if (buy_ci_card_flag == 1) {
                        if (item == 2) {//次卡
                            // A discount card has no count-card tab, so index 2 there is the
                            // surcharge tab.
                            if (cardType == 2) {
                                currentItem = item;
                                lvItem.setAdapter(surChargeAdapter);
                                currentAdapter = surChargeAdapter;
                            } else {
                                currentItem = item;
                                lvItem.setAdapter(countCardAdapter);
                                currentAdapter = countCardAdapter;
                            }

                        } else if (item == 3) {//附加费
                            currentItem = item;
                            lvItem.setAdapter(surChargeAdapter);
                            currentAdapter = surChargeAdapter;
                        }
                    }
                }
            }

            if (item == 0 || item == 1) {
                if (buy_off_massage_flag == 1 || cardType == 2) {
                    head.setVisibility(View.VISIBLE);
                    head.setPadding(0, 0, 0, 0);
                    footer.setVisibility(View.VISIBLE);
                    if (item == 0) {//项目

                        head_tv.setText("卡内项目");
                        footer_tv.setText("卡外项目");
                        if (cardType == 2) {
                            head_tv.setText("打折项目");
                            footer_tv.setText("原价项目");
                        }
                        listview_over.setVisibility(View.VISIBLE);
                        listview_over.setAdapter(offMassageAdapter);
                        if (overCarOpen) {
                            ListViewUtil.setListViewChardHeight(listview_over);
                        } else {
                            ListViewUtil.setListViewHeightZero(listview_over);
                        }
                    } else if (item == 1) {//产品
                        head_tv.setText("卡内产品");
                        footer_tv.setText("卡外产品");
                        if (cardType == 2) {
                            head_tv.setText("打折产品");
                            footer_tv.setText("原价产品");
                        }
                        listview_over.setVisibility(View.VISIBLE);
                        listview_over.setAdapter(offProductAdapter);
                        if (overProductOpen) {
                            ListViewUtil.setListViewChardHeight(listview_over);
                        } else {
                            ListViewUtil.setListViewHeightZero(listview_over);
                        }
                    }
                } else {
                    head.setVisibility(View.GONE);
                    head.setPadding(0, head.getHeight() * (-1), 0, 0);
                    footer.setVisibility(View.GONE);
                    listview_over.setVisibility(View.GONE);
                }
            } else if (buy_ci_card_flag == 1 && item == 2) {
                if (cardType == 2) {
                    head.setVisibility(View.GONE);
                    head.setPadding(0, head.getHeight() * (-1), 0, 0);
                    footer.setVisibility(View.GONE);
                    listview_over.setVisibility(View.GONE);
                } else {//次卡
                    head.setVisibility(View.VISIBLE);
                    head.setPadding(0, 0, 0, 0);
                    head_tv.setText("每个主订单只能够选购一张次卡");
                    footer.setVisibility(View.GONE);
                    listview_over.setVisibility(View.GONE);
                }

            } else {
                head.setVisibility(View.GONE);
                head.setPadding(0, head.getHeight() * (-1), 0, 0);
                footer.setVisibility(View.GONE);
                listview_over.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onCurrentItemBefore(int currentItem) {
            return true;
        }
    }

    /**
     * Class header row for a not-donated tree: its name, its number of beans and its itemNum.
     */
    public static class NotDonateClassInfoBean extends Card.ItemBean {
        public String name;
        public int totalNum;
        public int availableCount;
    }

    /**
     * Class header row for a donated tree, filled the same way.
     */
    public static class DonateClassInfoBean extends Card.ItemBean {
        public String name;
        public int totalNum;
        public int availableCount;
    }

    /**
     * One summary row placed before the donated section, carrying the totals from
     * getDonateItemTreeNum and getAvailableNum.
     */
    public static class DonateInfoBean extends Card.ItemBean {
        public int totalItemNum;
        public int availableNum;
    }

    /**
     * Spacer row inserted once before the first donated tree that has no beans.
     */
    public static class BlankBean extends Card.ItemBean {

    }

    /**
     * Fetches the customer, stores a CustomEntity through ActivityParamUtils.putParam, then opens
     * PriceCardCost and closes this screen. A failed reply leaves the screen open.
     */
    private void querryCustomInfo(ArrayList<OrderItem> orderItemList) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("custom_id", customId);
        par.put("shop_id", shopId);
        String url = ConstUrl.get("/custom/information", 6);
        DhNet dhNet = BaseActivity.getDhNet(this, url, par);
        dhNet.doPostInDialog(new NetCallBack(this.getBaseActivity()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    String customerName = JSONUtil.getString(jo, "custom_name");
                    String customMobile = JSONUtil.getString(jo, "custom_mobile");
                    int customIsMobileHidden = JSONUtil.getInt(jo, "isHiddenCustomerMobileInfo");
                    String img_url2 = JSONUtil.getString(jo, "img_url");
                    CustomEntity customer = new CustomEntity();
                    customer.setCustom_id(customId);
                    customer.setCustom_mobile(customMobile);
                    customer.setCustom_name(customerName);
                    customer.setCustom_url(img_url2);
                    ActivityParamUtils.putParam(customer);

                    PriceCardCost.startActivity(StaffItemSelSaveCard2.this, orderItemList, card, cardType, left_money, left_given_money, mPayCode, mSubEntity, mBeanList, orderItemListMap, orderBonusMap, roleItemListMap);
                    finish();
                }
            }
        });
    }
}
