/*
 * Shows a two-pane picker for adding beauty circles. The left list loads theme groups, and the
 * right list, which is the activity's own list adapter, loads the themes of whichever group is
 * selected. The first bind of the selected left row sends its group_id to the right adapter and
 * loads it, and each later tap on a left row resends group_id and reloads. Each right row's
 * checkbox posts a follow add or remove request through ForumAddTask, and tapping the row opens
 * ForumDetail. The search menu opens ForumAddSub for a result, and onResume reloads the right list
 * with the last group_id.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 
 * 名称: ForumAdd.java <br>
 * 描述: 添加美丽圈 <br>
 */
public class ForumAdd extends JsonListActivity {

	public static final String THEME_ID = "THEME_ID";

	public static final String RESULT_CHECK = "RESULT_CHECK";

	public static final int SEL_RESULT = 900;

	/**
	 * Sent as the right list's type parameter.
	 */
	private static final int ALL_CIRCLE = 0;

	/**
	 * Sent as the left list's group_type parameter.
	 */
	private static final int ALL_GROUP = 0;

	private static final int SEARCH = 110;

	private CheckBox curText;

	ListView lv_left;

	private JsonAdapter leftAdapter;

	/**
	 * Adapter position of the highlighted left row; it starts at 0, so the first group is selected
	 * by default.
	 */
	private int curIndext = 0;

	/**
	 * Stays true until the selected left row has been bound once and has started the right list's
	 * first load; onResume skips its reload while it is still true.
	 */
	protected boolean firstFlag = true;

	/**
	 * Last group_id sent to the right adapter, kept so onResume can send it again.
	 */
	protected String group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_add1);
		lv_left = (ListView) this.findViewById(R.id.lv_left);
		setTitle("添加美丽圈");
		leftAdapter = new JsonAdapter(this);
		leftAdapter.seturl(ConstUrl.get("/forum/theme/group/list", 2));
		leftAdapter.setmResource(R.layout.forum_add_left_item);
		leftAdapter.addparam("group_type", ALL_GROUP);
		leftAdapter.addField(new FieldMap("group_name", R.id.tv_name) {
			@Override
			public Object fix(View itemV, Integer position, final Object o,
					final Object jo) {
				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
				// Row views are recycled, so every bind sets either the highlighted or the plain
				// style; without the else branch a reused view could stay highlighted.
				if (curIndext == position) {
					tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
					tv_name.setTextColor(getResources().getColor(
							R.color.tclrTipRed));
					// Only the first bind of the selected row starts the right list; without the
					// flag every rebind of that row, on scroll or refresh, would reload the right
					// list.
					if (firstFlag) {
						group_id = JSONUtil.getString((JSONObject) jo,
								"group_id");
						getAdapter().addparam("group_id", group_id);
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
						// getChildAt indexes only the visible rows, so child i is adapter position
						// getFirstVisiblePosition() + i; with first visible position 3 and a tap
						// on position 5, child 2 is highlighted and the others are cleared.
						int count = lv_left.getChildCount();
						curIndext = position;
						for (int i = 0; i < count; i++) {
							View itemView = lv_left.getChildAt(i);
							TextView tv_name = (TextView) itemView
									.findViewById(R.id.tv_name);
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
						group_id = JSONUtil.getString((JSONObject) jo,
								"group_id");
						getAdapter().addparam("group_id", group_id);
						getAdapter().first();
					}
				});
				return o;
			}
		});
		lv_left.setAdapter(leftAdapter);
		leftAdapter.first();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The right list's first load is not started here; the left list starts it once a group_id
		// is known.
		setFirstEnable(false);
		super.bindListItem(adapter, listView);
		adapter.setmResource(R.layout.forum_add_right_item);
		adapter.addparam("type", ALL_CIRCLE);
		adapter.addField("theme_name", R.id.tv_name);
		adapter.addField("img_url", R.id.forumImg, "Default");

		adapter.addField(new FieldMap("added", R.id.cb_add) {

			@Override
			public Object fix(View itemV, Integer position, final Object o,
					final Object jo) {
				final CheckBox cb_add = (CheckBox) itemV.findViewById(R.id.cb_add);
				// An added flag of 1 shows the box checked; any other integer shows it cleared.
				boolean isCheck=Integer.parseInt(o.toString()) == 1;
				cb_add.setChecked(isCheck);
				cb_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// 已校验是否登陆
						if (Utils.checkIsAnyOneUsr(getBaseActivity())) {
							cb_add.setChecked(!cb_add.isChecked());
							return;
						}

						// Writes the tapped state back into the row's JSON so a rebind of this row
						// shows the new state.
						JSONUtil.put((JSONObject) jo, "added",cb_add.isChecked()?1:0);
						
						
						// True when the tap cleared the box, which selects the remove endpoint; a
						// tap that checked the box keeps the add endpoint.
						final boolean isCheck1 = !cb_add.isChecked(); // the box as the tap left it
						String url = "/forum/follow/theme/add";
						if (isCheck1) {
							url = "/forum/follow/theme/remove";
						}
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("theme_id",
								JSONUtil.getInt((JSONObject) jo, "theme_id"));
						DhNet dNet = getDhNet(ConstUrl.get(url, 2), par);
						// ForumAddTask gets the row JSON, the row view and the same flag to handle
						// the response.
						dNet.doPostInDialog(new ForumAddTask(ForumAdd.this,
								(JSONObject) jo, itemV, isCheck1));
						curText = cb_add;
					}
				});
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ForumDetail.class);
						int theme_id = JSONUtil.getInt((JSONObject) jo,
								"theme_id");
						intent.putExtra(THEME_ID, theme_id);
						startActivity(intent);
					}
				});
				// Returns the label 加入 instead of the raw added value.
				return "加入";
			}

		});
		adapter.seturl(ConstUrl.get("/forum/theme/list", 2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-adding group_id before the refresh keeps the reload on the group the user last chose.
		if(!firstFlag&&getAdapter() != null){
			getAdapter().addparam("group_id", group_id);
			getAdapter().refresh();
		}
	}
	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, BaseActivity.MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the returned result code and data on to this activity's own caller.
		setResult(resultCode, data);
		// Request code 100 is the search screen opened from the menu; a 200 result from it reloads
		// the right list from its first page.
		if(requestCode==100&&resultCode==200){
			getAdapter().first();
		}
	}
	
	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		switch (item.getId()) {
		case SEARCH:
			Intent intent = new Intent(getApplicationContext(),
					ForumAddSub.class);
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}
}
