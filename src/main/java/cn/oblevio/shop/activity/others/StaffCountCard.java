/*
 * Records one use of a customer's service card. The static startActivity packs the chosen card
 * item, the card's request data and the customer into intent extras, and onCreate reads them back
 * into data_jo, request_return_jo and the price fields. onCreate does this before super.onCreate
 * and setContentView, and only then finds views. The screen lists the card's items and lets the
 * user set quantity, note, room, staff and an optional appointment time. Each change to the
 * quantity, or a newly picked item, recomputes total_price through initTotalPrice and pushes it
 * into the static selection state of StaffFromStaffList. The confirm button first fetches a main
 * order id and then calls toFinish, which posts to "/custom/card/consumption" and opens the next
 * screen on success.
 */
package cn.oblevio.shop.activity.others;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the quantity row and the note row, which addListener
 * registers once the views exist.
 */
public class StaffCountCard extends BaseActivity implements View.OnClickListener {
    private static final String CARD_ENTITY_KEY = "CARD_ENTITY_KEY";
    public static final String IS_CHECK_CODE = "IS_CHECK_CODE";
    public static final String ORDER_WAY = "ORDER_WAY";
    public static final String CARD_NAME_STR = "CARD_NAME_STR";
    public static final String CARD_ID = "CARD_ID";
    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String COUNT = "COUNT";
    private static final String BEAN_ENTITY_KEY = "BEAN_ENTITY_KEY";
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String DATA_SEND_KEY = "DATA_SEND_KEY";
    private static final String IS_PRODUCT = "IS_PRODUCT";
    /**
     * Holds the live instance so that finishForce can close it from outside; onDestroy sets it
     * back to null.
     */
    private static BaseActivity thisInstance;
    public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";
    public static final String PARENT_ID_INT = "PARENT_ID_INT";
    public static final String JOBJ_STR = "JOBJ_STR";
    public static final String DATA_REQUEST_RETURN_KEY = "DATA_REQUEST_RETURN_KEY";
    public static final String INT_SHOP_ID = "INT_SHOP_ID";
    public static final String FROM_TYPE = "FROM_TYPE";
    private  LinearLayout ly_tagbt;
    private  TextView tv_datesel;
    private  TextView tv_yy;
    private  TextView tv_next;
    private MyDateTmDialog dateDialog;
    /**
     * Request code passed to EditActivity for the quantity; onResult(String, int) matches it to
     * route the edited value into et_count.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;

    private TextView ed_note;

    private TextView et_count;

    private  TextView tv_staffnameDesc;

    /**
     * Filled by the getMainOrderIdInterface callback immediately before toFinish runs, and sent as
     * "main_order_id" in both submit branches.
     */
    private String main_order_id;
    /**
     * Read from the ORDER_WAY extra, which the static startActivity never puts, so a launch
     * through it reads the default 0.
     */
    private int order_way;
    private int card_id;
    private int card_item_id;
    /**
     * Computed by Utils.getParent in the static startActivity, re-read from the extras in onCreate
     * and replaced on item re-pick; sent as "parent_id".
     */
    private int parent_id;
    private int is_diff;
    private String card_name;
    private String custom_name;
    private int custom_id;
    private String custom_mobile;
    /**
     * A value of 1 marks a gift item: the count watcher hides the price-loading row, and
     * initTotalPrice prices it from item_price instead of once_result.
     */
    private int is_preferential;

    private int from_type;

    private int shop_id;
    private String img_url2;
    private float money_total_price;
    private float money_percentage_price;
    private float money_first_price;
    private String item_name;
    private String jobjstr;
    private TextView tv_rom;
    private int bed_id;
    /**
     * Taken from IS_CHECK_CODE, which the launcher fills from PWD_FLAG, and forwarded unchanged to
     * StaffCountCardWaitCmp after a successful immediate order.
     */
    private int check_code;

    private float item_num;

    private String bed_name;
    private TextView tv_itemname;

    private TextView tv_loginType;
    private JSONObject data_jo;
    private TextView tv_staffname;
    /**
     * Parsed from the COUNT string after its suffix is stripped; stays 0 if that string is missing
     * or does not parse.
     */
    private int count;
    /**
     * Raw COUNT string, kept so that it can be handed back as SEL_COUNT when the item picker is
     * reopened.
     */
    private String total_item_count;
    /**
     * Quantity sent as "num"; the text watcher keeps it at 1 or more, and the confirm button
     * parses it again from et_count just before submitting.
     */
    private int sel_count;

    /**
     * Rows of the card's massage_tree, in array order; onCreate turns each one into a numbered
     * line in ly_tagbt.
     */
    private ArrayList<JSONObject> datasend;

    private TextView tv_itemnamedesc;
    /**
     * Duration text in parentheses; it is reused as item_data, timeLong and cage on the outgoing
     * message data.
     */
    private String long_time;
    /**
     * Together with once_result, read from the request data; a total_num of -1 makes
     * initTotalPrice use the item's own price.
     */
    private float total_num;
    private float once_result;

