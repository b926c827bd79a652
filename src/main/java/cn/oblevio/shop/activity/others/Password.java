/*
 * Runs the first step of password recovery either for a number the user types or for the stored
 * account telephone, chosen by the isShowTel intent extra. In the stored-telephone case, the input
 * row is hidden and a masked form of the number is shown in the description. btn_nextClick first
 * compares the typed picture code with the digits of the nested Code singleton. It then validates
 * the typed number only when one is used. Next it asks whether the account exists, and on response
 * code 300 it requests an SMS and opens PasswordNext with the number.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;
import java.util.Random;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 编辑支付密码
 * 
 */
public class Password extends BaseActivity {

	@InjectView(id = R.id.register_phone)
	EditText register_phone;
	@InjectView(click = "btn_nextClick", id = R.id.btn_next)
	View btn_next;

	@InjectView(id = R.id.edit_seal)
	EditText edit_seal;

	@InjectView(id = R.id.get_pic)
	private ImageView get_pic;

	private LinearLayout layoutPhone;
	private TextView tvDescribe;
	
	// 验证码
	String code;

	/**
	 * When true, phone is the stored account telephone and the typed number is never read; when
	 * false, phone is set from the input in btn_nextClick.
	 */
	private boolean isShowTel;
	private String phone;
	private Dialog dialog;

