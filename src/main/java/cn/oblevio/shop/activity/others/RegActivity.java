/*
 * Registration screen: it collects phone, SMS code, nickname and password in CheckEdit fields,
 * plus an optional cropped avatar, and posts them to /user/regist. The avatar goes through
 * picSel's bottom dialog, then a camera or gallery intent, then a crop intent, and
 * onActivityResult sets pathToUpload. onSubmit then uploads outputFile first and hands the
 * returned id to addPost. getSer checks the phone against /shop/check/account, sets flagexit and
 * requests an SMS; dealDeLay then runs a 60-second countdown on a worker thread that posts label
 * updates. The fields cameraFile, outputFile, path, miuiPath and miuiOutUri carry file locations
 * from each intent launcher to the result branch that handles it, so each launcher must run before
 * its result arrives.
 */
package cn.oblevio.shop.activity.others;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegActivity extends BaseActivity {
	/**
	 * Id of the "完成" menu item; onMenuItemClick compares against it to route the tap to onSubmit.
	 */
	private final static int COM = 200;
	@InjectView(id = R.id.ed_phone)
	CheckEdit ed_phone;
	@InjectView(id = R.id.ed_nick)
	CheckEdit ed_nick;
	@InjectView(id = R.id.ed_passwd)
	CheckEdit ed_passwd;
	@InjectView(id = R.id.userImg, click = "picSel")
	private ImageView userImg;
	/**
	 * Seconds left in the SMS resend countdown; dealDeLay resets it to 60 and its worker thread
	 * decrements it.
	 */
	int tm = 60;

	@InjectView(id = R.id.ed_ser)
	CheckEdit ed_ser;
	@InjectView(id = R.id.getSer, click = "getSer")
	private TextView getSer;
	private AlertDialog myDialog;
	// 拍照
	public static final int code_came = 101;
	// 缩放
	public static final int code_zoom = 102;
	/**
	 * Target file of the most recent crop, set by cropPicture or miuiCrop; onSubmit uploads this
	 * file.
	 */
	private File outputFile;
	/**
	 * Timestamped photo file named by the take-photo click; the code_came branch replaces it with
	 * its rotated copy.
	 */
	private File cameraFile;
	/**
	 * Absolute path of miuiCrop's output file; read by the code_zoom and code_zoom_miui branches.
	 */
	protected String path;
	private String head_url;
	/**
	 * True when the last account check returned code 300; onSubmit refuses to continue until a
	 * later getSer call clears it.
	 */
	protected boolean flagexit;
	// 裁剪
	public static final int code_zoom_2 = 103;
	// 选择图片
	public static final int code_photo = 100;
	/**
	 * Non-null once an avatar result has been handled; onSubmit uses it only to choose between
	 * uploading outputFile and posting without an image id.
	 */
	private String pathToUpload;
	@InjectView(id = R.id.rl_top)
	View rl_top;
	@InjectView(id = R.id.fl_top_bottom)
	View fl_top_bottom;
	// 小米手机相机启动的code
	public static final int code_camera_miui = 104;
	public static final int code_photo_miui = 105;
	public static final int code_zoom_miui = 106;
	/**
	 * Source image for miuiCrop: the capture file set by miuiCamera, or the path resolved from a
	 * gallery result.
	 */
	private String miuiPath;
	/**
	 * Uri that miuiCrop asks the crop activity to write to; the code_zoom_miui branch decodes the
	 * preview from it.
	 */
	private Uri miuiOutUri;
	@InjectView(id = R.id.tip)
	TextView tip;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		setTitle("注册");
		ed_phone.addTextChangedListener(new MyTextWatcher(ed_phone));
		ed_phone.setEditType(CheckEdit.EditType.Phone);
		ed_ser.addTextChangedListener(new MyTextWatcher(ed_ser));
		ed_ser.setMinLen(3);
		ed_nick.addTextChangedListener(new MyTextWatcher(ed_nick));
		ed_nick.setMinLen(1);
		ed_nick.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		ed_passwd.addTextChangedListener(new MyTextWatcher(ed_passwd));
		ed_passwd.setMinLen(6);
		ed_passwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		int width = getScreenWidth(getApplicationContext());
		// The header height is 9/21 of the screen width with integer division, e.g. 1080 px wide
		// gives 9720 / 21 = 462 px.
		int height = width * 9 / 21;
		FrameLayout.LayoutParams toppar = new FrameLayout.LayoutParams(width, height);

		rl_top.setLayoutParams(toppar);
		// -2 is WRAP_CONTENT for the width; the height is the header plus 52 dp converted to
		// pixels, so the block below the header fits.
		FrameLayout.LayoutParams toppar1 = new FrameLayout.LayoutParams(-2, height + dip2px(getApplicationContext(), 52));
		toppar1.gravity = Gravity.CENTER_HORIZONTAL;
		fl_top_bottom.setLayoutParams(toppar1);
		tip.setText(Html
				.fromHtml("点击完成，即表示您已经阅读并同意星语<a color='#ff0000' href='http://www.shop.example'>用户协议</a>"));

		tip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RegUsrReadActivity.class);
				startActivity(intent);

			}
		});
		findViewById(R.id.tv_my_btnname).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
		ed_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: known-duplicate phone, then
	 * phone, nickname and password CheckEdit rules, then the password pattern, then the SMS code.
	 */
	protected void onSubmit() {
		if (flagexit) {
			toast("该手机号已经存在");
			ed_phone.requestFocus();
			ed_phone.setError("该手机号已经存在");
			return;
		}
		if (!ed_phone.check()) {

			return;
		}
		if (!ed_nick.check()) {

			return;
		}
		if (!ed_passwd.check()) {

			return;
		}
		String strPasswd = ed_passwd.getText().toString();
		// Accepts only 6 to 20 ASCII letters or digits, e.g. "abc12345" passes while "abc_1234" or
		// "abc 1234" fails.
		Pattern pattern = Pattern.compile("^[0-9A-Za-z]{6,20}$");
		Matcher matcher = pattern.matcher(strPasswd);

		if (!matcher.matches()) {
			ed_passwd.setError("密码由6-20位数字、字母组成");
			return;
		}
		if (!ed_ser.check()) {
			return;
		}

		// The registration post runs inside the upload callback so it can carry the uploaded image
		// id; without an avatar it posts straight away with no id.
		if (pathToUpload != null) {
			Utils.uploadFile(getBaseActivity(), "new_reg", outputFile, new Utils.OnUploadFileCallBack() {

				@Override
				public void finish(JSONObject jo) {
					head_url = JSONUtil.getString(jo, "url");
					addPost(JSONUtil.getString(jo, "id"));
				}

			});
		} else {
			addPost(null);
		}

	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add("完成", COM, MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {

		super.onMenuItemClick(item);
		if (item.getId() == COM) {
			onSubmit();
		}

	}

	/**
	 * True while a countdown thread is running; it stops dealDeLay from starting a second thread,
	 * and onDestroy clears it to end the loop.
	 */
	private boolean flag;

	/**
	 * Builds the request from UserDataUtils' base map, trimming only the phone. It adds exten_code
	 * only for a non-null channel and user_image_id only for a non-null imgid.
	 */
	protected void addPost(final String imgid) {
		Map<String, Object> params = UserDataUtils.getPar();
		params.put("user_login_name", ("" + ed_phone.getText()).trim());
		params.put("mobile_code", "" + ed_ser.getText());
		params.put("user_other_name", "" + ed_nick.getText());
		params.put("user_pass_word", "" + ed_passwd.getText());
		String channel = Utils.getChannelType(RegActivity.this);
		if (channel != null) {
			params.put("exten_code", channel);
		}
		params.put("imei", AndroidInfoUtils.getInstance().getDeviceId());
		if (imgid != null) {
			params.put("user_image_id", imgid);
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/user/regist", 3), params);
		dhNet.doPost(new NetCallBack(RegActivity.this) {

			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// On success, RegExActivity.dealRegSuccess takes over with the nickname, phone and
				// image id. Codes 300, 301 and 303 map to the phone-exists, nickname-exists and
				// bad-or-expired-code toasts; any other failure shows a generic message.
				if (response.isSuccess()) {
					RegExActivity.dealRegSuccess(RegActivity.this, response, "" + ed_nick.getText(),
							"" + ed_phone.getText(), null, imgid, false, 0);
				} else {

					if (response.getCode() == 300) {
						toast("该手机号已经存在");

					} else if (response.getCode() == 301) {
						toast("昵称已经存在");

					} else if (response.getCode() == 303) {
						toast("验证码错误或已过期");
					} else {
						toast("请求异常");
					}
				}

			}
		});
	}

	/**
	 * 获取相片
	 * 
	 * @param view
	 */
	public void picSel(View view) {
		// The window's content is replaced only after show(), so the custom bottom-sheet layout
		// takes the place of the one the dialog installs when shown.
		myDialog = new AlertDialog.Builder(RegActivity.this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.pop_pic_sel);
		myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		myDialog.getWindow().findViewById(R.id.take).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera actually started is miuiCamera's own capture file, and its result
				// returns as code_camera_miui.
				File dir = Utils.getSDCardDir("oblevio");
				cameraFile = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
				miuiCamera();
				myDialog.dismiss();

			}
		});

		myDialog.getWindow().findViewById(R.id.sel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				miuiPicSel();
				myDialog.dismiss();

			}
		});
		myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();

			}
		});

		// Anchors the dialog to the bottom of the screen at full width with the popup animation.
		myDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
		myDialog.getWindow().setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(layoutParams);

	}

	/**
	 * Makes two chained requests. The account check comes first; code 300 sets flagexit and stops.
	 * Otherwise the phone field is validated and an SMS is requested with flag "1".
	 */
	public void getSer(View view) {
		Map<String, Object> par = UserDataUtils.getPar();

		par.put("user_login_name", ed_phone.getText().toString().trim());
		par.put("oblevio_account", ed_phone.getText().toString().trim());

		DhNet dhNet = getDhNet(ConstUrl.get("/shop/check/account", 3), par);
		dhNet.doPostInDialog(new NetCallBack(RegActivity.this, false) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.getCode() == 300) {
					toast("该手机号已经存在");
					ed_phone.requestFocus();
					ed_phone.setError("该手机号已经存在");
					flagexit = true;
				} else	{
					flagexit = false;
				}

				if (flagexit) {
					toast("该手机号已经存在");
					ed_phone.requestFocus();
					ed_phone.setError("该手机号已经存在");
					return;
				}

				if (!ed_phone.check()) {
					return;
				}

				Map<String, Object> par = UserDataUtils.getPar();
				par.put("mobile", ed_phone.getText().toString().trim());
				par.put("flag", "1");
				SmsAlertDialog.userGetSms(RegActivity.this.getBaseActivity(), par).doPostInDialog(new NetCallBack(
						RegActivity.this, false) {

					@Override
					public void doInUI(Response resp, Integer transfer) {
						if (resp.isSuccess()) {
							toast("请求成功");
						} else {

							if (resp.getCode() == 300) {
								toast("该手机号已经存在");

							} else {
								toast("请求异常");
							}
						}
						// The countdown starts whether or not the SMS request succeeded.
						dealDeLay();
					}
				});
			}

			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	/**
	 * Removes the button's listener so it cannot be tapped during the countdown. The label shows
	 * 59 at once and drops by one each second; at 0 the worker thread posts "获取验证码" and reattaches
	 * a listener that calls getSer.
	 */
	protected void dealDeLay() {
		getSer.setOnClickListener(null);

		if (!flag) {
			tm = 60;
			flag = true;
			getSer.setText(--tm + "秒后重试");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// If onDestroy clears flag, the loop ends without restoring the label or
					// listener.
					while (flag) {
						if (tm <= 0)
							break;

						try {
							Thread.sleep(1000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}

						final int left = --tm;
						// View text must change on the UI thread, so each update is posted; posts
						// run in order, so the final "获取验证码" overwrites the "0" label.
						getSer.post(new Runnable() {

							@Override
							public void run() {
								getSer.setText(left + "秒后重试");

							}
						});
						if (tm == 0) {
							getSer.post(new Runnable() {

								@Override
								public void run() {
									getSer.setText("获取验证码");
									getSer.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											getSer(view);
										}
									});

								}
							});
							flag = false;
							break;
						}
					}

				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled camera, gallery or crop leaves every
		// file field and the preview unchanged.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case code_came : {

					// A null return means the rotated copy could not be written, and then no crop
					// is started.
					File raotetFile = rotateCameraBitmap(cameraFile.getAbsolutePath());
					if (raotetFile != null) {
						cameraFile = raotetFile;
						cropPicture(cameraFile.getPath());
					}
					break;
				}

				case code_zoom : {
					// Builds a 300 by 300 image file from path, shows it in the avatar view and
					// records its path for upload.
					File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
					Bitmap bitmap = PhotoUtil.getLocalImage(file, 300, 300);
					userImg.setImageBitmap(bitmap);
					pathToUpload = file.getAbsolutePath();
					break;
				}
				case code_zoom_2 : {
					// cropPicture sets return-data, so the cropped bitmap comes back in the "data"
					// extra while the file goes to outputFile.
					Bitmap bmp = data.getParcelableExtra("data");
					userImg.setImageBitmap(bmp);
					pathToUpload = outputFile.getAbsolutePath();
					dealKeyBoarBug();
					break;
				}
				case code_photo : {
					// 选图片
					Uri uri = data.getData();
					// Reads the DATA column of the first row from the media provider to turn the
					// picked content Uri into a file path for cropPicture.
					String[] proj = {MediaStore.Images.Media.DATA};
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String imagePath = cursor.getString(column_index);

					cropPicture(imagePath);
					break;
				}

				// The capture was written to miuiPath by miuiCamera, so cropping can start
				// directly.
				case code_camera_miui : {
					miuiCrop();
					break;
				}

				case code_photo_miui : {

					// Resolves the gallery Uri to a file path so miuiCrop can build a file Uri
					// from it.
					miuiPath = PhotoUtil.getPath(this, data.getData());
					Toast.makeText(this, miuiPath, 0).show();
					miuiCrop();
					break;
				}

				case code_zoom_miui :
					try {
						// Decodes the crop result from miuiOutUri and closes the stream in
						// finally. If the file is missing, both the preview and pathToUpload stay
						// as they were.
						InputStream in = getContentResolver().openInputStream(miuiOutUri);
						Bitmap bitmapTmp;
						try {
							bitmapTmp = BitmapFactory.decodeStream(in);
						} finally {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						userImg.setImageBitmap(bitmapTmp);
						pathToUpload = path;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					break;
			}

	}

	/**
	 * When the phone field has focus, moves focus to the nickname field and back to the phone
	 * field after 1000 ms.
	 */
	private void dealKeyBoarBug() {
		if (ed_phone.isFocused()) {
			ed_nick.setFocusable(true);
			ed_nick.requestFocus();
			ed_nick.postDelayed(new Runnable() {

				@Override
				public void run() {
					ed_phone.setFocusable(true);
					ed_phone.requestFocus();
				}
			}, 1000);
		}
	}

	/**
	 * Hides the keyboard, then starts a square 300 by 300 crop of filePath into a new timestamped
	 * JPEG in outputFile; the result arrives as code_zoom_2.
	 */
	private void cropPicture(String filePath) {
		// start Crop Picture
		KeyBoardUtil.hideSolfKeyBoard(getBaseActivity());
		File dir = Utils.getSDCardDir("oblevio");
		// Names use second resolution, so two crops within the same second share one file name.
		outputFile = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
		Uri outUri = Uri.fromFile(outputFile);
		Uri photoUri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");

		startActivityForResult(intent, code_zoom_2);
	}

	/**
	 * Decodes the file, rotates it by the EXIF degree that PhotoUtil reads, and writes a
	 * quality-80 JPEG next to it, e.g. "/dir/a.jpg" becomes "/dir/a.jpg_rotate.jpg". Any existing
	 * copy is replaced first, and any exception returns null.
	 */
	private File rotateCameraBitmap(String filePath) {
		// decode the file
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);

		// get the original file exif orientation
		int degeree = PhotoUtil.readPictureDegree(filePath);
		bitmap = PhotoUtil.rotaingImageView(degeree, bitmap);

		File file = new File(filePath + "_rotate.jpg");

		BufferedOutputStream bos = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} catch (Exception e) {
			file = null;
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * Opens the system image picker on external images; the result comes back as code_photo_miui.
	 */
	private void miuiPicSel() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, code_photo_miui);
	}

	/**
	 * The capture is written to a timestamped file without an extension via EXTRA_OUTPUT, and its
	 * path is kept in miuiPath for miuiCrop.
	 */
	private void miuiCamera() {
		File dir = Utils.getSDCardDir("oblevio");
		File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		miuiPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, code_camera_miui);
	}

	/**
	 * Sets outputFile, path and miuiOutUri before launching, because the code_zoom_miui branch
	 * reads them. No return-data is requested, so the result is read back from the Uri.
	 */
	private void miuiCrop() {
		File dir = Utils.getSDCardDir("oblevio");
		outputFile = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		path = outputFile.getAbsolutePath();
		miuiOutUri = Uri.fromFile(outputFile);
		Uri photoUri = Uri.fromFile(new File(miuiPath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, miuiOutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, code_zoom_miui);

	}

	/**
	 * Switches a field's text size between tsBig and tsSm depending on whether it is empty. Unit 0
	 * is pixels, matching the pixel value that getDimension returns.
	 */
	private class MyTextWatcher implements TextWatcher {
		private EditText ed;

		public MyTextWatcher(EditText ed) {
			this.ed = ed;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() != 0) {
				ed.setTextSize(0, getResources().getDimension(R.dimen.tsBig));
			} else {
				ed.setTextSize(0, getResources().getDimension(R.dimen.tsSm));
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
