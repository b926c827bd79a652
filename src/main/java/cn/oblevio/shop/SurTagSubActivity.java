/*
 * Lists the topics of one tag, taken from the TAG_NAME and TAG_ID intent extras. Pulling down
 * requests a random batch instead of the usual first page, and a toast confirms it. The search
 * menu item opens SurTagSearchActivity for the same tag. It forwards this screen's location extras
 * and marks the tag as second level.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class SurTagSubActivity extends JsonListActivity {

	protected static final String CHILD_TAG_ID = "CHILD_TAG_ID";
	protected static final String LAT = "LAT";
	protected static final String LOT = "LOT";
	protected static final String TAG_ID_S = "TAG_ID_S";
	private static final int SCAN2WEI = 401;
	private static final int SEARCH = 400;
	private static final int ERWEIMA = 600;
	private String child_tages_id;
	private String latitude;
	private String longitude;
	private String tag_name;
	private int tag_id;
	public static final String TAG_NAME = "TAG_NAME";
	public static final String TAG_ID = "TAG_ID";

	/**
	 * Set by refresh so that callBack knows the response belongs to a random request.
	 */
	boolean isRadom = false;// 是否是随机请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag_name = getIntent().getStringExtra(TAG_NAME);
		// Defaults to 0 when the extra is absent; bindListItem sends this value as tag_id.
		tag_id = getIntent().getIntExtra(TAG_ID, 0);
		setContentView(0);

		setTitle(tag_name + "秘籍");

	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// The 25, 25 arguments are the icon's size; SEARCH is the id checked in onMenuItemClick.
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);

	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			Intent intent = new Intent(getApplicationContext(),
					SurTagSearchActivity.class);
			intent.putExtra(SurTagSearchActivity.LAT,getIntent().getStringExtra(SurTagSearchActivity.LAT));
			intent.putExtra(SurTagSearchActivity.LOT,getIntent().getStringExtra(SurTagSearchActivity.LOT));
			// Both activities use the key "TAG_ID", so the same tag id is passed straight through.
			intent.putExtra(SurTagSearchActivity.TAG_ID,getIntent().getIntExtra(TAG_ID, 0));
			// false makes the search screen send tag_type "secondLevel".
			intent.putExtra(SurTagSearchActivity.TAG_FIRST_TAG,false);
			intent.putExtra(SurTagSearchActivity.CHILD_TAG_ID,getIntent().getIntExtra(SurTagSearchActivity.CHILD_TAG_ID, 0));
			startActivity(intent);
		}

	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, final XListView listView) {
		adapter.setmResource(R.layout.sur_tag_sub_litem);

		adapter.seturl(ConstUrl.get("/forum/tags/topic/list",
				ConstUrl.TYPE.Forum));
		adapter.addparam("tag_id", tag_id);

		// 图片
		adapter.addField(new FieldMap("thumb_img_url", R.id.norImg, "Default") {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {

				final JSONObject jo = (JSONObject) jobj;

				boolean has_img = JSONUtil.getInt(jo, "has_img") == 1;
				if (has_img) {
					itemV.findViewById(R.id.fl_left).setVisibility(View.VISIBLE);
				} else {
					itemV.findViewById(R.id.fl_left).setVisibility(View.GONE);
				}
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra("POST_ID",
								JSONUtil.getInt(jo, "topic_id"));
						startActivity(intent);

					}
				});

				return o;

			}
		});

		adapter.addField("topic_title", R.id.tv_name);
		adapter.addField("content", R.id.tv_content);
		adapter.addField("create_by2", R.id.tv_user);
		adapter.addField("create_date", R.id.tv_date, "date");
		adapter.addField("topic_hits", R.id.tv_post);

		adapter.addField("theme_name", R.id.tv_circle);
		// The pull-down header text is changed to say that pulling fetches a new batch, to match
		// the random refresh below.
		listView.setXlistview_header_hint_loading("正在换一批...");
		listView.setXlistview_header_hint_ready("松开换一批");
		listView.setXlistview_header_hint_normal("下拉换一批");

	}

	@Override
	protected void refresh() {// 随机
		isRadom=true;
		// The random flag is added before the base refresh builds its request.
		adapter.addparam("rand_miji", "rand_miji");
		super.refresh();
	}
	
	@Override
	protected void more() {
		// Paging overwrites the rand_miji value that refresh set, with null, before loading the
		// next page.
		adapter.addparam("rand_miji", null);
		super.more();
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		// The toast appears only for a successful refresh, so responses to more() never trigger
		// it.
		if (isRadom && response.isSuccess()
				&& actionType == ActionType.Reflesh) {
			toast("哟，换了一批干货贴");
		}
	}
}
