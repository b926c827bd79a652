/*
 * Shows one forum theme: a header with the theme's details, follow button and expert avatars,
 * above a paged list of its topics that can be re-sorted from an action-bar drop-down and filtered
 * by a label strip. bindListItem reads theme_id from the intent, configures the topic adapter and
 * hands the header to initHead, whose theme-info callback fills the header, reveals it and only
 * then requests the list's first page. initView and the UsedUtils call in onCreate read theme_id,
 * so bindListItem must already have stored it. isCheckOld and isCheckCurrent track the follow
 * state so that finish can report a change to the caller.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetail extends JsonListActivity {

	/**
	 * Adapter for the horizontal label strip, loaded from /forum/theme/label with a synthetic "全部"
	 * entry prepended by its data builder.
	 */
	private JsonAdapter adaptermy;

	/**
	 * Returned by finish when the follow state changed, and expected back from PostAdd in
	 * onActivityResult.
	 */
	protected static final int RESULT_SUCCESS = 200;

	/**
	 * Falls back to 0 when the THEME_ID extra is missing, and can be replaced by onActivityResult
	 * after a post is added.
	 */
	private int theme_id;

	/**
	 * Index of the highlighted label; its initial 0 selects the prepended "全部" entry.
	 */
	private int curPosition;

	private DownSelctWindow dw;

	private View head;

	private View pop_label;

	private TextView tv_label, tv_title;

	private View tv_arrow;

	/**
	 * Filled with theme_url by the theme-info response and passed to PostAdd; both stay null until
	 * that response succeeds.
	 */
	private String theme_name;

	private String theme_url;

	/**
	 * Both start true so that, before theme info arrives, finish sees no change and sets no
	 * result.
	 */
	private boolean isCheckCurrent = true;

	private boolean isCheckOld = true;

	public static final String THEME_ID = "THEME_ID";

	/**
	 * An "added" value equal to 1 means the user follows the theme.
	 */
	protected static final Integer ADD = 1;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.forum_detail_actionbar);
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);

	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		// The first page is requested explicitly from initHead's success callback, after the
		// header has been filled.
		setFirstEnable(false);

		super.bindListItem(adapter, listView);

		theme_id = getIntent().getIntExtra(THEME_ID, 0);
		head = getLayoutInflater().inflate(R.layout.forum_detail_head,
				null);
		// Kept hidden until the theme-info request succeeds.
		head.setVisibility(View.GONE);

		addIgnoreView(head.findViewById(R.id.scroll));
		addIgnoreView(head.findViewById(R.id.listView));

		initHead(head);
		listView.addHeaderView(head);

		adapter.setmResource(R.layout.forum_detail_litem);
		// Default order is by last reply, matching position 0 of the sort drop-down.
		adapter.seturl(ConstUrl.get("/forum/topic/list/lastrep", ConstUrl.TYPE.Forum));
		adapter.addparam("theme_id", theme_id);
		// A null label means no filter; dismiss later replaces it with the chosen label.
		adapter.addparam("label", null);
		adapter.addField("create_date", R.id.tv_date, "date");

		// Loaded once and shared by every row's title.
		final Drawable hasbig = getResources().getDrawable(R.drawable.hasbig);
		final Drawable haspic = getResources().getDrawable(R.drawable.haspic);

		// Besides binding the avatar, this hook wires the avatar click to ForumUsr and decorates
		// the title: is_highlight toggles the tv_isBig badge, is_top adds hasbig and has_img adds
		// haspic, e.g. is_top=1, has_img=0 gives a title with only hasbig on the right.
		adapter.addField(new FieldMap("head_img_url", R.id.userImg,
				"USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, final Integer position, Object o,
					final Object jo) {

				// 查看用户
				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),
								ForumUsr.class);
						intent.putExtra("USER_KEY",
								JSONUtil.getString((JSONObject) jo, "create_by"));
						startActivity(intent);
					}
				});

				TextView tv_titlea = (TextView) itemV.findViewById(R.id.tv_title);
				TextView tv_isBig = (TextView) itemV.findViewById(R.id.tv_isBig);
				boolean isBIG = JSONUtil.getInt((JSONObject) jo, "is_highlight") == 1 ? true
						: false;
				boolean isTop = JSONUtil.getInt((JSONObject) jo, "is_top") == 1 ? true
						: false;
				boolean isPIC = JSONUtil.getInt((JSONObject) jo, "has_img") == 1 ? true
						: false;

				Drawable bigtmp = null;

				if (isBIG) {
					tv_isBig.setVisibility(View.VISIBLE);
				} else {
					tv_isBig.setVisibility(View.GONE);
				}
				if (isTop) {
					bigtmp = hasbig;
				}
				Drawable pictmp = null;
				if (isPIC) {
					pictmp = haspic;
				}
				Utils.setDrawbleRight(tv_titlea, pictmp, bigtmp);

				Utils.bindDaren(itemV, (JSONObject) jo);

				// Returns the value unchanged so the avatar is bound normally.
				return o;

			}
		});
		adapter.addField("topic_title", R.id.tv_title);
		adapter.addField("create2_by", R.id.tv_name);
		adapter.addField("label_text", R.id.tv_label);

		// Besides formatting the count, this hook makes the whole row open PostDetail for its
		// topic_id.
		adapter.addField(new FieldMap("reply_count", R.id.tv_replys, "TYPE_COUNT") {
			@Override
			public Object fix(View itemV, final Integer position, Object o,
					final Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra("POST_ID",
								JSONUtil.getInt((JSONObject) jo, "topic_id"));
						intent.putExtra(ForumDetail.THEME_ID, theme_id);
						startActivity(intent);
					}
				});
				// A missing or non-numeric count stays 0, e.g. null becomes "null", parseInt
				// throws and dealKCount receives 0.
				int i = 0;
				try {
					i = Integer.parseInt(o + "");
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Utils.dealKCount(i);
			}
		});

		adapter.setLoadingCallBack(this);
	}

	/**
	 * Sends two requests, theme info and the expert list, and can run again from onActivityResult,
	 * which rebinds the header and re-requests both.
	 */
	private void initHead(final View headView) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("theme_id", theme_id);
		DhNet dhNet = this.getDhNet(ConstUrl.get("/forum/theme/info", ConstUrl.TYPE.Forum), par);
		dhNet.doPostInDialog(new NetCallBack(ForumDetail.this) {

			// Assigned inside doInUI before resetView is first called; resetView relies on them.
			private TextView tv_add;
			private View iv_add;

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					JSONObject jo = JSONUtil.getJSONObjectAt(array, 0);

					ViewUtil.bindView(headView.findViewById(R.id.forumImg),
							theme_url = JSONUtil.getString(jo, "img_url"));
					ViewUtil.bindView(headView.findViewById(R.id.tv_title),
							theme_name = JSONUtil.getString(jo, "theme_name"));
					ViewUtil.bindView(headView.findViewById(R.id.tv_usercount), "圈子人数:"
							+ Utils.dealKCount(JSONUtil.getInt(jo, "follow_count")));
					ViewUtil.bindView(headView.findViewById(R.id.tv_replycount), "话题:"
							+ Utils.dealKCount(JSONUtil.getInt(jo, "topic_count")));
					ViewUtil.bindView(headView.findViewById(R.id.tv_topiccount), "回复:"
							+ Utils.dealKCount(JSONUtil.getInt(jo, "reply_count")));

					iv_add = headView.findViewById(R.id.iv_add);
					tv_add = (TextView) headView.findViewById(R.id.tv_add);

					boolean isCheck = ADD.equals(JSONUtil.getInt(jo, "added"));

					resetView(isCheck);

					// Both flags are reset to the server's state, so finish compares against the
					// most recent load.
					isCheckOld = isCheck;
					isCheckCurrent = isCheck;

					View ly_add = headView.findViewById(R.id.ly_add);
					// The tag holds the confirmed follow state: each click reads it and the task's
					// callback overwrites it, so the next click acts on the latest result.
					ly_add.setTag(isCheck);
					ly_add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							final boolean isCheck = (Boolean) view.getTag();

							ForumAddTask.RequestCallBack o = new ForumAddTask.RequestCallBack() {
								@Override
								public void result(boolean isAdd) {
									view.setTag(isAdd);
									resetView(isAdd);
									isCheckCurrent = isAdd;
								}
							};
							resetAdd(isCheck, o);
						}
					});

					// Only on success are the header shown and the list's first page requested.
					head.setVisibility(View.VISIBLE);
					adapter.first();
				} else {
					// Server messages are shown only when ConstUrl.LOG_ENABLE is set.
					if (ConstUrl.LOG_ENABLE) {
						App.toast(response.msg);
					}
				}
			}

			private void resetView(final boolean isCheck) {
				if (isCheck) {
					iv_add.setBackgroundResource(R.drawable.detail_hadd);
					tv_add.setText("已加入");
				} else {
					iv_add.setBackgroundResource(R.drawable.detail_add);
					tv_add.setText("未加入");
				}
			}

			/**
			 * 重置关注
			 * @param isCheck
			 * @param callback
			 */
			private void resetAdd(final boolean isCheck, final ForumAddTask.RequestCallBack callback) {
				// 游客模式
				if (!Utils.checkIsAnyOneUsr(ForumDetail.this.getBaseActivity())) {
					// The current state chooses the request: followed (true) posts remove,
					// otherwise add; ForumAddTask then reports the new state through the callback.
					String url = "/forum/follow/theme/add";
					if (isCheck) {
						url = "/forum/follow/theme/remove";
					}
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("theme_id", theme_id);
					DhNet dNet = ForumDetail.this.getDhNet(ConstUrl.get(url, ConstUrl.TYPE.Forum), par);
					dNet.doPostInDialog(new ForumAddTask(ForumDetail.this.getBaseActivity(), callback, isCheck));
				}
			}

		});

		// The expert section is revealed only after its request succeeds.
		final View fl_daren = headView.findViewById(R.id.fl_daren);

		final Map<String, Object> params = getPar();
		// Asks for at most 10 experts.
		params.put("rows", 10);
		params.put("theme_id", theme_id);
		DhNet dhNetDaren = getDhNet();
		dhNetDaren.setUrl(ConstUrl.get("/forum/user/list/exps", ConstUrl.TYPE.Forum));
		adapter.addparam("theme_id", theme_id);
		dhNetDaren.setParams(params);

		final ViewGroup imgContent = (ViewGroup) headView.findViewById(R.id.imgContent);

		headView.findViewById(R.id.fl_hotmore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseActivity(), ForumDaren.class);
				intent.putExtra(THEME_ID, theme_id);
				startActivity(intent);
			}
		});

		dhNetDaren.doPostInDialog(new NetCallBack(null) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					final JSONArray array = response.jSONArray();

					// Clearing first keeps a repeated initHead from duplicating avatars.
					imgContent.removeAllViews();

					for (int i = 0; i < array.length(); i++) {
						try {
							View item = ForumDetail.this.getLayoutInflater().inflate(R.layout.img_round_big2, null);
							imgContent.addView(item);
							// 10dp padding on the left, top and bottom, none on the right.
							item.setPadding(BaseActivity.dip2px(ForumDetail.this.getBaseActivity(), 10),
									BaseActivity.dip2px(ForumDetail.this.getActivity(), 10), 0,
									BaseActivity.dip2px(ForumDetail.this.getActivity(), 10));

							final JSONObject jo = JSONUtil.getJSONObjectAt(array, i);

							ViewUtil.bindView(item.findViewById(R.id.userImg),
									JSONUtil.getString(jo, "head_img_url"), "USER_IMG_TYPE");
							ViewUtil.bindView(item.findViewById(R.id.userImgDesc),
									JSONUtil.getString(jo, "expert_type"));

							item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(ForumDetail.this.getActivity(), ForumUsr.class);
									intent.putExtra("USER_KEY", JSONUtil.getString(jo, "user_key"));
									startActivity(intent);
								}
							});
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					fl_daren.setVisibility(View.VISIBLE);
				} else {
					if (ConstUrl.LOG_ENABLE) {
						BaseActivity.toast(response.msg);
					}
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(0);
		initView();
		UsedUtils.put(theme_id, 1);
	}

	@Override
	public void finish() {
		// Sets 200 only on a net change, e.g. loaded followed (true), then unfollowed (false)
		// gives 200, while unfollowing and following again leaves the flags equal and sets no
		// result.
		if (isCheckCurrent != isCheckOld) {
			setResult(RESULT_SUCCESS);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when opening PostAdd.
		if (requestCode == 100) {
			if (resultCode == RESULT_SUCCESS) {
				// Keeps the current theme when no data or extra comes back.
				theme_id = data != null ? data.getIntExtra(THEME_ID, theme_id) : theme_id;
				adapter.addparam("theme_id", theme_id);
				// Reloads the list now; initHead's success callback requests the first page again.
				getAdapter().first();

				initHead(head);
			}
		}
	}

	private void initView() {

		findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.ly_act_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 游客模式
				if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
					Intent intent = new Intent(getApplicationContext(), PostAdd.class);
					intent.putExtra("THEME_ID", theme_id);
					intent.putExtra("THEME_URL", theme_url);
					intent.putExtra("THEME_NAME", theme_name);
					startActivityForResult(intent, 100);
				}
			}
		});

		tv_title = (TextView) findViewById(R.id.act_tv_title);

		tv_arrow = findViewById(R.id.tv_arrow);

		List<String> list = new ArrayList<String>();
		list.add("最后回复");
		list.add("最新发表");
		list.add("只看精华");

		// Maps the chosen position to a list URL and reloads from the first page; a position
		// outside 0–2 would leave url null.
		dw = new DownSelctWindow<String>(this, list, new DownSelctWindow.SelectCallBack<String>() {
			@Override
			public void select(int potition, String name) {
				tv_title.setText(name);
				dw.dismiss();
				String url = null;
				switch (potition) {
					case 0:
						url = ConstUrl.get("/forum/topic/list/lastrep", ConstUrl.TYPE.Forum);
						break;
					case 1:
						url = ConstUrl.get("/forum/topic/list", ConstUrl.TYPE.Forum);
						break;
					case 2:
						url = ConstUrl.get("/forum/topic/list/hig", ConstUrl.TYPE.Forum);
						break;
				}
				getAdapter().seturl(url);
				getAdapter().first();
			}
		});
		findViewById(R.id.ly_act_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The arrow points up while the drop-down is open and is set back down by the
				// dismiss listener.
				tv_arrow.setBackgroundResource(R.drawable.forum_detail_arrow_u);
				dw.showAsDropDown(getActionBarView());
			}
		});
		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_arrow.setBackgroundResource(R.drawable.forum_detail_arrow_d);
			}
		});

		tv_label = (TextView) findViewById(R.id.tv_label);

		final HorizontalListView listtmp = (HorizontalListView) findViewById(R.id.listView);
		adaptermy = new JsonAdapter(getBaseActivity(), R.layout.pop_label_sel_item);
		pop_label = findViewById(R.id.pop_label);
		// Toggles the label panel and flips the right drawable of tv_label to match.
		findViewById(R.id.ly_label).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pop_label.getVisibility() == View.VISIBLE) {
					Utils.setDrawbleRight(tv_label, R.drawable.fdetailld);
					pop_label.setVisibility(View.GONE);
				} else {
					Utils.setDrawbleRight(tv_label, R.drawable.fdetaillu);
					pop_label.setVisibility(View.VISIBLE);
				}
				adaptermy.notifyDataSetChanged();
				adaptermy.notifyDataSetInvalidated();
			}
		});
		adaptermy.addparam("theme_id", theme_id);
		adaptermy.seturl(ConstUrl.get("/forum/theme/label", ConstUrl.TYPE.Forum));
		// Highlights the row whose position equals curPosition; a click moves the highlight and
		// applies that label through dismiss.
		adaptermy.addField(new FieldMap("text", R.id.tv_label) {
			@Override
			public Object fix(View itemV, final Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				if (curPosition != position) {
					((TextView) itemV.findViewById(R.id.tv_label)).setSelected(false);
				} else {
					((TextView) itemV.findViewById(R.id.tv_label)).setSelected(true);
				}
				itemV.findViewById(R.id.tv_label).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						curPosition = position;
						// Re-marks the attached children by their child index, so the highlight
						// changes without reloading the strip.
						for (int i = 0; i < listtmp.getChildCount(); i++) {
							View child = listtmp.getChildAt(i);
							if (curPosition != i) {
								((TextView) child.findViewById(R.id.tv_label)).setSelected(false);
							} else {
								((TextView) child.findViewById(R.id.tv_label)).setSelected(true);
							}
						}
						Integer label = JSONUtil.getInt(jo, "label");
						String text = JSONUtil.getString(jo, "text");
						dismiss(label, text);
					}
				});
				return o;
			}
		});
		listtmp.setAdapter(adaptermy);
		// Prepends a "全部" entry with label 0 before the server's labels, so position 0 always
		// clears the filter; on a JSONException the entries built so far are returned.
		adaptermy.setDataBulider(new JsonAdapter.DataBulider() {
			@Override
			public JSONArray onDate(Response response) {
				JSONArray data = response.jSONArray();
				JSONArray array = new JSONArray();
				try {
					JSONObject tmp = new JSONObject();
					tmp.put("text", "全    部");
					tmp.put("label", 0);
					array.put(tmp);
					for (int i = 0; i < data.length(); i++) {
						JSONObject job = data.getJSONObject(i);
						array.put(job);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return array;
			}
		});
		adaptermy.first();

		// 达人
		findViewById(R.id.ly_daren).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), ForumDaren.class);
				intent.putExtra(THEME_ID, theme_id);
				startActivity(intent);
			}
		});

		// 图片
		findViewById(R.id.ly_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), ForumPic.class);
				intent.putExtra(THEME_ID, theme_id);
				startActivity(intent);
			}
		});

	}

	/**
	 * Closes the label panel, shows the chosen text, sets the list's label parameter (0 for "全部")
	 * and reloads the topic list from its first page.
	 */
	private void dismiss(Integer label, String text) {
		Utils.setDrawbleRight(tv_label, R.drawable.fdetailld);
		pop_label.setVisibility(View.GONE);
		tv_label.setText(text);
		getAdapter().addparam("label", label);
		getAdapter().first();
	}

}
