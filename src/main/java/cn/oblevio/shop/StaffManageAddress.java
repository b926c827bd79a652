/*
 * Edits one field of an existing staff record (address, mobile, salary or name), chosen by the WAY
 * extra. startActivity packs the staff id, current value and way, and onCreate shows only the
 * matching input, filled with that value. The save button stays grey and unclickable until the
 * text differs from the original. Saving checks the field and posts it through savaData to the
 * modify endpoint, and success, the left arrow and back all reopen StaffManageInfo for the same
 * staff and close this screen.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 修改员工信息（地址、电话、工资、姓名）
 * */
public class StaffManageAddress extends BaseActivity implements View.OnClickListener,TextWatcher{
	
	/**
	 * Intent extra keys; CONTENT is public while the other two stay private.
	 */
	public static final String CONTENT = "content";
	private static final String STAFF_ID = "STAFF_ID";
	private static final String WAY = "WAY";
	
	/**
	 * Values of the WAY extra; each one shows a single input from ed1 to ed4.
	 */
	public static final int ADDR = 1;
	public static final int MOBILE = 2;
	public static final int SALARY = 3;
	public static final int NAME = 4;

	private EditText ed1;
	private EditText ed2;
	private EditText ed3;
	private EditText ed4;
	
	/**
	 * Original field value; onTextChanged compares against it, and saving an address or name
	 * overwrites it.
	 */
	private String content;
	private int staff_id;
	private int way;
	
	private TextView tv_title;// 中间标题
	private TextView tv_right_text;// 右边文本
	private View act_right;// 右边容器
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
	 */
	public static void startActivity(Context context,int staff_id,String content,int way) {
		Intent intent = new Intent(
				context, StaffManageAddress.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(CONTENT, content);
		intent.putExtra(WAY, way);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_add);
		
    	ed1 = (EditText) findViewById(R.id.ed1);
    	ed2 = (EditText) findViewById(R.id.ed2);
    	ed3 = (EditText) findViewById(R.id.ed3);
    	ed4 = (EditText) findViewById(R.id.ed4);
    	
    	content = getIntent().getStringExtra(CONTENT);
    	staff_id = getIntent().getIntExtra(STAFF_ID, 0);
    	way = getIntent().getIntExtra(WAY, 0);
    	
    	findViewById(R.id.tv_arrow).setVisibility(View.GONE);//右边箭头
    	tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		act_right = findViewById(R.id.ly_act_right);
    	
    	findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		act_right.setOnClickListener(this);
    	// Save stays disabled until an edit differs from the original value.
    	act_right.setClickable(false);
    	
    	staff_id = getIntent().getIntExtra(STAFF_ID, 0);
    	tv_right_text.setText("保存");
		tv_right_text.setTextColor(Color.GRAY);
		// An unknown way shows no input and attaches no watcher, so save can never be enabled.
		switch (way) {
		case ADDR:
			tv_title.setText("地址");
			initEditText(ed1);
			break;
		case MOBILE:
			tv_title.setText("电话");
			initEditText(ed2);
			break;
		case SALARY:
			tv_title.setText("工资");
			initEditText(ed3);
			break;
		case NAME:
			tv_title.setText("姓名");
			initEditText(ed4);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only the chosen input gets the click and text listeners; the caret is placed at the end of
	 * the filled-in text.
	 */
	private void initEditText(EditText e){
		if (e != null) {
			e.setOnClickListener(this);
			e.addTextChangedListener(this);
			e.setVisibility(View.VISIBLE);
			if (content != null) {
				int length = content.length();
				e.setText(content);
		        e.setSelection(length);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StaffManageInfo.startActivity(getActivity(), staff_id);
		finish();
	}

	/**
	 * Posts one field named s with value v for this staff id; v is a String or an Integer
	 * depending on the caller.
	 */
	private <T> void savaData(String s,T v) {
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam(s, v);
		dhNet.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					toast("保存成功");
					StaffManageInfo.startActivity(getActivity(), staff_id);
					finish();
				}else{
					// Every unsuccessful response gives the same toast, and the screen stays open.
					toast("网络请求失败");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.ly_act_left:
			toastDebug("actionbar左");
			StaffManageInfo.startActivity(getActivity(), staff_id);
			finish();
			break;
		case R.id.ly_act_center:
			toastDebug("actionbar中");
			break;
		case R.id.ly_act_right:
			toastDebug("actionbar右 保存");
			switch (way) {
			case ADDR:
				content = ed1.getText().toString().trim();
				savaData("staff_addr", content);
				break;
			case MOBILE:
				String mobile = ed2.getText().toString().trim();
				// Empty clears the number; otherwise only the length, exactly 11, is checked.
				if (mobile.length()==0||mobile.length()==11) {
					savaData("staff_mobile", mobile);
				}else{
					toast("手机号必须为11位");
				}
				break;
			case SALARY:
				String s = ed3.getText().toString().trim();
				// An empty salary saves 0; text such as 12.5 fails to parse, and the break in the
				// catch leaves the switch without saving.
				int content1 = 0;
				if (!s.equals("")) {
					try {
						content1 = Integer.parseInt(ed3.getText().toString().trim());
					} catch (NumberFormatException e) {
						toast("工资格式不正确");
						break;
					}
				}
				savaData("base_salary", content1);
				break;
			case NAME:
				content = ed4.getText().toString().trim();
				//特殊字符
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
				// Same name rules as the add-staff screen: not empty, 2 to 20 chars, and no listed
				// punctuation.
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(content);
				if (content.equals("")) {
					toast("姓名不能为空");
				}else if(content.length()<2 || content.length()>20){
					toast("姓名应该为2-20个字符");
				}else if(m.find()){
					toast("姓名不能有特殊字符");
				}else{
					savaData("staff_name", content);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is trimmed before comparing, so adding only spaces keeps save disabled, and
		// typing the original value back disables it again.
		String scontent = s.toString().trim();
		if (!scontent.equals(content)) {
			tv_right_text.setTextColor(Color.WHITE);
			act_right.setClickable(true);
		}else{
			tv_right_text.setTextColor(Color.GRAY);
			act_right.setClickable(false);
		}
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
