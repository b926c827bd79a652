/*
 * Shows the shop's staff as a paged JSON list, switching between in-service (type 1) and departed
 * (type 2) staff. bindListItem configures the inherited adapter with the list URL, shop and user
 * ids, the type, and per-row binding; tapping a row opens StaffInfoActivity for that staff id. The
 * action-bar centre toggles a popup with the two filters. Choosing one changes the adapter's
 * "type" parameter, clears the list and reloads it with first(). onResume also clears and reloads,
 * so the list is refetched on each return to this screen.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffManageActivity extends JsonListActivity implements
        View.OnClickListener {
    private static final String TYPE = "type";
    private View pop;
    private TextView act_tv_title;
    private TextView work;
    private TextView nowork;
    /**
     * Defaults to in-service staff; onCreate overwrites it from the intent.
     */
    private int type = 1;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, StaffManageActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Shortcut that always opens the in-service list.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StaffManageActivity.class);
        intent.putExtra(TYPE, 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_manage_list);
        type = getIntent().getIntExtra(TYPE, 1);
        initView();
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Installs this list's own action-bar layout through the base class hook.
        setActionBarView(R.layout.staff_manage_list_actionbar);
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);
        // Server path for the staff list. The second argument is passed through to ConstUrl as
        // given.
        adapter.seturl(ConstUrl.get("/manage/staff/list", 6));
        adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
        adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
        // Sends the current filter, 1 for in-service and 2 for departed; onClick later replaces it
        // directly on the adapter.
        adapter.addparam("type", type);
        adapter.setmResource(R.layout.staff_manage_list_litem);
        adapter.addField("staff_name", R.id.tv_name);
        adapter.addField("staff_mobile", R.id.tv_phone);
        adapter.addField("staff_level", R.id.tv_job);
        // Binds the avatar and, through fix, adjusts each row from its JSON. The phone view is
        // hidden for an empty number, and the loan badge is shown only when loan_status is 1. Both
        // branches set visibility, so each bind fully decides the state whatever the view showed
        // before.
        adapter.addField(new FieldMap("img_url2", R.id.norImg,
                "USER_IMG_TYPE1") {
            @Override
            public Object fix(final View itemV, final Integer position,
                              Object o, final Object jo) {
                final String staff_mobile = JSONUtil.getString((JSONObject) jo,
                        "staff_mobile");
                View tv_phone = itemV.findViewById(R.id.tv_phone);
                if ("".equals(staff_mobile)) {
                    tv_phone.setVisibility(View.GONE);
                } else {
                    tv_phone.setVisibility(View.VISIBLE);
                }
                int loan_status = JSONUtil.getInt((JSONObject) jo,
                        "loan_status");
                TextView tv_loan_status = (TextView) itemV
                        .findViewById(R.id.loan_status);
                if (loan_status == 1) {
                    tv_loan_status.setVisibility(View.VISIBLE);
                } else {
                    tv_loan_status.setVisibility(View.GONE);
                }
                // The listener keeps the row's JSON and reads staff_id only when tapped. It uses
                // the one-argument starter, so no date extra is passed.
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer staff_id = JSONUtil.getInt((JSONObject) jo,
                                "staff_id");
                        StaffInfoActivity.startActivity(StaffManageActivity.this.getActivity(),
                                staff_id.intValue());
                    }
                });
                return o;
            }
        });
    }

    /**
     * The filter popup starts hidden. The title and the left, centre and right controls all route
     * to onClick.
     */
    private void initView() {
        pop = findViewById(R.id.ll_pop);
        pop.setVisibility(View.GONE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        work = (TextView) findViewById(R.id.work);
        nowork = (TextView) findViewById(R.id.nowork);
        work.setOnClickListener(this);
        nowork.setOnClickListener(this);
        findViewById(R.id.ly_act_center).setOnClickListener(this);
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_act_right).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_act_center:
                // Tapping the title toggles the filter popup.
                if (pop.getVisibility() == View.GONE) {
                    pop.setVisibility(View.VISIBLE);
                } else {
                    pop.setVisibility(View.GONE);
                }
                break;
            case R.id.ly_act_right:
                Intent intent = new Intent(this, AddStaffActivity.class);
                startActivity(intent);
                break;
            // Highlights the in-service filter, shows the add-staff button, hides the popup and
            // retitles the bar. It then sets type 1 and adds an avatar mapping that hides norImg2.
            // clear() followed by first() drops the old rows and refetches with the new parameter.
            case R.id.work:
                work.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_work_do));
                nowork.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_nowork));
                findViewById(R.id.ly_act_right).setVisibility(View.VISIBLE);
                pop.setVisibility(View.GONE);
                act_tv_title.setText("在职员工");
                if (adapter != null) {
                    this.adapter.addparam("type", 1);
                    adapter.addField(new FieldMap("img_url2", R.id.norImg,
                            "USER_IMG_TYPE1") {
                        @Override
                        public Object fix(final View itemV,
                                          final Integer position, Object o, final Object jo) {
                            itemV.findViewById(R.id.norImg2).setVisibility(
                                    View.GONE);
                            return o;
                        }
                    });
                }
                this.adapter.clear();
                first();
                break;
            // Mirror of the in-service branch: departed filter highlighted, add button hidden,
            // type 2, and the avatar mapping shows norImg2 on each row.
            case R.id.nowork:
                nowork.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_nowork_do));
                work.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_work));
                findViewById(R.id.ly_act_right).setVisibility(View.GONE);
                pop.setVisibility(View.GONE);
                act_tv_title.setText("离职员工");
                if (adapter != null) {
                    this.adapter.addparam("type", 2);
                    adapter.addField(new FieldMap("img_url2", R.id.norImg,
                            "USER_IMG_TYPE1") {
                        @Override
                        public Object fix(final View itemV,
                                          final Integer position, Object o, final Object jo) {
                            itemV.findViewById(R.id.norImg2).setVisibility(
                                    View.VISIBLE);
                            return o;
                        }

                    });
                }
                this.adapter.clear();
                first();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears and reloads on every resume, including the first start, so edits made in
        // StaffInfoActivity or AddStaffActivity appear on return.
        adapter.clear();
        first();
    }

}
