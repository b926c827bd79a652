/*
 * Shows one customer's cards in two lists, usable cards and completed cards, and lets staff spend,
 * recharge or open cards from there. onCreate reads the intent extras and one shared preference,
 * wires the action bar, then starts a chained load: the usable-card request always triggers the
 * completed-card request when its response arrives. Each response goes through parseJosnArray into
 * CardBean lists. Those lists back a CardListAdapter, and setListViewChardHeight then stretches
 * the ListView to show every row. Each action checks RightsCentre transaction rights first and
 * only shows a toast when they are missing.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.model.StopCardSmsFlagModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps both parsed card lists as fields, so click handlers index the same data that the adapters
 * render.
 */
public class StaffCustomAddCardSel extends BaseActivity {

    private static final String TAG = "John";
    @InjectView(id = R.id.lv_card_complete)
    ListView lvCardComplete;
    @InjectView(id = R.id.lv_card_useable)
    ListView lvCardUseable;
    @InjectView(id = R.id.tv_number_card_disable)
    TextView tvNumberCardDisable;
    @InjectView(id = R.id.tv_number_card_enable)
    TextView tvNumberCardEnable;
    /**
     * The extra defaults are written as strings; customerId and shopId fall back to -1 when absent
     * and are sent unchanged with every list query.
     */
    @InjectExtra(name = CUSTOMER_NAME, def = "")
    String customerName;
    @InjectExtra(name = CUSTOMER_ID, def = "-1")
    Integer customerId;
    @InjectExtra(name = PWD_FLAG, def = "0")
    Integer pwdFlag;
    @InjectExtra(name = SHOP_ID, def = "-1")
    Integer shopId;

