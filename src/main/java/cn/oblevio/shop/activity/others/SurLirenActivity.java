/*
 * Shows a paged list of nearby users from the /nearby/get/userlist endpoint. onCreate shows a
 * progress dialog and asks MyBaiDuUtils for a location. The location callback stores the
 * coordinates in latitude and longitude, adds them to the adapter that bindListItem configured,
 * and calls first() to load the list. Each row is filled from one JSON object with level badges, a
 * follow control, an expert badge and a tap that opens the user's forum page. The search menu item
 * passes the stored coordinates on to SurLirenSubActivity.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 周边丽人
 */
public class SurLirenActivity extends JsonListActivity {

	@Override
	protected void onCreateMenu(MenuItems menu) {
		super.onCreateMenu(menu);
		// Adds the search icon on the right of the bar; its id SEARCH is the value onMenuItemClick
		// checks for.
		menu.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			Intent sub = new Intent(getApplicationContext(), SurLirenSubActivity.class);
			// SurLirenSubActivity reads these back under the same "LAT" and "LOT" keys; until the
			// location callback has run, both values are still null.
			sub.putExtra("LAT", latitude);
			sub.putExtra("LOT", longitude);
			startActivity(sub);
		}
	}

	private static final int SEARCH = 400;
	private static final int SCAN2WEI = 401;
	private static final int ERWEIMA = 600;


	/**
	 * Coordinates as decimal strings, written only by the location callback and read by the search
	 * menu item.
	 */
	protected String latitude;
	protected String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The empty-state layout is registered ahead of super.onCreate.
		setEmptyView(getLayoutInflater().inflate(R.layout.sur_liren_empty, null));
		super.onCreate(savedInstanceState);
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class)
				.showProgressDialog(SurLirenActivity.this, "");
		// The dialog stays up until the location callback dismisses it, whether or not a fix was
		// found.
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
			@Override
			public void onLocation(BDLocation location) {
				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				if (location != null) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					// A fresh fix is saved as the last location so a later failed lookup can reuse
					// it; index 0 is latitude and index 1 is longitude, the order the else branch
					// reads back.
					Utils.setLastLocation(new String[] { latitude, longitude });
				} else {
					String[] latlont = Utils.getLastLocation();
					latitude = latlont[0];
					longitude = latlont[1];
				}
				// The first request is sent from here instead of at bind time, so it carries
				// coordinates; a fix at 31.2, 121.4 adds longitude "121.4" and latitude "31.2"
				// before first().
				if (adapter != null) {
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
					adapter.first();
				}
			}
		});

		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}

		setContentView(0);
		setTitle("周边丽人");
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		adapter.setmResource(R.layout.sur_liren_litem);
		// flag is fixed at "0", and user_id is sent only when a user is logged in.
		adapter.addparam("flag", "0");
		if (UserDataUtils.getInstance() != null) {
			adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
		}
		adapter.seturl(ConstUrl.get("/nearby/get/userlist", 1));
		adapter.addField("user_other_name", R.id.tv_name);
		adapter.addField("topic", R.id.tv_tcount);
		adapter.addField("fans", R.id.tv_fanz);

		// The url field binds the avatar, but its fix hook also fills the rest of the row from the
		// same JSON object and then returns the url unchanged.
		adapter.addField(new FieldMap("url", R.id.userImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");

				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				// For example, forum_level 3 shows "lv.3".
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv." + forum_level);

				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				if (!JSONUtil.getBoolean(jo, "added")) {
				}
				JSONUtil.getString(jo, "user_key");
				// The follow control is bound to this row's user_key.
				UserConTask.bind(getBaseActivity(), tv_con, jo, JSONUtil.getString(jo, "user_key"));

				itemV.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString(jo, "user_key"));
						startActivity(intent);
					}
				});

				View v = itemV.findViewById(R.id.tv_is_expert);
				boolean is_expert = JSONUtil.getBoolean(jo, "is_expert");
				// Both branches set visibility, so the badge depends only on this row's is_expert
				// value.
				if (is_expert) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}

				return o;
			}
		});

		adapter.addField(new FieldMap("distance", R.id.tv_location) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				// The raw distance value is shown only after Utils.dealDistance formats it.
				return Utils.dealDistance(o);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
