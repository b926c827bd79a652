/*
 * Shows the users a given person follows, with a follow/unfollow control on each row and a search
 * entry in the menu. bindListItem configures the adapter with the follow endpoint, an optional
 * to_user filter and plain count fields. The avatar FieldMap's fix then opens the user's profile
 * on tap, draws the forum and beauty level badges, and hands the follow button to UserConTask. The
 * menu adds a search icon whose click opens ForumUsrConSearchList for the same user_key.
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
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 关注列表
 * 
 * 
 */
public class ForumUsrConList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	private String user_key;
	private String nick_name;

	@Override
	protected void onCreateMenu(MenuItems menu) {
		super.onCreateMenu(menu);
		// The item is tagged with SEARCH so that onMenuItemClick can recognise it by id.
		menu.add(R.drawable.forum_search, ForumUsrConList.SEARCH, MenuItem.Graty.Right, 25, 25);
	}

	/**
	 * Captured in bindListItem and passed to UserConTask.bind for every row's follow button.
	 */
	private BaseActivity baseActivity;

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			Intent intent = new Intent(getApplicationContext(), ForumUsrConSearchList.class);
			// user_key is passed on even when it is null; in that case the search screen sends no
			// to_user either.
			intent.putExtra(ForumUsrConSearchList.USER_KEY, this.user_key);
			this.startActivity(intent);
		}
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		this.user_key = this.getIntent().getStringExtra(USER_KEY);
		nick_name = this.getIntent().getStringExtra(USER_NAME);
		adapter.setmResource(R.layout.forum_user_con_litem);
		adapter.seturl(ConstUrl.get("/forum/index/follow", ConstUrl.TYPE.Forum));
		if (this.user_key != null) {
			adapter.addparam("to_user", this.user_key);
		}
		baseActivity = getBaseActivity();
		adapter.addField("user_nickname", R.id.tv_name);
		adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		// 绑定列表
		adapter.addField(new FieldMap("head_img_url", R.id.userImg, "USER_IMG_TYPE") {

			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jobj) {

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jobj, "user_key"));
						startActivity(intent);
					}
				});
				// 绑定美容等级
				JSONObject jo = (JSONObject) jobj;
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				// 绑定论坛等级
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv." + forum_level);
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				// 动态处理关注与取消关注
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				// The follow/unfollow button is delegated to UserConTask, which receives the row
				// JSON and the listed user's key.
				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));
				Utils.bindDaren(itemV,jo);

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
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "的关注");
	}

	private static final int SEARCH = 8000;

}
