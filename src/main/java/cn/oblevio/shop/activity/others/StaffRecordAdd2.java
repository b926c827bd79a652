/*
 * Shows a customer's membership cards for a consumption flow. A header is built from the customer
 * JSON passed in the intent, the usable cards are loaded through the inherited JSON list adapter,
 * and a collapsible footer lists completed cards fetched by a separate request. Intent extras are
 * read in onCreate and bindListItem before the header, row binder and footer requests use them,
 * and bindListItem installs the header, row binder and footer in that order. Taps open item
 * selection, recharge or card-opening screens, carrying the shop, customer, pay code and
 * subscription data along. Selections come back through onActivityResult, which turns them into
 * order items and starts the matching cost screen.
 */
package cn.oblevio.shop.activity.others;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.model.StopCardSmsFlagModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The row binder, header and footer all read the customer and shop ids held in fields, so those
 * fields are filled from the intent before any of them is built.
 */
public class StaffRecordAdd2 extends JsonListActivity {

    /**
     * Request codes checked in onActivityResult; codes 1 and 2 expect result code 1 and code 3
     * expects result code 16 before the returned extras are read.
     */
    public static final int REQUEST_CODE_SAVE_CARD = 1;
    public static final int REQUEST_CODE_COUNT_CARD = 2;
    public static final int REQUEST_CODE_ONCE = 3;

    /**
     * Header and footer views added around the usable-card list; head is read again by
     * getCustomInfo's callback to fill in the phone number.
     */
    public View head;
    public View footer;
    private int shop_id;
    private int custom_id;
    private String custom_name;
    private String custom_mobile;
    private String img_url2;
    private View cardnone;
    private TextView cardtotal;
    /**
     * Customer object parsed from the JOBJ extra in initHead; the header name, phone and image
     * come from it, while the row binder uses its own local jo per card.
     */
    private JSONObject jo;
    private TextView openCard;
    private TextView addFirst;
    /**
     * Forwarded unchanged, together with mSubEntity, to every item-selection and cost screen
     * started from here.
     */
    private String mPayCode;
    private SubscribeCusEntity mSubEntity;

    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String JOBJ = "JOBJ";
    public static final String PWD_FLAG = "PWD_FLAG";
    public static final String CUSTOMER_BEAN = "CUSTOMER_BEAN";
    public static final String IS_HIDDEN_PHONE = "IS_HIDDEN_PHONE";
    private String jobjstr;
    /**
     * Read from the PWD_FLAG extra with a default of 0, and handed to Utils.setCardInfoParam when
     * recharging from a usable-card row.
     */
    private int pwd_flag;
    /**
     * Completed cards parsed from the footer request; CardListAdapter renders this same list
     * object.
     */
    private ArrayList<CardBean> listCardDisable;
    private CardListAdapter completeAdapter;
    private ListView listview_over;
    private TextView complete_count;
    private ImageView arrow;
    private LinearLayout ly_over;
    /**
     * True while the completed-card list is expanded; the ly_over click handler flips it.
     */
    private boolean overCarOpen=false;
    /**
     * Loaded from shared preferences; a value of 0 hides the given-balance block on every
     * usable-card row.
     */
    private int param_flag;
    /**
     * Staff list from the staff_list extra, forwarded to the item selection screens.
     */
    private List<StaffFromStaffList2.StaffBean> mBeanList;
    /**
     * Used by parseJosnArray to convert completed card names.
     */
    private EncodingConvertUtils convertUtils;
    /**
     * Starts from the IS_HIDDEN_PHONE extra and is replaced by getCustomInfo's response; the
     * open-card button passes whichever value is current at tap time.
     */
    private int isHiddenCustomerMobileInfo;  //查询客户信息的时候返回的

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {

        // jobjstr, param_flag and mBeanList are read ahead of super.onCreate; initHead and the row
        // binder use them, so they have to be set before bindListItem runs.
        jobjstr = getIntent().getStringExtra(JOBJ);
        param_flag=new SharePreferencesUtils(getActivity()).getInt("param_flag");

        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");
        super.onCreate(savedInstanceState);
        setTitle("会员消费");

        convertUtils = EncodingConvertUtils.getInstance();
        setContentView(0);
    }

