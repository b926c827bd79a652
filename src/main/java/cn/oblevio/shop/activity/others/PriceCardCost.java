/*
 * Runs the member-spend screen, where several card items are paid with one membership card.
 * onCreate reads the card, the order rows and the per-row staff, bonus and role maps from the
 * launching Intent. initMoney fills in default prices and staff, bindViews builds the list with
 * its header and footer, and getTotalMoney writes the summary and the balances left on the card.
 * Row edits return through event-bus handlers or onActivityResult. Each one changes the OrderItem
 * at index listId and then refreshes the rows, and most also refresh the totals. submit checks the
 * balances from the last getTotalMoney, rebuilds staff data with computeOrder, turns the rows into
 * JSON and posts them.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.entity.OrderExModel;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffComputeUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;

import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 活动：会员消费
 * 使用一张会员卡消费多个办卡项目
 */
public class PriceCardCost extends BaseActivity {
    private ListView listView;
    /**
     * Rows on screen, one OrderItem each. The adapter reads this list directly, and every result
     * handler reaches its row with list.get(listId), so any change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OrderItem> list;
    /**
     * Card being charged. onCreate dereferences it straight away, so the launcher must supply it.
     * An item-picker result can replace it.
     */
    private Card card;
    private int shop_id;
    private IndividualCustomerCostItemAdapter adapter;
    private TextView submit;
    private TextView tv_submit_describe;

    private View listFoolr;

    private TextView content2;
    private TextView content;
    private TextView name;
    private LinearLayout describe;
    private LinearLayout ll_add_button;
    /**
     * Taken from the staff detail info when present, otherwise 0. With 0, bindViews hides the
     * room/bed row.
     */
    private int bed_flag;
    private View ly_romno;
    private TextView tv_rom;
    private TextView tv_stream_cost_num;
    private View ll_stream_cost;
    private int from_type;
    private View view_line;
    /**
     * Bed chosen in the room picker and sent as bed_id. It stays 0 until a pick succeeds.
     */
    private int bed_id;
    /**
     * Filled by the getStreamNo callback or by the stream-number editor event, and sent as
     * stream_no.
     */
    private String streamNo;
    private Map<Integer, ItemBean> selectSurBeanMap = new HashMap<Integer, ItemBean>();
    private Map<Integer, Integer> selectSurCountMap = new HashMap<Integer, Integer>();
    /**
     * Extra keys used by the startActivity overloads and read back in onCreate.
     */
    private static final String CARD = "card";
    private static final String LIST = "list";
    /**
     * Request codes given to EditActivity. The edited text comes back through the
     * KEY_EVEN_CALL_BACK event, and onResult(String, int) uses the code to pick the branch.
     */
    private static final int EVEN_REQUEST_NUM = 1;
    private static final int EVEN_REQUEST_PRICE = 2;
    private static final int EVEN_REQUEST_STREAM = 3;
    private static final int EVEN_REQUEST_SMS_PRICE = 101;

    private static final int EVEN_REQUEST_O_PRICE = 4;
    /**
     * Request codes for the item picker and the staff picker, handled in onActivityResult.
     */
    private static final int ADD_REQUEST_CODE = 5;
    private static final int ADD_STFF_CODE = 6;
    private static final int ADD_STFF_CODE_VIP = 9;
    private static final int EVEN_REQUEST_CARD_PAY = 7;
    private static final int EVEN_REQUEST_GIVEN_PAY = 8;
    private View single_cost_head;
    private int custom_id;
    private String mPayCode;
    private SubscribeCusEntity mSubEntity;
    /**
     * Staff assigned to each row, keyed by OrderItem. initMoney and the staff click match entries
     * by item id, while computeOrder looks them up by the row object itself.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap = new HashMap<>();
    private HashMap<OrderItem, BonusInfoBean> orderBonusMap = new HashMap<>();
    /**
     * Filled later by getMainOrderIdInterface. Until that callback runs it stays empty, and submit
     * and the stream-number editor receive the empty string.
     */
    private String main_order_id = "";
    private StaffFromStaffList.CalEntity joItemObj;
    /**
     * Card and gift-money balances copied from the card in onCreate. getTotalMoney subtracts the
     * planned spend from them, and the rows use left_given_money to decide whether to show the
     * split fields.
     */
    private float left_money = 0;
    private float left_given_money = 0;
    /**
     * Written only by the split-payment branch of getTotalMoney. In the other branches they keep
     * their old values, 0 on first entry, which is what submit's balance checks then see.
     */
    float card_remain = 0;
    float given_remain = 0;
    float card_consume = 0;
    float given_consume = 0;
    /**
     * Read from shared preferences. A value of 1 turns on the split between card money and gift
     * money, both in the totals and in each row.
     */
    int param_flag = 0;
    int checkFlag = 2;
    /**
     * Passed as getTotalMoney's isFirstin flag on every recompute after onCreate. The onCreate
     * call passes true directly.
     */
    boolean isFirst = false;
    private List<StaffFromStaffList2.StaffBean> mBeanList;
    private static final String STAFF_LIST = "staff_list";
    /**
     * Starts as the Intent extra. It is then overwritten by the server flag in getCustomInfo,
     * where 1 masks the customer's mobile number.
     */
    private int isHiddenCustomerMobileInfo;

    /**
     * Type 2 skips submit's balance checks, sends consume_flag 3, leaves the balance text
     * untouched and relabels the price field.
     */
    private int cardType = 1;
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
    /**
     * Set to true by quantity and price edits and reset to false after a staff pick. The staff
     * click reads it to decide each staff bean's type.
     */
    private boolean isCount;
    /**
     * Index of the row whose edit is pending. ItemOnClickListener sets it before opening an
     * editor, and every result handler reads it.
     */
    private int listId;

