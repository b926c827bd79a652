/*
 * Shows the staff list of one shop by configuring the JsonAdapter of JsonListActivity in
 * bindListItem: request URL, shop_id and user_id parameters, and the mapping from JSON fields to
 * row views. Several FieldMap overrides append a suffix to the bound value. The
 * staff_comment_times mapping also sets the forum badge and the expert badge, a row click that
 * opens ShopStaffHome, and a contact button that picks a chat screen. startActivity puts only
 * SHOP_ID, so shop_name is null when the screen is opened through it.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopStaff extends JsonListActivity {
	protected static final String SHOP_ID = "SHOP_ID";
	protected static final String SHOP_NAME = "SHOP_NAME";
	private int shop_id;
	private String shop_name;
	private String user_id;

	
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		View empty_view = getLayoutInflater().inflate(R.layout.shop_staff_empty,
				null);
		// The empty view is set before the super call binds the list.
		setEmptyView(empty_view);
		super.bindListItem(adapter, listView);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		user_id = UserDataUtils.getInstance().getUser_id();
		adapter.setmResource(R.layout.shop_staff_litem);
		adapter.seturl(ConstUrl.get("/shop/get/staff/list",
				ConstUrl.TYPE.Meiron));
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("user_id", user_id);
		adapter.addField("staff_name", R.id.tv_name);
		adapter.addField("staff_level", R.id.tv_name_gree);
		adapter.addField("staff_comment_num", R.id.lyrb_effect, "TYPE_EFFECTRA");
		// A value of 12 displays as "12次护理"; the raw value is string-concatenated, whatever its
		// type.
		adapter.addField(new FieldMap("staff_service_time", R.id.tv_nurse) {


			public Object fix(View itemV, Integer position, Object o, Object jo) {
				return o + "次护理";
			}
		});
		adapter.addField(new FieldMap("staff_experience", R.id.tv_desc) {


			public Object fix(View itemV, Integer position, Object o, Object jo) {
				return o + "经验";
			}
		});
		adapter.addField("fans", R.id.tv_fanz);
		adapter.addField(new FieldMap("staff_comment_times", R.id.tv_comment) {
			
			
			// Runs on each row bind, so the badges and both click listeners are set again whenever
			// a row view is reused; the returned text is the count followed by "评价".
			public Object fix(View itemV, Integer position, Object o,
					 Object jobj) {
				final JSONObject jo=(JSONObject) jobj;
				Integer level=JSONUtil.getInt(jo, "forum_level");
				Boolean isDaren=JSONUtil.getBoolean(jo, "tag");
				// A forum_level of -1 hides the whole level block; any other value shows it and
				// labels it as "lv." plus the level.
				if (level==-1) {
					itemV.findViewById(R.id.ly_show).setVisibility(View.GONE);
					
				}else{
					itemV.findViewById(R.id.ly_show).setVisibility(View.VISIBLE);
					Utils.dealForumLv(level, (LinearLayout)itemV.findViewById(R.id.ly_forumLV));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_flevel), "lv."+level);
					
				}
				if (isDaren) {
					itemV.findViewById(R.id.is_daren).setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE, not GONE, so the badge keeps its space in the row.
					itemV.findViewById(R.id.is_daren).setVisibility(View.INVISIBLE);
				
				}
				
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent i = new Intent(getApplicationContext(),
								ShopStaffHome.class);
						// Passes the row's staff_id together with the shop id and name held by
						// this activity.
						i.putExtra("STAFF_ID", JSONUtil.getInt(jo, "staff_id"));
						i.putExtra("SHOP_ID", shop_id);
						i.putExtra("SHOP_NAME", shop_name);
						startActivity(i);

					}
				});
				itemV.findViewById(R.id.tv_con).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								int message_type = JSONUtil.getInt(jo,
										"message_type");
								// message_type 0 with a user_key opens MsgUsrChat keyed by that
								// user. Type 0 without a key, or type 1, opens MsgShopUsrChat by
								// staff_id. Any other type does nothing.
								if (message_type == 0) {
									String user_key = JSONUtil.getString(jo,
											"user_key");
									if (user_key != null) {
										Intent i = new Intent(
												getApplicationContext(),
												MsgUsrChat.class);
										i.putExtra("TO_USER_KEY",
												JSONUtil.getString(jo, "user_key"));
										i.putExtra("TO_USER_NAME", JSONUtil.getString(
												jo, "staff_name"));
										i.putExtra("TO_USER_URL", JSONUtil.getString(jo,
												"img_url"));
										i.putExtra("TO_USER_ID", JSONUtil.getInt(jo,
												"staff_id"));
										i.putExtra("SHOP_ID", shop_id);
										i.putExtra("SHOP_NAME", shop_name);
										i.putExtra("MESSAGE_ID", 0);
										startActivity(i);
									} else {
										Intent i = new Intent(
												getApplicationContext(),
												MsgShopUsrChat.class);
										i.putExtra("TO_USER_ID", JSONUtil.getInt(jo,
												"staff_id"));
										i.putExtra("TO_USER_NAME", JSONUtil.getString(
												jo, "staff_name"));
										i.putExtra("TO_USER_URL", JSONUtil.getString(jo,
												"img_url"));
										i.putExtra("SHOP_ID", shop_id);
										i.putExtra("SHOP_NAME", shop_name);
										i.putExtra("MESSAGE_ID", 0);
										startActivity(i);
									}

								} else if (message_type == 1) {
									Intent i = new Intent(
											getApplicationContext(),
											MsgShopUsrChat.class);
									i.putExtra("TO_USER_ID", JSONUtil.getInt(jo,
											"staff_id"));
									i.putExtra("TO_USER_NAME", JSONUtil.getString(jo,
											"staff_name"));
									i.putExtra("TO_USER_URL", JSONUtil.getString(jo,
											"img_url"));
									i.putExtra("SHOP_ID", shop_id);
									i.putExtra("SHOP_NAME", shop_name);
									i.putExtra("MESSAGE_ID", 0);
									startActivity(i);
								}
							}
						});
				return o + "评价";
			}
		});
		adapter.addField("img_url", R.id.userImg, "USER_IMG_TYPE");

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("员工列表");
	}

	/**
	 * Only the shop id is passed, so shop_name is null in the opened screen.
	 */
	public static void startActivity(Context context, int shopId) {
		Intent i = new Intent(context, ShopStaff.class);
		i.putExtra(ShopStaff.SHOP_ID, shopId);
		context.startActivity(i);
	}

}
