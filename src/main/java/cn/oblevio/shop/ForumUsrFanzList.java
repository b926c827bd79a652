/*
 * Shows a paged list of a forum user's fans. The list is loaded as JSON from the forum fans
 * endpoint and drawn in forum_user_fanz_litem rows. bindListItem stores the USER_KEY, USER_NAME
 * and IS_MINE extras in fields and sets up the adapter; onCreate, onMenuItemClick and onResume
 * read those fields later. Tapping a row opens ForumUsr for a result, and the search menu item
 * opens ForumUsrFanzSearchList.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ForumUsrFanzList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	public static final String IS_MINE = "IS_MINE";
	private String user_key;
	private boolean is_mine;

	@Override
	protected void bindListItem(JsonAdapter adapter, final XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		is_mine = getIntent().getBooleanExtra(IS_MINE, false);
		adapter.setmResource(R.layout.forum_user_fanz_litem);
		adapter.seturl(ConstUrl.get("/forum/index/fans", ConstUrl.TYPE.Forum));
		// to_user is sent only when a USER_KEY extra was given; without it the request carries no
		// target user.
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		baseActivity = getBaseActivity();
		adapter.addField("user_nickname", R.id.tv_name);
		adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		adapter.addField(new FieldMap("head_img_url", R.id.userImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jobj, "user_key"));
						// onActivityResult checks request code 100 to rebind the rows after the
						// profile screen closes.
						startActivityForResult(intent, 100);
					}
				});
				final JSONObject jo = (JSONObject) jobj;
				// 美人等级
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				View tv_forum = itemV.findViewById(R.id.tv_forum);

				// The forum level text is the level number after a fixed prefix, e.g. forum_level
				// 3 gives lv.3.
				ViewUtil.bindView(tv_forum, "lv." + forum_level);
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				int is_follow = JSONUtil.getInt(jo, "is_follow");
				String user_key = JSONUtil.getString(jo, "user_key");
				// UserConTask binds the follow control in tv_con to this row's user_key.
				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));
				// 达人
				Utils.bindDaren(itemV, jo);
				return o;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Only results from the profile screen opened by a row tap call notifyDataSetChanged.
			adapter.notifyDataSetChanged();
		}
	}

	private BaseActivity baseActivity;
	private static final int SEARCH = 800;
	private String nick_name;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_fanz_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		// nick_name is filled from USER_NAME in bindListItem; if it is still null, the title uses
		// the name stored in UserDataUtils.
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "的粉丝");
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		int id = item.getId();
		if (id == SEARCH) {
			Intent intent = new Intent(getApplicationContext(), ForumUsrFanzSearchList.class);
			// Viewing one's own fans passes no USER_KEY, so the search list sends no to_user
			// parameter.
			if (!is_mine) {
				intent.putExtra(ForumUsrFanzSearchList.USER_KEY, user_key);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time one's own fans list resumes, the UsrNewConn message tag is cleared.
		if (is_mine) {
			MsgTagService.clear("UsrNewConn");
		}
	}
}
