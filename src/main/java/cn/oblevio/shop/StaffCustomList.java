/*
 * Shows a shop's customers from the /custom/search/list endpoint, with a search box and a pop-up
 * filter in the list header, and opens a detail screen per row or an add-customer screen.
 * bindListItem sets the URL, the starting parameters (shop_id from the intent, empty key_word,
 * type and days of -1) and how each row is filled, then initHead wires the header. The search box
 * and the filter both rewrite the same adapter parameters, clear the list and call
 * adapter.first(), so whichever ran last decides type, days and key_word. The running activity is
 * kept in a static field from onCreate until onDestroy.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.StaffCustomAddStep1;
import cn.oblevio.shop.activity.others.StaffCustomListDetail;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DownWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomList extends JsonListActivity implements OnClickListener {
    private static final int ADD_POST = 300;

    /**
     * Set in onCreate and reset to null in onDestroy, so getInstance returns null after the screen
     * is destroyed.
     */
    private static StaffCustomList instance;
    private DownWindow dw;
    private TextView rb_month1;
    private TextView rb_month3;
    private TextView rb_month6;
    private TextView rb_month12;
    private TextView rb_cardfinish;
    private TextView rb_cardnohad;
    private TextView rb_cardnone;
    private View head;
    private int type = -1;// 筛选类型，-1 为不限
    private int days = -1;// 天数
    public static final String SHOP_ID = "SHOP_ID";
    /**
     * Filled from the intent in bindListItem and reused as the SHOP_ID extra for both the detail
     * and add screens.
     */
    private int shop_id;

    /**
     * 获取实例
     */
    public static StaffCustomList getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.usr_staff_customlist_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so getInstance already returns this activity while the
        // superclass's creation runs.
        instance = this;
        super.onCreate(savedInstanceState);
        setTitle("顾客");
        setContentView(0);
        addListener();
    }

    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_custom).setOnClickListener(this);
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);
        head = getLayoutInflater().inflate(R.layout.usr_staff_customlist_head, null);
        initHead(head);
        // The header holds the search box and filter trigger, so it scrolls with the rows instead
        // of staying fixed.
        listView.addHeaderView(head);
        adapter.seturl(ConstUrl.get("/custom/search/list", TYPE.SHOP_CLIENT));
        // A missing SHOP_ID extra gives 0, and that 0 is sent as the shop_id parameter.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("key_word", "");
        adapter.addparam("type", type);
        adapter.addparam("days", days);
        adapter.setmResource(R.layout.usr_staff_customlist_litem);
        adapter.addField("custom_name", R.id.tv_staff);
        adapter.addField("custom_address", R.id.tv_name);
        adapter.addField(new FieldMap("img_url2", R.id.norImg, "USER_IMG_TYPE") {

            // Besides binding the image, this fills the row's phone, spend, click action and
            // member number from the whole row object jobj.
            @Override
            public Object fix(final View itemV, Integer position, final Object o, final Object jobj) {
                //得到顾客对象
                final JSONObject jo = (JSONObject) jobj;
                
                String custom_mobile= JSONUtil.getString(jo, "custom_mobile");
                // The phone view is hidden for a null or empty custom_mobile, but
                // secretMobileWithView is still called with the same value.
                if(custom_mobile == null || "".equals(custom_mobile))
                {
                    itemV.findViewById(R.id.tv_phone).setVisibility(View.GONE);
                }else {
                    itemV.findViewById(R.id.tv_phone).setVisibility(View.VISIBLE);
                }
                Utils.secretMobileWithView(itemV.findViewById(R.id.tv_phone), JSONUtil.getString(jo, "custom_mobile"));
                
                String moneyStr = JSONUtil.getString(jo, "money");
                if(moneyStr!=null && !"".equals(moneyStr))
                {
                    // A present money value must be numeric, since parseDouble throws otherwise;
                    // the pattern groups thousands and keeps at most two decimals, e.g.
                    // 1234567.891 becomes "1,234,567.89" and 100.0 becomes "100". A null or empty
                    // value shows "0".
                    double money = Double.parseDouble(moneyStr);
                    moneyStr = new DecimalFormat("###,###,###.##").format(money);
                }else {
                    moneyStr = "0";
                }
                //添加显示消费金额
                ViewUtil.bindView(itemV.findViewById(R.id.tv_pay),Html.fromHtml("累计消费：<font color='#fc49ad'>"+moneyStr+"</font>"));
                
                // The listener is set on every bind of a reused row view, replacing the previous
                // one, so a click always uses the JSON object of the row it currently shows.
                itemV.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // custom_id and pwd_flag are read only when the row is clicked and sent to
                        // the detail screen with shop_id.
                        int customId = JSONUtil.getInt(jo, "custom_id");
                        int pwdFlag = JSONUtil.getInt(jo, "pwd_flag");
                        Intent intent = new Intent(getActivity(), StaffCustomListDetail.class);
                        Bundle data = new Bundle();
                        data.putInt("SHOP_ID", shop_id);
                        data.putInt("CUSTOM_ID", customId);
                        data.putInt("PWD_FLAG", pwdFlag);
                        intent.putExtras(data);
                        startActivity(intent);
                    }
                });
                //会员大卡号
                String customMemberId = JSONUtil.getString(jo, "custom_member_id");
                // The label and the number are shown or hidden together, so an empty member number
                // leaves no stray label.
                if(customMemberId!=null && !"".equals(customMemberId))
                {
                    itemV.findViewById(R.id.tv_member_id_tip).setVisibility(View.VISIBLE);
                    itemV.findViewById(R.id.tv_member_id).setVisibility(View.VISIBLE);
                    TextView memberId=(TextView) itemV.findViewById(R.id.tv_member_id);
                    memberId.setText(customMemberId);
                }else {
                    itemV.findViewById(R.id.tv_member_id_tip).setVisibility(View.GONE);
                    itemV.findViewById(R.id.tv_member_id).setVisibility(View.GONE);
                }
                // Returns o unchanged, so the image field still binds the raw img_url2 value.
                return o;
            }
        });
        adapter.addField(new FieldMap("custom_last_date", R.id.tv_date) {

            @Override
            public Object fix(View itemV, Integer position, Object o, Object jobj) {
                // Only the label is prefixed; the custom_last_date value is shown as received.
                return "最近到店时间：" + o;
            }
        });
    }

    @Override
    public void callBack(Response response) {
        // Only delegates to the superclass; kept as the place to handle list responses.
        super.callBack(response);
    }

    private void initHead(View head) {
        ed_name = (EditText) head.findViewById(R.id.ed_search);
        ed_name.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter only hides the soft keyboard; the search itself is started by the text
                // watcher.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
        ed_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String str = s.toString();
                    // Digits-only text waits until it has more than 3 characters: "138" changes
                    // nothing, "1380" clears the list and schedules a search. Any other text
                    // schedules a search at every length.
                    if (Utils.isNumber(str)) {

                        if (str.length() > 3) {
                            adapter.clear();
                            // The query is passed to dealSearch with a delay argument of 2000 and
                            // runs in callback with the string it was built with.
                            App.dealSearch(new App.searchDelayCallBack(str) {
                                @Override
                                public void callback(String strsearch) {
                                    // Text search sets type 4 and sends days as null, overriding
                                    // any filter chosen in the pop-up until the pop-up is
                                    // dismissed again.
                                    type = 4;
                                    adapter.seturl(ConstUrl.get("/custom/search/list", TYPE.SHOP_CLIENT));
                                    adapter.addparam("type", type);
                                    adapter.addparam("key_word", strsearch);
                                    adapter.addparam("days", null);
                                    // The list is cleared again here because rows may have loaded
                                    // between the keystroke and the delayed callback.
                                    adapter.clear();
                                    adapter.first();
                                }
                            }, 2000);
                        }

                    } else {
                        adapter.clear();
                        App.dealSearch(new App.searchDelayCallBack(str) {
                            @Override
                            public void callback(String strsearch) {
                                type = 4;
                                adapter.seturl(ConstUrl.get("/custom/search/list", TYPE.SHOP_CLIENT));
                                adapter.addparam("type", type);
                                adapter.addparam("key_word", strsearch);
                                adapter.addparam("days", null);
                                adapter.clear();
                                adapter.first();
                            }
                        }, 2000);
                    }
                } else {
                    adapter.clear();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        final TextView tv_down = (TextView) head.findViewById(R.id.tv_down);
        View contentView = getLayoutInflater().inflate(R.layout.usr_staff_customlist_head_popwindow, null);
        dw = new DownWindow(this, contentView);
        final View myline = head.findViewById(R.id.myline);
        head.findViewById(R.id.ly_down).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pop-up opens under the myline view; the search box goes INVISIBLE, not GONE,
                // so the header keeps its layout while the pop-up covers it.
                dw.showAsDropDown(myline);

                ed_name.setVisibility(View.INVISIBLE);
                tv_down.setBackgroundResource(R.drawable.fdetaillu);
            }
        });
        // Runs on every dismissal, including the OK button, so closing the pop-up always rebuilds
        // type and days from the current selection and reloads.
        dw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ed_name.setVisibility(View.VISIBLE);
                tv_down.setBackgroundResource(R.drawable.fdetailld);
                // clckRb allows at most one selected option, so at most one branch runs. With none
                // selected, type and days stay at -1, which means no filter.
                type = -1;
                days = -1;
                // Each option with a day count (30, 90, 180 or 365) sets type 3; the other three
                // options set type 2, 1 or 0 and leave days at -1.
                if (rb_month1.isSelected()) {
                    days = 30;
                    type = 3;
                }
                if (rb_month3.isSelected()) {
                    days = 90;
                    type = 3;
                }
                if (rb_month6.isSelected()) {
                    days = 180;
                    type = 3;
                }
                if (rb_month12.isSelected()) {
                    days = 365;
                    type = 3;
                }
                if(rb_cardnone.isSelected())
                {
                    type = 2;
                }
                
                if (rb_cardfinish.isSelected()) {
                    type = 1;
                }
                if (rb_cardnohad.isSelected()) {
                    type = 0;
                }
                // key_word is not changed here, so text typed earlier stays in the request
                // alongside the chosen filter.
                adapter.seturl(ConstUrl.get("/custom/search/list", TYPE.SHOP_CLIENT));
                adapter.addparam("type", type);
                // A days value of -1 means no month option is chosen.
                if (days != -1) {
                    adapter.addparam("days", days);
                } else {
                    adapter.addparam("days", null);
                }
                adapter.clear();
                adapter.first();

            }
        });
        
        // Only clears the selection; the pop-up stays open and nothing reloads until it is
        // dismissed.
        dw.findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                for(TextView tv:listViewRb){
                    tv.setSelected(false);
                }
            }
        });
        
        dw.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dw.dismiss();
            }
        });

        // These views live in the pop-up's content view, so they are looked up through dw rather
        // than the header.
        rb_month1 = (TextView) dw.findViewById(R.id.rb_month1);
        rb_month3 = (TextView) dw.findViewById(R.id.rb_month3);
        rb_month6 = (TextView) dw.findViewById(R.id.rb_month6);
        rb_month12 = (TextView) dw.findViewById(R.id.rb_month12);
        rb_cardfinish = (TextView) dw.findViewById(R.id.rb_cardfinish);
        rb_cardnohad = (TextView) dw.findViewById(R.id.rb_cardnohad);
        rb_cardnone = (TextView) dw.findViewById(R.id.rb_cardnone);
        
        rb_month1.setOnClickListener(clckRb);
        rb_month3.setOnClickListener(clckRb);
        rb_month6.setOnClickListener(clckRb);
        rb_month12.setOnClickListener(clckRb);
        rb_cardfinish.setOnClickListener(clckRb);
        rb_cardnohad.setOnClickListener(clckRb);
        rb_cardnone.setOnClickListener(clckRb);
        
        // The order here is the order clckRb and btn_retry walk; every option must be added or it
        // escapes the single-selection rule.
        listViewRb.add(rb_month1);
        listViewRb.add(rb_month3);
        listViewRb.add(rb_month6);
        listViewRb.add(rb_month12);
        listViewRb.add(rb_cardfinish);
        listViewRb.add(rb_cardnohad);
        listViewRb.add(rb_cardnone);

    }
    
    /**
     * Initialized with the activity object, so it already exists when initHead fills it during
     * bindListItem.
     */
    List<TextView> listViewRb=new ArrayList<TextView>();
    /**
     * Makes the options a single choice that may be empty: clicking an option flips its own state
     * and deselects all others. E.g. month1 selected, click cardfinish: month1 off, cardfinish on;
     * click cardfinish again: none selected.
     */
    OnClickListener clckRb=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView rb=(TextView)v;
			rb.setSelected(!rb.isSelected());
			for(TextView tv:listViewRb)
			{
				if(tv!=rb)
				{
					tv.setSelected(false);
				}
			}
		}
	};
	private EditText ed_name;

    /**
     * Opens the list only when a user is loaded and their shop id is non-zero; otherwise it shows
     * the login prompt. The shop id goes into the SHOP_ID extra read by bindListItem.
     */
    public static void startActivity(Activity baseActivity) {

        if (UserDataUtils.getInstance() != null) {

            if (UserDataUtils.getInstance().getShop_id() == 0) {
                toast("请先登录");
            } else {
                Intent intent = new Intent(baseActivity, StaffCustomList.class);
                intent.putExtra(StaffCustomList.SHOP_ID, UserDataUtils.getInstance().getShop_id());
                baseActivity.startActivity(intent);
            }
        } else {
            toast("请先登录");
        }

    }

    @Override
    public void onClick(View v) {
        // ly_act_left and ly_add_custom are the two views addListener registers; any other view id
        // reaching here is ignored.
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_add_custom:// 新建顾客
                Intent intent = new Intent(getApplicationContext(), StaffCustomAddStep1.class);
                // Passes the shop id under the same SHOP_ID key this screen receives it with.
                intent.putExtra(SHOP_ID, shop_id);
                startActivity(intent);

                break;
        }
    }

}
