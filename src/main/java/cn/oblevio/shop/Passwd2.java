/*
 * Runs the first step of password recovery for the signed-in user's phone. A locally drawn
 * three-digit picture code must be typed back before any network call is made. A passing entry
 * asks the server whether the account exists, and only on code 300 asks it to send an SMS, then
 * opens PasswordNext with the phone number. The nested Code singleton both draws the picture and
 * remembers its digits, so the screen reads getCode right after each createBitmap to keep the
 * expected answer in step with the image.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;
import java.util.Random;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class Passwd2 extends BaseActivity {
	private Dialog dialog;
	private DialogUtils dialogutils;
	@InjectView(id = R.id.register_phone)
	EditText register_phone;
	@InjectView(id = R.id.edit_seal)
	EditText edit_seal;
	@InjectView(click = "btn_nextClick", id = R.id.btn_next)
	View btn_next;
	@InjectView(id = R.id.get_pic)
	private ImageView get_pic;

	/**
	 * Digits of the picture currently shown; check compares edit_seal against it.
	 */
	String code;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, Passwd2.class);
		context.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password2);
		setTitle("找回密码");
		String userPhone = UserDataUtils.getInstance().getUser_mobile();
		register_phone.setText(userPhone);
		// The phone comes from the stored user data and is locked, so recovery can only target the
		// account already on the device.
		register_phone.setEnabled(false);
		// 验证码
		get_pic.setImageBitmap(Code.getInstance().createBitmap());
		code = Code.getInstance().getCode();
		get_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture draws new digits; code must be read again afterwards, or
				// check would compare against the old picture.
				get_pic.setImageBitmap(Code.getInstance().createBitmap());
				code = Code.getInstance().getCode();

			}
		});
		dialogutils = new DialogUtils(Passwd2.this);
	}

	public void btn_nextClick(View v) {
		// check returns true when a field fails, so the network steps run only when every field
		// passed.
		if (!check()) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_login_name", register_phone.getText().toString()
					.trim());
			par.put("oblevio_account", register_phone.getText().toString().trim());
			DhNet dhNet = getDhNet();
			dhNet.setUrl(ConstUrl.get("/shop/check/account", ConstUrl.TYPE.Auth));
			dhNet.setParams(par);
			dhNet.doPostInDialog(new NetTask(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					// Only a response code of 300 counts as an existing account here; any other
					// code shows the not-registered message and stops.
					if (response.getCode() != 300) {
						toast("该用户未注册");
					} else {
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("mobile", (register_phone.getText() + "")
								.trim());
						// The SMS request is nested in the account check's callback, so it is only
						// sent after that check answers with 300.
						par.put("flag", "2");
						DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth));
						dhNet.setParams(par);
						dhNet.doPostInDialog(new NetCallBack(Passwd2.this,
								false) {
							@Override
							public void doInUI(Response response,
									Integer transfer) {
								super.doInUI(response, transfer);
								// If the SMS request does not succeed, this screen stays open.
								if (response.isSuccess()) {
									toast("请求成功");
									Intent intent = new Intent(Passwd2.this,
											PasswordNext.class);
									intent.putExtra("PHONE", register_phone
											.getText().toString());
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
	}

	/**
	 * Validates in order and stops at the first failure, focusing that field and showing an error
	 * and a toast. It returns true on failure and false when everything passes. Example: with a
	 * valid phone and the picture showing 407, input 40 fails the length rule, 470 fails the
	 * match, and 407 passes.
	 */
	private boolean check() {
		if (("" + register_phone.getText()).trim().equals("")) {
			register_phone.setFocusable(true);
			register_phone.requestFocus();
			register_phone.setError(Utils.redText("手机号不能为空"));
			Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		// Clears an earlier error once the field passes, so only the failing field stays marked.
		register_phone.setError(null);
		if (!Utils.checkPone(register_phone)) {// 验证手机号是否正确
			return true;
		}
		if (("" + edit_seal.getText()).trim().equals("")) {
			edit_seal.setFocusable(true);
			edit_seal.requestFocus();
			edit_seal.setError(Utils.redText("校验码不能为空"));
			Toast.makeText(getBaseContext(), "校验码不能为空", Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		edit_seal.setError(null);
		// The input is trimmed first, so spaces around the digits do not count towards the three
		// characters.
		if (("" + edit_seal.getText()).trim().length() < 3) {
			edit_seal.setFocusable(true);
			edit_seal.requestFocus();
			edit_seal.setError(Utils.redText("请输入3个字符"));
			Toast.makeText(getBaseContext(), "请输入3个字符", Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		edit_seal.setError(null);
		if (!(("" + edit_seal.getText()).trim()).equals(code)) {
			edit_seal.setFocusable(true);
			edit_seal.requestFocus();
			edit_seal.setError(Utils.redText("请输入正确校验码"));
			Toast.makeText(getBaseContext(), "请输入正确校验码", Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		edit_seal.setError(null);
		return false;
	}

	/**
	 * Draws a 120 by 30 bitmap of random digits, each with random color, boldness, skew and
	 * position, then crosses it with random lines. getCode returns the digits of the latest
	 * createBitmap call.
	 */
	public static class Code {
		private static final char[] CHARS = { '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9' };
		/**
		 * Shared by every caller of getInstance, so a new picture drawn anywhere replaces the
		 * digits everyone reads.
		 */
		private static Code bmpCode;
		private static final int DEFAULT_CODE_LENGTH = 3;// 默认3个验证字符
		private static final int DEFAULT_FONT_SIZE = 25;// 默认字体大小为25
		private static final int DEFAULT_LINE_NUMBER = 3;// 默认3条干扰线
		// 图片宽高
		private static final int DEFAULT_WIDTH = 120;
		private static final int DEFAULT_HEIGHT = 30;
		private static final int BASE_PADDING_LEFT = 5;
		private static final int RANGE_PADDING_LEFT = 15;
		private static final int BASE_PADDING_TOP = 15;
		private static final int RANGE_PADDING_TOP = 20;
		private int width = DEFAULT_WIDTH;
		private int height = DEFAULT_HEIGHT;
		private int base_padding_left = BASE_PADDING_LEFT;
		private int range_padding_left = RANGE_PADDING_LEFT;
		private int base_padding_top = BASE_PADDING_TOP;
		private int range_padding_top = RANGE_PADDING_TOP;
		private int codeLength = DEFAULT_CODE_LENGTH;
		private int line_number = DEFAULT_LINE_NUMBER;
		private int padding_left, padding_top;
		private int font_size = DEFAULT_FONT_SIZE;
		private String code;
		private Random random = new Random();

		public static Code getInstance() {
			if (bmpCode == null) {
				bmpCode = new Code();
			}
			return bmpCode;
		}

		public Bitmap createBitmap() {
			// Reset because randomPadding adds to padding_left; without it, each new picture would
			// start where the last one ended.
			padding_left = 0;
			Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bp);
			code = createCode();
			Paint paint = new Paint();
			paint.setTextSize(font_size);
			for (int i = 0; i < code.length(); i++) {
				randomTextStyle(paint);
				randomPadding();
				c.drawText(code.charAt(i) + "", padding_left, padding_top,
						paint);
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

		private String createCode() {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < codeLength; i++) {
				// Each position is drawn independently, so repeated digits such as 550 are
				// possible.
				buffer.append(CHARS[random.nextInt(CHARS.length)]);
			}
			return buffer.toString();
		}

		/**
		 * 随机生成一个干扰线
		 */
		private void drawLine(Canvas canvas, Paint paint) {
			int color = randomColor();
			int startX = random.nextInt(width);
			int startY = random.nextInt(height);
			int stopX = random.nextInt(width);
			int stopY = random.nextInt(height);
			paint.setStrokeWidth(1);
			paint.setColor(color);
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}

		/**
		 * 随机生成颜色
		 */
		private int randomColor() {
			return randomColor(1);
		}

		private int randomColor(int rate) {
			// With rate 1 each channel is 0 to 255; a larger rate scales the channels down, e.g.
			// rate 2 gives 0 to 127 and darker colors.
			int red = random.nextInt(256) / rate;
			int green = random.nextInt(256) / rate;
			int blue = random.nextInt(256) / rate;
			return Color.rgb(red, green, blue);
		}

		/**
		 * 随机生成文本样式,即粗体和倾斜
		 */
		private void randomTextStyle(Paint paint) {
			int color = randomColor();
			paint.setColor(color);
			paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
			// nextInt(11) gives 0 to 10, so the skew is 0.0 to 1.0 in steps of 0.1 before its sign
			// is chosen at random.
			float skewX = random.nextInt(11) / 10f;
			skewX = random.nextBoolean() ? skewX : -skewX;
			paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，整数左斜
		}

		/**
		 * 随机生成文本padding
		 */
		private void randomPadding() {
			// Each character moves right by 5 plus 0 to 14 pixels from the previous one. For
			// example, steps of 5+3, 5+10 and 5+0 place three digits at x 8, 23 and 28. The
			// baseline is chosen anew each time as 15 plus 0 to 19, giving 15 to 34.
			padding_left += base_padding_left + random.nextInt(range_padding_left);// 文字左边距一个基础值加上一个随机值
			padding_top = base_padding_top + random.nextInt(range_padding_top);// 文字上边距一个基础值加上一个随机值
		}
	}

}
