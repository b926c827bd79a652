/*
 * Form for applying to join a shop as a customer or staff member. The shop id and name, and an
 * optional user id, come from intent extras. The name and phone fields are prefilled from the
 * stored user. Submitting checks that a role is chosen and that both fields pass CheckEdit.check,
 * then posts to /shop/join behind a dialog. On success the user confirms a non-cancelable alert,
 * which sets RESULT_CODE and finishes.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class ShopAdd extends BaseActivity  {
	/**
	 * One shared listener serves both role options, so it can keep their selection mutually
	 * exclusive.
	 */
	private MyClick myCick = new MyClick();
	private TextView rb_customer;
	private TextView rb_staff;
	private CheckEdit ed_phone;
	private CheckEdit ed_name;
	private String user_id ;
	private int shop_id;
	private String shop_name;
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String USER_ID = "USER_ID";
	public static final int REQUEST_CODE = 700;
	public static final int RESULT_CODE = 800;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A USER_ID extra takes precedence; the stored user's id is used only when the extra is
		// absent.
		user_id = getIntent().getStringExtra(USER_ID);
		if (UserDataUtils.getInstance() != null && user_id == null)
			user_id = UserDataUtils.getInstance().getUser_id();
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		// shop_id is 0 when the extra is missing.
		shop_id = getIntent().getIntExtra(SHOP_ID,0);
		this.setContentView(R.layout.shop_add);
		TextView tv_tcount = (TextView) this.findViewById(R.id.tv_tcount);
		tv_tcount.setText(Html
				.fromHtml("如何您是“<font color='#EF0799'>"+shop_name+"</font>”的顾客或员工，请提交以下真实资料，店铺收到并审核后您即可加入该店铺。"));
		this.setTitle("加入店铺");
		this.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 0 means no role, 2 customer, 1 staff; MyClick lets at most one option be
				// selected, so at most one branch below changes it.
				int userFlag = 0;
				if(rb_customer.isSelected()){
					userFlag = 2;
				}
				if(rb_staff.isSelected()){
					userFlag = 1;
				}
				if(userFlag == 0){
					toast("请选择您是这家店铺的身份");
					rb_customer.requestFocus();
					rb_customer.setError("请选择您是这家店铺的身份");
					return;
				}else{
					rb_customer.setError(null);
				}
				// && short-circuits, so the phone field is not checked while the name fails.
				if(!(ed_name.check()&&ed_phone.check())){
					return;
				}
				Map<String , Object > par = UserDataUtils.getPar();
				par.put("user_id", ShopAdd.this.user_id);
				par.put("shop_id", ShopAdd.this.shop_id);
				par.put("user_name", ShopAdd.this.ed_name.getText()+"");
				par.put("user_tel", ShopAdd.this.ed_phone.getText()+"");
				par.put("user_type_flag", userFlag);
				DhNet dhNet = getDhNet(ConstUrl.get("/shop/join", ConstUrl.TYPE.Meiron), par);
				dhNet.doPostInDialog(new NetTask(ShopAdd.this.getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						if(response.isSuccess()){
							new AlertDialog(ShopAdd.this.getBaseActivity()).builder().setCancelable(false)
							.setMsg("申请请求已提交,请耐心等待店铺工作人员审核").setNegativeButton("确定",  new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									ShopAdd.this.setResult(RESULT_CODE);
									ShopAdd.this.finish();
								}
							}).show();
						}else if(response.code == 303){
							toast("手机号已存在，请修改手机号");
						}else{
							// Other failure messages are shown only when ConstUrl.LOG_ENABLE is
							// set.
							if(ConstUrl.LOG_ENABLE)
							App.toast(response.msg);
						}
						
					}
				});
			}
		});
		
		UserDataUtils user = UserDataUtils.getInstance();
		rb_customer= (TextView) findViewById(R.id.rb_customer);
		rb_staff= (TextView) findViewById(R.id.rb_staff);
		ed_phone= (CheckEdit) findViewById(R.id.ed_phone);
		ed_name= (CheckEdit) findViewById(R.id.ed_name);
		rb_customer.setOnClickListener(myCick);
		rb_staff.setOnClickListener(myCick);
		ed_phone.setEditType(CheckEdit.EditType.Phone);
		ed_name.setText(user.getUser_name());
		ed_phone.setText(user.getUser_tel());
	}

	/**
	 * Toggles the tapped option and clears the other one, so tapping the selected role deselects
	 * it and leaves no role chosen.
	 */
	class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.rb_customer:
				rb_customer.setSelected(!rb_customer.isSelected());
				rb_staff.setSelected(false);
				break;
			case R.id.rb_staff:
				rb_staff.setSelected(!rb_staff.isSelected());
				rb_customer.setSelected(false);
				break;
			default:
				break;
			}
		}
	}


}
