/*
 * Lets a signed-in user replace the phone number bound to the account using an SMS code, and also
 * holds a nested generator for pictures of random digits. Tapping the code button first posts the
 * new number to /shop/check/account. On 200 it requests the SMS through onRegetSmsNext and starts
 * a worker thread that counts the button down, then hands the button back to that check listener.
 * The next listener set in onCreate runs check() on both fields, verifies the SMS code through
 * SimpleUtil and posts /user/bind/mobile. On success it returns the new number to the caller with
 * RESULT_FINISH. The countdown thread and the UI thread share count, flag and flag_is_click.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;
import java.util.Random;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class PhoneReBind extends BaseActivity {

	/* 请求识别码 */
	public static final int REQUEST_CODE = 801;
	/**
	 * Result code passed to setResult after a successful bind, together with the new number under
	 * RESULT_PHONE_STR.
	 */
	public static final int RESULT_FINISH = 901;
	/* 手机号 */
	public static final String PHONE_KEY = "PHONE_KEY";
	/**
	 * Extra key for the newly bound number; PHONE_KEY is the extra that onCreate reads as the old
	 * number.
	 */
	public static final String RESULT_PHONE_STR = "RESULT_PHONE_STR";

	/* 手机号码 */
	@InjectView(id = R.id.register_phone)
	EditText register_phone;
	/* 校验码 */
	@InjectView(id = R.id.edit_seal)
	EditText edit_seal;
	/* 获取验证码 */
	@InjectView(id = R.id.get_pic)
	TextView get_pic;
	/* 重发标志 */
	private boolean flag_is_click;
	/**
	 * Kept so the countdown can put the account check back on the code button once it runs out.
	 */
	private View.OnClickListener checkListener;
	private DialogUtils dialogutils;
	/**
	 * Shows the current number from the PHONE_KEY extra; check() and onRegetSmsNext reject a new
	 * number equal to its text.
	 */
	private TextView register_phone_old;
	/**
	 * The annotation names btn_nextClick as the click handler, and onCreate also sets its own
	 * listener on this view.
	 */
	@InjectView(id = R.id.btn_next, click = "btn_nextClick")
	View btn_next;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_rebind);
		setTitle("修改手机号码");
		// Both fields are looked up again from the layout just set, so they refer to views of
		// R.layout.phone_rebind.
		register_phone = (EditText) findViewById(R.id.register_phone);
		edit_seal = (EditText) findViewById(R.id.edit_seal);
		// The listener is also stored in checkListener. Both parameters carry the trimmed new
		// number; 300 means it is already bound, 200 starts the SMS request and countdown, and any
		// other code shows the server message.
		get_pic.setOnClickListener(checkListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("user_login_name", register_phone.getText().toString().trim());
				par.put("oblevio_account", register_phone.getText().toString().trim());
				DhNet dhNet = getDhNet(ConstUrl.get("/shop/check/account", 3), par);
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity(),false) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						if(response.getCode()==300)
						{
							toast("该手机号已被绑定");
						}
						else if(response.getCode()==200)
						{
							// onClickListener is a field initialised when the activity is
							// constructed, so it is already set when this callback runs; onTaskSms
							// calls it once to request the SMS.
							onTaskSms((TextView)findViewById(R.id.get_pic),onClickListener);
						}else{
							toast(response.msg);
						}
					}
					@Override
					public void doInBackground(Response response) {
						super.doInBackground(response);
					}
				});
			}
		});

		dialogutils = new DialogUtils(this);
		register_phone_old = (TextView) findViewById(R.id.register_phone_old);
		register_phone_old.setText(getIntent().getStringExtra(PHONE_KEY));

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check() returns true when a rule failed, so !check() means every field passed
				// and the SMS code is checked with /user/check/code before the bind request is sent.
				if (!check()) {
					// The bind request is built in onCallBack, which SimpleUtil.checkCode receives
					// together with the number and code fields.
					SimpleUtil.checkCode(PhoneReBind.this.getBaseActivity(), register_phone, edit_seal, new SimpleUtil.CallBackListener() {
						@Override
						public void onCallBack() {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("user_id", UserDataUtils.getInstance().getUser_id());
							par.put("phone_number", register_phone.getText().toString());
							DhNet net = getDhNet( ConstUrl.get("/user/bind/mobile", 3),par);
							net.doPostInDialog(new NetCallBack(PhoneReBind.this.getBaseActivity(),false) {

								@Override
								public void doInUI(Response response, Integer transfer) {
									if (response.isSuccess()) {
										toast("绑定成功");
										Intent intent = new Intent();
										intent.putExtra(RESULT_PHONE_STR, register_phone.getText().toString());
										// The cached user record is updated as well as the result
										// intent, before the screen finishes.
										UserDataUtils.getInstance()
												.setUser_mobile(register_phone.getText().toString());
										setResult(RESULT_FINISH, intent);
										PhoneReBind.this.finish();
									} else if (response.code==401) {
										toast("该手机号已被绑定");
									}else if (response.code==403) {
										toast("手机号码格式不正确");
									}else if (response.code==405) {
										toast("该用户不存在");
									}else{
										toast("请求失败");
										if (ConstUrl.LOG_ENABLE) {
											toast(response.msg);
										}
									}
								}
							});
						}
					});
				}
			}
			
		});
	}


	/**
	 * Applies the same first two rules as check() and, if the number is non-empty and differs from
	 * the old one, posts an SMS request with flag 4. Only the new number is trimmed before
	 * comparing, so "138 " with a trailing space still matches an old "138".
	 */
	public void onRegetSmsNext() {
		if (("" + register_phone.getText()).trim().equals("")) {
			register_phone.setFocusable(true);
			register_phone.requestFocus();
			register_phone.setError(Utils.redText("手机号不能为空"));
			Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			register_phone.setError(null);
			if (("" + register_phone.getText()).trim().equals(
					register_phone_old.getText().toString())) {
				register_phone.setFocusable(true);
				register_phone.requestFocus();
				register_phone.setError(Utils.redText("新手机号跟旧手机号相同"));
				Toast.makeText(getBaseContext(), "新手机号跟旧手机号相同", Toast.LENGTH_SHORT).show();
			} else {
				register_phone.setError(null);
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("flag", 4);
				par.put("mobile", register_phone.getText().toString());
				DhNet net = SmsAlertDialog.userGetSms(getBaseActivity(), par);
				net.doPostInDialog(new NetCallBack(getBaseActivity(),false) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						// Only the codes listed here produce a message; any other failure code
						// shows nothing.
						if (response.isSuccess()) {
							toast("请求成功");
						} else if (response.code == -1) {
							toast("参数错误");
						} else if (response.code == 400) {
							toast("请求异常");
						} else if (response.code == 4030) {
							toast("手机号码已被列入黑名单");
						} else if (response.code == 4050) {
							toast("账号被冻结");
						} else if (response.code == 406) {
							toast("手机格式不正确");
						} else if (response.code == 408) {
							toast("同一手机号码一分钟之内发送频率超过10条,系统将冻结你的帐号(验证码有效期为1分钟)");
						}
					}

				});

			}
		}
	}

	/**
	 * Countdown length in minutes; onTaskSms starts count at 60 * 2 = 120 seconds.
	 */
	int minute = 2;
	boolean outFlag = false;
	/**
	 * Read by the countdown thread and cleared in onDestroy; volatile makes that write visible to
	 * the worker, so the loop stops after at most one more sleep of about a second.
	 */
	volatile boolean flag = true;
	/**
	 * Written only by the countdown thread; the UI receives a copy taken before each post.
	 */
	int count;

	@Override
	protected void onDestroy() {
		flag = false;
		super.onDestroy();
	}

	/** 请求短信后开始倒计时，结束后允许重新获取。 */
	private void onTaskSms(final TextView get_sms, final View.OnClickListener onClickListener) {
		// Runs only while flag_is_click is false; the posted updates reset it to false on the UI
		// thread.
		if (!flag_is_click) {
			// Requests the SMS on the calling thread before the countdown thread starts.
			onClickListener.onClick(null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					outFlag = true;
					count = 60 * minute;
					// flag is set to false in onDestroy, which ends the loop at its next check;
					// otherwise the loop ends through the break below.
					while (flag) {
						// Ticks run for count 120 down to 0, which gives 121 updates about one
						// second apart; when count reaches -1 the button is reset and the loop
						// breaks.
						if ((count) >= 0) {
							// Copied before posting because count is decremented right after,
							// while the Runnable runs later on the UI thread and could otherwise
							// show a smaller number.
							final int shown = count;
							get_sms.post(new Runnable() {
								@Override
								public void run() {
									get_sms.setText(shown + "秒后重试");
									// Removing the listener on every tick makes taps on the button
									// do nothing until the countdown ends.
									get_sms.setOnClickListener(null);
									flag_is_click = false;

								}
							});
							count--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							get_sms.post(new Runnable() {
								@Override
								public void run() {
									get_sms.setText("点击重新获取");
									// After the countdown, a tap runs the /shop/check/account
									// check again, which requests the SMS and restarts the countdown.
									get_sms.setOnClickListener(checkListener);
									flag_is_click = false;
								}
							});
							break;
						}
					}
				}
			}).start();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRegetSmsNext();
		}
	};
	/**
	 * Click method named in the btn_next annotation. After check() passes it asks
	 * /shop/check/account about the number and expects 300 for an existing account. It then
	 * requests an SMS with flag "2" and, on success, opens PasswordNext with the number as PHONE
	 * and finishes this screen.
	 */
	public void btn_nextClick(View button) {
		if (!check()) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_login_name", register_phone.getText().toString().trim());
			par.put("oblevio_account", register_phone.getText().toString().trim());
			DhNet net = getDhNet();
			net.setUrl(ConstUrl.get("/shop/check/account", 3));
			net.setParams(par);
			net.doPostInDialog(new NetTask(PhoneReBind.this) {

				@Override
				public void doInUI(Response response, Integer transfer) {
				   // Any code other than 300, including a failed request, gives the not-registered
				   // toast.
				   if(response.getCode()!=300)  {
					   toast("该用户未注册");
				   }else{
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("mobile", (register_phone.getText()+"").trim());
						par.put("flag", "2");
						DhNet net = SmsAlertDialog.userGetSms(getBaseActivity(),par);
						net.doPostInDialog(new NetCallBack(PhoneReBind.this,false) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if(response.isSuccess()){
									toast("请求成功");
									Intent intent = new Intent(PhoneReBind.this, PasswordNext.class);
									intent.putExtra("PHONE", register_phone.getText().toString());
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
	 * 检查
	 */
	private boolean check() {
		// Returns true as soon as a rule fails and false only when all pass. The rules: the number
		// is non-empty, differs from the old number and is accepted by Utils.checkPone, and the
		// code is non-empty and at least 6 characters after trimming. Each failing rule except
		// checkPone focuses the field, sets its error and toasts here; a checkPone failure returns
		// true with no message from this method. Example: code "12345" trims to length 5, and 5 <
		// 6 fails.
		if (("" + register_phone.getText()).trim().equals("")) {
			register_phone.setFocusable(true);
			register_phone.requestFocus();
			register_phone.setError(Utils.redText("手机号不能为空"));
			Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			register_phone.setError(null);
			if (("" + register_phone.getText()).trim().equals(
					register_phone_old.getText().toString())) {
				register_phone.setFocusable(true);
				register_phone.requestFocus();
				register_phone.setError(Utils.redText("新手机号跟旧手机号相同"));
				Toast.makeText(getBaseContext(), "新手机号跟旧手机号相同", Toast.LENGTH_SHORT).show();
			} else {
				register_phone.setError(null);
				if (Utils.checkPone(register_phone)) {
					if (("" + edit_seal.getText()).trim().equals("")) {
						edit_seal.setFocusable(true);
						edit_seal.requestFocus();
						edit_seal.setError(Utils.redText("校验码不能为空"));
						Toast.makeText(getBaseContext(), "校验码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						edit_seal.setError(null);
						if (("" + edit_seal.getText()).trim().length() < 6) {
							edit_seal.setFocusable(true);
							edit_seal.requestFocus();
							edit_seal.setError(Utils.redText("请输入6个字符"));
							Toast.makeText(getBaseContext(), "请输入6个字符", Toast.LENGTH_SHORT).show();
						} else {
							edit_seal.setError(null);
							edit_seal.setError(null);
							return false;
						}
					}
				}
			}
		}
		// Reached by every failing branch; the only false return sits inside the innermost else.
		return true;
	}

 
	/**
	 * 验证码
	 */
	public static class Code {
		/**
		 * Builds a picture of random digits. createBitmap draws codeLength characters, each with
		 * its own color, boldness, skew and position, then line_number random lines over them, and
		 * keeps the digits for getCode. With the defaults the image is 120 by 30 pixels with 3
		 * digits taken from CHARS.
		 */
		private static final char[] CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		private static final int DEFAULT_CODE_LENGTH = 3;
		private static final int DEFAULT_FONT_SIZE = 25;
		private static final int DEFAULT_LINE_NUMBER = 3;

		/**
		 * Each character's x advances from the previous one by 5 plus 0..14, and its baseline y is
		 * 15 plus 0..19, so y falls in 15..34.
		 */
		private static final int BASE_PADDING_LEFT = 5, RANGE_PADDING_LEFT = 15, BASE_PADDING_TOP = 15, RANGE_PADDING_TOP = 20;

		private static final int DEFAULT_WIDTH = 120, DEFAULT_HEIGHT = 30;
		/** 图片的宽度。 */
		private int width = DEFAULT_WIDTH;
		/** 图片的高度。 */
		private int height = DEFAULT_HEIGHT;
		/** 验证码字符个数 */
		private int codeLength = DEFAULT_CODE_LENGTH;
		/** 验证码干扰线数 */
		private int line_number = DEFAULT_LINE_NUMBER;
		/** 验证码 */
		private String code;
		/** 验证码画布左内边距 */
		private int padding_left;
		/** 验证码画布顶部内边距 */
		private int padding_top;

		/** 随机数生成器 */
		private Random random = new Random();
		/** 验证码候选字体的大小 */
		private int font_size = DEFAULT_FONT_SIZE;
		/** 验证码画布基础左内边距 */
		private int base_padding_left = BASE_PADDING_LEFT;
		/** 验证码画布左内边距范围 */
		private int range_padding_left = RANGE_PADDING_LEFT;
		/** 验证码画布基础顶部内边距 */
		private int base_padding_top = BASE_PADDING_TOP;
		/** 验证码画布顶部内边距范围 */
		private int range_padding_top = RANGE_PADDING_TOP;

		/** 单例实现。 */
		public static Code getInstance() {
			// Lazily creates one shared instance; bmpCode is static, so every caller gets the same
			// generator and the same last code.
			if (bmpCode == null)
				bmpCode = new Code();
			return bmpCode;
		}

		/** 创建一个Bitmap实例并返回。 */
		public Bitmap createBitmap() {
			// Resetting x makes each picture start at the left edge, because randomPadding adds to
			// padding_left. Example: steps of 5+0, 5+14 and 5+7 place the digits at x 5, 24 and
			// 36.
			padding_left = 0;
			// 创建图片
			Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bp);
			// 创建验证码
			code = createCode();
			Paint paint = new Paint();
			// 验证码画笔
			paint.setTextSize(font_size);
			int i = 0;
			// 画验证码
			while (i < code.length()) {
				randomTextStyle(paint);
				randomPadding();
				c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
				i++;
			}
			// 画干扰线
			i = 0;
			while (i < line_number) {
				drawLine(c, paint);
				i++;
			}
			c.save(Canvas.ALL_SAVE_FLAG);
			c.restore();
			return bp;
		}

		/** 获取验证码。 */
		public String getCode() {
			// Returns the digits from the last createBitmap call, or null before the first one.
			return code;
		}

		/**
		 * 验证码静态实例。
		 */
		private static Code bmpCode;

		/**
		 * 创建验证码字符串。
		 */
		private String createCode() {
			StringBuilder buffer = new StringBuilder();
			int i = 0;
			while (i < codeLength) {
				// Each position picks one of the ten digits with equal chance, so a default
				// 3-digit code is one of 1000 values.
				buffer.append(CHARS[random.nextInt(CHARS.length)]);
				i++;
			}
			return buffer.toString();
		}

		/**
		 * 绘制干扰线。
		 */
		private void drawLine(Canvas canvas, Paint paint) {
			int color = randomColor();
			// Both ends fall anywhere inside the bitmap, since nextInt(width) gives 0..width-1 and
			// nextInt(height) gives 0..height-1.
			int startX = random.nextInt(width);
			int startY = random.nextInt(height);
			int stopX = random.nextInt(width);
			int stopY = random.nextInt(height);
			paint.setStrokeWidth(1);
			paint.setColor(color);
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}

		/**
		 * 取随机颜色值。
		 */
		private int randomColor() {
			return randomColor(1);
		}

		/**
		 * 取随机颜色值。
		 */
		private int randomColor(int rate) {
			// Each channel is a value in 0..255 divided by rate, so rate 2 limits the channels to
			// 0..127; the no-argument overload passes rate 1, giving the full range.
			int red = random.nextInt(256) / rate;
			int green = random.nextInt(256) / rate;
			int blue = random.nextInt(256) / rate;
			return Color.rgb(red, green, blue);
		}

		/**
		 * 随机生成验证码文本字体样式。
		 * 
		 * @param paint
		 *            验证码画笔
		 */
		private void randomTextStyle(Paint paint) {
			int color = randomColor();
			paint.setColor(color);
			paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
			// The skew is a random value from 0 to 1 in steps of 0.1, to the left or the right.
			float skewX = random.nextInt(11) / 10f;
			skewX = random.nextBoolean() ? skewX : -skewX;
			paint.setTextSkewX(skewX); // 负数表示左斜，正数右斜
		}

		/** 随机生成验证码文本画布内边距。 */
		private void randomPadding() {
			// padding_left accumulates across characters, while padding_top is chosen afresh for
			// each one.
			padding_left += base_padding_left + random.nextInt(range_padding_left);
			padding_top = base_padding_top + random.nextInt(range_padding_top);
		}
	}
}