    /**
     * The call order matters. The adapter must exist before initMoney, because its async bonus
     * callback refreshes the adapter. bindViews must run before setListener and getTotalMoney,
     * because both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_cost_activity);
        mPayCode = getIntent().getStringExtra("payCode");
        mSubEntity = getIntent().getParcelableExtra("subEntity");

        // The card and the list are required. Both are dereferenced below without null checks.
        card = (Card) getIntent().getSerializableExtra(CARD);
        // The first startActivity overload puts no card_type extra, so that launch keeps the
        // default of 1.
        cardType = getIntent().getIntExtra("card_type", cardType);
        isHiddenCustomerMobileInfo = getIntent().getIntExtra("isHiddenCustomerMobileInfo", 0);
        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra(STAFF_LIST);
        list = (ArrayList<OrderItem>) getIntent().getSerializableExtra(LIST);
        // These maps may be absent, for example with the first overload. initMoney creates the two
        // staff and bonus maps lazily, and the role map is replaced just below.
        orderItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>) getIntent().getSerializableExtra("orderItemListMap");
        orderBonusMap = (HashMap<OrderItem, BonusInfoBean>) getIntent().getSerializableExtra("orderBonusMap");
        roleItemListMap = (HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>>) getIntent().getSerializableExtra("roleItemListMap");
        shop_id = UserDataUtils.getInstance().getShop_id();

        StaffInfo staffDetailInfo = App.get().getStaffDetailInfo();
        if (staffDetailInfo != null) {
            bed_flag = staffDetailInfo.getBed_flag();
        }

        setTitle("会员消费");

        SharePreferencesUtils sharePreferencesUtils = new SharePreferencesUtils(PriceCardCost.this.getActivity());
        param_flag = sharePreferencesUtils.getInt("param_flag");

        // Balances are taken from the card object itself rather than from the left_money extras
        // that the launch overloads add.
        left_money = card.left_money;
        left_given_money = card.left_given_money;

        adapter = new IndividualCustomerCostItemAdapter(this);
        if (roleItemListMap == null)
            roleItemListMap = new HashMap<>();
        initMoney();
        bindViews();
        setListener();
        // true makes the first pass show the plain sum of order money times count as card spend;
        // see getTotalMoney.
        getTotalMoney(true);
    }

    /**
     * Prepares each row. It sets a default order money, copies staff names from the subscription,
     * and gives product-like rows a default staff member unless a row with the same item id is
     * already in orderItemListMap. For flag-0 rows it fetches bonus info asynchronously, and the
     * staff assignment and bonus entry for those rows depend on the reply. It runs again after an
     * item-picker result.
     */
    private void initMoney() {
        String staffName = "";
        if (mSubEntity != null) {
            List<SubscribeCusEntity.StaffListBean> staffList = mSubEntity.getStaff_list();
            if (staffList != null) {
                // Joins the subscription's staff names with commas and then drops the trailing
                // comma. For example, "A," plus "B," becomes "A,B". An empty staff list leaves
                // staffName empty.
                StringBuffer sb = new StringBuffer();
                for (SubscribeCusEntity.StaffListBean staffListBean : staffList) {
                    sb.append(staffListBean.getStaff_name() + ",");

                }
                String s = sb.toString();
                if (s.length() > 0) {
                    staffName = s.substring(0, s.length() - 1);
                }
            }
        }
        int loan_status;
        // Without staff info, loan_status counts as 0. A value of 1 stops default staff from being
        // assigned below.
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        if (staffInfoBean == null) {
            loan_status = 0;
        } else {
            loan_status = staffInfoBean.getLoan_status();
        }
        for (final OrderItem orderItem : list) {
            // An order money of -1 means it is unset. It is then the price scaled by discount/10
            // and rounded to two places half-up, so a discount of 10 keeps the price. Gift rows
            // cost 0.
            if (orderItem.getOrder_money() == -1) {
                BigDecimal bigDecimal = null;
                bigDecimal = getBigDecimal(orderItem.getPrice() * (orderItem.getDiscount() / 10));
                if (orderItem.getIs_present() == 1) {
                    orderItem.setOrder_money(0);

                } else {
                    orderItem.setOrder_money(bigDecimal.floatValue());
                }
            }
            if (orderItemListMap == null) {
                orderItemListMap = new HashMap<>();
            }
            // A non-empty subscription staff list puts the same names and mBeanList on every row.
            if (!TextUtils.isEmpty(staffName)) {
                orderItem.setOrder_exs_name(staffName);
                orderItemListMap.put(orderItem, mBeanList);
            }

            // Overwritten on every pass, so after the loop from_type holds the last row's flag,
            // and that alone decides the computeOrder call at the end.
            from_type = orderItem.getItem_flag();
            if ((from_type == 1 || from_type == 2 || from_type == 3) && loan_status != 1) {
                List<StaffFromStaffList2.StaffBean> staffBeenlist = new ArrayList<>();
                StaffFromStaffList2.StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
                staffBeenlist.add(defaultStaffBean);

                if (orderItemListMap == null) {
                    orderItemListMap = new HashMap<>();
                }
                if (orderBonusMap == null) {
                    orderBonusMap = new HashMap<>();
                }
                boolean isPro = false;
                int num1 = 0;
                // Matches by item id, not by key object, so a row rebuilt from the card recovers
                // the staff, money and price stored for an equal item. num1 saves the current
                // count, and the count is restored afterwards, so the stored count only marks
                // changeNum. For example, current 3 and stored 2 give changeNum true and the count
                // stays 3.
                Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = orderItemListMap.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>> entry = iterator1.next();
                    OrderItem key = entry.getKey();
                    if (key.getItem_id() == orderItem.getItem_id()) {
                        orderItem.setOrder_exs(key.getOrder_exs());
                        orderItem.setOrder_exs_name(key.getOrder_exs_name());
                        orderItem.setOrder_money(key.getOrder_money());
                        orderItem.setPrice(key.getPrice());
                        num1 = orderItem.getNum();
                        if (num1 != key.getNum()) {
                            orderItem.setChangeNum(true);
                        }
                        orderItem.setNum(key.getNum());
                        isPro = true;

                    }
                }
                // With no match, the row gets a one-element list holding the default staff bean.
                if (!isPro) {
                    orderItemListMap.put(orderItem, staffBeenlist);
                } else {
                    orderItem.setNum(num1);
                    orderItem.setHave(true);
                }
            } else if (from_type == 0) {
                final int finalLoan_status = loan_status;
                // Flag-0 rows ask for bonus info, and the callback runs after onCreate has
                // returned. A staffNum of 1 or less gets the default staff, as for products, and
                // records the bonus only if no entry has the same item id. Larger staffNum values
                // keep the existing staff and always overwrite the row's bonus entry.
                SimpleUtil.getMassageBonusInfo(orderItem.getC_itemBean().itemId, new SimpleUtil.BonusInfoCallBack() {
                    @Override
                    public void onSuccess(BonusInfoBean bonusInfoBean) {
                        bonusInfoBean.setMassageId(orderItem.getC_itemBean().itemId);
                        if (bonusInfoBean.getStaffNum() <= 1 && finalLoan_status != 1) {
                            List<StaffFromStaffList2.StaffBean> staffBeenlist = new ArrayList<>();
                            StaffFromStaffList2.StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
                            staffBeenlist.add(defaultStaffBean);

                            if (orderItemListMap == null) {
                                orderItemListMap = new HashMap<>();
                            }
                            if (orderBonusMap == null) {
                                orderBonusMap = new HashMap<>();
                            }
                            boolean isPro = false;
                            int num1 = 0;
                            Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = orderItemListMap.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>> entry = iterator1.next();
                                OrderItem key = entry.getKey();
                                if (key.getItem_id() == orderItem.getItem_id()) {
                                    orderItem.setOrder_exs(key.getOrder_exs());
                                    orderItem.setOrder_exs_name(key.getOrder_exs_name());
                                    orderItem.setOrder_money(key.getOrder_money());
                                    orderItem.setPrice(key.getPrice());
                                    num1 = orderItem.getNum();
                                    if (num1 != key.getNum()) {
                                        orderItem.setChangeNum(true);
                                    }
                                    orderItem.setNum(key.getNum());
                                    isPro = true;

                                }
                            }
                            if (!isPro) {
                                orderItemListMap.put(orderItem, staffBeenlist);
                            } else {
                                orderItem.setNum(num1);
                                orderItem.setHave(true);
                            }
                            boolean isPro1 = false;
                            Iterator<Map.Entry<OrderItem, BonusInfoBean>> iterator2 = orderBonusMap.entrySet().iterator();
                            while (iterator2.hasNext()) {
                                Map.Entry<OrderItem, BonusInfoBean> entry = iterator2.next();
                                OrderItem key = entry.getKey();
                                if (key.getItem_id() == orderItem.getItem_id()) {
                                    isPro1 = true;
                                }
                            }
                            if (!isPro1) {
                                orderBonusMap.put(orderItem, bonusInfoBean);
                            }
                            // Recomputes here because the call after the loop covers only flags 1
                            // to 3 of the last row.
                            computeOrder(card, orderItemListMap, list, orderBonusMap);
                        } else {
                            if (orderBonusMap == null) {
                                orderBonusMap = new HashMap<>();
                            }
                            boolean isPro = false;
                            int num1 = 0;
                            Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = orderItemListMap.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>> entry = iterator1.next();
                                OrderItem key = entry.getKey();
                                if (key.getItem_id() == orderItem.getItem_id()) {
                                    orderItem.setOrder_exs(key.getOrder_exs());
                                    orderItem.setOrder_exs_name(key.getOrder_exs_name());
                                    orderItem.setOrder_money(key.getOrder_money());
                                    orderItem.setPrice(key.getPrice());
                                    num1 = orderItem.getNum();
                                    if (num1 != key.getNum()) {
                                        orderItem.setChangeNum(true);
                                    }
                                    orderItem.setNum(key.getNum());
                                    isPro = true;
                                }
                            }
                            if (isPro) {
                                orderItem.setNum(num1);
                                orderItem.setHave(true);
                            }
                            orderBonusMap.put(orderItem, bonusInfoBean);
                        }
                        // The callback can change prices, counts and staff names, so the rows are
                        // redrawn.
                        adapter.notifyDataSetChanged();
                    }

                    // On failure nothing is stored, and the row keeps whatever staff and bonus it
                    // had.
                    @Override
                    public void onFailure(String error) {

                    }

                });
            }
        }
        // Makes sure later code can iterate the map even when no row added to it.
        if (orderItemListMap == null) {
            orderItemListMap = new HashMap<>();
        }
        // Staff data is computed here only when the last row is product-like and the staff member
        // is not in loan status 1.
        if ((from_type == 1 || from_type == 2 || from_type == 3) && loan_status != 1) {
            computeOrder(card, orderItemListMap, list, orderBonusMap);
        }


    }


    /**
     * Looks up the views. The header holds customer info; the footer holds the stream number, room
     * and balance text. It also starts two background requests, for the main order id and the
     * stream number.
     */
    private void bindViews() {
        submit = (TextView) findViewById(R.id.submit);
        ll_add_button = (LinearLayout) findViewById(R.id.ll_add_button);
        listView = (ListView) findViewById(R.id.list);
        tv_submit_describe = (TextView) findViewById(R.id.tv_submit_describe);

        listFoolr = getLayoutInflater().inflate(R.layout.card_cost_floor, null);


        single_cost_head = getLayoutInflater().inflate(R.layout.single_cost_head, null);
        ll_stream_cost = listFoolr.findViewById(R.id.ll_stream_cost);
        ly_romno = listFoolr.findViewById(R.id.ly_romno);
        tv_stream_cost_num = (TextView) listFoolr.findViewById(R.id.tv_stream_cost_num);
        tv_rom = (TextView) listFoolr.findViewById(R.id.tv_rom);
        view_line = listFoolr.findViewById(R.id.view_line);
        describe = (LinearLayout) listFoolr.findViewById(R.id.describe);
        name = (TextView) listFoolr.findViewById(R.id.describe_text1);
        content = (TextView) listFoolr.findViewById(R.id.describe_text2);
        content2 = (TextView) listFoolr.findViewById(R.id.describe_text3);

        // Room selection is offered only when bed_flag is non-zero.
        if (bed_flag == 0) {

            ly_romno.setVisibility(View.GONE);
        } else {

            ly_romno.setVisibility(View.VISIBLE);
        }
        // The customer is passed through ActivityParamUtils. Without it, the header stays blank
        // and custom_id stays 0 for submit.
        CustomEntity customEntity = ActivityParamUtils.getParam(CustomEntity.class);
        if (customEntity != null)
            getCustomInfo(customEntity);

        // Asynchronous. If submit runs before this returns, it sends an empty main_order_id.
        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(),
                UserDataUtils.getInstance().getShop_id(),
                new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {

                    @Override
                    public void onResult(String main_order_id2) {
                        main_order_id = main_order_id2;
                    }

                });
        // Status 0 hides the stream-number row and its divider. Otherwise the row is shown and
        // prefilled with the returned number.
        SubmitOrderUitls.getStreamNo(PriceCardCost.this, shop_id, new SubmitOrderUitls.CallBack() {
            @Override
            public void onResult(int status, String content) {
                if (status == 0) {
                    ll_stream_cost.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                } else {
                    ll_stream_cost.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    streamNo = content;
                    if (content != null) {
                        tv_stream_cost_num.setText(content);
                    }
                }

            }
        });

        // Header and footer are added before setAdapter, which is the order ListView expects.
        listView.addHeaderView(single_cost_head);
        listView.addFooterView(listFoolr);
        listView.setAdapter(adapter);
    }

    /**
     * Posts custom_id and shop_id in a progress dialog. Only a successful reply sets custom_id and
     * fills the header with mobile, name and avatar, so on failure submit still sends the old
     * custom_id.
     */
    public void getCustomInfo(final CustomEntity entity) {
        final int shopId = UserDataUtils.getInstance().getShop_id();
        String url = ConstUrl.get("/custom/consumption/dir", 6);
        Map<String, Object> par = new HashMap<>();
        par.put("custom_id", entity.getCustom_id());
        par.put("shop_id", shopId);
        DhNet dhNet = getDhNet(PriceCardCost.this, url, par);
        dhNet.setUrl(url);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");
                    custom_id = entity.getCustom_id();
                    // A flag of 1 shows the mobile number masked by Utils.hiddenPhone; any other
                    // value shows it in full.
                    if (isHiddenCustomerMobileInfo == 1) {
                        ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_content), Utils.hiddenPhone(entity.getCustom_mobile()));
                    } else {
                        ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_content), entity.getCustom_mobile());
                    }
                    ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_staff), entity.getCustom_name());
                    ViewUtil.bindView(single_cost_head.findViewById(R.id.norImg), entity.getCustom_url(), "USER_IMG_TYPE");
                }
            }

        });
    }

    private void setListener() {
        ll_stream_cost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edited number comes back through the KEY_EVEN_CALL event, which
                // onStreamResult handles.
                StreamNoEditActivity.startActivity(getBaseActivity(), "" + streamNo, "请输入流水单号", EVEN_REQUEST_STREAM, main_order_id, true);

            }
        });
        ly_romno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra("SHOP_ID", shop_id);
                // onActivityResult handles the picked bed when resultCode is RESULT_SUCCESS.
                startActivityForResult(intent, StaffRomSel.REQUEST_CODE);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        ll_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolist();
            }
        });
    }

    /**
     * Writes the current rows back into the card's selection so the picker opens with them
     * checked. The picker gets the staff, bonus and role maps so assignments survive. The picker
     * is told not-project (false), and this screen then closes.
     */
    private void tolist() {
        boolean isPro = true;
        ItemBeanConvertUtil.mergeOrderItemIntoCard(card, list);
        StaffItemSelSaveCard2.startActivityForResult(getActivity(), shop_id, custom_id, card, !isPro, ADD_REQUEST_CODE, cardType, orderItemListMap, orderBonusMap, roleItemListMap);
        finish();
    }


    /**
     * Checks are skipped for card type 2. They rely on card_remain, given_remain and the two
     * consume values from the last getTotalMoney, and a failed check shows a toast and sends
     * nothing.
     */
    private void submit() {
        if (card_remain < 0 && cardType != 2) {
            toast("卡金余额不足");
            return;
        } else if (given_remain < 0 && cardType != 2) {
            toast("赠送金余额不足");
            return;
        } else if (card.cardMoney < card_consume + given_consume && cardType != 2) {
            toast("卡项可用余额不足");
            return;
        }

        boolean issurchage = false;
        // Rebuilds each row's order_exs JSON from the current staff assignments, so the request
        // carries the latest staff data.
        computeOrder(card, orderItemListMap, list, orderBonusMap);
        boolean isHaveProject = false;
        ArrayList<Object> main_order_infos = new ArrayList<>();
        for (OrderItem orderItem : list) {
            NetOrderItem netOrderItem = new NetOrderItem();
            netOrderItem.setCard_type_id(orderItem.getCard_type_id());
            netOrderItem.setCard_id(orderItem.getCard_id());
            netOrderItem.setItem_flag(orderItem.getItem_flag());
            // Flag 5 rows are sent as flag 1; getTotalMoney also counts them with products.
            if (orderItem.getItem_flag() == 5) {
                netOrderItem.setItem_flag(1);
            }
            netOrderItem.setItem_id(orderItem.getItem_id());
            // A row whose parent id equals its own item id is sent with parent 0.
            if (orderItem.getItem_id() == orderItem.getItem_parent_id()) {
                netOrderItem.setItem_parent_id(0);
            } else {
                netOrderItem.setItem_parent_id(orderItem.getItem_parent_id());
            }
            netOrderItem.setSurcharge_name(orderItem.getItem_name());
            netOrderItem.setNum(orderItem.getNum());
            // A surcharge row (flag 2) sets issurchage, which is passed on to the order detail
            // screen.
            if (orderItem.getItem_flag() == 2) {
                netOrderItem.setOrder_money(orderItem.getOrder_money());
                netOrderItem.setPrice(orderItem.getOrder_money());
                issurchage = true;
            } else {
                netOrderItem.setOrder_money(orderItem.getOrder_money());
                netOrderItem.setPrice(orderItem.getPrice());
            }
            netOrderItem.setPrice(orderItem.getPrice());
            netOrderItem.setOrder_money(orderItem.getOrder_money());
            netOrderItem.setOrder_exs(orderItem.getOrder_exs());
            netOrderItem.setOrder_note(orderItem.getOrder_note());
            netOrderItem.setIs_present(orderItem.getIs_present());
            netOrderItem.setTol_given_price(orderItem.getTol_given_price());
            netOrderItem.setTol_not_given_price(orderItem.getTol_not_given_price());
            netOrderItem.setIs_present(orderItem.getIs_present());
            netOrderItem.setOpen_card_type_id(orderItem.getOpen_card_type_id());
            // Any row other than a product (flag 1) counts as a project. Only then are the
            // pay-code fields added below.
            if (orderItem.getItem_flag() != 1) {
                isHaveProject = true;
            }
            netOrderItem.setCard_sms_fee_flag(orderItem.getCard_sms_fee_flag());
            netOrderItem.setCard_sms_fee(orderItem.getCard_sms_fee());
            main_order_infos.add(netOrderItem);
        }

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("custom_id", custom_id);
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());


        par.put("bed_id", bed_id);
        par.put("stream_no", streamNo);
        // consume_flag is 1 by default and 3 for card type 2. It becomes 4 when a pay code is
        // present, a project row exists and the subscription has status 1 with pay_way 1.
        int type = 1;
        if (cardType == 2) {
            type = 3;
        }
        par.put("consume_flag", type);
        Gson gson = new Gson();
        String mainOrderInfos = gson.toJson(main_order_infos);
        par.put("main_order_infos", mainOrderInfos);
        // A non-null pay code is assumed to come with a subscription entity, because mSubEntity is
        // dereferenced without a check.
        if (mPayCode != null) {
            if (isHaveProject == true) {
                par.put("pay_code", mPayCode);
                par.put("order_from_flag", 12);
                par.put("order_pre_time", mSubEntity.getStatistic_time());
                if (mSubEntity.getStatus() == 1 && mSubEntity.getPay_way() == 1) {
                    par.put("consume_flag", 4);
                }
            }

        }

        DhNet dhNet = getDhNet(PriceCardCost.this, ConstUrl.get("/main/order/begins", 6), par);
        final boolean finalIssurchage = issurchage;
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Tells other screens that orders changed, under the "/custom/order/off" key.
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    String order_id = response.content;
                    // The response body is a quoted string, so the first and last characters are
                    // stripped. For example, "\"123\"" becomes 123.
                    order_id = order_id.substring(1, order_id.length() - 1);

                    CompoundOrderDetailActivity.startActivity(getBaseActivity(), shop_id, order_id, 0, finalIssurchage);
                    finish();
                } else {
                    String msg = response.getMsg();
                    if (msg != null) {
                        toast(msg);
                    }
                }

            }
        });


    }

    /**
     * Minimal launch. It puts no card type, staff maps or staff list, so onCreate uses card type 1
     * and initMoney creates empty maps.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> list, Card card, String payCode, SubscribeCusEntity subEntity) {
        Intent intent = new Intent(context, PriceCardCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CARD, card);
        bundle.putSerializable(LIST, list);
        intent.putExtra("payCode", payCode);
        intent.putExtra("subEntity", subEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Adds the card type, the balances and the staff, bonus and role maps. The HashMaps travel as
     * Serializable extras.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> list, Card card, int cardType, float left_money, float left_given_money, String payCode, SubscribeCusEntity subEntity, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, HashMap<OrderItem, BonusInfoBean> orderBonusMap,
                                     HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap) {
        Intent intent = new Intent(context, PriceCardCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CARD, card);
        bundle.putSerializable(LIST, list);
        intent.putExtra("left_money", left_money);
        intent.putExtra("card_type", cardType);
        intent.putExtra("left_given_money", left_given_money);
        intent.putExtra("orderItemListMap", orderItemListMap);
        intent.putExtra("orderBonusMap", orderBonusMap);
        intent.putExtra("roleItemListMap", roleItemListMap);
        intent.putExtra("payCode", payCode);
        intent.putExtra("subEntity", subEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Same as the overload above, plus the subscription staff list that initMoney assigns to every
     * row.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> list, Card card, int cardType, float left_money, float left_given_money, String payCode, SubscribeCusEntity subEntity, List<StaffFromStaffList2.StaffBean> list2,
                                     HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, HashMap<OrderItem, BonusInfoBean> orderBonusMap, HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap) {
        Intent intent = new Intent(context, PriceCardCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CARD, card);
        bundle.putSerializable(LIST, list);
        intent.putExtra("left_money", left_money);
        intent.putExtra("card_type", cardType);
        intent.putExtra("left_given_money", left_given_money);
        intent.putExtra("orderItemListMap", orderItemListMap);
        intent.putExtra("orderBonusMap", orderBonusMap);
        intent.putExtra("roleItemListMap", roleItemListMap);
        intent.putExtra("payCode", payCode);
        intent.putExtra("subEntity", subEntity);
        bundle.putSerializable(STAFF_LIST, (Serializable) list2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the hidden-mobile flag, put in the bundle under the key
     * onCreate reads.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> list, Card card, int cardType, float left_money, float left_given_money, String payCode, SubscribeCusEntity subEntity, List<StaffFromStaffList2.StaffBean> list2,
                                     HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, HashMap<OrderItem, BonusInfoBean> orderBonusMap, HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap, int isHiddenCustomerMobileList) {
        Intent intent = new Intent(context, PriceCardCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CARD, card);
        bundle.putSerializable(LIST, list);
        intent.putExtra("left_money", left_money);
        intent.putExtra("card_type", cardType);
        intent.putExtra("left_given_money", left_given_money);
        intent.putExtra("orderItemListMap", orderItemListMap);
        intent.putExtra("orderBonusMap", orderBonusMap);
        intent.putExtra("roleItemListMap", roleItemListMap);
        intent.putExtra("payCode", payCode);
        intent.putExtra("subEntity", subEntity);
        bundle.putInt("isHiddenCustomerMobileInfo", isHiddenCustomerMobileList);
        bundle.putSerializable(STAFF_LIST, (Serializable) list2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Recomputes the bottom summary. It counts quantities by item flag into a selection sentence,
     * then fills the balance lines in one of three branches: split card/gift money (param_flag 1
     * with gift money on the card), total-only with param_flag 1, or total-only otherwise.
     */
    private void getTotalMoney(boolean isFirstin) {
        int productCount = 0;
        int offProduct = 0;
        int count_card = 0;
        int surCount = 0;
        int count = 0;
        // Flag 1 counts as product, 0 and 4 as card items, 2 as surcharge, 3 as count card and 5
        // as an extra product. For example, a flag-1 row with count 2 plus a flag-5 row with count
        // 1 gives productCount 3.
        for (OrderItem orderItem : list) {
            int num = orderItem.getNum();
            if (orderItem.getItem_flag() == 1) {
                productCount += num;
            } else if (orderItem.getItem_flag() == 0) {
                count_card += num;
            } else if (orderItem.getItem_flag() == 2) {
                surCount += num;
            } else if (orderItem.getItem_flag() == 3) {
                count += num;
            } else if (orderItem.getItem_flag() == 4) {
                count_card += num;
            } else if (orderItem.getItem_flag() == 5) {
                offProduct += num;
            }
        }
        productCount += offProduct;
        String count_str1 = "";
        // Count-card rows get their own sentence. The "only" wording is used when nothing else is
        // selected, and the sentence is appended after the main one.
        if (count != 0) {
            if (productCount == 0 && count_card == 0 && surCount == 0) {
                count_str1 = String.format(getResources().getString(R.string.item_select_only_countcard), count);
            } else {
                count_str1 = String.format(getResources().getString(R.string.item_select_tip_countcard), count);
            }
        }

        String str = "";
        // The seven non-empty mixes of product, card item and surcharge each pick their own string
        // resource. With none selected, only the count-card sentence, if any, remains.
        if (productCount > 0 && count_card > 0 && surCount > 0) {
            str = String.format(getResources().getString(R.string.item_select_tip_sur), count_card, productCount, surCount);
        } else if (productCount > 0 && count_card > 0 && surCount == 0) {
            str = String.format(getResources().getString(R.string.item_select_tip), count_card, productCount);
        } else if (productCount > 0 && count_card == 0 && surCount > 0) {
            str = String.format(getResources().getString(R.string.item_select_no_nurse), productCount, surCount);
        } else if (productCount == 0 && count_card > 0 && surCount > 0) {
            str = String.format(getResources().getString(R.string.item_select_no_product), count_card, surCount);
        } else if (productCount == 0 && count_card == 0 && surCount > 0) {
            str = String.format(getResources().getString(R.string.item_select_only_surcharge), surCount);
        } else if (productCount == 0 && count_card > 0 && surCount == 0) {
            str = String.format(getResources().getString(R.string.item_select_tip_count_card), count_card);
        } else if (productCount > 0 && count_card == 0 && surCount == 0) {
            str = String.format(getResources().getString(R.string.item_select_only_product), productCount);
        }
        // Rendered with Html.fromHtml so any markup in the format strings takes effect.
        CharSequence counts = Html.fromHtml(str + count_str1);
        tv_submit_describe.setText(counts);
        if (param_flag == 1) {
            if (card.left_given_money > 0) {
                String name = "";
                //总消耗
                float careTol = 0;
                float card_price1 = 0;
                float card_price2 = 0;
                // card_price1 adds up each row's card-money share plus its SMS fee when the fee is
                // checked, card_price2 adds up the gift-money shares, and careTol adds up order
                // money times count.
                for (OrderItem orderItem : list) {
                    name = orderItem.getCard_name();
                    float tolNoGivenPrice = orderItem.getTol_not_given_price();
                    card_price1 = card_price1 + tolNoGivenPrice;
                    if (orderItem.getCard_sms_fee_flag() == 1) {
                        float card_sms_fee = orderItem.getCard_sms_fee();
                        card_price1 += card_sms_fee;
                    }
                    float tolGivenPrice = orderItem.getTol_given_price();
                    card_price2 = card_price2 + tolGivenPrice;


                    float price = orderItem.getOrder_money();//单价
                    int count1 = orderItem.getNum();//数量

                    //总消耗
                    careTol = careTol + (count1 * price);
                }

                // On the first pass the shown card spend is careTol, which leaves out SMS fees and
                // the gift split. For example, rows 50×2 with a gift share of 20 show 100 first
                // and 80 afterwards.
                card_consume = card_price1;
                if (isFirstin) {
                    card_consume = careTol;
                }
                given_consume = card_price2;
                float card_price = left_money;
                float card_pricegiven = left_given_money;

                // The balances left after spending are rounded half-up to two places. For example,
                // left 100 minus 120.5 gives -20.50, which shows the insufficient text and later
                // blocks submit.
                card_remain = card_price - card_price1;
                given_remain = card_pricegiven - card_price2;
                //取两位小数（四舍五入） 卡金/赠送金
                BigDecimal card_remainBigD = getBigDecimal(card_remain);
                BigDecimal given_remainBigD = getBigDecimal(given_remain);
                card_remain = card_remainBigD.floatValue();
                given_remain = given_remainBigD.floatValue();

                String remain_str1 = "";//消费后卡金余额
                String remain_str2 = "";//消费后赠送金余额
                if (card_remain >= 0) {
                    remain_str1 = Utils.formatDouble2(card_remain) + "元";
                } else {
                    remain_str1 = "不足";
                }
                if (given_remain >= 0) {
                    remain_str2 = Utils.formatDouble2(given_remain) + "元";
                } else {
                    remain_str2 = "不足";
                }

                String str1 = String.format(getResources().getString(R.string.card_remain), Utils.formatDouble2(card_consume), remain_str1);
                String str2 = String.format(getResources().getString(R.string.given_remain), Utils.formatDouble2(given_consume), remain_str2);
                // Card type 2 leaves the name and balance text unchanged.
                if (cardType != 2) {
                    this.name.setText(name + "");
                    content.setText(Html.fromHtml(str1));
                    content2.setText(Html.fromHtml(str2));
                }

            } else {
                // No gift money, so the second line is hidden. card_price comes from the last row,
                // because each pass overwrites it, and careTol includes checked SMS fees. For
                // example, 30×2 plus a fee of 5 gives 65, and against 100 that leaves 35.00.
                content2.setVisibility(View.GONE);
                String name = "";
                float card_price = 0;
                //总消耗
                float careTol = 0;
                for (OrderItem orderItem : list) {
                    name = orderItem.getCard_name();
                    card_price = orderItem.getCard_price();
                    float price = orderItem.getOrder_money();//单价
                    int count1 = orderItem.getNum();//数量
                    //总消耗
                    careTol = careTol + (count1 * price);
                    if (orderItem.getCard_sms_fee_flag() == 1) {
                        careTol = careTol + orderItem.getCard_sms_fee();
                    }
                }
                BigDecimal careTolBigD = getBigDecimal(careTol);
                careTol = careTolBigD.floatValue();
                float remain_str = card_price - careTol;
                BigDecimal remain_str_bigDecimal = getBigDecimal(remain_str);
                remain_str = remain_str_bigDecimal.floatValue();
                String str1 = "";
                // A negative remainder switches to the string variant that shows only the total.
                if (remain_str >= 0) {
                    str1 = String.format(getResources().getString(R.string.card_remain_total), Utils.formatDouble2(careTol), Utils.formatDouble2(remain_str));
                } else if (remain_str < 0) {
                    str1 = String.format(getResources().getString(R.string.card_remain_total_rest), Utils.formatDouble2(careTol));
                }

                if (cardType != 2) {
                    this.name.setText(name + "");
                    content.setText(Html.fromHtml(str1));
                }


            }
        } else {
            // Same calculation as the branch without gift money: one total line and a remainder
            // based on the last row's card price.
            content2.setVisibility(View.GONE);
            String name = "";
            float card_price = 0;
            //总消耗
            float careTol = 0;
            for (OrderItem orderItem : list) {
                name = orderItem.getCard_name();
                card_price = orderItem.getCard_price();
                float price = orderItem.getOrder_money();//单价
                int count1 = orderItem.getNum();//数量
                //总消耗
                careTol = careTol + (count1 * price);
                if (orderItem.getCard_sms_fee_flag() == 1) {
                    careTol = careTol + orderItem.getCard_sms_fee();
                }
            }
            BigDecimal careTolBigD = getBigDecimal(careTol);
            careTol = careTolBigD.floatValue();
            float remain_str = card_price - careTol;
            BigDecimal remain_str_bigDecimal = getBigDecimal(remain_str);
            remain_str = remain_str_bigDecimal.floatValue();
            String str1 = "";
            if (remain_str >= 0) {
                str1 = String.format(getResources().getString(R.string.card_remain_total), Utils.formatDouble2(careTol), Utils.formatDouble2(remain_str));
            } else if (remain_str < 0) {
                str1 = String.format(getResources().getString(R.string.card_remain_total_rest), Utils.formatDouble2(careTol));
            }

            if (cardType != 2) {
                this.name.setText(name + "");
                content.setText(Html.fromHtml(str1));
            }

        }


    }

    /**
     * Draws one row per entry of the outer list and wires each editable field to an
     * ItemOnClickListener that carries the row index.
     */
    public class IndividualCustomerCostItemAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public IndividualCustomerCostItemAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OrderItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses views through ViewHolder tags. Because rows are recycled, initializeViews sets
         * each row's text, visibility and listeners again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.price_card_cost_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            OrderItem orderItem = getItem(position);
            initializeViews(orderItem, viewHolder, position);
            return convertView;
        }

        private void initializeViews(final OrderItem orderItem, final ViewHolder holder, final int position) {
            // Surcharge rows hide the discount label and the original-price field, and show the
            // logged-in user as staff.
            if (orderItem.getItem_flag() == 2) {
                holder.yuanjia.setText("消费单价:");
                holder.tv_original_price.setText("" + Utils.formatDouble2(orderItem.getPrice()));
                holder.tv_price.setText("" + Utils.formatDouble2(orderItem.getOrder_money()));
                holder.tv_price_describe.setVisibility(View.GONE);
                holder.ly_original_price.setVisibility(View.GONE);
                holder.tvStaffname.setText(UserDataUtils.getInstance().getUser_name());
            } else {
                holder.tv_original_price.setText("" + Utils.formatDouble2(orderItem.getPrice()));
                holder.tv_price.setText("" + Utils.formatDouble2(orderItem.getOrder_money()));
            }

            if (cardType == 2) {
                holder.yuanjia.setText("折后单价:");
            }
            if (orderItem.getDiscount() == 0) {
            }
            // Count-card rows hide the count field. They show the SMS-fee row unless the shop
            // version is P_YM.
            if (orderItem.getItem_flag() == 3) {
                //疗程卡消耗次数
                holder.lyCount.setVisibility(View.GONE);
                //短信费用是否显示
                if (Const.SHOP_VERSION.equals("P_YM")) {
                    holder.ly_msg_total.setVisibility(View.GONE);
                } else {
                    holder.ly_msg_total.setVisibility(View.VISIBLE);
                }
                // The old listener is removed before setChecked, so a recycled row does not write
                // the new state into the item it showed before.
                holder.check_msg_fee.setOnCheckedChangeListener(null);
                holder.check_msg_fee.setChecked(orderItem.getCard_sms_fee_flag() == 1);
                holder.tv_msg_fee.setText("" + orderItem.getCard_sms_fee());
            } else {
                holder.lyCount.setVisibility(View.VISIBLE);
                holder.ly_msg_total.setVisibility(View.GONE);
            }

            float discount = orderItem.getDiscount();
            int is_present = orderItem.getIs_present();
            // Label for the row: a gift marker, no discount when discount is 10, or the discount
            // value itself.
            String describe = (is_present == 1) ? "(赠送项目)" : ((discount == 10) ? "(无折扣)" : ("(" + discount + "折)"));
            holder.tv_price_describe.setText(describe);
            holder.tvItemNumber.setText("项目" + (position + 1));
            holder.tv_cardselType.setText(orderItem.getCard_name());
            holder.tvSelType.setText(orderItem.getItem_name());
            holder.tvCount.setText("" + orderItem.getNum());
            holder.edNote.setText(orderItem.getOrder_note());
            String order_exs_name = orderItem.getOrder_exs_name();
            if (order_exs_name != null) {
                holder.tvStaffname.setText(order_exs_name);
            } else {
                holder.tvStaffname.setText("");
            }

            // The price can be edited only for non-gift rows, and, when a pay code is present,
            // only if the subscription is not status 1 with pay_way 1.
            if (orderItem.getIs_present() == 0) {
                if (mPayCode == null) {
                    holder.lyPrice.setOnClickListener(new ItemOnClickListener(position, holder.tv_price.getText().toString(), holder));
                } else {
                    if (mSubEntity.getStatus() == 1 && mSubEntity.getPay_way() == 1) {
                        holder.lyPrice.setClickable(false);
                    } else {
                        holder.lyPrice.setOnClickListener(new ItemOnClickListener(position, holder.tv_price.getText().toString(), holder));
                    }
                }
            } else {
                holder.lyPrice.setClickable(false);
            }

            float orderMoney = orderItem.getOrder_money();
            int num = orderItem.getNum();
            // Sale total for the row. It is also stored in the UserDataUtils singleton, so the
            // last row drawn sets that value.
            float totalPro = orderMoney * num;
            holder.pay_count.setText("售价" + Utils.formatDouble2(totalPro) + "元:");
            UserDataUtils.getInstance().setTotalPro(totalPro);
            float tolNotGivenPrice = orderItem.getTol_not_given_price();
            float tolGivenPrice = orderItem.getTol_given_price();

            // When the card and gift shares do not add up exactly to the total, the full total is
            // shown as the card share. For example, 50×2 = 100 against 60 + 30 = 90 shows 100.00.
            if (tolNotGivenPrice + tolGivenPrice != totalPro) {
                holder.tv_pay.setText(Utils.formatDouble2(totalPro));
            } else {
                holder.tv_pay.setText("" + Utils.formatDouble2(tolNotGivenPrice));
            }
            holder.tv_given.setText("" + Utils.formatDouble2(tolGivenPrice));

            // The split fields are shown under the same condition as getTotalMoney's split branch.
            if (param_flag == 1) {
                if (left_given_money > 0) {
                    holder.ly_pay.setVisibility(View.VISIBLE);
                } else {
                    holder.ly_pay.setVisibility(View.GONE);
                }
            } else {
                holder.ly_pay.setVisibility(View.GONE);
            }
            // Each listener keeps the field's current text as the editor's starting value. The two
            // pay fields also get the row total, which is passed to the editor.
            holder.ly_original_price.setOnClickListener(new ItemOnClickListener(position, holder.tv_original_price.getText().toString(), holder));
            holder.ly_pay_given.setOnClickListener(new ItemOnClickListener(position, holder.tv_given.getText().toString(), holder, totalPro));
            holder.ly_pay_card.setOnClickListener(new ItemOnClickListener(position, holder.tv_pay.getText().toString(), holder, totalPro));
            holder.llDelete.setOnClickListener(new ItemOnClickListener(position, "", holder));

            if (mPayCode == null) {
                holder.lyCount.setOnClickListener(new ItemOnClickListener(position, holder.tvCount.getText().toString(), holder));
            } else {
                if (mSubEntity.getStatus() == 1 && mSubEntity.getPay_way() == 1) {
                    holder.lyCount.setClickable(false);
                } else {
                    holder.lyCount.setOnClickListener(new ItemOnClickListener(position, holder.tvCount.getText().toString(), holder));
                }

            }
            holder.ly_msg.setOnClickListener(new ItemOnClickListener(position, holder.tv_msg_fee.getText().toString(), holder));
            holder.ll_note.setOnClickListener(new ItemOnClickListener(position, holder.edNote.getText().toString(), holder));
            holder.lyFromstaff.setOnClickListener(new ItemOnClickListener(position, "", holder));
            // Toggling the SMS fee updates the row flag and then redraws both the rows and the
            // totals.
            holder.check_msg_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    orderItem.setCard_sms_fee_flag(isChecked ? 1 : 0);
                    adapter.notifyDataSetChanged();
                    getTotalMoney(isFirst);

                }
            });
        }

        /**
         * Keeps a row's child views so recycled rows skip findViewById.
         */
        protected class ViewHolder {
            private View item;
            private TextView tvItemNumber;
            private TextView tvCount;
            private LinearLayout ly_pay;
            private LinearLayout ly_pay_given;
            private LinearLayout ly_pay_card;
            private TextView tv_pay;
            private TextView tv_given;
            private TextView tv_price;
            private TextView tv_price_describe;
            private LinearLayout lyCount;
            private TextView pay_count;
            private LinearLayout lyPaycontent;
            private LinearLayout lyPrice;
            private LinearLayout lyFromstaff;
            private TextView tvStaffname;
            private TextView tvSelType;
            private TextView tv_cardselType;
            private View ll_note;
            private TextView edNote;
            private LinearLayout llDelete;
            private LinearLayout ly_msg;
            private TextView tv_msg_fee;
            private CheckBox check_msg_fee;
            private LinearLayout llItemBar;
            private LinearLayout ly_original_price;
            private TextView tv_original_price;
            private TextView yuanjia;
            private LinearLayout ly_msg_total;
            /**
             * Set when a row is deleted.
             */
            public boolean needInflate = false;

            public ViewHolder(View item) {
                this.item = item.findViewById(R.id.item);
                llItemBar = (LinearLayout) item.findViewById(R.id.ll_item_bar);
                ly_msg_total = (LinearLayout) item.findViewById(R.id.ly_msg_total);
                ly_msg = (LinearLayout) item.findViewById(R.id.ly_msg);
                ly_pay = (LinearLayout) item.findViewById(R.id.ly_pay);
                ly_pay_given = (LinearLayout) item.findViewById(R.id.ly_pay_given);
                ly_pay_card = (LinearLayout) item.findViewById(R.id.ly_pay_card);
                tvItemNumber = (TextView) item.findViewById(R.id.tv_item_number);
                tv_msg_fee = (TextView) item.findViewById(R.id.tv_msg_fee);
                check_msg_fee = (CheckBox) item.findViewById(R.id.check_msg_fee);
                pay_count = (TextView) item.findViewById(R.id.pay_count);
                tv_given = (TextView) item.findViewById(R.id.tv_given);
                tv_pay = (TextView) item.findViewById(R.id.tv_pay);
                llDelete = (LinearLayout) item.findViewById(R.id.ll_delete);
                tv_cardselType = (TextView) item.findViewById(R.id.tv_cardselType);
                lyPaycontent = (LinearLayout) item.findViewById(R.id.ly_paycontent);
                tvSelType = (TextView) item.findViewById(R.id.tv_selType);
                ly_original_price = (LinearLayout) item.findViewById(R.id.ly_original_price);
                tv_original_price = (TextView) item.findViewById(R.id.tv_original_price);

                yuanjia = (TextView) item.findViewById(R.id.yuanjia);
                lyPrice = (LinearLayout) item.findViewById(R.id.ly_price);
                tv_price = (TextView) item.findViewById(R.id.tv_price);
                tv_price_describe = (TextView) item.findViewById(R.id.tv_price_describe);
                lyCount = (LinearLayout) item.findViewById(R.id.ly_count);
                tvCount = (TextView) item.findViewById(R.id.tv_count);
                lyFromstaff = (LinearLayout) item.findViewById(R.id.ly_fromstaff);
                tvStaffname = (TextView) item.findViewById(R.id.tv_staffname);
                ll_note = item.findViewById(R.id.ll_note);
                edNote = (TextView) item.findViewById(R.id.ed_note);
            }

        }

        /**
         * One listener per clickable field. It keeps the row index and the field text from when it
         * was bound.
         */
        private class ItemOnClickListener implements View.OnClickListener {
            private ViewHolder viewHolder;
            private int listId;
            private String text;
            private float totalPro;
            private float left_money;
            private float left_given_money;

            public ItemOnClickListener(int listId, String text, ViewHolder viewHolder) {
                this.listId = listId;
                this.text = text;
                this.viewHolder = viewHolder;
            }

            public ItemOnClickListener(int listId, String text, ViewHolder viewHolder, float totalPro) {
                this.listId = listId;
                this.text = text;
                this.viewHolder = viewHolder;
                this.totalPro = totalPro;
            }

            @Override
            public void onClick(View v) {
                // Must come first, because the result handler that runs when the editor returns
                // uses listId to find the row.
                PriceCardCost.this.listId = listId;
                switch (v.getId()) {
                    case R.id.ly_original_price:
                        EditActivity.startActivity(getBaseActivity(), "原价", text, "请输入消费金额",
                                1005, EVEN_REQUEST_O_PRICE);
                        break;
                    case R.id.ly_pay_card:
                        EditActivity.startActivity(getBaseActivity(), "卡金", text, "请输入使用卡金金额",
                                1007, EVEN_REQUEST_CARD_PAY, totalPro);
                        break;
                    case R.id.ly_pay_given:
                        EditActivity.startActivity(getBaseActivity(), "赠送金", text, "请输入使用赠送金金额",
                                1007, EVEN_REQUEST_GIVEN_PAY, totalPro);
                        break;
                    case R.id.ll_delete:
                        deletePattern(viewHolder);
                        break;
                    case R.id.ly_price:
                        EditActivity.startActivity(getBaseActivity(), "消费金额", text, "请输入消费金额",
                                1005, EVEN_REQUEST_PRICE);
                        break;
                    case R.id.ly_count:
                        // The count is parsed from the row text. Gift rows open CountEditActivity,
                        // which answers through COUNT_KEY_EVEN_CALL_BACK. Other rows use the
                        // generic editor with EVEN_REQUEST_NUM.
                        int count = Integer.parseInt(text);
                        OrderItem item = list.get(listId);
                        int item_flag = item.getItem_flag();
                        boolean is_pro = item_flag == 1 ? false : true;
                        if (item.getIs_present() == 1) {//赠送项目
                            CountEditActivity.startActivity(getBaseContext(), count, card, is_pro, item.getItem_id());
                        } else {
                            EditActivity.startActivity(getBaseActivity(), "数量", text, "请输入数量", 1004, EVEN_REQUEST_NUM);
                        }


                        break;
                    default:
                        break;
                    // Finds the staff list and the role list whose keys have this row's item id;
                    // if several match, the last one wins. The casts expect the stored values to
                    // be ArrayLists.
                    case R.id.ly_fromstaff:
                        OrderItem item2 = list.get(listId);
                        item2.getC_itemBean();
                        ArrayList<StaffFromStaffList2.StaffBean> staffBeen = new ArrayList<>();
                        Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> iterator1 = orderItemListMap.entrySet().iterator();
                        while (iterator1.hasNext()) {
                            Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>> entry = iterator1.next();
                            OrderItem key = entry.getKey();
                            if (key.getItem_id() == item2.getItem_id()) {
                                staffBeen = (ArrayList<StaffFromStaffList2.StaffBean>) entry.getValue();
                            }
                        }
                        ArrayList<StaffFromStaffList2.RoleBean> roleBeen = new ArrayList<>();
                        Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.RoleBean>>> iterator2 = roleItemListMap.entrySet().iterator();
                        while (iterator2.hasNext()) {
                            Map.Entry<OrderItem, List<StaffFromStaffList2.RoleBean>> entry = iterator2.next();
                            OrderItem key = entry.getKey();
                            if (key.getItem_id() == item2.getItem_id()) {
                                roleBeen = (ArrayList<StaffFromStaffList2.RoleBean>) entry.getValue();
                            }
                        }

                        // With no roles, each staff bean gets type 0 if a count or price edit came
                        // since the last staff pick, or if the row was restored and its count
                        // changed, and type 1 otherwise. With roles, that rule applies only to
                        // staff whose role name is in the role list, and the rest get type 1.
                        if (roleBeen == null || roleBeen.size() <= 0) {
                            if (staffBeen != null) {
                                for (int i = 0; i < staffBeen.size(); i++) {
                                    if (isCount) {
                                        staffBeen.get(i).type = 0;
                                    } else {
                                        if (item2.isHave() == true && item2.isChangeNum() == true) {
                                            staffBeen.get(i).type = 0;
                                        } else
                                            staffBeen.get(i).type = 1;
                                    }

                                }
                            }
                        } else {
                            if (staffBeen != null) {
                                for (int i = 0; i < staffBeen.size(); i++) {
                                    String staffRoleName = staffBeen.get(i).roleName;
                                    boolean isHave = false;
                                    for (int j = 0; j < roleBeen.size(); j++) {
                                        String roleName = roleBeen.get(j).roleName;
                                        if (TextUtils.equals(roleName, staffRoleName)) {
                                            isHave = true;
                                        }
                                    }
                                    if (isHave) {
                                        if (isCount) {
                                            staffBeen.get(i).type = 0;
                                        } else {
                                            if (item2.isHave() == true && item2.isChangeNum() == true) {
                                                staffBeen.get(i).type = 0;
                                            } else
                                                staffBeen.get(i).type = 1;
                                        }
                                    } else {
                                        staffBeen.get(i).type = 1;
                                    }
                                }
                            }
                        }
                        // Card type 2 also passes ADD_REQUEST_CODE. Otherwise, a null staff list
                        // uses the shorter overload. Either way the result returns under
                        // ADD_STFF_CODE_VIP.
                        if (staffBeen == null) {

                            if (cardType == 2) {
                                StaffFromStaffList2.startActivityForResult(PriceCardCost.this.getActivity(), card, item2, staffBeen, roleBeen, ADD_STFF_CODE_VIP, ADD_REQUEST_CODE);
                            } else {
                                StaffFromStaffList2.startActivityForResult(getActivity(), card, item2, ADD_STFF_CODE_VIP);
                            }
                        } else {
                            if (cardType == 2) {
                                StaffFromStaffList2.startActivityForResult(PriceCardCost.this.getActivity(), card, item2, staffBeen, roleBeen, ADD_STFF_CODE_VIP, ADD_REQUEST_CODE);
                            } else {
                                StaffFromStaffList2.startActivityForResult(getActivity(), card, item2, staffBeen, roleBeen, ADD_STFF_CODE_VIP);
                            }

                        }
                        break;
                    case R.id.ly_msg:
                        // The edited fee returns under EVEN_REQUEST_SMS_PRICE.
                        EditActivity.startActivity(getBaseActivity(), "信息费", text, "请输入信息费金额", 1005, EVEN_REQUEST_SMS_PRICE);


                        break;
                    case R.id.ll_note:
                        // The note returns through the REMARKRETUTN_CONTENT event, which
                        // onResult(String) handles.
                        RemarkAdd2.startActivity(getBaseActivity(), text);
                        break;
                }

            }


            /**
             * The item is unselected on the card before it is removed, because that call needs the
             * row itself. Totals are then recomputed. If no rows are left, the item picker reopens
             * and this screen closes; otherwise the rows are redrawn so every listener gets its
             * new index.
             */
            private void deletePattern(ViewHolder holder) {
                holder.needInflate = true;
                CardParseUtil.unSelectCardItemByOrderItem(card, list.get(listId), false);
                list.remove(listId);
                getTotalMoney(isFirst);
                if (list.size() == 0) {
                    StaffItemSelSaveCard2.startActivity(getActivity(), shop_id, custom_id, card.cardId, false, 1, cardType);
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }


            /**
             * Shrinks the view's height from its measured size to 0 over 300 ms and hides it at
             * the end. For example, 200 px at 0.25 of the time becomes 150.
             */
            private void collapse(final View v, Animation.AnimationListener al) {
                final int initialHeight = v.getMeasuredHeight();
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (interpolatedTime == 1) {
                            v.setVisibility(View.GONE);
                        } else {
                            v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                            v.requestLayout();
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                if (al != null) {
                    anim.setAnimationListener(al);
                }
                anim.setDuration(300);
                v.startAnimation(anim);
            }
        }


    }

    /**
     * 事件： 备注内容
     */
    @OnEvent(name = "REMARKRETUTN_CONTENT", autoUnRegist = true, ui = true, onBefore = false)

    public boolean onResult(String text) {
        // Stores the note on the pending row and redraws; the totals do not change.
        OrderItem orderItem = list.get(listId);
        orderItem.setOrder_note(text);
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * 事件： 流水单号
     */
    @OnEvent(name = "KEY_EVEN_CALL", autoUnRegist = true, ui = true, onBefore = false)

    public boolean onStreamResult(String text) {
        // Shows the returned stream number and keeps it for submit.
        tv_stream_cost_num.setText(text);
        streamNo = text;
        return false;
    }

    /**
     * 事件： 数量
     */
    @OnEvent(name = "COUNT_KEY_EVEN_CALL_BACK", autoUnRegist = true, ui = true, onBefore = false)

    public boolean onCountResult(String text) {

        // The text is normalized and then parsed. Integer.parseInt throws NumberFormatException if
        // the result is not an integer.
        String strNum = Utils.dealSelResultSeroStr(text);
        OrderItem item = list.get(listId);
        item.setNum(Integer.parseInt(strNum));
        adapter.notifyDataSetChanged();
        getTotalMoney(isFirst);
        return false;
    }

    /**
     * 事件： 编辑结果
     */
    @OnEvent(name = "KEY_EVEN_CALL_BACK", autoUnRegist = true, ui = true, onBefore = false)

    public boolean onResult(String text, int request_code) {
        // Count, price and original-price edits reset the row to all card money and no gift money,
        // and set isCount. The card-pay and gift-pay edits split the row total between the two.
        switch (request_code) {
            case EVEN_REQUEST_NUM:
                String strNum = Utils.dealSelResultSeroStr(text);
                OrderItem item = list.get(listId);
                item.setNum(Integer.parseInt(strNum));
                // For example, order money 40 with count 3 gives a card share of 120 and a gift
                // share of 0.
                float tolNotGivenPrice = item.getOrder_money() * item.getNum();
                item.setTol_not_given_price(tolNotGivenPrice);
                item.setTol_given_price(0);
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);
                isCount = true;
                break;
            case EVEN_REQUEST_PRICE:
                OrderItem orderItem = list.get(listId);
                orderItem.setOrder_money(Float.parseFloat(text));
                orderItem.setTotalPro(orderItem.getNum() * orderItem.getOrder_money());
                float tolNotGivenPrice2 = orderItem.getOrder_money() * orderItem.getNum();
                orderItem.setTol_not_given_price(tolNotGivenPrice2);
                orderItem.setTol_given_price(0);
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);
                isCount = true;
                break;
            case EVEN_REQUEST_O_PRICE:
                OrderItem item4 = list.get(listId);
                float price = Float.parseFloat(text);
                item4.setPrice(price);
                // A new original price sets order money to price times discount/10, rounded to two
                // places half-up.
                BigDecimal discountPrice = getBigDecimal(item4.getDiscount() / 10 * price);
                item4.setOrder_money(discountPrice.floatValue());
                float tolNotGivenPrice4 = item4.getOrder_money() * item4.getNum();
                item4.setTol_not_given_price(tolNotGivenPrice4);
                item4.setTol_given_price(0);
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);
                isCount = true;
                break;
            case EVEN_REQUEST_CARD_PAY:
                OrderItem item2 = list.get(listId);
                // The gift share is the total minus the entered card amount, not rounded. For
                // example, total 100 and card 70 give gift 30.
                float float1 = Float.parseFloat(text);
                float tolNotGivenPrice3 = item2.getOrder_money() * item2.getNum();
                item2.setTol_not_given_price(float1);
                item2.setTol_given_price(tolNotGivenPrice3 - float1);
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);
                break;
            case EVEN_REQUEST_GIVEN_PAY:
                OrderItem item3 = list.get(listId);
                // The total is rounded first and the card share is rounded too. For example, 99.99
                // with gift 20 gives card 79.99.
                float float2 = Float.parseFloat(text);
                float allPayPrice = item3.getOrder_money() * item3.getNum();
                BigDecimal allPayPrice2 = getBigDecimal(allPayPrice);
                allPayPrice = allPayPrice2.floatValue();
                item3.setTol_given_price(float2);
                BigDecimal card_price = getBigDecimal(allPayPrice - float2);
                item3.setTol_not_given_price(card_price.floatValue());
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);
                break;
            case EVEN_REQUEST_SMS_PRICE://短信费
                OrderItem item5 = list.get(listId);
                float price_sms = Float.parseFloat(text);
                item5.setCard_sms_fee(price_sms);
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);

                break;

            // Any other request code only refreshes rows and totals.
            default:
                adapter.notifyDataSetChanged();
                getTotalMoney(isFirst);
                break;
        }

        return false;
    }

    /**
     * Joins the bean map and the count map on their shared key and keeps entries whose count is
     * above 0; it returns an empty map when the bean map is empty.
     */
    private HashMap<ItemBean, Integer> getResultMap() {
        HashMap<ItemBean, Integer> map = new HashMap<ItemBean, Integer>();
        Iterator it = selectSurBeanMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int key = (int) entry.getKey();
            ItemBean value = (ItemBean) entry.getValue();
            int num = selectSurCountMap.get(key);
            if (num > 0) {
                map.put(value, num);
            }
        }
        return map;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case StaffRomSel.REQUEST_CODE:
                // The room picker reports a chosen bed only with RESULT_SUCCESS. The bed id is
                // what submit sends.
                if (resultCode == StaffRomSel.RESULT_SUCCESS) {
                    bed_id = data.getIntExtra("BED_ID_INT", 0);
                    String bed_name = data.getStringExtra("BED_NAMD_STR");
                    tv_rom.setText(bed_name);
                }
                break;
            case ADD_REQUEST_CODE:
                // A picker result of 1 replaces the card and rebuilds the rows from it, appends
                // the surcharge rows from getResultMap, and reruns initMoney so new rows get
                // prices and staff.
                if (resultCode == 1) {
                    card = (Card) data.getSerializableExtra("result_card");
                    list = (ArrayList<OrderItem>) ItemBeanConvertUtil.mergeCardIntoOrderItemList(card, list);
                    HashMap<ItemBean, Integer> surItemMap = getResultMap();
                    ArrayList<OrderItem> surItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(surItemMap);
                    list.addAll(surItemList);
                    initMoney();
                    getTotalMoney(isFirst);
                    adapter.notifyDataSetChanged();

                }
                break;
            case ADD_STFF_CODE_VIP:
                // Stores the picked staff and roles under this row's item, clears isCount and
                // recomputes staff data. The maps are keyed by the row object, which is the key
                // computeOrder looks up.
                if (resultCode == StaffFromStaffList2.RESULT_SUCCESS) {
                    isCount = false;
                    ArrayList<StaffFromStaffList2.RoleBean> list_role = (ArrayList<StaffFromStaffList2.RoleBean>) data.getSerializableExtra("result_role_list");
                    ArrayList<StaffFromStaffList2.StaffBean> list_staff = (ArrayList<StaffFromStaffList2.StaffBean>) data.getSerializableExtra("result_staff_list");
                    OrderItem item = list.get(listId);
                    orderItemListMap.put(item, list_staff);
                    roleItemListMap.put(list.get(listId), list_role);
                    if (orderBonusMap == null) {
                        orderBonusMap = new HashMap<>();
                    }
                    computeOrder(card, orderItemListMap, list, orderBonusMap);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The float is converted through its string form, so rounding works on the shown digits. For
     * example, 2.675f becomes "2.675" and rounds half-up to 2.68, while new BigDecimal(2.675f)
     * would round to 2.67.
     */
    private BigDecimal getBigDecimal(float f) {
        BigDecimal bg = new BigDecimal(f + "");
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public void backItemClick() {
        finish();
    }


    /**
     * Back follows the same path as the title-bar back button and simply closes the screen.
     */
    @Override
    public void onBackPressed() {
        backItemClick();
    }

    /**
     * Static, so other screens can use it too. StaffComputeUtil first works out each staff bean's
     * values for the card. Then each row looks up its staff list by the row object and writes a
     * JSON list of OrderExModel into order_exs. A -1 value counts as 0, a missing role name gets
     * the default role label, and the names are joined with spaces. Rows without a list are left
     * as they are.
     */
    public static void computeOrder(Card card, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap, ArrayList<OrderItem> list, Map<OrderItem, BonusInfoBean> orderBonusMap) {
        StaffComputeUtil.computeCardOrderItemList(card, orderItemListMap, orderBonusMap);
        for (OrderItem orderItem : list) {
            ArrayList<OrderExModel> list_net = new ArrayList<>();
            String name = "";
            //员工算法
            List<StaffFromStaffList2.StaffBean> staffBeenList = orderItemListMap.get(orderItem);
            if (staffBeenList != null) {
                for (StaffFromStaffList2.StaffBean bean : staffBeenList) {
                    OrderExModel orderExModel = new OrderExModel();
                    orderExModel.setStaff_id(bean.staffId);
                    orderExModel.setStaff_name(bean.staffName);
                    orderExModel.setPay_cut(bean.deduct == -1 ? 0 : bean.deduct);
                    orderExModel.setLabour_result(bean.labourAchievement == -1 ? 0 : bean.labourAchievement);
                    orderExModel.setSell_result(bean.sellAchievement == -1 ? 0 : bean.sellAchievement);
                    int specify_flag = 0;
                    if (bean.isSpecify) {
                        specify_flag = 1;
                    }
                    orderExModel.setSpecify_flag(specify_flag);
                    list_net.add(orderExModel);

                    orderExModel.setRole_name(bean.roleName == null ? "经手员工" : bean.roleName);
                    name += " " + bean.staffName;
                }
                Gson gson = new Gson();
                String json = gson.toJson(list_net);
                orderItem.setOrder_exs(json);
                // Drops the leading space. For example, " A B" becomes "A B".
                name = name.substring(1);
                orderItem.setOrder_exs_name(name);
            }
        }
    }
}
