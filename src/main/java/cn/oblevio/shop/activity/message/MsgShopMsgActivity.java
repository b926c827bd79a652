/*
 * Runs a one-to-one chat between the signed-in user and one shop staff member, with the history
 * kept in a local database. onCreate reads the partner and shop from the Intent and builds the
 * conversation key. It also installs a hook in DataCenterUtils, so messages arriving while the
 * screen is open are appended to the list. Sending posts to the shop reply endpoint, and only
 * after the server reports success does it update the per-staff summary row and store and show the
 * message locally. bindListItem filters stored messages by local user and conversation key, and
 * bindView puts each one on the right when the local user sent it, otherwise on the left.
 */
package cn.oblevio.shop.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.entity.ShopUserMsgEntiy;
import cn.oblevio.shop.network.callback.LoadBeanSuccessCallBack;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.DataCenterUtils;
import cn.oblevio.shop.utils.ChatViewUtils2;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * （聊天）店铺与普通用户，每个员工与用户为一聊天室，表情/照相按钮已隐藏
 * 
 */
public class MsgShopMsgActivity extends BeanListActivity<ShopUserMsgEntiy> {
	/**
	 * Intent extra keys read in onCreate and bindListItem; ids are read as ints that default to 0
	 * when absent, the rest as strings.
	 */
	public static final String TO_USER_ID = "TO_USER_ID";//员工id
	public static final String TO_USER_NAME = "TO_USER_NAME";//员工的名字
	public static final String TO_USER_URL = "TO_USER_URL";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String MESSAGE_ID = "MESSAGE_ID";

	/**
	 * Static, so it is shared by every instance of this screen; onDestroy resets it to 0 only when
	 * the closing instance still owns the registered hook.
	 */
	public static int to_user_id;//员工的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		App.fireEvent("ev_clear_notify", "店铺消息");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_user);
		to_user_name = getIntent().getStringExtra(TO_USER_NAME);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		to_user_url = getIntent().getStringExtra(TO_USER_URL);
		to_user_id = getIntent().getIntExtra(TO_USER_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		message_id = getIntent().getIntExtra(MESSAGE_ID, 0);
		user_id = UserDataUtils.getInstance().getUser_id();
		user_name = UserDataUtils.getInstance().getUser_other_name();
		user_img_url = UserDataUtils.getInstance().getUser_img_url();

		shop_id = getIntent().getIntExtra(SHOP_ID, 0);

		UserDataUtils usr = UserDataUtils.getInstance();
		localUserKey = usr.getUser_key();
		localUserName = usr.getUser_other_name();
		// The conversation key is built from the local user key and the partner id as text, e.g.
		// staff id 42 gives getChatMyKey(localUserKey, "42"); shopMsg builds the same key for new
		// rows so they match the list filter.
		myKey = Utils.getChatMyKey(localUserKey, to_user_id + "");
		setTitle("与" + to_user_name + "聊天中");

		setChatView();
		// The attach and emoji buttons of the shared chat layout are hidden, leaving plain text
		// input.
		getContentView().findViewById(R.id.btn_sel).setVisibility(View.GONE);
		getContentView().findViewById(R.id.btn_face).setVisibility(View.GONE);
		// The same instance is kept in msgHook so onDestroy can tell whether another screen has
		// since replaced the global hook before clearing it.
		DataCenterUtils.msgShopUserPri = msgHook = new DataCenterUtils.MsgShopUserPri() {
			@Override
			public void save(final ShopUserMsgEntiy user) {
				// The append and scroll are handed to App.runInUi instead of running directly in
				// the caller of save.
				App.runInUi(new Runnable() {

					@Override
					public void run() {
						adapter.add(user);
						// Selecting one past the last position moves the view to the newest
						// message.
						listView.setSelection(adapter
								.getCount() + 1);
					}
				});
			}
		};

	}

