package cn.oblevio.shop.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.entity.UserMsgEntiy;
import cn.oblevio.shop.entity.push.AskDarenMsg;
import cn.oblevio.shop.entity.push.AskDarenReplyMsg;
import cn.oblevio.shop.entity.push.BeautyMsg;
import cn.oblevio.shop.entity.push.ComReply;
import cn.oblevio.shop.entity.push.Comment;
import cn.oblevio.shop.entity.push.DarenAskMsgEntiy;
import cn.oblevio.shop.entity.push.ShopAddCom;
import cn.oblevio.shop.entity.push.ShopComReply;
import cn.oblevio.shop.entity.push.ShopMsg;
import cn.oblevio.shop.entity.push.ShopNotice;
import cn.oblevio.shop.entity.push.TopicPushMsg;
import cn.oblevio.shop.entity.push.UserCon;
import cn.oblevio.shop.utils.BadgeViewUtils;
import cn.oblevio.shop.utils.CountMsgTag;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读消息标记: 每个标记 (如 "MsgUsrPri") 下按 key (用户, 店铺, 帖子回复...) 记未读条数,
 * 推送到来时加一, 看过后 clear。按登录用户存在 SharedPreferences 里。
 * 另记一份 "已回复" 的 (标记, key), 存在本地库 IsReplyListEntity 里。
 */
public class MsgTagService {

	/**
	 * 用户页 (底部 "我的") 的标记
	 */
	private static final String[] USR_TAGS = {"UsrNewConn", "UsrNewCard", "UsrNewCardShop"};

	/**
	 * 消息页的标记
	 */
	private static final String[] MSG_TAGS = {"MsgUsrPri", "MsgUsrFollow", "MsgThemeComment", "MsgThemeReply",
			"MsgThemeDaren", "MsgThemePush", "MsgShopMsg", "MsgShopNoticeActivity", "MsgShopCommentActivity",
			"SysBeauty", "SysForumHomeDaren", "SysUsrHomeDaren", "MsgMeilibaoBills", "ShopBeauty"};

	private static final String TAG_NEW_APP = "UsrNewApp";

	/**
	 * 没有单独 key 的消息 (系统消息等) 记在这个 key 下
	 */
	private static final String NO_KEY = "";

	/**
	 * 标记 -> 它下面各 key 的未读条数, 属于 tagUser
	 */
	private static Map<String, CountMsgTag> tags;
	private static String tagUser;

	/**
	 * 已回复的 "标记|key"
	 */
	private static final Set<String> repled = new HashSet<String>();

	/**
	 * 已回复记录 (本地库表)
	 */
	public static class IsReplyListEntity {
		int id;
		String type;
		String key;
		String localUser;
	}

	public void onCreate(PushService service) {
		EventInjectUtil.inject(this);
	}

	public void onDestroy(PushService service) {
		EventInjectUtil.unInject(this);
	}

	// ---------- key ----------

	public static String createTopicReplyKey(int topicId, int replyId) {
		return topicId + "_" + replyId;
	}

	public static String createTopicCommentKey(int topicId, int replyId, int replyReplyId) {
		return topicId + "_" + replyId + "_" + replyReplyId;
	}

	public static String createAskDarenKey(int askId) {
		return "ask_" + askId;
	}

	// ---------- 计数 ----------

	private static String localUser() {
		UserDataUtils usr = UserDataUtils.getInstance();
		return usr == null || usr.getUser_key() == null ? "" : usr.getUser_key();
	}

	private static SharedPreferences prefs(String user) {
		return App.get().getSharedPreferences("msg_tag_" + user, Context.MODE_PRIVATE);
	}

