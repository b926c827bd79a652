/*
 * Changes the logged-in user's password. onClick either finishes on cancel or validates the three
 * fields and posts the old and new passwords, both as MD5 hashes, with the account number taken
 * from UserDataUtils. On a 200 reply the new hash is stored in the shared UserDataUtils instance,
 * result code 4 is set and the activity closes. Codes 400, 300 and 301 show messages and keep the
 * screen open.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 用户修改登录密码
 */
public class UsrEditPasswd extends BaseActivity {
	/**
	 * Set only after a successful change; the cancel button finishes without setting a result.
	 */
	public static final int RESULT_CODE = 4;
	
	public static void startActivityForResult(Activity context, int requestCode){
		Intent intent = new Intent(context, UsrEditPasswd.class);
		context.startActivityForResult(intent, requestCode);
	}

	@InjectView(id=R.id.edit_old_passwd)EditText editOldPasswd;
	@InjectView(id=R.id.edit_new_passwd_1)EditText editNewPasswd1;
	@InjectView(id=R.id.edit_new_passwd_2)EditText editNewPasswd2;
	
	@InjectView(id=R.id.ly_ok,click="onClick")View lyOk;
	@InjectView(id=R.id.ly_cancel,click="onClick")View lyCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is in place when the base activity's creation
		// runs.
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_edit_passwd);
		//设置标题
		setTitle("修改密码");
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_cancel:
			finish();
			break;
		case R.id.ly_ok:
			doEditPasswd();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void doEditPasswd() {
		//检查输入
		if( !checkUserInput() ) return;
		String url = ConstUrl.get("/shop/change/password", ConstUrl.TYPE.Auth);
		DhNet dhNet = getDhNet();
		dhNet.setUrl( url );
		// The account sent is the stored mobile number, read through getInstanceForcusRefresh
		// rather than getInstance.
		dhNet.addParam("oblevio_account", UserDataUtils.getInstanceForcusRefresh().getUser_mobile() );
		dhNet.addParam("old_password", getMD5Code(editOldPasswd.getText().toString()));
		dhNet.addParam("new_password", getMD5Code(editNewPasswd1.getText().toString()));
		dhNet.doPostInDialog(new NetCallBack(getActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if( response.code == 200 ){
					Toast.makeText(UsrEditPasswd.this.getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
					// Keeps the locally held password hash in step with the server after the
					// change.
					UserDataUtils.getInstance().setUser_pass_word(getMD5Code(editNewPasswd1.getText().toString()));
					setResult(RESULT_CODE);
					finish();
				}else if( response.code == 400 ){
					Toast.makeText(UsrEditPasswd.this.getActivity(), "请求异常", Toast.LENGTH_SHORT).show();
				}else if( response.code == 300 ){
					Toast.makeText(UsrEditPasswd.this.getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
				}else if( response.code == 301 ){
					Toast.makeText(UsrEditPasswd.this.getActivity(), "旧密码错误", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	/**
	 * Checks stop at the first failure, which gets focus and a red HTML error: old password
	 * non-empty, then new password non-empty, then an exact match of the two new fields. Old and
	 * new passwords are not compared with each other.
	 */
	private boolean checkUserInput() {
		boolean ok = true;
		String oldPasswd = editOldPasswd.getText().toString();
		if( oldPasswd == null || oldPasswd.length() == 0 ){
			editOldPasswd.requestFocus();
			editOldPasswd.setError(Html.fromHtml("<font color='red'>请输入现登录密码</font>"));
			ok = false;
		}else{
			String passwd1 = editNewPasswd1.getText().toString();
			if( passwd1 == null || passwd1.length() == 0 ){
				editNewPasswd1.requestFocus();
				editNewPasswd1.setError(Html.fromHtml("<font color='red'>请输入新密码</font>"));
				ok = false;
			}else{
				String passwd2 = editNewPasswd2.getText().toString();
				if(!passwd1.equals(passwd2)){
					editNewPasswd2.requestFocus();
					editNewPasswd2.setError(Html.fromHtml("<font color='red'>两次密码输入不一致</font>"));
					ok = false;
				}
			}
		}
		return ok;
	}
	public void toLogOut() {
		Intent it = new Intent(this,MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task,
		// and IS_TO_LOGIN is passed as true for MainActivity to read; this activity then finishes
		// as well.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("IS_TO_LOGIN" , true);
		startActivity(it);
		finish();
	}
	/**
	 * 对字符串进行MD5加密
	 * @param code 
	 * 				原字符串
	 * @return
	 * 		经过MD5加密的字符串，code为null时返回null
	 */
	private String  getMD5Code( String code ){
		// Null input gives null instead of calling EncryptUtils.toMD5.
		if(null == code) return null;
		return EncryptUtils.toMD5( code );
	}
}
