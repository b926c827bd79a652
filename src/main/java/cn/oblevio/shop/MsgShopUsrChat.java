/*
 * Runs a text chat between the local user and one staff member of a shop. The list holds stored
 * messages whose localUser and key match this pair, where the key comes from Utils.getChatMyKey
 * applied to the local user key and to_user_id. Sending posts to the reply endpoint. On success it
 * writes a type 2 summary row for MsgShopList, saves the message itself and appends it. Incoming
 * messages arrive through the static DataCenterUtils.msgShopUserPri hook, which each new instance
 * installs; onDestroy removes it only while it is still that instance's own.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.network.callback.LoadBeanSuccessCallBack;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.entity.ShopUserMsgEntiy;
import cn.oblevio.shop.service.DataCenterUtils;
import cn.oblevio.shop.utils.ChatViewUtils2;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.rockerhieu.emojicon.EmojiconsView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

public class MsgShopUsrChat extends BeanListActivity<ShopUserMsgEntiy> {
	public static final String TO_USER_NAME = "TO_USER_NAME";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String TO_USER_URL = "TO_USER_URL";
	public static final String TO_USER_ID = "TO_USER_ID";
	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Sent to the server as message_id. The static startActivity helper always passes 0.
	 */
	public static final String MESSAGE_ID = "MESSAGE_ID";
	
	private String user_id;
	private String user_name;
	private String user_img_url;
	private int shop_id;
	private int message_id;
	private String to_user_name;
	private String shop_name;
	/**
	 * Read from TO_USER_URL and stored as the summary row's image url after a send.
	 */
	private String to_user_url;
	/**
	 * Static, so every instance of this screen shares it. onDestroy resets it to 0 when this screen is still the newest.
	 */
	public  static int to_user_id;
	/**表情布局*/
	private EmojiconsView fl_emo ; 
	/**表情按钮*/
	private View btn_face;
	/**输入框*/
	private EditText ed_content;

	/**
	 * Compared with each message's sender key in bindView to pick the side, so it must be non-null
	 * there.
	 */
	protected String localUserKey;
	protected String localUserName;
	
	
	/**
	 * @param context
	 * 跳转到聊天
	 */
	public static void  startActivity(final BaseActivity context,final int staff_id, final String staff_name, String head_img_url){
		Intent intent = new Intent(context, MsgShopUsrChat.class);
		intent.putExtra(TO_USER_ID, staff_id);
		intent.putExtra(TO_USER_NAME, staff_name);
		intent.putExtra(TO_USER_URL, head_img_url);
		if(UserDataUtils.getInstance()!=null){
			int shop_id = UserDataUtils.getInstance().getShop_id();
			String shop_name = UserDataUtils.getInstance().getShop_name();
			intent.putExtra(SHOP_ID, shop_id);
			intent.putExtra(SHOP_NAME, shop_name);
		}
		intent.putExtra(MESSAGE_ID, 0);
		context.startActivity(intent);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		App.fireEvent("ev_clear_notify", "店铺消息");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_user);
		
		to_user_name = getIntent().getStringExtra(TO_USER_NAME);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		to_user_url = getIntent().getStringExtra(TO_USER_URL);
		// Writes the shared static field, which a later chat screen overwrites.
		to_user_id = getIntent().getIntExtra(TO_USER_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		message_id = getIntent().getIntExtra(MESSAGE_ID, 0);
		
		user_id = UserDataUtils.getInstance().getUser_id();
		user_name = UserDataUtils.getInstance().getUser_other_name();
		user_img_url = UserDataUtils.getInstance().getUser_img_url();
		
		shop_id = getIntent().getIntExtra(SHOP_ID,0);
		
		//聊天
		UserDataUtils usr = UserDataUtils.getInstance();
		localUserKey = usr.getUser_key();
		localUserName = usr.getUser_other_name();
		// Same formula as the list filter and the saved message key, so sent and stored messages
		// land in this chat.
		myKey = Utils.getChatMyKey(localUserKey,""+to_user_id);
		setTitle("与"+to_user_name+"聊天中");
	
		ChatViewUtils2 chatview = new ChatViewUtils2(getContentView(), new ChatViewUtils2.CallBackView() {
			
			@Override
			public void send(final String text) {
				// Null or whitespace-only text, such as "   ", stops here with a toast and nothing
				// is sent.
				if(text==null||text.toString().trim().equals("")){
					toast("内容不能为空");
					return ;
				}
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("shop_id", shop_id);//店铺id
				par.put("user_id", user_id);//用户id,回复者的id
				par.put("user_name", user_name);//用户名
				par.put("user_img_url",user_img_url);//用户头像
				par.put("to_user_id", to_user_id);//接收用户的id
				par.put("to_user_name",to_user_name);//接收用户名
				par.put("message_id",message_id);//消息的id
				par.put("message_content", text);//回复内容
				DhNet dhNet = getDhNet();
				dhNet.setUrl(ConstUrl.get("/shop/reply/message",ConstUrl.TYPE.Meiron));
				dhNet.setParams(par);
				// The post runs with a progress dialog. On failure nothing happens beyond the base
				// callback.
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
					@Override
					public void doInUI(Response response,Integer transfer){
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							toast("发送成功");
							
							//保存店铺消息列表
							ShopMsgListEntiy shopList = new ShopMsgListEntiy();
							shopList.setContent(text);
							// One timestamp string, in the pattern yyyy-MM-dd HH:mm:ss, is used
							// for both the summary row and the message.
							String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
							shopList.setDate(date);
							shopList.setShop_name(shop_name);
							shopList.setStaff_name(to_user_name);
							shopList.setType(2);
							shopList.setShop_id(shop_id);
							shopList.setUrl(to_user_url);
							shopList.setStaff_id(to_user_id);
							shopList.setLocalUser(UserDataUtils.getInstance().getUser_key());
							// Matched on type 2, staff_id and localUser, so each staff member has
							// one summary row per local user, refreshed by every send.
							DbHelper.saveOrUdate(shopList, WhereBuilder.b().and("type", "=", shopList.getType()).and("staff_id","=",shopList.getStaff_id()).and("localUser", "=", shopList.getLocalUser()));
							
							
							
							//刷新聊天记录列表					
							ShopUserMsgEntiy entityEntiy = new ShopUserMsgEntiy();
							entityEntiy.setLocalUser(UserDataUtils.getInstance().getUser_key());
							
							// The key and sender key equal the values used by the list filter and
							// bindView, so the new message belongs to this chat and shows on the
							// right.
							entityEntiy.setKey(Utils.getChatMyKey(UserDataUtils.getInstance().getUser_key(),""+to_user_id));
							entityEntiy.setContent(text);
							entityEntiy.setCreate_date(date);
							entityEntiy.setHeadPic(user_img_url);
							entityEntiy.setReceiverKey(""+to_user_id);//接收人id
							entityEntiy.setReceiverUserName(to_user_name);
							entityEntiy.setSenderKey(UserDataUtils.getInstance().getUser_key());
							entityEntiy.setSenderUserName(UserDataUtils.getInstance().getUser_name());
							DbHelper.save(entityEntiy);
							adapter.add(entityEntiy);
							// An index equal to the value count points at the last row.
							listView.setSelection(adapter.mVaules.size());//最后一条
							// ed_content is assigned only after the ChatViewUtils2 constructor
							// returns, so send can use it only after that point.
							ed_content.setText(null);
						}
					}
				});
			}

			@Override
			public void onTogle(boolean isShowKeyBorad, View btn_face) {
			}
		});
		ed_content = chatview.getEd_content();
		// Hides the select and face buttons of the shared chat layout.
		getContentView().findViewById(R.id.btn_sel).setVisibility(View.GONE);
		getContentView().findViewById(R.id.btn_face).setVisibility(View.GONE);
		//收到新私信时追加到列表
		DataCenterUtils.msgShopUserPri = msgHook = new DataCenterUtils.MsgShopUserPri() {
			@Override
			public void save(final ShopUserMsgEntiy user) {
				// The append is posted to the UI thread, so save may be called from other threads.
				// It appends whatever entity it receives.
				App.runInUi(new Runnable() {
					@Override
					public void run() {
						adapter.add(user);
						listView.setSelection(adapter.getCount()+1);
					}
				});
			}
		};	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清空监听
		if(DataCenterUtils.msgShopUserPri == msgHook){
			DataCenterUtils.msgShopUserPri = null;
			 to_user_id = 0;
		}
	}

	private String myKey;
	private DataCenterUtils.MsgShopUserPri msgHook;

	
	@Override
	protected void bindListItem(final NormalAdapter adapter, final XListView listView) {
		// These values are read again here, so the query does not depend on onCreate having set
		// them first.
		to_user_id = getIntent().getIntExtra(TO_USER_ID, 0);
		to_user_name = getIntent().getStringExtra(TO_USER_NAME);
		//聊天
		UserDataUtils usr = UserDataUtils.getInstance();
		localUserKey = usr.getUser_key();
		localUserName = usr.getUser_other_name();
		myKey = Utils.getChatMyKey(localUserKey,""+to_user_id);
		adapter.setmResource(R.layout.msg_user_litem);
		adapter.where("localUser", "=", localUserKey).and("key", "=", myKey);
		// A page of 10,000 rows, so one load holds the whole conversation up to that size.
		adapter.setPageSize(10*1000);//一次加载全部记录
		adapter.setOnBeanLoadSuccess(new LoadBeanSuccessCallBack<ShopUserMsgEntiy>() {
			@Override
			public void callBack(List<ShopUserMsgEntiy> datas) {
				if(datas!=null){
					// Scrolls to an index past the last loaded row in order to reach the end.
					listView.setSelection(datas.size()+1);
				}
			}
		});
	}



	@Override
	public List<ShopUserMsgEntiy> doInBackground(
			Class<ShopUserMsgEntiy> clazz, WhereBuilder where, int pageNo,
			int rows) {
		List<ShopUserMsgEntiy> data = super.doInBackground(clazz, where, pageNo, rows);
		//延时滚动到最后一条
		getContentView().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getValues().size());
			}
		}, 2000);
		return data;
	}



	@Override
	public void bindView(View itemV, final int position, final ShopUserMsgEntiy jo) {
		//头像
		boolean isMin = localUserKey.equals(jo.getSenderKey());
		if(isMin){//如果该消息的发出方是当前登录用户
			itemV.findViewById(R.id.ly_right).setVisibility(View.VISIBLE);
			itemV.findViewById(R.id.ly_left).setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgRight),jo.getHeadPic(), "USER_IMG_TYPE");
			ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeRight), jo.getCreate_date());
			ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentRight),jo.getContent());
			itemV.findViewById(R.id.tv_chatcontentRight).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					SelDialogUtils sdUitls =  new SelDialogUtils();
					sdUitls.show((Activity) v.getContext(), jo.getContent());
					return false;
				}
			});
		}
		else{
			itemV.findViewById(R.id.ly_right).setVisibility(View.GONE);
			itemV.findViewById(R.id.ly_left).setVisibility(View.VISIBLE);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), jo.getHeadPic(), "USER_IMG_TYPE");
			ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft), jo.getCreate_date());
			ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentLeft),jo.getContent());
			itemV.findViewById(R.id.tv_chatcontentLeft).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					SelDialogUtils sdUitls =  new SelDialogUtils();
					sdUitls.show((Activity) v.getContext(), jo.getContent());
					return false;
				}
			});
		}
	}
}
