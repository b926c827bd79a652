/*
 * Lists a user's favourites, which mix two kinds of item in one layout: forum posts (collect_type
 * 1) and expert Q&A asks (collect_type 2). bindListItem points the adapter at the collect endpoint
 * with an optional to_user filter. It then registers a single FieldMap whose fix binds each row by
 * hand, choosing views, text and click target from collect_type. onCreate installs the empty view
 * and titles the screen with the user's name.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 个人中心-收藏列表
 * 
 * 
 */
public class ForumUsrCollectList extends JsonListActivity {

	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	private String user_key;
	private String nick_name;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		this.user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = this.getIntent().getStringExtra(USER_NAME);
		adapter.setmResource(R.layout.forum_user_topic_litem);
		adapter.seturl(ConstUrl.get("/forum/index/collect/multi/type", ConstUrl.TYPE.Forum));
		if (this.user_key != null) {
			adapter.addparam("to_user", this.user_key);
		}
		// Loaded once and shared by every row as the has-picture marker on the title.
		final Drawable haspic = getResources().getDrawable(R.drawable.haspic);
		// collect_type 1: 帖子, 2: 达人问答
		adapter.addField(new FieldMap("expert_count", R.id.tv_daren, "TYPE_COUNT") {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int collect_type = JSONUtil.getInt(jo, "collect_type");
				// Post rows open PostDetail with topic_id. Both kinds share one layout, so each
				// branch sets every view it toggles explicitly: here the ask tag, asker avatar and
				// expert icon are hidden and the circle image is shown.
				if (collect_type == 1) {
					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), PostDetail.class);
							intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
							startActivity(intent);
						}
					});
					boolean isPIC;
					// Only has_img equal to 1 adds the picture icon; any other value passes null
					// and clears the right drawable.
					if (JSONUtil.getInt((JSONObject) jobj, "has_img") == 1) {
						isPIC = true;
					} else {
						isPIC = false;
					}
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
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.GONE);
					itemV.findViewById(R.id.userImg).setVisibility(View.GONE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.icondaren).setVisibility(View.GONE);

				} else if (collect_type == 2) {

					// Ask rows reverse the post visibility: the ask tag and asker avatar show, and
					// the circle image hides.
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.userImg).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.GONE);

					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
							intent.putExtra("ASK_ID", JSONUtil.getInt(jo, "ask_id"));
							startActivity(intent);
						}
					});
					boolean isPIC;
					if (JSONUtil.getInt((JSONObject) jobj, "has_img") == 1) {
						isPIC = true;
					} else {
						isPIC = false;
					}
					if (isPIC) {
						Utils.setDrawbleRight((TextView) itemV.findViewById(R.id.tv_title), haspic, null);
					} else {

						Utils.setDrawbleRight((TextView) itemV.findViewById(R.id.tv_title), null, null);
					}
					// For asks the title shows ask_body, and the name slot shows the asker
					// (create2_by) instead of the circle name.
					ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "ask_body"));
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
		// nick_name is set only from the USER_NAME extra in bindListItem; when it is null here,
		// the stored other-user name fills the title.
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		setTitle(nick_name + "的收藏");
	}

}
