/*
 * Shows one question and its replies, page by page. The question is fetched on its own and drawn
 * into a list header. The replies come from a JsonCodeAdapterNone bound to
 * /forum/faqs/ask/reply/list, and the first reply page is requested only after the header request
 * in initHead returns. An optional SORT_CODE extra names a reply floor to open at; it becomes a
 * page start for the adapter plus a row index that is selected after the load. Previous/next
 * buttons, pull gestures and a page picker all change pages, and the flags they set are read and
 * cleared in the page callback.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonCodeAdapterNone;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.task.PostDarenCollectTask;
import cn.oblevio.shop.task.PostThanksTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.BottomFloatListView;
import cn.oblevio.shop.view.dialog.MySelDialog;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题详情
 */
public class PostDarenDetail extends BaseActivity implements View.OnClickListener {

	public static final String TO_USER_NAME = "TO_USER_NAME";
	public static final String SORT_CODE = "SORT_CODE";

	public static final String DATE_STR = "DATE_STR";
	public static final String ASK_ID = "ASK_ID";
	/**
	 * Serves both as the menu item id and as the request code, so onActivityResult can tell when
	 * the reply screen has returned.
	 */
	private static final int ADD_POST = 100;
	/**
	 * Value of a reply's pitch_staus field that marks it as already thanked.
	 */
	protected static final Integer HadZhan = 1;

	/**
	 * Floor requested by the caller. beforeOnCreate shifts it by 2, and -1 means no floor was
	 * given.
	 */
	private int sort_code = -1;
	/**
	 * Row to select after a load, counted from the start of the loaded page rather than from the
	 * first reply.
	 */
	private int sort_code_index;

	/**
	 * firstFlag is set by the refresh paths and moreFlag by the load-more paths; onPage reads both
	 * to choose a scroll position and then clears them.
	 */
	protected boolean firstFlag;
	protected boolean moreFlag;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 分享
		case R.id.ly_share:
			shareUtils.share();
			break;
		// 跳到上一页
		case R.id.ly_pro:
			firstFlag = true;
			getAdapter().refresh(true);
			break;
		// 跳到下一页
		case R.id.ly_next:
			moreFlag = true;
			getAdapter().more(true);
			break;

