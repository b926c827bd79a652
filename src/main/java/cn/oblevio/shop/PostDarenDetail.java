/*
 * Shows one Q&A question with its replies in pages. The question head is fetched from
 * /forum/faqs/ask/info, and only when that request finishes does the adapter load the first reply
 * page from the reply-list endpoint. Pages change through the previous/next buttons, pull gestures
 * and a page-jump dialog. The flags firstFlag, moreFlag, firstSortCodeFlag and cnFlag are set
 * where a load starts and read and cleared in the onPage and load-success callbacks, which pick
 * the scroll position. Images from the question and replies are registered with ImageLooker and
 * cleared in onDestroy, and posting a reply from the menu reloads the list at its end.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonCodeAdapterNone;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.PostDarenCollectTask;
import cn.oblevio.shop.task.PostThanksTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.BottomFloatListView;
import cn.oblevio.shop.view.MySelDialog;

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
 * Needs a logged-in user: both beforeOnCreate and onResume finish the activity when UserDataUtils
 * has no instance.
 */
public class PostDarenDetail extends BaseActivity {

	/**
	 * Set by pull-to-refresh and the previous button; onPage reads it to scroll to row 20 on a
	 * page after the first, then clears it.
	 */
	protected boolean firstFlag;

	/**
	 * Set by pull-up load and the next button; onPage reads it to scroll to the top, then clears
	 * it.
	 */
	protected boolean moreFlag;

	private TextView tv_page;


	private View head;

	private MySelDialog pageSel;

	private View ly_pro;

	private View ly_next;

	protected boolean isTopicHasImg;


	public static final String ASK_ID = "ASK_ID";
	public static final String TO_USER_NAME = "TO_USER_NAME";
	public static final String DATE_STR = "DATE_STR";
	public static final String SORT_CODE = "SORT_CODE";

	protected static final int ISDAREN = 1;

	protected JSONArray arraystr;

	/**
	 * Marks a pending jump to sort_code_index; the load-success callback consumes it, and while it
	 * is set onPage skips its own scrolling.
	 */
	protected boolean firstSortCodeFlag;

	/**
	 * Value of pitch_staus compared in each row; when equal, PostThanksTask.bind receives true.
	 */
	protected static final Integer HadZhan = 1;
	private View ly_head;
	private String head_img_url;

	private int head_img_width;

	private int head_img_height;

	private PostDetail.ShareUtils shareUtils;

	private int topic_id;

	private String my_nickname;


	private String my_userkey;


	/**
	 * Holds the floor offset from the SORT_CODE extra, shifted by 2 in beforeOnCreate, or -1 when
	 * the extra is absent.
	 */
	private int sort_code = -1;

	/**
	 * Position to select in the list after the jump load, relative to the page given to
	 * adapter.setSortCode.
	 */
	private int sort_code_index;

	/**
	 * Used both as the menu item id and as the request code for PostDarenReply, so
	 * onActivityResult can match it.
	 */
	private static final int ADD_POST = 100;

	private BottomFloatListView listView;

	private JsonCodeAdapterNone adapter;

	/**
	 * Name of the JSON field that carries each reply's floor number, taken from the adapter and
	 * read when rows are bound.
	 */
	private String sort_codeKey;

