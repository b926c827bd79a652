package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.oblevio.shop.R;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's QR code (from Mine): the code of its download page shows, "save picture" writes the code's panel to the SD card. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppQrActivityTest {

	/** The login answers the address of the code's picture (download_img_url), which the stand-in serves. */
	@Test
	public void showsTheCodeAndSavesItAsAPicture() throws Exception {
		login("13700000321");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShareAppQrActivity a = Robolectric.buildActivity(ShareAppQrActivity.class).setup().visible().get();
		ImageView code = a.findViewById(R.id.rq_pic);
		waitFor(() -> code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 200, 100);
		assertEquals(200, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth()); // the stand-in's 200 px QR code
		a.getActionBarView().findViewById(R.id.ly_act_right).performClick(); // 标题栏右边
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(R.id.view_sheet_content)).getChildAt(0).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 100);
		assertEquals("图片已保存到mljia文件夹", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "oblevio").list((d, n) -> n.endsWith(".png")).length);
	}

	/** The panel is drawn into the picture on the main thread, not on the saving thread beside the screen's own drawing. */
	@Test
	public void drawsThePanelForThePictureOnTheMainThread() throws Exception {
		login("13700000322");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShareAppQrActivity a = Robolectric.buildActivity(ShareAppQrActivity.class).setup().visible().get();
		Set<Thread> drawing = ConcurrentHashMap.newKeySet();
		((ViewGroup) a.findViewById(R.id.rq_total)).addView(new View(a) { // a piece of the panel that notes who draws it
			@Override
			public void draw(Canvas canvas) {
				drawing.add(Thread.currentThread());
				super.draw(canvas);
			}
		}, 10, 10);
		waitFor(() -> !drawing.isEmpty(), 100); // laid out and shown
		drawing.clear();
		a.getActionBarView().findViewById(R.id.ly_act_right).performClick(); // 标题栏右边
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.view_sheet_content)).getChildAt(0).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 100);
		assertEquals("图片已保存到mljia文件夹", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(drawing));
	}
}
