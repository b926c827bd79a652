/*
 * Lets staff choose which items of a customer's count card to use, and how many times each, before
 * checkout. The card comes either from the launching intent or from a POST to the card-info
 * endpoint. showCard flattens the card's massageTree into class-header and item rows for
 * CountCardAdapter. Counts are written onto the shared Card through CardParseUtil, and
 * selectedList separately tracks which distinct items have a count, capped at 10. Confirming,
 * either with the OK button or after a successful search, requires at least one selection. Then
 * toType 0 returns the card as the result, and toType 1 loads customer info and opens
 * CountCardCost with the order items and the pass-through extras.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.MassageAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

//次卡
public class StaffItemSelCountCard2 extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_SEARCH = 2; //进入搜索
    public static final int RESULT_CODE_SUCCESS = 1; //选择项目成功后返回

    /**
     * Extra key used both for the card this screen returns and for the card read back from the
     * search screen in onActivityResult.
     */
    public static final String RESULT = "result_card";
    private int shopId; //门店id
    private int customId; //客户id
    private int cardId; //卡id
    private Card card; //卡界面 ,被选种的项目
    /**
     * Holds only items whose count is above zero; its size enforces the 10-item cap in the add
     * handler.
     */
    private List<Card.ItemBean> selectedList = new ArrayList<>(); //选择的项目

    private int toType = 0; //0:选择后返回上一界面;1:选择后跳转到次卡结算界面
    /**
     * Together with mPayCode and mBeanList, read from the intent and only forwarded to
     * CountCardCost when toType is 1.
     */
    private SubscribeCusEntity mSubEntity;
    private String mPayCode;
    private List<StaffFromStaffList2.StaffBean> mBeanList;

    /**
     * Along with the two maps below, set only by the map-taking starter and passed unchanged to
     * CountCardCost.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
    private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;


    /**
     * Sends only the card id, so onCreate finds no CARD extra and init fetches the card from the
     * server; with no TO_TYPE extra, toType stays 0 and confirming returns the card as the result.
     */
    public static void startActivityForResult(Activity context, int shopId, int customId, int cardId, int requestCode) {
        Intent intent = new Intent(context, StaffItemSelCountCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", cardId);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Passes the Card object itself, so no network fetch is made and any selections already marked
     * on it are loaded into selectedList by init.
     */
    public static void startActivityForResult(Activity context, int shopId, int customId, Card card, int requestCode) {
        Intent intent = new Intent(context, StaffItemSelCountCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", card.cardId);
        intent.putExtra("CARD", card);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Same as the Card variant but also forwards the three OrderItem maps, which are put as
     * Serializable extras.
     */
    public static void startActivityForResult(Activity context, int shopId, int customId, Card card, int requestCode,
                                              HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap,
                                              HashMap<OrderItem, BonusInfoBean> orderBonusMap,
                                              HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap) {
        Intent intent = new Intent(context, StaffItemSelCountCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", card.cardId);
        intent.putExtra("CARD", card);
        intent.putExtra("orderItemListMap", orderItemListMap);
        intent.putExtra("orderBonusMap", orderBonusMap);
        intent.putExtra("roleItemListMap", roleItemListMap);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch used for the checkout flow: with toType 1, payCode, subscribe and staff_list are
     * handed on to CountCardCost after customer info loads.
     */
    public static void startActivity(Context context, int shopId, int customId, int cardId, int toType,
                                     String payCode, SubscribeCusEntity subscribe, List<StaffFromStaffList2.StaffBean> staff_list) {
        Intent intent = new Intent(context, StaffItemSelCountCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("TO_TYPE", toType);

        intent.putExtra("payCode", payCode);
        intent.putExtra("subscribe", subscribe);
        intent.putExtra("staff_list", (Serializable) staff_list);

        context.startActivity(intent);
    }

    /**
     * Id-only launch with an explicit toType; the card is fetched in init.
     */
    public static void startActivity(Context context, int shopId, int customId, int cardId, int toType) {
        Intent intent = new Intent(context, StaffItemSelCountCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", cardId);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }

    /**
     * Launch with a ready Card and an explicit toType, so no fetch is made.
     */
    public static void startActivity(Context context, int shopId, int customId, Card card, int toType) {
        Intent intent = new Intent(context, StaffItemSelCountCard2.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CARD_ID", card.cardId);
        intent.putExtra("CARD", card);
        intent.putExtra("TO_TYPE", toType);
        context.startActivity(intent);
    }


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The action bar layout is set here, before the content view is inflated in onCreate.
        setActionBarView(R.layout.usr_staff_item_select_savecard_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_item_select_countcard);
        // Any missing extra yields null or the default 0, so a launcher that omits these just
        // leaves them unset.
        mSubEntity = (SubscribeCusEntity) getIntent().getParcelableExtra("subscribe");
        mPayCode = getIntent().getStringExtra("payCode");
        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");
        shopId = getIntent().getIntExtra("SHOP_ID", 0);
        customId = getIntent().getIntExtra("CUSTOM_ID", 0);
        cardId = getIntent().getIntExtra("CARD_ID", 0);
        card = (Card) getIntent().getSerializableExtra("CARD");
        // The default passed is the field's current value of 0, meaning return-result mode.
        toType = getIntent().getIntExtra("TO_TYPE", toType);
        // These unchecked casts assume the launcher put HashMaps with these exact key and value
        // types.
        orderItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>) getIntent().getSerializableExtra("orderItemListMap");
        orderBonusMap = (HashMap<OrderItem, BonusInfoBean>) getIntent().getSerializableExtra("orderBonusMap");
        roleItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>>) getIntent().getSerializableExtra("roleItemListMap");
        // init runs before addListener, so the first card fetch or render happens before the click
        // handlers are attached.
        init();
        addListener();
    }

    /**
     * Only the id fields, card and toType are refreshed; subscribe, payCode, staff list and maps
     * keep their old values. If CARD is absent, card becomes null, so the following onResume skips
     * showCard and nothing is refetched here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shopId = intent.getIntExtra("SHOP_ID", 0);
        customId = intent.getIntExtra("CUSTOM_ID", 0);
        cardId = intent.getIntExtra("CARD_ID", 0);
        card = (Card) intent.getSerializableExtra("CARD");
        toType = intent.getIntExtra("TO_TYPE", toType);
    }

    /**
     * Seeds selectedList from items already selected on a passed-in card, so the 10-item cap
     * counts them. Pull-to-load-more is turned off while pull-to-refresh stays on.
     */
    private void init() {
        List<Card.ItemBean> tmpList = CardParseUtil.getSelectedMassageList(card);
        if (tmpList != null) {
            selectedList.addAll(tmpList);
        }
        lvItem.setDivider(null);
        lvItem.setPullLoadEnable(false);
        if (card == null) {
            queryCardInfo();
        } else {
            showCard();
        }
    }

    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_right).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        lvItem.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the card from the server, and that discards the current
                // selections.
                queryCardInfo();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    @InjectView(id = R.id.lv_item)
    XListView lvItem;
    private CountCardAdapter countCardAdapter;
    @InjectView(id = R.id.tv_card_name)
    TextView tvCardName;
    @InjectView(id = R.id.tv_sale_price)
    TextView tvSalePrice;
    @InjectView(id = R.id.tv_remain_num)
    TextView tvRemainNum;
    @InjectView(id = R.id.tv_remain_date)
    TextView tvRemainDate;
    @InjectView(id = R.id.tv_count_tip)
    TextView tvCountTip;

    /**
     * POSTs shop_id, card_id and custom_id in a progress dialog. On success it replaces card with
     * the parsed result and clears selectedList so the list matches the fresh card. stopRefresh
     * runs whether or not the request succeeded, so the refresh header never stays spinning.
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
                    card = CardParseUtil.parseCard(jo);
                    selectedList.clear();
                    showCard();
                }
                lvItem.stopRefresh();
            }
        });
    }

    /**
     * Fills the header, then builds a new adapter from the flattened tree; the false flag is
     * passed to handleTreeData as-is. A new adapter is built on every call, so the rows always
     * reflect the counts stored on card.
     */
    private void showCard() {
        initHead();
        List<Card.ItemBean> beanList = StaffItemSelSaveCard2.handleTreeData(card,
                card.massageTree, false);
        countCardAdapter = new CountCardAdapter(getActivity(), card, beanList);
        lvItem.setAdapter(countCardAdapter);
    }

    private void initHead() {
        tvCardName.setText(card.cardName);
        tvSalePrice.setText("" + card.cardOpenPrice);
        // A leftNum of -1 marks an unlimited card and shows 无限; any other value is shown as a
        // number.
        tvRemainNum.setText(card.leftNum == -1 ? "无限" : ("" + card.leftNum));
        tvRemainDate.setText(card.cardDate);
    }

    /**
     * Re-renders whenever the screen returns, for example after the search screen, so counts
     * changed on card are redrawn. On first start this runs after init has already rendered once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (card != null) {
            showCard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_add_right:
                // The search screen receives the current card; a successful search comes back
                // through onActivityResult.
                StaffItemSelCountCardSearch.startActivityForResult(this,
                        shopId, customId, card, REQUEST_CODE_SEARCH);
                break;
            case R.id.btn_ok:
                onExit();
                break;
            default:
                break;
        }
    }


    /**
     * 显示选项提示
     */
    private void updateSelectCountTip() {
        // Adds the selected service count and the selected product count, so 2 services and 1
        // product give 3. The resource string is formatted with that sum and rendered as HTML.
        int mSum = CardParseUtil.getTotalSelectedMassageCount(card);
        mSum += CardParseUtil.getTotalSelectedProductCount(card);
        String str = String.format(getResources().getString(R.string.item_select_tip_count_card), mSum);
        tvCountTip.setText(Html.fromHtml(str));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH
                && resultCode == StaffItemSelCountCardSearch.RESULT_CODE_SUCCESS) {
            // Uses the card returned by the search screen and confirms at once, without going back
            // to the list.
            card = (Card) data.getSerializableExtra(RESULT);
            onExit();
        }
    }

    /**
     * 选择完成退出选项页面
     */
    private void onExit() {
        // Both totals are read from card, not from selectedList. With 0 services and 0 products
        // the user only gets a toast and stays on this screen.
        int massageCount = CardParseUtil.getTotalSelectedMassageCount(card);
        int productCoutn = CardParseUtil.getTotalSelectedProductCount(card);
        if (massageCount == 0 && productCoutn == 0) {
            toast("请选择至少一个项目");
        } else {
            // Only toType values 0 and 1 do anything; any other value leaves the screen open
            // without action.
            if (toType == 0) {
                Intent intent = new Intent();
                intent.putExtra(StaffItemSelCountCard2.RESULT, card);
                setResult(StaffItemSelCountCard2.RESULT_CODE_SUCCESS, intent);
                finish();
            } else if (toType == 1) {
                // Turns the card's selections into order items for CountCardCost; the cast assumes
                // the util returns an ArrayList.
                ArrayList<OrderItem> orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card);
                querryCustomInfo(orderItemList);
            }
        }
    }

    private void querryCustomInfo(final ArrayList<OrderItem> orderItemList) {
        // Starts from the shared base parameters from UserDataUtils, then adds the customer and
        // shop ids.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("custom_id", customId);
        par.put("shop_id", shopId);
        String url = ConstUrl.get("/custom/information", 6);
        DhNet dhNet = getDhNet(this, url, par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);

            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Navigates only on success; this screen is not finished, so backing out of
                // CountCardCost returns here.
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    String customerName = JSONUtil.getString(jo, "custom_name");
                    String customMobile = JSONUtil.getString(jo, "custom_mobile");
                    int isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileInfo");
                    String imgUrl = JSONUtil.getString(jo, "img_url");
                    CustomEntity customer = new CustomEntity();
                    customer.setCustom_id(customId);
                    customer.setCustom_mobile(customMobile);
                    customer.setCustom_name(customerName);
                    customer.setCustom_url(imgUrl);
                    //保存客户信息到ActivityParamUtils
                    ActivityParamUtils.putParam(customer);
                    CountCardCost.startActivity(StaffItemSelCountCard2.this, orderItemList, card, mPayCode, mSubEntity, mBeanList, orderItemListMap, orderBonusMap, roleItemListMap);
                }
            }
        });
    }

    /**
     * 次卡项目列表适配器
     */
    private class CountCardAdapter extends MassageAdapter {

        public CountCardAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
            super(context, card, beanList);
        }

        protected void showItem(final ViewHolder holder, final Card.ItemBean bean) {
            // Header rows show only the class-info area and hide the item layout and its bottom
            // divider.
            if (bean instanceof StaffItemSelSaveCard2.NotDonateClassInfoBean) {
                //分类信息
                StaffItemSelSaveCard2.NotDonateClassInfoBean classInfoBean = (StaffItemSelSaveCard2.NotDonateClassInfoBean) bean;
                holder.lyTop.setVisibility(View.VISIBLE);
                holder.lyTopClassInfo.setVisibility(View.VISIBLE);
                holder.tvClassInfo.setVisibility(View.VISIBLE);
                holder.lyItem.setVisibility(View.GONE);
                holder.viewBottomLine.setVisibility(View.GONE);
                String str;
                // An availableCount of -1 means unlimited. Otherwise, for example, name A with
                // totalNum 3 and availableCount 10 reads A(3个项目，共10次).
                if (classInfoBean.availableCount == -1) {
                    str = String.format("%s(%d个项目,无限次)",
                            classInfoBean.name,
                            classInfoBean.totalNum);
                } else {
                    str = String.format("%s(%d个项目，共%d次)",
                            classInfoBean.name,
                            classInfoBean.totalNum,
                            classInfoBean.availableCount);
                }
                holder.tvClassInfo.setText(str);
            } else {
                //项目信息
                super.showItem(holder, bean);
                // For any ifPreferential value, the remaining-uses label and number are shown. An
                // itemNum of -1 (after the int cast) reads 无限次; any other value shows the
                // remainder that CardParseUtil computes from the card and this item.
                if (bean.ifPreferential == 0) {
                    holder.tvRemainTip.setVisibility(View.VISIBLE);
                    holder.tvRemainNum.setVisibility(View.VISIBLE);
                    if ((int) bean.itemNum == -1) {
                        holder.tvRemainNum.setText("无限次");
                    } else {
                        holder.tvRemainNum.setText("" + CardParseUtil.getCountCardItemRemainNum(card, bean));
                    }
                } else {
                    holder.tvRemainTip.setVisibility(View.VISIBLE);
                    holder.tvRemainNum.setVisibility(View.VISIBLE);
                    if ((int) bean.itemNum == -1) {
                        holder.tvRemainNum.setText("无限次");
                    } else {
                        holder.tvRemainNum.setText("" + CardParseUtil.getCountCardItemRemainNum(card, bean));
                    }
                }
                // Item prices are always drawn in gray on this screen.
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.c_text_gray));
            }
        }

        @Override
        public boolean isComplete(Card.ItemBean bean) {
            // Returns true when the item has no uses left (itemNum 0) or its itemData has passed
            // the card's nowTime.
            return bean.itemNum == 0 || isOutOfDate(card.nowTime, bean.itemData);
        }

        protected void addSelectListener(final ViewHolder holder, final Card.ItemBean bean) {
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next count is read back from the row's displayed text, so that text must
                    // always be a plain integer.
                    String count = holder.tvCount.getText().toString();
                    int num = Integer.parseInt(count);
                    num++;
                    // A new item is refused once 10 distinct items are selected, but an item
                    // already in the list can still be increased. With 10 selected, + on one of
                    // them proceeds, while + on an eleventh shows the toast.
                    if (!selectedList.contains(bean) && selectedList.size() >= 10) {
                        toast(String.format("选择的项目最多不能超过%d个", 10));
                    } else {
                        int code = selectItemBean(holder, bean, num);
                        // The item joins the list only when the select call returns 0; -1 means
                        // not enough uses and leaves the list unchanged.
                        if (code == 0 && !selectedList.contains(bean)) {
                            selectedList.add(bean);
                        }
                        updateSelectCountTip();
                        CountCardAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            holder.ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String count = holder.tvCount.getText().toString();
                    int num = Integer.parseInt(count);
                    // The count never goes below zero, so minus at 0 resubmits 0.
                    if (num > 0) {
                        num--;
                    }
                    deSelectItemBean(holder, bean, num);
                    updateSelectCountTip();
                    if (num == 0) {
                        // At zero the item leaves the list, which frees a slot under the 10-item
                        // cap.
                        selectedList.remove(bean);
                    }
                    CountCardAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected int selectItemBean(MassageAdapter.ViewHolder holder, Card.ItemBean bean, int count) {
            // Writes the requested count onto card and returns the util's code; -1 also triggers
            // the not-enough-uses toast.
            int errCode = CardParseUtil.selectCountCardMassageItem(card, bean, count);
            if (errCode == -1) {
                toast("项目次数不足");
            }
            return errCode;
        }

        @Override
        protected int deSelectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
            // Decrementing uses the same util call with the lower count and shows no toast.
            return CardParseUtil.selectCountCardMassageItem(card, bean, count);
        }
    }
}
