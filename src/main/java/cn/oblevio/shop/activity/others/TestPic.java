/*
 * Tries picking a profile picture. Tapping userImg calls picSel, which shows a bottom menu. Its
 * take button creates a target file and passes it to PhotoUtil.getPhoto with the camera and album
 * request codes. onActivityResult sends either result through a zoom step and then shows a 300x300
 * bitmap in userImg. The path field links these steps, so take must set it before any result
 * arrives.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.Show4Bottom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.PhotoUtil;

public class TestPic extends BaseActivity {

@InjectView(id=R.id.userImg,click="picSel")
private ImageView userImg;
	protected String path;
	private Show4Bottom menuWindow;
	@InjectView(id = R.id.rl_pic)
	private ImageView rl_pic;
	public static final int code_photo = 100;
	public static final int code_came = 101;
	public static final int code_zoom = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);

		menuWindow = new Show4Bottom(this, R.layout.pop_pic_sel);
		menuWindow.findViewById(R.id.take).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
					 	toast("take");
						File dir = Utils.getSDCardDir("oblevio");
						// Named tmp plus a yyyyMMddHHmmss timestamp, so captures made in different
						// seconds get different files.
						File file = new File(dir, "tmp"
								+ (new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(TestPic.this, true, code_came,
								code_photo, file);

					}

				});

	}
	
	public void picSel(View view){
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, and userImg keeps its current image.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case code_photo:

				// Album and camera results both continue to the code_zoom request; only that
				// step's result reaches the image view.
				PhotoUtil.onPhotoFromPick(this, code_zoom, path, data, 300,
						300, 1);
				break;

			case code_came:
				PhotoUtil.onPhotoFromCamera(this, code_zoom, path, 300, 300, 1);
				break;

			case code_zoom:

				java.io.File picpath = PhotoUtil.onPhotoZoom(path, 300, 300, 10);
				Bitmap bitmap = PhotoUtil.getLocalImage(picpath, 300, 300);
				userImg.setImageBitmap(bitmap);
				break;
			}
		}

	}

}
