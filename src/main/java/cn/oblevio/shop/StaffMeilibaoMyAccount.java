/*
 * Lists the user's payout accounts, fetched from /pay/account, in three lists grouped by type, or
 * shows an empty layout with bind buttons when there are none. The content layout is chosen only
 * after the response arrives, so the list fields stay null until initListView() runs. Picking a
 * row returns that AccountBean to the caller with RESULT_SUCCESS and closes the screen. Bind
 * screens report back through onActivityResult, keyed by result code. The new account is then
 * appended to the matching list, or the list layout is built if it is the first account.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的账户
 * 
 */
public class StaffMeilibaoMyAccount extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * The caller checks this code before reading ACCOUNT_BEAN from the returned Intent, as the
	 * home screen does.
	 */
	public static final int RESULT_SUCCESS = 5;
	public final static String ACCOUNT_BEAN = "ACCOUNT_BEAN";

	private String userId;

	/**
	 * All accounts from the server plus any added later in this screen; null when the query
	 * returned no accounts.
	 */
	private  List<AccountBean> beans;

	private  List<AccountBean>  alipayBeanList;
	private  List<AccountBean>  wechatBeanList;
	private  List<AccountBean>  bankcardBeanList;
	private  ListView           lvAlipay;
	private  ListView           lvBankCard;
	private  ListView           lvWeChat;
	private  AccountAdapter     aliPayAdapter;
	private  AccountAdapter     bankcardAdapter;
	private  AccountAdapter     wechatAdapter;

	private ActionSheetDialog actionSheetDialog;
	/**
	 * Taken from the REQUEST_CODE extra. Inside onActivityResult the parameter of the same name
	 * shadows it and holds the child's code instead, which is 0 for every launch in this file.
	 */
	private int requestCode;

	/**
	 * The code is also put in the Intent because a started activity cannot read the request code
	 * it was launched with.
	 */
	public static void startActivityForResult(Activity context, int requestCode) {
		Intent i = new Intent(context, StaffMeilibaoMyAccount.class);
		i.putExtra("REQUEST_CODE", requestCode);
		context.startActivityForResult(i, requestCode);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_meilibao_my_account_action_bar);
		setBackFinishEnable(false);
		setIsExitAnimEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.userId = UserDataUtils.getInstance().getUser_id();
		this.requestCode = getIntent().getIntExtra("REQUEST_CODE",0);
		addListener();
		// No content layout is set yet; queryMyAccount() applies one of two layouts in its
		// response callback.
		queryMyAccount();
	}

	private void addListener(){
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.ly_menu_right).setOnClickListener(this);
	}

	/**
	 * The bind buttons exist only in the empty layout; ly_menu_right is made visible only by
	 * initListView().
	 */
	private void initEmptyView() {
		setTitle("我的账户");
		findViewById(R.id.ly_bind_bankcard).setOnClickListener(this);
		findViewById(R.id.ly_bind_alipay).setOnClickListener(this);
		findViewById(R.id.ly_bind_wechat).setOnClickListener(this);
	}

	/**
	 * Runs once there is at least one account. Beans are grouped by accoutType,
	 * and a type outside 0..2 lands in no list.
	 */
	private void initListView() {
		setTitle("我的账户");
		findViewById(R.id.ly_menu_right).setVisibility(View.VISIBLE);
		lvAlipay = (ListView) findViewById(R.id.lv_alipay);
		lvBankCard = (ListView) findViewById(R.id.lv_bankcard);
		lvWeChat = (ListView) findViewById(R.id.lv_wechat);
		alipayBeanList = new ArrayList<>();
		bankcardBeanList = new ArrayList<>();
		wechatBeanList = new ArrayList<>();
		// beans may already include a first account added by showFirstAccount(), so that account
		// is grouped here too.
		for (int i = 0; i < beans.size(); i++) {
			AccountBean bean = beans.get(i);
			// account type: 0 alipay, 1 wechat, 2 bank card
			switch (bean.accoutType) {
				case 0:
					alipayBeanList.add(bean);
					break;
				case 1:
					wechatBeanList.add(bean);
					break;
				case 2:
					bankcardBeanList.add(bean);
					break;
			}
		}
		// Each adapter holds a reference to its list, so later additions to these lists appear
		// after notifyDataSetChanged().
		aliPayAdapter = new AccountAdapter(this,alipayBeanList);
		bankcardAdapter = new AccountAdapter(this,bankcardBeanList);
		wechatAdapter = new AccountAdapter(this,wechatBeanList);

		lvAlipay.setAdapter(aliPayAdapter);
		lvBankCard.setAdapter(bankcardAdapter);
		lvWeChat.setAdapter(wechatAdapter);
		lvAlipay.setOnItemClickListener(this);
		lvBankCard.setOnItemClickListener(this);
		lvWeChat.setOnItemClickListener(this);
		updateListHeight();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_act_left:
				finish();
				break;
			case R.id.ly_menu_right:
				showBottomMenu();
				break;
			case R.id.ly_bind_bankcard:
				StaffMeilibaoBindBankCard.startActivityForResult(this, 0);
				break;
			case R.id.ly_bind_alipay:
				StaffMeilibaoBindAlipay.startActivityForResult(this, 0);
				break;
			case R.id.ly_bind_wechat:
				StaffMeilibaoWithdrawWechatAuth.startActivityForResult(this, 0);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
		AccountBean accountBean = null;
		// All three lists share this listener, so the source list is found by comparing view ids,
		// and index is the row position within that list.
		if(lvAlipay.getId()==adapterView.getId()){
			accountBean = alipayBeanList.get(index);
		}else if(lvBankCard.getId()==adapterView.getId()){
			accountBean = bankcardBeanList.get(index);
		}else if(lvWeChat.getId()==adapterView.getId()){
			accountBean = wechatBeanList.get(index);
		}
		Intent i = new Intent();
		i.putExtra(ACCOUNT_BEAN, accountBean);
		// The caller receives the chosen account under ACCOUNT_BEAN; the home screen then opens
		// its details.
		setResult(RESULT_SUCCESS, i);
		finish();
	}

	/**
	 * 查询我的收款帐户
	 */
	private void queryMyAccount() {
		DhNet dhNet = getDhNet();
		String url = ConstUrl.get("/pay/account", ConstUrl.TYPE.SHOP_CLIENT);
		dhNet.setUrl(url);
		dhNet.addParam("user_id", this.userId);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// On failure neither layout is applied in this callback.
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					beans = parseAccountBeanJsonArray(jsonArray);
					// parseAccountBeanJsonArray returns null for a null or empty array, so both
					// cases lead to the empty layout.
					if (beans == null||beans.size()==0) {
						setContentView(R.layout.staff_meilibao_my_account_empty);
						initEmptyView();
					} else {
						setContentView(R.layout.staff_meilibao_withdraw_history);
						initListView();
					}
				}

			}
		});

	}


	private void showBottomMenu() {
		// A new dialog is built on each menu tap. Every item opens a bind screen with request code
		// 0, and its result is handled in onActivityResult.
		actionSheetDialog = new ActionSheetDialog(this).builder();
		actionSheetDialog.addSheetItem("添加银行卡", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				StaffMeilibaoBindBankCard.startActivityForResult(getActivity(), 0);
			}
		});
		actionSheetDialog.addSheetItem("添加支付宝", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				StaffMeilibaoBindAlipay.startActivityForResult(getActivity(), 0);
			}
		});
		actionSheetDialog.addSheetItem("添加微信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				StaffMeilibaoWithdrawWechatAuth.startActivityForResult(getActivity(), 0);
			}
		});
		actionSheetDialog.show();
	}

	/**
	 * Returns null rather than an empty list when the array is null or empty. If an element is not
	 * a JSON object, the exception ends the loop and the beans parsed so far are returned.
	 */
	public static List<AccountBean> parseAccountBeanJsonArray(JSONArray jsonArray) {
		List<AccountBean> AccountBeans = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			AccountBeans = new ArrayList<AccountBean>();
			try {
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jo = jsonArray.getJSONObject(index);
					AccountBean bean = parseAccountBeanJson(jo);
					AccountBeans.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return AccountBeans;
	}

	/**
	 * Every field is read whatever the account type; the adapter shows only the fields that match
	 * accoutType.
	 */
	public static AccountBean parseAccountBeanJson(JSONObject jo) {
		AccountBean bean = new AccountBean();
		bean.account = JSONUtil.getString(jo, "account");// 账户
		bean.accoutType = JSONUtil.getInt(jo, "account_type");// 账户类型
		bean.userName = JSONUtil.getString(jo, "user_name");// 用户名
		bean.imgUrl = JSONUtil.getString(jo, "img_url");
		bean.userMobile = JSONUtil.getString(jo, "user_mobile");// 手机号
		/*--------------------------银行卡相关--------------------------------*/
		bean.bankTypeCode = JSONUtil.getString(jo, "bank_type_code");// 三方银行类型编码
		bean.bankName = JSONUtil.getString(jo, "bank_type_name");// 银行卡名称
		bean.bankRegionId = JSONUtil.getInt(jo, "bank_region_id");// 开户地区id
		bean.bankRegionName = JSONUtil.getString(jo, "bank_region_name");// 开户地区名称
		bean.bankParentId = JSONUtil.getInt(jo, "bank_parent_id");// 开户分行id
		bean.bankParentName = JSONUtil.getString(jo, "bank_parent_name");// 开户分行名称
		/*------------------------微信相关------------------------------------*/
		bean.wxUserAlias = JSONUtil.getString(jo, "wx_user_alias");// 微信昵称
		bean.wxImgUrl = JSONUtil.getString(jo, "wx_img_url");// 微信图片
		/*------------------------公用------------------------------------*/
		bean.accountCheckCode = JSONUtil.getString(jo, "account_check_code");// 校验码
		return bean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 carries a WxAuthResult under wx_result, which is handed on to
		// StaffMeilibaoBindWeChat.
		if(resultCode== 4){
			WxAuthResult wxAuthResult = (WxAuthResult) data.getSerializableExtra("wx_result");
			if(wxAuthResult!=null){
				StaffMeilibaoBindWeChat.startActivityForResult(this,wxAuthResult,0);
			}
		}
		// When this screen was opened with request code 2, any child result carrying an
		// ACCOUNT_BEAN is passed straight back to the caller. A null data or a failed cast is
		// caught, leaving accountBean null.
		if(this.requestCode==2){
			AccountBean accountBean = null;
			try {
				accountBean = (AccountBean) data.getSerializableExtra(StaffMeilibaoMyAccount.ACCOUNT_BEAN);
			}catch(Exception e){
				// no account in the result
			}
			if(accountBean!=null){
				setResult(RESULT_SUCCESS, data);
				finish();
			}
		}
		// Code 1 adds a bank card and code 2 adds an Alipay account. Both need ACCOUNT_BEAN in
		// data. If the empty layout is showing, the lists are built by initListView() first.
		if (resultCode == 1) {
			AccountBean accountBean = (AccountBean) data.getSerializableExtra(ACCOUNT_BEAN);
			if (showFirstAccount(accountBean)) return;
			// beans also receives the account, so it keeps holding every account shown.
			beans.add(accountBean);
			bankcardBeanList.add(accountBean);
			bankcardAdapter.setBeans(bankcardBeanList);
			bankcardAdapter.notifyDataSetChanged();
			updateListHeight();
		} else if (resultCode == 2) {
			AccountBean accountBean = (AccountBean) data.getSerializableExtra(ACCOUNT_BEAN);
			if (showFirstAccount(accountBean)) return;
			beans.add(accountBean);
			alipayBeanList.add(accountBean);
			aliPayAdapter.setBeans(alipayBeanList);
			aliPayAdapter.notifyDataSetChanged();
			updateListHeight();
		} else if (resultCode == 3) {
			AccountBean accountBean = (AccountBean) data.getSerializableExtra(ACCOUNT_BEAN);
			if (showFirstAccount(accountBean)) return;
			beans.add(accountBean);
			wechatBeanList.add(accountBean);
			wechatAdapter.setBeans(wechatBeanList);
			wechatAdapter.notifyDataSetChanged();
			updateListHeight();
		}
	}

	/**
	 * Returns true when it has built the list layout around this account, so the caller skips its
	 * own append.
	 */
	private boolean showFirstAccount(AccountBean accountBean){
		// bankcardBeanList is assigned only in initListView(), so a non-null value means the lists
		// already exist.
		if (bankcardBeanList != null) {
			return false;
		}
		// beans is null when the first query returned no accounts.
		if (beans == null) {
			beans = new ArrayList<>();
		}
		// Added before initListView() so that the grouping loop places it in its list.
		beans.add(accountBean);
		setContentView(R.layout.staff_meilibao_withdraw_history);
		initListView();
		return true;
	}

	private void updateListHeight(){
		Utils.setListViewChardHeight(lvAlipay);
		Utils.setListViewChardHeight(lvBankCard);
		Utils.setListViewChardHeight(lvWeChat);
	}

	/**
	 * Renders one list of beans. getItem returns null and getItemId returns 0, so rows are
	 * identified by position in the owning list, as onItemClick does.
	 */
	public class AccountAdapter extends BaseAdapter{

		private Context context;
		private List<AccountBean> beans;

		public AccountAdapter(Context context,List<AccountBean> beans){
			this.context = context;
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return this.beans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A recycled row view reuses the ViewHolder stored as its tag instead of looking up
			// the child views again.
			ViewHolder holder = null;
			if(v==null){
				v = LayoutInflater.from(context).inflate(R.layout.staff_meilibao_withdraw_history_item, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
				holder.tvAccount = (TextView) v.findViewById(R.id.tv_account);
				holder.tvName = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}
			AccountBean bean = beans.get(position);
			// Type 0 shows a fixed label plus the account passed through
			// StringUtils.convertToHiden. Type 1 shows the WeChat alias, icon and user name. Type
			// 2 shows the bank name, an icon loaded from imgUrl and the converted account number.
			if(bean.accoutType == 0){
				holder.tvAccount.setText("支付宝");
				holder.tvName.setText(StringUtils.convertToHiden(bean.account));
			}else if(bean.accoutType == 1){
				holder.tvAccount.setText(bean.wxUserAlias+"(微信钱包)");
				holder.ivIcon.setBackgroundResource(R.drawable.icon_wechat);
				holder.tvName.setText(bean.userName);
			}else if(bean.accoutType == 2){
				holder.tvAccount.setText(bean.bankName);
				ViewUtil.bindView(holder.ivIcon,bean.imgUrl,"Default");
				holder.tvName.setText(StringUtils.convertToHiden(bean.account)+"  储蓄卡");
			}
			return v;
		}

		public List<AccountBean> getBeans() {
			return beans;
		}

		/**
		 * Only replaces the list reference; callers follow it with notifyDataSetChanged() to
		 * redraw.
		 */
		public void setBeans(List<AccountBean> beans) {
			this.beans = beans;
		}

		class ViewHolder{
			ImageView ivIcon;
			TextView  tvAccount;
			TextView tvName;
		}

	}

}
