/*
 * First step of password recovery: shows a three-digit image code drawn by the nested singleton
 * Code and checks the typed phone and code locally. It then posts the phone to the account-check
 * endpoint and, only when the reply code is 300, posts an SMS request with flag "2". When that
 * succeeds it opens PasswordNext with the phone and finishes. The field code must be refreshed
 * right after every createBitmap call, because getCode returns whatever the latest bitmap drew;
 * onCreate and the image tap both keep that order.
 */
package cn.oblevio.shop;

import android.app.Dialog;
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

public class Password extends BaseActivity {
	/**
	 * Digits shown in the current image, copied from Code after each redraw; check() compares the
	 * typed code against it.
	 */
	String code;
	@InjectView(id = R.id.register_phone)
	EditText register_phone;
	@InjectView(id = R.id.edit_seal)
	EditText edit_seal;
	@InjectView(click = "btn_nextClick", id = R.id.btn_next)
	View btn_next;
	@InjectView(id = R.id.get_pic)
	private ImageView get_pic;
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
		// The bitmap must be created before getCode, since createBitmap is what generates a new
		// code.
		get_pic.setImageBitmap(Code.getInstance().createBitmap());
		code = Code.getInstance().getCode();
		// Tapping the image draws a new code, so the old one stops being accepted.
		get_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_pic.setImageBitmap(Code.getInstance().createBitmap());
				code = Code.getInstance().getCode();
			}
		});
		dialogutils = new DialogUtils(Password.this);
	}

	/**
	 * Runs the network steps only when check() returns false, meaning every field passed.
	 */
	public void btn_nextClick(View v) {
		if (!check()) {
			Map<String, Object> par = UserDataUtils.getPar();
			// The same trimmed phone is sent both as the login name and as the account.
			par.put("user_login_name", register_phone.getText().toString()
					.trim());
			par.put("oblevio_account", register_phone.getText().toString()
					.trim());
			DhNet dhNet = getDhNet();
			dhNet.setUrl(ConstUrl.get("/shop/check/account", ConstUrl.TYPE.Auth));
			dhNet.setParams(par);
			dhNet.doPostInDialog(new NetTask(Password.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					// code 300 means the account exists
					if (response.getCode() == 300) {
						// The SMS request is started only from inside the account-check callback,
						// so no code is sent for an account the server does not know.
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("mobile",
								("" + register_phone.getText()).trim());
						par.put("flag", "2");
						DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth));
						dhNet.setParams(par);
						dhNet.doPostInDialog(new NetCallBack(Password.this,
								false) {
							@Override
							public void doInUI(Response response,
									Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									toast("请求成功");
									Intent intent = new Intent(Password.this,
											PasswordNext.class);
									// The extra carries the untrimmed phone text, while both
									// requests above used the trimmed value.
									intent.putExtra(PasswordNext.PHONE, register_phone
											.getText().toString());
									startActivity(intent);
									finish();
								}
							}
						});
					}

					else {
						toast("该用户未注册");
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
	 * Returns true when any check fails and false only when all pass, which is why callers test
	 * !check(). Checks run in order (phone empty, phone format, code empty, code shorter than 3,
	 * code mismatch), and the first failure focuses its field and stops. If Utils.checkPone
	 * rejects the phone, the method returns true without showing a message of its own here.
	 */
	private boolean check() {
		boolean checkFlag = true;
		if (("" + register_phone.getText()).trim().equals("")) {
			register_phone.setFocusable(true);
			register_phone.requestFocus();
			register_phone.setError(Utils.redText("手机号不能为空"));
			Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			register_phone.setError(null);
			if (Utils.checkPone(register_phone)) {
				if (("" + edit_seal.getText()).trim().equals("")) {
					edit_seal.setFocusable(true);
					edit_seal.requestFocus();
					edit_seal.setError(Utils.redText("校验码不能为空"));
					Toast.makeText(getBaseContext(), "校验码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					edit_seal.setError(null);
					if (("" + edit_seal.getText()).trim().length() < 3) {
						edit_seal.setFocusable(true);
						edit_seal.requestFocus();
						edit_seal.setError(Utils.redText("请输入3个字符"));
						Toast.makeText(getBaseContext(), "请输入3个字符",
								Toast.LENGTH_SHORT).show();
					} else {
						edit_seal.setError(null);
						// The trimmed input must equal code exactly. For example, with code "042",
						// the input " 042 " passes, but "42" was already rejected by the length
						// check.
						if (!("" + edit_seal.getText()).trim().equals(code)) {
							edit_seal.setFocusable(true);
							edit_seal.requestFocus();
							edit_seal.setError(Utils.redText("请输入正确校验码"));
							Toast.makeText(getBaseContext(), "请输入正确校验码",
									Toast.LENGTH_SHORT).show();
						} else {
							edit_seal.setError(null);
							checkFlag = false;
						}
					}
				}
			}
		}
		return checkFlag;

	}

	/**
	 * Draws a numeric image code and keeps the last generated digits. A single shared instance is
	 * created on the first getInstance call and reused, so all callers see the same code.
	 */
	public static class Code {
		private static Code bmpCode;
		private int width = DEFAULT_WIDTH; // 图片的宽度
		private int height = DEFAULT_HEIGHT; // 图片的高度
		private int base_padding_left = BASE_PADDING_LEFT; // 编码与图片左边界的间距
		private int range_padding_left = RANGE_PADDING_LEFT; // 编码间的间距
		private int base_padding_top = BASE_PADDING_TOP; // 编码与图片上边界的距离
		private int range_padding_top = RANGE_PADDING_TOP; // 编码间的距离
		private int codeLength = DEFAULT_CODE_LENGTH; // 编码位数
		private int line_number = DEFAULT_LINE_NUMBER; // 干扰线数量
		/**
		 * Drawing position of the current digit; padding_left builds up across digits in one
		 * bitmap.
		 */
		private int padding_left, padding_top; // 每个编码的坐标
		private int font_size = DEFAULT_FONT_SIZE; // 编码字体大小
		private Random random = new Random();// 随机数
		private String code; // 编码

		// 默认编码参数
		private static final int DEFAULT_CODE_LENGTH = 3;
		private static final int DEFAULT_FONT_SIZE = 25; // 编码字体大小
		private static final int DEFAULT_HEIGHT = 30;
		private static final int DEFAULT_WIDTH = 120;
		private static final int DEFAULT_LINE_NUMBER = 3;// 干扰线数量
		private static final int BASE_PADDING_LEFT = 5; // 编码与图片左边界的间距
		private static final int RANGE_PADDING_LEFT = 15; // 编码间的间距
		private static final int BASE_PADDING_TOP = 15; // 编码与图片上边界的距离
		private static final int RANGE_PADDING_TOP = 20; // 编码间的距离

		// 可选编码库
		private static final char[] CHARS = { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' };

		public static Code getInstance() {
			if (bmpCode == null) {
				bmpCode = new Code();
			}
			return bmpCode;
		}

		/**
		 * 生成编码及其图片
		 */
		public Bitmap createBitmap() {
			// The x offset is reset so each new bitmap starts its digits from the left edge.
			padding_left = 0;
			Bitmap bp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bp);

			code = createCode();

			Paint paint = new Paint();
			paint.setTextSize(font_size);

			// Each digit gets its own random colour, boldness, skew and position before it is
			// drawn.
			for (int i = 0; i < code.length(); i++) {
				randomTextStyle(paint);
				randomPadding();
				c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
			}

			// Interference lines are drawn after the digits, so they cross over them.
			for (int i = 0; i < line_number; i++) {
				drawLine(c, paint);
			}

			c.save(Canvas.ALL_SAVE_FLAG);// 保存
			c.restore();

			return bp;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Picks codeLength characters from CHARS independently, so repeated digits such as "077"
		 * are possible.
		 */
		private String createCode() {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < codeLength; i++) {
				buffer.append(CHARS[random.nextInt(CHARS.length)]);
			}
			return buffer.toString();
		}

		/**
		 * 画干扰线
		 */
		private void drawLine(Canvas canvas, Paint paint) {
			int color = randomColor();
			// Both endpoints fall inside the bitmap: x in 0..119 and y in 0..29 with the default
			// sizes.
			int startX = random.nextInt(width);
			int startY = random.nextInt(height);
			int stopX = random.nextInt(width);
			int stopY = random.nextInt(height);
			paint.setStrokeWidth(1);
			paint.setColor(color);
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}

		private int randomColor() {
			return randomColor(1);
		}

		/**
		 * Divides each channel by rate. Rate 1, the only value used here, gives the full 0..255
		 * range; rate 2 would cap each channel at 127.
		 */
		private int randomColor(int rate) {
			int red = random.nextInt(256) / rate;
			int green = random.nextInt(256) / rate;
			int blue = random.nextInt(256) / rate;
			return Color.rgb(red, green, blue);
		}

		/**
		 * 随机文字样式
		 */
		private void randomTextStyle(Paint paint) {
			int color = randomColor();
			paint.setColor(color);
			paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
			// nextInt(11)/10 gives 0.0 to 1.0 in steps of 0.1, and the random sign widens this to
			// -1.0..1.0.
			float skewX = random.nextInt(11) / 10f;
			skewX = random.nextBoolean() ? skewX : -skewX;
			paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，整数左斜
		}

		/**
		 * 随机间距
		 */
		private void randomPadding() {
			// Each digit moves 5 to 19 pixels right of the one before it. Three digits therefore
			// land between x=15 and x=57 at most, well inside the width of 120. The baseline is
			// chosen fresh each time, between 15 and 34.
			padding_left += base_padding_left
					+ random.nextInt(range_padding_left);
			padding_top = base_padding_top + random.nextInt(range_padding_top);
		}
	}
}
