/*
 * Screen for reviewing and submitting a customer's consumption order, built from a list of
 * OrderItem rows passed in through the launching intent. onCreate reads the rows and launch flags,
 * fills in default amounts and preset staff, and then builds the views; bindViews also starts
 * async requests that fill main_order_id and the stream number. Each row click stores the row
 * index in listId and opens an editor screen. The result comes back through onActivityResult or an
 * @OnEvent handler, and both look up the row again with list.get(listId). Staff and role picks are
 * kept per row in two HashMaps keyed by the OrderItem objects, and submit folds them into the rows
 * with computeOrder before the rows are serialized as JSON and posted.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.PriceEditTextEdit;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Activity whose behaviour depends on fromType: FROM_CHARGE_OFF (3) locks row editing, deletion
 * and adding, and sends the charge-off flags on submit. fromType 2 only hides the add button.
 * fromType 1 and 3 make the back action simply finish, while any other value reopens the item
 * selector.
 */
public class SingleCost extends BaseActivity {


    private static final String TAG = "SingleCost";
    private ListView listView;
    private IndividualCustomerCostItemAdapter adapter;
    private TextView tv_rom;
    /**
     * The rows shown by the adapter and submitted to the server. The adapter reads this field
     * directly on every call, so assigning a new list (as the item-selection result does) takes
     * effect on the next notifyDataSetChanged.
     */
    private ArrayList<OrderItem> list;
    private PriceEditTextEdit tv_pricetotal;
    private TextView submit;
    private StaffFromStaffList.SelCallBack selCallBack;
    private int fromType;
    /**
     * Staff chosen for each row, keyed by the OrderItem instance itself, so a lookup finds the
     * entry only through OrderItem's equals/hashCode. computeOrder reads this map before submit,
     * and the staff picker is reopened with the stored list.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
    /**
     * Roles chosen alongside the staff for each row. They are only read when the staff picker is
     * reopened, where they decide the type flag given to each staff entry.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
    private View ll_stream_cost;
    private TextView tv_stream_cost_num;
    private View view_line;
    private View ly_romno;
    private View listFoolr;
    private int shop_id;
    private View single_cost_head;
    private String custom_mobile, custom_name, custom_img_url2;
    private int bed_flag;
    private int custom_id;
    /**
     * Index into list of the row the user last tapped. ItemOnClickListener sets it before opening
     * any editor, and every result handler reads list.get(listId), so it must still point at the
     * same row when the result arrives.
     */
    private int listId;
    private int bed_id;
    /**
     * Set to true after a quantity or amount edit, and to false after a staff selection returns.
     * When the staff picker is reopened, it decides whether previously chosen staff get type 0 or
     * type 1.
     */
    private boolean isCount;
    private LinearLayout llPriceTotal;
    private List<StaffFromStaffList2.StaffBean> mBeanList;
    private LinearLayout ll_add_button;
    private int isHiddenCustomerMobileInfo;
    /**
     * When non-null, rows are editable only if this is not a WeChat consume. Submit then adds the
     * subscription fields, provided the order holds a row whose item_flag is not 1 and this is not
     * a charge-off.
     */
    private String mPayCode;
    private String streamNo;
    private int loan_status;
    /**
     * Starts empty and is overwritten by the getMainOrderIdInterface callback. Submit and the
     * stream-number editor send whatever value it holds at that moment.
     */
    private String main_order_id = "";
    public static final String KEY_ORDER_FROM_FLAG = "key_order_from_flag";
    public static final String KEY_ORIGIN = "key_origin";
    /**
     * -1 means the extra was absent, and submit then leaves order_from_flag out. mOrigin uses the
     * same convention for origin.
     */
    private int mOrderFromFlag = -1;
    private int mOrigin = -1;
    /**
     * fromType value for the charge-off entry point; the last startActivity overload is the one
     * that passes it together with the order flags.
     */
    public static final int FROM_CHARGE_OFF = 3;

    /**
     * Extra keys shared by the startActivity overloads and onCreate; onCreate reads some of them
     * by their literal strings ("list", "from_type", "staff_list"), which must stay equal to these
     * constants.
     */
    private static final String PAY_CODE = "pay_code";
    private static final String STAFF_LIST = "staff_list";
    private static final String LIST = "list";
    private static final String FROM_TYPE = "from_type";
    private SubscribeCusEntity mSubEntity;
    private static final String SUB_ENTITY = "sub_entity";
    private static final String CONSUME_FLAG = "consume_flag";

    /**
     * Defaults to false; onCreate reads the extra with this field as the default, so a missing
     * extra leaves it false.
     */
    private boolean mIsWxConsumeSub;

