/*
 * Shows one image full screen in a zoomable PhotoView, loaded from a URL carried in the launching
 * intent. Callers open it through look, which puts the URL under the shared key and starts the
 * screen with a fade in and out. onCreate reads the extras back, binds the URL into the view and
 * closes the screen on any tap on the photo.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import net.duohuo.dhroid.util.ViewUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgLook extends BaseActivity {

	/**
	 * Intent extra key used by both look and onCreate, so the two must agree for the image to
	 * load.
	 */
	private static final String URL = "URL";
	private PhotoView img;
	private String url;
	private int screenWidth;
	private int img_width;
	private int img_height;
	public final static String IMG_WIDTH = "IMG_WIDTH";
	public final static String IMG_HEIGHT = "IMG_HEIGHT";

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Switches the title off during the pre-create step, ahead of any layout.
		this.setTitleEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so the flag is already in place during base setup.
		setIs_full_screen(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_img);
		screenWidth = getScreenWidth(getApplicationContext())
				- dip2px(getApplicationContext(), 10);
		// Both default to 0 when the extra is absent, and look never puts them.
		img_width = getIntent().getIntExtra(IMG_WIDTH, 0);
		img_height = getIntent().getIntExtra(IMG_HEIGHT, 0);
		url = getIntent().getStringExtra(URL);
		img = (PhotoView) findViewById(R.id.img);
		ViewUtil.bindView(img, url);
		img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Any tap on the image closes the viewer with the same fade pair used on entry.
				finish(R.anim.fade_in, R.anim.fade_out);
			}
		});

	}

	public static void look(BaseActivity activity, String url) {
		Intent intent = new Intent(activity, ImgLook.class);
		intent.putExtra(URL, url);
		activity.startActivity(intent, R.anim.fade_in, R.anim.fade_out);
	}
}
