/*
 * Shows the same two panes, groups on the left and themes on the right, as a theme picker. The
 * right list asks for type 2 themes and hides each row's checkbox, and tapping a row returns that
 * row to the caller and closes the screen. The first bind of the selected left row sends its
 * group_id to the right adapter and loads it, and later left taps do the same through an item
 * click listener. The search menu opens ForumAddSub with request code 100, and its results are
 * forwarded to this activity's caller.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumAdd1 extends JsonListActivity {

	protected static final String THEME_ID = "THEME_ID";

	public static final String RESULT_CHECK = "RESULT_CHECK";

	/**
	 * Result code returned with the chosen theme when a right-hand row is tapped.
	 */
	public static final int SEL_RESULT = 800;

	protected static final int REQUEST_ADD = 705;

	private static final int ALL_CIRCLE = 0;

	private static final int ALL_GROUP = 0;

	/**
	 * Sent as the right list's type parameter, in place of the 0 that ForumAdd sends.
	 */
	private static final int OTHER_CIRCLE = 2;

	private static final int SEARCH = 110;

	private CheckBox curText;

	ListView lv_left;

	private JsonAdapter leftAdapter;

	/**
	 * Adapter position of the highlighted left row; 0 selects the first group at start.
	 */
	private int curIndext = 0;

	int group_id;

	/**
	 * Stays true until the selected left row is first bound and starts the right list; onResume
	 * reloads only after that.
	 */
	protected boolean firstFlag = true;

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
				if (curIndext == position) {
					tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
					tv_name.setTextColor(getResources().getColor(
							R.color.tclrTipRed));
					// Without this flag every rebind of the selected row would restart the right
					// list.
					if (firstFlag) {
						getAdapter().addparam("group_id",
								JSONUtil.getString((JSONObject) jo, "group_id"));
						getAdapter().first();
						firstFlag = false;
					}
				} else {
					tv_name.setBackgroundDrawable(null);
					tv_name.setTextColor(getResources().getColor(
							R.color.c_text_gray));
				}
				return o;
			}
		});
		lv_left.setAdapter(leftAdapter);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemV,
					int position, long id) {
				// Child views cover only the visible rows, so child i maps to adapter position
				// getFirstVisiblePosition() + i; with first visible position 2, a tap on position
				// 4 highlights child 2.
				int count = parent.getChildCount();
				curIndext = position;
				for (int i = 0; i < count; i++) {
					View itemView = parent.getChildAt(i);
					TextView tv_name = (TextView) itemView
							.findViewById(R.id.tv_name);
					if (position == parent.getFirstVisiblePosition() + i) {
						tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
						tv_name.setTextColor(getResources().getColor(
								R.color.tclrTipRed));
					} else {
						tv_name.setBackgroundDrawable(null);
						tv_name.setTextColor(getResources().getColor(
								R.color.c_text_gray));
					}
				}
				// The group is read from the left adapter's item at the tapped position, not from
				// the view.
				JSONObject jo = (JSONObject) leftAdapter.getItem(position);
				getAdapter().addparam("group_id",
						JSONUtil.getString(jo, "group_id"));
				getAdapter().first();
			}
		});
		// Loads the groups; the right list waits until the selected group row is bound.
		leftAdapter.refresh();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// No first load here; the left list starts it once a group_id is set.
		setFirstEnable(false);
		super.bindListItem(adapter, listView);
		adapter.setmResource(R.layout.forum_add_right_item);
		adapter.addparam("type", OTHER_CIRCLE);
		adapter.addField("theme_name", R.id.tv_name);
		adapter.addField("img_url", R.id.forumImg, "Default");

		adapter.addField(new FieldMap("added", R.id.cb_add) {

			@Override
			public Object fix(View itemV, Integer position, final Object o,
					final Object jo) {
				final CheckBox cb_add = (CheckBox) itemV
						.findViewById(R.id.cb_add);
				// The follow box is hidden because rows in this list are only picked.
				cb_add.setVisibility(View.GONE);
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						// The extra holds the whole row JSON as a string, not only its theme_id,
						// under the THEME_ID key.
						data.putExtra(THEME_ID, jo + "");
						setResult(SEL_RESULT, data);
						finish();
					}
				});
				return null;
			}

		});
		adapter.seturl(ConstUrl.get("/forum/theme/list", 2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on resume only once the left list has sent a group_id.
		if (getAdapter() != null && !firstFlag) {
			getAdapter().first();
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
		// Whatever code and data the search screen returns also become this activity's result.
		setResult(resultCode, data);
		// Only a 200 result from the search started with request code 100 reloads the right list.
		if (requestCode == 100 && resultCode == 200) {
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
