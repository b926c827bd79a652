/*
 * Lets a user pick massage items, products and surcharges from one shop, each with a quantity, and
 * then either hands the selection back to the caller or opens a cost page with it. Three server
 * queries fill per-category lists, page by page, and all three share one XListView. The tab
 * callback swaps the list's adapter and restores that tab's load-more state. Each category keeps
 * an id-keyed count map and an id-keyed bean map; the row buttons and initSelectedMap always write
 * both together. getResultMap turns these maps into an ItemBean→count map without zero counts, and
 * onExit2 routes that map by toType.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.entity.order.SurchargeItemBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ItemParseUtil;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * 项目选择页面
 *
 */
public class StaffItemSelect2 extends BaseActivity implements View.OnClickListener {

    /**
     * Cap on how many distinct items may have a count above zero, across all three categories. The
     * quantity of an item that is already chosen is not limited by it.
     */
    public static final int MAX_ITEM_NUM = 10;

    /**
     * 返回给上一个页面的结果码
     */
    public static final int RESULT_SUCCESS = 16;
    /**
     * 返回给上一个页面的结果:Map
     */
    public static final String RESULT = "result_map";

    /**
     * Inflated in init. It holds the tab strip and is added to lvItem as a list header, so the
     * tabs scroll with the rows.
     */
    private View headView;
    private MyTabPageIndicator tabIndicator;

    /**
     * One list view serves all three tabs. MyCallBack.onCurrentItem swaps its adapter and its
     * pull-to-load state when the tab changes.
     */
    @InjectView(id = R.id.lv_item)
    XListView lvItem;

    /**
     * Shows the per-category quantity summary that updateSelectCountTip builds.
     */
    @InjectView(id = R.id.tv_count_tip)
    TextView tvCountTip;

    /**
     * 跳转类型
     * 0:返回选择结果
     * 1、3:进入单次消费
     * 2:进入个人消费
     */
    private int toType;

    /**
     * Shop whose lists are queried. It is 0 when the launching intent has no SHOP_ID.
     */
    private int shopId;
    /**
     * Pending ItemBean→count selection from the caller or from the search page. initSelectedMap
     * merges it into the id-keyed maps and then sets it to null, so each map is applied only once.
     */
    private HashMap<ItemBean, Integer> itemCountMap;
    private int customId;
    private int cardId;
    /**
     * Not used for the query. It is forwarded unchanged to SingleCost, with mSubEntity and
     * mBeanList, when toType is 1 or 3.
     */
    private String mPayCode;

    private SubscribeCusEntity mSubEntity;
    private List<StaffFromStaffList2.StaffBean> mBeanList;
    /**
     * Index of the visible tab: 0 for massage items, 1 for products, 2 for surcharges. It starts
     * at 0 and changes only in onCurrentItem. Load-more and the query callbacks check it so that
     * they touch lvItem only for the category on screen.
     */
    private int currentType;
    /**
     * 是否需要加载更多
     */
    private boolean isMassageLoadEnable;
    /**
     * Product counterpart of isMassageLoadEnable. It is kept so that switching back to the product
     * tab restores its pull-to-load state.
     */
    private boolean isProductLoadEnable;
    /**
     * Surcharge counterpart of isMassageLoadEnable. It is set by querySurList and read by
     * onCurrentItem.
     */
    private boolean isSurLoadEnable;


    /**
     * Built in init over the empty all*BeanList lists. Each adapter switches to its *BeanList the
     * first time its query succeeds.
     */
    private MassageAdapter massageAdapter;
    private ProductAdapter productAdapter;
    private SurChargeAdapter surAdapter;

    /**
     * Rows fetched so far for each category, page after page. clear empties them before a fresh
     * load, and the query callbacks append each new page to them.
     */
    private List<ProductItemBean> productBeanList = new ArrayList<ProductItemBean>();
    private List<MassageItemBean> massageBeanList = new ArrayList<MassageItemBean>();
    private List<SurchargeItemBean> surBeanList = new ArrayList<SurchargeItemBean>();

    private List<ProductItemBean> allProductBeanList = new ArrayList<ProductItemBean>();
    private List<MassageItemBean> allMassageBeanList = new ArrayList<MassageItemBean>();
    private List<SurchargeItemBean> allSurBeanList = new ArrayList<SurchargeItemBean>();

    /**
     * 当前搜索出来的在第几页
     */
    private int currentMassagePage = 1;
    /**
     * Next product page to request. clear resets it to 1, and each successful response raises it
     * by one.
     */
    private int currentProductPage = 1;
    /**
     * Raised after each successful surcharge response and reset to 1 by clear.
     */
    private int currentSurPage = 1;

    /**
     * 每页多少项
     */
    private final int PAGE_SIZE = 50;

