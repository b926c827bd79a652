/*
 * Lists the users a given user follows, with a search menu item that opens ForumUsrConSearchList
 * for the same user key. bindListItem targets the follow endpoint and binds each row's nickname,
 * fan count and topic count. A custom FieldMap on the avatar adds the row click into ForumUsr, the
 * level displays, and the follow button wiring through UserConTask, which uses the BaseActivity
 * captured earlier in bindListItem. onCreate sets the empty view and the title from the nickname
 * or the stored other-user name.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ForumUsrConList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	private String user_key;
	private String nick_name;

	/**
	 * Menu id used to recognise the search item in onMenuItemClick.
	 */
	private static final int SEARCH = 8000;

	private BaseActivity baseActivity;

	protected void onCreateMenu(MenuItems menuItems) {
		super.onCreateMenu(menuItems);
		menuItems.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right,25,25);
	}

	protected void onMenuItemClick(MenuItem menuItem) {
		super.onMenuItemClick(menuItem);
		if (menuItem.getId() == SEARCH) {
			// user_key is null if the screen was opened without USER_KEY; the search screen then
			// adds no to_user filter.
			Intent intent =	new Intent(getApplicationContext(), ForumUsrConSearchList.class);
			intent.putExtra(ForumUsrConSearchList.USER_KEY, user_key);
			this.startActivity(intent);
		}
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		adapter.setmResource(R.layout.forum_user_con_litem);
		adapter.seturl(ConstUrl.get("/forum/index/follow", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}

		baseActivity=getBaseActivity();
		adapter.addField("user_nickname", R.id.tv_name);
		adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		adapter.addField(new FieldMap("head_img_url", R.id.userImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						// The user key is read from the row's JSON at tap time, so each row opens
						// its own profile.
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jobj, "user_key"));
						startActivity(intent);
					}
				});
				final JSONObject jo = (JSONObject) jobj;
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);

				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				// Forum level is shown as text with a prefix, e.g. forum_level 3 gives lv.3, and
				// also drives the level layout through Utils.dealForumLv.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv." + forum_level);
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));

				TextView tv_con= (TextView) itemV.findViewById(R.id.tv_con);
				
				// Hands the follow button view, the row JSON and the row's user key to UserConTask
				// together with the activity cached in bindListItem.
				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));

				Utils.bindDaren(itemV, jo);
				return o;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_con_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		if(nick_name==null){
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "的关注");
	}
}