	/**
	 * 当前用户的标记, 换了用户时重新读
	 */
	private static Map<String, CountMsgTag> tags() {
		String user = localUser();
		if (tags == null || !user.equals(tagUser)) {
			tags = new HashMap<String, CountMsgTag>();
			tagUser = user;
			for (Map.Entry<String, ?> entry : prefs(user).getAll().entrySet()) {
				CountMsgTag keys = new CountMsgTag();
				try {
					JSONObject jo = new JSONObject(String.valueOf(entry.getValue()));
					Iterator<String> it = jo.keys();
					while (it.hasNext()) {
						String key = it.next();
						keys.countMsgTag.put(key, jo.getInt(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tags.put(entry.getKey(), keys);
			}
		}
		return tags;
	}

	private static void save(String tag) {
		CountMsgTag keys = tags().get(tag);
		SharedPreferences.Editor editor = prefs(tagUser).edit();
		if (keys == null || keys.countMsgTag.isEmpty()) {
			editor.remove(tag);
		} else {
			editor.putString(tag, new JSONObject(keys.countMsgTag).toString());
		}
		editor.apply();
	}

	private static void changed() {
		App.fireEvent("On_Main_MSG_Tag_Reflesh");
		App.fireEvent("On_Main_USR_Tag_Reflesh");
	}

	/**
	 * 标记下 key 的未读加一
	 */
	static synchronized void add(String tag, String key) {
		CountMsgTag keys = tags().get(tag);
		if (keys == null) {
			keys = new CountMsgTag();
			tags().put(tag, keys);
		}
		keys.add(key);
		save(tag);
		changed();
	}

	private static synchronized int count(String tag, String key) {
		CountMsgTag keys = tags().get(tag);
		return keys == null ? 0 : keys.count(key);
	}

	private static synchronized int size(String... tagNames) {
		int size = 0;
		for (String tag : tagNames) {
			CountMsgTag keys = tags().get(tag);
			if (keys != null) {
				size += keys.size();
			}
		}
		return size;
	}

	public static int sizeUsr() {
		return size(USR_TAGS);
	}

	public static int sizeMsg() {
		return size(MSG_TAGS);
	}

	public static int sizeUsrNewApp() {
		return size(TAG_NEW_APP);
	}

	/**
	 * 把 key 的未读 (至少 minCount 条时) 从 fromTag 移到 toTag, 如关注/取消关注后私信换到另一个列表
	 */
	public static synchronized void move(String toTag, String fromTag, String key, int minCount) {
		int count = count(fromTag, key);
		if (count == 0 || count < minCount) {
			return;
		}
		tags().get(fromTag).remove(key);
		save(fromTag);
		CountMsgTag keys = tags().get(toTag);
		if (keys == null) {
			keys = new CountMsgTag();
			tags().put(toTag, keys);
		}
		keys.countMsgTag.put(key, count + keys.count(key));
		save(toTag);
		changed();
	}

	// ---------- 清除 ----------

	/**
	 * 清除当前用户的全部标记
	 */
	public static synchronized void clear() {
		tags().clear();
		prefs(tagUser).edit().clear().apply();
		changed();
	}

	public static synchronized void clear(String tag) {
		if (tags().remove(tag) != null) {
			save(tag);
			changed();
		}
	}

	public static synchronized void clear(String tag, String key) {
		CountMsgTag keys = tags().get(tag);
		if (keys != null && keys.countMsgTag.remove(key) != null) {
			save(tag);
			changed();
		}
	}

	public static void clearAll(String... tagNames) {
		for (String tag : tagNames) {
			clear(tag);
		}
	}

	// ---------- 显示 ----------

	/**
	 * 标记下这个 key 有未读时显示 "new"
	 */
	public static void bindMsgTag(String tag, String key, View view) {
		bindMark(view, count(tag, key) > 0 ? "new" : null);
	}

	/**
	 * 显示标记的未读条数, 没有时隐藏
	 */
	public static void bindMsgTag(String tag, View view) {
		bindMsgTag(view, tag);
	}

	/**
	 * 显示几个标记合计的未读条数, 没有时隐藏
	 */
	public static void bindMsgTag(View view, String... tagNames) {
		if (view != null) {
			BadgeViewUtils.bindstatic(view, size(tagNames));
		}
	}

	/**
	 * 标记有未读时显示圆点 ("new"), 不显示条数
	 */
	public static void bindMsgTagRound(String tag, View view) {
		bindMsgTagRound(view, tag);
	}

	public static void bindMsgTagRound(View view, String... tagNames) {
		bindMark(view, size(tagNames) > 0 ? "new" : null);
	}

	/**
	 * 已回复的显示 "reply", 否则有未读时显示 "new"
	 */
	public static void bindMsgTagReply(String tag, String key, View view) {
		String mark = null;
		synchronized (repled) {
			if (repled.contains(tag + "|" + key)) {
				mark = "reply";
			}
		}
		if (mark == null && count(tag, key) > 0) {
			mark = "new";
		}
		bindMark(view, mark);
	}

	private static void bindMark(View view, String mark) {
		if (view == null) {
			return;
		}
		// 复用的条目先去掉原来的标记 (可能是另一种图)
		BadgeViewUtils.bindstatic(view, (String) null);
		if (mark != null) {
			BadgeViewUtils.bindstatic(view, mark);
		}
	}

	// ---------- 已回复 ----------

	public static void addIsRepled(String tag, String key) {
		synchronized (repled) {
			if (!repled.add(tag + "|" + key)) {
				return;
			}
		}
		IsReplyListEntity entity = new IsReplyListEntity();
		entity.type = tag;
		entity.key = key;
		entity.localUser = localUser();
		DbHelper.save(entity);
	}

	/**
	 * 读入当前用户的已回复记录 (启动和登录后)
	 */
	public static void initIsRepled() {
		List<IsReplyListEntity> list = DbHelper.queryAll(IsReplyListEntity.class,
				WhereBuilder.b("localUser", "=", localUser()));
		synchronized (repled) {
			repled.clear();
			if (list != null) {
				for (IsReplyListEntity entity : list) {
					repled.add(entity.type + "|" + entity.key);
				}
			}
		}
	}

	// ---------- 推送 (DataCenterUtils 转发的事件) ----------

	@OnEvent(name = "c201", ui = false, onBefore = false, autoUnRegist = true)
	public boolean c201(UserCon userCon) {
		add("UsrNewConn", userCon.getUser_key());
		return true;
	}

	@OnEvent(name = "c202", ui = false, onBefore = false, autoUnRegist = true)
	public boolean c202(Comment comm) {
		add("MsgThemeReply", createTopicReplyKey(comm.getTopic_id(), comm.getReply_id()));
		return true;
	}

	@OnEvent(name = "c203", ui = false, onBefore = false, autoUnRegist = true)
	public boolean c203(ComReply comReply) {
		add("MsgThemeComment", createTopicCommentKey(comReply.getTopic_id(), comReply.getReply_id(),
				comReply.getReply_reply_id()));
		return true;
	}

	@OnEvent(name = "ASK02", ui = false, onBefore = false, autoUnRegist = true)
	public boolean ask02(AskDarenReplyMsg msg) {
		add("MsgThemeDaren", createAskDarenKey(msg.getAsk_id()));
		return true;
	}

	@OnEvent(name = "WP02", ui = false, onBefore = false, autoUnRegist = true)
	public boolean wp02(TopicPushMsg msg) {
		add("MsgThemePush", String.valueOf(msg.getTopic_id()));
		return true;
	}

	@OnEvent(name = "FW01", ui = false, onBefore = false, autoUnRegist = true)
	public boolean fw01(BeautyMsg msg) {
		add("SysBeauty", NO_KEY);
		return true;
	}

	@OnEvent(name = "CA01", ui = false, onBefore = false, autoUnRegist = true)
	public boolean ca01(AskDarenMsg msg) {
		add("SysForumHomeDaren", String.valueOf(msg.getTopic_id()));
		return true;
	}

	@OnEvent(name = "ASK01", ui = false, onBefore = false, autoUnRegist = true)
	public boolean ask01(DarenAskMsgEntiy msg) {
		add("SysUsrHomeDaren", createAskDarenKey(msg.getAsk_id()));
		return true;
	}

	@OnEvent(name = "CPAY03", ui = false, onBefore = false, autoUnRegist = true)
	public boolean cpay03(BeautyUserMsgEntiy msg) {
		add("MsgMeilibaoBills", NO_KEY);
		return true;
	}

	@OnEvent(name = "SHOP", ui = false, onBefore = false, autoUnRegist = true)
	public boolean shop(BeautyMsg msg) {
		add("ShopBeauty", NO_KEY);
		return true;
	}

	@OnEvent(name = "d201", ui = false, onBefore = false, autoUnRegist = true)
	public boolean d201(ShopMsg msg) {
		add("MsgShopMsg", String.valueOf(msg.getSend_user_id()));
		return true;
	}

	@OnEvent(name = "d203", ui = false, onBefore = false, autoUnRegist = true)
	public boolean d203(ShopComReply msg) {
		add("MsgShopCommentActivity", String.valueOf(msg.getShop_id()));
		return true;
	}

	@OnEvent(name = "d204", ui = false, onBefore = false, autoUnRegist = true)
	public boolean d204(ShopAddCom msg) {
		add("MsgShopNoticeActivity", String.valueOf(msg.getShop_id()));
		return true;
	}

	/**
	 * "d205" 带店铺通知 (ShopNotice) 或用户关注了店铺 (ShopNewCon, 不进消息列表)
	 */
	@OnEvent(name = "d205", ui = false, onBefore = false, autoUnRegist = true)
	public boolean d205(Object msg) {
		if (msg instanceof ShopNotice) {
			add("MsgShopNoticeActivity", String.valueOf(((ShopNotice) msg).getShop_id()));
		}
		return true;
	}

	/**
	 * 私信: 关注的用户记在 "MsgUsrFollow", 其他记在 "MsgUsrPri"
	 */
	@OnEvent(name = "msg_usr", ui = false, onBefore = false, autoUnRegist = true)
	public boolean msgUsr(UserMsgEntiy msg) {
		String key = msg.getSenderKey();
		add(UserConnRom.contains(key) ? "MsgUsrFollow" : "MsgUsrPri", key);
		return true;
	}

	@OnEvent(name = "USR_NEW_APP_TAG_PAR_SRT_APPNAME", ui = false, onBefore = false, autoUnRegist = true)
	public boolean newApp(String appName) {
		add(TAG_NEW_APP, appName);
		return true;
	}
}
