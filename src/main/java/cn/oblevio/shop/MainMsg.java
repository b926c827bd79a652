/*
 * Shows the message hub, where each row previews the newest item of one message kind for the
 * signed-in user and opens that kind's list when tapped. onResume does most of the work. It reads
 * the latest shop message, circle message and system notice from the local database. It loads the
 * contact previews through initConn once UserConnRom is initialized, and binds unread badges
 * through MsgTagService. A static instance lets other screens reach the live page, and the
 * mark-all-read menu item clears every badge here and on MainActivity.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.message.MsgUsrPrivateActivity;
import cn.oblevio.shop.activity.message.MsgUsrFollowActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.entity.CircleMsgEntiy;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.util.ViewUtil;

/*
 * 主消息界面
 */
public class MainMsg extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; read only through getInstance, which also drops it
	 * once the activity is finishing.
	 */
	private static MainMsg instance;

	/**
	 * Names the message kinds; nothing in this activity reads it.
	 */
	public enum MSGTYPE {
		privateMsg, // 私信
		friendMsg,
		circleMsg, // 美丽圈信息
		shopMsg, // 消息
		shopComment, // 点评评论
		shopNotice, // 商家公告
		sysNotice // 系统通知
	}

	/**
	 * priUser and connUser hold the previews chosen by initConn; both are reset to null at the
	 * start of each pass over the query result.
	 */
	private UserMsgListEntiy priUser;
	protected UserMsgListEntiy connUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		// Published before super.onCreate, so getInstance returns this page from that point on.
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg);
		setTitle("消息");

		findViewById(R.id.ly_shopmsg).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						// When checkIsAnyOneUsr returns true, navigation is blocked. The shop,
						// follow and private rows use this guard, while the circle and system rows
						// open without it.
						if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
							Intent intent = new Intent(
									getApplicationContext(), MsgShopList.class);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.ly_circle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						MsgCircleList.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.ly_followuser).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
							Intent intent = new Intent(
									getApplicationContext(),
									MsgUsrFollowActivity.class);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.ly_priuser).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
					Intent intent = new Intent(getApplicationContext(),
							MsgUsrPrivateActivity.class);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.ly_sysmsg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						MsgBeautyUsrChat.class);
				startActivity(intent);
			}
		});
		// Registers for event-bus delivery; onDestroy undoes it with unInject.
		EventInjectUtil.inject(this);
	}

	public static MainMsg getInstance() {
		// A finishing activity is treated as gone, so callers get null rather than a page that is
		// closing.
		if (instance != null && instance.isFinishing()) {
			instance = null;
		}
		return instance;
	}

	/**
	 * 初始化联系人
	 */
	protected void initConn() {
		// Fetches up to 1000 conversation rows (page 1) of the local user, ordered by id, with a
		// condition on user_key.
		List<UserMsgListEntiy> data = DbHelper.queryAll(
				UserMsgListEntiy.class,
				WhereBuilder.b().and(
						"localUserKey",
						"=",
						UserDataUtils.getInstance().getUser_key()).and(
						"user_key", "<>", null).order("id", true), 1000, 1);

		// When the query yields null nothing is reset, so the previous previews stay on screen.
		if (data != null) {
			connUser = null;
			priUser = null;
			// Every row overwrites one of the two fields, so each ends up holding the last
			// matching row in list order. For example, rows A (contact), B (not a contact) and C
			// (contact) give connUser = C and priUser = B.
			for (int i = 0; i < data.size(); i++) {
				if (UserConnRom.contains(data.get(i).getUser_key())) {// 联系人
					connUser = data.get(i);
				} else {// 私信联系人
					priUser = data.get(i);
				}
			}
			// Blanking all four views first keeps a stale preview from staying visible when a kind
			// has no row now.
			ViewUtil.bindView(findViewById(R.id.tv_ufcontent), "");
			ViewUtil.bindView(findViewById(R.id.tv_ufdate), "");

			ViewUtil.bindView(findViewById(R.id.tv_upcontent), "");
			ViewUtil.bindView(findViewById(R.id.tv_update), "");
			if (connUser != null) {
				// A message that carries an image shows the "[图片]" placeholder instead of its
				// text.
				ViewUtil.bindView(findViewById(R.id.tv_ufcontent),
						connUser.isHasImg() ? "[图片]" : connUser.getContent());
				ViewUtil.bindView(findViewById(R.id.tv_ufdate),
						connUser.getDate(), "date");
			}
			if (priUser != null) {
				ViewUtil.bindView(findViewById(R.id.tv_upcontent),
						priUser.isHasImg() ? "[图片]" : priUser.getContent());
				ViewUtil.bindView(findViewById(R.id.tv_update),
						priUser.getDate(), "date");
			}
		}
	}

	/**
	 * 创建菜单
	 */
	@Override
	protected void onCreateMenu(MenuItems items) {
		// Id 300 ties this item to the check in onMenuItemClick.
		items.add("全部已读", 300, MenuItem.Graty.Right, 12);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == 300) {
			// Clears all unread marks, then has MainActivity refresh its user and message badges
			// if it is alive.
			MsgTagService.clear();
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().onUsrTag();
				MainActivity.getInstance().onMsgTag();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		// Reset after unInject so getInstance stops returning a destroyed page.
		instance = null;
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			LogUtils.log("onResume  onResume");
			// Each preview below follows the same rule. A row whose date is set shows its content,
			// or "[图片]" when the content is null, plus its formatted date; otherwise both views
			// are bound to null.
			ShopMsgListEntiy shopNotice = DbHelper.queryFirst(
					ShopMsgListEntiy.class,
					true,
					WhereBuilder.b().and("localUser", "=",
							UserDataUtils.getInstance().getUser_key()));
			if (shopNotice != null && shopNotice.getDate() != null) {
				ViewUtil.bindView(findViewById(R.id.tv_scontent),
						shopNotice.getContent() == null ? "[图片]" : shopNotice
								.getContent());
				ViewUtil.bindView(findViewById(R.id.tv_sdate),
						shopNotice.getDate(), "date");
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_scontent), null);
				ViewUtil.bindView(findViewById(R.id.tv_sdate), null);
			}
			// 关注人的最新消息
			if (MainActivity.getInstance() != null) {
				// Contact previews need UserConnRom. If it is not yet initialized, a dialog hosted
				// by MainActivity does that and calls initConn on success, so the preview can
				// arrive after onResume returns. Without a live MainActivity the contact rows keep
				// what they showed before.
				if (!UserConnRom.isInit()) {
					UserConnRom.initDialog(MainActivity.getInstance(),
							new UserConnRom.UserConnInitSuccess() {
								@Override
								public void success() {
									initConn();
								}
							});
				} else {
					initConn();
				}
			}

			CircleMsgEntiy circleMsg = DbHelper.queryFirst(
					CircleMsgEntiy.class,
					true,
					WhereBuilder.b().and("localUser", "=",
							UserDataUtils.getInstance().getUser_key()));
			if (circleMsg != null && circleMsg.getDate() != null) {
				ViewUtil.bindView(findViewById(R.id.tv_circlecontent),
						circleMsg.getContent() == null ? "[图片]" : circleMsg
								.getContent());
				ViewUtil.bindView(findViewById(R.id.tv_circledate),
						circleMsg.getDate(), "date");
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_circlecontent), null);
				ViewUtil.bindView(findViewById(R.id.tv_circledate), null);
			}
			// 系统通知
			BeautyUserMsgEntiy sysmsg = DbHelper.queryFirst(
					BeautyUserMsgEntiy.class,
					true,
					WhereBuilder.b().and("localUser", "=",
							UserDataUtils.getInstance().getUser_key()));
			// System notices are tested and dated by create_date rather than date.
			if (sysmsg != null && sysmsg.getCreate_date() != null) {
				ViewUtil.bindView(findViewById(R.id.tv_syscontent),
						sysmsg.getContent() == null ? "[图片]" : sysmsg
								.getContent());
				ViewUtil.bindView(findViewById(R.id.tv_sysdate),
						sysmsg.getCreate_date(), "date");
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_syscontent), null);
				ViewUtil.bindView(findViewById(R.id.tv_sysdate), null);
			}
			// 注册小文字标签
			MsgTagService.bindMsgTag("MsgUsrPri",
					findViewById(R.id.msg_priuser));

			MsgTagService.bindMsgTag("MsgUsrFollow",
					findViewById(R.id.msg_followuser));

			// A badge bound to several keys covers a whole row; the three system keys below are
			// the ones MsgBeautyUsrChat clears on pause.
			MsgTagService.bindMsgTag(findViewById(R.id.msg_circle),
					"MsgThemeComment", "MsgThemeDaren", "MsgThemePush",
					"MsgThemeReply");

			MsgTagService.bindMsgTag(findViewById(R.id.msg_shopmsg),
					"MsgShopMsg", "MsgShopNotice", "MsgShopComment");

			MsgTagService.bindMsgTag(findViewById(R.id.msg_sysmsg),
					"SysBeauty", "SysForumHomeDaren", "SysUsrHomeDaren");

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