    /**
     * Output of initTotalPrice; fed to initItemSel and sent to the server as "pre_money".
     */
    private float total_price;
    private int loan_status;

    private TextView tv_btdesc;

    /**
     * Built from data_jo by getSelItemEntityData and passed to every initItemSel call, so it must
     * be rebuilt whenever data_jo changes.
     */
    private  StaffFromStaffList.CalEntity joItemObj;

    /**
     * Builds the intent for this screen from the item and card a picker chose, copying ids from
     * data and computing the money extras. When data carries IS_FOR_SEL it hands the intent back
     * as result 601 to the caller and finishes that caller; otherwise it starts this activity. Any
     * exception is printed and nothing is launched.
     */
    public static void startActivity(final BaseActivity baseActivity, final StaffItemSelSaveCard.ItemBean itemBean, Intent data, StaffItemSelSaveCard.Card card, String request_return_str) {
        try {
            String jstr = data.getStringExtra(JOBJ_STR);
            int shop_id = data.getIntExtra(SHOP_ID, 0);
            int card_id = data.getIntExtra(StaffCountCard.CARD_ID, 0);
            int custom_id = data.getIntExtra(CUSTOM_ID, 0);
            boolean is_for_sel = data.getBooleanExtra("IS_FOR_SEL", false);
            String count = data.getStringExtra("SEL_COUNT");
            int pwd_flag = data.getIntExtra("PWD_FLAG", 0);
            int from_type = data.getIntExtra(FROM_TYPE, 0);
            // This JSON of item fields travels as DATA_OBJ and becomes data_jo in onCreate, so its
            // keys must match what onCreate and initTotalPrice read.
            String jotmp = getJobjTmpStr(itemBean, card);
            Intent intent = new Intent(baseActivity, StaffCountCard.class);
            intent.putExtra(StaffCountCard.IS_CHECK_CODE, pwd_flag);

            intent.putExtra(StaffCountCard.DATA_OBJ, jotmp + "");
            intent.putExtra(StaffCountCard.DATA_REQUEST_RETURN_KEY, request_return_str + "");
            intent.putExtra(StaffCountCard.CARD_NAME_STR, card.cardName);
            intent.putExtra(StaffCountCard.CUSTOM_ID, custom_id);
            intent.putExtra(StaffCountCard.SHOP_ID, shop_id);
            intent.putExtra(StaffCountCard.CARD_ID, card_id);
            intent.putExtra(StaffCountCard.CARD_TYHPE_ID_INT, itemBean.itemId);
            intent.putExtra(StaffCountCard.COUNT, count);

            float price = itemBean.itemPrice;
            float cur_price = itemBean.itemPrice;
            intent.putExtra("MONEY_TOTAL_PRICE", price);
            price = itemBean.itemPrice;
            int item_draw_type = itemBean.itemDrawType;
            float result = itemBean.itemPercentage;
            // draw type 1 means the percentage is applied to the price
            if (item_draw_type == 1) {
                // Example: a price of 200 with a percentage of 15 gives 200 * (15 / 100) = 30,
                // which is stored as MONEY_PERCENTAGE_PRICE.
                result = price * (result / 100);
            } else {
                // Any other draw type passes the raw itemPercentage through unchanged.
                result = itemBean.itemPercentage;
            }
            intent.putExtra("MONEY_PERCENTAGE_PRICE", result);
            intent.putExtra("ITEM_DRAW_TYPE", item_draw_type);
            intent.putExtra("ITEM_PERCENTAGE", itemBean.itemPercentage);
            intent.putExtra("ITEM_DRAW_TYPE", item_draw_type);
            intent.putExtra("ITEM_PERCENTAGE", itemBean.itemPercentage);

            // The request string is passed through with "" appended, so a null request becomes the
            // text "null" rather than a null argument.
            int parent_id = Utils.getParent(request_return_str + "", itemBean.itemId, 1, itemBean.ifPreferential);
            intent.putExtra(StaffCountCard.PARENT_ID_INT, parent_id);


            // When a CustomEntity parameter is present, its id overwrites the CUSTOM_ID copied
            // from data above, and JOBJ_STR is set to a JSON object holding only name, img_url2,
            // id and mobile. onCreate reads exactly those keys back.
            CustomEntity customEntity = ActivityParamUtils.getParam(CustomEntity.class);
            if (customEntity != null) {
                String custom_name = customEntity.getCustom_name();
                String custom_mobile = customEntity.getCustom_mobile();
                String custom_url = customEntity.getCustom_url();
                int custom_id1 = customEntity.getCustom_id();
                intent.putExtra("CUSTOM_MOBILE", custom_mobile);
                intent.putExtra("CUSTOM_NAME", custom_name);
                intent.putExtra("CUSTOM_URL", custom_url);
                intent.putExtra("CUSTOM_ID", custom_id1);
                intent.putExtra(StaffCountCard.CUSTOM_ID, custom_id1);

                JSONObject jostrstrtmp = new JSONObject();
                jostrstrtmp.put("custom_name", custom_name);
                jostrstrtmp.put("img_url2", custom_url);
                jostrstrtmp.put("custom_id", custom_id1);
                jostrstrtmp.put("custom_mobile", custom_mobile);
                intent.putExtra(StaffCountCard.JOBJ_STR, jostrstrtmp.toString());


            }

            // In selection mode the calling activity returns the intent as its result and closes,
            // so the existing StaffCountCard receives it in onActivityResult.
            if (is_for_sel) {

                baseActivity.setResult(601, intent);
                baseActivity.finish();
            } else {
                baseActivity.startActivity(intent);
            }
            return;

        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the item fields that this screen reads from data_jo; the key "is_preferential"
     * carries the bean's ifPreferential. If a put fails, the stack trace is printed and the JSON
     * built so far is returned.
     */
    public static String getJobjTmpStr(StaffItemSelSaveCard.ItemBean bean, StaffItemSelSaveCard.Card card) {
        JSONObject jobj = new JSONObject();
        try {

            jobj.put("item_name", bean.itemName);
            jobj.put("massage_time", bean.massageTime);
            jobj.put("item_num", bean.itemNum);
            jobj.put("produce_netcontent", bean.produceNetcontent);
            jobj.put("item_draw_type", bean.itemDrawType);
            jobj.put("item_percentage", bean.itemPercentage);
            jobj.put("item_price", bean.itemPrice);

            jobj.put("is_preferential", bean.ifPreferential);
            jobj.put("item_id", bean.itemId);
        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }


        return jobj.toString();
    }

    /**
     * Scans the top-level trees in order. It returns null for a null list, and also returns null
     * as soon as a top-level tree itself has the item's id. Otherwise it returns the first tree
     * whose beanList holds that id, or null if none does. Example: for trees A (beans 5 and 7)
     * then B (id 7), an item with id 7 returns A, because A is checked first.
     */
    public static StaffItemSelSaveCard.ItemTree getParent(StaffItemSelSaveCard.Card card, StaffItemSelSaveCard.ItemBean itemBean, List<StaffItemSelSaveCard.ItemTree> beans) {
        if (beans == null) {
            return null;
        }

        StaffItemSelSaveCard.ItemTree tree = null;

        for (int i = 0; i < beans.size(); i++) {
            StaffItemSelSaveCard.ItemTree tmpTree = beans.get(i);
            if (tmpTree.itemId == itemBean.itemId) {
                return null;
            }
            if (tmpTree.beanList == null)
                continue;


            for (int j = 0; j < tmpTree.beanList.size(); j++) {
                StaffItemSelSaveCard.ItemBean tmpBean = tmpTree.beanList.get(j);

                if (tmpBean.itemId == itemBean.itemId) {
                    return tmpTree;
                }
            }


        }

        return tree;

    }

    /**
     * Parses the card request JSON, stores total_num and once_result, collects the massage_tree
     * entries into datasend and then recomputes the default selection.
     */
    private void initSendDataList(String request_return_str) {
        JSONObject jotmp = null;
        try {
            jotmp = new JSONObject(request_return_str);
        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        String strarraystr = JSONUtil.getString(jotmp, "massage_tree");

        total_num = JSONUtil.getFloat(jotmp, "total_num");
        once_result = JSONUtil.getFloat(jotmp, "once_result");
        JSONArray array = null;
        try {
            array = new JSONArray(strarraystr);
            ArrayList<JSONObject> datasend = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                // Entries of every type are added to datasend in array order, and the row numbers
                // in onCreate follow that order.
                int type = JSONUtil.getInt(jo, "type");
                if (type == 0) {
                    datasend.add(jo);
                    if (!jo.isNull("item_child")) {
                        try {
                            String item_child = JSONUtil.getString(jo, "item_child");
                            JSONArray arraytmp = new JSONArray(item_child);

                            for (int j = 0; j < arraytmp.length(); j++) {
                            }
                        } catch (final RuntimeException e) {
                            e.printStackTrace();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    int item_id = JSONUtil.getInt(jo, "item_id");
                    datasend.add(jo);
                }
            }


            // The field is assigned only after the whole loop succeeds, so a malformed
            // massage_tree leaves datasend as it was (null on the first call), and onCreate then
            // builds no rows.
            this.datasend = datasend;

            initDeFaultDataCal();


        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parsed card data from which initTotalPrice reads total_num and once_result when the results
     * type is 1; it is replaced when an item is re-picked.
     */
    private   JSONObject request_return_jo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setEven_inject_enable(true);
        setScrollVEnable(true);

        // loan_status is passed to resetDataDefault each time the default selection is rebuilt.
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        loan_status = staffInfoBean.getLoan_status();

        shop_id = UserDataUtils.getInstance().getShop_id();

        thisInstance = this;

        check_code = getIntent().getIntExtra(IS_CHECK_CODE, 0);
        order_way = getIntent().getIntExtra(ORDER_WAY, 0);
        card_id = getIntent().getIntExtra(CARD_ID, 0);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        card_name = getIntent().getStringExtra(CARD_NAME_STR);
        money_total_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICE", 0);
        money_percentage_price = getIntent().getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
        money_first_price = getIntent().getFloatExtra("MONEY_FIRST_PRICE", 0);
        card_item_id = getIntent().getIntExtra(CARD_TYHPE_ID_INT, 0);
        parent_id = getIntent().getIntExtra(PARENT_ID_INT, 0);

        try {
            data_jo = new JSONObject(getIntent().getStringExtra(DATA_OBJ));
            request_return_jo = new JSONObject(getIntent().getStringExtra(DATA_REQUEST_RETURN_KEY));
            // This runs before setContentView, so only its parsing and field assignments take
            // effect here; the selection is computed again near the end of onCreate.
            initSendDataList(getIntent().getStringExtra(DATA_REQUEST_RETURN_KEY));

            is_preferential = JSONUtil.getInt(data_jo, "is_preferential");

            String string_count = getIntent().getStringExtra(StaffCountCard.COUNT);
            total_item_count = string_count;

            // Example: a COUNT of "5.0次" becomes "5" and parses to 5. A null COUNT throws here, is
            // caught, and leaves count at 0.
            string_count = string_count.replace(".0次", "");
            count = Integer.parseInt(string_count.trim());


        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_cardcount3);

        setTitle("新增记录");

        tv_loginType = (TextView) findViewById(R.id.tv_loginType);
        tv_itemname = (TextView) findViewById(R.id.tv_itemname);
        tv_itemnamedesc = (TextView) findViewById(R.id.tv_itemnamedesc);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
        tv_btdesc = (TextView) findViewById(R.id.tv_btdesc);
        tv_rom = (TextView) findViewById(R.id.tv_rom);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        ly_tagbt = (LinearLayout) findViewById(R.id.ly_tagbt);

        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);

        et_count = (TextView) findViewById(R.id.tv_count);
        ed_note = (TextView) findViewById(R.id.ed_note);

        // Handles every change to the quantity, whether the edit screen or code sets it. Empty
        // text sets sel_count to 1 without a price refresh. Non-numeric text makes parseInt throw,
        // the outer catch absorbs it, and sel_count keeps its old value.
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (charSequence.length() == 0) {
                        sel_count = 1;
                    } else {
                        sel_count = Integer.parseInt(charSequence.toString());
                        // Example: text "0" sets sel_count to 1 and calls setText("1"), which runs
                        // this watcher again with "1" and refreshes the price for one unit.
                        if (sel_count <= 0) {
                            sel_count = 1;
                            et_count.setText("1");
                        }
                        try {
                            // Gift items have nothing to price, so the loading row is hidden;
                            // other items ask Utils.dealUsedCardPrice with the total price,
                            // customer, card and current quantity.
                            if (is_preferential == 1) {

                                findViewById(R.id.ly_loading_tag).setVisibility(View.GONE);
                            } else {
                                Utils.dealUsedCardPrice(getBaseActivity(),
                                        findViewById(R.id.ly_loading_tag),
                                        (TextView) findViewById(R.id.tv_btdesctag),
                                        findViewById(R.id.pro_loading_tag),
                                        money_total_price,
                                        custom_id,
                                        card_id,
                                        Integer.parseInt(et_count.getText().toString())
                                );
                            }

                        } catch (final RuntimeException e) {
                            e.printStackTrace();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        // Recomputes total_price and rebuilds the staff selection for the new
                        // quantity after each valid entry.
                        resetDataEdit();


                    }
                } catch (final RuntimeException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting "1" runs the watcher once, which sets the initial sel_count, triggers the first
        // price lookup and calls resetDataEdit now that the views exist.
        et_count.setText("1");

        // Toggles appointment mode. If no time is set, it opens the date dialog, and only a picked
        // date marks tv_yy selected. If a time is set, it clears it: empty text and an empty tag,
        // so toFinish takes the immediate branch and sends no date.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Boolean isSel = !tv_yy.isSelected();
                if (isSel) {

                    dateCick(v);
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }


            }
        };
        tv_yy.setOnClickListener(clickListener);
        findViewById(R.id.ly_yytime).setOnClickListener(clickListener);

        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Ignores repeated taps inside ClickDelayedUtils' interval so that the order is
                // not submitted twice.
                if (ClickDelayedUtils.isFastClick()) {
                    return;
                }
                String text = et_count.getText().toString();

                if (text.length() == 0) {
                    toast("次数不能为空");
                    return;
                } else {
                    sel_count = Integer.parseInt(text.toString());
                }

                // The main order id is fetched first, and toFinish runs only inside the callback,
                // so main_order_id is set before it is sent. No SMS flag and no password are
                // passed, so "card_pwd" goes out as null.
                SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(),
                        new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                            @Override
                            public void onResult(String id) {
                                main_order_id = id;
                                toFinish(false, null);
                            }
                        });

            }
        });

        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The staff picker opens only after an item name is shown, because the staff
                // selection is computed from the item.
                if (!tv_itemname.getText().toString().equals("")) {
                    StaffFromStaffList.startActvity(getBaseActivity(), selCallBack);
                } else {
                    toast("请选择消费项目");
                }
            }
        });

        findViewById(R.id.ly_selitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reopens the item picker for the same card and customer. IS_FOR_SEL true is the
                // flag the static startActivity checks to return its intent as a result rather
                // than start a new screen.
                Intent intent = new Intent(getApplicationContext(), StaffItemSelCountCard.class);
                intent.putExtra(JOBJ_STR, jobjstr);
                intent.putExtra(CARD_ID, card_id);
                intent.putExtra(SHOP_ID, shop_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("IS_FOR_SEL", true);
                intent.putExtra("SEL_COUNT", total_item_count);
                startActivityForResult(intent, StaffItemSelCountCard.REQUEST_CODE);

            }
        });

        try {
            // JOBJ_STR holds the customer JSON built by the launcher. Its mobile is passed to
            // Utils.secretMobileWithView for display and its name and image are bound to the
            // header views.
            jobjstr = getIntent().getStringExtra(JOBJ_STR);
            JSONObject jo = new JSONObject(jobjstr);

            custom_mobile = JSONUtil.getString(jo, "custom_mobile");
            Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);


            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name = JSONUtil.getString(jo, "custom_name"));
            ViewUtil.bindView(findViewById(R.id.norImg), img_url2 = JSONUtil.getString(jo, "img_url2"), "USER_IMG_TYPE");
            is_diff =  JSONUtil.getInt(jo, "is_diff");


            // Sent as "shop_other_id" in both submit branches.
            shop_other_id   =  JSONUtil.getInt(jo, "shop_other_id");
            try {
                // A missing or unreadable item_num falls back to 1 in either catch.
                item_num = JSONUtil.getFloat(data_jo, "item_num");
            } catch (final RuntimeException e) {
                e.printStackTrace();
                item_num = 1;
            } catch (final Exception e) {
                e.printStackTrace();
                item_num = 1;
            }

            parent_id = getIntent().getIntExtra(StaffCountCard.PARENT_ID_INT, 0);

            // Builds one numbered row per datasend entry, starting at 1. Items with
            // if_preferential 1 get the gift marker and the permanent label; the others show
            // item_data in parentheses, followed by item_num. Both type branches produce the same
            // text.
            if (datasend != null) {
                ly_tagbt.removeAllViews();


                int i = 0;
                for (JSONObject jotmpit : datasend
                        ) {

                    i++;
                    View itemV = getLayoutInflater().inflate(R.layout.usr_staff_cardcount_litem, null);
                    int type = JSONUtil.getInt(jotmpit, "type");

                    if (type == 0) {

                        if (JSONUtil.getInt(jotmpit, "if_preferential") == 1) {
                            ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + ".(赠)" + JSONUtil.getString(jotmpit, "item_name") + "（永久）*" + JSONUtil.getString(jotmpit, "item_num") + "次");

                        } else {
                            String item_data = JSONUtil.getString(jotmpit, "item_data");
                            // Prefixing "" turns a null item_data into "null" so the comparison
                            // cannot throw; only the exact value "-1" is replaced by the permanent
                            // label.
                            if (("" + item_data).equals("-1")) {
                                item_data = "永久";
                            }
                            ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + JSONUtil.getString(jotmpit, "item_name") + "*(" + item_data + ")" + JSONUtil.getString(jotmpit, "item_num") + "次");

                        }
                    } else {
                        if (JSONUtil.getInt(jotmpit, "if_preferential") == 1) {
                            ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + ".(赠)" + JSONUtil.getString(jotmpit, "item_name") + "（永久）*" + JSONUtil.getString(jotmpit, "item_num") + "次");

                        } else {
                            String item_data = JSONUtil.getString(jotmpit, "item_data");
                            if (("" + item_data).equals("-1")) {
                                item_data = "永久";
                            }
                            ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + JSONUtil.getString(jotmpit, "item_name") + "*(" + item_data + ")" + JSONUtil.getString(jotmpit, "item_num") + "次");

                        }

                    }
                    ly_tagbt.addView(itemV);
                }


            }
        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // The header shows the card name, the item name and its duration in minutes; the bottom
        // line shows the item name with a count of 1.
        tv_loginType.setText(card_name);
        tv_itemname.setText(item_name = JSONUtil.getString(data_jo, "item_name"));
        long_time = "(" + JSONUtil.getString(data_jo, "massage_time") + "分钟)";

        tv_itemnamedesc.setText(long_time);
        tv_btdesc.setText(JSONUtil.getString(data_jo, "item_name") + "*1");


        // Opens the room picker; onActivityResult stores the chosen bed id and name.
        findViewById(R.id.ly_romsel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra(SHOP_ID, shop_id);
                startActivityForResult(intent, StaffRomSel.REQUEST_CODE);


            }
        });

        // Runs again now that et_count holds "1" and the views exist, rebuilding joItemObj and the
        // default staff selection from data_jo.
        try {
            is_preferential = JSONUtil.getInt(data_jo, "is_preferential");

            initDeFaultDataCal();

        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        addListener();


    }

    private  int shop_other_id ;

    /**
     * StaffFromStaffList reports the chosen staff name here; it is shown in tv_staffname and later
     * sent as staffname.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String name1) {
            tv_staffname.setText(name1);
        }
    };

    /**
     * Submits the consumption order. A given password is MD5-hashed first. The branch depends on
     * whether an appointment time is selected: with one, the result opens StaffFirstCostWaitBegin;
     * without one, it opens the order detail screen. Both branches send the same core parameters.
     */
    private void toFinish(boolean isSendSms, String passwdstr) {

        String password = passwdstr;
        if (password != null) {
            password = Md5Util.getMd5(password);
        }

        if (!tv_yy.isSelected()) {
        }


        if (tv_yy.isSelected()) {

            Intent intent = new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);
            StaffFirstCostWaitBegin.MsgData data1 = new StaffFirstCostWaitBegin.MsgData();

            StaffCountCardWaitBegin .MsgData data = new StaffCountCardWaitBegin .MsgData();
            // The date is set only when the tag holds a picked time, so a cleared appointment
            // sends no date value.
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                data.date = "" + tv_datesel.getTag();
            }
            data.card_id = card_id;
            data.custom_id = custom_id;
            data.custom_name = custom_name;
            data.human_cost =StaffFromStaffList.getHuman_cost() ;
            data.item_id = card_item_id;
            data.item_flag = 0;
            data.num = sel_count;
            data.bed_num = bed_id;
            data.price = money_total_price;
            data.pre_money = total_price;
            data.is_diff = is_diff;

            data.card_name = card_name;
            data.item_data = long_time ;
            data.custom_img_url2 = img_url2;
            data.custom_mobile = custom_mobile;
            data.item_name = item_name;
            data.order_way = order_way;
            data.phone = custom_mobile;
            data.order_exs = StaffFromStaffList.getOrder_exs();
            data.timeLong = long_time ;
            data.rom = bed_name;
            data.shop_id = shop_id;
            data.cage = long_time ;
            data.order_note = ed_note.getText().toString();


            // Starts from the common parameter map from UserDataUtils and adds the order fields to
            // it.
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("card_id", data.card_id);
            par.put("shop_id", data.shop_id);
            par.put("custom_id", data.custom_id);
            par.put("item_id", data.item_id);
            par.put("item_flag", data.item_flag);
            par.put("num", data.num);
            par.put("bed_num", data.bed_num);
            par.put("date", data.date);
            par.put("is_diff_order", data.is_diff);
            par.put("shop_other_id", shop_other_id);
            par.put("is_preferential",is_preferential);
            par.put("shop_other_id",shop_other_id);
            par.put("parent_id",parent_id);
            par.put("order_exs", data.order_exs);
            par.put("human_cost", data.human_cost);


            par.put("main_order_id", main_order_id);


            par.put("price", data.price);
            par.put("pre_money", data.pre_money);

            par.put("card_pwd", password);

            // The SMS flag is encoded as 1 or 0 for the server.
            par.put("send_flag", isSendSms ? 1 : 0);
            par.put("order_note", data.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());


            // If StaffFromStaffList reports no order_exs, the method returns before any request is
            // sent.
            if (StaffFromStaffList.checkIsOrder_exsNull()) {
                return;
            }
            par.put("main_order_id", main_order_id);



            DhNet dhNet = getDhNet(ConstUrl.get("/custom/card/consumption", 6), par);

            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);

                    if (response.isSuccess()) {

                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        JSONObject jo = response.jSONObj();
                        data.order_id = JSONUtil.getInt(jo, "order_id");
                        data.service_time =   JSONUtil.getString(jo,"service_time");
                        data.pay_url = JSONUtil.getString(jo, "pay_url");
                        data.order_num = JSONUtil.getString(jo, "order_num");
                        data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        data.staffname = tv_staffname.getText().toString();

                        // data1 carries the shop, date, order id and reward amounts, and is
                        // registered through putExtras for StaffFirstCostWaitBegin before that
                        // screen starts; this screen then finishes.
                        data1.shop_id = shop_id;
                        data1.date = "" + tv_datesel.getTag();
                        data1.order_id = JSONUtil.getInt(jo, "order_id");
                        data1.pay_reward =  JSONUtil.getFloat(jo, "pay_reward");
                        data1.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                        data1.share_reward = JSONUtil.getFloat(jo, "share_reward");

                        putExtras(StaffFirstCostWaitBegin.class, "StaffFirstCostWaitBegin_DATA_OBJ_KEY", data1);
                        startActivity(intent);
                        finish();
                    } else if (response.code == 401) {

                        toast ("服务卡剩余次数不足");
                    } else if (response.code == 403) {
                        toast("卡项支付密码错误");
                    }

                }
            });

            return;
        } else {

            // Immediate-start branch: the same order is posted without an appointment, and the
            // order id from the response opens StaffCardStatDetail.
            StaffCountCardWaitCmp .MsgData data = new StaffCountCardWaitCmp .MsgData();
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                data.date = "" + tv_datesel.getTag();
            }


            data.custom_id = custom_id;
            data.custom_name = custom_name;
            data.human_cost =StaffFromStaffList.getHuman_cost() ;

            data.staffname = tv_staffname.getText().toString();

            data.item_id = card_item_id;
            data.item_flag = 0;
            data.num =sel_count;
            data.bed_num = bed_id;

            data.price = money_total_price;
            data.pre_money = total_price;

            data.item_name = item_name;
            data.custom_img_url2 = img_url2;
            data.custom_mobile = custom_mobile;
            data.order_way = order_way;
            data.phone = custom_mobile;
            data.card_id = card_id;
            data.order_exs = StaffFromStaffList.getOrder_exs();

            data.staffname = tv_staffname.getText().toString();
            data.timeLong = long_time ;
            data.rom = bed_name;
            data.shop_id = shop_id;
            data.cage = long_time;
            data.human_cost = StaffFromStaffList.getHuman_cost();

            Map<String, Object> par = UserDataUtils.getPar();
            par.put("card_id", card_id);
            par.put("shop_id", data.shop_id);
            par.put("custom_id", data.custom_id);
            par.put("item_id", data.item_id);
            par.put("item_flag", data.item_flag);
            par.put("bed_num", data.bed_num);

            par.put("price", data.price);
            par.put("date", data.date);
            par.put("is_diff_order", is_diff);
            par.put("shop_other_id", shop_other_id);

            par.put("is_preferential",is_preferential);
            par.put("shop_other_id",shop_other_id);
            par.put("parent_id",parent_id);
            par.put("order_exs", data.order_exs);
            par.put("human_cost", data.human_cost);



            par.put("price", data.price);
            par.put("pre_money", data.pre_money);

            par.put("num", data.num);

            par.put("card_pwd", password);

            par.put("send_flag", isSendSms ? 1 : 0);
            // The note is read from ed_note at submit time, so a note changed through RemarkAdd2
            // is included.
            data.order_note = ed_note.getText().toString();

            par.put("order_note", data.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());


            if (StaffFromStaffList.checkIsOrder_exsNull()) {
                return;
            }
            par.put("main_order_id", main_order_id);



            DhNet dhNet = getDhNet(ConstUrl.get("/custom/card/consumption", 6), par);

            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);

                    if (response.isSuccess()) {

                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        JSONObject jo = response.jSONObj();

                        data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        data.order_id = JSONUtil.getInt(jo, "order_id");
                        data.service_time =   JSONUtil.getString(jo,"service_time");
                        data.pay_url = JSONUtil.getString(jo, "pay_url");

                        // The message data, raw response, check flag and order way are registered
                        // for StaffCountCardWaitCmp before the detail screen opens.
                        putExtras(StaffCountCardWaitCmp.class, "DATA_OBJ", data);
                        putExtras(StaffCountCardWaitCmp.class, "JSON_OBJ", jo);
                        putExtras(StaffCountCardWaitCmp.class, "IS_CHECK_CODE", check_code);
                        putExtras(StaffCountCardWaitCmp.class, "ORDER_WAY", order_way);

                        StaffCardStatDetail.startActivity(getBaseActivity(),data.order_id);
                        finish();
                    } else if (response.code == 401) {

                        // A 401 here covers both too few remaining uses and an unfinished running
                        // order; other codes add no message.
                        toast("服务卡剩余次数不足或进行中的订单未完成");
                    }

                }
            });

            return;

        }
    }

    /**
     * Called from the quantity watcher. It recomputes total_price, then rebuilds
     * StaffFromStaffList's selection with the current et_count value and joItemObj via resetData.
     * A non-numeric count throws inside the try and leaves the previous selection in place.
     */
    private void resetDataEdit() {
        try {
            initTotalPrice();

            StaffFromStaffList.InnerDataEntity arrayList = StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_count.getText().toString()), 6, joItemObj);
            StaffFromStaffList.resetData(arrayList);
        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like resetDataEdit, but it first rebuilds joItemObj from data_jo and uses resetDataDefault,
     * which also takes selCallBack and loan_status.
     */
    private void initDeFaultDataCal() {


        try {
            initTotalPrice();

            joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo, true);
            StaffFromStaffList.InnerDataEntity arrayList = StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_count.getText().toString()), 6, joItemObj);

            StaffFromStaffList.resetDataDefault(arrayList,selCallBack,loan_status);

        } catch (final RuntimeException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);


    }

    /**
     * The note row opens RemarkAdd2 with the current note, and the REMARKRETUTN_CONTENT event
     * handler writes the result back. The count row opens EditActivity tagged with
     * EVEN_REQUEST_NUM.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ly_note:
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
                break;
            case R.id.ly_count: {
                EditActivity.startActivity(getBaseActivity(), "数量", et_count.getText().toString(),
                        "请输入数量", 1004, EVEN_REQUEST_NUM);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The annotation asks for delivery on the UI thread and automatic unregistering, so the
     * handler can set view text directly.
     */
    @OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String text) {
        ed_note.setText(text);
        return false;
    }

    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String text, int request_code) {
        switch (request_code) {
            case EVEN_REQUEST_NUM: {

                text = Utils.dealSelResultSeroStr(text);

                et_count.setText(text);
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * For an item re-pick, it replaces the item JSON, the card and item ids, the prices, the
     * parent id and the request data, then resets the quantity to 1. For a room pick, it stores
     * the bed id and name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaffItemSelCountCard.REQUEST_CODE && resultCode == StaffItemSelCountCard.RESULT_SUCCESS) {

            try {
                // If DATA_OBJ fails to parse, the catch skips everything after it, so every field
                // from the previous selection stays in place.
                data_jo = new JSONObject(data.getStringExtra(DATA_OBJ));

                joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo, true);



            // Items picked here default to from_type 1 when the extra is absent.
            from_type = data.getIntExtra(FROM_TYPE, 1);

            card_name = data.getStringExtra(StaffCountCard.CARD_NAME_STR);
            total_item_count = data.getStringExtra("SEL_COUNT");

            money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0);
            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
            money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE", 0);
            card_item_id = data.getIntExtra(StaffCountCard.CARD_TYHPE_ID_INT, 0);
            card_id = data.getIntExtra(StaffCountCard.CARD_ID, 0);
            parent_id = data.getIntExtra(StaffCountCard.PARENT_ID_INT, 0);


                is_preferential = JSONUtil.getInt(data_jo, "is_preferential");

                item_num = JSONUtil.getFloat(data_jo, "item_num");


                tv_loginType.setText(card_name);
                tv_itemname.setText(item_name = JSONUtil.getString(data_jo, "item_name"));
                long_time = "(" + JSONUtil.getString(data_jo, "massage_time") + "分)";

                tv_itemnamedesc.setText(long_time);
                tv_btdesc.setText(JSONUtil.getString(data_jo, "item_name") + "*1");


                request_return_jo = new JSONObject(data.getStringExtra(DATA_REQUEST_RETURN_KEY));
                total_num = JSONUtil.getFloat(request_return_jo, "total_num");
                once_result = JSONUtil.getFloat(request_return_jo, "once_result");

                // setText runs the count watcher even when the text is already "1". Its
                // resetDataEdit call recomputes total_price from the new data_jo and request
                // data before initItemSel below reads it.
                et_count.setText("1");


                // total_price has already been refreshed by the watcher; resetDataDefault
                // reattaches selCallBack for the new item.
                StaffFromStaffList.InnerDataEntity arrayList = StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_count.getText().toString()), 6, joItemObj);

                StaffFromStaffList.resetDataDefault(arrayList,selCallBack,loan_status);


            } catch (final RuntimeException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == StaffRomSel.REQUEST_CODE && resultCode == StaffRomSel.RESULT_SUCCESS) {

            // Without BED_ID_INT the bed id becomes 0, which is what "bed_num" then sends.
            bed_id = data.getIntExtra("BED_ID_INT", 0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);


        }
    }

    /**
     * Results type 1 reads total_num and once_result fresh from request_return_jo into locals,
     * while other types use the fields set by initSendDataList or onActivityResult. Gift items, or
     * a total_num of -1, take item_price; otherwise once_result is used. Example: once_result 50,
     * total_num 10 and item_price 300 give 50, and a total_num of -1 gives 300.
     */
    private void initTotalPrice() {

        if (UserDataUtils.getInstance().getResults_type() == 1) {
            is_preferential = JSONUtil.getInt(data_jo, "is_preferential");

            Float total_num = JSONUtil.getFloat(request_return_jo, "total_num");
            Float once_result = JSONUtil.getFloat(request_return_jo, "once_result");
            if (is_preferential == 1 || total_num == -1) {
                total_price = JSONUtil.getFloat(data_jo, "item_price");
            } else {
                total_price = once_result;
            }

            if (is_preferential == 1 || total_num == -1) {
                total_price = JSONUtil.getFloat(data_jo, "item_price");
            }

        } else {
            total_price = once_result;

            if (is_preferential == 1 || total_num == -1) {
                total_price = JSONUtil.getFloat(data_jo, "item_price");
            }

        }
    }

    /**
     * Creates the date dialog on first use and reuses it afterwards, resetting its title, callback
     * and dismiss listener each time.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择预约时间");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日"
                        + " " + hour + "时" + minute + "分" + second + "秒");

                // The tag keeps the machine form sent as "date", with no zero padding, so a minute
                // of 5 is written as 5; the text beside it is only for display.
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
                tv_yy.setSelected(true);


            }

        });
        dateDialog.show();

        // Runs on every dismissal. The button label follows tv_yy, so closing the dialog without
        // picking a time leaves immediate mode.
        dateDialog.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Boolean isSel = tv_yy.isSelected();
                if (isSel) {
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                }

            }
        });
    }

    /**
     * Lets StaffFromStaffList release its static selection state and clears the static instance so
     * that finishForce does not reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StaffFromStaffList.onDestroyCall();
        thisInstance = null;
    }

    /**
     * Closes the current instance if one exists; otherwise it does nothing.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }
    }
}
