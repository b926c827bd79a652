/*
 * Shows one forum topic with its paged reply list, and lets the user like, accept replies, reply
 * to replies, share, and open related shops, users and items. Startup runs in this order:
 * beforeOnCreate reads the intent, onCreate wires the views, bindListItem configures the
 * JsonCodeAdapterNone, and initHead fetches the topic header. Only after the header loads is the
 * first reply page requested, because the row binder reads header-derived flags (is_mine_topic,
 * flag_isAskExpert, flag_cn_show). Paging state is shared between the page bar, pull-to-refresh,
 * the jump dialog and the adapter callbacks through the sort_code fields and the
 * firstFlag/moreFlag flags. ShareUtils holds the topic title, text, image and link that initHead
 * pushes into it, and posts them through the Umeng social SDK.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonCodeAdapterNone;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumDetail;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.activity.others.ShopHomeSubDescActivity;
import cn.oblevio.shop.activity.others.ShopNurseHome;
import cn.oblevio.shop.activity.others.ShopProductHome;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstShareParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.task.PostCollectTask;
import cn.oblevio.shop.task.PostZhanTask;
import cn.oblevio.shop.utils.EmoUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.PopWindowFromBottom;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.BottomFloatListView;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.view.dialog.MySelDialog;
import cn.oblevio.shop.view.PopChatView;
import cn.oblevio.shop.view.ReplyView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetail extends BaseActivity implements
		PopChatView.ChatViewCallBack<JSONObject> {
	public static final String POST_ID = "POST_ID";
	public static final String SORT_CODE = "SORT_CODE";
	public static final String DATE_STR = "DATE_STR";
	public static final String THEME_ID = "THEME_ID";
	public static final String THEME_NAME = "THEME_NAME";
	public static final String TO_USER_NAME = "TO_USER_NAME";
	/**
	 * Value of pitch_staus or img_pitch_status that means the current user has already liked the
	 * item; anything else binds as "not liked".
	 */
	protected static final Integer HadZhan = 1;
	private int theme_id;
	private String theme_name;
	private JsonCodeAdapterNone adapter;
	private int topic_id;
	private BottomFloatListView listView;
	private PopChatView<JSONObject> popChatView;
	/**
	 * Used both as the menu item id and as the request code for PostReply, so onActivityResult can
	 * recognise a finished reply from either entry point.
	 */
	private final static int ADD_POST = 100;
	/**
	 * Maximum image width in pixels for ImageLooker.bind: screen width minus 75dp. For example, a
	 * 1080px screen at density 3 gives 1080 - 225 = 855.
	 */
	private int width;
	private JSONArray array;
	private View menuBottom;
	private View head;
	private int lvIndext;
	private View ly_head;
	private View ly_cnhead;
	@InjectView(id = R.id.ly_input)
	View ly_input;
	private View ly_pro;
	private View ly_next;
	private TextView tv_page;
	/**
	 * Floor number to jump to, taken from the intent. It stays -1 when no SORT_CODE extra is
	 * present and is otherwise shifted by +2 in beforeOnCreate before bindListItem turns it into a
	 * page offset and a row index.
	 */
	private int sort_code = -1;
	private MySelDialog pageSel;
	/**
	 * Set when the next successful load should scroll to sort_code_index. While it is set, onPage
	 * skips its own scrolling, and the load-success callback clears it after scrolling once.
	 */
	protected boolean firstSortCodeFlag;
	private EditText ed_content;
	protected String content;
	private String date;
	private TextView tv_collect;
	/**
	 * Overrides the reply target in send() when non-zero; otherwise the id comes from the
	 * ReplyView stored by show(). It is reset to 0 after a successful send.
	 */
	private int replyViewId;
	private ShareUtils shareUtils;
	/**
	 * List position (header rows included) to scroll to once the targeted page arrives; computed
	 * in bindListItem and again in onActivityResult.
	 */
	private int sort_code_index;
	/**
	 * True when the header reports is_askExpert == ISDAREN. The row binder then offers the accept
	 * button on other users' replies.
	 */
	protected boolean flag_isAskExpert;
	/**
	 * Set by bindCn once an accepted reply is shown; while it is true, rows never show the accept
	 * button.
	 */
	private boolean flag_cn_show;
	protected static final int ISDAREN = 1;
	/**
	 * Tag category of the reply being composed; show() sets it before the chat popup opens.
	 */
	private String commitType;
	private String my_userkey;
	private String my_nickname;
	/**
	 * Message tag key for the reply or comment being answered. show() builds it, and send() marks
	 * it as replied via MsgTagService.addIsRepled after the server confirms.
	 */
	private String keystr;
	private String sort_codeKey;
	/**
	 * ReplyView of the row whose reply is being answered; show() stores it so send() can read its
	 * reply id and append the new reply locally.
	 */
	private ReplyView replyView;
	private int curPosition;
	private DownSelctWindow dw;
	protected JSONObject johead;
	/**
	 * Previous-page button. firstFlag makes onPage scroll to row 20 once the earlier page arrives;
	 * onPage removes this listener on page 1.
	 */
	private OnClickListener proClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			firstFlag = true;
			getAdapter().refresh(true);
		}
	};
	 
	/**
	 * Set before a forward page load (next button, load-more, jump dialog) so onPage scrolls to
	 * the top of the new page; onPage always clears it.
	 */
	protected boolean moreFlag;
	/**
	 * Set before a backward load (previous button, pull-to-refresh); onPage scrolls to row 20 when
	 * the resulting page is past page 1, then clears it.
	 */
	protected boolean firstFlag;
	/**
	 * Next-page button; onPage detaches it on the last page.
	 */
	private OnClickListener nextClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			moreFlag = true;
			getAdapter().more(true);
		}
	};
	/**
	 * First header image URL, used as the share image; bindHeadImg fills it only while it is still
	 * null, so later rebinds keep the first URL.
	 */
	protected String img_url;
	private String topic_img_list;
	String oldimgurl = null;
	protected String create_by;
	/**
	 * Set when the logged-in user's key equals the topic's create_by; together with
	 * flag_isAskExpert it enables the accept button on rows.
	 */
	protected boolean is_mine_topic;
	protected String userkeyLocal;

	private String accept_reply_data;
	private AlertDialog myDialog;
	/**
	 * Set after a reply is accepted so the next successful load scrolls back to the top; the
	 * load-success callback clears it.
	 */
	protected boolean cnFlag = false;
	protected String topic_h5_url;
	protected boolean isTopicHasImg;
	private EmoUtils emoUtils;
	private ArrayList<String> uriSet = new ArrayList<String>();
	private ArrayList<String> uriText = new ArrayList<String>();
	private ArrayList<Integer> uriWidth = new ArrayList<Integer>();
	private ArrayList<Integer> uriHeight = new ArrayList<Integer>();
	private ArrayList<Integer> uricounts = new ArrayList<Integer>();
	private ArrayList<Integer> uriids = new ArrayList<Integer>();
	private ArrayList<Boolean> uriadds = new ArrayList<Boolean>();
	private HashMap<String, Integer> idsMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> imgidsMap = new HashMap<String, Integer>();

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The base class runs before the layout exists, so only intent extras and the user session
		// are read here.
		super.beforeOnCreate(savedInstanceState);
		theme_id = this.getIntent().getIntExtra(THEME_ID, 0);
		topic_id = this.getIntent().getIntExtra(POST_ID, 0);
		// Both numeric extras default to 0, but SORT_CODE defaults to -1 so that "no jump target"
		// can be told apart from a real floor.
		sort_code = this.getIntent().getIntExtra(SORT_CODE, -1);
		if(ConstUrl.LOG_ENABLE){
			toast("sortcode="+sort_code);
		}
		// Shifts a real floor by 2 before the page arithmetic in bindListItem. For example, an
		// extra of 45 becomes 47.
		if (sort_code != -1) {
			sort_code += 2;
		}
		// Without a user instance the screen toasts and finishes, because replying and liking need
		// the key and nickname read here.
		UserDataUtils localUser = UserDataUtils.getInstance();
		if (localUser != null) {
			my_userkey = localUser.getUser_key();
			my_nickname = localUser.getUser_other_name();
		}else{
			toast("请先登录");
			finish();
		}
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// Utils.checkIsAnyOneUsr must return false before PostReply opens; the result comes back
		// to onActivityResult under ADD_POST.
		if (item.getId() == ADD_POST) {
			if (!Utils.checkIsAnyOneUsr(PostDetail.this)) {
				Intent intent = new Intent(getApplicationContext(), PostReply.class);
				intent.putExtra(POST_ID, topic_id);
				intent.putExtra(THEME_ID, theme_id);
				startActivityForResult(intent, ADD_POST);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a new reply, the list jumps to the last page so the reply can be seen. sortCodeTmp
		// rounds the total down to a whole page. With a page size of 20 and a total of 45,
		// sortCodeTmp is 40 and sort_code_index is 45 - 40 + 2 = 7, so the load-success callback
		// scrolls to row 7.
		if (requestCode == ADD_POST && resultCode == PostReply.RESULT_CODE&&adapter!=null) {
			int sortCodeTmp = adapter.getTotalCount() / adapter.getPageSize()
					* adapter.getPageSize();
			adapter.setSortCode(sortCodeTmp);
			sort_code_index = adapter.getTotalCount() - sortCodeTmp + 2;
			firstSortCodeFlag = true;
			adapter.first(false);
		}
		// Called for every result, not only ADD_POST, so the share SDK's SSO login can complete
		// its authorisation.
		shareUtils.onActivityResult(requestCode, resultCode, data);
	}

	private JsonCodeAdapterNone getAdapter() {
		return adapter;
	}

	@Override
	protected void onCreateMenu(MenuItems menuItems) {
		super.onCreateMenu(menuItems);
		menuItems.add(R.drawable.post_detailadd, ADD_POST,
				MenuItem.Graty.Right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareUtils = new ShareUtils(this);
		date = this.getIntent().getStringExtra(DATE_STR);
		// DATE_STR is present only when the screen is opened from a notification; that
		// notification and its "MsgThemeReply" tag are then cleared.
		if (date != null) {
			// 清除的只有一种消息即{帖子消息}。
			App.fireEvent("ev_clear_notify", "帖子消息");
			MsgTagService
					.clear("MsgThemeReply", date);
		}
		setContentView(R.layout.post_detail);
		listView = (BottomFloatListView) this.findViewById(R.id.listContent);
		listView.setOnScrollListener(App.getListScollListener());
		listView.setMarginBottom(dip2px(getBaseActivity(), 50));
		// Pull-to-refresh loads the previous page; load-more stays off until onPage enables it for
		// pages before the last.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false,"");
		listView.setXlistview_header_hint_loading("给力加载中...");
		listView.setXlistview_header_hint_normal("轻轻下拉刷新精彩");
		listView.setXlistview_header_hint_ready("放手吧，我要刷新啦");
		// Pull gestures drive the same adapter paging as the bottom bar buttons and set the
		// matching scroll flags for onPage.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				firstFlag = true;
				getAdapter().refresh(false);
			}

			@Override
			public void onLoadMore() {
				moreFlag = true;
				getAdapter().more(false);
			}
		});
		width = getScreenWidth(getApplicationContext())
				- dip2px(getApplicationContext(), 75);
		popChatView = new PopChatView<JSONObject>(this, this);
		menuBottom = this.findViewById(R.id.menuBottom);
		// The bottom page bar is attached to the list so the list can leave room for it;
		// setMarginBottom above reserves 50dp for it.
		listView.setBottomBar((ViewGroup)menuBottom);
		tv_page = (TextView) this.findViewById(R.id.tv_page);
		ly_pro = this.findViewById(R.id.ly_pro);
		ly_next = this.findViewById(R.id.ly_next);
		ly_pro.setOnClickListener(proClick);
		ly_next.setOnClickListener(nextClick);
		tv_collect = (TextView) this.findViewById(R.id.tv_collect);
		// Must follow the findViewById calls above: the adapter callbacks it installs use tv_page,
		// ly_pro, ly_next and shareUtils.
		this.bindListItem(listView);
		// theme_id is 0 here when started from startActivity(); initHead later replaces it with
		// the theme_id returned by the server.
		PostCollectTask.bind(getBaseActivity(), tv_collect, topic_id);
		/**
		 * 在底部bar上注册一个监听事件，防止穿透事件触发按钮。
		 */
		menuBottom.setOnClickListener(new OnClickListener() {
			//这里不能添加任何的监听事件。用来阻止事件的穿透
			@Override
			public void onClick(View arg0) {}
		});
		this.findViewById(R.id.ly_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareUtils.share();
					}
				});
		// Tapping the title opens the topic's forum with CLEAR_TOP, so an existing ForumDetail
		// instance on the back stack is reused instead of stacked again.
		getAct_tv_title().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseActivity(),
						ForumDetail.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(THEME_ID, theme_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Configures the reply adapter: its data builder, the header view, the starting page offset,
	 * the field bindings for each row, and the paging and load-success callbacks. The first page
	 * is not requested here; initHead(head, true) requests it after the header arrives.
	 */
	protected void bindListItem(XListView listView) {
		adapter = new JsonCodeAdapterNone(this);
		adapter.setLoadingCallBack(this);
		adapter.setDataBulider(new JsonCodeAdapterNone.DataBulider() {

			@Override
			public JSONArray onDate(Response response) {
				JSONArray array=null;
				if (response.isSuccess()) {
					array = response.jSONArray();
					if (array != null && array.length() > 0) {
						for (int j = 0; j < array.length(); j++) {
							JSONObject jo = JSONUtil.getJSONObjectAt(array, j);
							String img_url = JSONUtil.getString(jo, "img_url");
							Integer img_width = JSONUtil.getInt(jo, "img_width");
							Integer img_height = JSONUtil.getInt(jo,
									"img_height");
							int Img_pitch_counts = JSONUtil.getInt(jo,
									"img_pitch_counts");
							int img_pitch_status = JSONUtil.getInt(jo,
									"img_pitch_status");
							int id = JSONUtil.getInt(jo, "id");
							if (img_url != null
									&& !ImageLooker.isExit(getBaseActivity(),
											img_url)) {
								ImageLooker.ItemImage item = new ImageLooker.ItemImage();
								item.urlType = 2;
								item.width = img_width;
								item.height = img_height;
								item.id = id;
								item.url = img_url;
								item.count = Img_pitch_counts;
								item.desc = JSONUtil.getString(jo, "text");
								item.stat = img_pitch_status;
								ImageLooker.addItem(getBaseActivity(), item);
							}
						}
					}

				}
				return array;
			}
		});
		// The topic header is a list header view, so it scrolls with the replies; ly_head starts
		// hidden and onPage shows it only on page 1.
		head = getLayoutInflater().inflate(R.layout.post_detail_head, null);
		listView.addHeaderView(head);
		initHead(head, true);
		ly_head = head.findViewById(R.id.ly_head);
		ly_cnhead = head.findViewById(R.id.ly_cnhead);
		ly_head.setVisibility(View.GONE);
		adapter.setmResource(R.layout.post_detail_litem);
		int sort_codetmp = sort_code;
		int sortcodetmp = 0;
		// Splits the floor target into a page start and a row within that page. Assuming a page
		// size of 20, an extra of 45 gives sort_code 47, which exceeds 21, so sortcodetmp = 44 /
		// 20 * 20 = 40 and sort_code_index = 7. A small target such as 5 keeps sortcodetmp 0 and
		// index 5.
		if (sort_code > adapter.getPageSize() + 1) {
			sortcodetmp = (sort_code - 3) / adapter.getPageSize()
					* adapter.getPageSize();
			sort_code_index = sort_code - sortcodetmp;
		} else {
			sort_code_index = sort_codetmp;
		}
		adapter.setSortCode(sortcodetmp);
		// Any value other than 0, including the -1 default, arms the one-time scroll in the
		// load-success callback.
		if (sort_code != 0) {
			firstSortCodeFlag = true;
		}
		adapter.seturl(ConstUrl.get("/forum/topic/reply/list",ConstUrl.TYPE.Forum));
		adapter.addparam("topic_id", topic_id);
		adapter.addField("create_date", R.id.tv_date, "date");
		// Besides binding the avatar, the FieldMap fix hooks attach per-row listeners and derived
		// views; each fix returns o so the framework still binds the raw value.
		adapter.addField(new FieldMap("head_img_url", R.id.userImg,
				"USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jo) {
				itemV.findViewById(R.id.userImg).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getApplicationContext(),
										ForumUsr.class);
								intent.putExtra(
										"USER_KEY",
										JSONUtil.getString(
												(JSONObject) jo,
												"create_by"));
								startActivity(intent);
							}
						});
				Utils.bindDarenLy(itemV.findViewById(R.id.iv_daren),(JSONObject)jo);
				return o;
			}
		});
		adapter.addField("img_url", R.id.postImg);
		adapter.addField("create2_by", R.id.tv_user);
		adapter.addField("pitch_count", R.id.tv_zhan, "TYPE_COUNT");
		adapter.addField("reply_count", R.id.tv_comment, "TYPE_COUNT");
		// Name of the JSON field that carries each row's floor number; it is read in the text
		// field's fix to build the floor label.
		sort_codeKey = adapter.getSortCodePar();
		// Most row logic sits in this fix: levels, nested replies, the click and long-press
		// handlers, like counters, the image, the floor label and the accept button.
		adapter.addField(new FieldMap("text", R.id.tv_content) {
			@Override
			public Object fix(final View itemV, Integer position,
					Object o, final Object obj) {
				final JSONObject jo=(JSONObject)obj;
				Integer beautyLV = JSONUtil.getInt(jo, "beauty_level");
				Utils.dealBeautyLv(beautyLV,
						(LinearLayout) itemV
						.findViewById(R.id.ly_beautyLV));
				Integer forumLV = JSONUtil.getInt(jo, "forum_level");
				Utils.dealForumLv(forumLV,
						(LinearLayout) itemV
								.findViewById(R.id.ly_forumLV));
				final ReplyView replys = (ReplyView) itemV
						.findViewById(R.id.replys);
				// The nested reply list gets the reply id, its replies, a click handler that
				// routes to show(), the author's nickname and the reply count.
				replys.bind(JSONUtil.getInt(jo, "id"),
						JSONUtil.getJSONArray(jo, "reply_replys"),
						new ReplyView.onItemClick() {
							@Override
							public void click(final ReplyView replyView, View view,
									JSONObject jo) {
								show(replyView,view, jo);
							}
						}, JSONUtil.getString(jo, "create2_by")
						,JSONUtil.getInt(jo,"reply_count"));
				/**
				 * 点击回复列表的某行进行回复。
				 */
				itemV.findViewById(R.id.ly_cickitem).setOnClickListener (
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Passes a fresh object with only the author's keys, so show()
								// addresses the reply author rather than one of the nested
								// comments.
								JSONObject myJobj = new JSONObject();
								int reply_id = JSONUtil.getInt(jo, "id");
								keystr = MsgTagService.createTopicReplyKey(topic_id, reply_id);
								commitType = "MsgThemeReply";
								String create_by = JSONUtil.getString(jo,
										"create_by");
								String create2_by = JSONUtil.getString(jo,
										"create2_by");
								JSONUtil.put(myJobj, "create_by",
										create_by);
								JSONUtil.put(myJobj, "create2_by",
										create2_by);
								show(replys,view, myJobj);
							}
						});
				
				itemV.findViewById(R.id.ly_cickitem).setOnLongClickListener (
						new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								new SelDialogUtils().show(getBaseActivity(),JSONUtil.getString(jo, "text"));
								// Returning true consumes the long press, so the click listener
								// does not fire when the finger is lifted.
								return true;
							}
					});
				itemV.findViewById(R.id.tv_comment).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								JSONObject myJobj = new JSONObject();
								String create_by = JSONUtil.getString(jo,
										"create_by");
								String create2_by = JSONUtil.getString(jo,
										"create2_by");
								JSONUtil.put(myJobj, "create_by",
										create_by);
								JSONUtil.put(myJobj, "create2_by",
										create2_by);
								show(replys,view, myJobj);
							}
						});
				
				// Replies may consist of an image alone; blank text hides the text view so no
				// empty gap remains.
				if(o==null||o.toString().trim().equals("")){
					itemV.findViewById(R.id.tv_content).setVisibility(View.GONE);
				}else{
					itemV.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
				}
				TextView tv_zhan = (TextView) itemV.findViewById(R.id.tv_zhan);
				/**
				 * 点赞状态
				 */
				boolean added = JSONUtil.getInt(jo, "pitch_staus")==HadZhan;
				// Reply likes and reply-image likes are separate counters with separate ZhanType
				// values, but both are keyed by the reply id.
				int count = JSONUtil.getInt(jo, "pitch_count");
				int id = JSONUtil.getInt(jo, "id");
				PostZhanTask.bind(getBaseActivity(), tv_zhan, added,
						count, id, PostZhanTask.ZhanType.Reply);
				TextView tv_zhan_pic = (TextView) itemV
						.findViewById(R.id.tv_zhan_pic);
				/**
				 * 图片赞
				 */
				boolean addedpic = JSONUtil.getInt(jo, "img_pitch_status")==HadZhan;
				int Img_pitch_counts = JSONUtil.getInt(jo,"img_pitch_counts");
				LogUtils.log("Img_pitch_counts=" + Img_pitch_counts+" id"+id);
				PostZhanTask.bind(getBaseActivity(), tv_zhan_pic,
						addedpic, Img_pitch_counts, id,
						PostZhanTask.ZhanType.ReplyImg);
				String img_url = JSONUtil.getString(jo, "img_url");
				Integer img_width = JSONUtil.getInt(jo, "img_width");
				Integer img_height = JSONUtil.getInt(jo, "img_height");
				// bind sizes the image frame from the reported width and height, capped by width;
				// look attaches the viewer on tap.
				ImageLooker.bind(itemV.findViewById(R.id.imgBorder),
						itemV.findViewById(R.id.postImg), img_url, img_width,
						img_height,width);
				ImageLooker.look(getBaseActivity(), img_url,
						itemV.findViewById(R.id.imgBorder),
						itemV.findViewById(R.id.postImg));
				String loustr = null;
				int louValue = JSONUtil.getInt(jo, sort_codeKey);
				// Floors 1 to 3 get fixed labels; any other value, including 0, becomes the number
				// followed by 楼, so floor 27 shows as "27楼".
				switch (louValue) {
				case 1:
					loustr = "沙发";
					break;
				case 2:
					loustr = "板凳";
					break;
				case 3:
					loustr = "地板";
					break;
				default:
					loustr = "" + louValue + "楼";
					break;
				}
				ViewUtil.bindView(itemV.findViewById(R.id.tv_lou), loustr);

				/**
				 * 是否采纳的绑定
				 */
				View tv_cnreply = itemV
						.findViewById(R.id.tv_cnreply);
				// 自己发的问专家帖且尚未显示采纳的回复时，采纳才可见
				if (is_mine_topic == true && flag_isAskExpert == true
						&& flag_cn_show == false) {
					String create_bytmp = JSONUtil.getString(jo,
							"create_by");
					// A reply written by the topic owner cannot be accepted, so its button is
					// hidden.
					if (userkeyLocal != null
							&& userkeyLocal.equals(create_bytmp)) {
						tv_cnreply.setVisibility(View.GONE);
						tv_cnreply.setOnClickListener(null);
					} else {
						UserDataUtils userUtils = UserDataUtils.getInstance();
						if (userUtils != null) {
							String create_byreply = JSONUtil.getString(jo,
									"create_by");
							String user_key = userUtils.getUser_key();
							if (user_key != null
									&& !user_key.equals(create_byreply)) {
								tv_cnreply.setVisibility(View.VISIBLE);
								final String create_byreply2 = JSONUtil
										.getString(jo, "create2_by");
								tv_cnreply.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										
										new com.zf.iosdialog.widget.AlertDialog(getBaseActivity())
										.builder()
										.setMsg(
												"您将采纳"
														+ create_byreply2
														+ "的回复为最佳答案。(仅可采纳一个最佳答案)")
										.setPositiveButton("确认",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														// On confirmation, the reply id is posted to the
														// accept endpoint. On success, initHead(head, false)
														// refreshes the header without another page load,
														// firstForce reloads the list, and cnFlag makes the
														// next load scroll to the top.
														Map<String, Object> par = UserDataUtils
																.getPar();
														/**
														 * 采纳最好答案
														 */
														par.put("reply_id",
																JSONUtil.getInt(jo, "id").intValue());
														DhNet dhNet = getDhNet(ConstUrl.get(
																"/forum/topic/reply/accept",
																ConstUrl.TYPE.Forum),
																par);
														dhNet.doPostInDialog(new NetCallBack(
																getBaseActivity()) {
															@Override
															public void doInUI(
																	Response response,
																	Integer transfer) {
																super.doInUI(response,	transfer);
																if (response.isSuccess()) {
																	initHead(head,false);
																	adapter.firstForce();
																	toast("采纳成功");
																	cnFlag = true;
																} 
															}
														});
													}
												})
										.setNegativeButton("取消",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														
													}

												}).show();					
									}
								});
							}else{
								tv_cnreply.setVisibility(View.GONE);
							}
						}
					}
				} else {
					tv_cnreply.setVisibility(View.GONE);
					tv_cnreply
							.setOnClickListener(null);
				}
				return o;
			}
		});
		listView.setAdapter(adapter);
		adapter.setPcallBack(new JsonCodeAdapterNone.pageCallBack() {
			@Override
			public void onPage(int pageSize, int total, int cur, final int curIndex) {
				curPosition = cur;
				tv_page.setText(cur + "/" + total);
				if (cur == 1) {
					ly_head.setVisibility(View.VISIBLE);
					ly_pro.setOnClickListener(null);
					ly_pro.setBackgroundResource(R.drawable.post_pro_g);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true,"");
				} else {
					ly_head.setVisibility(View.GONE);
					ly_pro.setOnClickListener(proClick);
					ly_pro.setBackgroundResource(R.drawable.post_pro);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true,"");
				}
				if (cur == total) {
					ly_next.setOnClickListener(null);
					ly_next.setBackgroundResource(R.drawable.post_next_g);
					listView.setPullLoadEnable(false,"");
					listView.stopLoadMore();
					listView.stopRefresh();
				} else {
					ly_next.setOnClickListener(nextClick);
					ly_next.setBackgroundResource(R.drawable.post_next);
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setPullLoadEnable(true,"");
				}
				// The jump dialog is 0-based, so page cur is highlighted at position cur - 1.
				pageSel.setPosition(cur - 1);
				// While a floor jump is pending, the load-success callback owns the scroll
				// position and the flag-driven scrolling here is skipped.
				if (!firstSortCodeFlag) {
					if(ConstUrl.LOG_ENABLE){
						toast(""+cur);
					}
					if (cur > 1&&firstFlag) {
						listView.setSelection(20);
					}
					if (moreFlag) {
						listView.setSelection(0);
					}
				}
				// Both flags are cleared after every page, so they affect only the load that
				// followed the gesture that set them.
				firstFlag = false;
				moreFlag = false;
			}
		});
		// Picking a page in this dialog loads that page through adapter.refresh and sets moreFlag,
		// so onPage scrolls to its top.
		pageSel = MySelDialog.getInstance(getBaseActivity());
		pageSel.setTitle("跳转到");
		pageSel.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {
				moreFlag = true;
				adapter.refresh(positon);
			}
		});
		tv_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageSel.show();
			}
		});
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			private String[] data;
			@Override
			public void callBack(Response response) {
				// Rounded-up division. With a page size of 20, a total of 45 gives 3 pages,
				// and a total of 40 gives 2 pages.
				int totalPage = (response.total - 1) / adapter.getPageSize()+1;
				if(response.isSuccess()){
					// The jump dialog gets one label per page, built from totalPage and the page
					// pattern; it is refreshed only on success.
					data = Utils.makeData(totalPage, "第%d页");
					pageSel.setData(data);
				}
				// The floor jump happens once, after the first successful load of the targeted
				// page, then the flag is cleared.
				if (firstSortCodeFlag) {
					listView.setSelection(sort_code_index);
					firstSortCodeFlag = false;
				}
				if (cnFlag) {
					listView.setSelection(0);
					cnFlag = false;
				}
				listView.stopRefresh();	
			}
		});
	}
	
	/**
	 * 初始化帖子及回复部分
	 * @param headLayout
	 * @param isFirst 
	 */
	private void initHead(final View headLayout, final boolean isFirst) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("topic_id", topic_id);
		DhNet dhnet = getDhNet(ConstUrl.get("/forum/topic/infoNew",ConstUrl.TYPE.Forum), par);
		dhnet.doPostInDialog(new NetCallBack(PostDetail.this) {
			private Drawable drawbleLeft;
			{
				// The instance initialiser loads the expert icon once, when the callback object is
				// created.
				drawbleLeft  = getResources().getDrawable(R.drawable.askdarenicon);
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				View tv_title = null;
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					// Only the first element of the response array is used as the topic; johead
					// stays in a field because the click listeners below read it later.
					johead = JSONUtil.getJSONObjectAt(array, 0);
					ViewUtil.bindView(headLayout.findViewById(R.id.userImg),
							JSONUtil.getString(johead, "head_img_url"),
							"USER_IMG_TYPE");
					headLayout.findViewById(R.id.userImg).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											getApplicationContext(),
											ForumUsr.class);
									intent.putExtra(
											"USER_KEY",
											JSONUtil.getString(johead,
													"create_by"));
									startActivity(intent);
								}
							});
					create_by = JSONUtil.getString(johead, "create_by");
					// 判断是不是我发的帖子
					UserDataUtils userUtils = UserDataUtils.getInstance();
					if (userUtils != null) {
						userkeyLocal = userUtils.getUser_key();
						if (userkeyLocal != null
								&& userkeyLocal.equals(create_by)) {
							is_mine_topic = true;
						}
					}
					View ly_shopmsg = headLayout.findViewById(R.id.ly_shopmsgtop);
					String shop_name = JSONUtil.getString(johead, "shop_name");
					// A non-blank shop_name shows the top shop strip with name, level and credit;
					// otherwise it is hidden. bindShopInfoObj may hide it again later.
					if (shop_name != null&&!shop_name.trim().equals("")) {
						TextView tv_shop_msg = (TextView) headLayout
								.findViewById(R.id.tv_shop_msg);
						tv_shop_msg.setText(JSONUtil.getString(johead,
								"shop_name")
								+ "-"
								+ JSONUtil.getString(johead, "level"));
						LinearLayout shop_lv = (LinearLayout) headLayout.findViewById(R.id.shop_lv);
						Integer credit=JSONUtil.getInt(johead, "shop_credit");
						Utils.dealShopGree(credit, shop_lv);
						headLayout.findViewById(R.id.ly_shopmsgtop).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getBaseActivity(),
										ShopHomeActivity.class);
								intent.putExtra("SHOP_GET", true);
								intent.putExtra("SHOP_ID",
										JSONUtil.getInt(johead, "shop_id"));
								ShopHomeActivity.startActivity(getActivity(), JSONUtil
										.getInt(johead, "shop_id"));
							}
						});
						ly_shopmsg.setVisibility(View.VISIBLE);
					} else {
						ly_shopmsg.setVisibility(View.GONE);
					}
					tv_title = headLayout
							.findViewById(R.id.tv_title);
					String topic_title = JSONUtil.getString(johead, "topic_title");
					ViewUtil.bindView(
							tv_title, topic_title);
					if(shareUtils!=null){
						shareUtils.setTopic_title(topic_title);
					}
					theme_id = JSONUtil.getInt(johead, "theme_id");
					topic_h5_url = JSONUtil.getString(johead, "topic_h5_url");
					if(shareUtils!=null){
						shareUtils.setTopic_h5_url(topic_h5_url);
					}
					if(shareUtils!=null){
						// On the first load the field is still null here; bindHeadImg, called
						// further down, fills in the first image URL.
						shareUtils.setImg_url(img_url);
					}
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_user),
							JSONUtil.getString(johead, "create2_by"));
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_date),
							JSONUtil.getString(johead, "create_date"), "date");
					setTitle(theme_name = JSONUtil.getString(johead, "theme_name"));
					content = JSONUtil.getString(johead, "content");
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_content),
							content);
					if(content!=null&&!content.trim().equals("")){
						headLayout.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
					}else{
						headLayout.findViewById(R.id.tv_content).setVisibility(View.GONE);
					}
					if(shareUtils!=null){
						shareUtils.setContent(content);
					}
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_view),
							Utils.dealKCount(JSONUtil.getInt(johead, "hits")));
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_replys),
							Utils.dealKCount(JSONUtil.getInt(johead, "reply_count")));
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_comment),
							JSONUtil.getString(johead, "reply_count"),
							"TYPE_COUNT");
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_zhan),
							JSONUtil.getString(johead, "pitch_count"));
					// The header comment button opens PostReply with the topic id only; the result
					// is handled like the menu entry.
					headLayout.findViewById(R.id.tv_comment).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
										Intent intent = new Intent(
												getApplicationContext(),
												PostReply.class);
										intent.putExtra(POST_ID, topic_id);
										startActivityForResult(intent, ADD_POST);
									}
								}
							});
					Integer beautyLV = JSONUtil.getInt(johead, "beauty_level");
					Utils.dealBeautyLv(beautyLV,
							(LinearLayout) headLayout
							.findViewById(R.id.ly_beautyLV));
					Integer forumLV = JSONUtil.getInt(johead, "forum_level");
					Utils.dealForumLv(forumLV,
							(LinearLayout) headLayout
									.findViewById(R.id.ly_forumLV));
					TextView tv_zhan = (TextView) headLayout.findViewById(R.id.tv_zhan);
					/**
					 * 点赞状态
					 */
					boolean added = JSONUtil.getInt(johead, "pitch_staus")==HadZhan;
					int count = JSONUtil.getInt(johead, "pitch_count");
					int id = JSONUtil.getInt(johead, "topic_id");
					PostZhanTask.bind(getBaseActivity(), tv_zhan, added,
							count, id, PostZhanTask.ZhanType.Post);
					
					topic_img_list = JSONUtil.getString(johead,
							"topic_img_list");
					if (topic_img_list != null) {
						bindHeadImg(topic_img_list, headLayout);
					}
					Utils.bindDarenLy(headLayout.findViewById(R.id.iv_daren),johead);
				} else {
					if(ConstUrl.LOG_ENABLE){
						App.toast(response.msg);
					}
					return;
				}
				headLayout.findViewById(R.id.ly_coplycontent).setOnLongClickListener (
						new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								new SelDialogUtils().show(getBaseActivity(),JSONUtil.getString(johead, "content"));
								return false;
							}
					});
				
				
				// tv_title is always assigned here, because the failure branch returned earlier.
				tv_title
				.setOnLongClickListener (
						new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								new SelDialogUtils().show(getBaseActivity(),JSONUtil.getString(johead, "content"));
								return false;
							}
					});
				
				// The expert icon is set only when the flag is true; the flag itself is reassigned
				// on every header load.
				int is_askExpert= JSONUtil.getInt(johead, "is_askExpert");
				flag_isAskExpert = is_askExpert==ISDAREN;
				if (flag_isAskExpert) {
					Utils.setDrawbleLeft((TextView) tv_title, drawbleLeft);
				}
				
				/**
				 * 是否采纳.
				 */
				accept_reply_data = JSONUtil.getString(johead,"accept_reply_data");
				// A non-null accept_reply_data shows the accepted reply block and sets
				// flag_cn_show, which hides accept buttons on all rows.
				if (accept_reply_data != null) {
					bindCn(accept_reply_data, headLayout);
				}
				View tv_isBig = headLayout.findViewById(R.id.tv_isBig);
				// Unlike most reads here, this one passes a default of 0, so a missing high_status
				// hides the badge.
				Integer high_status = JSONUtil.getInt(johead,"high_status",0);
				if(high_status==1){
					tv_isBig.setVisibility(View.VISIBLE);
				}else{
					tv_isBig.setVisibility(View.GONE);
				}
				/**
				 * 绑定显示水单，原价，现价，名称，图标，冰点等
				 */
				String shop_info_obj = JSONUtil.getString(johead, "shop_info_obj");
				if(shop_info_obj!=null){
					bindShopInfoObj(shop_info_obj,headLayout);
				}else{
					headLayout.findViewById(R.id.ly_shopmsg).setVisibility(View.GONE);
				}
				/**
				 * 活动状态的绑定，activity_status 为空时不显示
				 */
				TextView tv_fast_yy = (TextView) headLayout.findViewById(R.id.tv_fast_yy);
				// A null activity_status hides the badge. Status 1 makes it clickable and routes
				// through Utils.dealBannerClick; any other value shows it grey with no listener.
				if(johead.isNull("activity_status")){
					tv_fast_yy.setVisibility(View.GONE);
				}else{
					tv_fast_yy.setVisibility(View.VISIBLE);
					boolean activity_status=JSONUtil.getInt(johead,"activity_status")==1;
					if(!activity_status){
						tv_fast_yy.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_graynew));
					}else{
						tv_fast_yy.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_bluenew));
						final int activity_type = JSONUtil.getInt(johead,"activity_type");
						final String activity_target = JSONUtil.getString(johead,"activity_target");
						final String pre_title= JSONUtil.getString(johead,"pre_title");
						final String theme_name= JSONUtil.getString(johead,"pre_theme_name");
						final String theme_img_url=JSONUtil.getString(johead,"pre_theme_img_url");
						tv_fast_yy.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealBannerClick(getBaseActivity(),activity_type,activity_target,pre_title,theme_name,theme_img_url);
							}
						});
					}
					tv_fast_yy.setText(JSONUtil.getString(johead,"activity_text"));
				}
				// Only the initial call loads the reply list; the refresh after accepting a reply
				// passes false, because the caller reloads the list itself.
				if (isFirst) {
					adapter.first(false);
				}
			}
		});
	}

	/**
	 * Shows the shop star badge in tv_starshop1 for star levels 3, 4 or 5, each with its own
	 * background; any other value hides it.
	 */
	public static void bindShopStar(int shop_certification_star,final View itemV) {
		switch (shop_certification_star) {
		case 3:
			itemV.findViewById(R.id.tv_starshop1).setVisibility(View.VISIBLE);
			itemV.findViewById(R.id.tv_starshop1).setBackgroundResource(R.drawable.shopstar2_3);
			break;
		case 4:
			itemV.findViewById(R.id.tv_starshop1).setVisibility(View.VISIBLE);
			itemV.findViewById(R.id.tv_starshop1).setBackgroundResource(R.drawable.shopstar2_4);
			break;
		case 5:
			itemV.findViewById(R.id.tv_starshop1).setVisibility(View.VISIBLE);
			itemV.findViewById(R.id.tv_starshop1).setBackgroundResource(R.drawable.shopstar2_5);
			break;
		default:
			itemV.findViewById(R.id.tv_starshop1).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 绑定显示水单，原价，现价，名称，图标，冰点等
	 * 
	 * @param shop_info_obj
	 * @param headLayout 
	 */
	protected void bindShopInfoObj(String shop_info_obj, final View headLayout) {
		// Parses the linked shop item. card_flag 1 shows the shop card (ly_gxcard) and hides both
		// shop strips; otherwise the item strip is shown with its name, prices and shop. Parse or
		// runtime errors are printed and swallowed, leaving whatever was bound before the failure.
		try {
			final JSONObject jo = new JSONObject(shop_info_obj);
			boolean card_flag = JSONUtil.getInt(jo,"card_flag")==1;
			if(card_flag){
				headLayout.findViewById(R.id.ly_gxcard).setVisibility(View.VISIBLE);
				headLayout.findViewById(R.id.ly_shopmsg).setVisibility(View.GONE);
				headLayout.findViewById(R.id.ly_shopmsgtop).setVisibility(View.GONE);
				ViewUtil.bindView(headLayout.findViewById(R.id.norImg1), JSONUtil.getString(jo,"img_url"));
				ViewUtil.bindView(headLayout.findViewById(R.id.tv_saddressgx), "地址:"+JSONUtil.getString(jo,"shop_addr"));
				ViewUtil.bindView(headLayout.findViewById(R.id.tv_shopname1), JSONUtil.getString(jo,"shop_name"));
				Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), (LinearLayout) headLayout.findViewById(R.id.shop_lv1));
				Integer  shop_certification_star = JSONUtil.getInt(jo,"shop_certification_star");
				bindShopStar(shop_certification_star,headLayout);
				dealMargin(headLayout,JSONUtil.getString(jo,"margin_list"),shop_certification_star);
				headLayout.findViewById(R.id.ly_gxcard).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getBaseActivity(),
								ShopHomeActivity.class);
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt(jo, "shop_id"));
						ShopHomeActivity.startActivity(getActivity(), JSONUtil
								.getInt(jo, "shop_id"));
					}
				});
			}else{
				headLayout.findViewById(R.id.ly_shopmsg).setVisibility(View.VISIBLE);
				headLayout.findViewById(R.id.ly_shopmsgtop).setVisibility(View.GONE);
				ViewUtil.bindView(headLayout.findViewById(R.id.tv_name), JSONUtil.getString(jo,"item_name"));
				ViewUtil.bindView(headLayout.findViewById(R.id.tv_price), JSONUtil.getString(jo,"oblevio_price"));
				ViewUtil.bindView(headLayout.findViewById(R.id.tv_ofprice), JSONUtil.getString(jo,"item_price"));
				// The original price is styled with a centre line through Utils.centerLine, next
				// to the current price.
				Utils.centerLine((TextView) headLayout.findViewById(R.id.tv_ofprice));
				ViewUtil.bindView(headLayout.findViewById(R.id.norImg), JSONUtil.getString(jo,"img_url"));
				Utils.dealMarginSmal(headLayout,JSONUtil.getString(jo,"margin_list"),0);
				ViewUtil.bindView(headLayout.findViewById(R.id.tv_smshopname), JSONUtil.getString(jo,"shop_name"));
				// flag picks the detail screen when the item strip is tapped: 0 opens
				// ShopCardHome, 1 ShopNurseHome, 2 ShopProductHome; any other value does nothing.
				final int flag = JSONUtil.getInt(jo,"flag");
				headLayout.findViewById(R.id.ly_shopmsg).setOnClickListener(new OnClickListener() {
					private int shop_id;
					private Integer item_id;
					private Integer item_mark;
					@Override
					public void onClick(View arg0) {
						switch (flag) {
						case 0:
							// item_mark 0 means the item is no longer sold; a notice is shown and
							// navigation stops. The two dialog buttons only close it.
							item_mark = JSONUtil.getInt(jo, "item_mark");
							if(item_mark==0){
								new com.zf.iosdialog.widget.AlertDialog(getBaseActivity()).builder()
								.setTitle("温馨提示")
								.setMsg("对不起，该服务卡已经停售")
								.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).show();
								return;
							}
							shop_id = JSONUtil.getInt(jo, "shop_id");
							item_id = JSONUtil.getInt(jo, "item_id");
							Intent intent = new Intent(
									getApplicationContext(),
									ShopCardHome.class);
							intent.putExtra("SHOP_ID", shop_id);
							intent.putExtra("CARD_ID", item_id);
							startActivity(intent);
							break;
						case 1:
							item_mark = JSONUtil.getInt(jo, "item_mark");
							if(item_mark==0){
								new com.zf.iosdialog.widget.AlertDialog(getBaseActivity()).builder()
								.setTitle("温馨提示")
								.setMsg("对不起，该护理已经停售")
								.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).show();
								return;
							}
							shop_id = JSONUtil.getInt(jo, "shop_id");
							item_id = JSONUtil.getInt(jo, "item_id");
							Intent intent1 = new Intent(
									getApplicationContext(),
									ShopNurseHome.class);
							intent1.putExtra("SHOP_ID", shop_id);
							intent1.putExtra("NURSE_ID", item_id);
							startActivity(intent1);
							break;
						case 2:
							item_mark = JSONUtil.getInt(jo, "item_mark");
							if(item_mark==0){
								new com.zf.iosdialog.widget.AlertDialog(getBaseActivity()).builder()
								.setTitle("温馨提示")
								.setMsg("对不起，该产品已经停售")
								.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).show();
								return;
							}
							shop_id = JSONUtil.getInt(jo, "shop_id");
							item_id = JSONUtil.getInt(jo, "item_id");
							Intent intent2 = new Intent(
									getApplicationContext(),
									ShopProductHome.class);
							intent2.putExtra("SHOP_ID", shop_id);
							intent2.putExtra("PRODUCT_ID", item_id);
							startActivity(intent2);
							break;
						}
					}
				});
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the margin views to open ShopHomeSubDescActivity with the raw margin_list and star
	 * level, then shows up to three deposit rows. A null list shows the empty marker; invalid JSON
	 * is printed and leaves the rows as they were.
	 */
	public static void dealMargin(final View itemV, final String margin_list,
			int shop_certification_star) {
		View tv_starshop = itemV.findViewById(R.id.tv_starshop);
		View ly_moneydesc = itemV.findViewById(R.id.ly_moneydesc);
		if(tv_starshop!=null){
			tv_starshop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(),
							ShopHomeSubDescActivity.class);
					intent.putExtra("DATA", margin_list);
					intent.putExtra("CERIFICATION", shop_certification_star);
					view.getContext().startActivity(intent);
				}
			});
		}
		if(ly_moneydesc!=null){
			ly_moneydesc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(),
							ShopHomeSubDescActivity.class);
					intent.putExtra("DATA", margin_list);
					intent.putExtra("CERIFICATION", shop_certification_star);
					view.getContext().startActivity(intent);
				}
			});
		}
		if(margin_list==null){
			itemV.findViewById(R.id.ly_cardTypeEmpty1).setVisibility(View.VISIBLE);
		}else{
			try {
				JSONArray array = new JSONArray(margin_list);
				TextView tv_cardType1 = (TextView) itemV
						.findViewById(R.id.tv_cardType11);
				TextView tv_cardType2 = (TextView) itemV
						.findViewById(R.id.tv_cardType21);
				TextView tv_cardType3 = (TextView) itemV
						.findViewById(R.id.tv_cardType31);
				View ly_cardType1 = itemV.findViewById(R.id.ly_cardType11);
				View ly_cardType2 = itemV.findViewById(R.id.ly_cardType21);
				View ly_cardType3 = itemV.findViewById(R.id.ly_cardType31);
				// All three rows are hidden first, so only margin types present in the array
				// appear again.
				ly_cardType1.setVisibility(View.GONE);
				ly_cardType2.setVisibility(View.GONE);
				ly_cardType3.setVisibility(View.GONE);
				if(array.length()==0){
					itemV.findViewById(R.id.ly_cardTypeEmpty1).setVisibility(View.VISIBLE);
				}else{
					itemV.findViewById(R.id.ly_cardTypeEmpty1).setVisibility(View.GONE);
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
					int margin_type = JSONUtil.getInt(jo, "margin_type");
					Float margin_price = JSONUtil.getFloat(jo, "margin_price");
					// Types map to rows out of numeric order: type 1 fills row 2, type 2 row 1,
					// type 3 row 3. Unknown types are ignored.
					switch (margin_type) {
					case 1:
						ly_cardType2.setVisibility(View.VISIBLE);
						if (tv_cardType2 != null) {
							// Drops a trailing ".0" from whole prices, so 50.0 shows as "50" while
							// 49.5 stays "49.5".
							tv_cardType2.setText(margin_price.toString().replaceAll(
									"\\.0$", ""));
						}
						break;
					case 2:
						ly_cardType1.setVisibility(View.VISIBLE);
						if (tv_cardType1 != null) {
							tv_cardType1.setText(margin_price.toString().replaceAll(
									"\\.0$", ""));
						}
						break;
					case 3:
						ly_cardType3.setVisibility(View.VISIBLE);
						if (tv_cardType3 != null) {
							tv_cardType3.setText(margin_price.toString().replaceAll(
									"\\.0$", ""));
						}
						break;
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定头部图片
	 * @param headLayout
	 */
	protected void bindHeadImg(String topic_img_list, View headLayout) {
		// Rebuilds the header image strip from topic_img_list, one inflated item per image with
		// its own like counter (topic id plus img_id). Errors are swallowed silently, so images
		// added before a failure stay.
		if (topic_img_list != null) {
			try {
				LinearLayout imgBorderContent = (LinearLayout) headLayout
						.findViewById(R.id.imgBorderContent);
				// Cleared first because onResume calls this again; without it, images would repeat
				// on each return to the screen.
				imgBorderContent.removeAllViews();
				JSONArray topic_img_lists = new JSONArray(topic_img_list);
				for (int i = 0; i < topic_img_lists.length(); i++) {
					View child = getLayoutInflater().inflate(
							R.layout.post_detail_head_item, null);
					JSONObject jo = JSONUtil.getJSONObjectAt(topic_img_lists, i);
					int img_width = JSONUtil.getInt(jo, "img_width");
					int img_height = JSONUtil.getInt(jo, "img_height");
					int Img_pitch_counts = JSONUtil.getInt(jo,
							"img_pitch_counts");
					int addedpic = JSONUtil.getInt(jo, "img_pitch_status");
					String img_url = JSONUtil.getString(jo, "img_url");
					if (this.img_url == null) {
						this.img_url = img_url;
						if(shareUtils!=null){
							shareUtils.setImg_url(this.img_url);
						}
					}
					TextView tv_zhan_pic = (TextView) child
							.findViewById(R.id.tv_zhan_pic);
					int img_id = JSONUtil.getInt(jo, "img_id");
					PostZhanTask.bind(getBaseActivity(), tv_zhan_pic,
							addedpic==1, Img_pitch_counts, topic_id, img_id);

					// Header images are registered as urlType 1 with the topic id and img_id,
					// unlike reply images (urlType 2, reply id).
					if (img_url != null
							&& !ImageLooker.isExit(this, img_url)) {
						ImageLooker.ItemImage item = new ImageLooker.ItemImage();
						item.url=img_url;
						item.stat=addedpic;
						item.desc=content;
						item.width=img_width;
						item.height=img_height;
						item.count=Img_pitch_counts;
						item.id=topic_id;
						item.subId=img_id;
						item.urlType=1;
						ImageLooker.addItem(getBaseActivity(), item);
					}
					ImageLooker.bind(child.findViewById(R.id.imgBorder),
							child.findViewById(R.id.postImg), img_url,
							img_width, img_height,width);
					ImageLooker.look(getBaseActivity(), img_url, child.findViewById(R.id.imgBorder),
							child.findViewById(R.id.postImg));
					imgBorderContent.addView(child);
				}
			} catch (RuntimeException e) {
			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onResume() {
		// On return the list and header are re-bound so like and viewer state changed on other
		// screens appears; a full reload runs only when the back-refresh flag is set, and the flag
		// is then cleared.
		super.onResume();
		if (getAdapter() != null) {
			getAdapter().notifyDataSetInvalidated();
			getAdapter().notifyDataSetChanged();
			if (topic_img_list != null && head != null) {
				bindHeadImg(topic_img_list, head);
			}
			if (accept_reply_data != null && head != null) {
				bindCn(accept_reply_data, head);
			}
			if(isBackRefleshEnable()){
				getAdapter().first(false);
				this.setBackRefleshEnable(false);
			}
		}
	}

	/**
	 * 绑定被采纳的回复
	 * 
	 * @param headLayout
	 */
	protected void bindCn(String accept_reply_data, final View headLayout) {
		// Binds the accepted reply into the header's cn views: likes, image, text, date, author,
		// avatar link and levels. flag_cn_show is set before parsing, so it stays true even when
		// the JSON fails to parse.
		if (accept_reply_data != null) {
			try {
				try {
					headLayout.findViewById(R.id.ly_cnhead).setVisibility(View.VISIBLE);
					flag_cn_show = true;
					final JSONObject jo = new JSONObject(accept_reply_data);
					int img_width = JSONUtil.getInt(jo, "img_width");
					int img_height = JSONUtil.getInt(jo, "img_height");
					int Img_pitch_counts = JSONUtil.getInt(jo,"img_pitch_counts");
					int id = JSONUtil.getInt(jo, "id");
					int addedpic = JSONUtil.getInt(jo, "img_pitch_status");
					String img_url = JSONUtil.getString(jo, "img_url");
					TextView tv_zhan_pic = (TextView) headLayout
							.findViewById(R.id.tv_cnzhan_pic);
					PostZhanTask.bind(getBaseActivity(), tv_zhan_pic,
							addedpic==1, Img_pitch_counts, id,
							PostZhanTask.ZhanType.ReplyImg);
					
					if (img_url != null
							&& !ImageLooker.isExit(getBaseActivity(),
									img_url)) {
						ImageLooker.ItemImage item = new ImageLooker.ItemImage();
						item.url=img_url;
						item.stat=addedpic;
						item.desc=JSONUtil.getString(jo, "text");
						item.width=img_width;
						item.height=img_height;
						item.count=Img_pitch_counts;
						item.id=id;
						item.urlType =2;
						ImageLooker.addItem(getBaseActivity(), item);
					}
					ImageLooker.bind(headLayout.findViewById(R.id.imgcnBorder),
							headLayout.findViewById(R.id.postcnImg), img_url,
							img_width, img_height,width);
					ImageLooker.look(getBaseActivity(), img_url, headLayout.findViewById(R.id.imgcnBorder),
							headLayout.findViewById(R.id.postcnImg));
					
					String text = JSONUtil.getString(jo, "text");
					// A blank text hides the text view rather than leaving an empty line under the
					// image.
					if(text==null||text.toString().trim().equals("")){
						headLayout.findViewById(R.id.tv_cncontent).setVisibility(View.GONE);
					}else{
						headLayout.findViewById(R.id.tv_cncontent).setVisibility(View.VISIBLE);
						ViewUtil.bindView(headLayout.findViewById(R.id.tv_cncontent),JSONUtil.getString(jo, "text"));
					}
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_cndate),JSONUtil.getString(jo, "create_date"),"date");
					ViewUtil.bindView(headLayout.findViewById(R.id.tv_cnuser),JSONUtil.getString(jo, "create2_by"));
					ViewUtil.bindView(headLayout.findViewById(R.id.usercnImg),JSONUtil.getString(jo, "head_img_url"),"USER_IMG_TYPE");
					headLayout.findViewById(R.id.usercnImg).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											getApplicationContext(),
											ForumUsr.class);
									intent.putExtra("USER_KEY",
											JSONUtil.getString(jo,
													"create_by"));
									startActivity(intent);
								}
							});
					Integer beautyLV = JSONUtil.getInt(jo, "beauty_level");
					Utils.dealBeautyLv(beautyLV,
							(LinearLayout) headLayout
							.findViewById(R.id.ly_cnbeautyLV));
					Integer forumLV = JSONUtil.getInt(jo, "forum_level");
					Utils.dealForumLv(forumLV,
							(LinearLayout) headLayout
									.findViewById(R.id.ly_cnforumLV));
					Utils.bindDarenLy(headLayout.findViewById(R.id.iv_cndaren),jo);
				} catch (RuntimeException e) {
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens the reply popup for a reply or a nested comment. keystr comes from the topic id,
	 * replyView's reply id and reply_reply_id (0 means the reply itself), and keystr and
	 * commitType are recomputed on every call. Replying to one's own entry asks for confirmation
	 * first. The target ReplyView is stored for send().
	 */
	public void show(final ReplyView replyView,View view, JSONObject jo) {
		final String create_bytmp = JSONUtil.getString(jo, "create_by");
		int reply_reply_id = JSONUtil
				.getInt(jo, "reply_reply_id");
		int reply_id = replyView.getReplyId();
		if (reply_reply_id == 0) {
			keystr = MsgTagService.createTopicReplyKey(topic_id,
					reply_id);
		} else {
			keystr = MsgTagService.createTopicCommentKey(topic_id,
					reply_id,
					reply_reply_id);
		}
		commitType = "MsgThemeComment";
		// Compared after trimming; the "" + prefix turns a null create_by into the text "null"
		// instead of throwing.
		if (userkeyLocal != null
				&& userkeyLocal.trim().equals((""+create_bytmp).trim())) {
			new com.zf.iosdialog.widget.AlertDialog(getBaseActivity()).builder()
					.setTitle("温馨提示").setMsg("亲，您在回复自己哦！")
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							popChatView.show(view, jo,
									JSONUtil.getString(jo,
											"create2_by"));
							PostDetail.this.replyView = replyView;
							/**
							 * 聊天激活后隐藏关闭、分享按钮
							 */
							if (ly_act_right != null
									&& ly_act_right.getVisibility() == View.VISIBLE) {
								ly_act_right.setVisibility(View.GONE);
							}
							popChatView.setOnDismissListener(new PopupWindow.OnDismissListener() {
								
								@Override
								public void onDismiss() {
									popChatView.OnDismissListener();
									if (ly_act_right != null
											&& ly_act_right.getVisibility() == View.GONE) {
										ly_act_right.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {

						}

					}).show();
		} else {
			popChatView.show(view, jo,
					JSONUtil.getString(jo, "create2_by"));
			this.replyView = replyView;
			/**
			 * 聊天激活后隐藏关闭、分享按钮
			 */
			if (ly_act_right != null
					&& ly_act_right.getVisibility() == View.VISIBLE) {
				ly_act_right.setVisibility(View.GONE);
			}
			popChatView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					popChatView.OnDismissListener();
					if (ly_act_right != null
							&& ly_act_right.getVisibility() == View.GONE) {
						ly_act_right.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	public void hide() {
		// Closes the chat popup.
		popChatView.hide();
	}

	/**
	 * 发送回复
	 * 
	 */
	@Override
	public void send(final CharSequence text,
			final JSONObject jo) {
		// Only an exactly empty text is rejected; whitespace-only text is sent.
		if (text.toString().equals("")) {
			toast("回复内容不能为空");
		} else {
			final String create_by = JSONUtil.getString(jo, "create_by");
			final String create2_by = JSONUtil.getString(jo, "create2_by");
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("text", text.toString());
			par.put("to_user", create_by);
			// The target reply id comes from replyViewId when non-zero, else from the ReplyView
			// stored by show(); with neither, no reply_id is sent.
			if (replyViewId == 0) {
				if (replyView != null) {
					par.put("reply_id", replyView.getReplyId());
				}
			} else {
				par.put("reply_id", replyViewId);
			}
			DhNet dhNet = getDhNet(
					ConstUrl.get("/forum/topic/reply/reply/add",ConstUrl.TYPE.Forum), par);
			dhNet.doPostInDialog(new NetCallBack(PostDetail.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						// On success the new comment is built locally from the current user's key
						// and nickname and appended to the ReplyView, so it shows without
						// reloading the page.
						JSONObject jo = new JSONObject();
						JSONUtil.put(jo, "create_by", my_userkey);
						JSONUtil.put(jo, "create2_by", my_nickname);
						JSONUtil.put(jo, "to_user", create_by);
						JSONUtil.put(jo, "to_user2", create2_by);
						JSONUtil.put(jo, "text", text.toString());
						if (replyViewId == 0) {
							if (replyView != null) {
								replyView.addItem(jo);
								adapter.notifyDataSetInvalidated();
								adapter.notifyDataSetChanged();
							}
						} else {
							replyViewId = 0;
						}
						if (keystr != null) {
							MsgTagService.addIsRepled(
									"MsgThemeComment", keystr);
						}
						toast("回复成功");
					}
				}
			});
			// Runs right after the request is started, whether or not the server later accepts the
			// reply.
			UsedUtils.put(theme_id, 2);
		}
	}
	@Override
	public void onTogle(boolean isKeyBord,View btn_face) {
		// The face button shows the smile icon while the keyboard is active and the keyboard icon
		// while the emoji panel is shown.
		if (isKeyBord) {
			btn_face.setBackgroundResource(R.drawable.inputsmile);
		} else {
			btn_face.setBackgroundResource(R.drawable.inputkeyborad);
		}
	}

	@Override
	protected void onDestroy() {
		// ReplyView, PostZhanTask and ImageLooker are cleared through static calls, so their state
		// outlives single views and must be released here.
		super.onDestroy();
		ReplyView.clear();
		PostZhanTask.clear();
		ImageLooker.clear(this);
	}

	/**
	 * Opens a topic by id only; theme_id then defaults to 0 until the header response supplies it,
	 * and sort_code stays -1.
	 */
	public static void startActivity(Context context, int id) {
		Intent intent = new Intent(context,
				PostDetail.class);
		intent.putExtra(PostDetail.POST_ID, id);
		context.startActivity(intent);
	}

	/**
	 * Holds the share text, title, image and link for the current topic and posts them to the
	 * platform chosen in a bottom popup. Setters are filled by initHead and bindHeadImg;
	 * onActivityResult must be forwarded for SSO logins.
	 */
	public static class ShareUtils {
		UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
		private Activity context;
		protected String img_url;
		protected String content;
		private final PopWindowFromBottom popWindowFromBottom;
		protected String topic_title;
		protected String topic_h5_url;

		public String getTopic_h5_url() {
			return topic_h5_url;
		}

		public void setTopic_h5_url(String topic_h5_url) {
			this.topic_h5_url = topic_h5_url;
		}

		public String getContent() {
			return content;
		}

		/**
		 * A blank or null body falls back to topic_title, so setTopic_title has to be called first
		 * for the fallback to carry a value.
		 */
		public void setContent(String content) {
			this.content = content;
			if(this.content==null||this.content.trim().equals("")){
				this.content=topic_title;
			}
		}

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getTopic_title() {
			return topic_title;
		}

		public void setTopic_title(String topic_title) {
			this.topic_title = topic_title;
		}

		public ShareUtils(Activity context) {
			this.context = context;
			// The popup's onCreate wires all six platform entries to the same lsn listener, which
			// switches on the clicked view id.
			popWindowFromBottom = new PopWindowFromBottom(context,R.layout.pop_share_sel) {
				@Override
				public void onCreate() {
					findViewById(R.id.ly_frtheme).setOnClickListener(lsn);
					findViewById(R.id.ly_wx).setOnClickListener(lsn);
					findViewById(R.id.ly_qq).setOnClickListener(lsn);
					findViewById(R.id.ly_sinawb).
					setOnClickListener(lsn);
					findViewById(R.id.ly_s_qqwb).
					setOnClickListener(lsn);
					findViewById(R.id.ly_qzone).
					setOnClickListener(lsn);
				}
			};
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			/**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		/**
		 * 分享评论按钮对应的功能。
		 */
		public void share() {
			if (popWindowFromBottom != null) {
				popWindowFromBottom.showDialog();
			}
		}

		OnClickListener lsn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed first; each branch then registers the platform's handler,
				// fills the share content from the current fields, and posts with mShareListener.
				if (popWindowFromBottom != null) {
					popWindowFromBottom.dissMiss();
				}
				switch (v.getId()) {
				case R.id.ly_frtheme:
					/**
					 * 设置微信朋友圈分享内容
					 */
					String appId = ConstShareParams.APPID_WX;
					String appSecret = ConstShareParams.APP_SECRET_WX;
					// 添加微信平台
					UMWXHandler wxHandler = new UMWXHandler(context,appId,appSecret);
					wxHandler.addToSocialSDK();

					// 支持微信朋友圈
					UMWXHandler wxCircleHandler = new UMWXHandler(context,appId,appSecret);
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.addToSocialSDK();
					
					CircleShareContent circleMedia = new CircleShareContent();
					if(content!=null){
						circleMedia.setShareContent(content);
					}
					// topic_title is concatenated as is, so a null title produces the text "null"
					// after the prefix.
					circleMedia.setTitle("美丽加-"+topic_title);
					if(img_url!=null){
						circleMedia.setShareImage(new UMImage(context, img_url));
					}else{
						// With no topic image, the launcher icon is shared instead so the card
						// still has a picture.
						circleMedia.setShareImage(new UMImage(context, R.drawable.icon_laucher));
					}
					if(topic_h5_url!=null){
						circleMedia.setTargetUrl(topic_h5_url);
					}
					mController.setShareMedia(circleMedia);
					mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE,mShareListener);
					break;
				case R.id.ly_wx:
					/**
					 * 设置微信好友分享内容
					 */
					String appId1 = ConstShareParams.APPID_WX;
					String appSecret1 = ConstShareParams.APP_SECRET_WX;
					// 添加微信平台
					UMWXHandler wxHandler1 = new UMWXHandler(context,appId1,appSecret1);
					wxHandler1.addToSocialSDK();
					// 支持微信朋友圈
					UMWXHandler wxCircleHandler1 = new UMWXHandler(context,appId1,appSecret1);
					wxCircleHandler1.setToCircle(true);
					wxCircleHandler1.addToSocialSDK();
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					if(content!=null){
						weixinContent.setShareContent(content);
					}
					weixinContent.setTitle("美丽加-"+topic_title);
					if(topic_h5_url!=null){
						weixinContent.setTargetUrl(topic_h5_url);
					}
					if(img_url!=null){
						weixinContent.setShareImage(new UMImage(context, img_url));
					}else{
						weixinContent.setShareImage(new UMImage(context, R.drawable.icon_laucher));
					}
					mController.setShareMedia(weixinContent);
					mController.postShare(context, SHARE_MEDIA.WEIXIN, mShareListener);
					break;
				case R.id.ly_qq:
					mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
					//添加QQ平台
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
					qqSsoHandler.addToSocialSDK();
					QQShareContent qqShareContent = new QQShareContent();
					if(content!=null){
						qqShareContent.setShareContent(content);
					}
				    qqShareContent.setTitle("美丽加-"+topic_title);
				    if(img_url!=null){
				    	qqShareContent.setShareImage(new UMImage(context, img_url));
					}
				    if(topic_h5_url!=null){
					    qqShareContent.setTargetUrl(topic_h5_url);
				    }
				    mController.setShareMedia(qqShareContent);
				    mController.postShare(context, SHARE_MEDIA.QQ, mShareListener);
					break;
				case R.id.ly_sinawb:
					mController.getConfig().setSsoHandler(new SinaSsoHandler());
					SinaShareContent sinaContent = new SinaShareContent();
					// The post text is the title cut to 100 characters plus "...", then two spaces
					// and the topic link. A 120-character title becomes its first 100 characters,
					// "...", two spaces and the URL.
					String strtmpString = new String(topic_title);
					if(strtmpString.length()>100){
						strtmpString = strtmpString.substring(0, 100)+"...";
					}
					strtmpString = strtmpString+"  "+topic_h5_url;
					sinaContent.setShareContent(strtmpString);
					sinaContent.setTitle("美丽加-"+topic_title);
					if(img_url!=null){
						sinaContent.setShareImage(new UMImage(context, img_url));
					}
					if(topic_h5_url!=null){
						sinaContent.setTargetUrl(topic_h5_url);
					}
					mController.setShareMedia(sinaContent);
					mController.postShare(context, SHARE_MEDIA.SINA,mShareListener);
					break;
				case R.id.ly_s_qqwb://腾讯微博
					QZoneSsoHandler qzoneHandler=new QZoneSsoHandler(context,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
					qzoneHandler.addToSocialSDK();
					TencentWbShareContent tencentContent = new TencentWbShareContent();
					if(content!=null){
						tencentContent.setShareContent(content);
					}
					tencentContent.setTitle("美丽加-"+topic_title);
					if(topic_h5_url!=null){
						tencentContent.setTargetUrl(topic_h5_url);
					}
					mController.setShareMedia(tencentContent);
					mController.postShare(context, SHARE_MEDIA.TENCENT, mShareListener);
					break;
				case R.id.ly_qzone:
					QZoneSsoHandler qzoneHandler1 = new QZoneSsoHandler(context,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
					qzoneHandler1.addToSocialSDK();
					QZoneShareContent qzone = new QZoneShareContent();
					if(content!=null){
						qzone.setShareContent(content);
					}
					if(topic_h5_url!=null){
						qzone.setTargetUrl(topic_h5_url);
					}	
					qzone.setTitle("美丽加-"+topic_title);
					if(img_url!=null){
						qzone.setShareImage(new UMImage(context, img_url));
					}
					
					mController.setShareMedia(qzone);
					mController.postShare(context, SHARE_MEDIA.QZONE, mShareListener);
					break;
				default:
					break;
				}
			}
		};
		SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Only status code 200 shows the success toast; other codes finish silently.
				if(stCode == 200){
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		/**
		 * Sends an image share intent straight to the named component. The cached image file, if
		 * any, is copied to a temp file and attached. Text and subject are added in finally, so
		 * startActivity is attempted even when the try block returns early through a catch.
		 */
		private void shareToFriend(String uri, String content, String title) {
			Intent intent=new Intent();  
			   try{
			       ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			       intent.setComponent(componentName);
			       intent.setAction(Intent.ACTION_SEND);
			       intent.setType("image/*");
			       
			       File file = App.getBitmapFileFromDiskCache(uri);
			       if(file!=null){
			    	   File tmp = Utils.getTmpFile(context.getApplicationContext(),
			    			   "tmp.jpg.bak");
			    	   try {
						copyFile(file, tmp);
			    	   } catch (RuntimeException e) {
		    			   e.printStackTrace();
			    	   } catch (Exception e) {
		    			   e.printStackTrace();
			    	   } 
			    	   intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmp));
			       }
			   }catch(RuntimeException e){
				   return;
			   }catch(Exception e){
				   return;
			   } finally {
				   intent.putExtra(Intent.EXTRA_TEXT, content);
				   intent.putExtra(Intent.EXTRA_SUBJECT, title);
				   context.startActivity(intent);
			   }
		}

		/**
		 * Same flow as shareToFriend, but it targets the timeline component, and only IOException
		 * from the copy is caught locally.
		 */
		private void shareToTimeLine(String uri, String content, String title) {
			   Intent intent=new Intent();
			   ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			   try{
			       intent.setComponent(componentName);
			       intent.setAction(Intent.ACTION_SEND);
			       intent.setType("image/*");
			       File file = App.getBitmapFileFromDiskCache(uri);
			       if(file!=null){
			    	   File tmp = Utils.getTmpFile(context.getApplicationContext(),
			    			   "tmp.jpg.bak");
			    	   try {
						copyFile(file, tmp);
			    	   } catch (IOException e) {
						e.printStackTrace();
			    	   }
			    	   intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmp));
			       }
			   }catch(RuntimeException e){
				   return;
			   }catch(Exception e){
				   return;
			   } finally {
				   intent.putExtra(Intent.EXTRA_TEXT, content);
				   intent.putExtra(Intent.EXTRA_SUBJECT, title);
				   context.startActivity(intent);
			   }
		}
		/**
		 * Copies the source file byte for byte through buffered streams with a 5 KB buffer until
		 * read returns -1, flushing before the streams are closed.
		 */
		public static void copyFile(File sourceFile,File targetFile)
				throws IOException {
			// 新建文件输入流并对它进行缓冲
			FileInputStream input = new FileInputStream(sourceFile);
			BufferedInputStream inBuff = new BufferedInputStream(input);

			// 新建文件输出流并对它进行缓冲
			FileOutputStream output = new FileOutputStream(targetFile);
			BufferedOutputStream outBuff = new BufferedOutputStream(output);

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

			// 关闭流
			inBuff.close();
			outBuff.close();
			output.close();
			input.close();

		}
	}
}
