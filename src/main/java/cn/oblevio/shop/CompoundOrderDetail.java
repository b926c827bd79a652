/*
 * Shows one compound order of a shop, built from a list of sub-orders, and lets staff cancel every
 * item in it. startActivity packs the order id and shop id into the Intent, and onCreate reads
 * them back and calls initData, which posts them to the order info endpoint. On success,
 * getListData first scans the sub-orders into the reward totals and the status and cancel flags,
 * then initView reads those fields to fill the layout and decide which buttons to show. The cancel
 * dialog posts to the close endpoint and, on code 200, runs initData again to rebuild everything.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import cn.oblevio.shop.activity.base.BaseActivity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 复合订单详情
 */
public class CompoundOrderDetail extends BaseActivity {
    /**
     * Compared with compound_order_status, which getListData sets to 1 when any sub-order has a
     * status other than 1 or 3.
     */
    private static final int UNFINISHED = 1;//未完成
    private String main_order_id;//请求该单详情报文参数
    private int order_way;
    private int shop_id;//门店ID
    private int pay_flag;
    /**
     * Compared with compound_order_remove, which getListData sets to 1 when any sub-order is in
     * status 2, 4 or 8.
     */
    private static final int REMOVE = 1;//可以撤销
    /**
     * Pattern "#.##" keeps at most two decimals and drops trailing zeros, so 10f shows as "10" and
     * 3.456f as "3.46".
     */
    private DecimalFormat df;
    /**
     * Starts at 0 on each initData and can only become 1 inside getListData, so one matching
     * sub-order is enough to set it.
     */
    private int compound_order_status;
    private int compound_order_remove;
    private Float reward = 0.00f;//复合订单线上提成总金额
    private Float reward1 = 0.00f;//复合订单线下提成总金额
    //复合订单详情进入
    private static final String MAIN_ORDER_ID = "MAIN_ORDER_ID";
    private static final String SHOP_ID = "SHOP_ID";

