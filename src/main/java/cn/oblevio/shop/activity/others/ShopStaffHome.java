/*
 * Shows one staff member's profile as a list header, with two tabs below it: an introduction panel
 * and a comment list. The shop and staff ids come in as Intent extras and are sent to the profile
 * request. That response fills the header views and sets staff_name, which the appoint button
 * later passes on. MyCallBack reacts to tab changes by showing or hiding the introduction panel
 * and by setting the comment query parameters on the inherited adapter.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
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

public class ShopStaffHome extends JsonListActivity {
    /**
     * Compared with the selected tab index in onCurrentItem. Index 0 is titles[0], the
     * introduction tab, where the panel is shown and the list is cleared.
     */
    public static final int STAFF_COMMENT = 0;
    private TextView tv_msg;
    private View ly_msg;
    private MyTabPageIndicator tab_indicator;
    private int staff_id;
    private int shop_id;
    /**
     * Stays null until the profile response arrives, so tapping appoint before then passes a null
     * STAFF_NAME.
     */
    protected String staff_name;
    protected String shop_name;

    /**
     * Extra keys read in onCreate. The static startActivity sets only STAFF_ID and SHOP_ID, so
     * shop_name is null unless the caller adds SHOP_NAME itself.
     */
    public static final String STAFF_ID = "STAFF_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String SHOP_NAME = "SHOP_NAME";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, and that 0 is sent as the id in the profile and comment
        // requests.
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        setContentView(0);
        setTitle("员工资料");
    }


    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        View head = getLayoutInflater().inflate(R.layout.shop_staff_home, null);
        initHead(head);
        // As a header view, the profile scrolls together with the comment rows of the same list.
        listView.addHeaderView(head);
    }

    private void initHead(final View head) {
        ly_msg = head.findViewById(R.id.ly_msg);
        tv_msg = (TextView) head.findViewById(R.id.tv_msg);

        tab_indicator = (MyTabPageIndicator) head.findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        // The indicator takes its tab count and titles from MyCallBack and reports each tab change
        // back to it.
        tab_indicator.setListViewCallBack(myCallBack);

        // The common request parameters from UserDataUtils, plus the two ids that pick the shop
        // and staff member.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        par.put("staff_id", staff_id);
        DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/satff/information", 1), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
                                 @Override
                                 public void doInUI(Response response, Integer transfer) {
                                     super.doInUI(response, transfer);
                                     if (response.isSuccess()) {
                                         JSONObject jo = response.jSONObj();
                                         // The assignment inside the call also keeps the name for
                                         // the appoint button's Intent.
                                         ViewUtil.bindView(head.findViewById(R.id.tv_usertop), staff_name = JSONUtil.getString(jo, "staff_name"));

                                         ViewUtil.bindView(head.findViewById(R.id.lyrb_effecttop), JSONUtil.getFloat(jo, "staff_comment_num"), "TYPE_EFFECTRA");
                                         ViewUtil.bindView(head.findViewById(R.id.tv_word), JSONUtil.getString(jo, "staff_experience"));
                                         ViewUtil.bindView(head.findViewById(R.id.tv_nurse), JSONUtil.getFloat(jo, "staff_service_time") + "次");
                                         ViewUtil.bindView(head.findViewById(R.id.lyrb_face), JSONUtil.getString(jo, "staff_service"), "TYPE_EFFECTRA");
                                         ViewUtil.bindView(head.findViewById(R.id.lyrb_work), JSONUtil.getFloat(jo, "staff_stealth"), "TYPE_EFFECTRA");
                                         ViewUtil.bindView(head.findViewById(R.id.userImg), JSONUtil.getString(jo, "img_url"), "USER_IMG_TYPE");

                                         TextView tv_contop = (TextView) head.findViewById(R.id.tv_con);
                                         String circle_level = JSONUtil.getString(jo, "circle_level");
                                         // Prefixing "" turns a null level into the string "null",
                                         // so a missing field avoids an exception and counts as
                                         // "not -1". Only a literal "-1" hides the contact view
                                         // and leaves the comment count and introduction unfilled.
                                         if (!(""+circle_level).equals("-1")) {
                                             tv_contop.setVisibility(View.VISIBLE);
                                             String user_key = JSONUtil.getString(jo, "user_key");
                                             UserConTask.bind(getBaseActivity(),tv_contop,jo,user_key);

                                             // Index 1 is the comment tab, matching the order in
                                             // MyCallBack.titles.
                                             tab_indicator.setText(1, "评价(" + JSONUtil.getInt(jo, "staff_comment_times") + ")");

                                             //详细介绍
                                             ViewUtil.bindView(tv_msg, Html.fromHtml(JSONUtil.getString(jo, "staff_introduce")));

                                         }else{
                                             // INVISIBLE rather than GONE keeps the view's space
                                             // in the header layout.
                                             tv_contop.setVisibility(View.INVISIBLE);
                                         }
                                     }
                                 }
                             }
        );


        head.findViewById(R.id.tv_appoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The appointment screen opens only when Utils.checkIsAnyOneUsr returns false. The
                // literal keys match the values of this class's own constants.
                if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                    Intent i = new Intent(getApplicationContext(), ShopAppointActivity.class);
                    i.putExtra("SHOP_ID", shop_id);
                    i.putExtra("SHOP_NAME", shop_name);
                    i.putExtra("STAFF_NAME", staff_name);
                    i.putExtra("STAFF_ID", staff_id);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * id is the staff id. The shop name is not passed, so the opened screen has a null shop_name.
     */
    public static void startActivity(Context context, int id, int shop_id) {
        Intent intent = new Intent(context, ShopStaffHome.class);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra(STAFF_ID, id);
        context.startActivity(intent);
    }

    /**
     * Supplies the tab labels and switches the shared list between introduction mode and comment
     * mode whenever the indicator changes tab.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

        /**
         * The array order fixes the tab indices that onCurrentItem checks: 0 for the introduction,
         * 1 for the comments.
         */
        private String[] titles = {"详细介绍", "评价"};


        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getIconResId(int index) {
            return 0;
        }

        @Override
        public void onCurrentItem(int cur) {
            // Introduction mode shows the panel, turns off pull-to-load and empties the adapter,
            // so no comment rows stay under it.
            if (cur == STAFF_COMMENT) {
                ly_msg.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                adapter.clear();
            } else if (cur == 1) {
                ly_msg.setVisibility(View.GONE);
                listView.setPullLoadEnable(true);
                // Comment mode sets the shop id, the staff id as "id", and flag 0 on the adapter,
                // then hands it to Utils.bindCommentAdapter with this activity's inflater.
                adapter.addparam("shop_id", shop_id);
                adapter.addparam("id", staff_id);
                adapter.addparam("flag", 0);
                Utils.bindCommentAdapter(adapter, getLayoutInflater());
            }

        }

        @Override
        public boolean onCurrentItemBefore(int arg0) {
            // Returns true for every index, whatever tab is requested.
            return true;
        }
    }
}