		default:
			break;
		}

	};

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Example: an extra of 5 becomes 7. A missing extra stays -1 and is left unshifted by the
		// check below.
		sort_code = getIntent().getIntExtra(PostDarenDetail.SORT_CODE, -1);
		if (ConstUrl.LOG_ENABLE) {
			toast("sortcode=" + sort_code);
		}
		if (sort_code != -1) {
			sort_code += 2;
		}
		UserDataUtils localUser = UserDataUtils.getInstance();
		// With no logged-in user, the activity shows a login prompt and finishes.
		if (localUser != null) {
			my_userkey = localUser.getUser_key();
			my_nickname = localUser.getUser_other_name();

		} else {
			toast("请先登录");
			finish();
		}
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {

		super.onMenuItemClick(item);
		switch (item.getId()) {
		case ADD_POST:
			// When checkIsAnyOneUsr returns true, the reply screen is not opened.
			if (Utils.checkIsAnyOneUsr(PostDarenDetail.this)) {
				return;
			}
			Intent intent = new Intent(getApplicationContext(),
					PostDarenReply.class);

			// The reply screen gets the question id under the same key this screen reads it from.
			intent.putExtra(ASK_ID, ask_id);

			startActivityForResult(intent, ADD_POST);
			break;

		default:
			break;
		}

	}

	private TextView tv_collect;

	/**
	 * 返回刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 200 from the reply screen triggers a jump to the page holding the
		// newest reply.
		if (requestCode == ADD_POST && resultCode == 200 && adapter != null) {
			// Integer division rounds the total down to a page start. Example: 45 replies with
			// page size 20 give 40, and the index becomes 45-40+2 = 7.
			int sortCodeTmp = adapter.getTotalCount() / adapter.getPageSize()
					* adapter.getPageSize();
			adapter.setSortCode(sortCodeTmp);
			sort_code_index = (adapter.getTotalCount() - sortCodeTmp) + 2;
			firstSortCodeFlag = true;
			// Reloads from the new page start. The load-success callback then selects
			// sort_code_index because firstSortCodeFlag is set.
			adapter.first(false);
		}
		// Runs for every result, so the share flow still gets its own results.
		shareUtils.onActivityResult(requestCode, resultCode, data);
	}

	private String sort_codeKey;
	private View ly_head;
	private TextView tv_page;
	private MySelDialog pageSel;
	private int ask_id;
	/**
	 * Created once in bindListItem. Every paging action goes through it.
	 */
	private JsonCodeAdapterNone adapter;
	private View head;

	private BottomFloatListView listView;
	private View menuBottom;

	/**
	 * Pull-down goes through the same refresh path as the previous button, and pull-up through the
	 * same path as the next button.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			firstFlag = true;
			getAdapter().refresh(true);
		}

		@Override
		public void onLoadMore() {
			moreFlag = true;
			getAdapter().more(true);
		}
	};

	private View ly_pro;
	private View ly_next;

	private String my_userkey;
	private String my_nickname;
	private PostDetail.ShareUtils shareUtils;

	private JsonCodeAdapterNone getAdapter() {
		return adapter;
	}

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.post_detailadd, ADD_POST, BaseActivity.MenuItem.Graty.Right);
	}

	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shareUtils = new PostDetail.ShareUtils(PostDarenDetail.this);
		// Screen width less 10dp. This is the width the question and reply images are bound with.
		width = getScreenWidth(getApplicationContext())
				- dip2px(getApplicationContext(), 10);

		// Read before bindListItem runs, because ask_id goes into both the reply list parameters
		// and the header request.
		ask_id = getIntent().getIntExtra(ASK_ID, 0);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail);
		listView = (BottomFloatListView) findViewById(R.id.listContent);
		listView.setMarginBottom(dip2px(getBaseActivity(), 10));
		listView.setPullRefreshEnable(true);
		// Load-more starts off. onPage turns it on when the current page is not the last.
		listView.setPullLoadEnable(false, "");
		listView.setXlistview_header_hint_loading("给力加载中...");
		listView.setXlistview_header_hint_normal("轻轻下拉刷新精彩");
		listView.setXlistview_header_hint_ready("放手吧，我要刷新啦");
		listView.setXListViewListener(listViewListener);
		menuBottom = findViewById(R.id.menuBottom);
		// The bottom bar holding the page controls is handed to the list view.
		listView.setBottomBar((ViewGroup) menuBottom);

		tv_page = (TextView) findViewById(R.id.tv_page);
		ly_pro = findViewById(R.id.ly_pro);
		ly_next = findViewById(R.id.ly_next);
		ly_pro.setOnClickListener(this);
		ly_next.setOnClickListener(this);
		tv_collect = (TextView) findViewById(R.id.tv_collect);

		bindListItem(listView);
		findViewById(R.id.ly_share).setOnClickListener(this);
		setTitle("问答详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserDataUtils localUser = UserDataUtils.getInstance();
		if (localUser != null) {
			my_userkey = localUser.getUser_key();
			my_nickname = localUser.getUser_other_name();
		} else {
			toast("请先登录");
			finish();
		}
		// When coming back to the screen, the existing rows are redrawn and the question image is
		// bound to the header again if initHead has already stored it.
		if (getAdapter() != null) {
			getAdapter().notifyDataSetInvalidated();
			getAdapter().notifyDataSetChanged();
			if (head_img_url != null) {
				ImageLooker.bind(head.findViewById(R.id.imgBorder),
						head.findViewById(R.id.postImg),
						head_img_url, head_img_width, head_img_height, width);
				ImageLooker.look(getBaseActivity(), head_img_url,
						head.findViewById(R.id.imgBorder),
						head.findViewById(R.id.postImg));

			}
		}
	}

	private int head_img_width;
	private int head_img_height;
	private String head_img_url;
	protected boolean cnFlag = false;

	private int topic_id;

	/**
	 * True while a jump to sort_code_index is pending. It stops onPage from scrolling on its own,
	 * and the load-success callback clears it.
	 */
	protected boolean firstSortCodeFlag;

	protected void bindListItem(XListView listView) {

		adapter = new JsonCodeAdapterNone(this);
		adapter.setLoadingCallBack(this);
		head = getLayoutInflater().inflate(
				R.layout.post_askdaren_detail_head, null);

		listView.addHeaderView(head);

		// isFirst is true, so the first reply page is requested only after the header request
		// finishes.
		initHead(head, true);

		ly_head = head.findViewById(R.id.ly_head);
		// Stays hidden until onPage reports page 1.
		ly_head.setVisibility(View.GONE);

		adapter.setmResource(R.layout.post_askdaren_detail_litem);

		int sortcodetmp = 0;
		// Floors past the first page are turned into a page start and an offset. Example with page
		// size 20: sort_code 47 gives ((47-3)/20)*20 = 40 and an index of 7, while sort_code 7
		// keeps index 7 on page start 0.
		if (sort_code > adapter.getPageSize() + 1) {
			sortcodetmp = ((sort_code - 3) / adapter.getPageSize())
					* adapter.getPageSize();
			sort_code_index = (sort_code - sortcodetmp);
		} else {
			sort_code_index = sort_code;
		}

		adapter.setSortCode(sortcodetmp);
		// Any value other than 0, including -1 when no floor was given, marks a selection as
		// pending.
		if (sort_code != 0) {
			firstSortCodeFlag = true;
		}

		adapter.seturl(ConstUrl.get("/forum/faqs/ask/reply/list", 2));
		adapter.addparam("ask_id", ask_id);

		// Runs on each page response before the rows are bound.
		adapter.setDataBulider(new JsonCodeAdapterNone.DataBulider() {
			@Override
			public JSONArray onDate(Response response) {
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						String img_url = JSONUtil.getString(jo,
								"reply_img_url");
						// Replies without an image, or whose image ImageLooker already holds, are
						// not added to the viewer list again.
						if(img_url == null || ImageLooker.isExit(getBaseActivity(), img_url)){
							continue;
						}
						if (JSONUtil.getInt(jo, "pitch_staus") == HadZhan) {

						}
						int id = JSONUtil.getInt(jo,
								"reply_id");
						
						int img_width = JSONUtil.getInt(jo,
								"reply_img_width");
						int img_height = JSONUtil.getInt(jo,
								"reply_img_height");
						ImageLooker.ItemImage item = new ImageLooker.ItemImage();
						item.url = img_url;
						item.desc = JSONUtil.getString(jo, "reply_text");
						item.width = img_width;
						item.height = img_height;
						item.id = id;
						ImageLooker.addItem(getBaseActivity(), item);
					}
					// On success the array is returned unchanged as the row data. On failure null
					// is returned.
					return array;
				}

				return null;
			}
		});
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");
		adapter.addField("reply_text", R.id.tv_content);
		adapter.addField("create_date", R.id.tv_date, "date");
		adapter.addField("create2_by", R.id.tv_username);
		adapter.addField("create2_by", R.id.tv_username);
		// Name of the field that holds each reply's floor number. It is read per row to build the
		// "楼" label.
		sort_codeKey = adapter.getSortCodePar();

		// Binds the per-row extras that plain field mappings can't express: levels, expert badge,
		// thanks button, avatar link, image and floor.
		adapter.addField(new FieldMap("expert_type", R.id.tv_darentag) {
			@Override
			public Object fix(View itemV, Integer position, Object value,
					Object json) {

				final JSONObject jo = (JSONObject) json;
				int beautylevel = JSONUtil.getInt(jo, "beauty_level");
				Utils.dealBeautyLv(beautylevel,
						(LinearLayout) itemV.findViewById(R.id.ly_beautyLV));

				int forumlevel = JSONUtil.getInt(jo, "forum_level");
				Utils.dealForumLv(forumlevel,
						(LinearLayout) itemV.findViewById(R.id.ly_forumLV));

				Utils.bindDaren(itemV, jo);

				// 赞
				TextView tv_zhan = (TextView) itemV.findViewById(R.id.tv_thanks);
				boolean staus;
				// Only a pitch_staus equal to HadZhan counts as already thanked. Any other value,
				// including a missing one, shows the button as not thanked.
				if (JSONUtil.getInt(jo, "pitch_staus") == HadZhan) {
					staus = true;
				} else {
					staus = false;
				}
				int pitch_count = JSONUtil.getInt(jo, "pitch_count");
				int asnswer_id = JSONUtil.getInt(jo, "reply_id");
				PostThanksTask.bind(getBaseActivity(), tv_zhan, staus,
						pitch_count, asnswer_id, PostThanksTask.ZhanType.Reply);

				final String img_url = JSONUtil.getString(jo,
						"reply_img_url");
				

				final int img_width = JSONUtil.getInt(jo,
						"reply_img_width");
				final int img_height = JSONUtil.getInt(jo,
						"reply_img_height");
				

				// A tap on the avatar opens that reply author's profile, keyed by create_by.
				itemV.findViewById(R.id.userImg).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(
										getApplicationContext(), ForumUsr.class);
								intent.putExtra(
										"USER_KEY",
										JSONUtil.getString(jo,
												"create_by"));
								startActivity(intent);
							}
						});

		
				ImageLooker.bind(itemV.findViewById(R.id.imgBorder),
						itemV.findViewById(R.id.postImg),
						img_url, img_width, img_height, width);
				ImageLooker.look(getBaseActivity(), img_url,
						itemV.findViewById(R.id.imgBorder),
						itemV.findViewById(R.id.postImg));

				// 回复楼数
				int louValue = JSONUtil.getInt(jo,
						sort_codeKey);
				String loustr = louValue + "楼";
				ViewUtil.bindView(itemV.findViewById(R.id.tv_lou), loustr);

				// A null expert_type hides the badge. Otherwise the badge shows the prefixed
				// expert type.
				String expert_type = (String) value;
				if (expert_type != null) {
					itemV.findViewById(R.id.tv_darentag).setVisibility(
							View.VISIBLE);
					ViewUtil.bindView(itemV.findViewById(R.id.tv_darentag),
							"达人认证："
									+ JSONUtil.getString(jo,
											"expert_type"));
				} else {
					itemV.findViewById(R.id.tv_darentag).setVisibility(
							View.GONE);
				}
				// The returned text always carries the prefix, even when value is null.
				return "达人认证：" + value;
			}
		});
		listView.setAdapter(adapter);

		// Called with the current and total page numbers after each page loads. It syncs the
		// label, the buttons, load-more and the picker.
		adapter.setPcallBack(new JsonCodeAdapterNone.pageCallBack() {

			@Override
			public void onPage(int pageSize, int total, int cur, int curIndex) {
				tv_page.setText(cur + "/" + total);
				// The question header shows only on page 1, and the previous button is disabled
				// there.
				if (cur == 1) {
					ly_head.setVisibility(View.VISIBLE);
					ly_pro.setOnClickListener(null);
					ly_pro.setBackgroundResource(R.drawable.post_pro_g);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true, "");
				} else {
					ly_head.setVisibility(View.GONE);
					ly_pro.setOnClickListener(PostDarenDetail.this);
					ly_pro.setBackgroundResource(R.drawable.post_pro);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true, "");

				}

				// On the last page the next button and load-more are disabled. With a single page,
				// both buttons end up disabled.
				if (cur == total) {
					ly_next.setOnClickListener(null);
					ly_next.setBackgroundResource(R.drawable.post_next_g);
					listView.setPullLoadEnable(false, "");
					listView.stopLoadMore();
					listView.stopRefresh();
				} else {
					ly_next.setOnClickListener(PostDarenDetail.this);
					ly_next.setBackgroundResource(R.drawable.post_next);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true, "");

				}
				// The picker counts from zero, while cur counts from 1.
				pageSel.setPosition(cur - 1);

				// Without a pending floor jump: a refresh that lands past page 1 selects row 20,
				// and a load-more scrolls to the top.
				if (!firstSortCodeFlag) {
					if (ConstUrl.LOG_ENABLE)
						BaseActivity.toast(cur + "");
					if (cur > 1 && firstFlag)
						listView.setSelection(20);
					if (moreFlag)
						listView.setSelection(0);
				}

				// Cleared after every page so that a later load doesn't reuse a stale direction.
				firstFlag = false;
				moreFlag = false;
			}
		});

		// Gets the page picker from MySelDialog.getInstance for this activity.
		pageSel = MySelDialog.getInstance(getBaseActivity());
		pageSel.setTitle("跳转到");
		pageSel.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {

				// The position is the zero-based index in the page list built in the load
				// callback, and it is passed straight to adapter.refresh.
				adapter.refresh(positon);

			}
		});

		tv_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageSel.show();

			}
		});

		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			private String[] data;

			@Override
			public void callBack(Response response) {
				// Ceiling division with a minimum of 1. Example: 41 replies with page size 20 give
				// (41+19)/20 = 3 pages, and 0 replies give 1 page.
				int totalPage = Math.max(1, (response.total + adapter.getPageSize() - 1) / adapter.getPageSize());
				if (response.isSuccess()) {

					// Builds one picker label per page from the "第%d页" template.
					data = Utils.makeData(totalPage, "第%d页");
					pageSel.setData(data);
				}
				// Performs the pending floor jump once, then clears the flag so that later loads
				// keep their own position.
				if (firstSortCodeFlag) {
					listView.setSelection(sort_code_index);
					firstSortCodeFlag = false;
				}
				if (cnFlag) {
					listView.setSelection(0);
					cnFlag = false;
				}
				listView.stopRefresh();;
			}
		});

	}

	/**
	 * 头信息
	 * 
	 * @param head
	 * @param isFirst
	 */
	private void initHead(final View head, final boolean isFirst) {

		// The request parameters come from UserDataUtils.getPar, with ask_id added to them.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("ask_id", ask_id);
		DhNet dhnet = getDhNet(ConstUrl.get("/forum/faqs/ask/info", 2), par);
		// Requests the question details while a dialog is shown. The header views are filled in
		// the UI callback.
		dhnet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {

				if (response.isSuccess()) {
					final JSONObject jo = response.jSONObj();

					final String urlh5 = JSONUtil.getString(jo,
							"ask_h5_url");
					final String titleh5 = "分享问答-"
							+ JSONUtil.getString(jo, "content");
					final String imgh5 = JSONUtil.getString(jo,
							"ask_img_url");

					ViewUtil.bindView(head.findViewById(R.id.tv_username),
							JSONUtil.getString(jo, "create2_by"));
					String expert_type = JSONUtil.getString(jo,
							"expert_type");
					if (expert_type != null) {
						head.findViewById(R.id.tv_darentag).setVisibility(
								View.VISIBLE);
						ViewUtil.bindView(head.findViewById(R.id.tv_darentag),
								"达人认证："
										+ JSONUtil.getString(jo,
												"expert_type"));
					} else {
						head.findViewById(R.id.tv_darentag).setVisibility(
								View.GONE);
					}
					ViewUtil.bindView(head.findViewById(R.id.userImg),
							JSONUtil.getString(jo, "head_img_url"),
							"USER_IMG_TYPE");

					View view = head.findViewById(R.id.tv_content);
					String contenth5 = JSONUtil.getString(jo, "content");
					ViewUtil.bindView(view, contenth5);
					ViewUtil.bindView(head.findViewById(R.id.tv_date),
							JSONUtil.getString(jo, "create_date"), "date");
					ViewUtil.bindView(head.findViewById(R.id.tv_username),
							JSONUtil.getString(jo, "create2_by"));
					int beautylevel = JSONUtil.getInt(jo, "beauty_level");
					Utils.dealBeautyLv(beautylevel,
							(LinearLayout) head.findViewById(R.id.ly_beautyLV));

					int forumlevel = JSONUtil.getInt(jo, "forum_level");
					Utils.dealForumLv(forumlevel,
							(LinearLayout) head.findViewById(R.id.ly_forumLV));

					Utils.bindDaren(head, jo);

					// Share content comes from the question's text, image and h5 url.
					if (shareUtils != null) {
						shareUtils.setContent(contenth5);
						shareUtils.setImg_url(imgh5);
						shareUtils.setTopic_title(titleh5);
						shareUtils.setTopic_h5_url(urlh5);
					}

					head.findViewById(R.id.userImg).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											getApplicationContext(),
											ForumUsr.class);
									intent.putExtra(
											"USER_KEY",
											JSONUtil.getString(jo, "create_by"));
									startActivity(intent);
								}
							});

					boolean isCollect;
					// Only an is_collect value of 1 shows the question as collected.
					if (JSONUtil.getInt(jo, "is_collect") == 1) {
						isCollect = true;
					} else {
						isCollect = false;
					}
					PostDarenCollectTask.bind(getBaseActivity(), tv_collect,
							isCollect,ask_id);

					// 仅提问者与回答者显示右上角按钮
					String create_by = JSONUtil.getString(jo, "create_by");
					String answer_user_key = JSONUtil.getString(jo,
							"answer_user_key");

					// The top-right button shows only when the local user asked the question or is
					// its answerer. Without a user it is hidden.
					if (UserDataUtils.getInstance() != null) {
						// Prefixing with "" makes the key a string even when it is null, so the
						// equals calls below can't throw.
						String localUserKey = "" + UserDataUtils.getInstance().getUser_key();
						if (!localUserKey.equals(create_by) && !localUserKey.equals(answer_user_key)) {
							ly_act_right.setVisibility(View.GONE);
						} else {
							ly_act_right.setVisibility(View.VISIBLE);
						}
					}else{
						ly_act_right.setVisibility(View.GONE);
					}

					// Stored in fields so that onResume can bind the question image again later.
					head_img_url = JSONUtil.getString(jo, "ask_img_url");
					head_img_width = JSONUtil.getInt(jo, "ask_img_width");
					head_img_height = JSONUtil.getInt(jo, "ask_img_height");
					topic_id = JSONUtil.getInt(jo, "ask_id");
					// The question image is added to the viewer list only once, using ask_id as
					// its id.
					if (head_img_url != null && !ImageLooker.isExit(getBaseActivity(), head_img_url)) {
						ImageLooker.ItemImage item = new ImageLooker.ItemImage();
						item.url = head_img_url;
						item.desc = contenth5;
						item.width = head_img_width;
						item.height = head_img_height;
						item.id = topic_id;
						ImageLooker.addItem(getBaseActivity(), item);
					}
				
				
					ImageLooker.bind(head.findViewById(R.id.imgBorder),
							head.findViewById(R.id.postImg),
							head_img_url, head_img_width, head_img_height,
							width);
					ImageLooker.look(getBaseActivity(), head_img_url,
							head.findViewById(R.id.imgBorder),
							head.findViewById(R.id.postImg));
				
				
					
				}else{
					if(ConstUrl.LOG_ENABLE)
						App.toast(response.msg);
				}
				// Runs after both success and failure, so the reply list loads even if the header
				// request failed.
				if(isFirst){
					adapter.first(false);
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the images this activity registered with ImageLooker.
		ImageLooker.clear(this);
	}


}
