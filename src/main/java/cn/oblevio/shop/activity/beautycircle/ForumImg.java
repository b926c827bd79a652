/*
 * Full-screen viewer for one network image. look packs the URL and size into the intent and starts
 * the screen with fade animations. onCreate reads the extras, binds the URL into a zoomable
 * PhotoView, and closes with the same fades when the photo is tapped.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import net.duohuo.dhroid.util.ViewUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ForumImg extends BaseActivity{
	// 网络图片 高度
	public static final String IMG_HEIGHT = "IMG_HEIGHT";
	// 网络图片 宽度
	public static final String IMG_WIDTH ="IMG_WIDTH";
	// 图片网络地址
	private static final String URL = "URL";
	private int img_width;
	private int img_height;
	private String url;
	private int screenWidth;
	private PhotoView img;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setTitleEnable(false);
	}
	
	
	/**
	 * @param url 图片链接
	 * @param img_width 图片宽度
	 * @param img_heigth 图片高度
	 */
	public static void look(BaseActivity baseActivity,String url, int img_width,int img_heigth) {
		// The extras are stored under URL, IMG_WIDTH and IMG_HEIGHT, the keys onCreate reads back.
		Intent intent = new Intent(baseActivity, ForumImg.class);
		intent.putExtra(URL, url);
		intent.putExtra(IMG_WIDTH, img_width);
		intent.putExtra(IMG_HEIGHT, img_heigth);
		baseActivity.startActivity(intent,R.anim.fade_in,R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_img);
		// The screen width less a 10dp margin.
		screenWidth = getScreenWidth(getApplicationContext())
				- dip2px(getApplicationContext(), 10);
		// Each size reads as 0 when the screen was started without it.
		img_width = getIntent().getIntExtra(IMG_WIDTH, 0);
		img_height = getIntent().getIntExtra(IMG_HEIGHT, 0);
		url = getIntent().getStringExtra(URL);
		img = (PhotoView) findViewById(R.id.img);
		ViewUtil.bindView(img, url);
		// 退出
		img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}

}
