/*
 * Lists the expert Q&A asks a user has posted. bindListItem sets the ask-list endpoint with
 * user_id taken from the USER_KEY extra and adds plain field mappings. Its content FieldMap's fix
 * binds the expert badge and two click targets per row. onCreate sets the empty view and a title
 * from the USER_NAME extra, or from the stored other-user name when that extra is absent.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 个人中心-问答列表
 * 
 * 
 */
public class ForumUsrDarenTopicList extends JsonListActivity {

	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	public static final String IS_MINE = "IS_MINE";
	private String user_key;
	private boolean is_mine;
	private String nick_name;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		user_key = getIntent().getStringExtra(USER_KEY);
		// This list filters by user_id rather than to_user, set directly from the USER_KEY extra.
		adapter.addparam("user_id", user_key);
		adapter.seturl(ConstUrl.get("/forum/faqs/ask/list", ConstUrl.TYPE.Forum));

		adapter.addField("create2_by", R.id.tv_name);
		adapter.addField("create_date", R.id.tv_date, "date");
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");
		adapter.addField("reply_count", R.id.tv_replys, "TYPE_COUNT");
		adapter.addField(new FieldMap("content", R.id.tv_title) {
			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jo) {
				JSONObject jobj = (JSONObject) jo;
				Utils.bindDaren(itemV, jobj);
				// A tap on the row opens the ask's detail by ask_id. The avatar has its own
				// listener, which opens the asker's profile by create_by.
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
		// Here the name is read after super.onCreate rather than in bindListItem as in the sibling
		// lists.
		nick_name = this.getIntent().getStringExtra(USER_NAME);
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "的问答");
	}

}