	/**
	 * Screen width minus 10dp, passed to every ImageLooker.bind call in this class.
	 */
	private int width;



	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		sort_code = this.getIntent().getIntExtra(SORT_CODE, -1);
		if (ConstUrl.LOG_ENABLE) {
			toast("sortcode=" + sort_code);
		}
		// The -1 default is left unshifted, so it stays distinguishable from a real offset.
		if (sort_code != -1) {
			sort_code += 2;
		}
		UserDataUtils localUser = UserDataUtils.getInstance();
		if (localUser != null) {
			this.my_userkey = localUser.getUser_key();
			this.my_nickname = localUser.getUser_other_name();
		} else {
			this.toast("请先登录");
			this.finish();
		}
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == ADD_POST) {
			if (!Utils.checkIsAnyOneUsr(this)) {
				Intent intent = new Intent(getApplicationContext(),
						PostDarenReply.class);
				intent.putExtra(ASK_ID, this.ask_id);
				startActivityForResult(intent, ADD_POST);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 from the reply screen triggers a reload; a cancelled reply
		// leaves the list as it is.
		if (requestCode == ADD_POST && resultCode == 200 && adapter != null) {
			// Integer division rounds the current total down to a page boundary, so the reload
			// starts at the last page. For example, a total of 45 with a page size of 20 gives 40.
			int sortCodeTmp = adapter.getTotalCount() / adapter.getPageSize()
					* adapter.getPageSize();
			adapter.setSortCode(sortCodeTmp);
			// Continuing the example, 45 - 40 + 2 gives 7, the row the load-success callback will
			// select.
			sort_code_index = adapter.getTotalCount() - sortCodeTmp + 2;
			firstSortCodeFlag = true;
			adapter.first(false);

		}

		// Runs for every result, not just ADD_POST, so share flows started by shareUtils receive
		// their results.
		shareUtils.onActivityResult(requestCode, resultCode, data);
	}

	private JsonCodeAdapterNone getAdapter() {
		return adapter;
	}

	private int ask_id;

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.post_detailadd, ADD_POST, MenuItem.Graty.Right);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// shareUtils, width and ask_id are all set before the base class's onCreate runs.
		shareUtils = new PostDetail.ShareUtils(this);
		width = getScreenWidth(getApplicationContext()) - dip2px(getApplicationContext(), 10);
		ask_id = this.getIntent().getIntExtra(ASK_ID, 0);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.post_detail);
		listView = (BottomFloatListView) this.findViewById(R.id.listContent);
		listView.setMarginBottom(dip2px(getBaseActivity(), 10));
		listView.setPullRefreshEnable(true);// 启动下拉刷新功能
		listView.setPullLoadEnable(false, "");// 关闭上拉翻页功能
		listView.setXlistview_header_hint_loading("给力加载中...");
		listView.setXlistview_header_hint_normal("轻轻下拉刷新精彩");
		listView.setXlistview_header_hint_ready("放手吧，我要刷新啦");
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Shares the previous button's path: refresh(true) together with firstFlag.
				firstFlag = true;
				getAdapter().refresh(true);
			}

			@Override
			public void onLoadMore() {
				// Shares the next button's path: more(true) together with moreFlag.
				moreFlag = true;
				getAdapter().more(true);
			}
		});

		menuBottom = (View) findViewById(R.id.menuBottom);
		// The list is handed the bottom bar view, which needs menuBottom to be found first.
		listView.setBottomBar((ViewGroup) menuBottom);

		tv_page = (TextView) this.findViewById(R.id.tv_page);

		ly_pro = this.findViewById(R.id.ly_pro);
		ly_next = this.findViewById(R.id.ly_next);
		ly_pro.setOnClickListener(proClick);
		ly_next.setOnClickListener(nextClick);

		tv_collect = (TextView) this.findViewById(R.id.tv_collect);
		// Must run after tv_page, ly_pro, ly_next and tv_collect are found, because the callbacks
		// it installs and initHead use them.
		bindListItem(listView);

		// Swallows clicks so they do not reach the list behind the bar
		menuBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		this.findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareUtils.share(v);

			}
		});

		this.setTitle("问答详情");

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The user is re-read on every resume, so a logout made elsewhere closes this screen.
		UserDataUtils localUser = UserDataUtils.getInstance();
		if (localUser != null) {
			this.my_userkey = localUser.getUser_key();
			this.my_nickname = localUser.getUser_other_name();
		} else {
			this.toast("请先登录");
			this.finish();
		}
		// The adapter is rebound so visible rows pick up changes made on other screens; the head
		// image is bound again only once initHead has stored its URL.
		if (this.getAdapter() != null) {
			this.getAdapter().notifyDataSetInvalidated();
			this.getAdapter().notifyDataSetChanged();
			if (head_img_url  != null) {
				ImageLooker.bind(head.findViewById(R.id.imgBorder),
						head.findViewById(R.id.postImg), head_img_url,
						head_img_width, head_img_height, width);	
				
				ImageLooker.look(getBaseActivity(), head_img_url,head.findViewById(R.id.imgBorder),
						head.findViewById(R.id.postImg));
			}

		}
	}

	protected void bindListItem(final XListView listView) {
		adapter = new JsonCodeAdapterNone(this);
		adapter.setLoadingCallBack(this);
		head = getLayoutInflater().inflate(R.layout.post_askdaren_detail_head,
				null);
		// The question head is added as a list header, so it scrolls with the replies; onPage
		// shows its inner ly_head only on page 1.
		listView.addHeaderView(head);

		// initHead starts the first page load itself once the head request completes, so the
		// adapter is not started anywhere else in this method.
		initHead(head, true);

		ly_head = head.findViewById(R.id.ly_head);
		ly_head.setVisibility(View.GONE);

		adapter.setmResource(R.layout.post_askdaren_detail_litem);
		int sortcodetmp;
		// A deep floor is split into a page start and a row within it. With a page size of 20 and
		// a SORT_CODE of 25, sort_code is 27, the page start is 24 / 20 * 20 = 20, and the index
		// is 7. Smaller values keep the first page and use sort_code directly as the index.
		if (sort_code > adapter.getPageSize() + 1) {
			sortcodetmp = (sort_code - 3) / adapter.getPageSize()
					* adapter.getPageSize();
			sort_code_index = sort_code - sortcodetmp;
		} else {
			sortcodetmp = 0;
			sort_code_index = sort_code;
		}
		adapter.setSortCode(sortcodetmp);
		// Any value other than 0 arms the jump, including the -1 default.
		if (sort_code != 0) {
			firstSortCodeFlag = true;
		}
		adapter.seturl(
				ConstUrl.get("/forum/faqs/ask/reply/list", ConstUrl.TYPE.Forum));
		adapter.addparam("ask_id", ask_id);

		// Each successful page is scanned for reply images that ImageLooker does not already know,
		// and those are registered with their size, text and reply id. A failed response returns
		// null instead of an array.
		adapter.setDataBulider(new JsonCodeAdapterNone.DataBulider() {
			@Override
			public JSONArray onDate(Response response) {
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						String img_url = JSONUtil.getString(jo, "reply_img_url");
						if (img_url != null
								&& !ImageLooker.isExit(getBaseActivity(),
										img_url)) {
							if (JSONUtil.getInt(jo, "pitch_staus") == HadZhan) {
							}
							int id = JSONUtil.getInt(jo, "reply_id");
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

					}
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
		// Read once here and reused by every row bind in the FieldMap below.
		sort_codeKey = adapter.getSortCodePar();
		adapter.addField(new FieldMap("expert_type", R.id.tv_darentag) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jobj) {
				// Besides the tag text, this binder fills the whole row: level badges, the thanks
				// button driven by pitch_staus and pitch_count, the avatar link, the reply image
				// and the floor label.
				final JSONObject jo = (JSONObject) jobj;
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"),
						(LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"),
						(LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.bindDaren(itemV, jo);
				TextView tv_zhan = (TextView) itemV.findViewById(R.id.tv_thanks);
				boolean isDaren = false;
				if (JSONUtil.getInt(jo, "pitch_staus") == HadZhan) {
					isDaren = true;
				}
				int total = JSONUtil.getInt(jo, "pitch_count");
				int commentId = JSONUtil.getInt(jo, "reply_id");
				PostThanksTask.bind(getBaseActivity(), tv_zhan, isDaren,total,
						commentId,PostThanksTask.ZhanType.Reply);
				
			  final	 String img_url = JSONUtil.getString(jo, "reply_img_url");
				int img_width = JSONUtil.getInt(jo, "reply_img_width");
				int img_height = JSONUtil.getInt(jo, "reply_img_height");

				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getApplicationContext(), ForumUsr.class);
						// The profile opened is keyed by create_by, while the visible name comes
						// from create2_by.
						intent.putExtra("USER_KEY",
								JSONUtil.getString(jo, "create_by"));
						startActivity(intent);
					}
				});

				ImageLooker.bind(itemV.findViewById(R.id.imgBorder),
						itemV.findViewById(R.id.postImg), img_url,
						img_width, img_height, width);
				
				ImageLooker.look(getBaseActivity(), img_url,itemV.findViewById(R.id.imgBorder),
						itemV.findViewById(R.id.postImg));
				// Builds the floor label from the key obtained through getSortCodePar, e.g. 7
				// becomes "7楼".
				int louValue = JSONUtil.getInt(jo, sort_codeKey);
				String loustr = louValue + "楼";
				ViewUtil.bindView(itemV.findViewById(R.id.tv_lou), loustr);
				String expert_type = (String)o;
				// A null expert_type hides the tag view entirely rather than showing an empty
				// label.
				if(expert_type != null){
					itemV.findViewById(R.id.tv_darentag).setVisibility(View.VISIBLE);
					ViewUtil.bindView(itemV.findViewById(R.id.tv_darentag), "达人认证："+JSONUtil.getString(jo, "expert_type") );					
				}else {
					itemV.findViewById(R.id.tv_darentag).setVisibility(View.GONE);

				}
				
				return "达人认证：" + o;
			}
		});
		listView.setAdapter(adapter);

		adapter.setPcallBack(new JsonCodeAdapterNone.pageCallBack() {
			@Override
			public void onPage(int pageSize, int total, int cur, int curIndex) {

				// cur is 1-based, as the test against 1 and the dialog's cur - 1 both show.
				tv_page.setText(cur + "/" + total);
				// On page 1 the previous button is disabled and the question head is shown; on
				// later pages the button is re-enabled and the head hidden.
				if (cur == 1) {
					ly_head.setVisibility(View.VISIBLE);
					ly_pro.setOnClickListener(null);
					ly_pro.setBackgroundResource(R.drawable.post_pro_g);
					listView.stopLoadMore();//停止加载动画
					listView.stopRefresh();
					listView.setPullLoadEnable(true, "");

				} else {
					ly_head.setVisibility(View.GONE);
					ly_pro.setOnClickListener(proClick);
					ly_pro.setBackgroundResource(R.drawable.post_pro);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true, "");
				}
				// On the last page the next button and pull-up loading are both turned off;
				// otherwise both are enabled.
				if (cur == total) {
					ly_next.setOnClickListener(null);
					ly_next.setBackgroundResource(R.drawable.post_next_g);
					listView.setPullLoadEnable(false, "");
					listView.stopLoadMore();
					listView.stopRefresh();


				} else {
					ly_next.setOnClickListener(nextClick);
					ly_next.setBackgroundResource(R.drawable.post_next);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true, "");

				}
				// pageSel is assigned further down in this method, so this callback depends on no
				// page load finishing before bindListItem returns.
				pageSel.setPosition(cur - 1);

				// While a sort-code jump is pending, the load-success callback does the scrolling
				// instead.
				if (!firstSortCodeFlag) {
					if (ConstUrl.LOG_ENABLE) {
						toast("" + cur);
					}
					if (cur > 1 && firstFlag) {
						listView.setSelection(20);
					}
					if (moreFlag) {
						listView.setSelection(0);
					}

				}
				// Both flags are cleared on every page event, so each one affects only the load
				// that set it.
				firstFlag = false;
				moreFlag = false;
			}
		});
		pageSel = MySelDialog.getInstance(getBaseActivity());
		pageSel.setTitle("跳转到");
		pageSel.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {
				// The dialog position is 0-based and matches the order of the labels from
				// Utils.makeData.
				adapter.refresh(positon);
			}
		});
		tv_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pageSel.show();
			}
		});

		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			private String[] data;

			@Override
			public void callBack(Response response) {
				// The total is rounded up to whole pages, with at least one. For example, a total of
				// 40 with page size 20 gives 2, and a total of 0 gives 1.
				int totalPage = Math.max(1, (response.total + adapter.getPageSize() - 1)
						/ adapter.getPageSize());
				// The dialog labels are rebuilt only on success; after a failure the previous
				// labels remain.
				if (response.isSuccess()) {

					// 页数改变事件
					data = Utils.makeData(totalPage, "第%d页");
					pageSel.setData(data);
				}
				// The jump happens once: the flag is cleared here, so later loads keep their
				// normal scrolling.
				if (firstSortCodeFlag) {
					listView.setSelection(sort_code_index);
					firstSortCodeFlag = false;

				}
				// Whenever cnFlag is set, the list returns to the top and the flag is cleared.
				if (cnFlag) {
					listView.setSelection(0);
					cnFlag = false;
				}
				listView.stopRefresh();

			}

		});
	}

	private void initHead(final View headView, final boolean isFirst) {
		// The request body starts from the shared user parameters and adds ask_id.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("ask_id", this.ask_id);
		DhNet dhnet = getDhNet(ConstUrl.get("/forum/faqs/ask/info", ConstUrl.TYPE.Forum),
				par);
		dhnet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					final JSONObject jo = response.jSONObj();
					JSONUtil.getString(jo, "content");
					String urlh5 = JSONUtil.getString(jo, "ask_h5_url");
					String titleh5 = "分享问答"+"-"+JSONUtil.getString(jo, "content");		
					String imgh5 = JSONUtil.getString(jo, "ask_img_url");

					ViewUtil.bindView(headView.findViewById(R.id.tv_username),
							JSONUtil.getString(jo, "create2_by"));
					
					String expert_type = JSONUtil.getString(jo, "expert_type");
					if(expert_type != null){
						headView.findViewById(R.id.tv_darentag).setVisibility(View.VISIBLE);
						ViewUtil.bindView(headView.findViewById(R.id.tv_darentag), "达人认证："+JSONUtil.getString(jo, "expert_type"));
					}else {
						headView.findViewById(R.id.tv_darentag).setVisibility(View.GONE);
					}
					
					ViewUtil.bindView(headView.findViewById(R.id.userImg),
							JSONUtil.getString(jo, "head_img_url"),
							"USER_IMG_TYPE");
					View view = headView.findViewById(R.id.tv_content);
					String contenth5 = JSONUtil.getString(jo, "content");
					ViewUtil.bindView(view, contenth5);
					
					
					ViewUtil.bindView(headView.findViewById(R.id.tv_date),
							JSONUtil.getString(jo, "create_date"), "date");
					ViewUtil.bindView(headView.findViewById(R.id.tv_username),
							JSONUtil.getString(jo, "create2_by"));

					Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"),
							(LinearLayout) headView
									.findViewById(R.id.ly_beautyLV));
					Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"),
							(LinearLayout) headView
									.findViewById(R.id.ly_forumLV));
					Utils.bindDaren(headView, jo);

					// Share fields come from the same response: the question content, its image, a
					// title prefixed with "分享问答-", and the H5 URL.
					if (shareUtils != null) {
						shareUtils.setContent(contenth5);
						shareUtils.setImg_url(imgh5);
						shareUtils.setTopic_title(titleh5);
						shareUtils.setTopic_h5_url(urlh5);
					}
					

					headView.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											getApplicationContext(),
											ForumUsr.class);
									intent.putExtra("USER_KEY",
											JSONUtil.getString(jo, "create_by"));
									startActivity(intent);
								}
							});
					// Only an is_collect value of exactly 1 counts as collected.
					boolean isCollect=false;
					if(JSONUtil.getInt(jo, "is_collect").intValue()==1){
						isCollect=true;
					}
					
					PostDarenCollectTask.bind(getBaseActivity(), tv_collect,isCollect,ask_id);

					String create_by = JSONUtil.getString(jo, "create_by");
					String answer_user_key = JSONUtil.getString(jo,
							"answer_user_key");
					if (UserDataUtils.getInstance() != null) {

						// Prefixing "" turns a null key into the string "null", so equals never
						// runs on null; ly_act_right is shown only to the question's creator or
						// its answerer.
						String localUserKey = "" + UserDataUtils.getInstance().getUser_key();
						if (localUserKey.equals(create_by)
								|| localUserKey.equals(answer_user_key)) {
							ly_act_right.setVisibility(View.VISIBLE);
						} else {
							ly_act_right.setVisibility(View.GONE);
						}
					} else {
						ly_act_right.setVisibility(View.GONE);
					}
					head_img_url = JSONUtil.getString(jo, "ask_img_url");
					head_img_width = JSONUtil.getInt(jo, "ask_img_width");
					head_img_height = JSONUtil.getInt(jo, "ask_img_height");
					topic_id = JSONUtil.getInt(jo, "ask_id");
					// The head image is registered under topic_id, the ask_id from the response,
					// unless ImageLooker already has that URL.
					if (head_img_url != null) {
						if (ImageLooker.isExit(getBaseActivity(), head_img_url)) {
						} else {
							ImageLooker.ItemImage item = new ImageLooker.ItemImage();
							item.url = head_img_url;
							item.desc = contenth5;
							item.width = head_img_width;
							item.height = head_img_height;
							item.id = topic_id;
							ImageLooker.addItem(getBaseActivity(), item);

						}
					}

					
					ImageLooker.bind(head.findViewById(R.id.imgBorder),
							head.findViewById(R.id.postImg), head_img_url,
							head_img_width, head_img_height, width);
					
					ImageLooker.look(getBaseActivity(), head_img_url,head.findViewById(R.id.imgBorder),
							head.findViewById(R.id.postImg));

				} else {
					if (ConstUrl.LOG_ENABLE) {
						App.toast(response.msg);
					}
				}
				// Runs after success and failure alike, so the reply list loads even when the head
				// request fails.
				if(isFirst){
					adapter.first(false);
				}
			}
		});
	}

	protected boolean cnFlag;

	/**
	 * Disabled by onPage on page 1, where the listener is removed and the button is drawn grey.
	 */
	private View.OnClickListener proClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PostDarenDetail.this.firstFlag = true;
			PostDarenDetail.this.getAdapter().refresh(true);
		}
	};
	private View menuBottom;

	private TextView tv_collect;


	/**
	 * Disabled by onPage on the last page, in the same way as proClick.
	 */
	private View.OnClickListener nextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PostDarenDetail.this.moreFlag = true;
			getAdapter().more(true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the ImageLooker state for this activity, which the data builder and initHead fill
		// as pages and the head load.
		ImageLooker.clear(this);
	}

	String oldimgurl = null;

}