    /**
     * Opens the page in return mode (toType 0) with nothing preselected. The selection reaches the
     * caller's onActivityResult with RESULT_SUCCESS and the RESULT extra.
     */
    public static void startActivityForResult(Activity activity, int shopId, int requestCode) {
        Intent intent = new Intent(activity, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("TO_TYPE", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Return mode with a preselection. The map is applied once, through initSelectedMap, during
     * init.
     */
    public static void startActivityForResult(Activity activity, int shopId, HashMap<ItemBean, Integer> itemCountMap, int requestCode) {
        Intent intent = new Intent(activity, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("ITEM_COUNT_MAP", itemCountMap);
        intent.putExtra("TO_TYPE", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the previous overload, except that the caller picks toType. The page may therefore
     * open a cost page instead of returning a result.
     */
    public static void startActivityForResult(Activity activity, int shopId, HashMap<ItemBean, Integer> itemCountMap, int requestCode, int type) {
        Intent intent = new Intent(activity, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("ITEM_COUNT_MAP", itemCountMap);
        intent.putExtra("TO_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the page without a result and without a preselection. toType decides where onExit2
     * goes.
     */
    public static void startActivity(Context context, int shopId, int toType) {
        Intent intent = new Intent(context, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }

    /**
     * Entry for the single-cost path: payCode, subEntity and the staff list are stored and later
     * forwarded to SingleCost. beanList must be Serializable at run time, such as an ArrayList, or
     * the cast throws ClassCastException.
     */
    public static void startActivity(Context context, int shopId, int toType, String payCode, SubscribeCusEntity subEntity, List<StaffFromStaffList2.StaffBean> beanList) {
        Intent intent = new Intent(context, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("TO_TYPE", toType);
        intent.putExtra("payCode", payCode);
        intent.putExtra("subEntity", subEntity);
        intent.putExtra("staff_list", (Serializable) beanList);
        context.startActivity(intent);
    }

    /**
     * Also sends a customer id and a card id, which onCreate reads into customId and cardId. An id
     * that is absent defaults to 0.
     */
    public static void startActivity(Context context, int shopId, int customId, int cardId, int toType) {
        Intent intent = new Intent(context, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("TO_TYPE", toType);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", cardId);
        context.startActivity(intent);
    }

    /**
     * Starts the page with a preselection in whatever mode toType names, without waiting for a
     * result.
     */
    public static void startActivity(Context context, int shopId, HashMap<ItemBean, Integer> itemCountMap, int toType) {
        Intent intent = new Intent(context, StaffItemSelect2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("ITEM_COUNT_MAP", itemCountMap);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // Runs in the base class's pre-create hook, so this page's action bar layout is set before
        // the content view is built.
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.staff_item_sel_card_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra falls back to 0 or null when it is absent. A launch without TO_TYPE
        // therefore runs in return mode, and a launch without ITEM_COUNT_MAP starts with no
        // preselection.
        shopId = getIntent().getIntExtra("SHOP_ID", 0);
        itemCountMap = (HashMap<ItemBean, Integer>) getIntent().getSerializableExtra("ITEM_COUNT_MAP");
        toType = getIntent().getIntExtra("TO_TYPE", 0);
        customId = getIntent().getIntExtra("CUSTOM_ID", 0);
        cardId = getIntent().getIntExtra("CARD_ID", 0);
        mPayCode = getIntent().getStringExtra("payCode");
        mSubEntity = (SubscribeCusEntity) getIntent().getParcelableExtra("subEntity");
        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");

        // setContentView must run before init, because init uses lvItem and adds the inflated
        // header to it.
        setContentView(R.layout.usr_staff_item_select_2);
        init();
        addListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the shop, the preselection and the mode are replaced; payCode and the other extras
        // keep their earlier values. The new map is applied by initSelectedMap in the onResume
        // that follows, and the lists already loaded are kept.
        shopId = intent.getIntExtra("SHOP_ID", 0);
        itemCountMap = (HashMap<ItemBean, Integer>) intent.getSerializableExtra("ITEM_COUNT_MAP");
        toType = intent.getIntExtra("TO_TYPE", 0);
    }

    private void init() {
        setTitle("项目选择");
        // Runs before the adapters exist, so the first getView already sees the preselected
        // counts.
        initSelectedMap();
        headView = getLayoutInflater().inflate(R.layout.usr_staff_item_select_2_head, null);
        tabIndicator = (MyTabPageIndicator) headView.findViewById(R.id.tab_indicator);
        tabIndicator.setWeightEnable(true);
        // The adapters start on empty lists. The massage adapter is shown first, which matches the
        // starting currentType of 0.
        massageAdapter = new MassageAdapter(this, allMassageBeanList);
        productAdapter = new ProductAdapter(this, allProductBeanList);
        surAdapter = new SurChargeAdapter(this, allSurBeanList);
        lvItem.setAdapter(massageAdapter);
        // The callback supplies the tab titles and reacts to tab changes.
        // setCurrentItem(currentType) selects the first tab when the page opens.
        MyCallBack myCallBack = new MyCallBack();
        tabIndicator.setListViewCallBack(myCallBack);
        tabIndicator.setCurrentItem(currentType);
        lvItem.addHeaderView(headView);
        // clear resets every page counter to 1 before the first queries. The three requests are
        // sent one after another, and their callbacks may run in any order.
        clear();
        queryMassageList(currentMassagePage);
        queryProductList(currentProductPage);
        querySurList(currentSurPage);
    }

    /**
     * Copies the incoming ItemBean→count map into the id-keyed maps of its category, then drops
     * the map so a later resume does not apply it again. Counts from itemCountMap overwrite the
     * same ids. Ids absent from itemCountMap keep whatever count they have. A null map leaves the
     * selection untouched.
     */
    private void initSelectedMap() {
        if (itemCountMap != null) {
            for (Map.Entry<ItemBean, Integer> entry : itemCountMap.entrySet()) {
                ItemBean bean = entry.getKey();
                int count = entry.getValue();
                if (bean instanceof MassageItemBean) {
                    MassageItemBean mBean = (MassageItemBean) bean;
                    selelctMassageBeanMap.put(mBean.getId(), mBean);
                    selectMassageCountMap.put(mBean.getId(), count);
                }
                if (bean instanceof ProductItemBean) {
                    ProductItemBean pBean = (ProductItemBean) bean;
                    selectProductBeanMap.put(pBean.getId(), pBean);
                    selectProductCountMap.put(pBean.getId(), count);
                }
                if (bean instanceof SurchargeItemBean) {
                    SurchargeItemBean pBean = (SurchargeItemBean) bean;
                    selectSurBeanMap.put(pBean.getId(), pBean);
                    selectSurCountMap.put(pBean.getId(), count);
                }
            }
            itemCountMap = null;
        }
    }

    private void addListener() {
        // Left closes the page, right opens search, and the ok button finishes the selection. All
        // three are dispatched in onClick.
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_right).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Pull-to-refresh reloads all three categories from page 1. The selection maps are not
        // touched, so chosen counts survive a refresh.
        lvItem.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                clear();
                queryMassageList(currentMassagePage);
                queryProductList(currentProductPage);
                querySurList(currentSurPage);
                // Re-selecting the current tab reapplies its stored load-more flag to lvItem. The
                // flag still holds its value from before the new responses; the callbacks update
                // lvItem again when those responses arrive.
                tabIndicator.setCurrentItem(currentType);
            }

            @Override
            public void onLoadMore() {
                // Fetches the next page only for the visible tab, using the page number that the
                // last successful response left behind.
                if (currentType == 0) {
                    queryMassageList(currentMassagePage);
                } else if (currentType == 1) {
                    queryProductList(currentProductPage);
                } else if (currentType == 2) {
                    querySurList(currentSurPage);
                }
            }
        });
    }

    /**
     * Applies any not yet applied itemCountMap and redraws only the visible tab. Other tabs redraw when
     * onCurrentItem sets their adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSelectedMap();
        if (currentType == 0) {
            massageAdapter.notifyDataSetChanged();
        } else if (currentType == 1) {
            productAdapter.notifyDataSetChanged();
        } else if (currentType == 2) {
            surAdapter.notifyDataSetChanged();
        }
        updateSelectCountTip();
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so a caller in return mode gets no RESULT extra.
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_add_right:
                // Refreshes the summary, then opens search with the current selection, the visible
                // tab and the total surcharge quantity. Example: surcharge counts of 2 and 1 give
                // tempSum 3.
                updateSelectCountTip();
                int tempSum = 0;
                Iterator<Map.Entry<Integer, Integer>> sIt = selectSurCountMap.entrySet().iterator();
                while (sIt.hasNext()) {
                    Map.Entry<Integer, Integer> entry = sIt.next();
                    int count = entry.getValue();
                    tempSum = tempSum + count;
                }
                StaffItemSelectSearch.startActivityForResult(this, shopId, getResultMap(), currentType, REQUEST_CODE_SEARCH, tempSum);
                break;
            case R.id.btn_ok:
                onExit();
                break;
        }
    }

    /**
     * Requests one page of PAGE_SIZE massage rows. On success it appends the rows, points the
     * adapter at massageBeanList and advances the page counter. Load-more stays open while the
     * fetched count is below the server's total. Example with a total of 120: page 1 brings the
     * count to 50, page 2 to 100, and page 3 to 120, which closes load-more.
     */
    private void queryMassageList(final int page) {
        String url = ConstUrl.get("/massage/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", page);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    massageBeanList.addAll(ItemParseUtil.parseMassageItemBeanList(response
                            .jSONArray()));
                    updateMassageUI();
                    currentMassagePage++;
                    if (massageBeanList.size() < response.total) {
                        isMassageLoadEnable = true;
                        if (currentType == 0) {
                            lvItem.setPullLoadEnable(true);
                        }
                    } else {
                        isMassageLoadEnable = false;
                        if (currentType == 0) {
                            lvItem.stopLoadMore();
                            lvItem.setPullLoadEnable(false, "没有数据了");
                        }
                    }
                }
                // Also reached when the request fails, so the loading and refreshing indicators
                // stop whatever the outcome. This happens only while the massage tab is visible.
                if (currentType == 0) {
                    lvItem.stopLoadMore();
                    lvItem.stopRefresh();
                }
            }
        });
    }

    /**
     * Same append-and-compare flow as queryMassageList, for products. It touches lvItem only while
     * tab 1 is visible.
     */
    private void queryProductList(final int page) {
        String url = ConstUrl.get("/product/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", page);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    productBeanList.addAll(ItemParseUtil.parseProductItemBeanList(response
                            .jSONArray()));
                    updateProductUI();
                    currentProductPage++;
                    if (productBeanList.size() < response.total) {
                        isProductLoadEnable = true;
                        if (currentType == 1) {
                            lvItem.setPullLoadEnable(true);
                        }
                    } else {
                        isProductLoadEnable = false;
                        if (currentType == 1) {
                            lvItem.stopLoadMore();
                            lvItem.setPullLoadEnable(false, "没有数据了");
                        }
                    }
                }
                if (currentType == 1) {
                    lvItem.stopLoadMore();
                    lvItem.stopRefresh();
                }
            }
        });
    }

    /**
     * Same append-and-compare flow for surcharges. The request carries only shop_id, with no rows
     * or page parameter.
     */
    private void querySurList(final int page) {
        String url = ConstUrl.get("/settings/query/extra/charge", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    surBeanList.addAll(ItemParseUtil.parseSurItemBeanList(response
                            .jSONArray()));
                    updateSurUI();
                    currentSurPage++;
                    if (surBeanList.size() < response.total) {
                        isSurLoadEnable = true;
                        if (currentType == 2) {
                            lvItem.setPullLoadEnable(true);
                        }
                    } else {
                        isSurLoadEnable = false;
                        if (currentType == 2) {
                            lvItem.stopLoadMore();
                            lvItem.setPullLoadEnable(false, "没有数据了");
                        }
                    }
                }
                if (currentType == 2) {
                    lvItem.stopLoadMore();
                    lvItem.stopRefresh();
                }
            }
        });
    }

    /**
     * Points the adapter at the list that grows with each page, then redraws. After the first call
     * the reference is already this same list.
     */
    private void updateMassageUI() {
        massageAdapter.setBeanList(massageBeanList);
        massageAdapter.notifyDataSetChanged();
    }

    private void updateProductUI() {
        productAdapter.setBeanList(productBeanList);
        productAdapter.notifyDataSetChanged();
    }

    private void updateSurUI() {
        surAdapter.setBeanList(surBeanList);
        surAdapter.notifyDataSetChanged();
    }

    /**
     * Resets paging and empties the fetched rows of every category. The selection maps are not
     * touched here.
     */
    private void clear() {
        currentMassagePage = 1;
        massageBeanList.clear();
        currentProductPage = 1;
        productBeanList.clear();
        currentSurPage = 1;
        surBeanList.clear();
    }

    /**
     * Massage selection by item id. The count map and the bean map always receive the same ids
     * together, and getResultMap depends on this when it unboxes the count for each bean entry.
     * Lowering a count to 0 leaves the entry in both maps.
     */
    private Map<Integer, Integer> selectMassageCountMap = new HashMap<>();
    private Map<Integer, ItemBean> selelctMassageBeanMap = new HashMap<>();

    /**
     * Stores a new count for a massage item. An item that already has a positive count is updated
     * without a limit check. An item at 0 or absent is added only while fewer than MAX_ITEM_NUM
     * items are chosen; otherwise a toast shows and nothing changes. Example: with 10 items
     * chosen, raising one from 2 to 3 succeeds, but adding an eleventh is refused.
     */
    private void selectMassageItem(ItemBean item, int count) {
        int totalItemNum = getTotalSelectedItemNum();
        if (selectMassageCountMap.get(item.getId()) != null && selectMassageCountMap.get(item.getId()) > 0) {
            selectMassageCountMap.put(item.getId(), count);
            selelctMassageBeanMap.put(item.getId(), item);
        } else {
            if (totalItemNum >= MAX_ITEM_NUM) {
                toast(String.format("添加项目个数不能超过%d个", StaffItemSelect2.MAX_ITEM_NUM));
            } else {
                selectMassageCountMap.put(item.getId(), count);
                selelctMassageBeanMap.put(item.getId(), item);
            }
        }
    }

    /**
     * Writes the lowered count without a limit check. At 0 the entry stays, and the counting and
     * result methods skip it.
     */
    private void deSelectMassageItem(ItemBean item, int count) {
        selectMassageCountMap.put(item.getId(), count);
        selelctMassageBeanMap.put(item.getId(), item);
    }

    /**
     * Product selection maps. They follow the same paired-write rule as the massage maps.
     */
    private Map<Integer, Integer> selectProductCountMap = new HashMap<>();
    private Map<Integer, ItemBean> selectProductBeanMap = new HashMap<>();

    /**
     * Same limit rule as selectMassageItem. The total counts chosen items from all three
     * categories, not only products.
     */
    private void selectProductItem(ItemBean item, int count) {
        int totalItemNum = getTotalSelectedItemNum();
        if (selectProductCountMap.get(item.getId()) != null && selectProductCountMap.get(item.getId()) > 0) {
            selectProductCountMap.put(item.getId(), count);
            selectProductBeanMap.put(item.getId(), item);
        } else {
            if (totalItemNum >= MAX_ITEM_NUM) {
                toast(String.format("添加项目个数不能超过%d个", StaffItemSelect2.MAX_ITEM_NUM));
            } else {
                selectProductCountMap.put(item.getId(), count);
                selectProductBeanMap.put(item.getId(), item);
            }
        }
    }

    private void deSelectProductItem(ItemBean item, int count) {
        selectProductCountMap.put(item.getId(), count);
        selectProductBeanMap.put(item.getId(), item);
    }

    /**
     * Surcharge selection maps. Their quantities are also summed for the search page in onClick.
     */
    private Map<Integer, Integer> selectSurCountMap = new HashMap<>();
    private Map<Integer, ItemBean> selectSurBeanMap = new HashMap<>();

    /**
     * Same limit rule as the other two select methods, applied to surcharges.
     */
    private void selectSurItem(ItemBean item, int count) {
        int totalItemNum = getTotalSelectedItemNum();
        if (selectSurCountMap.get(item.getId()) != null && selectSurCountMap.get(item.getId()) > 0) {
            selectSurCountMap.put(item.getId(), count);
            selectSurBeanMap.put(item.getId(), item);
        } else {
            if (totalItemNum >= MAX_ITEM_NUM) {
                toast(String.format("添加项目个数不能超过%d个", StaffItemSelect2.MAX_ITEM_NUM));
            } else {
                selectSurCountMap.put(item.getId(), count);
                selectSurBeanMap.put(item.getId(), item);
            }
        }
    }

    private void deSelectSurItem(ItemBean item, int count) {
        selectSurCountMap.put(item.getId(), count);
        selectSurBeanMap.put(item.getId(), item);
    }

    /**
     * Counts distinct chosen items, meaning entries with a count above zero, across the three
     * count maps; quantities are not added. Example: massage {1:2, 2:0}, product {5:4} and no
     * surcharges give 2.
     */
    private int getTotalSelectedItemNum() {
        int total = 0;
        Iterator<Map.Entry<Integer, Integer>> it = selectMassageCountMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            int itemId = entry.getKey();
            int count = entry.getValue();
            if (count > 0) {
                total++;
            }
        }
        Iterator<Map.Entry<Integer, Integer>> pIt = selectProductCountMap.entrySet().iterator();
        while (pIt.hasNext()) {
            Map.Entry<Integer, Integer> entry = pIt.next();
            int itemId = entry.getKey();
            int count = entry.getValue();
            if (count > 0) {
                total++;
            }
        }
        Iterator<Map.Entry<Integer, Integer>> sIt = selectSurCountMap.entrySet().iterator();
        while (sIt.hasNext()) {
            Map.Entry<Integer, Integer> entry = sIt.next();
            int itemId = entry.getKey();
            int count = entry.getValue();
            if (count > 0) {
                total++;
            }
        }
        return total;
    }

    /**
     * Sums the quantities of each category and picks one of seven string resources by which sums
     * are above zero, then fills in the non-zero sums. Example: massage counts 2 and 1, no
     * products and one surcharge give nurse 3, product 0 and sSum 1, so item_select_no_product is
     * filled with 3 and 1. When every sum is 0, the count-card string is shown with 0.
     */
    private void updateSelectCountTip() {
        int nurse = 0;
        int product = 0;
        int sSum = 0;
        Iterator<Map.Entry<Integer, Integer>> mIt = selectMassageCountMap.entrySet().iterator();
        while (mIt.hasNext()) {
            Map.Entry<Integer, Integer> entry = mIt.next();
            int count = entry.getValue();
            nurse = nurse + count;
        }
        Iterator<Map.Entry<Integer, Integer>> pIt = selectProductCountMap.entrySet().iterator();
        while (pIt.hasNext()) {
            Map.Entry<Integer, Integer> entry = pIt.next();
            int count = entry.getValue();
            product = product + count;
        }
        Iterator<Map.Entry<Integer, Integer>> sIt = selectSurCountMap.entrySet().iterator();
        while (sIt.hasNext()) {
            Map.Entry<Integer, Integer> entry = sIt.next();
            int count = entry.getValue();
            sSum = sSum + count;
        }
        String str = "";
        if (product > 0 && nurse > 0 && sSum > 0) {
            str = String.format(getResources().getString(R.string.item_select_tip_sur), nurse, product, sSum);
        } else if (product > 0 && nurse > 0 && sSum == 0) {
            str = String.format(getResources().getString(R.string.item_select_tip), nurse, product);
        } else if (product > 0 && nurse == 0 && sSum > 0) {
            str = String.format(getResources().getString(R.string.item_select_no_nurse), product, sSum);
        } else if (product == 0 && nurse > 0 && sSum > 0) {
            str = String.format(getResources().getString(R.string.item_select_no_product), nurse, sSum);
        }  else if(product == 0 && nurse == 0 && sSum > 0) {
            str = String.format(getResources().getString(R.string.item_select_only_surcharge), sSum);
        }  else if (product == 0 && nurse > 0 && sSum == 0) {
            str = String.format(getResources().getString(R.string.item_select_tip_count_card), nurse);
        } else if (product > 0 && nurse == 0 && sSum == 0) {
            str = String.format(getResources().getString(R.string.item_select_only_product), product);
        } else {
            str = String.format(getResources().getString(R.string.item_select_tip_count_card), 0);
        }
        // The formatted string is parsed as HTML, so the resource strings can carry markup.
        tvCountTip.setText(Html.fromHtml(str));
    }

    /**
     * 请求编号：进入项目搜索
     */
    private static final int REQUEST_CODE_SEARCH = 17;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search page returns its own full map. It is merged into the local selection, and
        // the merged selection leaves through onExit, as 确定 would: counts of 0 are dropped.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == StaffItemSelect2.RESULT_SUCCESS) {
            itemCountMap = (HashMap<ItemBean, Integer>) data.getSerializableExtra(StaffItemSelect2.RESULT);
            initSelectedMap();
            onExit();
        }
        if (requestCode == 10 && resultCode == 16) {
            ArrayList staffList = (ArrayList) data.getSerializableExtra("result_staff_list");
            ArrayList roleList = (ArrayList) data.getSerializableExtra("result_role_list");
            Handler mainHander = new Handler();
            mainHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
                    if (mIt.hasNext()) {
                        Map.Entry<Integer, ItemBean> entry = mIt.next();
                        int itemId = entry.getKey();
                        ItemBean bean = entry.getValue();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Builds the result from the current maps and routes it by toType.
     */
    private void onExit() {
        HashMap<ItemBean, Integer> resultMap = getResultMap();
        onExit2(resultMap);
    }

    /**
     * Walks each bean map, looks up the matching count by id and keeps only positive counts.
     * Example: massage {1:2, 2:0} adds only the bean with id 1, with count 2. The lookup unboxes
     * the count, so it depends on the paired writes that every put site keeps.
     */
    private HashMap<ItemBean, Integer> getResultMap() {
        HashMap<ItemBean, Integer> resultMap = new HashMap<ItemBean, Integer>();
        for (Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator(); mIt.hasNext(); ) {
            Map.Entry<Integer, ItemBean> entry = mIt.next();
            int itemId = entry.getKey();
            ItemBean bean = entry.getValue();
            int count = selectMassageCountMap.get(itemId);
            if (count > 0) {
                resultMap.put(bean, count);
            }
        }
        for (Iterator<Map.Entry<Integer, ItemBean>> pIt = selectProductBeanMap.entrySet().iterator(); pIt.hasNext(); ) {
            Map.Entry<Integer, ItemBean> entry = pIt.next();
            int itemId = entry.getKey();
            ItemBean bean = entry.getValue();
            int count = selectProductCountMap.get(itemId);
            if (count > 0) {
                resultMap.put(bean, count);
            }
        }
        for (Iterator<Map.Entry<Integer, ItemBean>> sIt = selectSurBeanMap.entrySet().iterator(); sIt.hasNext(); ) {
            Map.Entry<Integer, ItemBean> entry = sIt.next();
            int itemId = entry.getKey();
            ItemBean bean = entry.getValue();
            int count = selectSurCountMap.get(itemId);
            if (count > 0) {
                resultMap.put(bean, count);
            }
        }

        return resultMap;
    }

    /**
     * A null or empty result shows a toast and stays on the page. toType 0 sends the map back with
     * RESULT_SUCCESS and finishes. toType 1 or 3 converts it to order items and opens SingleCost
     * with the pay code, subscription entity and staff list. toType 2 opens
     * IndividualCustomerCost. The cost paths leave this page open.
     */
    private void onExit2(HashMap<ItemBean, Integer> resultMap) {
        if (resultMap != null && resultMap.size() != 0) {
            if (toType == 0) {
                Intent intent = new Intent();
                intent.putExtra(StaffItemSelect2.RESULT, resultMap);
                setResult(StaffItemSelect2.RESULT_SUCCESS, intent);
                finish();
            } else if (toType == 1 || toType == 3) {
                List<OrderItem> itemList = ItemBeanConvertUtil.toOrderItemList(resultMap);
                SingleCost.startActivity(this, (ArrayList<OrderItem>) itemList, mPayCode, mSubEntity, mBeanList);
            } else if (toType == 2) {
                List<OrderItem> orderItemList = ItemBeanConvertUtil.toOrderItemList(resultMap);
                IndividualCustomerCost.startActivity(this, (ArrayList<OrderItem>) orderItemList);
            } else if (toType == 3) {
                Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
                if (mIt.hasNext()) {
                    Map.Entry<Integer, ItemBean> entry = mIt.next();
                    int itemId = entry.getKey();
                    ItemBean bean = entry.getValue();
                }
            }
        } else {
            toast("请选择至少一个项目");
        }
    }

    /**
     * Draws massage rows from beanList by position. Its plus and minus taps write to the massage
     * maps, then refresh the summary and redraw.
     */
    public class MassageAdapter extends BaseAdapter {
        private Context context;
        private List<MassageItemBean> beanList;

        public MassageAdapter(Context context, List<MassageItemBean> beanList) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_2_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resets the recycled row to its unselected look, including count text "0", so state
            // left over from another bean never shows.
            holder.init();
            final MassageItemBean bean = beanList.get(position);
            ViewUtil.bindView(holder.ivPic, bean.getMassageImgUrl());
            holder.tvName.setText(bean.getMassageName());
            holder.tvPrice.setText(Utils.formatDouble2(bean.getMassagePrice()) + "元");
            holder.tvTime.setText(bean.getMassageTime() + "分钟");
            // Only a positive stored count shows the minus button and the number. An absent id
            // keeps the hidden look that init set.
            if (selectMassageCountMap.containsKey(bean.getId())) {
                int num = selectMassageCountMap.get(bean.getId());
                if (num == 0) {
                    holder.ivMinus.setVisibility(View.GONE);
                    holder.tvCount.setVisibility(View.GONE);
                } else if (num > 0) {
                    holder.ivMinus.setVisibility(View.VISIBLE);
                    holder.tvCount.setVisibility(View.VISIBLE);
                    holder.tvCount.setText("" + num);
                }
            }
            ((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture
            // Each bind installs fresh listeners, so a recycled row acts on the bean it now shows.
            // A tap reads the current quantity back from tvCount, which holds "0" or the stored
            // count.
            final ViewHolder holder1 = holder;
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a row showing 2 asks for 3. selectMassageItem may still refuse a
                    // new item at the limit; the redraw then shows the stored value.
                    int num = Integer.parseInt(holder1.tvCount.getText().toString());
                    num++;
                    selectMassageItem(bean, num);
                    updateSelectCountTip();
                    notifyDataSetChanged();
                }
            });
            holder.ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never drops below 0. Going from 1 to 0 keeps the id in the maps
                    // with a count of 0.
                    int num = Integer.parseInt(holder1.tvCount.getText().toString());
                    if (num > 0) {
                        num--;
                    }
                    deSelectMassageItem(bean, num);
                    updateSelectCountTip();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference only. Callers redraw with notifyDataSetChanged afterwards.
         */
        public void setBeanList(List<MassageItemBean> beanList) {
            this.beanList = beanList;
        }

        /**
         * Views of one row. tvTime shows the duration here, and ProductAdapter uses it for its own
         * second line.
         */
        class ViewHolder {
            View lyTitle;
            TextView tvTitle;
            View lyItem;
            ImageView ivPic;
            TextView tvName;
            TextView tvPrice, tvTimeTip;
            TextView tvTime;
            ImageView ivMinus;
            ImageView ivAdd;
            TextView tvCount;
            View lyBottomLine;

            public ViewHolder(View v) {
                lyTitle = v.findViewById(R.id.ly_title);
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                lyItem = v.findViewById(R.id.ly_item);
                ivPic = (ImageView) v.findViewById(R.id.iv_pic);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvPrice = (TextView) v.findViewById(R.id.tv_price);
                tvTimeTip = (TextView) v.findViewById(R.id.tv_time_tip);
                tvTime = (TextView) v.findViewById(R.id.tv_time);
                ivMinus = (ImageView) v.findViewById(R.id.iv_minus);
                ivAdd = (ImageView) v.findViewById(R.id.iv_add);
                tvCount = (TextView) v.findViewById(R.id.tv_count);
                lyBottomLine = v.findViewById(R.id.ly_bottom_line);
            }

            /**
             * Unselected defaults, reapplied on every bind. The label in front of tvTime is the
             * duration label for massage rows.
             */
            public void init() {
                lyTitle.setVisibility(View.GONE);
                lyItem.setVisibility(View.VISIBLE);
                ivMinus.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                tvCount.setText("0");
                tvTimeTip.setText("时长：");
                lyBottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same row layout and tap flow as MassageAdapter, bound to the product maps and the product
     * limit check. The second line shows company and net content as "company(net)".
     */
    public class ProductAdapter extends BaseAdapter {
        private Context context;
        private List<ProductItemBean> beanList;

        public ProductAdapter(Context context, List<ProductItemBean> beanList) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_2_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.init();
            final ProductItemBean bean = beanList.get(position);
            ViewUtil.bindView(holder.ivPic, bean.getProductImgUrl());
            holder.tvName.setText(bean.getProductName());
            holder.tvPrice.setText(Utils.formatDouble2(bean.getProductPrice()) + "元");
            holder.tvTime.setText(String.format("%s(%s)", bean.getProductCompany(), bean.getProductNet()));
            if (selectProductCountMap.containsKey(bean.getId())) {
                int num = selectProductCountMap.get(bean.getId());
                if (num == 0) {
                    holder.ivMinus.setVisibility(View.GONE);
                    holder.tvCount.setVisibility(View.GONE);
                } else if (num > 0) {
                    holder.ivMinus.setVisibility(View.VISIBLE);
                    holder.tvCount.setVisibility(View.VISIBLE);
                    holder.tvCount.setText("" + num);
                }
            }
            ((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture
            final ViewHolder holder1 = holder;
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same read, increment and store flow as the massage row, going through
                    // selectProductItem.
                    int num = Integer.parseInt(holder1.tvCount.getText().toString());
                    num++;
                    selectProductItem(bean, num);
                    updateSelectCountTip();
                    notifyDataSetChanged();
                }
            });
            holder.ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clamped at 0 in the same way as the massage row; a count of 0 stays in the
                    // product maps.
                    int num = Integer.parseInt(holder1.tvCount.getText().toString());
                    if (num > 0) {
                        num--;
                    }
                    deSelectProductItem(bean, num);
                    updateSelectCountTip();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public void setBeanList(List<ProductItemBean> beanList) {
            this.beanList = beanList;
        }

        class ViewHolder {
            View lyTitle;
            TextView tvTitle;
            View lyItem;
            ImageView ivPic;
            TextView tvName;
            TextView tvPrice, tvTimeTip;
            TextView tvTime;
            ImageView ivMinus;
            ImageView ivAdd;
            TextView tvCount;
            View lyBottomLine;

            public ViewHolder(View v) {
                lyTitle = v.findViewById(R.id.ly_title);
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                lyItem = v.findViewById(R.id.ly_item);
                ivPic = (ImageView) v.findViewById(R.id.iv_pic);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvPrice = (TextView) v.findViewById(R.id.tv_price);
                tvTimeTip = (TextView) v.findViewById(R.id.tv_time_tip);
                tvTime = (TextView) v.findViewById(R.id.tv_time);
                ivMinus = (ImageView) v.findViewById(R.id.iv_minus);
                ivAdd = (ImageView) v.findViewById(R.id.iv_add);
                tvCount = (TextView) v.findViewById(R.id.tv_count);
                lyBottomLine = v.findViewById(R.id.ly_bottom_line);
            }

            public void init() {
                lyTitle.setVisibility(View.GONE);
                lyItem.setVisibility(View.VISIBLE);
                ivMinus.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                tvCount.setText("0");
                // The label in front of tvTime is the brand label for product rows.
                tvTimeTip.setText("品牌：");
                lyBottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Surcharge rows use their own layout, with no duration line. Unlike the other adapters,
     * getItemId returns the position.
     */
    public class SurChargeAdapter extends BaseAdapter {
        private Context context;
        private List<SurchargeItemBean> beanList;

        public SurChargeAdapter(Context context, List<SurchargeItemBean> beanList) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_sur_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.init();
            final SurchargeItemBean bean = beanList.get(position);
            // Fallback picture for surcharges whose image url is null or empty.
            final String surUrl = "https://dl.example/order_extra_fee.png";
            if (bean.getProductImgUrl() != null && !"".equals(bean.getProductImgUrl())) {
                ViewUtil.bindView(holder.ivPic, bean.getProductImgUrl());
            } else {
                ViewUtil.bindView(holder.ivPic, surUrl);
            }
            holder.tvName.setText(bean.getProductName());
            holder.tvPrice.setText(Utils.formatDouble2(bean.getProductPrice()) + "元");
            if (selectSurCountMap.containsKey(bean.getId())) {
                int num = selectSurCountMap.get(bean.getId());
                if (num == 0) {
                    holder.ivMinus.setVisibility(View.GONE);
                    holder.tvCount.setVisibility(View.GONE);
                } else if (num > 0) {
                    holder.ivMinus.setVisibility(View.VISIBLE);
                    holder.tvCount.setVisibility(View.VISIBLE);
                    holder.tvCount.setText("" + num);
                }
            }
            ((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture
            final ViewHolder holder1 = holder;
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same read, increment and store flow, going through selectSurItem and its
                    // limit check.
                    int num = Integer.parseInt(holder1.tvCount.getText().toString());
                    num++;
                    selectSurItem(bean, num);
                    updateSelectCountTip();
                    notifyDataSetChanged();
                }
            });
            holder.ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clamped at 0. The surcharge quantity sent to search in onClick then no
                    // longer counts this row.
                    int num = Integer.parseInt(holder1.tvCount.getText().toString());
                    if (num > 0) {
                        num--;
                    }
                    deSelectSurItem(bean, num);
                    updateSelectCountTip();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public void setBeanList(List<SurchargeItemBean> beanList) {
            this.beanList = beanList;
        }

        class ViewHolder {
            View lyTitle;
            TextView tvTitle;
            View lyItem;
            ImageView ivPic;
            TextView tvName;
            TextView tvPrice;
            ImageView ivMinus;
            ImageView ivAdd;
            TextView tvCount;
            View lyBottomLine;

            public ViewHolder(View v) {
                lyTitle = v.findViewById(R.id.ly_title);
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                lyItem = v.findViewById(R.id.ly_item);
                ivPic = (ImageView) v.findViewById(R.id.iv_pic);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvPrice = (TextView) v.findViewById(R.id.tv_price);
                ivMinus = (ImageView) v.findViewById(R.id.iv_minus);
                ivAdd = (ImageView) v.findViewById(R.id.iv_add);
                tvCount = (TextView) v.findViewById(R.id.tv_count);
                lyBottomLine = v.findViewById(R.id.ly_bottom_line);
            }

            public void init() {
                lyTitle.setVisibility(View.GONE);
                lyItem.setVisibility(View.VISIBLE);
                ivMinus.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                tvCount.setText("0");
                lyBottomLine.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Supplies the tab titles and reacts to tab changes. For one SHOP_VERSION value the surcharge
     * tab is left out, so only indices 0 and 1 can be shown.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

        private String[] titles;

        public MyCallBack() {
            if (Const.SHOP_VERSION.equals("P_YM")) {
                titles = new String[]{"项目", "产品"};
            } else {
                titles = new String[]{"项目", "产品", "附加费"};
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {
            // Records the tab, swaps lvItem's adapter and restores that category's load-more flag.
            // The query callbacks keep this flag up to date even while the tab is hidden. The
            // adapter swap redraws the rows with the current selection counts.
            currentType = item;
            if (item == 0) {
                lvItem.setAdapter(massageAdapter);
                if (isMassageLoadEnable) {
                    lvItem.setPullLoadEnable(true);
                } else {
                    lvItem.setPullLoadEnable(false, "没有更多数据了");
                }
            } else if (item == 1) {
                lvItem.setAdapter(productAdapter);
                if (isProductLoadEnable) {
                    lvItem.setPullLoadEnable(true);
                } else {
                    lvItem.setPullLoadEnable(false, "没有更多数据了");
                }
            } else if (item == 2) {
                lvItem.setAdapter(surAdapter);
                if (isSurLoadEnable) {
                    lvItem.setPullLoadEnable(true);
                } else {
                    lvItem.setPullLoadEnable(false, "没有更多数据了");
                }
            }
        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            return true;
        }
    }

}