	/**
	 * Connects the shared chat input widget to this screen; its send callback does the network
	 * request, and ed_content is kept so shopMsg can clear the box.
	 */
	private void setChatView() {
		ChatViewUtils2 chatview = new ChatViewUtils2(getContentView(),
				new ChatViewUtils2.CallBackView() {
					@Override
					public void onTogle(boolean isShowKeyBorad, View btn_face) {

					}

					@Override
					public void send(final String text) {
						// Blank or whitespace-only text stops here with a toast, so no request is
						// made and nothing is stored.
						if (text == null || text.toString().trim().equals("")) {
							BaseActivity.toast("内容不能为空");
							return;
						}

						// The request starts from the common parameters in UserDataUtils.getPar
						// and adds both sides of the conversation, the shop and the message id
						// from the Intent (0 when it was absent).
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", shop_id);

						par.put("user_id", user_id);
						par.put("user_name", user_name);
						par.put("user_img_url", user_img_url);
						par.put("to_user_id", to_user_id);
						par.put("to_user_name", to_user_name);
						par.put("message_id", message_id);
						par.put("message_content", text);

						DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/shop/reply/message", 1));
						dhNet.setParams(par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

							@Override
							public void doInUI(Response response,
									Integer transfer) {
								super.doInUI(response, transfer);
								// On failure nothing is saved and the typed text stays in the box,
								// since only shopMsg clears it.
								if (response.isSuccess()) {
									BaseActivity.toast("发送成功");
									// The summary row is written before the message itself is
									// stored and shown.
									saveShopInfo(text);
									shopMsg(text);
								}
							}
						});
					}
				});

