/*
 * Shows one staff member's profile as a list header above two tabs: the first shows an
 * introduction text, the second loads that staff member's comments into the inherited list
 * adapter. The shop and staff ids come from the launching intent. bindListItem inflates the
 * header, and initHead wires the tabs and posts one request whose success fills the header. The
 * tab callback switches the adapter between a cleared state and a comment-loading state. The staff
 * name taken from the response is later passed on when the appointment button opens
 * ShopAppointActivity.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 员工主页
 */
public class ShopStaffHome extends JsonListActivity {

    public static final String STAFF_ID = "STAFF_ID";
    public static final String SHOP_ID = "SHOP_ID";

    public static final String SHOP_NAME = "SHOP_NAME";

    private int shop_id;
    private int staff_id;
    protected String shop_name;
    protected String staff_name;

    public static final int STAFF_COMMENT = 0;
    private MyTabPageIndicator tab_indicator;

    private View ly_msg;
    private TextView tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to 0 for both ids, and that 0 is then sent in the info request;
        // shop_name stays null when the launcher does not supply it, as with startActivity below.
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        setContentView(0);
        setTitle("员工资料");
    }

    @Override
    protected void bindListItem(final JsonAdapter adapter, XListView listView) {
        // Inflated without a parent and held in a final variable so the network callback and click
        // listener created in initHead can look up its child views after this method returns.
        final View head = getLayoutInflater().inflate(R.layout.shop_staff_home, null);
        initHead(head);
        listView.addHeaderView(head);
    }

    private void initHead(final View head) {

        ly_msg = head.findViewById(R.id.ly_msg);
        tv_msg = (TextView) head.findViewById(R.id.tv_msg);

        tab_indicator = (MyTabPageIndicator) head.findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        tab_indicator.setListViewCallBack(myCallBack);

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        par.put("staff_id", staff_id);

        DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/satff/information", ConstUrl.TYPE.Meiron), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // The assignment inside the call keeps staff_name for the appointment click
                    // handler; until this response succeeds it is null and the handler passes null
                    // on.
                    ViewUtil.bindView(head.findViewById(R.id.tv_usertop), staff_name = JSONUtil.getString(jo, "staff_name"));
                    ViewUtil.bindView(head.findViewById(R.id.lyrb_effecttop), JSONUtil.getFloat(jo, "staff_comment_num"), "TYPE_EFFECTRA");
                    ViewUtil.bindView(head.findViewById(R.id.tv_word), JSONUtil.getString(jo, "staff_experience"));
                    ViewUtil.bindView(head.findViewById(R.id.tv_nurse), JSONUtil.getFloat(jo, "staff_service_time") + "次");
                    ViewUtil.bindView(head.findViewById(R.id.lyrb_face), JSONUtil.getString(jo, "staff_service"), "TYPE_EFFECTRA");
                    ViewUtil.bindView(head.findViewById(R.id.lyrb_work), JSONUtil.getFloat(jo, "staff_stealth"), "TYPE_EFFECTRA");
                    ViewUtil.bindView(head.findViewById(R.id.userImg), JSONUtil.getString(jo, "img_url"), "USER_IMG_TYPE");

                    TextView tv_contop = (TextView) head.findViewById(R.id.tv_con);
                    String circle_level = JSONUtil.getString(jo, "circle_level");
                    // Appending "" turns a null value into the text "null", so only the exact
                    // string "-1" takes the else branch; "3" or a missing key both show tv_con and
                    // fill the comment count and introduction.
                    if (!(circle_level + "").equals("-1")) {
                        tv_contop.setVisibility(View.VISIBLE);
                        if (JSONUtil.getInt(jo, "flag") == 1) {

                        }
                        String user_key = JSONUtil.getString(jo, "user_key");
                        UserConTask.bind(getBaseActivity(), tv_contop, jo, user_key);
                        // Renames the second tab with the count from staff_comment_times, so 12
                        // gives "评价(12)"; the fixed title from MyCallBack stays when circle_level
                        // is "-1".
                        tab_indicator.setText(1, "评价(" + JSONUtil.getInt(jo, "staff_comment_times") + ")");
                        // The introduction is parsed as HTML, so its markup is rendered as styled
                        // text in the first tab's message area.
                        ViewUtil.bindView(tv_msg, Html.fromHtml(JSONUtil.getString(jo, "staff_introduce")));
                    } else {
                        tv_contop.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        head.findViewById(R.id.tv_appoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The appointment screen opens only when Utils.checkIsAnyOneUsr returns false;
                // otherwise the click does nothing here.
                if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                    Intent intent = new Intent(getApplicationContext(), ShopAppointActivity.class);
                    intent.putExtra("SHOP_ID", shop_id);
                    intent.putExtra("SHOP_NAME", shop_name);
                    intent.putExtra("STAFF_NAME", staff_name);
                    intent.putExtra("STAFF_ID", staff_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Activity跳转
     */
    public static void startActivity(Context context, int staff_id) {
        Intent intent = new Intent(context, ShopStaffHome.class);
        // The shop id comes from the current user's data, not from the caller, and no SHOP_NAME
        // extra is added, so the opened screen has a null shop_name.
        intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
        intent.putExtra(STAFF_ID, staff_id);
        context.startActivity(intent);
    }

    /**
     * Supplies the two tab titles and reacts to tab changes by reconfiguring the activity's
     * listView and adapter fields.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

        private String[] titles = {"详细介绍", "评价"};

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {

            // Tab 0 shows the introduction block, turns off XListView's pull-up loading and
            // empties the adapter, so no comment rows remain under the header.
            if (item == 0) {
                ly_msg.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                adapter.clear();
            } else if (item == 1) {
                ly_msg.setVisibility(View.GONE);
                listView.setPullLoadEnable(true);
                // Tab 1 sets the query parameters before handing the adapter to
                // Utils.bindCommentAdapter; the staff id goes under the key "id" and flag is
                // STAFF_COMMENT, which is 0.
                adapter.addparam("shop_id", shop_id);
                adapter.addparam("id", staff_id);
                adapter.addparam("flag", STAFF_COMMENT);
                Utils.bindCommentAdapter(adapter, getLayoutInflater());
            }

        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            // Returns true for every index.
            return true;
        }
    }

}
