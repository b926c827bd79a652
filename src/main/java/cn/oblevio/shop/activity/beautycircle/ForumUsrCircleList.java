/*
 * Shows the circles a user has joined as a server-backed list. bindListItem points the JsonAdapter
 * at the theme list endpoint, filters it by the user key passed in the Intent, and maps each JSON
 * field to a view in the row layout. Tapping a row opens ForumDetail for that circle's theme_id.
 * onCreate installs the empty-state view before calling the base class, then titles the screen
 * with the user's nickname.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumUsrCircleList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	private String user_key;
	private String nick_name;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Both extras are optional: without USER_KEY no to_user parameter is added here, and a
		// missing USER_NAME is replaced in onCreate by the stored other-user name.
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		adapter.setmResource(R.layout.forum_user_circle_litem);
		adapter.seturl(ConstUrl.get("/forum/theme/list2", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		adapter.addField("img_url", R.id.connerImg, "Default");
		adapter.addField("follow_count", R.id.tv_add, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_topic, "TYPE_COUNT");
		adapter.addField("essence_count", R.id.tv_big, "TYPE_COUNT");
		adapter.addField("expert_count", R.id.tv_daren, "TYPE_COUNT");
		adapter.addField("intro", R.id.tv_desc);
		adapter.addField(new FieldMap("theme_name", R.id.tv_name) {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ForumDetail.class);
						intent.putExtra("THEME_ID", JSONUtil.getInt((JSONObject) jobj, "theme_id"));
						startActivity(intent);
					}
				});
				return o;
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_circle_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "加入的圈子");
	}
}
