/*
 * Checks, with native graphics so the bitmap has real pixels, that the charge-off screen draws a
 * QR code holding the base address, the shop id and the staff id. It also checks that the refresh
 * button swaps in a new bitmap that decodes to the same text. The test stores a boss staff record
 * on TestApp.server and opens the main screen. It waits for the staff info, then follows the ship
 * button and the popup row to the QR screen. The read helper turns a bitmap into ZXing luminance
 * input and returns the decoded text.
 */
package cn.oblevio.shop.activity.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.utils.StaffInfoUtil1;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** 更多 → 扫码核销: 画出员工的核销码 (站内地址, 写明本店和本人), 刷新后重画. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the code's real pixels
public class QRChargeOffActivityTest {

	@Test
	public void staffCodeIsDrawnAndRedrawn() throws Exception {
		String user = ShopSession.loginKeeper("13946004602");
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		staff.put("staff_name", "店长");
		staff.put("is_boss", 1);
		TestApp.server.put("staff", staff, ShopSession.SHOP_ID);
		// The staff record was stored without an id, so the id the server gave it is read back
		// from the first staff record; the expected address needs it.
		Object staffId = TestApp.server.records("staff").get(0).get("staff_id");
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = opened.get();
		// Polls until the ship layout exists and StaffInfoUtil1 holds a staff bean, so the clicks
		// below act on a loaded screen.
		assertTrue(ShopSession.waitFor(() -> main.findViewById(R.id.layout_ship) != null
				&& StaffInfoUtil1.getInstance().getStaffInfoBean() != null));
		main.findViewById(R.id.layout_ship).performClick();
		// Runs the pending main-looper tasks so the popup opened by the click exists before it is
		// fetched.
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.layout_qrcode_charge_off).performClick();
		// ScreenClicks.next gives the intent the popup click started, and the QR activity is built
		// and set up from it.
		QRChargeOffActivity qr = Robolectric.buildActivity(QRChargeOffActivity.class,
				ScreenClicks.next(main, QRChargeOffActivity.class)).setup().get();
		ImageView code = (ImageView) qr.findViewById(R.id.iv_erweima);
		Bitmap first = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// The expected text is the base, then the fixed path, then the shop id and the staff id,
		// joined by slashes.
		assertEquals(ShopSession.base() + "/stand-in/chargeoff/" + ShopSession.SHOP_ID + "/" + staffId, read(first));

		qr.findViewById(R.id.ly_act_right).performClick(); // 刷新
		// A redraw shows up as the drawable's bitmap changing identity. The next assertion then
		// requires the new code to carry the same text as the first.
		assertTrue(ShopSession.waitFor(() -> ((BitmapDrawable) code.getDrawable()).getBitmap() != first));
		assertEquals(read(first), read(((BitmapDrawable) code.getDrawable()).getBitmap()));
		// Ends the main activity's lifecycle inside the test.
		opened.pause().stop().destroy();
	}

	/** The text the QR code in the picture holds (the picture is the code alone, and is read as such: the general search misses about 1 in 140 of these addresses, by their port and ids). */
	private static String read(Bitmap b) throws Exception {
		// getPixels fills the array row by row with a stride equal to the width, which is the ARGB
		// layout RGBLuminanceSource expects.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer thresholds the luminance, and PURE_BARCODE treats the image as a lone
		// code. decode throws if it finds no code, which fails the test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}
}