    /**
     * The EVEN_REQUEST_* codes go to EditActivity and come back as the second argument of the
     * KEY_EVEN_CALL_BACK event. ADD_REQUEST_CODE and ADD_STFF_CODE are activity request codes
     * handled in onActivityResult.
     */
    private static final int EVEN_REQUEST_NUM = 1;//  消耗数量
    private static final int EVEN_REQUEST_PRICE = 2;//  消耗金额
    private static final int EVEN_REQUEST_STREAM = 3;//  流水号
    private static final int ADD_REQUEST_CODE = 4;//  项目选择
    private static final int ADD_STFF_CODE = 5;//  员工选择

    /**
     * Reads all launch extras before building views. The rows must be defaulted before initMoney
     * and getTotalMoney run, and bindViews must run before getTotalMoney, which writes into
     * tv_pricetotal.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_customer_cost_activity);
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        // loan_status is only passed on to IndividualCustomerCost.initMoney and initMoney2.
        loan_status = staffInfoBean.getLoan_status();

        // 从上一页 传入多个服务项目， 多个员工
        list = (ArrayList<OrderItem>) getIntent().getSerializableExtra("list");
        fromType = getIntent().getIntExtra("from_type", 0);
        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");
        mPayCode = getIntent().getStringExtra(PAY_CODE);
        isHiddenCustomerMobileInfo = getIntent().getIntExtra("isHiddenCustomerMobileInfo", 0);
        this.mSubEntity = getIntent().getParcelableExtra(SUB_ENTITY);
        this.mIsWxConsumeSub = getIntent().getBooleanExtra(CONSUME_FLAG, this.mIsWxConsumeSub);

        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");
        mOrderFromFlag = getIntent().getIntExtra(KEY_ORDER_FROM_FLAG, -1);
        mOrigin = getIntent().getIntExtra(KEY_ORIGIN, -1);
        shop_id = UserDataUtils.getInstance().getShop_id();

        StaffInfo staffInfo = App.get().getStaffDetailInfo();
        // With no staff detail, bed_flag stays 0 and bindViews hides the room row.
        if (staffInfo != null) {
            bed_flag = staffInfo.getBed_flag();
        }

        // Joins the subscription's staff names with commas and strips the trailing comma: names A
        // and B give "A,B," and then "A,B". An empty or missing staff list leaves this empty, so
        // no row gets preset staff.
        String staffNames = "";

        if (mSubEntity != null) {
            List<SubscribeCusEntity.StaffListBean> staffList = mSubEntity.getStaff_list();
            if (staffList != null) {
                StringBuffer sb = new StringBuffer();
                for (SubscribeCusEntity.StaffListBean sb1 : staffList) {
                    sb.append(sb1.getStaff_name() + ",");
                }
                String string = sb.toString();
                if (string.length() > 0) {
                    staffNames = string.substring(0, string.length() - 1);
                }
            }
        }

        // Both branches set the same title. Only the charge-off branch re-reads the order-from
        // flag and origin (already read above) and logs them.
        if (fromType == FROM_CHARGE_OFF) {
            setTitle("会员消费");
            mOrderFromFlag = getIntent().getIntExtra(KEY_ORDER_FROM_FLAG, -1);
            mOrigin = getIntent().getIntExtra(KEY_ORIGIN, -1);
            LogUtils.logDTooLong(TAG, "mPayCode: " + mPayCode + " ,mOrderFromFlag: " + mOrderFromFlag + " ,mOrigin" + mOrigin + " ,list: " + list);
        } else {
            setTitle("会员消费");
        }

        orderItemListMap = new HashMap<>();
        roleItemListMap = new HashMap<>();
        // list must be non-null here; every startActivity overload puts it. An order_money of -1
        // marks an unset amount and is replaced by the unit price, so a row priced 88 with
        // order_money -1 starts at 88.
        for (OrderItem orderItem : list) {
            if (orderItem.getOrder_money() == -1) {
                orderItem.setOrder_money(orderItem.getPrice());
            }

            // When preset staff exist, every row gets the same joined names and the same mBeanList
            // as its staff selection.
            if (!TextUtils.isEmpty(staffNames)) {
                orderItem.setOrder_exs_name(staffNames);
                orderItemListMap.put(orderItem, mBeanList);
            }
        }
        IndividualCustomerCost.initMoney(list, orderItemListMap, loan_status);
        bindViews();
        setListener();
        getTotalMoney();
    }

    /**
     * Posts the customer id and shop id to the consumption endpoint. On success it replaces
     * isHiddenCustomerMobileInfo with the server's isHiddenCustomerMobileList flag and fills the
     * list header. It needs single_cost_head to be inflated already, which bindViews does before
     * calling it.
     */
    public void getCustomInfo(final CustomEntity entity) {
        // Local variable that shadows the shop_id field, with the same source value.
        int shop_id = UserDataUtils.getInstance().getShop_id();
        String url = ConstUrl.get("/custom/consumption/dir", 6);
        Map<String, Object> par = new HashMap<>();
        par.put("custom_id", entity.getCustom_id());
        par.put("shop_id", shop_id);
        DhNet dhNet = BaseActivity.getDhNet(this, url, par);
        dhNet.setUrl(url);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");
                    custom_id = entity.getCustom_id();

                    // A flag of 1 shows the mobile through Utils.hiddenPhone, and any other value
                    // shows it unchanged.
                    if (isHiddenCustomerMobileInfo == 1) {
                        ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_content), Utils.hiddenPhone(custom_mobile));
                    } else {
                        ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_content), custom_mobile);
                    }
                    // The name and image URL are stored into the fields inside the bindView
                    // arguments, so the header and the fields stay in step.
                    ViewUtil.bindView(single_cost_head.findViewById(R.id.tv_staff), custom_name = entity.getCustom_name());
                    ViewUtil.bindView(single_cost_head.findViewById(R.id.norImg), custom_img_url2 = entity.getCustom_url(), "USER_IMG_TYPE");

                }
            }
        });

    }


    /**
     * Binds the footer and header views, fills customer data, and starts the two async lookups
     * before attaching the adapter.
     */
    private void bindViews() {
        tv_pricetotal = (PriceEditTextEdit) findViewById(R.id.tv_pricetotal);
        submit = (TextView) findViewById(R.id.submit);
        ll_add_button = (LinearLayout) findViewById(R.id.ll_add_button);


        // fromType 2 only hides the add button. Charge-off below also makes it unclickable and
        // relabels submit.
        if (fromType == 2) {
            ll_add_button.setVisibility(View.GONE);
        }
        llPriceTotal = (LinearLayout) findViewById(R.id.ll_price_total);


        if (fromType == FROM_CHARGE_OFF) {
            ll_add_button.setClickable(false);
            ll_add_button.setVisibility(View.GONE);
            submit.setText("确定");

        }
        listView = (ListView) findViewById(R.id.list);
        // Header and footer are inflated without a parent. The stream-number row, room row and
        // divider all live in the footer.
        listFoolr = getLayoutInflater().inflate(R.layout.single_cost_floor, null);
        single_cost_head = getLayoutInflater().inflate(R.layout.single_cost_head, null);
        ll_stream_cost = listFoolr.findViewById(R.id.ll_stream_cost);
        ly_romno = listFoolr.findViewById(R.id.ly_romno);
        tv_stream_cost_num = (TextView) listFoolr.findViewById(R.id.tv_stream_cost_num);
        tv_rom = (TextView) listFoolr.findViewById(R.id.tv_rom);
        view_line = listFoolr.findViewById(R.id.view_line);

        // A bed_flag of 0 (no staff detail, or a staff member without beds) hides the room
        // selection row.
        if (bed_flag == 0) {
            ly_romno.setVisibility(View.GONE);
        } else {
            ly_romno.setVisibility(View.VISIBLE);
        }


        // The customer is handed over through ActivityParamUtils rather than the intent. Without
        // it, custom_id stays 0, the header stays unfilled and submit sends custom_id 0.
        CustomEntity param = ActivityParamUtils.getParam(CustomEntity.class);
        if (null != param) {
            custom_mobile = param.getCustom_mobile();
            custom_name = param.getCustom_name();
            custom_img_url2 = param.getCustom_url();
            custom_id = param.getCustom_id();
            getCustomInfo(param);
        }
        // Async: until onResult fires, main_order_id keeps its initial empty string.
        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
            @Override
            public void onResult(String main_order_id_v) {
                main_order_id = main_order_id_v;
            }
        });
        // A suc of 0 hides the stream row and divider and leaves streamNo untouched. Otherwise the
        // row is shown and the returned number is stored and displayed when it is non-null.
        SubmitOrderUitls.getStreamNo(this, shop_id, new SubmitOrderUitls.CallBack() {
            @Override
            public void onResult(int suc, String content) {
                if (suc == 0) {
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
        // Header and footer are added before setAdapter, the order ListView requires on older
        // platform releases.
        listView.addHeaderView(single_cost_head);
        listView.addFooterView(listFoolr);


        adapter = new IndividualCustomerCostItemAdapter(this);
        listView.setAdapter(adapter);

    }

    /**
     * Wires the footer rows, the submit button and the add button; row-level clicks are wired per
     * item in the adapter.
     */
    private void setListener() {

        ll_stream_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stream-number editor with the current number and main_order_id.
                // onStreamResult, the handler for the stream-number event, writes a new value into
                // streamNo and the footer.
                StreamNoEditActivity.startActivity(getBaseActivity(), streamNo + "", "请输入流水单号", 3, main_order_id, true);
            }
        });

        // The chosen room comes back in onActivityResult under StaffRomSel.REQUEST_CODE and sets
        // bed_id.
        ly_romno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra("SHOP_ID", shop_id);
                startActivityForResult(intent, StaffRomSel.REQUEST_CODE);
            }
        });
        //提交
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
     * Builds a map from each row's ItemBean to its quantity so the selector can show the current
     * picks. Two rows with equal ItemBeans collapse into one entry holding the later row's
     * quantity.
     */
    private void tolist() {
        HashMap<ItemBean, Integer> map = new HashMap<>();
        for (OrderItem orderItem : list) {
            map.put(orderItem.getItemBean(), orderItem.getNum());
        }
        // ADD_REQUEST_CODE is the item-selection request code. Its result is handled when
        // resultCode is StaffItemSelect2.RESULT_SUCCESS.
        StaffItemSelect2.startActivityForResult(getActivity(), shop_id, map, ADD_REQUEST_CODE);
    }

    /**
     * Builds the order request from list and the screen state, posts it, and on success opens the
     * order detail and finishes.
     */
    private void submit() {

        // Runs first so that whatever computeOrder writes into the rows from the staff map is what
        // gets serialized below.
        IndividualCustomerCost.computeOrder(orderItemListMap, list);
        // Becomes true as soon as any row has an item_flag other than 1. If every row has
        // item_flag 1, the subscription fields below are skipped.
        boolean isHaveProject = false;

        ArrayList<Object> main_order_infos = new ArrayList<>();
        for (OrderItem orderItem : list) {
            NetOrderItem netOrderItem = new NetOrderItem();
            // Card type, card id and parent id are always sent as 0 from this screen.
            netOrderItem.setCard_type_id(0);
            netOrderItem.setCard_id(0);
            netOrderItem.setItem_flag(orderItem.getItem_flag());
            netOrderItem.setItem_id(orderItem.getItem_id());
            netOrderItem.setSurcharge_name(orderItem.getSurcharge_name());

            netOrderItem.setItem_parent_id(0);
            netOrderItem.setNum(orderItem.getNum());
            netOrderItem.setPrice(orderItem.getPrice());
            netOrderItem.setOrder_money(orderItem.getOrder_money());
            netOrderItem.setOrder_exs(orderItem.getOrder_exs());

            netOrderItem.setOrder_note(orderItem.getOrder_note());
            netOrderItem.setIs_present(orderItem.getIs_present());

            main_order_infos.add(netOrderItem);
            if (orderItem.getItem_flag() != 1) {
                isHaveProject = true;
            }
        }

        // consume_flag defaults to 2 and becomes 4 only for a WeChat consume on the subscription
        // path.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("custom_id", custom_id);
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("bed_id", bed_id);
        par.put("stream_no", streamNo);
        par.put("consume_flag", 2);

        // The row list travels as one JSON string field rather than as separate form fields.
        Gson gson = new Gson();
        String s = gson.toJson(main_order_infos);
        par.put("main_order_infos", s);

        // On this path mSubEntity must be non-null, because its statistic time is read
        // unconditionally. The charge-off launcher passes no subscription entity, and the fromType
        // check keeps that case out.
        if (null != mPayCode && fromType != FROM_CHARGE_OFF && isHaveProject) {

            par.put("pay_code", mPayCode);
            par.put("order_from_flag", 12);
            par.put("order_pre_time", mSubEntity.getStatistic_time());

            if (mIsWxConsumeSub) {
                par.put("consume_flag", 4);
            }
        }
        // Charge-off always sends pay_code. The order-from flag and origin are sent only when they
        // were supplied, which means they are not -1.
        if (fromType == FROM_CHARGE_OFF) {
            par.put("pay_code", mPayCode);
            if (mOrderFromFlag != -1)
                par.put("order_from_flag", mOrderFromFlag);
            if (mOrigin != -1)
                par.put("origin", mOrigin);
        }
        DhNet dhNet = BaseActivity.getDhNet(this, ConstUrl.get("/main/order/begins", 6), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    String order_id = response.content;
                    // The response content is taken to be a quoted string, and its first and last
                    // characters are removed: "\"1024\"" becomes "1024".
                    order_id = order_id.substring(1, order_id.length() - 1);

                    // The detail screen receives 1 for a WeChat consume and 0 otherwise.
                    int wxFlagOn = mIsWxConsumeSub ? 1 : 0;

                    CompoundOrderDetailActivity.startActivity(getBaseActivity(), shop_id, order_id, 0, wxFlagOn);
                    // This screen finishes only on success. On failure it stays open so the user
                    // can retry, and the server message is toasted when present.
                    finish();

                } else {
                    String msg = response.getMsg();
                    if (null != msg) {
                        BaseActivity.toast(msg);
                    }

                }

            }
        });

    }

    /**
     * Minimal launcher: fromType stays 0 and mPayCode stays null, so all rows are editable and the
     * subscription fields are never sent.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> orderItemList) {
        Intent intent = new Intent(context, SingleCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST, orderItemList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Puts the pay code and subscription entity as direct intent extras and the list through a
     * bundle; onCreate reads both from the same extras.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> orderItemList, String pay_code, SubscribeCusEntity subEntity) {
        Intent intent = new Intent(context, SingleCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST, orderItemList);
        intent.putExtra(PAY_CODE, pay_code);
        intent.putExtra(SUB_ENTITY, subEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the previous overload, plus a preset staff list. The list must be Serializable,
     * because the cast here fails otherwise.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> orderItemList, String pay_code, SubscribeCusEntity subEntity, List<StaffFromStaffList2.StaffBean> BeanList) {
        Intent intent = new Intent(context, SingleCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST, orderItemList);
        intent.putExtra(PAY_CODE, pay_code);
        intent.putExtra(SUB_ENTITY, subEntity);
        bundle.putSerializable(STAFF_LIST, (Serializable) BeanList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Puts everything in one bundle. The subscription entity goes in with putParcelable, matching
     * the getParcelableExtra call in onCreate.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> orderItemList, String pay_code, SubscribeCusEntity subEntity, boolean isWechatConsume, int fromType, List<StaffFromStaffList2.StaffBean> BeanList, int isHiddenCustomerMobileInfo) {
        Intent intent = new Intent(context, SingleCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST, orderItemList);
        bundle.putInt(FROM_TYPE, fromType);
        bundle.putParcelable(SUB_ENTITY, subEntity);
        bundle.putString(PAY_CODE, pay_code);
        bundle.putBoolean(CONSUME_FLAG, isWechatConsume);
        bundle.putInt("isHiddenCustomerMobileInfo", isHiddenCustomerMobileInfo);
        bundle.putSerializable(STAFF_LIST, (Serializable) BeanList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Charge-off launcher: it passes no subscription entity, and supplies the order-from flag and
     * origin that submit forwards when they are not -1.
     */
    public static void startActivity(Context context, ArrayList<OrderItem> orderItemList, String pay_code, int fromType, int isHiddenCustomerMobileInfo, int order_from_flag, int mOrigin) {
        Intent intent = new Intent(context, SingleCost.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST, orderItemList);
        bundle.putString(PAY_CODE, pay_code);
        bundle.putInt(FROM_TYPE, fromType);
        bundle.putInt("isHiddenCustomerMobileInfo", isHiddenCustomerMobileInfo);
        bundle.putInt(KEY_ORDER_FROM_FLAG, order_from_flag);
        bundle.putInt(KEY_ORIGIN, mOrigin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Sums quantity times amount over all rows as a float and shows the result: 2 × 50 plus 1 × 30
     * gives 130. An empty list gives 0.
     */
    private float getTotalMoney() {
        float tmpTotalMoney = 0;
        for (OrderItem orderItem : list) {
            float order_money = orderItem.getOrder_money();
            int num = orderItem.getNum();
            tmpTotalMoney += num * order_money;
        }
        tv_pricetotal.setText("" + Utils.formatDouble2(tmpTotalMoney));

        return tmpTotalMoney;
    }

    //IndividualCustomerCost remark
    @OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String result) {
        OrderItem orderItem = list.get(listId);
        orderItem.setOrder_note(result);
        adapter.notifyDataSetChanged();
        return false;
    }


    /**
     * 流水单号
     */
    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL", onBefore = false, ui = true)
    public boolean onStreamResult(String result) {

        tv_stream_cost_num.setText(result);
        streamNo = result;
        return false;

    }

    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String result, int REQUESTCOED) {
        switch (REQUESTCOED) {
            case EVEN_REQUEST_NUM:
                // The quantity text is cleaned by dealSelResultSeroStr and must then parse as an
                // int, or parseInt throws NumberFormatException.
                String s = Utils.dealSelResultSeroStr(result);
                OrderItem orderItem = list.get(listId);
                orderItem.setNum(Integer.parseInt(s));//数量
                adapter.notifyDataSetChanged();
                getTotalMoney();

                isCount = true;
                break;

            case EVEN_REQUEST_PRICE:
                OrderItem orderItem2 = list.get(listId);
                // The amount text must parse as a float; this amount per unit is what
                // getTotalMoney multiplies by the quantity.
                orderItem2.setOrder_money(Float.parseFloat(result));// 消费金额
                adapter.notifyDataSetChanged();
                getTotalMoney();

                isCount = true;
                break;
            case EVEN_REQUEST_STREAM:
                break;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaffRomSel.REQUEST_CODE && resultCode == StaffRomSel.RESULT_SUCCESS) {
            // A missing extra gives bed_id 0, which submit sends as is.
            bed_id = data.getIntExtra("BED_ID_INT", 0);
            String bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);
        }
        //项目结果
        if (requestCode == ADD_REQUEST_CODE && resultCode == StaffItemSelect2.RESULT_SUCCESS) {
            HashMap<ItemBean, Integer> itemBeanIntegerHashMap = (HashMap<ItemBean, Integer>) data.getSerializableExtra("result_map");
            // The row at listId, if it still exists, is flagged as added before the selector's map
            // is merged back into the list. The merged list then replaces the field.
            if (listId < list.size()) {
                OrderItem orderItem1 = list.get(listId);
                orderItem1.getItemBean().setAdd(true);
            }
            list = (ArrayList<OrderItem>) ItemBeanConvertUtil.mergeItemBeanMapIntoOrderItemList(itemBeanIntegerHashMap, list);
            // initMoney2 runs on the merged list so that rows added by the selector get their
            // amounts before the total is recomputed.
            IndividualCustomerCost.initMoney2(list, orderItemListMap, loan_status);
            getTotalMoney();
            adapter.notifyDataSetChanged();
        }
        //员工结果
        if (requestCode == ADD_STFF_CODE && resultCode == StaffFromStaffList2.RESULT_SUCCESS) {
            // After a staff selection, reopening the picker marks staff with roles as type 1 until
            // the next quantity or amount edit.
            isCount = false;

            ArrayList<StaffFromStaffList2.RoleBean> roleBeen = (ArrayList<StaffFromStaffList2.RoleBean>) data.getSerializableExtra("result_role_list");
            ArrayList<StaffFromStaffList2.StaffBean> staffBeen = (ArrayList<StaffFromStaffList2.StaffBean>) data.getSerializableExtra("result_staff_list");
            // The lists are stored under the row at listId, and computeOrder then refreshes the
            // rows; the total is not recomputed here.
            orderItemListMap.put(list.get(listId), staffBeen);
            roleItemListMap.put(list.get(listId), roleBeen);

            IndividualCustomerCost.computeOrder(orderItemListMap, list);

            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void backItemClick() {
        if (fromType == 1 || fromType == FROM_CHARGE_OFF) {
            finish();
        } else {
            finish();
            HashMap<ItemBean, Integer> map = new HashMap<>();
            for (OrderItem orderItem : list) {
                map.put(orderItem.getItemBean(), orderItem.getNum());
            }
            StaffItemSelect2.startActivity(getActivity(), shop_id, map, 1);
        }
    }

    /**
     * Staff-pick callback: takes the name from the callback and the ids from
     * StaffFromStaffList.getOrder_exs(), and writes both into the row at listId.
     */
    class MySelCallBack implements StaffFromStaffList.SelCallBack {
        @Override
        public void result(String staffName) {
            String staffId = StaffFromStaffList.getOrder_exs();
            OrderItem orderItem = list.get(listId);
            orderItem.setOrder_exs_name(staffName);
            orderItem.setOrder_exs(staffId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One listener per clickable view in a row. It captures the row position, the text the view
     * showed at bind time, and the holder that the delete animation needs.
     */
    private class ItemOnClickListener implements View.OnClickListener {

        private int listId;
        private String text;
        private IndividualCustomerCostItemAdapter.ViewHolder viewHolder;

        public ItemOnClickListener(int listId, String text, IndividualCustomerCostItemAdapter.ViewHolder viewHolder) {
            this.listId = listId;
            this.text = text;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Stores the captured position in the activity's listId first, so that the result
            // handler for whichever editor opens updates this row.
            SingleCost.this.listId = listId;
            switch (v.getId()) {
                case R.id.ly_count:
                    EditActivity.startActivity(getBaseActivity(),
                            "数量",
                            text,
                            "请输入数量", 1004,
                            EVEN_REQUEST_NUM);
                    break;
                case R.id.ly_price:
                    EditActivity.startActivity(getBaseActivity(),
                            "消费金额",
                            text,
                            "请输入消费金额", 1005,
                            EVEN_REQUEST_PRICE);
                    break;
                // Before reopening the staff picker, marks each previously chosen staff entry.
                // When roles exist, staff whose roleName matches a chosen role get type 0 if
                // isCount and 1 otherwise, and staff without a matching role always get 1. When
                // there are no roles, every entry follows isCount. For example, with roles [A],
                // staff x(A) and y(B), and isCount true, x gets 0 and y gets 1.
                case R.id.ly_fromstaff:
                    OrderItem orderItem = list.get(listId);
                    orderItem.getItemBean();
                    ArrayList<StaffFromStaffList2.StaffBean> staffBeen = (ArrayList<StaffFromStaffList2.StaffBean>) orderItemListMap.get(orderItem);
                    ArrayList<StaffFromStaffList2.RoleBean> roleBeen = (ArrayList<StaffFromStaffList2.RoleBean>) roleItemListMap.get(orderItem);
                    if (roleBeen != null && roleBeen.size() > 0) {

                        if (staffBeen != null) {
                            for (int j = 0; j < staffBeen.size(); j++) {
                                StaffFromStaffList2.StaffBean staffBean = staffBeen.get(j);
                                boolean isHaveRole = false;
                                for (int k = 0; k < roleBeen.size(); k++) {
                                    if (TextUtils.equals(roleBeen.get(k).roleName, staffBean.roleName)) {
                                        isHaveRole = true;
                                    }
                                }
                                if (isHaveRole) {
                                    if (isCount) {
                                        staffBeen.get(j).type = 0;
                                    } else {
                                    staffBeen.get(j).type = 1;
                                    }


                                } else {
                                    staffBean.type = 1;
                                }
                            }

                        }
                    } else {
                        if (staffBeen != null) {
                            for (int j = 0; j < staffBeen.size(); j++) {
                                if(isCount){
                                    staffBeen.get(j).type = 0;
                                }else{
                                    staffBeen.get(j).type = 1;
                                }
                            }
                        }
                    }
                    // Without a previous pick the picker opens fresh; otherwise it opens with the
                    // staff list and the role list, which may be null.
                    if (staffBeen == null) {
                        StaffFromStaffList2.startActivityForResult(getActivity(), orderItem, ADD_STFF_CODE);
                    } else {
                        StaffFromStaffList2.startActivityForResult(getActivity(), orderItem, staffBeen, roleBeen, ADD_STFF_CODE);
                    }
                    break;
                case R.id.ll_note:
                    RemarkAdd2.startActivity(getBaseActivity(), text);
                    break;
                case R.id.ll_delete:
                    deletePattern(viewHolder);
                    break;
            }
        }

        /**
         * Collapses the row and removes it only when the animation ends. Inside the listener,
         * listId resolves to this ItemOnClickListener's captured position, not to the activity
         * field.
         */
        private void deletePattern(final IndividualCustomerCostItemAdapter.ViewHolder viewHolder) {
            Animation.AnimationListener al = new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The collapsed view keeps its shrunk height and GONE state, so the holder is
                    // flagged to make getView inflate a fresh view instead of reusing it.
                    viewHolder.needInflate = true;
                    list.remove(listId);
                    getTotalMoney();
                    adapter.notifyDataSetChanged();
                    // Removing the last row opens the item selector with an empty map and closes
                    // this screen.
                    if (list.size() == 0) {
                        HashMap<ItemBean, Integer> map = new HashMap<>();
                        StaffItemSelect2.startActivityForResult(getActivity(), shop_id, map, ADD_REQUEST_CODE, 1);
                        finish();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            };

            collapse(viewHolder.item, al);
        }

        /**
         * Shrinks the view from its measured height to 0 over 300 ms. For a 200 px row at an
         * interpolated time of 0.25, the height becomes 200 − 50 = 150. At time 1 the view is set
         * to GONE instead of a zero height.
         */
        private void collapse(final View view, Animation.AnimationListener al) {
            final int originHeight = view.getMeasuredHeight();
            Animation animation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            if (al != null) {
                animation.setAnimationListener(al);
            }

            animation.setDuration(300);
            view.startAnimation(animation);
        }
    }

    /**
     * Adapter over the activity's list field; positions map straight to list indices, and the
     * header view is not counted here.
     */
    public class IndividualCustomerCostItemAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public IndividualCustomerCostItemAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.individual_customer_cost_item, null);
                convertView.setTag(new ViewHolder(convertView));
            } else {
                ViewHolder tag = (ViewHolder) convertView.getTag();
                if (tag.needInflate) {
                    //重新填充
                    convertView = layoutInflater.inflate(R.layout.individual_customer_cost_item, null);
                    convertView.setTag(new ViewHolder(convertView));
                }
            }

            initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
            return convertView;
        }

        /**
         * Fills one row and attaches click listeners that capture this position, so each bind
         * replaces the listeners from the previous position.
         */
        private void initializeViews(OrderItem orderItem, ViewHolder holder, final int position) {
            // Rows are labelled from 1: position 0 shows the label with 1.
            holder.tvItemNumber.setText("项目" + (position + 1));

            holder.tvSelType.setText(orderItem.getItem_name());
            holder.tvPrice.setText("" + Utils.formatDouble2(orderItem.getOrder_money()));
            holder.tvSingleprice.setText("(单价：" + Utils.formatDouble2(orderItem.getPrice()) + "元)");
            holder.tvCount.setText("" + orderItem.getNum());
            holder.edNote.setText(orderItem.getOrder_note());

            String staffname;
            String order_exs_name = orderItem.getOrder_exs_name();
            if (order_exs_name == null) {
                staffname = "";
                holder.tvStaffname.setText(staffname);
            } else {
                holder.tvStaffname.setText("" + order_exs_name);

            }

            // The delete listener is always attached, but charge-off hides the delete button and
            // makes it unclickable.
            holder.llDelete.setOnClickListener(new ItemOnClickListener(position, "", holder));
            if (fromType == FROM_CHARGE_OFF) {
                holder.llDelete.setClickable(false);
                holder.llDelete.setVisibility(View.GONE);
                holder.tvSingleprice.setVisibility(View.GONE);
            }

            // With a pay code, a WeChat consume makes price and count unclickable, and charge-off
            // also makes them unclickable and hides their arrows. Without a pay code, both are
            // always editable.
            if (mPayCode != null) {
                if (mIsWxConsumeSub) {
                    holder.lyPrice.setClickable(false);
                    holder.lyCount.setClickable(false);
                } else {

                    // The current text is captured at bind time and handed to the editor as its
                    // starting value.
                    holder.lyPrice.setOnClickListener(new ItemOnClickListener(position, holder.tvPrice.getText().toString(), holder));
                    holder.lyCount.setOnClickListener(new ItemOnClickListener(position, holder.tvCount.getText().toString(), holder));
                }
                if (fromType == FROM_CHARGE_OFF) {
                    holder.lyPrice.setClickable(false);
                    holder.lyCount.setClickable(false);
                    holder.tvArrayPrice.setVisibility(View.GONE);
                    holder.tvArrayNum.setVisibility(View.GONE);
                }
            } else {

                holder.lyPrice.setOnClickListener(new ItemOnClickListener(position, holder.tvPrice.getText().toString(), holder));
                holder.lyCount.setOnClickListener(new ItemOnClickListener(position, holder.tvCount.getText().toString(), holder));
            }


            // The note and staff areas stay clickable in every mode, charge-off included.
            holder.ll_note.setOnClickListener(new ItemOnClickListener(position, holder.edNote.getText().toString(), holder));
            holder.lyFromstaff.setOnClickListener(new ItemOnClickListener(position, "", holder));

        }

        /**
         * Cached child views of one row. needInflate marks a view whose height the delete
         * animation has changed, so it is not reused.
         */
        protected class ViewHolder {
            public boolean needInflate = false;
            private View item;

            private LinearLayout llItemBar;

            private TextView tvItemNumber;

            private LinearLayout llDelete;

            private LinearLayout lyPaycontent;

            private TextView tvSelType;

            private LinearLayout lyPrice;

            private TextView tvPrice;

            private TextView tvSingleprice;

            private LinearLayout lyCount;

            private TextView tvCount;

            private LinearLayout lyFromstaff;

            private TextView tvStaffname;

            private View ll_note;

            private TextView edNote;

            private TextView tvArrayNum;

            private TextView tvArrayPrice;


            public ViewHolder(View view) {
                item = view.findViewById(R.id.item);
                llItemBar = (LinearLayout) view.findViewById(R.id.ll_item_bar);
                tvItemNumber = (TextView) view.findViewById(R.id.tv_item_number);
                llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
                lyPaycontent = (LinearLayout) view.findViewById(R.id.ly_paycontent);
                tvSelType = (TextView) view.findViewById(R.id.tv_selType);
                lyPrice = (LinearLayout) view.findViewById(R.id.ly_price);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvSingleprice = (TextView) view.findViewById(R.id.tv_singleprice);
                lyCount = (LinearLayout) view.findViewById(R.id.ly_count);
                tvCount = (TextView) view.findViewById(R.id.tv_count);
                lyFromstaff = (LinearLayout) view.findViewById(R.id.ly_fromstaff);
                tvStaffname = (TextView) view.findViewById(R.id.tv_staffname);
                ll_note = view.findViewById(R.id.ll_note);
                edNote = (TextView) view.findViewById(R.id.ed_note);
                tvArrayNum = (TextView) view.findViewById(R.id.tv_array_num);
                tvArrayPrice = (TextView) view.findViewById(R.id.tv_array_price);
            }
        }
    }

}