	private DialogUtils dialogutils;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		setTitle("找回密码");
		// Uses the field's default of false when the extra is missing, so the typed-number path is
		// the default.
		isShowTel = getIntent().getBooleanExtra("isShowTel", isShowTel);
		layoutPhone = (LinearLayout)findViewById(R.id.register_account_bg);
		tvDescribe = (TextView)findViewById(R.id.text_user);
		if(isShowTel) {
			layoutPhone.setVisibility(View.GONE);
			// Example: "13812345678" gives tel "1234", and replace turns every occurrence of
			// "1234" into "****", giving "138****5678".
			phone = UserDataUtils.getInstance().getUser_tel();
			String tel = phone.substring(3, 7);
			String result = phone.replace(tel, "****");
			SpannableString ss = new SpannableString("为账号"+result+"设置支付密码");
			// The span starts right after the three-character prefix and covers 11 characters,
			// which is exactly the masked number when it is 11 characters long.
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvDescribe.setText(ss);
		}
		// Draws the first picture so that code is set before any click. The tap listener below
		// redraws it and refreshes code together.
		get_pic.setImageBitmap(Code.getInstance().createBitmap());
		code = Code.getInstance().getCode();
		get_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_pic.setImageBitmap(Code.getInstance().createBitmap());
				code = Code.getInstance().getCode();
			}
		});
		dialogutils = new DialogUtils(this);
	}

	public void btn_nextClick(View v) {
		// The picture code is checked first, so the number checks and requests never run with a
		// wrong code. The null test covers a code that was never drawn.
		if (code == null || !code.equals(edit_seal.getText().toString().trim())) {
			BaseActivity.toast("验证码错误");
			return;
		}
		// With isShowTel set, check is skipped and phone keeps the stored telephone from onCreate.
		if(!isShowTel) {
			if (check()) {
				return;
			} else {
				phone=register_phone.getText().toString().trim();
			}
		}
		//第一次请求
		Map<String, Object> par1 = UserDataUtils.getPar();
		par1.put("user_login_name", phone);
		par1.put("oblevio_account", phone);
		DhNet net1 = getDhNet();
		net1.setUrl(ConstUrl.get("/shop/check/account", 3));
		net1.setParams(par1);
		net1.doPostInDialog(new NetTask(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Only response code 300 goes on to the SMS request; any other code stops with the
				// not-registered toast.
				if(response.getCode() != 300) {
					BaseActivity.toast("该用户未注册");
				} else {
					//第二次请求
					Map<String, Object> par2 = UserDataUtils.getPar();
					par2.put("mobile", phone);
					par2.put("flag", "2");
					SmsAlertDialog.userGetSms(Password.this.getBaseActivity(), par2).doPostInDialog(new NetCallBack(Password.this,false){
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if(response.isSuccess()) {
								BaseActivity.toast("请求成功");
								Intent intent = new Intent(Password.this, PasswordNext.class);
								// 传递到下一个页面
								intent.putExtra("PHONE", phone);
								startActivity(intent);
								finish();
							}
						}
					});
				}
			}
		
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
			}
		});
	}

	/**
	 * Validates only the typed number and returns true on the first failure. Here the picture code
	 * is checked in btn_nextClick instead.
	 */
	private boolean check() {
		boolean hasError = false;
		// 弹出错误提示
		if (("" + register_phone.getText()).trim().equals("")) {
			hasError = true;
			register_phone.setFocusable(true);
			register_phone.requestFocus();
			register_phone.setError(Utils.redText("手机号不能为空"));
			Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return hasError;
		}

		register_phone.setError(null);
		if (!Utils.checkPone(register_phone)) {
			hasError = true;
			return hasError;
		}

		return hasError;
	}

	/**
	 * Same drawing rules as the nested Code in Passwd2, but a separate class, so its singleton and
	 * stored digits are independent of that screen's.
	 */
	public static class Code {

		private static final int DEFAULT_CODE_LENGTH = 3;

		private static final int DEFAULT_FONT_SIZE = 25;

		private static final int DEFAULT_HEIGHT = 30;

		private static final int DEFAULT_WIDTH = 120;

		private static final int DEFAULT_LINE_NUMBER = 3;

		private static final int BASE_PADDING_LEFT = 5, RANGE_PADDING_LEFT = 15,
				BASE_PADDING_TOP = 15, RANGE_PADDING_TOP = 20;

		private static final char[] CHARS = { '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9' };

		private static Code bmpCode;

		private int padding_left, padding_top;

		private Random random = new Random();

		private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;
		private int base_padding_left = BASE_PADDING_LEFT,
				range_padding_left = RANGE_PADDING_LEFT,
				base_padding_top = BASE_PADDING_TOP,
				range_padding_top = RANGE_PADDING_TOP;

		private int codeLength = DEFAULT_CODE_LENGTH, line_number = DEFAULT_LINE_NUMBER, font_size = DEFAULT_FONT_SIZE;

		private String code;

		public static Code getInstance() {
			if (bmpCode == null)
				bmpCode = new Code();
			return bmpCode;
		}

		/**
		 * Code创建bitmap
		 * 
		 * @return bitmap
		 */
		public Bitmap createBitmap() {
			// Starts each draw at the left edge; the digit offsets then add up from zero.
			padding_left = 0;

			Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bp);

			code = createCode();

			Paint paint = new Paint();
			paint.setTextSize(font_size);

			for (int i = 0; i < code.length(); i++) {
				randomTextStyle(paint);
				randomPadding();
				c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
			}

			for (int i = 0; i < line_number; i++) {
				drawLine(c, paint);
			}

			c.save(Canvas.ALL_SAVE_FLAG);
			c.restore();
			return bp;
		}

		public String getCode() {
			return code;
		}

		/**
		 * 产生验证码
		 * 
		 * @return String
		 */
		private String createCode() {
			StringBuilder buffer = new StringBuilder();// StringBuilder获取字符串
			for (int i = 0; i < codeLength; i++) {
				// Three independent picks from ten digits, so codes such as "000" are possible.
				buffer.append(CHARS[random.nextInt(CHARS.length)]);
			}
			return buffer.toString();
		}

		/**
		 * 绘制干扰线
		 * 
		 * @param c
		 * @param paint
		 */
		private void drawLine(Canvas c, Paint paint) {
			int color = randomColor();
			int startX = random.nextInt(width);
			int startY = random.nextInt(height);
			int stopX = random.nextInt(width);
			int stopY = random.nextInt(height);
			paint.setStrokeWidth(1);
			paint.setColor(color);
			c.drawLine(startX, startY, stopX, stopY, paint);

		}

		// 产生随机颜色
		private int randomColor() {
			return randomColor(1);
		}

		private int randomColor(int rate) {
			int red = random.nextInt(256) / rate;
			int green = random.nextInt(256) / rate;
			int blue = random.nextInt(256) / rate;
			return Color.rgb(red, green, blue);
		}

		private void randomTextStyle(Paint paint) {
			int color = randomColor();
			paint.setColor(color);
			paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
			// The skew ranges from -1.0 to 1.0 in steps of 0.1 once the sign is applied.
			float skewX = random.nextInt(11) / 10f ;
			skewX = random.nextBoolean() ? skewX : -skewX;
			paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，正数左斜
		}

		private void randomPadding() {
			// The horizontal step is 5 to 19 px per digit; the baseline is re-rolled between 15
			// and 34 each time.
			padding_left += base_padding_left
					+ random.nextInt(range_padding_left);
			padding_top = base_padding_top
					+ random.nextInt(range_padding_top);
		}
	}

}
