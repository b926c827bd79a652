/*
 * Lists the questions a user has asked experts. bindListItem sends the USER_KEY extra as user_id
 * to the ask list endpoint and binds the asker name, date, avatar and reply count. A FieldMap on
 * the question content attaches two click targets to each row. onCreate sets the empty view and
 * titles the screen with the USER_NAME extra or the stored other-user name.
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
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumUsrDarenTopicList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	public static final String IS_MINE = "IS_MINE";
	private String user_key;
	private String nick_name;
	private boolean is_mine;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		user_key = getIntent().getStringExtra(USER_KEY);
		// user_id is added even when the USER_KEY extra is missing.
		adapter.addparam("user_id", user_key);
		adapter.seturl(ConstUrl.get("/forum/faqs/ask/list", 2));
		adapter.addField("create2_by", R.id.tv_name);
		adapter.addField("create_date", R.id.tv_date, "date");
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");
		adapter.addField("reply_count", R.id.tv_replys, "TYPE_COUNT");
		adapter.addField(new FieldMap("content", R.id.tv_title) {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jo) {
				JSONObject jobj = (JSONObject) jo;
				Utils.bindDaren(itemV, jobj);
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
						intent.putExtra("ASK_ID", JSONUtil.getInt((JSONObject) jo, "ask_id"));
						startActivity(intent);
					}
				});
				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jo, "create_by"));
						startActivity(intent);
					}
				});
				return o;
			}
		});

		adapter.setmResource(R.layout.forum_user_askdaren_litem);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_daren_topic_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		// Here the nickname is read after super.onCreate rather than in bindListItem.
		nick_name = getIntent().getStringExtra(USER_NAME);
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name+"的问答");
	}
}
