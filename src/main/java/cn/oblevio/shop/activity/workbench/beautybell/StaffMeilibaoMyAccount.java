/*
 * Shows the signed-in user's bound payout accounts in three lists and returns the one the user
 * picks to the caller. Startup is chained: onCreate requests the fee rates, and only a successful
 * rate response triggers the account query, so feeRate is set before any list or row can use it.
 * The account reply is split by accoutType into three adapters, or replaced by an empty layout
 * with bind buttons when there are none. Accounts bound from the menu or the empty layout come
 * back through onActivityResult, which adds them to the lists. In withdrawal mode a newly bound
 * account is sent straight back to the caller.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.entity.beautybell.FeeRateInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the action bar and bind buttons, and as the item listener for
 * all three lists.
 */
public class StaffMeilibaoMyAccount  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView lvAlipay;
	private ListView lvBankCard;
	private ListView lvWeChat;
	
	/**
	 * Every account loaded or bound in this screen. initListView rebuilds the three per-type lists
	 * from it, so a bean must be added here before any rebuild.
	 */
	private List<AccountBean> beans = new ArrayList<AccountBean>();
	private List<AccountBean> alipayBeanList = new ArrayList<AccountBean>();
	private List<AccountBean> bankcardBeanList = new ArrayList<AccountBean>();
	private List<AccountBean> wechatBeanList = new ArrayList<AccountBean>();
	/**
	 * Each adapter shares its list object with the matching per-type field above, so adding to the
	 * field list also changes the adapter's data.
	 */
	private AccountAdapter aliPayAdapter,bankcardAdapter,wechatAdapter;
	
	private ActionSheetDialog actionSheetDialog;
	/**
	 * Filled only by a successful queryFeeRate response. Item clicks, rows and bind results all
	 * read it, and none of them can happen before it is set.
	 */
	private FeeRateInfo.FeeRate feeRate;
	private TextView tvTitle;
	/**
	 * 2表示提现
	 */
	private int requestCode;
	
	public static final String ACCOUNT_BEAN = "ACCOUNT_BEAN";
	
	/**
	 * Result code for the caller when an account is chosen or newly bound in withdrawal mode. The
	 * chosen bean is sent under ACCOUNT_BEAN.
	 */
	public static final int RESULT_SUCCESS = 5;
	
	private String userId;
	
	/**
	 * The request code is also put in the extras, so the new screen knows whether it was opened
	 * for withdrawal and can adjust its title and fee text.
	 */
	public static void startActivityForResult(Activity context,int requestCode){
		Intent intent = new Intent(context,StaffMeilibaoMyAccount.class);
		intent.putExtra("REQUEST_CODE",requestCode);
		context.startActivityForResult(intent,requestCode);
	}
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_meilibao_my_account_action_bar);
		setIsExitAnimEnable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId is read before the account query is sent, because that query posts it as user_id.
		userId=UserDataUtils.getInstance().getUser_id();
		requestCode = getIntent().getIntExtra("REQUEST_CODE",0);
		
		// tvTitle belongs to the action bar layout set in beforeOnCreate. It is looked up once
		// here, before either content layout is set, and stays valid when setContentView swaps the
		// content.
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		addListener();
		
		// Only the fee-rate request starts here; queryMyAccount runs from its success callback.
		queryFeeRate();
	}
	
	private void addListener(){
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.ly_menu_right).setOnClickListener(this);
	}
	/**
	 * The bind buttons exist only in the empty layout, so they are wired only after that layout is
	 * set.
	 */
	private void initEmptyView(){
		findViewById(R.id.ly_bind_bankcard).setOnClickListener(this);
		findViewById(R.id.ly_bind_alipay).setOnClickListener(this);
		findViewById(R.id.ly_bind_wechat).setOnClickListener(this);
	}
	/**
	 * Runs after setContentView puts in the list layout, so every view must be looked up again.
	 * The per-type lists are recreated before the partition, so rebuilding from beans never
	 * duplicates a bean already listed.
	 */
	private void initListView(){
		
		setTitle("我的账户");
		findViewById(R.id.ly_menu_right).setVisibility(View.VISIBLE);
		
		lvAlipay = (ListView) findViewById(R.id.lv_alipay);
		lvBankCard = (ListView) findViewById(R.id.lv_bankcard);
		lvWeChat = (ListView) findViewById(R.id.lv_wechat);
		
		alipayBeanList = new ArrayList<AccountBean>();
		bankcardBeanList = new ArrayList<AccountBean>();
		wechatBeanList = new ArrayList<AccountBean>();
		
		// Type 0 goes to the alipay list, 1 to wechat and 2 to bank cards. Any other type is kept
		// in beans but not shown.
		for(int i=0;i<beans.size();i++){
			AccountBean bean = beans.get(i);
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
				default:
					break;
			}
		}
		aliPayAdapter = new AccountAdapter(this,alipayBeanList);		
		bankcardAdapter = new AccountAdapter(this, bankcardBeanList);
		wechatAdapter = new AccountAdapter(this, wechatBeanList);
		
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
			// The bind screens are all started with request code 0. Their replies are told apart
			// in onActivityResult by result code, not request code.
			StaffMeilibaoBindBankCard.startActivityForResult(this, 0);
			break;
		case R.id.ly_bind_alipay:
			StaffMeilibaoBindAlipay.startActivityForResult(this, 0);
			break;
		case R.id.ly_bind_wechat:
			StaffMeilibaoWithdrawWechatAuth.startActivityForResult(this, 0);
			break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		AccountBean accountBean = null;
		if(lvAlipay.getId()==parent.getId()){
			accountBean = alipayBeanList.get(position);
			accountBean.setFeeRate(feeRate.getAli_rate());
		}else if(lvBankCard.getId()==parent.getId()){
			accountBean = bankcardBeanList.get(position);
			accountBean.setFeeRate(feeRate.getBank_rate());
		}else if(lvWeChat.getId()==parent.getId()){
			accountBean = wechatBeanList.get(position);
			accountBean.setFeeRate(feeRate.getWx_rate());
		}
		
		Intent data = new Intent();
		data.putExtra(ACCOUNT_BEAN,accountBean);
		setResult(RESULT_SUCCESS,data);
		finish();
	}
	
	private void queryMyAccount(){
		DhNet dhNet = getDhNet();
		// The second ConstUrl.get argument is passed as it stands.
		String url =ConstUrl.get("/pay/account",6);
		dhNet.setUrl(url);
		dhNet.addParam("user_id", userId);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);				
				if(response.isSuccess()){
					JSONArray jsonArray = response.jSONArray();
					
					List<AccountBean> tempBeans = parseAccountBeanJsonArray(jsonArray);
					if(tempBeans!=null){
						// Results are appended to beans, not swapped in. A null parse result,
						// meaning an empty or missing array, leaves beans unchanged.
						beans.addAll(tempBeans);
					}
					// No accounts: the empty layout with bind buttons is shown. Otherwise the list
					// layout is shown and filled.
					if(beans==null || beans.size()==0){
						setContentView(R.layout.staff_meilibao_my_account_empty);
						initEmptyView();
					}else{
						setContentView(R.layout.staff_meilibao_withdraw_history);
						initListView();
					}
					// The action bar title depends on the mode chosen at launch.
					if(requestCode==StaffMeilibaoBalance.REQUEST_CODE){
						tvTitle.setText("提现");
					}else{
						tvTitle.setText("我的账户");
					}
					
					
				}
			}; 
		});
	}
	
	/**
	 * GET without parameters. The response wraps the rates as a JSON string in its content field,
	 * so the rates are parsed in a second step.
	 */
	private void queryFeeRate(){
		DhNet dhNet = getDhNet();
		String url = ConstUrl.get("/app/wd/rate",8);
		dhNet.setUrl(url);
		dhNet.doGet(new NetCallBack(getBaseActivity()) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					String result = response.result;
					FeeRateInfo feeRateInfo = JsonModelUtils.getEntityFrom(result, FeeRateInfo.class);
					String content = feeRateInfo.getContent();
					feeRate = JsonModelUtils.getEntityFrom(content, FeeRateInfo.FeeRate.class);
				
					// Chaining the account query here makes sure rows and clicks never read
					// feeRate before it exists.
					queryMyAccount();
				}
			};
		});
	}
	
	private void showBottomMenu() {
		// A new dialog is built on each menu tap with three fixed entries, each opening a bind
		// screen.
		actionSheetDialog = new ActionSheetDialog(this).builder();
		actionSheetDialog.addSheetItem("添加银行卡",
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						StaffMeilibaoBindBankCard.startActivityForResult(getActivity(),0);						
					}
				});
		actionSheetDialog.addSheetItem("添加支付宝",
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						StaffMeilibaoBindAlipay.startActivityForResult(getActivity(),0);
					}
				});
		actionSheetDialog.addSheetItem("添加微信",
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						StaffMeilibaoWithdrawWechatAuth.startActivityForResult(getActivity(),0);
					}
				});	
		actionSheetDialog.show();	
	}
	
	/**
	 * Returns null for a null or empty array, not an empty list. If one element fails, the stack
	 * trace is printed and the beans parsed before it are still returned.
	 */
	public static List<AccountBean> parseAccountBeanJsonArray(JSONArray jsonArray){		
		List<AccountBean> AccountBeans = null;
		if(jsonArray != null&&jsonArray.length()!=0){
			AccountBeans= new ArrayList<AccountBean>();
			try{
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jo=jsonArray.getJSONObject(i);
					AccountBean bean=parseAccountBeanJson(jo);	
					AccountBeans.add(bean);
				}
			}
			catch( Exception e ){
				e.printStackTrace();
			}	
		}
		return AccountBeans;
	}
	
	/**
	 * Reads the same field set for every account type. Fields that do not apply, such as bank data
	 * on a wechat account, are read just the same.
	 */
	public static AccountBean parseAccountBeanJson(JSONObject jo){
		AccountBean bean=new AccountBean();
		
		bean.account =  JSONUtil.getString(jo, "account");
		bean.accoutType = JSONUtil.getInt(jo, "account_type");
		bean.userName = JSONUtil.getString(jo, "user_name");
		
		bean.imgUrl = JSONUtil.getString(jo, "img_url");
		bean.userMobile = JSONUtil.getString(jo, "user_mobile");
		bean.bankTypeCode = JSONUtil.getString(jo, "bank_type_code");
		bean.bankName = JSONUtil.getString(jo, "bank_type_name");
		bean.bankRegionId = JSONUtil.getInt(jo, "bank_region_id");
		bean.bankRegionName = JSONUtil.getString(jo, "bank_region_name");
		bean.bankParentId = JSONUtil.getInt(jo, "bank_parent_id");
		bean.bankParentName = JSONUtil.getString(jo, "bank_parent_name");
		
		bean.wxUserAlias = JSONUtil.getString(jo, "wx_user_alias");
		bean.wxImgUrl = JSONUtil.getString(jo, "wx_img_url");
		
		bean.accountCheckCode = JSONUtil.getString(jo, "account_check_code");
		
	 	return bean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A finished wechat authorisation does not bind yet. It opens the bind screen with the
			// auth result, and that screen's own success later arrives as a separate callback.
			if(resultCode==StaffMeilibaoWithdrawWechatAuth.RESULT_SUCCESS){//微信授权返回
				WxAuthResult wxAuthResult = (WxAuthResult) data.getSerializableExtra("wx_result");
				if(wxAuthResult!=null){
					StaffMeilibaoBindWeChat.startActivityForResult(this, wxAuthResult, 0);
				}
			}		
			
			// This stays null unless one of the three bind branches ran. That null check decides
			// below whether a withdrawal caller gets a result.
			AccountBean accountBean = null;
			if(resultCode==StaffMeilibaoBindBankCard.RESULT_SUCCESS){//绑定银行卡成功
				accountBean = (AccountBean) data.getSerializableExtra(ACCOUNT_BEAN);
				accountBean.setFeeRate(feeRate.getBank_rate());
				// The bean is added to beans first. If this is the first account of its type,
				// initListView rebuilds the per-type lists from beans and must find it there.
				beans.add(accountBean);
				bankcardBeanList.add(accountBean);
				// A size of one means this is the first card, so the screen may still show the
				// empty layout or old views. The list layout is set and rebuilt, and the bankcard
				// list field now points to the rebuilt list.
				if(bankcardBeanList.size()==1){
					setContentView(R.layout.staff_meilibao_withdraw_history);
					initListView();
				}
				// Points the adapter at the current field list, which may have just been replaced
				// by initListView, before refreshing.
				bankcardAdapter.setBeans(bankcardBeanList);
				bankcardAdapter.notifyDataSetChanged();
				updateListHeight();
			}else if(resultCode==StaffMeilibaoBindAlipay.RESULT_SUCCESS){//绑定支付宝成功
				accountBean = (AccountBean) data.getSerializableExtra(ACCOUNT_BEAN);
				accountBean.setFeeRate(feeRate.getAli_rate());				
				beans.add(accountBean);
				alipayBeanList.add(accountBean);
				// Same first-account rule as for bank cards, applied to the alipay list.
				if(alipayBeanList.size()==1){
					setContentView(R.layout.staff_meilibao_withdraw_history);
					initListView();
				}				
				aliPayAdapter.setBeans(alipayBeanList);
				aliPayAdapter.notifyDataSetChanged();
				updateListHeight();
			}else if(resultCode==StaffMeilibaoBindWeChat.RESULT_SUCCESS){//绑定微信成功
				accountBean = (AccountBean) data.getSerializableExtra(ACCOUNT_BEAN);
				accountBean.setFeeRate(feeRate.getWx_rate());
				beans.add(accountBean);
				wechatBeanList.add(accountBean);
				// Same first-account rule, applied to the wechat list.
				if(wechatBeanList.size()==1){
					setContentView(R.layout.staff_meilibao_withdraw_history);
					initListView();
				}				
				wechatAdapter.setBeans(wechatBeanList);
				wechatAdapter.notifyDataSetChanged();
				updateListHeight();
			}
			
			// In withdrawal mode, binding an account counts as choosing it. The bind screen's own
			// intent, holding ACCOUNT_BEAN, is passed back with RESULT_SUCCESS.
			if(this.requestCode==StaffMeilibaoBalance.REQUEST_CODE && accountBean!=null){
				setResult(RESULT_SUCCESS,data);
				finish();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs after every data change for all three lists, since any of them may have grown.
	 */
	private void updateListHeight(){
		Utils.setListViewChardHeight(lvAlipay);
		Utils.setListViewChardHeight(lvBankCard);
		Utils.setListViewChardHeight(lvWeChat);
	}
	
	/**
	 * 账户
	 */
	public  class AccountAdapter extends BaseAdapter{
		
		private List<AccountBean> beans;
		private Context context;
		
		/**
		 * Keeps the given list by reference, not a copy, so later adds by the activity show after
		 * notifyDataSetChanged.
		 */
		public AccountAdapter(Context context,List<AccountBean> beans){
			this.context = context;
			this.beans = beans;
		}
		
		@Override
		public int getCount() {
			return beans.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder ;
			if(view==null){
				view = LayoutInflater.from(context).inflate(R.layout.staff_meilibao_withdraw_history_item, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tvAccount = (TextView) view.findViewById(R.id.tv_account);
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				holder.tvFee = (TextView) view.findViewById(R.id.tv_withdraw_fee);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			
			AccountBean bean = beans.get(position);
			if(bean.accoutType==0){
	    		holder.tvAccount.setText("支付宝");
	    		// Account numbers are passed through StringUtils.convertToHiden before display.
	    		holder.tvName.setText(StringUtils.convertToHiden(bean.account));
	    		if(StaffMeilibaoMyAccount.this.requestCode==StaffMeilibaoBalance.REQUEST_CODE){
		    		// The rate is shown as a percent. For example, a rate of 0.5 gives 0.5*100 =
		    		// 50.0, so the text is the 8-character prefix plus "50.0%)". The span from
		    		// index 8 to length-1 colours only "50.0%", leaving the closing bracket
		    		// uncoloured.
		    		String feeStr = "(提现手续费率："+feeRate.getAli_rate()*100+"%)";
		    		SpannableString ss = new SpannableString(feeStr);
		            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_FF5EBD)), 8,
		            		feeStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            holder.tvFee.setText(ss);
	    		}
	    	}else if(bean.accoutType==1){
	    		
	    		String wxName = bean.wxUserAlias;
	    		String showName;
	    		// Long aliases are cut to two characters plus "...". For example, an alias of 6
	    		// characters shows its first 2 followed by "...". Aliases of up to 2 characters
	    		// show in full.
	    		if(wxName.length()>2){
	    			showName = wxName.substring(0, 2)+"...";
	    		}else{
	    			showName = wxName;
	    		}	    		
	    		holder.tvAccount.setText(showName+"(微信钱包)");
	    		holder.ivIcon.setBackgroundResource(R.drawable.icon_wechat);
	    		holder.tvName.setText(bean.userName);
	    		if(StaffMeilibaoMyAccount.this.requestCode==StaffMeilibaoBalance.REQUEST_CODE){
		    		// Same percent text and colour span as the alipay row, using the wechat rate.
		    		String feeStr = "(提现手续费率："+feeRate.getWx_rate()*100+"%)";
		    		SpannableString ss = new SpannableString(feeStr);
		            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_FF5EBD)), 8,
		            		feeStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            holder.tvFee.setText(ss);
	    		}
	    	}else if(bean.accoutType==2){
	    		holder.tvAccount.setText(bean.bankName);
	    		// Bank rows load their icon from the account's image URL. The other two types use
	    		// fixed icon handling.
	    		ViewUtil.bindView(holder.ivIcon, bean.imgUrl, "Default");
	    		holder.tvName.setText(StringUtils.convertToHiden(bean.account)+"  储蓄卡");
	    		if(StaffMeilibaoMyAccount.this.requestCode==StaffMeilibaoBalance.REQUEST_CODE){
		    		// Same percent text and colour span, using the bank rate.
		    		String feeStr = "(提现手续费率："+feeRate.getBank_rate()*100+"%)";
		    		SpannableString ss = new SpannableString(feeStr);
		            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_FF5EBD)), 8,
		            		feeStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            holder.tvFee.setText(ss);
	    		}
	    	}
			return view;
		}
		
		public List<AccountBean> getBeans() {
			return beans;
		}

		/**
		 * Replaces only the reference. The caller must still call notifyDataSetChanged for the
		 * list to redraw.
		 */
		public void setBeans(List<AccountBean> beans) {
			this.beans = beans;
		}

		class ViewHolder{
			ImageView ivIcon;
			TextView tvName;
			TextView tvAccount;
			TextView tvFee;
		}
	}
	
}
