/*
 * Binds a phone number and a login password to the current user in two server steps, each driven
 * by a callback. The get-code button validates the number and asks the server whether it is
 * already registered. Only if it is not does it start a 120-second countdown on the button and
 * request an SMS code. The OK button validates every field, posts the code for checking, and only
 * on a 200 reply posts the bind request. A successful bind updates the shared UserDataUtils
 * instance and the stored user_mobile preference, sets result code 1 and closes.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ThreadUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 用户绑定手机号码
 */
public class UsrBindPhone extends BaseActivity {
	/**
	 * Passed to setResult only after a successful bind, so a caller's onActivityResult receives 1;
	 * no other path here sets a result.
	 */
	public static final int RESULT_CODE = 1;
	
	public static void startActivity(Context context){
		Intent intent = new Intent(context,UsrBindPhone.class);
		context.startActivity(intent);
	}
	/**
	 * The second argument is passed on as the request code that comes back in the caller's
	 * onActivityResult.
	 */
	public static void startActivityForResult(Activity context, int resultCode){
		Intent intent = new Intent(context, UsrBindPhone.class);
		context.startActivityForResult(intent, resultCode);
	}

	/**
	 * These fields are filled by the dhroid injector from the layout; the click attribute on the
	 * OK and get-code views routes their clicks to onClick.
	 */
	@InjectView(id=R.id.edit_phone)CheckEdit editPhone;
	@InjectView(id=R.id.edit_code)EditText editCode;
	@InjectView(id=R.id.edit_new_passwd_1)EditText editPasswd1;
	@InjectView(id=R.id.edit_new_passwd_2)EditText editPasswd2;
	