		ed_content = chatview.getEd_content();

	}

	private String shop_name;
	private String user_img_url;
	private String user_name;
	private String user_id;
	private int shop_id;
	private int message_id;
	private String to_user_name;
	private String to_user_url;
	private EditText ed_content;

	/**
	 * Stores a sent message as a ShopUserMsgEntiy and shows it at once; the sender key is the
	 * local user key, so bindView puts it on the right, and its key equals myKey, so it also
	 * matches the filter when the list reloads.
	 */
	private void shopMsg(String text) {
		// The timestamp is stored as formatted text in local time, not as a number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());

		ShopUserMsgEntiy entityEntiy = new ShopUserMsgEntiy();
		entityEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
		entityEntiy
				.setKey(Utils.getChatMyKey(UserDataUtils.getInstance()
						.getUser_key(), to_user_id + ""));
		entityEntiy.setContent(text);
		entityEntiy.setCreate_date(date);
		entityEntiy.setHeadPic(user_img_url);
		entityEntiy.setReceiverKey(to_user_id + "");
		entityEntiy.setReceiverUserName(to_user_name);
		entityEntiy.setSenderKey(UserDataUtils.getInstance().getUser_key());
		entityEntiy.setSenderUserName(UserDataUtils.getInstance().getUser_name());

		DbHelper.save(entityEntiy);
		adapter.add(entityEntiy);
		// Selecting the size, one past the last index, scrolls to the message just added.
		listView.setSelection(adapter.mVaules.size());
		// Clearing the input happens only here, after a successful send.
		ed_content.setText(null);
	}

	/**
	 * Keeps one summary row per staff member: type 2 marks shop chat, and the condition on type,
	 * staff_id and localUser is what saveOrUdate is given to find an existing row, so repeated
	 * sends to one staff member target the same row with the latest text and time.
	 */
	private void saveShopInfo(String text) {
		ShopMsgListEntiy shopList = new ShopMsgListEntiy();
		shopList.setContent(text);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		shopList.setDate(date);
		shopList.setShop_name(shop_name);
		shopList.setStaff_name(to_user_name);
		shopList.setType(2);
		shopList.setShop_id(shop_id);
		shopList.setUrl(to_user_url);
		shopList.setStaff_id(to_user_id);
		shopList.setLocalUser(UserDataUtils.getInstance().getUser_key());
		DbHelper.saveOrUdate(
				shopList,
				WhereBuilder
						.b()
						.and("type", "=", shopList.getType())
						.and("staff_id", "=", shopList.getStaff_id())
						.and("localUser", "=", shopList.getLocalUser()));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The global hook is cleared only while it is still this screen's, so closing an older
		// chat does not unhook a newer one.
		if (DataCenterUtils.msgShopUserPri == msgHook) {
			DataCenterUtils.msgShopUserPri = null;
			to_user_id = 0;
		}
	}

	protected String localUserKey;

	protected String localUserName;
	private String myKey;
	private DataCenterUtils.MsgShopUserPri msgHook;

	/**
	 * Reads the partner and local user again from the Intent and UserDataUtils rather than from
	 * fields set in onCreate, then filters stored messages by owner and conversation key.
	 */
	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		to_user_id = getIntent().getIntExtra(TO_USER_ID, 0);// 聊天对象的id
		to_user_name = getIntent().getStringExtra(TO_USER_NAME);

		UserDataUtils usr = UserDataUtils.getInstance();
		localUserKey = usr.getUser_key();
		localUserName = usr.getUser_other_name();
		myKey = Utils.getChatMyKey(localUserKey, to_user_id + "");
		adapter.setmResource(R.layout.msg_user_litem);
		adapter.where("localUser", "=", localUserKey).and("key", "=",
				myKey);
		// With a page this large the whole local conversation loads at once.
		adapter.setPageSize(10000);// 聊天消息只取本地数据，不用考虑分页
		adapter.setOnBeanLoadSuccess(new LoadBeanSuccessCallBack<ShopUserMsgEntiy>() {

			@Override
			public void callBack(List<ShopUserMsgEntiy> datas) {
				if (datas != null) {
					// Scrolls past the last loaded item so the newest message is visible.
					listView.setSelection(datas.size() + 1);
				}

			}
		});
	}

	@Override
	public List<ShopUserMsgEntiy> doInBackground(
			Class<ShopUserMsgEntiy> clazz, WhereBuilder where, int pageNo,
			int rows) {
		List<ShopUserMsgEntiy> data = super.doInBackground(clazz, where,
				pageNo, rows);
		// 加载后延时滚动到最后一条
		getContentView().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getValues()
						.size());
			}
		}, 2000);
		return data;
	}

	@Override
	public void bindView(View itemV, int position, final ShopUserMsgEntiy jo) {

		// A message counts as the user's own when its sender key equals the local user key;
		// localUserKey must be non-null here.
		final boolean isMin = localUserKey.equals(jo.getSenderKey()) ? true
				: false;
		if (isMin) {
			itemV.findViewById(R.id.ly_right).setVisibility(View.VISIBLE);
			itemV.findViewById(R.id.ly_left).setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgRight),
					jo.getHeadPic(), "USER_IMG_TYPE");
			ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeRight),
					jo.getCreate_date());
			ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentRight),
					jo.getContent());
			itemV.findViewById(R.id.tv_chatcontentRight)
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							// Long press opens the selection dialog with the message text;
							// returning false leaves the event unconsumed.
							new SelDialogUtils().show((Activity) view
									.getContext(), jo.getContent());
							return false;
						}
					});
		} else {
			// Both sides exist in every row and one is hidden each time, so a reused row never
			// keeps the previous message's side.
			itemV.findViewById(R.id.ly_right).setVisibility(View.GONE);
			itemV.findViewById(R.id.ly_left).setVisibility(View.VISIBLE);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft),
					jo.getHeadPic(), "USER_IMG_TYPE");
			ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft),
					jo.getCreate_date());
			ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentLeft),
					jo.getContent());
			itemV.findViewById(R.id.tv_chatcontentLeft)
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							new SelDialogUtils().show((Activity) view
									.getContext(), jo.getContent());
							return false;
						}
					});
		}

	}

}
