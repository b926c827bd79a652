/*
 * Lists a user's collected items, which mix forum topics and expert questions in one feed.
 * bindListItem targets the multi-type collect endpoint, optionally filtered by the USER_KEY extra,
 * and registers a single custom FieldMap whose fix callback fills the whole row by hand according
 * to collect_type. Type 1 rows open PostDetail by topic_id, and type 2 rows open PostDarenDetail
 * by ask_id. onCreate sets the empty view and titles the screen with the nickname, falling back to
 * the stored other-user name.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ForumUsrCollectList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	private String user_key;
	private String nick_name;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		adapter.setmResource(R.layout.forum_user_topic_litem);
		adapter.seturl(ConstUrl.get("/forum/index/collect/multi/type", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		// Loaded once and shared by every row that needs the picture marker on its title.
		final Drawable haspic = getResources().getDrawable(R.drawable.haspic);
		adapter.addField(new FieldMap("expert_count", R.id.tv_daren, "TYPE_COUNT") {

			@Override
			public Object fix(final View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int collect_type = JSONUtil.getInt(jo, "collect_type");
				boolean isPIC;
				if (collect_type == 1) {
					itemV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getApplicationContext(), PostDetail.class);
							intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
							startActivity(intent);
						}
					});
					// has_img of 1 adds the picture icon to the right of the title; any other
					// value clears it by passing null, so the title shows no icon.
					isPIC = JSONUtil.getInt((JSONObject) jobj, "has_img") == 1 ? true : false;
					if (isPIC) {
						Utils.setDrawbleRight((TextView) itemV.findViewById(R.id.tv_title), haspic, null);
					} else {
						Utils.setDrawbleRight((TextView) itemV.findViewById(R.id.tv_title), null, null);
					}

					ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "topic_title"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "theme_name"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_date), JSONUtil.getString(jo, "last_replied_date"), "date");
					ViewUtil.bindView(itemV.findViewById(R.id.connerImg), JSONUtil.getString(jo, "theme_img_url"), "Default");
					ViewUtil.bindView(itemV.findViewById(R.id.tv_replys), JSONUtil.getString(jo, "reply_count"), "TYPE_COUNT");
					// Topic rows show the circle image and hide the avatar and expert markers. The
					// type 2 branch reverses these visibilities, and both branches must set them
					// because the same row layout serves both kinds of item.
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.GONE);
					itemV.findViewById(R.id.userImg).setVisibility(View.GONE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.icondaren).setVisibility(View.GONE);
				} else if (collect_type == 2) {
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.userImg).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.GONE);

					itemV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
							intent.putExtra("ASK_ID", JSONUtil.getInt(jo, "ask_id"));
							startActivity(intent);
						}
					});
					isPIC = JSONUtil.getInt((JSONObject) jobj, "has_img") == 1 ? true : false;
					if (isPIC) {
						Utils.setDrawbleRight((TextView) itemV.findViewById(R.id.tv_title), haspic, null);
					} else {
						Utils.setDrawbleRight((TextView) itemV.findViewById(R.id.tv_title), null, null);
					}
					ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "ask_body"));
					// Question rows show the asker's name and avatar instead of the circle name
					// and image, then pass the row view and JSON to Utils.bindDaren.
					ViewUtil.bindView(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "create2_by"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_date), JSONUtil.getString(jo, "last_replied_date"), "date");
					ViewUtil.bindView(itemV.findViewById(R.id.userImg), JSONUtil.getString(jo, "head_img_url"), "USER_IMG_TYPE");
					ViewUtil.bindView(itemV.findViewById(R.id.tv_replys), JSONUtil.getString(jo, "reply_count"), "TYPE_COUNT");
					Utils.bindDaren(itemV, jo);
				}
				return o;
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_collect_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "的收藏");
	}
}
