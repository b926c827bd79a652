/*
 * Shows one staff member's monthly total and per-item deduction list for a shop, for the month
 * chosen in a month picker. The shop id, staff id and month strings are set in initData, which
 * only bindListItem calls; initView and initHeadData both read those fields. The header total is
 * fetched separately from the list. When a month is picked, both the list's date_time parameter
 * and the header request get the new month. The header and the list are then reloaded together.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.MonthSelDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Per-screen state: shop_id and staff_id come from the launching intent. nowstr is the month sent
 * to the server as "yyyy-MM", and nowstr2 is the display form of the month the screen opened in.
 */
public class AchievementdData2 extends JsonListActivity {
    private static final String STAFF_ID = "STAFF_ID";
    private static final String SHOP_ID = "SHOP_ID";
    private Handler handler;
    private View time_bar;
    private int shop_id;
    private int staff_id;
    private String nowstr;
    private String nowstr2;
    private SimpleDateFormat instancal;
    private SimpleDateFormat instancalto;
    private MonthSelDialog monthSelDialog;
    private TextView tv_title;
    private TextView tv_timebar_text;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity Context, such as an
     * application context.
     */
    public static void startActivity(Context context, int shop_id, int staff_id) {
        Intent intent = new Intent(context, AchievementdData2.class);
        intent.putExtra(STAFF_ID, staff_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.shop_record_actionbar2);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_money_total_all);
        //菜单中的选项
        initDialog();

        initView();

        initHeadData();
    }

    /**
     * 头部费用数据
     */
    private void initHeadData() {
        final TextView all_money = (TextView) findViewById(R.id.all_money);
        // Posts with the same staff, shop, date_time and type=0 values that bindListItem gives the
        // list, so the total matches the listed month.
        DhNet net = getDhNet();
        net.setUrl(ConstUrl.get("/staff/money", 6));
        net.addParam("staff_id", staff_id);
        net.addParam("shop_id", shop_id);
        net.addParam("date_time", nowstr);
        net.addParam("type", 0);
        net.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // The total is read as a float from the "money" key of the response object.
                    bv(all_money, JSONUtil.getFloat(jo, "money"));
                } else {
                    toast("获取数据失败");
                }
            }
        });
    }

    private void initData() {
        // Missing extras fall back to 0, which is then sent to the server as the id.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        instancal = new SimpleDateFormat("yyyy-MM");
        instancalto = new SimpleDateFormat("yyyy年MM月");

        // Both strings come from the same Date, so title and request agree; a month is zero-padded
        // by both patterns, e.g. March gives "…-03" and "…年03月".
        Date date = new Date();
        nowstr = instancal.format(date);//yyyy-MM
        nowstr2 = instancalto.format(date);//yyyy年MM月
    }


    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        // initData must run before the params below are added, or shop_id, staff_id and nowstr
        // would still be 0 or null.
        initData();

        adapter.addparam("shop_id", shop_id);
        adapter.addparam("staff_id", staff_id);
        adapter.addparam("date_time", nowstr);
        adapter.addparam("type", 0);

        // Each row maps item_name, money and date from the response into the item layout.
        adapter.seturl(ConstUrl.get("/staff/deduct/info", 6));
        adapter.setmResource(R.layout.staff_achievement_manager_item_1);
        adapter.addField("item_name", R.id.tv_content);
        adapter.addField("money", R.id.tv_price);
        adapter.addField("date", R.id.tv_date);
    }

    private void initView() {
        View data_empty = LayoutInflater.from(this).inflate(R.layout.staff_achievement_manager_empty1, null);
        Button add_record = (Button) data_empty.findViewById(R.id.add_record);

        // Title and time bar start with nowstr2, so initData must already have run when initView
        // is called.
        tv_title = (TextView) findViewById(R.id.act_tv_title);
        tv_title.setText(nowstr2);

        time_bar = findViewById(R.id.time_bar);
        tv_timebar_text = (TextView) findViewById(R.id.tv_timebar_text);
        tv_timebar_text.setText(nowstr2);

        //ADD-RECORD点击事件
        add_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the shop id is forwarded; the staff id is not passed to the next screen.
                Intent in = new Intent(getApplicationContext(), StaffItemSel4SingleCost.class);
                in.putExtra(SHOP_ID, shop_id);
                startActivity(in);
            }
        });


        findViewById(R.id.ly_act_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthSelDialog.show();
            }
        });

        findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initDialog() {
        monthSelDialog = new MonthSelDialog(getBaseActivity(), true, false, 0, 0);
        monthSelDialog.setOnSelCallBack(new MonthSelDialog.OnSelCallBack() {
            @Override
            public void callBack(boolean isCurMonthSel, boolean isOther, int year, int month) {
                // isCurMonthSel is checked first, so it wins if both flags are set; if neither is
                // set nothing is reloaded.
                if (isCurMonthSel) {
                    App.toast("选择了本月业绩");
                    tv_title.setText("选择了本月业绩");
                    // The time bar shows nowstr2, the month captured in initData, while nowstr is
                    // recomputed from the current date.
                    tv_timebar_text.setText(nowstr2);
                    nowstr = instancal.format(new Date());
                    // The list is cleared before refresh, and initHeadData re-posts with the new
                    // nowstr so the total follows the same month.
                    adapter.addparam("date_time", nowstr);
                    adapter.clear();
                    initHeadData();
                    adapter.refresh();
                } else if (isOther) {
                    App.toast("选择了" + year + "年" + month + "月");
                    tv_title.setText(year + "年" + month + "月");
                    tv_timebar_text.setText(year + "年" + month + "月");

                    Calendar cal = Calendar.getInstance();
                    // The day is pinned to 1 first so that, when today is the 31st, choosing a
                    // 30-day month does not roll the date into the following month.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.YEAR, year);
                    // Calendar.MONTH is zero-based, so a picked month of 3 becomes 2 and formats
                    // back as "…-03".
                    cal.set(Calendar.MONTH, month - 1);
                    nowstr = instancal.format(cal.getTime());
                    adapter.addparam("date_time", nowstr);
                    toastDebug(nowstr + "获得月份");
                    adapter.clear();
                    initHeadData();
                    adapter.refresh();
                }
            }
        });
    }

}
