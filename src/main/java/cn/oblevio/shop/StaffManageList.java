/*
 * Lists a shop's staff from /manage/staff/list and lets the user switch between two staff types,
 * open a member's details or add a new member. The type extra (default 1) is sent as the type
 * request parameter. The popup opened from the title offers work and nowork, which reset that
 * parameter, swap the avatar field mapping and reload from the first page. Each row hides its
 * phone line when staff_mobile is empty and opens StaffManageInfo with the row's staff_id.
 * onResume clears and reloads, so the list is fetched again each time the screen returns to the
 * front.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.staffmanage.view.StaffManageAdd;
import cn.oblevio.shop.activity.others.JsonListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffManageList extends JsonListActivity implements View.OnClickListener {

	private TextView act_tv_title;
	private View pop;
	private TextView work;
	private TextView nowork;
	private static final String TYPE_2 = "type";
	/**
	 * Request type: 1 matches the work tab and 2 the nowork tab, as set in onClick.
	 */
	private int type = 1;

	public static void startActivity(Context ctx, int type) {
		Intent i = new Intent(ctx, StaffManageList.class);
		i.putExtra(TYPE_2, type);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_manage_list);

		// A missing extra falls back to 1, the work list.
		type = getIntent().getIntExtra(TYPE_2, 1);
		initView();
	}

	// 自定义actionbar
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listview) {
		super.bindListItem(adapter, listview);
		// onClick later overwrites the type parameter on this same adapter when the tab changes.
		adapter.seturl(ConstUrl.get("/manage/staff/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
		adapter.addparam("type", type);

		adapter.setmResource(R.layout.staff_manage_list_litem);
		adapter.addField("staff_name", R.id.tv_name);
		adapter.addField("staff_mobile", R.id.tv_phone);
		adapter.addField("staff_level", R.id.tv_job);
		// The img_url2 mapping draws the avatar, and its fix hook also sets up the whole row. It
		// toggles the phone view and attaches the click handler, then returns the value unchanged
		// so the image still binds.
		adapter.addField(new FieldMap("img_url2", R.id.norImg, "USER_IMG_TYPE1") {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jo) {

				String staff_mobile = JSONUtil.getString(
						(JSONObject) jo,
						"staff_mobile");

				View tv_phone = itemV.findViewById(R.id.tv_phone);
				// Only an empty string hides the phone. Both branches set visibility, so a row
				// view never carries over the state from a previous item.
				if ("".equals(staff_mobile)) {
					tv_phone.setVisibility(View.GONE);
				} else {
					tv_phone.setVisibility(View.VISIBLE);
				}

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// staff_id is read on click from the JSON captured for this row, so each
						// row opens its own member.
						Integer staff_id = JSONUtil.getInt(
								(JSONObject) jo, "staff_id");
						StaffManageInfo.startActivity(getActivity(),
								staff_id);
					}
				});
				return o;
			}
		});
	}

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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left :
			finish();
			break;
		case R.id.ly_act_center :
			// The title area toggles the work/nowork popup.
			if (pop.getVisibility() == View.GONE) {
				pop.setVisibility(View.VISIBLE);
			} else {
				pop.setVisibility(View.GONE);
			}
			break;
		case R.id.ly_act_right :
			// The add button is hidden while the nowork list is showing.
			Intent i = new Intent(this,StaffManageAdd.class);
			startActivity(i);
			break;
		case R.id.work :
			work.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_work_do));
			nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nowork));
			findViewById(R.id.ly_act_right).setVisibility(View.VISIBLE);
			pop.setVisibility(View.GONE);
			act_tv_title.setText("在职员工");
			// Both tab handlers follow the same steps: restyle the two tabs, set add-button
			// visibility, close the popup, retitle, swap the type parameter and the img_url2
			// mapping, then clear and reload with first(). The mapping given here hides norImg2
			// for type 1; the nowork one shows it for type 2.
			if (adapter != null) {
				adapter.addparam("type", 1);
				adapter.addField(
						new FieldMap("img_url2", R.id.norImg,
								"USER_IMG_TYPE1") {
							@Override
							public Object fix(View itemV, Integer position,
									Object o, Object jo) {
								itemV.findViewById(R.id.norImg2).setVisibility(View.GONE);
								return o;
							}
						});
			}
			adapter.clear();
			first();
			break;
		case R.id.nowork :
			nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nowork_do));
			work.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_work));
			findViewById(R.id.ly_act_right).setVisibility(View.GONE);
			pop.setVisibility(View.GONE);
			act_tv_title.setText("离职员工");
			if (adapter != null) {
				adapter.addparam("type", 2);
				adapter.addField(
						new FieldMap("img_url2", R.id.norImg,
								"USER_IMG_TYPE1") {
							@Override
							public Object fix(View itemV, Integer position,
									Object o, Object jo) {
								itemV.findViewById(R.id.norImg2).setVisibility(View.VISIBLE);
								return o;
							}
						});
			}
			adapter.clear();
			first();
			break;
		default :
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up staff added or changed on other screens once the user
		// comes back.
		adapter.clear();
		first();
	}

}
