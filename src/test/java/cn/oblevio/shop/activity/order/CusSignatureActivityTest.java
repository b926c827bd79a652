/*
 * Robolectric tests of the customer-signature screen, opened with a main order id and fromType 1.
 * stroke() draws one line on the pad. Saving with nothing drawn, or after clear, only shows a
 * "请签名" toast. Saving a drawn signature first shows a confirm dialog, and the upload that sets
 * sign_url on the order starts only after that dialog is confirmed. With storage permission
 * denied, the same save first opens the permission library's PermissionActivity, and it goes ahead
 * once the permission is granted.
 */
package cn.oblevio.shop.activity.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ShopKeeper;

import com.yanzhenjie.permission.PermissionActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 顾客签名, opened as the compound order detail opens it: nothing drawn asks for a signature; a drawn one is uploaded and stored on the order, once storage is allowed. */
@RunWith(RobolectricTestRunner.class)
public class CusSignatureActivityTest {

	/**
	 * Sends down, move and up events that share one downTime and are 10 ms apart, going from
	 * (10,10) through (60,40) to (90,50), so the pad records a drawn path.
	 */
	private static void stroke(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
	}

	@Test
	public void drawnSignatureIsStoredOnTheOrder() throws Exception {
		// The shop id that login returns scopes the order record put on the server.
		int shop = ShopKeeper.login();
		// Storage is granted up front, so saving goes straight to the confirm dialog and the
		// upload.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("main_order_id", "M8801");
		o.put("order_num", "SO8801");
		// The order is stored under the shop's id, and the screen finds it by main_order_id.
		TestApp.server.put("order", o, String.valueOf(shop));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CusSignatureActivity.class)
				.putExtra("mainOrderId", "M8801").putExtra("fromType", 1);
		CusSignatureActivity a = Robolectric.buildActivity(CusSignatureActivity.class, in).setup().get();

		// With nothing drawn, saving only shows the toast; the looper is idled so that the toast
		// is posted.
		a.findViewById(R.id.tv_customer_signature_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请签名", ShadowToast.getTextOfLatestToast());
		// Drawing and then clearing leaves the pad empty again, so saving still asks for a
		// signature.
		stroke(a.findViewById(R.id.painter));
		a.findViewById(R.id.tv_customer_signature_clear).performClick();
		a.findViewById(R.id.tv_customer_signature_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请签名", ShadowToast.getTextOfLatestToast());

		stroke(a.findViewById(R.id.painter));
		a.findViewById(R.id.tv_customer_signature_save).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm.findViewById(R.id.view_alert_pos));
		// Until the dialog is confirmed, no signature URL is stored on the order.
		assertNull(ShopKeeper.record("order", "main_order_id", "M8801").get("sign_url"));
		confirm.findViewById(R.id.view_alert_pos).performClick();
		ShopKeeper.await(() -> ShopKeeper.record("order", "main_order_id", "M8801").get("sign_url") != null);
		// 签名保存后 300 ms 关闭
		ShopKeeper.await(() -> {
			// Each poll moves the main looper on by 300 ms, which reaches the delayed finish after
			// the save.
			ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
			return a.isFinishing();
		});
	}

	@Test
	public void storageIsAskedForBeforeTheSignatureIsSaved() throws Exception {
		int shop = ShopKeeper.login();
		// Denying storage makes the save go through the permission request first.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("main_order_id", "M8802");
		o.put("order_num", "SO8802");
		TestApp.server.put("order", o, String.valueOf(shop));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CusSignatureActivity.class)
				.putExtra("mainOrderId", "M8802").putExtra("fromType", 1);
		CusSignatureActivity a = Robolectric.buildActivity(CusSignatureActivity.class, in).setup().get();
		stroke(a.findViewById(R.id.painter));
		a.findViewById(R.id.tv_customer_signature_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick();

		// The permission library starts its own activity, and the test waits for that start.
		ShopKeeper.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
		// The request names only the storage permission, under the library's KEY_INPUT_PERMISSIONS
		// extra.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.getStringArrayExtra("KEY_INPUT_PERMISSIONS"));
		assertNull(ShopKeeper.record("order", "main_order_id", "M8802").get("sign_url"));

		// 允许后签名照常保存
		PermissionActivity first = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get(); // no reason shown first
		// The first PermissionActivity starts a second one, and that second one is the one that
		// makes the system request.
		PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant is answered with the request code the prompt really used, so the library
		// matches it to its own request.
		prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		ShopKeeper.await(() -> ShopKeeper.record("order", "main_order_id", "M8802").get("sign_url") != null);
	}
}
