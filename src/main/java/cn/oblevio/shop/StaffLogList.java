/*
 * Lists a staff member's work logs through JsonAdapter, which loads /staff/get/worklog/list from
 * the shop-client server with the user, shop and staff ids as parameters. Each row carries a time
 * and a work_log_list JSON string; the field mapping for time fills the month and day views and
 * nests an inner list of that row's log entries.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.JsonListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import me.maxwin.view.MyLinearLayoutListView;
import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 员工工作日志
 *
 */
public class StaffLogList extends JsonListActivity {

    /**
     * Intent extra keys; bindListItem reads SHOP_ID and STAFF_ID, while the user id comes from
     * UserDataUtils instead.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String USER_ID = "USER_ID";
    public static final String STAFF_ID = "STAFF_ID";

    private String user_id;//用户id
    private int shop_id;//店id
    public int staff_id;//员工id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("工作日志");
        setContentView(0);
    }


    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // Missing extras default to 0 and are then sent to the server as 0.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        user_id = UserDataUtils.getInstance().getUser_id();
        adapter.addparam("user_id", user_id);
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("staff_id", staff_id);
        adapter.seturl(ConstUrl.get("/staff/get/worklog/list", ConstUrl.TYPE.SHOP_CLIENT));
        adapter.setmResource(R.layout.usr_staff_home_log_litem);
        // The value returned by fix, a month name, is what this mapping supplies for tv_mouth; the
        // day and the nested entries are bound directly as side effects.
        adapter.addField(new FieldMap("time", Integer.valueOf(R.id.tv_mouth)) {

            // Created lazily on the first row and reused for every later row handled by this
            // mapping.
            public GregorianCalendar calendar;
            public SimpleDateFormat sdf;

            @Override
            public Object fix(View iteamV, Integer position, Object o, Object jobj) {
                JSONObject jo = (JSONObject) jobj;
                String time = o + "";
                String mouthstr = "";
                if (sdf == null) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    calendar = new GregorianCalendar();
                }
                try {
                    String work_log_list = JSONUtil.getString(jo, "work_log_list");
                    // Calendar.MONTH is zero-based, so a time whose month part is 03 and day part
                    // 07 gives month 2 for getMonthChiness and 7 in tv_date.
                    Date datetime = sdf.parse(time);
                    calendar.setTime(datetime);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    mouthstr = Utils.getMonthChiness(month);

                    ViewUtil.bindView(iteamV.findViewById(R.id.tv_date), day + "");
                    /**
                     * 处理work_log_list
                     */
                    MyLinearLayoutListView ly_content = (MyLinearLayoutListView) iteamV.findViewById(R.id.ly_content);
                    // work_log_list arrives as JSON text and is parsed here; a null or empty
                    // string skips the inner list entirely.
                    if (work_log_list != null && work_log_list.length() > 0) {
                        final JSONArray work_log_listarr = new JSONArray(work_log_list);
                        ly_content.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return work_log_listarr.length();
                            }

                            @Override
                            public Object getItem(int i) {
                                return null;
                            }

                            @Override
                            public long getItemId(int i) {
                                return 0;
                            }

                            @Override
                            public View getView(int i, View view, ViewGroup viewGroup) {
                                // Each inner entry gets a freshly inflated sub-row showing its
                                // content and creat_time.
                                JSONObject jotmp = JSONUtil.getJSONObjectAt(work_log_listarr, i);
                                View itemchild = getLayoutInflater().inflate(
                                        R.layout.usr_staff_home_log_litem_sub, null);
                                ViewUtil.bindView(itemchild.findViewById(R.id.tvcontent), JSONUtil.getString(jotmp, "content"));
                                ViewUtil.bindView(itemchild.findViewById(R.id.creat_time), JSONUtil.getString(jotmp, "creat_time"));
                                return itemchild;
                            }
                        });

                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any parse or JSON failure is printed and leaves mouthstr empty, so an empty
                // month name is returned for that row.
                return mouthstr;
            }
        });

    }
}