    /**
     * Configures the inherited list adapter for usable cards (type 0 on the card list endpoint for
     * this shop and customer) and wires the header, row binder and footer around it.
     */
    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);
        // custom_id and shop_id are read before initHead and initFooter because both start
        // requests that post these values; a missing extra defaults to 0.
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        mSubEntity = getIntent().getParcelableExtra("subscribe");
        mPayCode = getIntent().getStringExtra("pay_code");

        head = this.getLayoutInflater().inflate(R.layout.usr_staff_customeradd2_head3, null);
        footer = this.getLayoutInflater().inflate(R.layout.member_consumption_completecard, null);
        // Read before initHead so the open-card button has a value even if getCustomInfo's
        // response never arrives.
        isHiddenCustomerMobileInfo=getIntent().getIntExtra(IS_HIDDEN_PHONE, 0);
        initHead(head);
        listView.addHeaderView(head);

        pwd_flag = getIntent().getIntExtra(PWD_FLAG, 0);

        // These parameters and the URL drive the inherited adapter's request; type 0 selects
        // usable cards, while the footer request sends type 1 to the same endpoint.
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("custom_id", custom_id);
        adapter.addparam("type", 0);
        adapter.seturl(ConstUrl.get("/custom/card/list", 6));
        adapter.setmResource(R.layout.usr_staff_customeradd2_litem4);

        adapter.addField("card_img2", Integer.valueOf(R.id.postImg), "Default");
        // The fix callback does all per-row work for usable cards: SMS fee text, balance or
        // remaining count, recharge button, click targets and allowance tip. It returns the
        // incoming value o unchanged.
        adapter.addField(new FieldMap("custom_name", Integer.valueOf(R.id.tv_staff)) {

            @Override
            public Object fix(View itemV, Integer position, Object o, Object jobj) {
                // Captured as final because the click listeners below re-read card fields from
                // this row's object at tap time.
                final JSONObject jo = (JSONObject) jobj;
                //当前余额
                final float left_money = JSONUtil.getFloat(jo, "left_money");
                //赠送余额
                final float left_given_money = JSONUtil.getFloat(jo, "left_given_money");

                int sms_flag = JSONUtil.getInt(jo, "sms_flag");
                //是否显示0:不显示,1显示
                int sms_flag_show = JSONUtil.getInt(jo, "sms_flag_show");
                //短信价格
                float sms_price = JSONUtil.getFloat(jo, "sms_price");
                // Formats the SMS price with two decimals, e.g. 3 becomes 3.00 and 2.5 becomes
                // 2.50.
                DecimalFormat df = new DecimalFormat("0.00");
                String sms_price_m = df.format(sms_price);

                int card_type = JSONUtil.getInt(jo, "card_type");
                final int card_id = JSONUtil.getInt(jo, "card_id");


                TextView price_sms_given = (TextView) itemV.findViewById(R.id.price_sms_given);
                TextView price_sms = (TextView) itemV.findViewById(R.id.price_sms);
                LinearLayout ly_sms = (LinearLayout) itemV.findViewById(R.id.ly_sms);
                LinearLayout ly_given = (LinearLayout) itemV.findViewById(R.id.ly_given);

                // When the shop version constant equals P_YM, all SMS and given-balance views are
                // hidden and the fee text is never set.
                if (Const.SHOP_VERSION.equals("P_YM")) {
                    price_sms_given.setVisibility(View.GONE);
                    price_sms.setVisibility(View.GONE);
                    ly_given.setVisibility(View.GONE);
                    ly_sms.setVisibility(View.GONE);
                } else {
                    price_sms_given.setVisibility(View.VISIBLE);
                    ly_sms.setVisibility(View.VISIBLE);
                    //短信通知费
                    price_sms.setVisibility(View.VISIBLE);
                    ly_given.setVisibility(View.VISIBLE);
                    String sms = "";
                    // Fee text depends on the card type: type 1 gets a per-month suffix, type 0 a
                    // flat amount, and any other type leaves the text empty while sms_flag_show is
                    // 1; a show flag other than 1 gives the not-enabled text.
                    if (sms_flag_show == 1) {
                        if (card_type == 1) {
                            sms = "短信通知费:" + sms_price_m + "元/月";
                        } else if (card_type == 0) {
                            sms = "短信通知费:" + sms_price_m + "元";
                        }
                    } else {
                        sms = "未开通短信通知费";
                    }
                    price_sms_given.setText(sms);
                    price_sms.setText(sms);
                    // Grey marks a disabled fee and red an enabled one; any show value other than
                    // 0 counts as enabled here.
                    if (sms_flag_show == 0) {
                        price_sms_given.setTextColor(getResources().getColor(R.color.Grey));
                        price_sms.setTextColor(getResources().getColor(R.color.Grey));
                    } else {
                        price_sms_given.setTextColor(getResources().getColor(R.color.tclrTipRed));
                        price_sms.setTextColor(getResources().getColor(R.color.tclrTipRed));
                    }

                    // Only rows with the fee shown get a tap handler on ly_sms for cancelling it.
                    if (sms_flag_show == 1) {
                        ly_sms.setVisibility(View.VISIBLE);

                        itemV.findViewById(R.id.ly_sms).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Asks for confirmation, then StopCardSmsFlagModel changes this
                                // card's SMS flag for the customer; on success the adapter is
                                // notified, the dialog closes and refresh reloads the list, while
                                // a failed response leaves the dialog open.
                                final StaffStatusDialog staffStatusDialog = new StaffStatusDialog(getActivity());
                                staffStatusDialog.builder().setText("确认取消信息费？").setYesButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DhNet net = getDhNet();
                                        //修改此会员卡是否发送短信的状态
                                        StopCardSmsFlagModel.queryResult(net, custom_id, card_id, getActivity(), new NetCallBack(getActivity()) {
                                            @Override
                                            public void doInUI(Response response, Integer transfer) {
                                                super.doInUI(response, transfer);
                                                if (response.success) {
                                                    toast("取消成功");
                                                    adapter.notifyDataSetChanged();
                                                    staffStatusDialog.dismiss();

                                                    refresh();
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
                                // Outside taps do not dismiss the confirmation; only the no button
                                // or a successful cancel closes it.
                                staffStatusDialog.setCanceledOnTouchOutside(false);
                            }
                        });
                    } else {
                        ly_sms.setVisibility(View.GONE);
                    }
                    // Count cards never show the SMS tap area, overriding the choice made above.
                    if (card_type == 0) {
                        ly_sms.setVisibility(View.GONE);
                    }
                }


                // Second copy of card_id, read for the detail and cost click listeners below.
                int cardId = JSONUtil.getInt(jo, "card_id");

                // The card name passes through EncodingConvertUtils before display, the same
                // conversion parseJosnArray applies to completed cards.
                ViewUtil.bindView(itemV.findViewById(R.id.card_name), EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "card_name")));
                ViewUtil.bindView(itemV.findViewById(R.id.price), "价格：" + JSONUtil.getString(jo, "card_price") + "元");
                // item holds the remaining amount with a unit suffix; each branch strips the
                // suffix before showing or parsing it.
                String item = JSONUtil.getString(jo, "item");
                TextView add_money = (TextView) itemV.findViewById(R.id.add_money);
                LinearLayout layoutDetail = (LinearLayout) itemV.findViewById(R.id.layout_detail);
                TextView tvCostCard = (TextView) itemV.findViewById(R.id.tv_cost_card);
                // Made visible up front since the unlimited-count case below hides it.
                itemV.findViewById(R.id.pricelv_unit).setVisibility(View.VISIBLE);
                /**
                 * ============ 次卡 =========================
                 * */
                if (card_type == 0) {
                    // Count card row: recharge is disabled and greyed, the given balance is
                    // hidden, and the remaining count is shown in place of money.
                    tvCostCard.setText("耗卡");
                    add_money.setTextColor(getResources().getColor(R.color.Grey));
                    itemV.findViewById(R.id.price_given).setVisibility(View.GONE);
                    add_money.setText("次卡不支持充值");
                    add_money.setEnabled(false);
                    add_money.setClickable(false);
                    try {
                        //3次
                        item = item.replace("次", "");
                        // After the unit is stripped, a value of -1 shows the unlimited label with
                        // no unit; e.g. 3次 becomes 3 with the unit re-added, while -1.0次 parses to
                        // -1.0 and shows unlimited. A null or non-numeric item throws, is caught
                        // here and leaves the count text unchanged.
                        if (Float.parseFloat(item) == -1.0f) {
                            ViewUtil.bindView(itemV.findViewById(R.id.pricelv), "无限次");
                            itemV.findViewById(R.id.pricelv_unit).setVisibility(View.GONE);
                        } else {
                            ViewUtil.bindView(itemV.findViewById(R.id.pricelv), item);
                            ViewUtil.bindView(itemV.findViewById(R.id.pricelv_unit), "次");
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // layout_card_sms is visible for count and recharge-capable rows and hidden
                    // only for type 2.
                    itemV.findViewById(R.id.layout_card_sms).setVisibility(View.VISIBLE);
                    /**
                     * ============ 储值卡 ===========================
                     * */
                } else if (card_type == 2) {
                    // Type 2 row: the action label reads use, and the recharge label is greyed and
                    // disabled with no click listener.
                    tvCostCard.setText("使用");
                    add_money.setTextColor(getResources().getColor(R.color.Grey));
                    add_money.setEnabled(false);
                    add_money.setText("充值");
                    if (item != null) {
                        item = item.replace("元", "");
                        itemV.findViewById(R.id.price_given).setVisibility(View.VISIBLE);

                        // The pattern .00 drops the leading zero, so 0.5 prints as .50 while 12.5
                        // prints as 12.50; the type 1 branch uses 0.00 instead.
                        DecimalFormat df1 = new DecimalFormat(".00");
                        String left_m = df1.format(left_money);
                        String left_given = df1.format(left_given_money);

                        // Zero balances print as a plain 0 rather than .00.
                        if (left_money == 0) {
                            left_m = "0";
                        }

                        if (left_given_money == 0) {
                            left_given = "0";
                        }

                        // With both balances zero, the given-balance text and block are hidden and
                        // the SMS fee line is shown instead.
                        if (left_money == 0 && left_given_money == 0) {
                            itemV.findViewById(R.id.price_given).setVisibility(View.GONE);
                            itemV.findViewById(R.id.ly_given).setVisibility(View.GONE);
                            itemV.findViewById(R.id.price_sms).setVisibility(View.VISIBLE);
                        }

                        // item_card is a format string taking the main and given balances,
                        // rendered as HTML.
                        String str = String.format(getResources().getString(R.string.item_card), left_m, left_given);
                        ViewUtil.bindView(itemV.findViewById(R.id.price_given), Html.fromHtml(str));
                    } else {
                        // No item means no balance info: the amount shows 0 and only the SMS fee
                        // line remains.
                        item = "0";
                        itemV.findViewById(R.id.price_sms).setVisibility(View.VISIBLE);
                        itemV.findViewById(R.id.price_given).setVisibility(View.GONE);
                        itemV.findViewById(R.id.ly_given).setVisibility(View.GONE);
                    }
                    ViewUtil.bindView(itemV.findViewById(R.id.pricelv), item);
                    ViewUtil.bindView(itemV.findViewById(R.id.pricelv_unit), "元");
                    itemV.findViewById(R.id.layout_card_sms).setVisibility(View.GONE);
                } else {
                    // Every other type, including 1, is treated as rechargeable: a blue enabled
                    // recharge label with a click listener.
                    tvCostCard.setText("耗卡");
                    add_money.setTextColor(getResources().getColor(R.color.tclrBlue));
                    add_money.setText("充值");
                    add_money.setEnabled(true);
                    if (item != null) {
                        item = item.replace("元", "");
                        itemV.findViewById(R.id.price_given).setVisibility(View.VISIBLE);
                        // Unlike the type 2 branch, 0.00 keeps the leading zero, so 0.5 prints as
                        // 0.50.
                        DecimalFormat df2 = new DecimalFormat("0.00");
                        String left_m = df2.format(left_money);
                        String left_given = df2.format(left_given_money);
                        if (left_money == 0) {
                            left_m = "0";
                        }

                        if (left_given_money == 0) {
                            left_given = "0";
                        }

                        if (left_money == 0 && left_given_money == 0) {
                            itemV.findViewById(R.id.price_given).setVisibility(View.GONE);
                            itemV.findViewById(R.id.ly_given).setVisibility(View.GONE);
                            itemV.findViewById(R.id.price_sms).setVisibility(View.VISIBLE);
                        }
                        String str = String.format(getResources().getString(R.string.item_card), left_m, left_given);
                        ViewUtil.bindView(itemV.findViewById(R.id.price_given), Html.fromHtml(str));
                    } else {
                        item = "0";
                        itemV.findViewById(R.id.price_sms).setVisibility(View.VISIBLE);
                        itemV.findViewById(R.id.price_given).setVisibility(View.GONE);
                        itemV.findViewById(R.id.ly_given).setVisibility(View.GONE);
                    }
                    ViewUtil.bindView(itemV.findViewById(R.id.pricelv), item);
                    ViewUtil.bindView(itemV.findViewById(R.id.pricelv_unit), "元");
                    // Snapshot of the stripped amount, used as the money passed to the recharge
                    // screen; it is 0 when item was null.
                    final String finalItem = item;
                    add_money.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Values are re-read from the row object at tap time; the recharge
                            // screen is started first, then Utils.setCardInfoParam stores the card
                            // id, amount and pwd_flag, a step skipped when item is null.
                            int card_type = JSONUtil.getInt(jo, "card_type");
                            String card_name = JSONUtil.getString(jo, "card_name");
                            String card_price = JSONUtil.getString(jo, "card_price");
                            int card_type_id = JSONUtil.getInt(jo, "card_type_id");
                            int sms_flag = JSONUtil.getInt(jo, "sms_flag");
                            int card_id = JSONUtil.getInt(jo, "card_id");
                            float money = Float.parseFloat(finalItem);
                            StaffSaveCard.startActivity(getActivity(), money, card_name, card_id, custom_mobile, custom_name, img_url2, custom_id, card_type, sms_flag);

                            String itemstr = JSONUtil.getString(jo, "item");
                            if (itemstr != null) {
                                itemstr = itemstr.replace("元", "");
                                Utils.setCardInfoParam(JSONUtil.getInt(jo, "card_id"), Float.parseFloat(itemstr), pwd_flag);
                            }
                        }
                    });
                    itemV.findViewById(R.id.layout_card_sms).setVisibility(View.VISIBLE);
                }
                // param_flag 0 or a count card hides the given block and shows the SMS fee line,
                // whatever the branch above chose.
                if (param_flag == 0 || card_type == 0) {
                    ly_given.setVisibility(View.GONE);
                    price_sms.setVisibility(View.VISIBLE);


                }
                // Keeps the given block and the separate SMS fee line from both showing; at most
                // one of them is visible after this.
                if (ly_given.getVisibility() == View.VISIBLE) {
                    price_sms.setVisibility(View.GONE);
                }
                // Row detail tap: types 1 and 2 go to the stored-value item picker with both
                // balances, and every other type goes to the count item picker.
                layoutDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int card_type = JSONUtil.getInt(jo, "card_type");
                        if (card_type == 1 || card_type == 2) {
                            StaffItemSelSaveCard2.startActivity(getActivity(),card_type,shop_id, custom_id,cardId,false, 1, left_money, left_given_money, mPayCode, mSubEntity, mBeanList);
                        } else {
                            StaffItemSelCountCard2.startActivity(getActivity(),shop_id, custom_id, cardId, 1,mPayCode,mSubEntity,mBeanList);
                        }
                    }
                });

                // Same routing as the detail tap, except only type 0 reaches the count picker; any
                // other type not matched does nothing.
                tvCostCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int card_type = JSONUtil.getInt(jo, "card_type");
                        if (card_type == 1 || card_type == 2) {
                            StaffItemSelSaveCard2.startActivity(getActivity(),card_type,shop_id,custom_id,cardId,false,1,left_money,left_given_money, mPayCode,mSubEntity,mBeanList);
                        } else if (card_type == 0) {
                            StaffItemSelCountCard2.startActivity(getActivity(),shop_id,custom_id,cardId,1, mPayCode,mSubEntity,mBeanList);
                        }
                    }
                });
                // open_type 1 marks an allowance count card: the tip is shown, with its second
                // line made invisible, keeping its space, for the unlimited item value.
                if (JSONUtil.getInt(jo, "open_type") == 1) {
                    itemV.findViewById(R.id.ly_allowance_tip).setVisibility(View.VISIBLE);
                    if ("-1.0次".equals(JSONUtil.getString(jo, "item"))) {
                        itemV.findViewById(R.id.tv_allowance_tip2).setVisibility(View.INVISIBLE);
                    } else {
                        itemV.findViewById(R.id.tv_allowance_tip2).setVisibility(View.VISIBLE);
                    }
                } else {
                    itemV.findViewById(R.id.ly_allowance_tip).setVisibility(View.GONE);
                }
                return o;
            }
        });
        // The footer is built last; initFooter starts the completed-card request, which needs
        // custom_id and shop_id set above.
        initFooter(footer);
        listView.addFooterView(footer);
    }

    /**
     * Looks up the footer views that the completed-card callback and click toggle write to, then
     * starts that request; the lookups come first because the callback uses them.
     */
    private void initFooter(View footer) {
        listview_over = (ListView) footer.findViewById(R.id.lv_over);
        complete_count = (TextView) footer.findViewById(R.id.complete_count);
        arrow = (ImageView) footer.findViewById(R.id.arrow);
        ly_over = (LinearLayout) footer.findViewById(R.id.ly_over);
        queryCustomerCompletedCardList();
    }

    /**
     * Posts the customer id with the logged-in shop id from UserDataUtils (the local shop_id
     * shadows the field) to the consumption endpoint, then fills the header phone line, masked
     * through Utils.hiddenPhone when the response flag is 1. Its callback reads head and
     * custom_mobile, so both must be set before it is called.
     */
    public void getCustomInfo() {
        int shop_id = UserDataUtils.getInstance().getShop_id();
        String url = ConstUrl.get("/custom/consumption/dir", 6);
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("custom_id", custom_id);
        par.put("shop_id", shop_id);
        DhNet mDhNet = BaseActivity.getDhNet(this, url, par);
        mDhNet.setUrl(url);
        mDhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // Overwrites the value taken from the intent; any value other than 1 shows the
                    // full number.
                    isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");//1：隐藏0：不隐藏
                    if (isHiddenCustomerMobileInfo == 1) {
                        //隐藏
                        ViewUtil.bindView(head.findViewById(R.id.tv_content), Utils.hiddenPhone(custom_mobile));

                    } else {
                        //不隐藏
                        ViewUtil.bindView(head.findViewById(R.id.tv_content), custom_mobile);
                    }
                }
            }
        });
    }

    /**
     * Fetches completed cards from the same card list endpoint as the main list, but with type 1
     * and flag 0, parses them into CardBean objects and shows them with their count in the nested
     * footer list.
     */
    private void queryCustomerCompletedCardList() {
        String url = ConstUrl.get("/custom/card/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("custom_id", custom_id);
        dhNet.addParam("shop_id", shop_id);
        dhNet.addParam("flag", 0);
        dhNet.addParam("type", 1);
        dhNet.addParam(net.duohuo.dhroid.Const.netadapter_step, 999);
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray array = response.jSONArray();
                    // A parse failure yields an empty list, so the count then shows (0).
                    listCardDisable = parseJosnArray(array);
                    complete_count.setText("(" + listCardDisable.size() + ")");

                    // Rendered in TYPE_COMPLETE mode, which shows the completed label and hides
                    // the given balance and allowance tip.
                    completeAdapter = new CardListAdapter(getActivity(), listCardDisable, 2);
                    listview_over.setAdapter(completeAdapter);
                    // Gives the nested list an explicit height equal to all its rows so it lays
                    // out fully inside the outer list's footer.
                    setListViewChardHeight(listview_over);

                    // The toggle is attached only after a successful response; until then tapping
                    // ly_over does nothing.
                    ly_over.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (overCarOpen == false) {
                                listview_over.setVisibility(View.VISIBLE);
                                overCarOpen = true;
                                arrow.setImageResource(R.drawable.arrowu);
                                // Height is recomputed on each expand before the scale-in
                                // animation.
                                setListViewChardHeight(listview_over);
                                startAnimator(listview_over, 0, 1);
                            } else {
                                overCarOpen = false;
                                arrow.setImageResource(R.drawable.arrowd);
                                // Collapsing animates scaleY to 0 and hides the list.
                                startAnimator(listview_over, 1, 0);
                                listview_over.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs a 10 ms scaleY animation between the two values and notifies completeAdapter, which
     * must already exist; the int arguments are widened to floats, so 0 means fully collapsed and
     * 1 full size.
     */
    private void startAnimator(ListView listview_over, int from, int to) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(listview_over, "scaleY", from, to);
        scaleY.setDuration(10);
        scaleY.start();
        completeAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over a fixed CardBean list; type picks the row layout and features: TYPE_USEABLE
     * shows balances and allowance tips, TYPE_COMPLETE shows the completed label and a recharge
     * action gated by recharge_flag.
     */
    public class CardListAdapter extends BaseAdapter {

        public static final int TYPE_USEABLE = 1;
        public static final int TYPE_COMPLETE = 2;
        LayoutInflater inflater;
        Context context;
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
            // Reuses the row view and its ViewHolder through the view tag, inflating the completed
            // layout for any type other than TYPE_USEABLE.
            ViewHolder holder = null;
            if (convertView == null) {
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
                holder.price_sms = (TextView)convertView.findViewById(R.id.price_sms);
                //允补计次卡

                holder.lyAllowanceTip = convertView.findViewById(R.id.ly_allowance_tip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CardBean bean = list.get(position);
            ViewUtil.bindView(holder.ivIcon, bean.cardImg);
            holder.tvName.setText(bean.cardName);
            holder.tvPrice.setText("价格：" + bean.cardPrice + "元");
            int sms_flag = bean.sms_flag;
            int sms_flag_show = bean.sms_flag_show;
            float sms_price = bean.sms_price;
            int card_type = bean.cardType;
            String sms="";
            //是否显示0:不显示,1显示
            if(sms_flag_show==1){
                // Unlike the usable-card rows, the price is concatenated as a raw float, so 3
                // shows as 3.0 rather than 3.00.
                if(card_type==1){
                    sms="短信通知费:"+sms_price+"元/月";
                }else if(card_type==0){
                    sms="短信通知费:"+sms_price+"元";
                }
            }else{
                sms="未开通短信通知费";
            }
            holder.price_sms.setText(sms);
            if(sms_flag_show==0){
                holder.price_sms.setTextColor(getResources().getColor(R.color.Grey));
            }else{
                holder.price_sms.setTextColor(getResources().getColor(R.color.tclrTipRed));
            }

            String item = bean.item;
            float left_given_money = bean.left_given_money;
            float left_money = bean.left_money;
            // Balance text follows the same rules as the type 2 usable rows, including the .00
            // pattern that prints 0.5 as .50 and zero as 0.
            if (item != null) {
                holder.price_given.setVisibility(View.VISIBLE);
                DecimalFormat df1 = new DecimalFormat(".00");
                String left_m = df1.format(left_money);
                String left_given = df1.format(left_given_money);

                if (left_money == 0) {
                    left_m = "0";
                }

                if (left_given_money == 0) {
                    left_given = "0";
                }

                if (left_money == 0 && left_given_money == 0) {
                    holder.price_given.setVisibility(View.GONE);
                }

                String str = String.format(getResources().getString(R.string.item_card), left_m, left_given);
                ViewUtil.bindView(holder.price_given, Html.fromHtml(str));
            } else {
                holder.price_given.setVisibility(View.GONE);
            }
            // Only TYPE_USEABLE ever shows the balance line; completed rows always hide it.
            if (type != 1) {
                holder.price_given.setVisibility(View.GONE);
            }
            // Empty listener installed on the count-card label so a reused row does not keep a
            // recharge listener from a stored-value card.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            // Every row is first laid out as a count card; the exact item -1.0次 shows the
            // unlimited label, and anything else shows the item without its unit.
            if ("-1.0次".equals(bean.item)) {
                holder.tvLast.setText("无限次");
                holder.pricelv_unit.setVisibility(View.GONE);
                holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                holder.add_money.setText("次卡不支持充值");
                holder.add_money.setOnClickListener(onClickListener);
            } else {
                holder.tvLast.setText(item != null ? item.replace("次", "") : "");
                holder.pricelv_unit.setText("次");
                holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                holder.add_money.setText("次卡不支持充值");
                holder.add_money.setOnClickListener(onClickListener);
            }

            /**
             * ============ 储值卡 ===========================
             * */
            if (bean.cardType != 0) {
                // Any non-zero card type overrides the count layout with money, the recharge label
                // and a recharge handler.
                holder.tvLast.setText(item != null ? item.replace("元", "") : "");
                holder.pricelv_unit.setText("元");
                holder.add_money.setText("充值");

                holder.add_money.setTextColor(getResources().getColor(R.color.tclrBlue));

                holder.add_money.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Recharge needs the transaction right from RightsCentre; without it only
                        // a toast is shown. Here the card id, amount and a password flag of 0 are
                        // stored before StaffSaveCard opens, the reverse order of the usable-card
                        // rows.
                        if(!RightsCentre.getInstance().IsTransaction()){
                            toast(getResources().getString(R.string.limits_text));
                        }else {
                            float money = Float.parseFloat(item.replace("元", ""));
                            String itemstr = bean.item;
                            itemstr = itemstr.replace("元", "");
                            Utils.setCardInfoParam(bean.cardId, Float.parseFloat(itemstr), 0);

                            StaffSaveCard.startActivity(getActivity(), money, bean.cardName, bean.cardId, custom_mobile, custom_name, img_url2, custom_id,bean.cardType);
                        }
                    }
                });
            }
            //允补次卡 提示
            if (type == TYPE_USEABLE) {
                if (bean.openType == 1) {
                    holder.lyAllowanceTip.setVisibility(View.VISIBLE);
                } else {
                    holder.lyAllowanceTip.setVisibility(View.GONE);
                }
            }

            // Completed rows replace the amount with the completed label and hide the unit, the
            // arrow and the allowance tip.
            if (type == TYPE_COMPLETE) {
                holder.tvLast.setText("已完结");
                holder.pricelv_unit.setVisibility(View.GONE);

                // Runs after the stored-value listener above, so setClickable(false) wins over the
                // clickable state that setOnClickListener turned on and the label stays inert.
                if (bean.recharge_flag == 0) {
                    holder.add_money.setClickable(false);
                    holder.add_money.setTextColor(getResources().getColor(R.color.Grey));
                } else {
                    holder.add_money.setTextColor(getResources().getColor(R.color.tclrBlue));
                    holder.add_money.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!RightsCentre.getInstance().IsTransaction()){
                                BaseActivity.toast(getResources().getString(R.string.limits_text));
                            }else {
                                float money = Float.parseFloat(item.replace("元", ""));
                                String itemstr = bean.item;
                                itemstr = itemstr.replace("元", "");
                                Utils.setCardInfoParam(bean.cardId, Float.parseFloat(itemstr), 0);
                                // This overload also passes true, the card type id, the parsed
                                // card price and the SMS flag.
                                StaffSaveCard.startActivity(getActivity(), money, bean.cardName, bean.cardId, custom_mobile, custom_name, img_url2, custom_id, true, bean.cardTypeId, bean.cardType, Float.parseFloat(bean.cardPrice),bean.sms_flag);
                            }
                        }
                    });
                }
                holder.rightarrow.setVisibility(View.INVISIBLE);
                holder.lyAllowanceTip.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches one row's view lookups so reused rows skip findViewById.
         */
        private class ViewHolder {
            View rightarrow;
            ImageView ivIcon;
            TextView tvName;
            TextView tvPrice;
            TextView tvLast;
            TextView pricelv_unit;
            public TextView add_money;
            TextView price_given;
            LinearLayout layoutDetail;
            TextView tv_show_given;
            TextView price_sms;

            //允补
            View lyAllowanceTip;            //允补视图容器
            TextView tvAllowanceTip2;       //允补内容
            TextView tvType;

        }

    }

    /**
     * Sums the measured height of every row built fresh from the adapter, measured with
     * unspecified specs, adds the dividers between rows, and sets the total as the list height.
     * For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px; an empty
     * adapter gives 0, and a missing adapter leaves the layout untouched.
     */
    public void setListViewChardHeight(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View childView = adapter.getView(i, null, listview);
            childView.measure(0, 0);
            totalHeight += childView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + listview.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listview.setLayoutParams(params);

    }

    /**
     * Maps each JSON object to a CardBean, running card_name through convertUtils. A null array
     * gives an empty list, and any exception while reading clears everything already parsed, so
     * callers get either all cards or none.
     */
    public ArrayList<CardBean> parseJosnArray(JSONArray jsonArray) {
        ArrayList<CardBean> result = new ArrayList<CardBean>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CardBean mobile = new CardBean();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    mobile.shopId = JSONUtil.getString(jo, "shop_id");
                    mobile.shopName = JSONUtil.getString(jo, "shop_name");
                    mobile.isDiff = JSONUtil.getInt(jo, "is_diff");

                    mobile.cardImg = JSONUtil.getString(jo, "card_img");
                    mobile.cardImg2 = JSONUtil.getString(jo, "card_img2");
                    mobile.cardName = convertUtils.convert(JSONUtil.getString(jo, "card_name"));
                    mobile.cardPrice = JSONUtil.getString(jo, "card_price");
                    mobile.cardTypeId = JSONUtil.getInt(jo, "card_type_id");
                    mobile.cardId = JSONUtil.getInt(jo, "card_id");
                    mobile.item = JSONUtil.getString(jo, "item");
                    mobile.cardType = JSONUtil.getInt(jo, "card_type");
                    mobile.openType = JSONUtil.getInt(jo, "open_type");
                    mobile.left_given_money=JSONUtil.getFloat(jo,"left_given_money");
                    mobile.left_money=JSONUtil.getFloat(jo,"left_money");
                    mobile.sms_price=JSONUtil.getFloat(jo,"sms_price");
                    mobile.sms_flag=JSONUtil.getInt(jo,"sms_flag");
                    mobile.sms_flag_show=JSONUtil.getInt(jo,"sms_flag_show");
                    mobile.recharge_flag = JSONUtil.getInt(jo, "recharge_flag");
                    result.add(mobile);
                }
            } catch (Exception e) {
                result.clear();
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Handles the usable-card response; response.total drives both the empty-state view and the
     * header count, so initHead must already have set cardnone and cardtotal.
     */
    @Override
    public void callBack(Response response) {
        super.callBack(response);

        if (response.total == 0) {
            cardnone.setVisibility(View.VISIBLE);
        } else {
            cardnone.setVisibility(View.GONE);
        }
        cardtotal.setText("现可用卡项(" + response.total + ")");
    }

    /**
     * Looks up the header views, then parses the customer JSON from jobjstr to fill name, image
     * and phone and to attach the add and open-card actions. If jobjstr cannot be parsed, the
     * exception is caught after the view lookups, so the header shows without customer data, the
     * buttons get no listener and getCustomInfo is not called.
     */
    private void initHead(View head) {
        cardtotal = (TextView) head.findViewById(R.id.cardtotal);
        cardnone = head.findViewById(R.id.cardnone);
        cardnone.setVisibility(View.GONE);
        addFirst = (TextView) head.findViewById(R.id.addFirst);
        openCard = (TextView) head.findViewById(R.id.openCard);
        cardtotal.setVisibility(View.VISIBLE);
        addFirst.setVisibility(View.VISIBLE);
        openCard.setVisibility(View.VISIBLE);

        try {
            jo = new JSONObject(jobjstr);

            // custom_mobile is set before getCustomInfo because that method's response callback
            // binds this number into the header.
            custom_mobile = JSONUtil.getString(jo, "custom_mobile");
            getCustomInfo();

            // custom_name and img_url2 are assigned inside these calls; the recharge and open-card
            // screens read them later.
            ViewUtil.bindView(head.findViewById(R.id.tv_staff), custom_name = JSONUtil.getString(jo, "custom_name"));
            ViewUtil.bindView(head.findViewById(R.id.norImg), img_url2 = JSONUtil.getString(jo, "img_url2"), "USER_IMG_TYPE");

            head.findViewById(R.id.addFirst).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts item selection, passing 1 along with the same pay code, subscription
                    // and staff list.
                    StaffItemSelect2.startActivity(getActivity(), shop_id, 1, mPayCode, mSubEntity, mBeanList);
                }
            });

            head.findViewById(R.id.openCard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenCardAddRecord.startActivity(getBaseActivity(),custom_name, custom_mobile, img_url2, custom_id, isHiddenCustomerMobileInfo);
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Each recognised pair of request and result codes turns the returned extras into an order
     * item list through ItemBeanConvertUtil and opens the matching cost screen; other results are
     * ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SAVE_CARD && resultCode == 1) {
            Card mCard = (Card) data.getSerializableExtra("result_card");
            ArrayList<OrderItem> mOrderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(mCard);
            PriceCardCost.startActivity(this,mOrderItemList,mCard,mPayCode,mSubEntity);
        }
        if(requestCode == REQUEST_CODE_COUNT_CARD && resultCode == 1){
            Card mCard = (Card) data.getSerializableExtra("result_card");
            ArrayList<OrderItem> mOrderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(mCard);
            CountCardCost.startActivity(this,mOrderItemList,mCard,mPayCode,mSubEntity);
        }
        if (requestCode == REQUEST_CODE_ONCE && resultCode == 16) {
            // The once path returns a map from ItemBean to Integer rather than a Card.
            HashMap<ItemBean,Integer> item =  (HashMap<ItemBean,Integer>) data.getSerializableExtra("result_map");
            ArrayList<OrderItem> mOrderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(item);
            SingleCost.startActivity(this,mOrderItemList,mPayCode,mSubEntity);
        }
    }



    /**
     * One completed card parsed from the footer response; item keeps its unit suffix, which is
     * stripped when the value is shown or parsed.
     */
    public class CardBean implements Serializable{

        public String shopId;
        public String shopName;
        public int isDiff;

        public String cardImg;
        public String cardImg2;
        public String cardName;
        /**
         * Kept as text; the completed-card recharge parses it as a float.
         */
        public String cardPrice;
        public int cardTypeId;//卡类型Id
        public int cardId;
        /**
         * Remaining amount with its unit, e.g. 3次 or 100元; the exact text -1.0次 is shown as
         * unlimited.
         */
        public String item;
        /**
         * CardListAdapter renders 0 as a count card and any other value as a stored-value card.
         */
        public int cardType;
        public int openType;  //次卡允补标志 1允补

        public float left_given_money;
        public float left_money;
        public int sms_flag;
        public int sms_flag_show;
        public float sms_price;
        //是否可充值
        public int recharge_flag;
    }
}