    /**
     * Both extras go under the private key constants, which onCreate reads back; a missing shop id
     * falls back to 0.
     */
    public static void startActivity(Context context, int shop_id, String main_order_id) {
        Intent intent = new Intent(context, CompoundOrderDetail.class);
        //shop_id 门店ID
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_order_detail);
        setTitle("订单详情");
        main_order_id = getIntent().getStringExtra(MAIN_ORDER_ID);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        df = new DecimalFormat("#.##");
        initData();
    }

    /**
     * The two flags must be reset here because getListData only ever raises them; without the
     * reset, a reload after cancelling would keep the old flags.
     */
    private void initData() {
        compound_order_status = 0;
        compound_order_remove = 0;
        //复合订单详情
        Map<String, Object> par = UserDataUtils.getPar();//请求报文参数
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(ConstUrl.get("/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // getListData has to run before initView, since initView reads reward, reward1
                    // and both flags, which only getListData sets.
                    getListData(response.jSONObj());
                    initView(response.jSONObj());//初始化订单详情界面
                } else {    //网络请求异常显示界面
                    toast("网络请求失败");
                    // Replaces the whole layout, so the detail views that initView would fill are
                    // no longer on screen.
                    setContentView(R.layout.forum_user_con_empty);
                    TextView tv_name = (TextView) findViewById(R.id.tv_name);
                    tv_name.setText("获取数据失败");
                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView(JSONObject jo) {
        String book_time = JSONUtil.getString(jo, "book_time");
        // book_time is expected as a date part and a time part joined by one space, with the date
        // as yyyy-MM-dd so getWeek can parse it; the result is date, weekday name and time.
        if (!book_time.equals("")) {
            String s = book_time;
            String regEx = " ";
            String aa[] = s.split(regEx);//按空格分割日期与时间
            String week = getWeek(aa[0]);//将星期转为中文显示
            String source = aa[0] + " " + "星期" + week + " " + aa[1];
            bv(findViewById(R.id.book_time), source);
        } else {//如果没有预约时间
            findViewById(R.id.ll_book_time).setVisibility(View.GONE);
            findViewById(R.id.line_book_time).setVisibility(View.GONE);
        }
        //如果custom_name是散客
        if (JSONUtil.getString(jo, "custom_name").equals("散客")) {
            findViewById(R.id.custom_name).setVisibility(View.GONE);//关闭custom_name控件
            bv(findViewById(R.id.h_custom_name), "散" + "        客" + ":" + JSONUtil.getString(jo, "custom_name"));
        } else {
            bv(findViewById(R.id.custom_name), JSONUtil.getString(jo, "custom_name"));
        }
        bv(findViewById(R.id.main_order_id), JSONUtil.getString(jo, "main_order_id"));
        bv(findViewById(R.id.create_time), JSONUtil.getString(jo, "create_time"));
        // An empty bed number hides both its row and its divider, in the same way as an empty
        // booking time.
        if (!JSONUtil.getString(jo, "bed_num").equals("")) {
            bv(findViewById(R.id.bed_num), JSONUtil.getString(jo, "bed_num"));
        } else {
            findViewById(R.id.ll_bed_num).setVisibility(View.GONE);
            findViewById(R.id.line_bed_num).setVisibility(View.GONE);
        }
        bv(findViewById(R.id.card_cost), "￥" + df.format(JSONUtil.getFloat(jo, "card_cost")));
        bv(findViewById(R.id.card_cost1), "￥" + df.format(JSONUtil.getFloat(jo, "card_cost")));
        bv(findViewById(R.id.money_cost), "￥" + df.format(JSONUtil.getFloat(jo, "money_cost")));
        bv(findViewById(R.id.money_cost1), "￥" + df.format(JSONUtil.getFloat(jo, "money_cost")));
        bv(findViewById(R.id.order_day_limit), "线上支付获补贴，需子订单主经手人完成订单，每人每天限"
                + JSONUtil.getString(jo, "order_day_limit") + "单");
        //sum  money_cost与card_cost之和
        bv(findViewById(R.id.sum), "￥" + df.format(JSONUtil.getFloat(jo, "money_cost") + JSONUtil.getFloat(jo, "card_cost")));

        bv(findViewById(R.id.tv_allowance_money), df.format(reward));//线上订单
        bv(findViewById(R.id.tv_allowance_money1), df.format(reward1));//线下订单
        //补贴有值时显示控件,否则隐藏
        View ly_allowance = findViewById(R.id.ly_allowance);
        View ly_allowance1 = findViewById(R.id.ly_allowance1);
        // INVISIBLE, not GONE, so a zero total hides the amount but keeps its space in the layout.
        ly_allowance.setVisibility(reward.floatValue() == 0 ? View.INVISIBLE : View.VISIBLE);
        ly_allowance1.setVisibility(reward1.floatValue() == 0 ? View.INVISIBLE : View.VISIBLE);

        ListView view = (ListView) findViewById(R.id.lv_list);

        TextView tv_bt1 = (TextView) findViewById(R.id.tv_bt1);//撤销订单
        TextView tv_bt2 = (TextView) findViewById(R.id.tv_bt2);//一键完成或者立即结账
        tv_bt1.setText("撤销订单");
        // Both buttons are hidden unless at least one sub-order is in status 2, 4 or 8. When they
        // are shown, the second button's label depends on whether any sub-order is outside status
        // 1 and 3.
        if (compound_order_remove != REMOVE) {
            tv_bt1.setVisibility(View.INVISIBLE);
            tv_bt2.setVisibility(View.INVISIBLE);
        } else {
            tv_bt2.setVisibility(View.VISIBLE);
        }
        if (compound_order_status == UNFINISHED) {
            tv_bt2.setText("一键完成");
        } else {
            tv_bt2.setText("立即结账");
        }
        //撤销订单
        tv_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        //立即结账
        tv_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This request uses the logged-in user's id and shop id from UserDataUtils, not the
        // shop_id this screen was opened with.
        findViewById(R.id.tv_marque).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ConstUrl.get("/staff/get/information", ConstUrl.TYPE.SHOP_CLIENT);
                DhNet dhNet = getDhNet();
                dhNet.setUrl(url);
                dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
                dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
                dhNet.doPostInDialog(new NetCallBack(getActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);

                        if (response.isSuccess()) {
                            JSONObject jo = response.jSONObj();
                            // Stores whether results_type equals 1 as an app-wide extra before
                            // opening plan_url in the shop web view.
                            App.get().putExtra("STAFF_RESULT_TYPE_IS_OPEN", JSONUtil.getInt(jo, "results_type") == 1);
                            String url = JSONUtil.getString(jo, "plan_url");
                            ShopWebViewActivity.startActivity(getActivity(), url);
                        } else {
                            toast(response.msg);
                        }
                    }
                });
            }
        });

    }

    /**
     * Sub-orders with order_way -1 add their reward to reward, and every other way adds to
     * reward1. For example, rewards 5 at way -1 and 3 at way 2 give reward 5 and reward1 3. Both
     * totals restart at zero on each call, but the two flags are reset by initData instead.
     */
    private void getListData(JSONObject jo) {
        JSONArray order_list = JSONUtil.getJSONArray(jo, "order_list");
        reward = 0.00f;
        reward1 = 0.00f;
        for (int i = 0; i < order_list.length(); i++) {
            try {
                JSONObject jsonObject = order_list.getJSONObject(i);
                Float money = JSONUtil.getFloat(jsonObject, "reward");//提成金额
                // getInt throws when order_way is missing, so that sub-order is skipped after its
                // reward is read but before it is summed or its status is checked.
                order_way = jsonObject.getInt("order_way");
                if (order_way == -1) {//-1线上支付
                    reward += money;//reward线上订单金额
                } else {
                    reward1 += money;//reward1线下金额
                }
                int order_status = JSONUtil.getInt(jsonObject, "order_status");
                // Statuses 1 and 3 leave the flag alone; any other status, including the 0 that
                // JSONUtil.getInt may give for a missing field, marks the whole order unfinished.
                if (order_status != 1 && order_status != 3) {
                    compound_order_status = 1;
                }
                //只有状态2,4,8可以撤单
                if (order_status == 2 || order_status == 4 || order_status == 8) {
                    compound_order_remove = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //将星期转为中文显示
    private String getWeek(String pTime) {

        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // SUNDAY maps to 天 and gives 星期天. MONDAY to SATURDAY map to
        // 一 through 六.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += "六";
        }
        return Week;
    }

    //复合订单撤销
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要撤销所有服务项目吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求报文
                Map<String, Object> par = UserDataUtils.getPar();//请求报文参数
                par.put("main_order_id", main_order_id);//复合订单号
                par.put("shop_id", shop_id);//门店 id
                DhNet dhNet = getDhNet(ConstUrl.get("/main/order/close", ConstUrl.TYPE.SHOP_CLIENT), par);
                dhNet.doPostInDialog(new NetCallBack(CompoundOrderDetail.this) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {//网络请求成功
                            // Only codes 200, 400, 401 and 403 give a message; any other code on a
                            // successful response shows nothing.
                            if (response.code == 200) {
                                // Reloading through initData fetches the new sub-order statuses,
                                // so the buttons and flags reflect the order after cancelling.
                                initData();//重新请求复合订单详情数据
                                toast("修改成功");
                            } else if (response.code == 400) {
                                toast("修改失败");
                            } else if (response.code == 401) {//401:订单校验码校验失败
                                toast("订单校验码校验失败");
                            } else if (response.code == 403) {//403:该订单不允许撤销
                                toast("该订单不允许撤销");
                            }
                        } else {
                            toast("网络请求失败");
                        }
                    }
                });
                // The dialog closes right after the request is sent, without waiting for the
                // reply.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
