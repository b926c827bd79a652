/*
 * Turns push events, delivered as JSON through the dhroid event bus, into local records, app-wide
 * events and optional system notifications. onCreate stores the context, registers the @OnEvent
 * handlers, loads the ConfigUtils preferences and takes a partial wake lock. onDestroy unregisters
 * the handlers, releases the lock and drops the context, so the handlers rely on onCreate having
 * run first. Most handlers parse the payload with JsonModelUtils, rebroadcast the model with
 * App.fireEvent, and build an Intent for the screen a tap should open. They pass that Intent to
 * sendNotify when the matching preference allows, and write entities through DbHelper. Static
 * callbacks registered by open chat screens let d201, msgUser and result hand messages straight to
 * those screens instead of notifying.
 */
package cn.oblevio.shop.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.PostDarenDetail;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.message.MsgBeautyUsrChatActivity;
import cn.oblevio.shop.activity.message.MsgShopActivity;
import cn.oblevio.shop.activity.message.MsgShopCommentActivity;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.MsgUsrChat;
import cn.oblevio.shop.activity.others.ShopRecordDetail;
import cn.oblevio.shop.entity.BeautyShopEntiy;
import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.entity.CircleMsgEntiy;
import cn.oblevio.shop.entity.ShopMsgCommentEntiy;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.entity.ShopMsgNoticeEntiy;
import cn.oblevio.shop.entity.ShopUserMsgEntiy;
import cn.oblevio.shop.entity.UserMsgEntiy;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.entity.push.AskDarenMsg;
import cn.oblevio.shop.entity.push.AskDarenReplyMsg;
import cn.oblevio.shop.entity.push.BeautyMsg;
import cn.oblevio.shop.entity.push.ComReply;
import cn.oblevio.shop.entity.push.Comment;
import cn.oblevio.shop.entity.push.DarenAskMsgEntiy;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.entity.push.ResultStat;
import cn.oblevio.shop.entity.push.ShopAddCom;
import cn.oblevio.shop.entity.push.ShopComReply;
import cn.oblevio.shop.entity.push.ShopMsg;
import cn.oblevio.shop.entity.push.ShopNewCon;
import cn.oblevio.shop.entity.push.ShopNotice;
import cn.oblevio.shop.entity.push.ShopServiceCom;
import cn.oblevio.shop.entity.push.TopicPushMsg;
import cn.oblevio.shop.entity.push.UserCon;
import cn.oblevio.shop.utils.ConfigUtils;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.Date;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class DataCenterUtils {
	/**
	 * Set in onCreate and cleared in onDestroy; requestPM reads it to reach the PowerManager, so
	 * it must be non-null when that runs.
	 */
	private Context context;
	/**
	 * Callback for send results. result forwards each parsed ResultStat here and only logs it when
	 * this is null. It is set together with msgUserPri by setMsgUserPri.
	 */
	public static MsgUserResult msgResult;
	/**
	 * Registered by an open user chat screen. msgUser hands a message here instead of storing it
	 * when the sender matches MsgUsrChat.to_user_key. Null means no chat screen is listening.
	 */
	public static MsgUserPri msgUserPri;
	
	/**
	 * Shop chat callback, public and static so it is assigned from outside this class. d201 hands
	 * an already stored message to it when the sender matches MsgShopMsgActivity.to_user_id.
	 */
	public static MsgShopUserPri msgShopUserPri;

	public void onCreate(Context context) {
		LogUtils.log("onCreate  datacenterservices");
		this.context = context;
		EventInjectUtil.inject(this);
		// Handlers check these preferences before each sendNotify call, so pro has to be loaded
		// before any push is handled.
		pro = Utils.getConfigInstance();
		// Runs after context is set, because requestPM reads context to get the PowerManager.
		requestPM();

	}

	public void onDestroy() {
		// Unregisters the handlers, then releases the wake lock taken in onCreate; releasePM does
		// nothing if no lock is held.
		EventInjectUtil.unInject(this);
		releasePM();
		context = null;

	}

	/**
	 * Held from onCreate to onDestroy. A partial lock keeps the CPU running while the screen may
	 * be off, so pushes are still handled.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Notification preferences read by the handlers. Each category (theme, shop, shop mall, user,
	 * sound) has its own flag.
	 */
	private ConfigUtils pro;

	/**
	 * 启动电源管理，使程序不被CPU进入休眠状态
	 */
	public void requestPM() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.task.TalkMessageService");
		// acquire() without a timeout keeps the lock until releasePM runs.
		wakeLock.acquire();
	}

	/**
	 * 释放电源管理
	 */
	public void releasePM() {
		// The null check and the reset let releasePM be called more than once; only the first call
		// after requestPM releases anything.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	// 论坛粉丝 c201
	@OnEvent(name = "ev_push_c201", onBefore = false, ui = false, autoUnRegist = true)
	public boolean c201(JSONObject jo) {
		// Follow notice: rebroadcasts the UserCon and opens the follower's forum profile on tap.
		// Nothing is stored locally.
		LogUtils.log("push", "" + jo);
		UserCon userCon = JsonModelUtils.modelFrom(jo, UserCon.class);
		LogUtils.log("push", "userConn=" + userCon);
		App.fireEvent("c201", userCon);
		Intent intent = new Intent(App.get(), ForumUsr.class);
		intent.putExtra("USER_KEY", userCon.getUser_key());
		String title = "论坛消息";
		String msg = userCon.getUser_name() + "关注了你";
		// 发送通知
		if (pro.isThemeMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}
		return true;
	}

	// 论坛回复 c202
	@OnEvent(name = "ev_push_c202", onBefore = false, ui = false, autoUnRegist = true)
	public boolean c202(JSONObject jo) {
		// Reply to one of the user's posts. After the optional notice, the reply is kept as a
		// CircleMsgEntiy with msgType 0 and reply true, tagged with the local user key of the
		// signed-in account.
		LogUtils.log("push", "" + jo);
		Comment comm = JsonModelUtils.modelFrom(jo, Comment.class);
		LogUtils.log("push", "Comment=" + comm);
		App.fireEvent("c202", comm);
		Intent intent = new Intent(App.get(), PostDetail.class);
		intent.putExtra("THEME_ID", comm.getTheme_id());
		intent.putExtra("POST_ID", comm.getTopic_id());
		intent.putExtra("SORT_CODE", comm.getSort_code());
		intent.putExtra("DATE_STR", comm.getCreate_date());
		String title = "论坛消息";
		String msg = "你的帖子《" + comm.getTopic_title() + "》有新回复\r\n" + comm.getUser_name() + "说：" + comm.getText();
		// 发送通知
		if (pro.isThemeMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}
		CircleMsgEntiy entiy = new CircleMsgEntiy();
		entiy.setContent(comm.getText());
		entiy.setHeadUrl(comm.getHead_img_url());
		entiy.setTitle(comm.getTopic_title());
		entiy.setUserName(comm.getUser_name());
		entiy.setUserKey(comm.getUser_key());
		entiy.setReply(true);
		entiy.setIs_expert(comm.getIs_expert());
		entiy.setMsgType(0);
		entiy.setTopic_id(comm.getTopic_id());
		entiy.setReply_id(comm.getReply_id());
		entiy.setReply_reply_id(comm.getReply_reply_id());
		entiy.setSord_code(comm.getSort_code());
		// Only has_img equal to 1 marks an image; 0, 2 or any other value gives false.
		entiy.setHasImg(comm.getHas_img() == 1 ? true : false);
		entiy.setDate(comm.getCreate_date());
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		DbHelper.save(entiy);

		return true;
	}

	// 问答回复 ASK02
	@OnEvent(name = "ev_push_ASK02", onBefore = false, ui = false, autoUnRegist = true)
	public boolean ASK02(JSONObject jo) {
		// Answer to a question. The notice opens the ask detail, and the stored CircleMsgEntiy
		// uses msgType 3 with the ask id in topic_id. Unlike c202, it sets no reply ids.
		LogUtils.log("push", "" + jo);
		AskDarenReplyMsg comm = JsonModelUtils.modelFrom(jo, AskDarenReplyMsg.class);
		LogUtils.log("push", "AskDarenReplyMsg=" + comm);
		App.fireEvent("ASK02", comm);
		Intent intent = new Intent(App.get(), PostDarenDetail.class);
		intent.putExtra("SORT_CODE", comm.getSort_code());
		intent.putExtra("ASK_ID", comm.getAsk_id());
		intent.putExtra("DATE_STR", comm.getCreate_date());
		String title = "问答消息";
		String msg = comm.getText();
		// 发送通知
		if (pro.isThemeMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}

		CircleMsgEntiy entiy = new CircleMsgEntiy();
		entiy.setContent(comm.getText());
		entiy.setTitle(comm.getMsg_title());
		entiy.setHeadUrl(comm.getHead_img_url());
		entiy.setUserName(comm.getUser_name());
		entiy.setUserKey(comm.getUser_key());
		entiy.setMsgType(3);
		entiy.setTopic_id(comm.getAsk_id());
		entiy.setSord_code(comm.getSort_code());
		entiy.setHasImg(comm.getHas_img() == 1 ? true : false);
		entiy.setDate(comm.getCreate_date());
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		DbHelper.save(entiy);
		return true;
	}

	// 论坛评论c203
	@OnEvent(name = "ev_push_c203", onBefore = false, ui = false, autoUnRegist = true)
	public boolean c203(JSONObject jo) {
		// Comment on the user's reply. The reply's own sort code, not the topic's, goes into both
		// the intent and the stored row.
		LogUtils.log("push", "" + jo);
		ComReply comReply = JsonModelUtils.modelFrom(jo, ComReply.class);
		LogUtils.log("push", "ComReply=" + comReply);
		App.fireEvent("c203", comReply);
		Intent intent = new Intent(App.get(), PostDetail.class);
		intent.putExtra("THEME_ID", comReply.getTheme_id());
		intent.putExtra("POST_ID", comReply.getTopic_id());
		intent.putExtra("SORT_CODE", comReply.getReply_sort_code());
		String title = "论坛消息";
		String msg = "你的回复有新评论,\r\n" + comReply.getUser_name() + "说:" + comReply.getText();
		// 发送通知
		if (pro.isThemeMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}

		CircleMsgEntiy entiy = new CircleMsgEntiy();
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entiy.setContent(comReply.getText());
		entiy.setHeadUrl(comReply.getHead_img_url());
		entiy.setIs_expert(comReply.getIs_expert());
		entiy.setTitle(comReply.getTopic_title());
		entiy.setUserKey(comReply.getUser_key());
		entiy.setReply_reply_id(comReply.getReply_reply_id());
		entiy.setUserName(comReply.getUser_name());
		entiy.setReply(false);
		// msgType 1 and reply false set this comment row apart from the c202 reply rows, which use
		// msgType 0 and reply true.
		entiy.setMsgType(1);
		entiy.setReply_id(comReply.getReply_id());
		entiy.setTopic_id(comReply.getTopic_id());
		entiy.setSord_code(comReply.getReply_sort_code());
		entiy.setDate(comReply.getCreate_date());
		DbHelper.save(entiy);

		return true;
	}

	// 微服务推送信息FW01
	@OnEvent(name = "ev_push_FW01", onBefore = false, ui = false, autoUnRegist = true)
	public boolean FW01(JSONObject jo) {
		// FW01 and SHOP share one flow. They differ only in the stored entity class and in the
		// preference consulted (shop versus shop mall). Both open MainActivity with type 1 and
		// pass the title and text as extras.
		LogUtils.log("push", "" + jo);
		BeautyMsg msg = JsonModelUtils.modelFrom(jo, BeautyMsg.class);
		LogUtils.log("push", "BeautyMsg=" + msg);
		App.fireEvent("FW01", msg);
		Intent intent = new Intent(App.get(), MainActivity.class);
		String title = msg.getMsg_title();
		String msg_content = msg.getMsg_content();
		intent.putExtra("title", title);
		intent.putExtra("msg", msg_content);
		intent.putExtra("type", 1);

		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}
		BeautyUserMsgEntiy numsg = new BeautyUserMsgEntiy();
		numsg.setLocalUser(UserDataUtils.getInstance().getUser_key());
		// The key pairs the local user key with a fixed peer name. The FW01, CA01, ASK01 and
		// CPAY03 rows all share that key and are told apart by dataType 0, 1, 2 and 3.
		numsg.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), "beautyplus"));
		numsg.setContent(msg.getMsg_content());
		numsg.setCreate_date(msg.getMsg_createDate());
		numsg.setHeadPic(msg.getHead_img());
		numsg.setDataType(0);
		numsg.setJump_url(msg.getJump_url());
		numsg.setJump_type(msg.getJump_type());
		DbHelper.save(numsg);
		return true;
	}

	// 商城推送信息SHOP
	@OnEvent(name = "ev_push_SHOP", onBefore = false, ui = false, autoUnRegist = true)
	public boolean SHOP(JSONObject jo) {
		LogUtils.log("push", "" + jo);
		BeautyMsg msg = JsonModelUtils.modelFrom(jo, BeautyMsg.class);
		LogUtils.log("push", "BeautyMsg=" + msg);
		App.fireEvent("SHOP", msg);
		Intent intent = new Intent(App.get(), MainActivity.class);
		String title = msg.getMsg_title();
		String msg_content = msg.getMsg_content();
		intent.putExtra("title", title);
		intent.putExtra("msg", msg_content);
		intent.putExtra("type", 1);

		if (pro.isShopMallMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}
		BeautyShopEntiy numsg = new BeautyShopEntiy();
		numsg.setLocalUser(UserDataUtils.getInstance().getUser_key());
		// Same key as FW01, but stored as a BeautyShopEntiy instead of a BeautyUserMsgEntiy.
		numsg.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), "beautyplus"));
		numsg.setContent(msg.getMsg_content());
		numsg.setCreate_date(msg.getMsg_createDate());
		numsg.setHeadPic(msg.getHead_img());
		numsg.setDataType(0);
		numsg.setJump_url(msg.getJump_url());
		numsg.setJump_type(msg.getJump_type());
		DbHelper.save(numsg);
		return true;
	}

	// 问达人提问推送 CA01
	@OnEvent(name = "ev_push_CA01", onBefore = false, ui = false, autoUnRegist = true)
	public boolean CA01(JSONObject jo) {
		// Help request for an expert. The tap opens the post by topic id alone. The stored row
		// (dataType 1) copies the topic title, content, image and theme from the payload.
		LogUtils.log("push", "" + jo);
		AskDarenMsg msg = JsonModelUtils.modelFrom(jo, AskDarenMsg.class);
		LogUtils.log("push", "BeautyMsg=" + msg);
		App.fireEvent("CA01", msg);
		Intent intent = new Intent(App.get(), PostDetail.class);
		String title = "问达人消息";
		String msg_content = "达人，有用户发来求助帖“" + msg.getTopic_title() + "”,帮帮TA吧。";
		intent.putExtra("POST_ID", msg.getTopic_id());
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}
		BeautyUserMsgEntiy entiy = new BeautyUserMsgEntiy();
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entiy.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), "beautyplus"));
		entiy.setContent(msg.getTopic_content());
		entiy.setCreate_date(msg.getMsg_createDate());
		entiy.setHeadPic(msg.getHead_img_url());
		entiy.setTopic_content(msg.getTopic_content());
		entiy.setTopic_id(msg.getTopic_id());
		entiy.setTopic_title(msg.getTopic_title());
		entiy.setTopic_img(msg.getTopic_img_url());
		entiy.setTheme_id(msg.getTheme_id());
		entiy.setSenderUserName(msg.getUser_nick_name());
		entiy.setTheme_name(msg.getTheme_name());
		entiy.setDataType(1);
		// Second setHeadPic call; the head_img value replaces the head_img_url set above.
		entiy.setHeadPic(msg.getHead_img());
		DbHelper.save(entiy);
		return true;
	}

	// WP02帖子推送
	@OnEvent(name = "ev_push_WP02", onBefore = false, ui = false, autoUnRegist = true)
	public boolean WP02(JSONObject jo) {
		// Recommended post, stored as a CircleMsgEntiy with msgType 2 and topicPush true, with the
		// topic creator as userKey. The notice depends on the shop preference, not the theme one.
		LogUtils.log("push", "" + jo);
		TopicPushMsg msg = JsonModelUtils.modelFrom(jo, TopicPushMsg.class);
		LogUtils.log("push", "BeautyMsg=" + msg);
		App.fireEvent("WP02", msg);
		Intent intent = new Intent(App.get(), PostDetail.class);
		String title = "帖子推荐";
		String msg_content = msg.getIntroduction();
		intent.putExtra("POST_ID", msg.getTopic_id());
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}
		CircleMsgEntiy entiy = new CircleMsgEntiy();
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entiy.setContent(msg.getIntroduction());
		entiy.setHeadUrl(msg.getDs_head_img_url());
		entiy.setMsgType(2);
		entiy.setUserKey(msg.getTopic_create_by());
		entiy.setDate(msg.getMsg_createDate());
		entiy.setTopic_id(msg.getTopic_id());
		entiy.setUserName(msg.getUser_nick_name());
		entiy.setTopicPush(true);
		DbHelper.save(entiy);
		return true;
	}

	// 商家回复 d201
	@OnEvent(name = "ev_push_d201", onBefore = false, ui = false, autoUnRegist = true)
	public boolean d201(JSONObject jo) {
		// Shop staff message. The list row and the chat row are written before any branching, so
		// the message is stored whichever way delivery goes below.
		LogUtils.log("push", "" + jo);
		ShopMsg comm = JsonModelUtils.modelFrom(jo, ShopMsg.class);
		LogUtils.log("push", "ShopMsg=" + comm);

		ShopMsgListEntiy shopMsgListEntiy = new ShopMsgListEntiy();
		shopMsgListEntiy.setContent(comm.getMessage_content());
		shopMsgListEntiy.setDate(comm.getSend_time());
		shopMsgListEntiy.setShop_name(comm.getShop_name());
		shopMsgListEntiy.setStaff_name(comm.getUser_name());
		shopMsgListEntiy.setType(2);
		shopMsgListEntiy.setShop_id(comm.getShop_id());
		shopMsgListEntiy.setUrl(comm.getUser_url());
		shopMsgListEntiy.setStaff_id(comm.getSend_user_id());
		shopMsgListEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());

		// Upsert keyed on type 2, staff id and local user. Each account keeps one list row per
		// staff member, overwritten by every newer message.
		DbHelper.saveOrUdate(shopMsgListEntiy, WhereBuilder.b().and("type", "=", shopMsgListEntiy.getType())
				.and("staff_id", "=", shopMsgListEntiy.getStaff_id()).and("localUser", "=", shopMsgListEntiy.getLocalUser()));

		ShopUserMsgEntiy shopUserMsgEntiy = new ShopUserMsgEntiy();
		shopUserMsgEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		// The chat key pairs the local user key with the sender id turned into a string; the same
		// string becomes senderKey below.
		shopUserMsgEntiy.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), comm.getSend_user_id() + ""));
		shopUserMsgEntiy.setHeadPic(comm.getUser_url());
		shopUserMsgEntiy.setContent(comm.getMessage_content());
		shopUserMsgEntiy.setCreate_date(comm.getSend_time());
		shopUserMsgEntiy.setReceiverKey(UserDataUtils.getInstance().getUser_key());
		shopUserMsgEntiy.setReceiverUserName(UserDataUtils.getInstance().getUser_name());
		shopUserMsgEntiy.setSenderKey(comm.getSend_user_id() + "");
		shopUserMsgEntiy.setSenderUserName(comm.getUser_name());
		DbHelper.save(shopUserMsgEntiy);

		// With a shop chat screen registered, three cases follow. A to_user_id of 0 leaves the
		// stored rows as the only result. A matching sender goes straight to the screen. Any other
		// sender fires d201 and may notify. The else branch (no screen) repeats that last case, so
		// edits to the intent extras must be made in both places.
		if (msgShopUserPri != null) {
			if (MsgShopMsgActivity.to_user_id == 0) {
				// do nothing
			} else {
				// Both sides are turned into strings before comparing, so a senderKey of "15"
				// matches a to_user_id of 15.
				if (("" + shopUserMsgEntiy.getSenderKey()).equals("" + MsgShopMsgActivity.to_user_id)) {
					msgShopUserPri.save(shopUserMsgEntiy);
				} else {
					App.fireEvent("d201", comm);
					Intent intent = new Intent(App.get(), MsgShopMsgActivity.class);
					intent.putExtra("TO_USER_ID", comm.getSend_user_id());
					intent.putExtra("TO_USER_NAME", comm.getUser_name());
					intent.putExtra("MESSAGE_ID", comm.getMessage_id());
					intent.putExtra("SHOP_NAME", comm.getShop_name());
					intent.putExtra("SHOP_ID", comm.getShop_id());
					intent.putExtra("TO_USER_URL", comm.getUser_url());
					String title = "店铺消息";
					String msg = "你收到一条来自“" + comm.getShop_name() + "”店铺的消息,\r\n" + comm.getUser_name() + "说:" + comm.getMessage_content();
					// 发送通知
					if (pro.isShopMsgNotifyEnable()) {
						sendNotify(intent, title, msg);
					}

				}
			}
		} else {
			App.fireEvent("d201", comm);
			Intent intent = new Intent(App.get(), MsgShopMsgActivity.class);
			intent.putExtra("TO_USER_ID", comm.getSend_user_id());
			intent.putExtra("TO_USER_NAME", comm.getUser_name());
			intent.putExtra("MESSAGE_ID", comm.getMessage_id());
			intent.putExtra("SHOP_NAME", comm.getShop_name());
			intent.putExtra("SHOP_ID", comm.getShop_id());
			intent.putExtra("TO_USER_URL", comm.getUser_url());
			String title = "店铺消息";
			String msg = "你收到一条来自“" + comm.getShop_name() + "”店铺的消息,\r\n" + comm.getUser_name() + "说:" + comm.getMessage_content();
			// 发送通知
			if (pro.isShopMsgNotifyEnable()) {
				sendNotify(intent, title, msg);
			}
		}
		return true;
	}

	/**
	 * Implemented by the shop chat screen; save receives a message that d201 has already written
	 * to the database.
	 */
	public interface MsgShopUserPri {
		public void save(ShopUserMsgEntiy mgEntiy);
	}

	/**
	 * Implemented by the user chat screen. msgUser calls save with a message this class has not
	 * stored when the sender is the open peer.
	 */
	public interface MsgUserPri {
		public void save(UserMsgEntiy mgEntiy);
	}

	// 用户发送信息的接收函数
	public interface MsgUserResult {
		/**
		 * Receives, through result, the parsed status of a message the user sent.
		 */
		public void result(ResultStat entity);
	}

	// 服务完成
	@OnEvent(name = "ev_push_d202", onBefore = false, ui = false, autoUnRegist = true)
	public boolean d202(JSONObject jo) {
		// Service completed: the tap opens the record detail for the order. Nothing is stored.
		LogUtils.log("push", "" + jo);
		ShopServiceCom comm = JsonModelUtils.modelFrom(jo, ShopServiceCom.class);
		LogUtils.log("push", "ServiceCom=" + comm);
		App.fireEvent("d202", comm);
		// 进入相关的服务详情。
		Intent intent = new Intent(App.get(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", comm.getOrder_id());
		intent.putExtra("SHOP_ID", comm.getShop_id());
		intent.putExtra("SHOP_NAME", comm.getShop_name());
		intent.putExtra("CARD_NAME", comm.getService_name());
		intent.putExtra("TAG", comm.getTag());
		intent.putExtra("STAFF_NAME", comm.getStaff_name());
		String title = "店铺消息";
		String msg = comm.getMessage();
		// 发送通知
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}
		return true;
	}

	/**
	 * 对评论进行评论 消息
	 */
	@OnEvent(name = "ev_push_d203", onBefore = false, ui = false, autoUnRegist = true)
	public boolean d203(JSONObject jo) {
		// Reply to the user's review. The shop list row and the comment detail row are updated in
		// place rather than added.
		LogUtils.log("push", "" + jo);
		ShopComReply comm = JsonModelUtils.modelFrom(jo, ShopComReply.class);
		LogUtils.log("push", "ServiceCom=" + comm);
		App.fireEvent("d203", comm);
		Intent intent = new Intent(App.get(), MsgShopCommentActivity.class);
		intent.putExtra("ORDER_ID", comm.getOrder_id());
		String title = "店铺消息";
		String msg = "你的评价“" + comm.getP_comment_message() + "”有新回复\r\n" + comm.getUser_name() + "说：" + comm.getComment_message();
		// 发送通知
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}

		ShopMsgListEntiy shopMsgListEntiy = new ShopMsgListEntiy();
		shopMsgListEntiy.setType(1);
		shopMsgListEntiy.setShop_id(comm.getShop_id());
		shopMsgListEntiy.setComment_id(comm.getComment_id());
		shopMsgListEntiy.setOrder_id(comm.getOrder_id());
		shopMsgListEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		shopMsgListEntiy.setContent(comm.getComment_message());
		shopMsgListEntiy.setDate(comm.getTime());
		shopMsgListEntiy.setShop_name(comm.getShop_name());
		shopMsgListEntiy.setStaff_name(comm.getStaff_name());
		shopMsgListEntiy.setUser_key(comm.getStaff_user_key());
		shopMsgListEntiy.setUrl(comm.getItem_url());
		// Keyed on type 1, order id and local user, so each order has one list row.
		DbHelper.saveOrUdate(shopMsgListEntiy, WhereBuilder.b().and("type", "=", shopMsgListEntiy.getType())
				.and("order_id", "=", shopMsgListEntiy.getOrder_id()).and("localUser", "=", shopMsgListEntiy.getLocalUser()));

		ShopMsgCommentEntiy shopMsgCommentEntiy = new ShopMsgCommentEntiy();
		shopMsgCommentEntiy.setOrder_id(comm.getOrder_id());
		shopMsgCommentEntiy.setShop_id(comm.getShop_id());
		shopMsgCommentEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		shopMsgCommentEntiy.setComment_id(comm.getComment_id());
		shopMsgCommentEntiy.setHead_url(comm.getItem_url());
		shopMsgCommentEntiy.setStaff_name(comm.getStaff_name());
		shopMsgCommentEntiy.setStaff_lv(comm.getLevel());
		// content holds the parent review (p_comment_message) and from_content holds the new
		// reply. The date comes from i_time, while from_date comes from time.
		shopMsgCommentEntiy.setContent(comm.getP_comment_message());
		shopMsgCommentEntiy.setItem_name(comm.getItem_name());
		shopMsgCommentEntiy.setDate(comm.getI_time());
		shopMsgCommentEntiy.setFrom_name(comm.getUser_name());
		shopMsgCommentEntiy.setFrom_content(comm.getComment_message());
		shopMsgCommentEntiy.setFrom_url(comm.getItem_url());
		shopMsgCommentEntiy.setDatestart(comm.getStart_time());
		shopMsgCommentEntiy.setDateend(comm.getEnd_time());
		// This second setFrom_url overwrites the item url set above with comm.getUrl().
		shopMsgCommentEntiy.setFrom_url(comm.getUrl());
		shopMsgCommentEntiy.setFrom_date(comm.getTime());
		shopMsgCommentEntiy.setShop_name(comm.getShop_name());
		shopMsgCommentEntiy.setPrice(comm.getPrice());
		shopMsgCommentEntiy.setFrom_userkey(comm.getStaff_user_key());

		// Keyed on order id and local user only, so each order keeps one comment detail row.
		DbHelper.saveOrUdate(shopMsgCommentEntiy, WhereBuilder.b().and("order_id", "=", shopMsgCommentEntiy.getOrder_id()).and("localUser", "=", shopMsgCommentEntiy.getLocalUser()));
		return true;
	}

	// 店铺有用户收藏
	@OnEvent(name = "ev_push_d204", onBefore = false, ui = false, autoUnRegist = true)
	public boolean d204(JSONObject jo) {
		// Shop was favorited: the tap opens the shop home with SHOP_GET and SHOP_ADD_FLAG set to
		// true.
		LogUtils.log("push", "" + jo);
		ShopAddCom comm = JsonModelUtils.modelFrom(jo, ShopAddCom.class);
		LogUtils.log("push", "ShopAddCom=" + comm);
		App.fireEvent("d204", comm);
		// 进入店铺主页
		Intent intent = new Intent(App.get(), ShopHomeActivity.class);
		intent.putExtra("SHOP_GET", true);
		intent.putExtra("SHOP_ID", comm.getShop_id());
		intent.putExtra("SHOP_ADD_FLAG", true);
		String title = "店铺消息";
		String msg = comm.getMessage();
		// 发送通知
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}
		// 保存到本地
		ShopMsgListEntiy entiy = new ShopMsgListEntiy();
		entiy.setContent(comm.getMessage());
		entiy.setDate(comm.getSend_time());
		entiy.setShop_name(comm.getShop_name());
		entiy.setStaff_name(null);
		entiy.setType(0);
		entiy.setShop_id(comm.getShop_id());
		entiy.setUrl(comm.getShop_url());
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		// Plain save, not an upsert. Each d204 push adds a new type 0 list row and a new notice
		// row, while shopNotice upserts its type 0 row by shop id.
		DbHelper.save(entiy);

		ShopMsgNoticeEntiy shopMsgNoticeEntiy = new ShopMsgNoticeEntiy();
		shopMsgNoticeEntiy.setContent(comm.getMessage());
		shopMsgNoticeEntiy.setDate(comm.getSend_time());
		shopMsgNoticeEntiy.setShop_name(comm.getShop_name());
		shopMsgNoticeEntiy.setStaff_name(null);
		shopMsgNoticeEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		shopMsgNoticeEntiy.setShop_id(comm.getShop_id());
		shopMsgNoticeEntiy.setUrl(comm.getShop_url());
		DbHelper.save(shopMsgNoticeEntiy);

		return true;
	}

	// 用户关注了店铺 d205
	@OnEvent(name = "ev_push_d205", onBefore = false, ui = false, autoUnRegist = true)
	public boolean d205(JSONObject jo) {
		// New shop follower: the tap opens the follower's forum profile. Nothing is stored.
		LogUtils.log("push", "" + jo);
		ShopNewCon comm = JsonModelUtils.modelFrom(jo, ShopNewCon.class);
		LogUtils.log("push", "ShopNewCon=" + comm);
		App.fireEvent("d205", comm);
		Intent intent = new Intent(App.get(), ForumUsr.class);
		intent.putExtra("USER_KEY", comm.getUser_key());
		String title = "店铺消息";
		String msg = comm.getUser_name() + "关注了你的店铺" + comm.getShop_name();

		// 发送通知
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}
		return true;
	}

	// 待支付 CPAY01
	@OnEvent(name = "ev_push_CPAY01", onBefore = false, ui = false, autoUnRegist = true)
	public boolean CPAY01(JSONObject jo) {
		// Only logs and rebroadcasts the PayWaitEntity; there is no notification and no storage.
		LogUtils.log("push", "" + jo);
		PayWaitEntity comm = JsonModelUtils.modelFrom(jo, PayWaitEntity.class);
		LogUtils.log("push", "ShopNewCon=" + comm);
		App.fireEvent("CPAY01", comm);
		return true;
	}

	// 用户发送信息的返回
	@OnEvent(name = "ev_push_result", onBefore = false, ui = false, autoUnRegist = true)
	public boolean result(JSONObject jo) {
		// Forwards the send status to the registered msgResult; with none registered, the status
		// is only logged.
		LogUtils.log("push", "" + jo);
		ResultStat entity = JsonModelUtils.modelFrom(jo, ResultStat.class);
		LogUtils.log("mljianew", "ShopNewCon=" + entity + "  DataCenterService.msgResult=" + msgResult);
		if (msgResult != null)
			msgResult.result(entity);
		return true;
	}

	// 商家通知ev_msg_shop_notice
	@OnEvent(name = "ev_msg_shop_notice", onBefore = false, ui = false, autoUnRegist = true)
	public boolean shopNotice(JSONObject jo) {
		// Shop notice, stored both as the shop's summary row in the list and as an entry in the
		// notice table.
		LogUtils.log("push", "" + jo);
		ShopNotice entity = JsonModelUtils.modelFrom(jo, ShopNotice.class);
		LogUtils.log("push", "ShopNewCon=" + entity);
		App.fireEvent("d205", entity);
		Intent intent = new Intent(App.get(), MsgShopActivity.class);
		String title = "店铺消息";
		String msg = entity.getNotice_content();
		// 发送通知
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg);
		}
		// 保存下本地，提交到公告列表
		ShopMsgListEntiy entiy = new ShopMsgListEntiy();
		entiy.setContent(entity.getNotice_content());
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entiy.setDate(entity.getSend_time());
		entiy.setShop_name(entity.getShop_name());
		entiy.setStaff_name(null);
		entiy.setShop_id(entity.getShop_id());
		entiy.setType(0);
		entiy.setUrl(entity.getShiop_url());

		// Upsert keyed on shop id, type 0 and local user, so the list keeps one notice row per
		// shop holding the latest text. The notice table below gets a new row each time.
		DbHelper.saveOrUdate(entiy, WhereBuilder.b().and("shop_id", "=", entiy.getShop_id()).and("type", "=", entiy.getType()).and("localUser", "=", entiy.getLocalUser()));

		ShopMsgNoticeEntiy shopMsgNoticeEntiy = new ShopMsgNoticeEntiy();
		shopMsgNoticeEntiy.setContent(entity.getNotice_content());
		shopMsgNoticeEntiy.setDate(entity.getSend_time());
		shopMsgNoticeEntiy.setShop_name(entity.getShop_name());
		shopMsgNoticeEntiy.setStaff_name(null);
		shopMsgNoticeEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		shopMsgNoticeEntiy.setShop_id(entity.getShop_id());
		shopMsgNoticeEntiy.setUrl(entity.getShiop_url());
		DbHelper.save(shopMsgNoticeEntiy);
		return true;
	}

	/**
	 * Direct message from another user. The intent opens the chat with the sender's key, name and
	 * avatar.
	 */
	@OnEvent(name = "ev_msg_user", onBefore = false, ui = false, autoUnRegist = true)
	public boolean msgUser(JSONObject jo) {
		LogUtils.log("push", "" + jo);
		UserMsgEntiy msg = JsonModelUtils.modelFrom(jo, UserMsgEntiy.class);
		LogUtils.log("push", "ShopNewCon=" + msg);
		Intent intent = new Intent(App.get(), MsgUsrChat.class);
		String title = "信息";
		String msg_content = msg.getSenderUserName() + "说：" + msg.getContent();
		intent.putExtra("TO_USER_KEY", msg.getSenderKey());
		intent.putExtra("TO_USER_NAME", msg.getSenderUserName());
		intent.putExtra("TO_USER_URL", msg.getHeadPic());
		Utils.Log("DataCenterService.msgUserPri=" + msgUserPri);
		// There are three cases. With no chat screen registered, the message is stored and may
		// notify. With a screen open on another peer, or with no peer set (the chat screen is
		// paused), it is stored, a sound event fires and it may notify. With a screen on this
		// sender, the message goes to the screen, a sound plays only if enabled, and this method
		// stores nothing.
		if (msgUserPri != null) {
			// to_user_key is a static field of the chat screen naming the peer it shows; null
			// means no peer is set.
			String to_user_key = MsgUsrChat.to_user_key;
			if (to_user_key == null || !to_user_key.equals(msg.getSenderKey())) {
				dealMsgUsrPri(msg);
				// 发送声音
				App.fireEvent("ev_send_sound");
				// 发送通知
				if (pro.isUsrMsgNotifyEnable()) {
					sendNotify(intent, title, msg_content);
				}
			} else {
				msgUserPri.save(msg);
				// 发送声音
				if (pro.isSoundNotifyEnable()) {
					App.fireEvent("ev_send_sound");
				}
			}
		} else {
			dealMsgUsrPri(msg);
			// 发送通知
			if (pro.isUsrMsgNotifyEnable()) {
				sendNotify(intent, title, msg_content);
			}
		}
		return true;
	}

	/**
	 * Stores a chat message and refreshes the sender's row in the conversation list. Locking on
	 * the App instance keeps two calls from interleaving their writes.
	 */
	private static void dealMsgUsrPri(UserMsgEntiy msg) {
		synchronized (App.get()) {
			// The event fires before localUser and key are set on msg.
			App.fireEvent("msg_usr", msg);
			msg.setLocalUser(UserDataUtils.getInstance().getUser_key());
			msg.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), msg.getSenderKey()));
			DbHelper.save(msg);

			UserMsgListEntiy entity = new UserMsgListEntiy();
			entity.setContent(msg.getContent());
			entity.setDate(msg.getCreate_date());
			entity.setUrl(msg.getHeadPic());
			// hasImg is true only when both thumbnail sides are non-zero: 120 by 80 gives true,
			// 120 by 0 gives false.
			entity.setHasImg(!(msg.getThumbnailWidth() == 0 || msg.getThumbnailHeight() == 0));
			entity.setUser_name(msg.getSenderUserName());
			entity.setUser_key(msg.getSenderKey());
			entity.setLocalUserKey(UserDataUtils.getInstance().getUser_key());
			// The upsert matches on the sender key and the local user key, so one list row per
			// sender and local user holds the latest message.
			DbHelper.saveOrUdate(entity, WhereBuilder.b().and("user_key", "=", msg.getSenderKey()).and("localUserKey", "=", UserDataUtils.getInstance().getUser_key()));
		}
	}

	// 异地登陆
	@OnEvent(name = "ev_push_u200", onBefore = false, ui = false, autoUnRegist = true)
	public boolean u200(JSONObject jo) {
		// Login elsewhere: if a stored token exists and, after trimming, differs from the pushed
		// one, the session is handled as expired. Only the stored token is trimmed, so a pushed
		// "abc " against a stored "abc" counts as a mismatch.
		LogUtils.log("push", "" + jo);
		String access_token = JSONUtil.getString(jo, "access_token");
		UserDataUtils usrInstance = UserDataUtils.getInstance();
		// With no user instance or no stored token, the push is ignored.
		if (usrInstance != null && usrInstance.getAccess_token() != null) {
			if (!usrInstance.getAccess_token().trim().equals(access_token)) {
				Utils.dealAccessTokenTimeOut();
			}
		}
		return true;
	}

	/**
	 * Called by the chat screen to register or clear its callbacks. Both fields are replaced
	 * together, so passing null for one clears it even if it was set earlier.
	 */
	public static void setMsgUserPri(MsgUserPri msgUserPricontext, MsgUserResult msgResulttmp) {
		msgUserPri = msgUserPricontext;
		Utils.Log("msgUserPri=" + msgUserPri + "msgResulttmp=" + msgResulttmp);
		msgResult = msgResulttmp;
	}

	private void sendNotify(Intent intent, String title, CharSequence msg) {
		// setFlags replaces any flags already on the intent. NEW_TASK is needed to start an
		// activity from outside an activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 发送通知
		App.fireEvent("ev_send_notify", intent, title, msg);
	}

	// 问达人消息
	@OnEvent(name = "ev_push_ASK01", onBefore = false, ui = false, autoUnRegist = true)
	public boolean ASK01(JSONObject jo) {
		// Question for an expert: the tap opens the ask detail. The row stored under the shared
		// fixed-peer key uses dataType 2, with the ask id as topic id.
		LogUtils.log("push", "" + jo);
		DarenAskMsgEntiy msg = JsonModelUtils.modelFrom(jo, DarenAskMsgEntiy.class);
		LogUtils.log("push", "DarenAskMsgEntiy=" + msg);
		App.fireEvent("ASK01", msg);

		Intent intent = new Intent(App.get(), PostDarenDetail.class);
		String title = "问达人消息";
		String msg_content = "达人，有用户发来提问“" + msg.getMsg_content() + "”,帮帮TA吧。";
		intent.putExtra("ASK_ID", msg.getAsk_id());
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}

		BeautyUserMsgEntiy entiy = new BeautyUserMsgEntiy();
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entiy.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), "beautyplus"));
		entiy.setContent(msg.getMsg_content());
		entiy.setCreate_date(msg.getMsg_create_date());
		entiy.setHeadPic(msg.getHead_img());
		entiy.setTopic_content(msg.getMsg_content());
		entiy.setTopic_id(msg.getAsk_id());
		entiy.setTopic_title(msg.getMsg_title());
		entiy.setTopic_img(msg.getAsk_img_url());
		entiy.setDataType(2);
		DbHelper.save(entiy);

		return true;
	}

	/**
	 * Payment received. The text is built locally from the payload and stored under the shared
	 * fixed-peer key with dataType 3, with the raw JSON kept in topic_content.
	 */
	@OnEvent(name = "ev_push_CPAY03", onBefore = false, ui = false, autoUnRegist = true)
	public boolean meilibaoNotification(JSONObject jo) {

		String customName = JSONUtil.getString(jo, "user_name");
		float money = JSONUtil.getFloat(jo, "money");
		JSONUtil.getString(jo, "pay_order_no");
		int type = JSONUtil.getInt(jo, "type");
		long payTime = JSONUtil.getLong(jo, "pay_time");
		JSONUtil.getInt(jo, "shop_no").intValue();
		String shopName = JSONUtil.getString(jo, "shop_name");
		JSONUtil.getString(jo, "type_desc");

		String msg;
		// Type 0 and type 1 pick two online-payment templates; any other value, negatives
		// included, falls to the offline scan template. %.2f rounds money to two places, so 12.5
		// shows as 12.50.
		if (type == 0) {
			msg = String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线上支付宝支付。", customName, money, shopName);
		} else if (type == 1) {
			msg = String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线上微信支付。", customName, money, shopName);
		} else {
			msg = String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线下扫码支付。", customName, money, shopName);
		}

		BeautyUserMsgEntiy entiy = new BeautyUserMsgEntiy();
		entiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entiy.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(), "beautyplus"));
		
		
		// pay_time is read as milliseconds since the epoch, which is what Date(long) expects; 0
		// gives the epoch itself.
		Date date = new Date(payTime);
		String timeStr = TimeUtils.toString(date);
		entiy.setCreate_date(timeStr);
		entiy.setDataType(3);
		entiy.setTopic_content(jo.toString());
		entiy.setContent(msg);
		Intent intent = new Intent(App.get(), MsgBeautyUsrChatActivity.class);

		String title = "美丽宝消息";
		String msg_content = msg;
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}
		// Listeners receive the built entity, and DbHelper.save runs right after.
		App.fireEvent("CPAY03", entiy);
		DbHelper.save(entiy);
		return true;
	}

	// 日志推送
	@OnEvent(name = "ev_push_L001", onBefore = false, ui = false, autoUnRegist = true)
	public boolean L001(JSONObject jo) {
		// Log push: the notification text is the msgLabel field, and the notice depends on the
		// shop preference. Nothing is stored or rebroadcast.
		LogUtils.log("push", "" + jo);
		Intent intent = new Intent();
		String title = "日志消息";
		String msg_content = JSONUtil.getString(jo, "msgLabel");
		if (pro.isShopMsgNotifyEnable()) {
			sendNotify(intent, title, msg_content);
		}
		return true;

	}

}
