/*
 * A test screen for picking a profile picture. The user can take a photo or choose one, which is
 * then cropped to 300x300 and shown in userImg. The path field links the steps: it is set when the
 * take button builds a temp file, and every later result step reads it.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.Show4Bottom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.PhotoUtil;

public class TestPic extends BaseActivity {

	@InjectView(id = R.id.userImg, click = "picSel")
	private ImageView userImg;
	/**
	 * A bottom popup with the photo-source choices, shown by picSel.
	 */
	private Show4Bottom menuWindow;
	@InjectView(id = R.id.rl_pic)
	private ImageView rl_pic;
	/**
	 * Request codes matched in onActivityResult; the camera and pick results both continue to
	 * code_zoom.
	 */
	public static final int code_came = 101;
	public static final int code_photo = 100;
	public static final int code_zoom = 102;
	protected String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);

		menuWindow = new Show4Bottom(this,R.layout.pop_pic_sel);
		menuWindow.findViewById(R.id.take).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseActivity.toast("take");
						File dir = Utils.getSDCardDir("oblevio");
						// The file is named "tmp" plus a 14-digit timestamp, so each tap gets a
						// new name to the second.
						File photo = new File(dir,"tmp"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
						path=photo.getAbsolutePath();
						PhotoUtil.getPhoto(TestPic.this, true, code_came,
								code_photo, photo);
					}
				});

	}

	public void picSel(View v) {
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored at every step.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case code_photo:
				PhotoUtil
						.onPhotoFromPick(this, code_zoom, path, data, 300, 300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(this, code_zoom, path, 300,
						300, 1);
				break;
			case code_zoom:
				// The cropped image at path is decoded at 300x300 and shown in the avatar view.
				Bitmap showImg = PhotoUtil.getLocalImage(PhotoUtil
						.onPhotoZoom(path, 300, 300, 10), 300, 300);
				userImg.setImageBitmap(showImg);
				break;
			}
		}
	}


}