	@InjectView(id=R.id.ly_ok,click="onClick")View lyOk;
	@InjectView(id=R.id.btn_getcode,click="onClick")Button btnGetCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place when the base activity's
		// creation runs.
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_bind_phone);
		setTitle("绑定手机");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_ok:
			bindPhone();
			break;
		case R.id.btn_getcode:
			getCode();
			// Focus moves to the code field at once, while the account check and SMS request are
			// still pending.
			editCode.requestFocus();
			break;
		default:
			break;
		}
	}
	
	private void bindPhone() {
		if( !checkUserInput() )
			return;
		//验证验证码
		String url = ConstUrl.get("/user/check/code", ConstUrl.TYPE.Auth);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("mobile", editPhone.getText().toString() );
		dhNet.addParam("mobile_code", editCode.getText().toString() );
		dhNet.addParam("flag", 4);
		// Only a 200 reply continues to doBindPhone; 303 marks the code field and 400 shows a
		// message, while any other code gets no handling in this callback.
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if( response.getCode() == 200 ){
					//验证码正确,可以开始绑定手机号
					doBindPhone();
				} else if( response.getCode() == 303 ){
					//验证码错误或已过期
					editCode.setError("验证码错误或已过期");
				} else if( response.getCode() == 400 ){
					//请求异常
					Toast.makeText(UsrBindPhone.this.getActivity(), "请求异常", Toast.LENGTH_SHORT).show();
				}
			}});
		
	}
	private void doBindPhone() {
		String url = ConstUrl.get("/user/bind/mobile", ConstUrl.TYPE.Auth);
		DhNet dhNet = getDhNet();
		dhNet.setUrl( url );
		String userId = UserDataUtils.getInstance().getUser_id();
		dhNet.addParam("user_id", userId );
		dhNet.addParam("phone_number", editPhone.getText().toString());
		// The password is sent as its MD5 hash, not as typed.
		dhNet.addParam("password", getMD5Code(editPasswd1.getText().toString()));
		dhNet.doPostInDialog( new NetCallBack(getActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if( response.code == 200 ){
					Toast.makeText(UsrBindPhone.this.getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
					//同步数据
					UserDataUtils.getInstance().setBind_flag(1);	//update bind flag value
					// The hash is recomputed from the first password field, which checkUserInput
					// has already matched against the second.
					UserDataUtils.getInstance().setUser_pass_word(getMD5Code(editPasswd1.getText().toString()));
					UserDataUtils.getInstance().setUser_mobile(editPhone.getText().toString());
					SharedPreferences sp = Utils.getPropertyInstance();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString( "user_mobile", editPhone.getText().toString() );
					editor.commit();
					setResult(RESULT_CODE);
					finish();
				}else if( response.code == 400 ){
					Toast.makeText(UsrBindPhone.this.getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
				}else if( response.code == 401 ){
					Toast.makeText(UsrBindPhone.this.getActivity(), "该手机号已被绑定", Toast.LENGTH_SHORT).show();
				}else if( response.code == 403 ){
					Toast.makeText(UsrBindPhone.this.getActivity(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				}else if( response.code == 405 ){
					Toast.makeText(UsrBindPhone.this.getActivity(), "该用户不存在", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure, which gets focus and an error: phone
	 * format via CheckEdit, then a code of exactly 6 characters ("12345" fails), then a non-empty
	 * password, then an exact, case-sensitive match of the two password fields. Returns true only
	 * when all of them pass.
	 */
	private boolean checkUserInput() {
		boolean ok = true;
		editPhone.setEditType( CheckEdit.EditType.Phone );
		ok = editPhone.check();
		if( ok ){
			String code = editCode.getText().toString();
			if( code == null || code.length() != 6 ){
				editCode.requestFocus();
				editCode.setError("验证码必须是6位");
				ok = false;
			}else{
				String passwd1 = editPasswd1.getText().toString();
				if( passwd1 == null || passwd1.length() == 0 ){
					editPasswd1.requestFocus();
					editPasswd1.setError("登录密码不能为空");
					ok = false;
				}else{
					String passwd2 = editPasswd2.getText().toString();
					if(!passwd1.equals(passwd2)){
						editPasswd2.requestFocus();
						editPasswd2.setError("两次输入密码不一致");
						ok = false;
					}
				}
			}
		}
		return ok;
	}
	
	public void getCode(){
		editPhone.setEditType( CheckEdit.EditType.Phone );
		// If CheckEdit rejects the number, nothing is sent and no countdown starts.
		if( editPhone.check() ){
			//需要检查该手机号是否已被注册
			isUserPhoneBind();
		}
	}
	/**
	 * 判断该手机号是否已被注册为账号
	 */
	private void isUserPhoneBind() {
		String url = ConstUrl.get("/shop/check/account", ConstUrl.TYPE.Auth);
		DhNet dhNet = getDhNet();
		dhNet.setUrl( url );
		UserDataUtils.getInstance().getUser_id();
		dhNet.addParam("oblevio_account",editPhone.getText().toString());
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// Only 200 leads on to sending a code; 300 shows a message, and other codes do
				// nothing here.
				if( response.code == 200 ){
					//该手机号未被注册
					doGetCode();
				}else if( response.code == 300 ){
					//该手机号已经被注册了
					Toast.makeText(UsrBindPhone.this.getActivity(), "该账号已被注册", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	private void doGetCode() {
		//倒计时，同时发短信
		GetCodeTask task = new GetCodeTask(btnGetCode);
		// Runs on the cached thread pool rather than AsyncTask's default serial executor, so the
		// countdown does not queue behind other tasks.
		task.executeOnExecutor(ThreadUtils.getCachedThreadPool());

		String url = ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("mobile", editPhone.getText().toString() );
		// The same flag value 4 is sent again when the code is checked in bindPhone.
		dhNet.addParam("flag", 4 );
		dhNet.doPostInDialog( new NetCallBack(getActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if( response.isSuccess() ){
					
				}
			}});
		
	}
	
	/**异步任务--发送验证码*/
	public class GetCodeTask extends AsyncTask<Void, Integer, Integer>{
		Button btn;
		/**
		 * Seconds the button stays disabled.
		 */
		public final int LIMIT_TIME = 120;
		public GetCodeTask(Button btn){
			this.btn = btn;
		}
		
		@Override
		protected void onPreExecute() {
			//禁用按钮
			btn.setEnabled(false);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// The loop decrements before publishing, so the button shows 119s first and 0s last:
			// 120 updates, each followed by a one-second sleep, about 120 seconds in all.
			int time = LIMIT_TIME;
			while( time > 0 ){
				--time;
				publishProgress(time);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread; values[0] is the seconds left, e.g. 45 gives "剩余时间45s".
			btn.setText("剩余时间"+values[0]+"s");
		}
		
		@Override
		protected void onPostExecute(Integer integer) {
			//设置按钮可用
			btn.setText("获取验证码");
			// Restores the label and re-enables the button only once the whole countdown has run.
			btn.setEnabled(true);
		}
	}
	
	private String  getMD5Code( String code ){
		// Null input gives null instead of calling EncryptUtils.toMD5.
		if(null == code) return null;
		return EncryptUtils.toMD5( code );
	}
}
