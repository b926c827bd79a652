/*
 * Lets staff withdraw their balance to a bound WeChat account. The launcher passes the balance,
 * the WeChat auth result and a check code as extras, and onCreate shows the nickname, avatar and
 * balance. getCode asks the server for an SMS code and locks the code button with a countdown
 * task. withdrawSubmit validates the form through checkUserInput, verifies the SMS code with the
 * server and, on success, hands the form data to a StaffMeilibaoDialog for confirmation. Changing
 * account goes through a confirm dialog, revokes the WeChat authorization through the Umeng SDK,
 * then opens WeChat and closes this screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import cn.oblevio.shop.StaffMeilibaoDialog;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.PriceEditText;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoWithdrawWechat extends BaseActivity {

	@InjectView(id = R.id.edit_name)
	CheckEdit editName;
	@InjectView(id = R.id.edit_money)
	CheckEdit editMoney;
	@InjectView(id = R.id.edit_phone_number)
	CheckEdit editPhoneNumber;
	@InjectView(id = R.id.edit_code)
	CheckEdit editCode;
	@InjectView(id = R.id.btn_getcode,click="onClick")
	Button btnGetCode;
	@InjectView(id = R.id.ly_ok,click="onClick")
	View lyOk;
	@InjectView(id=R.id.tv_help,click="onClick")
	TextView tvHelp;
	@InjectView(id=R.id.tv_chang_account,click="onClick")
	TextView tvChangeAccount;
	/**
	 * Injected from the OBLEVIO_MONEY extra, with 0 when it is absent; checkUserInput uses it as
	 * the upper limit for the amount.
	 */
	@InjectExtra(name = OBLEVIO_MONEY, def = "0")
	Float oblevioMoney;

	private Dialog dialogTip,dialogChangeAccount;
	private View viewHelpDialog,viewChangeAccountDialog;

	private String name;
	private int phoneNumber;
	private String account;
	private float money;
	private String code;
	/**
	 * Read from the "CHECK_CODE" extra in onCreate and only passed on to the confirmation dialog.
	 */
	private String checkCode;
	public static final String OBLEVIO_MONEY="oblevio_money";
	public final int LIMIT_TIME =120;
	private Context mContext; 
	private UMSocialService mController;   
	public static final String WX_AUTH_RESULT ="WX_AUTH_RESULT";
	WxAuthResult wxAuthResult;	

	/**
	 * The three extra keys set here must match what onCreate and the InjectExtra annotation read
	 * back.
	 */
	public static void startActivity(Context context, Float oblevioMoney,WxAuthResult wxAuthResult,String checkCode) {
		Intent intent = new Intent(context, StaffMeilibaoWithdrawWechat.class);
		intent.putExtra(OBLEVIO_MONEY, oblevioMoney);
		intent.putExtra(WX_AUTH_RESULT, wxAuthResult);
		intent.putExtra("CHECK_CODE", checkCode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_withdraw_wechat);
		setTitle("提现到微信");
		mContext=this;
		wxAuthResult = (WxAuthResult) getIntent().getSerializableExtra(WX_AUTH_RESULT);
		checkCode = getIntent().getStringExtra("CHECK_CODE");
		editMoney.addTextChangedListener(new PriceEditText.PriceTextWatcher(editMoney));
		
		// Without an auth result, the nickname, avatar and balance views keep their layout
		// defaults.
		if(wxAuthResult!=null){
			ViewUtil.bindView(findViewById(R.id.tv_nick_name), wxAuthResult.getNickname());
			ViewUtil.bindView(findViewById(R.id.iv_round_img), wxAuthResult.getHeadimgurl(),"Default");
			ViewUtil.bindView(findViewById(R.id.tv_oblevio_money), oblevioMoney);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_ok:
			withdrawSubmit();
			break;
		case R.id.btn_getcode:
			getCode();
			break;
		case R.id.tv_help:
			showHelpDialog();
			break;
		case R.id.tv_chang_account:
			changeWechatAccount();
			break;

		default:
			break;
		}
	}
	/**
	 * 更换微信账号
	 */
	public void changeWechatAccount(){
		
		// The dialog and its view are built on the first call and cached in fields, and later
		// calls reuse them.
		if (dialogChangeAccount == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			viewChangeAccountDialog = LayoutInflater.from(this).inflate(
					R.layout.staff_meilibao_dialog_help_wechat, null);
			dialogChangeAccount = builder.create();
			dialogChangeAccount.show();
			// The window content is replaced only after show(), once the AlertDialog has laid out
			// its own view.
			dialogChangeAccount.getWindow().setContentView(viewChangeAccountDialog);

			viewChangeAccountDialog.findViewById(R.id.tv_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != dialogChangeAccount&& dialogChangeAccount.isShowing()) {
								v.setBackgroundColor(getResources().getColor(R.color.LightGray));
								dialogChangeAccount.dismiss();
							}
						}
					});
			viewChangeAccountDialog.findViewById(R.id.tv_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != dialogChangeAccount&& dialogChangeAccount.isShowing()) {
								v.setBackgroundColor(getResources().getColor(R.color.LightGray));
								dialogChangeAccount.dismiss();
								// The dialog is closed before the revoke starts, and only
								// deleteWeChatAuth's success path moves on to WeChat.
								deleteWeChatAuth();
							}
						}
					});
		} else {
			// The click handlers paint a tapped button LightGray, so both buttons are reset to
			// tclrW before the cached dialog is shown again.
			viewChangeAccountDialog.findViewById(R.id.tv_ok).setBackgroundColor(getResources().getColor(R.color.tclrW));
			viewChangeAccountDialog.findViewById(R.id.tv_cancel).setBackgroundColor(getResources().getColor(R.color.tclrW));
			dialogChangeAccount.show();
		}
		
		
	}
	
	
	/**
	 * 提示对话框
	 */
	public void showHelpDialog() {

		if (dialogTip == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			viewHelpDialog = LayoutInflater.from(this).inflate(
					R.layout.staff_meilibao_dialog_help, null);
			dialogTip = builder.create();
			dialogTip.show();
			dialogTip.getWindow().setContentView(viewHelpDialog);

			viewHelpDialog.findViewById(R.id.tv_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != dialogTip&& dialogTip.isShowing()) {
								v.setBackgroundColor(getResources().getColor(R.color.LightGray));
								dialogTip.dismiss();
							}
						}
					});
		} else {
			// Clears the LightGray highlight left by the last tap before the cached help dialog is
			// reopened.
			viewHelpDialog.findViewById(R.id.tv_ok).setBackgroundColor(getResources().getColor(R.color.tclrW));
			dialogTip.show();
		}

	}

	/**
	 * 提现提交
	 */
	public void withdrawSubmit() {
		if (checkUserInput()) {
			code =editCode.getText().toString();
	    	// checkUserInput already requires six characters, so this branch normally passes and
	    	// the message is only a fallback.
	    	if(code!=null&&code.length()==6){
	    		String url = ConstUrl.get("/user/check/code", 3);
	    		DhNet dhNet = getDhNet();
	    		dhNet.setUrl(url);
	    		dhNet.addParam("mobile",editPhoneNumber.getText().toString());
	    		dhNet.addParam("mobile_code",editCode.getText().toString());
	    		// Flag 4 matches the flag getCode sends when it requests the SMS.
	    		dhNet.addParam("flag",4);
	    		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						// Only 200, 303 and 400 get a reaction here; any other response code shows
						// nothing.
						if(response.getCode()==200){
							StaffMeilibaoDialog.MSG msg =new StaffMeilibaoDialog.MSG();
							msg.userName = editName.getText().toString();
							msg.cash =Float.parseFloat(editMoney.getText().toString());
							msg.phoneNumber = editPhoneNumber.getText().toString();
							// Type 1 marks a WeChat payout, and the openid of the authorized
							// account becomes the withdrawal target.
							msg.type= 1;
							msg.withDrawAccount=wxAuthResult.getOpenid();
							msg.wxAuthResult=wxAuthResult;
							msg.checkCode=checkCode;
							StaffMeilibaoDialog dialog = new StaffMeilibaoDialog(getBaseActivity(), msg);
							dialog.show();
						}else if(response.getCode()==303){
							editCode.setError("验证码错误或已过期");
						}else if(response.getCode()==400){
							show("请求异常");
						}
						
					}
				});
	    	}else{
	    		show("请输入6位的验证码");
	    	}
	    	
		}
	}


	/**
	 * 获取验证码
	 */
	public void getCode() {
		// The edit type is set to Phone before check(), so the field is validated as a phone
		// number.
		editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
		if (!editPhoneNumber.check()) {
			show("您输入的电话号码有误，请重新输入");
			return;
		} else {
			Map<String, Object> par = getPar();
			par.put("mobile", editPhoneNumber.getText().toString());
			par.put("flag", 4);
			SmsAlertDialog.userGetSms(getBaseActivity(), par).doPostInDialog(
					new NetCallBack(getActivity()) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								// The task keeps the button disabled for the whole countdown, so
								// no new request can be sent until it ends.
								GetCodeTask task = new GetCodeTask(btnGetCode);
								task.execute();
							}
						}
					});
		}
	}

	/**
	 * Checks run in the order name, amount, phone, code. The amount must lie in [50, oblevioMoney].
	 * The balance test comes first, so 30 against a balance of 20 reports the balance error.
	 */
	public boolean checkUserInput() {
		boolean bResult = false;
		name = editName.getText().toString();
		// An empty name stops all checking: only the name error is shown and the other fields are
		// left unchecked.
		if(name!=null&&name.length()>0){
			bResult =true;
			//提现金额
    		try {
    			String str = editMoney.getText().toString();
    			if(str==null||"".equals(str)){
    				bResult =false;
    				editMoney.requestFocus();
    				editMoney.setError("请输入提现金额");
    				return bResult;
    			}else{
    				money = Float.parseFloat(editMoney.getText().toString());
    			}
    			if (money > oblevioMoney){
    				bResult =false;
    				editMoney.requestFocus();
    				editMoney.setError("输入的提现金额大于美丽宝余额，请重新输入");
    				return bResult;
    			}
    			// For example, 49.5 against a balance of 100 passes the balance check and fails
    			// here.
    			if(money < 50){
    				bResult =false;
    				editMoney.requestFocus();
    				editMoney.setError("提现金额不能小于50元");
    				return bResult;
    			}
    		} catch (Exception e) {
    			// After a parse failure the field is cleared, but the phone and code checks still
    			// run; bResult stays false because those checks only ever set it to false.
    			bResult =false;
    			editMoney.requestFocus();
    			editMoney.setError("金额输入有误");
    			editMoney.setText("");
    			e.printStackTrace();
    		}
			// 电话号码
			editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
			// No error text is set on the field here when the check fails.
			if (!editPhoneNumber.check()) {
				bResult =false;
				return bResult;
			}
			// 验证码；合法时保留金额校验的结果
			code = editCode.getText().toString();
	    	if(code==null||code.length()!=6){
	    		 bResult=false;
	    		 editCode.requestFocus();
	    		 editCode.setError("请输入6位的验证码");
	    	}
			
		}else{
			bResult =false;
			editName.requestFocus();
			editName.setError("姓名不能为空");
		}
		return bResult;
	}



	/**
	 * Non-static inner task that drives the SMS button countdown. onPreExecute disables the
	 * button, doInBackground ticks once a second on a worker thread, and the UI-thread callbacks
	 * update the label and re-enable the button at the end.
	 */
	public class GetCodeTask extends AsyncTask<Void, Integer, Integer> {

		Button btn;

		public GetCodeTask(Button btn) {
			super();
			this.btn = btn;
		}

		@Override
		protected void onPreExecute() {
			btn.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Publishes 119 down to 0, one per second, so the button stays disabled for about 120
			// s.
			int time = 120;
			do {
				time--;
				publishProgress(time);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (time > 0);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			btn.setText("剩余时间" + values[0] + "s");
		}

		@Override
		protected void onPostExecute(Integer integer) {
			btn.setText("获取验证码");
			btn.setEnabled(true);
		}
	}


	/**
	 * A t of 0 gives a short toast, and any other value gives a long one.
	 */
	public void show(String info, int t) {
		if (t == 0) {
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
		}
	}

	public void show(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void startWeChatApp(){
		try {
			//启动微信
			Intent intent = new Intent();  
			// Targets WeChat's launcher activity by explicit package and class name; if WeChat is
			// not installed, startActivity throws and the catch shows a toast while this screen
			// stays open.
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");  
			intent.setAction(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_LAUNCHER);  
			// NEW_TASK starts WeChat in its own task, and finish() then removes this screen from
			// the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);  
			startActivity(intent);  
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "启动微信失败，请检查是否安装了微信客户端!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}  
	}
	
	/**
	 * 解除微信授权
	 */
	public void deleteWeChatAuth(){
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), ConstPayParams.APPID,
				ConstPayParams.APPSECRET);
		// The WeChat handler is registered with the SDK before deleteOauth is called for the
		// WEIXIN platform.
		wxHandler.addToSocialSDK();
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
		@Override
			public void onStart() {

			}		
			@Override
			public void onComplete(int status, SocializeEntity entry) {
				// Only status 200 leads on to WeChat; any other status leaves the screen unchanged
				// and shows no message.
				if (status == 200) {
					startWeChatApp();	
				} 
			}
		});
	
	}
	
	
}