    /**
     * Set by the usable-card response and null until then; consumeCard indexes it by row position,
     * so it must stay the list that lvCardUseable's adapter was built from.
     */
    private ArrayList<CardBean> listCardEnable;
    /**
     * Set by the completed-card response (or by queryCustomerCardList(false)) and rendered only
     * with the TYPE_COMPLETE layout.
     */
    private ArrayList<CardBean> listCardDisable;

    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String PWD_FLAG = "PWD_FLAG";
    public static final String SHOP_ID = "SHOP_ID";
    /**
     * Assigned in onCreate before the first request is sent, because parseJosnArray uses it for
     * every card_name.
     */
    private EncodingConvertUtils convertUtils;
    /**
     * Read from the shared preference "param_flag"; in usable rows a value of 0 hides the
     * gift-money layout for every card type.
     */
    private int param_flag;
    private String custom_mobile;
    private String img_url2;
    /**
     * Comes from the IS_HIDDEN_PHONE extra (default 0) and is only forwarded to OpenCardAddRecord.
     */
    private int isHiddenCustomerMobileList;
    public static final String CUSTOM_MOBILE = "CUSTOM_MOBILE";
    public static final String IMG_URL2 = "IMG_URL2";
    public static final String IS_HIDDEN_PHONE = "IS_HIDDEN_PHONE";
    public static final String JO_STR = "JO_STR";

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Installs the action bar layout that supplies the arrow, title and left/right views that
        // onCreate looks up by id.
        setActionBarView(R.layout.staff_manage_list_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_customer_add_card_sel);
        // Read each time the screen is created, so a changed preference only takes effect on the
        // next visit.
        this.param_flag = new SharePreferencesUtils(getActivity()).getInt("param_flag");
        this.custom_mobile = getIntent().getStringExtra(StaffCustomAddCardSel.CUSTOM_MOBILE);
        this.img_url2 = getIntent().getStringExtra(StaffCustomAddCardSel.IMG_URL2);
        this.isHiddenCustomerMobileList = getIntent().getIntExtra(StaffCustomAddCardSel.IS_HIDDEN_PHONE, 0);
        findViewById(R.id.tv_arrow).setVisibility(View.GONE);
        TextView tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        TextView title = (TextView) findViewById(R.id.act_tv_title);
        title.setText(customerName + "的卡项");
        tv_right_text.setText("开卡");
        View act_right = findViewById(R.id.ly_act_right);
        findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffCustomAddCardSel.this.finish();
            }
        });
        // The right-hand "open card" action finishes this screen after launching
        // OpenCardAddRecord, so this list is rebuilt from the server on the next visit.
        act_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RightsCentre.getInstance().IsTransaction()) {
                    toast(getResources().getString(R.string.limits_text));
                } else {
                    OpenCardAddRecord.startActivity(getActivity(), customerName, custom_mobile, img_url2, customerId, isHiddenCustomerMobileList);
                    StaffCustomAddCardSel.this.finish();
                }
            }
        });
        // Must run before the first query, since responses call parseJosnArray, which dereferences
        // convertUtils.
        convertUtils = EncodingConvertUtils.getInstance();
        // Starts the two-step load: usable cards first, then completed cards from inside that
        // callback.
        queryCustomerUseableCardList();
        // Row positions map straight into listCardEnable because the adapter for this list is
        // built from that same list.
        lvCardUseable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!RightsCentre.getInstance().IsTransaction()) {
                    toast(getResources().getString(R.string.limits_text));
                } else {
                    consumeCard(position);
                }
            }
        });
    }

    /**
     * 查询会员卡项
     *
     * @param isCardEnable true查询可用卡项，false查询不可用卡项
     */
    private void queryCustomerCardList(final boolean isCardEnable) {
        // Same endpoint as the two dedicated queries; type 0 selects usable cards and 1 completed
        // ones, but unlike queryCustomerCompletedCardList it sends no flag parameter.
        String url = ConstUrl.get("/custom/card/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("custom_id", customerId);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("type", isCardEnable ? 0 : 1);
        dhNet.addParam(Const.netadapter_step, 999);
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // On an unsuccessful response neither the list nor its adapter is touched, so the
                // previous contents stay on screen.
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    if (isCardEnable) {
                        listCardEnable = parseJosnArray(jsonArray);

                        // A new adapter is created on every load rather than updating the old one,
                        // so the count text and height are recomputed from the fresh list right
                        // after.
                        lvCardUseable.setAdapter(new CardListAdapter(getActivity(), listCardEnable, CardListAdapter.TYPE_USEABLE));
                        tvNumberCardEnable.setText("现有可用卡项 (" + listCardEnable.size() + ")");
                        setListViewChardHeight(lvCardUseable);
                    } else {
                        listCardDisable = parseJosnArray(jsonArray);

                        lvCardComplete.setAdapter(new CardListAdapter(getActivity(), listCardDisable, CardListAdapter.TYPE_COMPLETE));
                        tvNumberCardDisable.setText("已完结卡项 (" + listCardDisable.size() + ")");
                        setListViewChardHeight(lvCardComplete);
                    }
                }
            }
        });
    }

    /**
     * 查询会员可用卡项
     */
    private void queryCustomerUseableCardList() {
        // Type 0 asks the list endpoint for cards that are still usable.
        String url = ConstUrl.get("/custom/card/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("custom_id", customerId);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("type", 0);
        dhNet.addParam(Const.netadapter_step, 999);
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // A failed response leaves listCardEnable and the adapter as they were; the
                // completed query below still runs.
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    listCardEnable = parseJosnArray(jsonArray);

                    lvCardUseable.setAdapter(new CardListAdapter(getActivity(), listCardEnable, CardListAdapter.TYPE_USEABLE));
                    tvNumberCardEnable.setText("现有可用卡项 (" + listCardEnable.size() + ")");
                    setListViewChardHeight(lvCardUseable);
                }
                // Called outside the success check, so the completed list loads even when this
                // request fails, and the two requests never run at the same time; the SMS-cancel
                // flow reuses this chain to refresh both lists.
                queryCustomerCompletedCardList();
            }
        });
    }

    /**
     * 查询会员已完结卡项
     */
    private void queryCustomerCompletedCardList() {
        String url = ConstUrl.get("/custom/card/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("custom_id", customerId);
        dhNet.addParam("shop_id", shopId);
        // Only this query sends flag 0 together with type 1.
        dhNet.addParam("flag", 0);
        dhNet.addParam("type", 1);
        dhNet.addParam(Const.netadapter_step, 999);
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();

                    listCardDisable = parseJosnArray(jsonArray);

                    lvCardComplete.setAdapter(new CardListAdapter(getActivity(), listCardDisable, CardListAdapter.TYPE_COMPLETE));
                    tvNumberCardDisable.setText("已完结卡项 (" + listCardDisable.size() + ")");
                    setListViewChardHeight(lvCardComplete);
                }
            }
        });
    }

    /**
     * Returns a new list, which is empty for a null array; an exception stops parsing but keeps
     * the beans already added, e.g. with three elements where the second throws, the result holds
     * only the first card.
     */
    public ArrayList<CardBean> parseJosnArray(JSONArray jsonArray) {
        ArrayList<CardBean> result = new ArrayList<CardBean>();
        if (jsonArray != null) {
            CardBean bean;
            JSONObject jo;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    bean = new CardBean();
                    jo = jsonArray.getJSONObject(i);
                    bean.shopId = JSONUtil.getString(jo, "shop_id");
                    bean.shopName = JSONUtil.getString(jo, "shop_name");
                    bean.isDiff = JSONUtil.getInt(jo, "is_diff");
                    bean.cardImg = JSONUtil.getString(jo, "card_img");
                    bean.cardImg2 = JSONUtil.getString(jo, "card_img2");
                    // The card name is the only field passed through convertUtils before it is
                    // stored.
                    bean.cardName = convertUtils.convert(JSONUtil.getString(jo, "card_name"));
                    bean.cardPrice = JSONUtil.getString(jo, "card_price");
                    bean.cardTypeId = JSONUtil.getInt(jo, "card_type_id");
                    bean.cardId = JSONUtil.getInt(jo, "card_id");
                    bean.item = JSONUtil.getString(jo, "item");
                    bean.cardType = JSONUtil.getInt(jo, "card_type");
                    bean.openType = JSONUtil.getInt(jo, "open_type");

                    // The money fields and sms_price are kept as floats; the adapter formats them
                    // with two decimals for display.
                    bean.left_given_money = JSONUtil.getFloat(jo, "left_given_money");
                    bean.left_money = JSONUtil.getFloat(jo, "left_money");
                    bean.sms_price = JSONUtil.getFloat(jo, "sms_price");
                    bean.sms_flag = JSONUtil.getInt(jo, "sms_flag");
                    bean.sms_flag_show = JSONUtil.getInt(jo, "sms_flag_show");
                    bean.recharge_flag = JSONUtil.getInt(jo, "recharge_flag");

                    result.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置ListView控件高度
     */
    public void setListViewChardHeight(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, listview);
                // A measure spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports
                // its natural wrap height.
                v.measure(0, 0);//注意，此处必须加此句，否则得出的高度是0。
                totalHeight += v.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // Example: three rows measured at 100 px each with a 2 px divider give 300 + 2 * 2 =
            // 304 px.
            params.height = totalHeight + listview.getDividerHeight() * (adapter.getCount() - 1);
            listview.setLayoutParams(params);
        }
    }

    /**
     * 根据cardtype进入对应的消费详情
     */
    public void consumeCard(int position) {
        // Negative positions and positions greater than the list size return without navigating.
        if (position < 0 || position > listCardEnable.size()) {
            return;
        }
        CardBean chooseBean = listCardEnable.get(position);
        int cardType = chooseBean.cardType;
        String item = chooseBean.item;
        // shopId arrives as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int shop_id = Integer.parseInt(chooseBean.shopId);
        int cardId = chooseBean.cardId;
        float left_money = chooseBean.left_money;
        float left_given_money = chooseBean.left_given_money;


        // Card types 1 and 2 open StaffItemSelSaveCard2 with the remaining and gift balances; any
        // other type, including 0, opens the count-card screen, and both receive 1 as the last
        // argument.
        if (cardType == 1 || cardType == 2) {
            StaffItemSelSaveCard2.startActivity(StaffCustomAddCardSel.this.getActivity(), cardType, shop_id, customerId, cardId, false, 1, left_money, left_given_money);
        } else {//countcard
            StaffItemSelCountCard2.startActivity(StaffCustomAddCardSel.this.getActivity(), shop_id, customerId, cardId, 1);
        }
    }


    /**
     * One card row from the list response; every field is filled by parseJosnArray from the JSON
     * key of the matching name.
     */
    public class CardBean implements Serializable {
        public String shopId;
        public String shopName;
        public String cardImg;
        public String cardImg2;
        public String cardName;
        public String cardPrice;
        public int cardTypeId;
        public int cardId;
        public String item;
        public int cardType;
        public int sms_flag;
        public int sms_flag_show;
        public int openType;
        public int isDiff;
        public int recharge_flag;
        public float left_money;
        public float left_given_money;
        public float sms_price;
    }

    /**
     * Renders either list; the type field picks the row layout and which SMS and recharge controls
     * are bound.
     */
    public class CardListAdapter extends BaseAdapter {
        /**
         * Only the TYPE_USEABLE layout is searched for ly_sms and price_sms_given; on
         * TYPE_COMPLETE rows those holder fields stay null, so any code using them must stay
         * inside usable-only branches.
         */
        public static final int TYPE_USEABLE = 1;
        public static final int TYPE_COMPLETE = 2;
        Context context;
        LayoutInflater inflater;
        ArrayList<CardBean> list;
        int type;

        public CardListAdapter(Context context, ArrayList<CardBean> list, int type) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Rows are resolved by position against the owning list, not through getItem or getItemId.
         */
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
                // Any type other than TYPE_USEABLE inflates the completed-row layout.
                if (type != TYPE_USEABLE) {
                    convertView = inflater.inflate(R.layout.usr_staff_customeradd2_cmp_litem4, null);
                } else {
                    convertView = inflater.inflate(R.layout.usr_staff_customeradd2_litem4, null);
                }
                holder = new ViewHolder();
                holder.rightarrow = convertView.findViewById(R.id.right_arrow);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.postImg);
                holder.tvName = (TextView) convertView.findViewById(R.id.card_name);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
                holder.tvLast = (TextView) convertView.findViewById(R.id.pricelv);
                holder.pricelv_unit = (TextView) convertView.findViewById(R.id.pricelv_unit);
                holder.add_money = (TextView) convertView.findViewById(R.id.add_money);
                holder.price_given = (TextView) convertView.findViewById(R.id.price_given);
                holder.tv_cost_card = (TextView) convertView.findViewById(R.id.tv_cost_card);
                holder.ly_given = (LinearLayout) convertView.findViewById(R.id.ly_given);
                holder.layout_card_sms = (LinearLayout) convertView.findViewById(R.id.layout_card_sms);
                if (type == TYPE_USEABLE) {
                    holder.ly_sms = (LinearLayout) convertView.findViewById(R.id.ly_sms);
                    holder.price_sms_given = (TextView) convertView.findViewById(R.id.price_sms_given);
                }
                holder.price_sms = (TextView) convertView.findViewById(R.id.price_sms);
                holder.lyAllowanceTip = convertView.findViewById(R.id.ly_allowance_tip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CardBean bean = list.get(position);
            ViewUtil.bindView(holder.ivIcon, bean.cardImg);
            holder.tvName.setText(bean.cardName);
            holder.tvPrice.setText("价格：" + bean.cardPrice + "元");
            final String item = bean.item;
            float left_given_money = bean.left_given_money;
            float left_money = bean.left_money;
            // When item is present, both balances are formatted as "0.00", but an exact zero is
            // shown as "0"; e.g. left 12.5 and given 0 give "12.50" and "0", while both zero hide
            // the line.
            if (item != null) {
                holder.price_given.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String left = decimalFormat.format(left_money);
                String given = decimalFormat.format(left_given_money);
                if (left_money == 0) {
                    left = "0";
                }
                if (left_given_money == 0) {
                    given = "0";
                }
                if (left_money == 0 && left_given_money == 0) {
                    holder.price_given.setVisibility(View.GONE);
                }
                // R.string.item_card receives the remaining and gift amounts as its two format
                // arguments, and the result is rendered as HTML.
                String str = String.format(getResources().getString(R.string.item_card), left, given);
                ViewUtil.bindView(holder.price_given, Html.fromHtml(str));
            } else {
                holder.price_given.setVisibility(View.GONE);
            }
            // Shop version "P_YM" hides the SMS fee line entirely, and none of the SMS branches
            // below are bound.
            if (cn.oblevio.shop.constant.Const.SHOP_VERSION.equals("P_YM")) {
                holder.price_sms.setVisibility(View.GONE);
            } else {
                holder.price_sms.setVisibility(View.VISIBLE);
                int sms_flag = bean.sms_flag;
                int sms_flag_show = bean.sms_flag_show;
                float sms_price = bean.sms_price;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String sms_price_m = decimalFormat.format(sms_price);
                int card_type = bean.cardType;
                String sms = "";
                // Examples: sms_flag_show 1 with sms_price 5 gives "5.00" per month for card type
                // 1 and a plain "5.00" for type 0; any other card type leaves the label empty, and
                // a show flag other than 1 gives the "not enabled" text.
                if (sms_flag_show == 1) {
                    if (card_type == 1) {
                        sms = "短信通知费:" + sms_price_m + "元/月";
                    } else if (card_type == 0) {
                        sms = "短信通知费:" + sms_price_m + "元";
                    }
                } else {
                    sms = "未开通短信通知费";
                }
                // Completed rows always hide the gift line and colour the SMS text grey when the
                // show flag is 0, red otherwise.
                if (type != TYPE_USEABLE) {
                    holder.price_given.setVisibility(View.GONE);
                    if (sms_flag_show == 0) {
                        holder.price_sms.setTextColor(getResources().getColor(R.color.Grey));
                    } else {
                        holder.price_sms.setTextColor(getResources().getColor(R.color.tclrTipRed));
                    }
                    holder.price_sms.setText(sms);
                } else {
                    // Usable rows make price_given visible again, overriding any hiding from the
                    // balance check above; the lines below may hide it or ly_given once more.
                    holder.price_given.setVisibility(View.VISIBLE);
                    holder.price_sms_given.setText(sms);
                    holder.price_sms.setText(sms);
                    if (sms_flag_show == 0) {
                        holder.price_sms_given.setTextColor(getResources().getColor(R.color.Grey));
                        holder.price_sms.setTextColor(getResources().getColor(R.color.Grey));
                    }
                    // Only rows with sms_flag_show 1 get a clickable SMS area that opens the
                    // confirm-cancel dialog.
                    if (sms_flag_show == 1) {
                        holder.ly_sms.setVisibility(View.VISIBLE);
                        holder.ly_sms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final StaffStatusDialog staffStatusDialog = new StaffStatusDialog(getActivity());
                                staffStatusDialog.builder().setText("确认取消信息费？").setYesButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DhNet dhNet = getDhNet();
                                        // Stops the SMS flag for this customer's card; on success
                                        // it toasts, redraws, reloads the usable list (which also
                                        // reloads the completed list) and closes the dialog, while
                                        // on failure the dialog stays open.
                                        StopCardSmsFlagModel.queryResult(dhNet, customerId, bean.cardId, getActivity(), new NetCallBack(getActivity()) {
                                            @Override
                                            public void doInUI(Response response, Integer transfer) {
                                                super.doInUI(response, transfer);
                                                if (response.success) {
                                                    toast("取消成功");
                                                    CardListAdapter.this.notifyDataSetChanged();
                                                    queryCustomerUseableCardList();
                                                    staffStatusDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }).setNoButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        staffStatusDialog.dismiss();
                                    }
                                }).show();
                                // Set after show(), so tapping outside the dialog cannot dismiss
                                // it.
                                staffStatusDialog.setCanceledOnTouchOutside(false);
                            }
                        });
                    } else {
                        holder.ly_sms.setVisibility(View.GONE);
                    }
                    // A param_flag of 0, or a count card (type 0), hides the gift layout and
                    // forces the SMS line visible.
                    if (param_flag == 0 || bean.cardType == 0) {
                        holder.ly_given.setVisibility(View.GONE);
                        holder.price_sms.setVisibility(View.VISIBLE);
                    }
                    // The gift layout and the SMS line are kept mutually exclusive: when ly_given
                    // is still visible, price_sms is hidden.
                    if (holder.ly_given.getVisibility() == View.VISIBLE) {
                        holder.price_sms.setVisibility(View.GONE);
                    }
                }
            }
            // Recharge handler for money cards; it strips the unit from item and parses the rest,
            // e.g. "100.00元" becomes 100.0, and stores the card id and amount through
            // Utils.setCardInfoParam before opening StaffSaveCard.
            View.OnClickListener onClickListener1 = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!RightsCentre.getInstance().IsTransaction()) {
                        toast(getResources().getString(R.string.limits_text));
                    } else {
                        float money = Float.parseFloat(item.replace("元", ""));
                        String itemstr = bean.item.replace("元", "");
                        Utils.setCardInfoParam(bean.cardId, Float.parseFloat(itemstr), 0);
                        StaffSaveCard.startActivity(getActivity(), money, bean.cardName, bean.cardId, custom_mobile, customerName, img_url2, customerId, bean.cardType, bean.sms_flag);
                    }
                }
            };

            // Does nothing; it replaces any recharge listener left on a recycled add_money view so
            // that greyed-out buttons do not act.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    return;
                }
            };


            int cardType = bean.cardType;

            // For type 0 the remaining value "-1.0次" means unlimited use; otherwise the unit is
            // stripped, e.g. "5次" shows "5" with the unit in its own view.
            if (cardType == 0) {
                if ("-1.0次".equals(bean.item)) {
                    holder.tvLast.setText("无限次");
                    holder.pricelv_unit.setVisibility(View.GONE);
                    holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                    holder.add_money.setText("次卡不支持充值");
                    holder.add_money.setOnClickListener(onClickListener);
                } else {
                    holder.tvLast.setText(item.replace("次", ""));
                    holder.pricelv_unit.setText("次");
                    holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                    holder.add_money.setText("次卡不支持充值");
                    holder.add_money.setOnClickListener(onClickListener);
                }
                holder.tv_cost_card.setText("耗卡");
                holder.layout_card_sms.setVisibility(View.VISIBLE);
            } else if (cardType == 2) {
                holder.add_money.setText("充值");
                holder.add_money.setOnClickListener(onClickListener);
                holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                holder.tv_cost_card.setText("使用");
                holder.layout_card_sms.setVisibility(View.GONE);
                holder.ly_given.setVisibility(View.GONE);
            } else {
                // Other card types show the money balance; the recharge button only gets the real
                // handler when item is non-null.
                if (item != null) {
                    holder.tvLast.setText(item.replace("元", ""));
                }
                holder.pricelv_unit.setText("元");
                holder.add_money.setText("充值");
                holder.add_money.setTextColor(getResources().getColor(R.color.tclrBlue));
                holder.add_money.setOnClickListener(item != null ? onClickListener1 : onClickListener);
                holder.tv_cost_card.setText("耗卡");
                holder.layout_card_sms.setVisibility(View.VISIBLE);
            }

            if (type == TYPE_USEABLE) {
                // On usable rows an openType of 1 shows the allowance tip and any other value
                // hides it.
                if (bean.openType == 1) {
                    holder.lyAllowanceTip.setVisibility(View.VISIBLE);
                } else {
                    holder.lyAllowanceTip.setVisibility(View.GONE);
                }
            }

            // Completed rows replace the balance with the "finished" text and hide its unit.
            if (type == TYPE_COMPLETE) {
                holder.tvLast.setText("已完结");
                holder.pricelv_unit.setVisibility(View.GONE);
                // With recharge_flag 0 the button is greyed and set non-clickable, but the
                // listener chosen by the card-type branch above stays attached.
                if (bean.recharge_flag == 0) {//不可充值
                    holder.add_money.setClickable(false);
                    holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                } else {
                    //可充值
                    holder.add_money.setTextColor(getResources().getColor(R.color.tclrBlue));
                    holder.add_money.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!RightsCentre.getInstance().IsTransaction()) {
                                toast(getResources().getString(R.string.limits_text));
                            } else {
                                // Renewal path: besides the amount parsed from item, it passes
                                // true, the card type id and the card price parsed as a float to
                                // StaffSaveCard; a non-numeric card_price throws
                                // NumberFormatException.
                                float money = Float.parseFloat(item.replace("元", ""));
                                String itemstr = bean.item.replace("元", "");
                                Utils.setCardInfoParam(bean.cardId, Float.parseFloat(itemstr), 0);
                                StaffSaveCard.startActivity(getActivity(), money, bean.cardName, bean.cardId, custom_mobile, customerName, img_url2, customerId,
                                        true, bean.cardTypeId, bean.cardType, Float.parseFloat(bean.cardPrice), bean.sms_flag);
                            }
                        }
                    });
                    holder.rightarrow.setVisibility(View.INVISIBLE);//已完结，不显示向右箭头
                    // The arrow and the allowance tip are hidden only in this rechargeable branch.
                    holder.lyAllowanceTip.setVisibility(View.GONE);
                }
            } else {
                // Usable count cards (type 0) hide the SMS cancel area even when it was made
                // visible above.
                if (bean.cardType == 0) {
                    holder.ly_sms.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the looked-up child views on each row via setTag, so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            public TextView add_money;
            ImageView ivIcon;
            TextView tvType;
            TextView tvName;
            TextView tvPrice;
            TextView tvLast;
            TextView pricelv_unit;
            TextView price_given;
            TextView tv_show_given;
            TextView tv_cost_card;
            TextView price_sms;
            LinearLayout layout_card_sms;
            LinearLayout ly_given;
            LinearLayout ly_sms;
            TextView price_sms_given;
            View lyAllowanceTip;
            TextView tvAllowanceTip2;
            View rightarrow;

        }
    }
}
