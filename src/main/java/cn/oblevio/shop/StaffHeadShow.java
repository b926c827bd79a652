/*
 * Shows one staff avatar, taken from a URL passed in the Intent, and closes when the background is
 * tapped. When the URL is null or empty, a default icon is shown instead of loading an image.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class StaffHeadShow extends Activity {
	private static final String IMAGE_URL = "image_url";

	public static void startActivity(Context context, String image_url) {
		Intent intent = new Intent(context, StaffHeadShow.class);
		intent.putExtra(IMAGE_URL, image_url);
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_show_head_pic);
		ImageView head_pic = (ImageView) findViewById(R.id.dialog_head_pic);
		View ll_show_bg = findViewById(R.id.ll_show_bg);
		// Uses the app-wide ImageLoader from App, which loads the image into the view
		// asynchronously.
		ImageLoader imageLoader = App.get().getImageLoader();
		String image_url = getIntent().getStringExtra(IMAGE_URL);
		if (image_url == null || image_url.equals("")) {
			head_pic.setImageResource(R.drawable.icon_usr_default2);
		} else {
			imageLoader.displayImage(image_url, head_pic);
		}
		// Tapping the background view closes the screen.
		ll_show_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
