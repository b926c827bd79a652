/*
 * Shows a two-pane picker for following forum themes: the left list loads theme groups, and the
 * selected group's group_id filters the right list of themes. Selecting a left row repaints the
 * highlight and reruns the right adapter's query through getAdapter().first(). The first bind of
 * row curIndext does this once on its own, guarded by firstFlag, so the right pane fills without a
 * tap. Each right row's checkbox posts a follow or unfollow for its theme_id, and tapping the row
 * opens ForumDetail. actionType is shared between the pull-list listener and the load callback so
 * the callback stops the matching indicator.
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumDetail;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumAddFra extends BaseFrament {

	private static final int SEARCH = 110;
	ListView lv_left;
	private JsonAdapter jsonAdapter;
	private JsonAdapter leftAdapter;

	protected String group_id;
	/**
	 * Cleared after the first automatic load of the right list, so later rebinds of the
	 * highlighted row do not load it again.
	 */
	protected boolean firstFlag = true;
	private static final int ALL_GROUP = 0;
	private static final int ALL_CIRCLE = 0;
	protected ListFrament.ActionType actionType = ListFrament.ActionType.Reflesh;
	private XListView listView;
	public static final int SEL_RESULT = 900;
	public static final String RESULT_CHECK = "RESULT_CHECK";
	public static final String THEME_ID = "THEME_ID";

	/**
	 * Adapter position of the selected group; it starts at 0, so the first group is selected and
	 * loaded by default.
	 */
	private int curIndext = 0;
	private CheckBox curText;

	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		this.setTitleEnable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this fragment instance, and with it the adapters and selection fields, across
		// activity re-creation.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	protected void afterOnCreate(Bundle savedInstanceState) {
		super.afterOnCreate(savedInstanceState);
		onCreate1(savedInstanceState);
	}

	protected void onCreate1(Bundle savedInstanceState) {

		setContentView(R.layout.forum_add);
		setTitle("添加美丽圈");
		leftAdapter = new JsonAdapter(getActivity());
		leftAdapter.seturl(ConstUrl.get("/forum/theme/group/list",
				2));
		leftAdapter.setmResource(R.layout.forum_add_left_item);
		leftAdapter.addparam("group_type", 0);

		leftAdapter.addField(new FieldMap("group_name", R.id.tv_name) {

			@Override
			public Object fix(final View itemV, final Integer position,
					Object o, final Object jo) {
				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);

				// Rows are recycled, so both branches must set background and colour; otherwise a
				// recycled view that was highlighted would keep the red style.
				if (curIndext == position) {
					tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
					tv_name.setTextColor(getResources().getColor(
							R.color.tclrTipRed));
					if (firstFlag) {
						// The assignment inside the argument also stores the id in the group_id
						// field.
						getAdapter().addparam(
								"group_id",
								group_id = JSONUtil.getString(
										(JSONObject) jo, "group_id"));
						getAdapter().first();
						firstFlag = false;
					}
				} else {
					tv_name.setBackgroundDrawable(null);
					tv_name.setTextColor(getResources().getColor(
							R.color.c_text_gray));
				}
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only visible rows exist as children, and child i shows adapter position
						// getFirstVisiblePosition() + i. For example, with first visible position
						// 3 and a tap on position 5, child 2 is highlighted. Rows off screen pick
						// up the new style from fix when they are bound.
						int count = lv_left.getChildCount();
						curIndext = position;

						for (int i = 0; i < count; i++) {
							TextView tv_name = (TextView) lv_left
									.getChildAt(i).findViewById(R.id.tv_name);
							if (position == lv_left.getFirstVisiblePosition() + i) {
								tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
								tv_name.setTextColor(getResources().getColor(
										R.color.tclrTipRed));
							} else {
								tv_name.setBackgroundDrawable(null);
								tv_name.setTextColor(getResources().getColor(
										R.color.c_text_gray));
							}
						}
						// Replaces the group filter and reruns the right list's query for the
						// tapped group.
						getAdapter().addparam(
								"group_id",
								group_id = JSONUtil.getString(
										(JSONObject) jo, "group_id"));
						getAdapter().first();
					}
				});
				return o;
			}
		});

		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_left.setAdapter(leftAdapter);
		jsonAdapter = new JsonAdapter(getActivity());
		listView = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a page comes back full.
		listView.setPullLoadEnable(false);
		listView.setXlistview_header_hint_loading("给力加载中...");
		listView.setXlistview_header_hint_normal("轻轻下拉刷新精彩");
		listView.setXlistview_header_hint_ready("放手吧，我要刷新啦");

		bindListItem(jsonAdapter, listView);
		listView.setAdapter(jsonAdapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				actionType = ListFrament.ActionType.Reflesh;
				jsonAdapter.refresh();
			}

			@Override
			public void onLoadMore() {
				actionType = ListFrament.ActionType.More;
				jsonAdapter.showNext();
			}
		});
		jsonAdapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(Response response) {
				if (actionType == ListFrament.ActionType.Reflesh) {
					listView.stopRefresh();
				} else if (actionType == ListFrament.ActionType.More) {
					listView.stopLoadMore();
				}
				JSONArray array = response.jSONArray();
				if (array != null) {
					// A full page means more rows may follow. With a page size of 20, a page of 20
					// rows turns load-more on, while 7 rows turn it off with the end message. A
					// null array is also treated as the end.
					if (array.length() == jsonAdapter.getPageSize()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false, "已全部加载完毕:)");
					}
				} else {
					listView.setPullLoadEnable(false, "已全部加载完毕:)");
				}
			}
		});
		// Starts the chain: binding the left list's first row triggers the right list's first
		// load.
		leftAdapter.first();
	}

	protected JsonAdapter getAdapter() {
		return jsonAdapter;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Configures the theme rows: name, image, and a follow checkbox driven by each item's added
	 * value.
	 */
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		adapter.setmResource(R.layout.forum_add_right_item);
		adapter.addparam("type", 0);

		adapter.addField("theme_name", R.id.tv_name);
		adapter.addField("img_url", R.id.forumImg, "Default");
		adapter.addField(new FieldMap("added", R.id.cb_add) {

			@Override
			public Object fix(final View itemV, final Integer position,
					Object o, final Object jo) {
				final CheckBox cb_add = (CheckBox) itemV
						.findViewById(R.id.cb_add);
				final boolean isCheck;
				// added must parse as an integer: 1 checks the box and any other number leaves it
				// unchecked, while a non-numeric value throws NumberFormatException.
				if (Integer.parseInt(o.toString()) == 1) {
					isCheck = true;
				} else {
					isCheck = false;
				}
				cb_add.setChecked(isCheck);
				cb_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// When Utils.checkIsAnyOneUsr reports true, the toggle the tap just made
						// is reverted and no request is sent.
						if (Utils.checkIsAnyOneUsr(getActivity())) {
							cb.setChecked(!cb.isChecked());
							return;
						}
						// Stores the new state in the row's JSON, so a rebind after scrolling
						// shows it.
						JSONUtil
								.put((JSONObject) jo, "added",
										cb.isChecked() ? 1 : 0);
						String url = "/forum/follow/theme/add";
						// The box as the tap left it: unchecked sends a remove.
						if (!cb.isChecked()) {
							url = "/forum/follow/theme/remove";
						}
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("theme_id",
								JSONUtil.getInt((JSONObject) jo, "theme_id"));
						DhNet dNet = getDhNet(ConstUrl.get(url, 2),
								par);
						// The last argument is true for a removal; the task also receives the row
						// JSON and the row view.
						dNet.doPostInDialog(new ForumAddTask(
								(BaseActivity) getActivity(), (JSONObject) jo,
								itemV, !cb.isChecked()));
						curText = cb_add;
					}
				});
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ForumDetail.class);
						intent.putExtra(THEME_ID,
								JSONUtil.getInt((JSONObject) jo, "theme_id"));
						// Uses request code 100; the theme id is passed under THEME_ID.
						startActivityForResult(intent, 100);
					}
				});
				// The box's word; its checked state is set above.
				return "加入";
			}
		});
		adapter.seturl(ConstUrl.get("/forum/theme/list", 2));
	}

	public void first() {
	}

}
