/*
 * Collects a new customer's name, phone, note, member number and birthday, and creates the
 * customer on the server. The phone is prefilled from the intent. The birthday is picked from a
 * date dialog and shown in tv_height, while the member number is typed in a separate edit screen
 * and shown in tv_weight. Both save controls start disabled, and the Mtw watcher turns them on as
 * soon as a watched field has text. toSave validates the phone and name, then posts the form. On
 * success it passes the response JSON, with the form values written in, to StaffCustomAddStep2 and
 * finishes. Server codes 303 and 302 mark the name or phone field as already taken.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.MyDateDialog1;
import cn.oblevio.shop.view.MyEmoEdit;
import cn.oblevio.shop.view.MySelDialog;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomAddStep1 extends BaseActivity{
	
	private CheckEdit ed_name;
	private CheckEdit ed_phone;
	private MyEmoEdit ed_note;
	public static final String SHOP_ID="SHOP_ID";
	public static final String PHONE="PHONE";
	private int shop_id;
	private MySelDialog heightDialog;
	private MySelDialog weightDialog;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_hint;
	private MyDateDialog1 dateDialog;
	private TextView tv_right_text;
	/**
	 * An empty string means no birthday was chosen; dateCick sets it, and toSave sends it only
	 * when it is non-empty.
	 */
	private String birthday="";
	private String note;
	public StaffCustomAddStep1() {
		
	}
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar_2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		 setTitle("添加顾客");
		setContentView(R.layout.usr_staff_customeradd_new3);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		ed_note = (MyEmoEdit) findViewById(R.id.ed_note);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		ed_phone = (CheckEdit) findViewById(R.id.ed_phone);
		ed_phone.setEditType(CheckEdit.EditType.Phone);
		ed_phone.setText(getIntent().getStringExtra(PHONE));
		ed_name = (CheckEdit) findViewById(R.id.ed_name);
		View btn_next=findViewById(R.id.btn_next);
		tv_height = (TextView) findViewById(R.id.tv_height);
		// Tapping tv_height opens the birthday picker, not a height selector.
		tv_height.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dateCick(v);
			}
		});
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		TextView act_tv_title = (TextView)findViewById(R.id.act_tv_title);
		findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		tv_right_text = (TextView)findViewById(R.id.tv_right_text);
		tv_right_text.setText("保存");
		tv_right_text.setTextColor(getResources().getColor(R.color.Grey));
		tv_right_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toSave();
			}
		});
		findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both save controls start unclickable; only Mtw makes them clickable.
		tv_right_text.setClickable(false);
		ed_name.addTextChangedListener(new Mtw());
		ed_phone.addTextChangedListener(new Mtw());
		ed_note.addTextChangedListener(new Mtw());
		
		// member number
		tv_weight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_weight.getText().toString();
				// The callback returns null. Empty input keeps the previous member-number text.
				StaffCustomerEditBox.startActivity(getActivity(), str, "会员号", "请输入会员号",15,1, new StaffCustomerEditBox.NetAdapTextBack() {
			
					@Override
					public DhNet back(String text) {
						if(!"".equals(text)){
							tv_weight.setText(text);
						}
						return null;
					}
				});
			}
		});
		
		// Limits the note to 500 and shows the remaining count from the callback in tv_hint.
		ed_note.setmaxLength(500, new MyEmoEdit.LastCallBack() {
			
			@Override
			public void getLastCount(int last) {
				tv_hint.setText("还能输入"+last);
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toSave();
			}
		});
		btn_next.setClickable(false);
	}	
	
	private void toSave(){
		String phone = ed_phone.getText().toString();
		// The phone passes when it is empty or exactly 11 characters long: 10 characters gives the
		// toast below. If ed_name.check() fails, this method itself shows nothing.
		if("".equals(phone)||phone.length()==11){
			 if(ed_name.check()){
					final String weight = tv_weight.getText().toString();
					 note = ed_note.getText().toString();
					 // Starts from the map that UserDataUtils.getPar returns, then adds the form
					 // fields; birthday is added only when one was picked.
					 Map<String, Object> par = UserDataUtils.getPar();
					 par.put("shop_id",shop_id);
					 par.put("custom_name", ""+ed_name.getText());
					 par.put("custom_mobile", ""+ed_phone.getText());
					 par.put("custom_member_id", ""+weight);//	会员卡号
					 par.put("note", note);
					 if(!birthday.equals(""))
					 par.put("birthday",birthday);
					 DhNet dhNet = BaseActivity.getDhNet(getBaseActivity(),ConstUrl.get("/custom/add",ConstUrl.TYPE.SHOP_CLIENT),par);
					 dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){

					 @Override
					   public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
					if(response.isSuccess()){
						Intent intent = new Intent(getApplicationContext(),StaffCustomAddStep2.class);
						JSONObject jo = response.jSONObj();
						// Response fields are bound into the views first; the same JSON object is
						// then overwritten with the form values before being passed on.
						ViewUtil.bindView(findViewById(R.id.tv_name),JSONUtil.getString(jo, "custom_name"));
						ViewUtil.bindView(findViewById(R.id.tv_phone),JSONUtil.getString(jo, "custom_phone"));
						ViewUtil.bindView(findViewById(R.id.tv_weight),JSONUtil.getString(jo, "custom_weight"));
						ViewUtil.bindView(findViewById(R.id.tv_height),JSONUtil.getString(jo, "custom_height"));//生日
						JSONUtil.put(jo, "custom_name", ""+ed_name.getText());
						JSONUtil.put(jo, "custom_phone", ""+ed_phone.getText());
						JSONUtil.put(jo, "custom_weight", weight);
						// custom_height carries the birthday string in the JSON handed to the next
						// step.
						JSONUtil.put(jo, "custom_height", birthday);
						// The JSON travels as a string extra named JOBJ, with the shop id, before
						// this screen finishes.
						intent.putExtra("JOBJ", ""+jo);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
						finish();
					}else{
						
						
					   // 303 flags the name field and gives it focus; 302 flags the phone field;
					   // any other code toasts the server message with a failure suffix.
					   if(response.code == 303){
							toast("昵称已存在");
							ed_name.setError(Html.fromHtml("<font color='red'>昵称已存在</font>"));
							ed_name.requestFocus();
						}else if(response.code == 302){
							toast("手机号已存在");
							ed_phone.setError(Html.fromHtml("<font color='red'>手机号已存在</font>"));
						}else{
							String msg = response.getMsg();
							toast(msg+" 添加顾客失败");
						}
					}
					}});
				}
		}else{
			toast("请输入正确的手机号");
		}

	}
	
	/**
	 * Builds each picker dialog only once and reuses it afterwards; the selection callback is set
	 * again on every tap.
	 */
	public void heightCick(View v){
		if(heightDialog==null){
			heightDialog = MySelDialog.getInstance(getBaseActivity());
			heightDialog.setTitle("请选择身高");
			heightDialog.setData(Utils.makeData(80, 120, "cm"));
		}
		
		heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {

			@Override
			public void onSel(int positon, String name) {
				tv_height.setText(name);
			}
		});
		heightDialog.show();
	}

	public void weightCick(View v){
		if(weightDialog==null){
			weightDialog = MySelDialog.getInstance(getBaseActivity());
			weightDialog.setTitle("请选择体重");
			weightDialog.setData(Utils.makeData(100, 40, "kg"));
		}
		
		weightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {

			@Override
			public void onSel(int positon, String name) {
				tv_weight.setText(name);
			}
		});
		weightDialog.show();
	}
	
	/**
	 * The date dialog is created once, but its title and callback are set again on every tap.
	 */
	public void dateCick(View v){
		if(dateDialog==null){
			dateDialog = MyDateDialog1.getInstance(getBaseActivity());
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new MyDateDialog1.DialogDateSelCallBack() {
			
			@Override
			public void onSel(int year, int month, int day) {
				String date ="";
				// When the picked year is 1904, the shown text drops the year, while birthday
				// always keeps year, month and day.
				if(year-1904==0){
					date = Utils.addPreSero(month)+"-"+Utils.addPreSero(day);
				}else{
					 date = year+"-"+Utils.addPreSero(month)+"-"+Utils.addPreSero(day);
				}
			   tv_height.setText(date);
				birthday=year+"-"+Utils.addPreSero(month)+"-"+Utils.addPreSero(day);
			}
		});
		dateDialog.show();
	}
	
	/**
	 * Any non-empty change enables both save controls. Clearing a field disables them only when
	 * name, phone, note and the member-number text are all empty.
	 */
	public class Mtw implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The button is looked up again on each change rather than kept in a field.
			View btn_next=findViewById(R.id.btn_next);
			if(!s.toString().equals("")){
				btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_login_btn));
				btn_next.setClickable(true);
				tv_right_text.setTextColor(0xffffffff);
				tv_right_text.setClickable(true);
			}else{
				String name = ed_name.getText().toString();
				String phone = ed_phone.getText().toString();
				String note = ed_note.getText().toString();
				String weight = tv_weight.getText().toString();
				if(name.equals("")&&phone.equals("")&&note.equals("")&&weight.equals("")){
					btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_login_btn2));
					btn_next.setClickable(false);
					tv_right_text.setTextColor(getResources().getColor(R.color.Grey));
					tv_right_text.setClickable(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
