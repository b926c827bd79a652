/*
 * Searches themes by keyword as the user types, and lets the user follow or unfollow a result or
 * open its details. Each text change either clears the list, when the text is empty, or sets the
 * keyword parameter and reloads the list from the theme search URL. Each row's checkbox posts a
 * follow add or remove request through ForumAddTask, and the action bar's right view finishes the
 * screen.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 
 * 名称: ForumAddSub.java <br>
 * 描述: 美丽圈添加搜索结果页面 <br>
 */
public class ForumAddSub extends JsonListActivity {

	private EditText ed_tv_title;

	/**
	 * The click is bound by the method name string backClick, so the name here and the method name
	 * must match.
	 */
	@InjectView(id = R.id.ly_act_right, click = "backClick")
	View ly_act_right;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// The custom action bar layout is set before onCreate runs.
		setActionBarView(R.layout.forum_add_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_add_sub);
		ed_tv_title = (EditText) findViewById(R.id.ed_tv_title);
		ed_tv_title.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the soft keyboard; returning false lets the key event go on to the
				// text box's own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getBaseActivity().getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		ed_tv_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit sends a request with the whole current text, so typing "ab" sends
				// keyword "a" and then "ab"; deleting back to empty clears the rows without a
				// request.
				if (s.toString().equals("")) {
					adapter.clear();
				} else {
					adapter.addparam("keyword", s.toString());
					adapter.refresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Nothing loads on start; rows appear only after the first non-empty text.
		setFirstEnable(false);
		super.bindListItem(adapter, listView);
		adapter.setmResource(R.layout.forum_add_right_item);

		adapter.addField("theme_name", R.id.tv_name);
		adapter.addField("img_url", R.id.forumImg, "POST_IMG_TYPE");

		adapter.addField(new FieldMap("added", R.id.cb_add) {

			@Override
			public Object fix(View itemV, Integer position, final Object o,
					final Object jo) {
				CheckBox cb_add = (CheckBox) itemV.findViewById(R.id.cb_add);
				// An added flag of 1 shows the box checked.
				boolean isCheck = Integer.parseInt(o.toString()) == 1;
				cb_add.setChecked(isCheck);
				cb_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// True when the tap cleared the box, which selects the remove endpoint;
						// unlike ForumAdd, this path makes no login check and does not write the
						// added value back into the row JSON.
						final boolean isCheck1 = !((CheckBox) v).isChecked(); // the box as the tap left it
						String url = "/forum/follow/theme/add";
						if (isCheck1) {
							url = "/forum/follow/theme/remove";
						}

						Map<String, Object> par = UserDataUtils.getPar();
						par.put("theme_id",
								JSONUtil.getInt((JSONObject) jo, "theme_id"));
						// Reuses the activity's DhNet and sets its URL and params for this
						// request.
						DhNet dNet = getDhNet();
						dNet.setUrl(ConstUrl.get(url, 2));
						dNet.setParams(par);
						dNet.doPostInDialog(new ForumAddTask(ForumAddSub.this,
								(JSONObject) jo, itemV, isCheck1));
					}
				});
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ForumDetail.class);
						int theme_id = JSONUtil.getInt((JSONObject) jo,
								"theme_id");
						// The literal key has the same value as ForumAdd.THEME_ID.
						intent.putExtra("THEME_ID", theme_id);
						startActivity(intent);
					}
				});
				// Returns the label 加入 in place of the raw added value.
				return "加入";
			}

		});
		adapter.seturl(ConstUrl.get("/forum/theme/search", 2));
	}

	public void backClick(View v) {
		finish();
	}
}
