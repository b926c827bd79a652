/*
 * Shows the list of forum circles a user has joined, fetched from the forum theme endpoint with
 * one row per circle. bindListItem configures the shared JsonAdapter with the row layout, the URL,
 * an optional to_user filter and the field-to-view mappings. onCreate sets the empty view and a
 * title built from the user's name. Tapping a row opens ForumDetail for that circle's theme_id.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 个人中心--加入的圈子列表
 * 
 * 
 */
public class ForumUsrCircleList extends JsonListActivity {

	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	private String user_key;
	private String nick_name;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		this.user_key = this.getIntent().getStringExtra(USER_KEY);
		nick_name = this.getIntent().getStringExtra(USER_NAME);
		adapter.setmResource(R.layout.forum_user_circle_litem);
		adapter.seturl(ConstUrl.get("/forum/index/theme", ConstUrl.TYPE.Forum));
		// Without a USER_KEY extra no to_user parameter is sent, so the request names no target
		// user.
		if (this.user_key != null) {
			adapter.addparam("to_user", this.user_key);
		}

		adapter.addField("img_url", R.id.connerImg, "Default");
		adapter.addField("follow_count", R.id.tv_add, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_topic, "TYPE_COUNT");
		adapter.addField("essence_count", R.id.tv_big, "TYPE_COUNT");
		adapter.addField("expert_count", R.id.tv_daren, "TYPE_COUNT");
		adapter.addField("intro", R.id.tv_desc);
		// The theme name mapping also serves as a per-row hook: fix attaches the click listener
		// and returns the value unchanged, so tv_name still shows theme_name.
		adapter.addField(new FieldMap("theme_name", R.id.tv_name) {

			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jobj) {

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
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
		// nick_name is set only from the USER_NAME extra read in bindListItem; when it is null
		// here, the stored other-user name is used for the title.
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "加入的圈子");
	}

}
