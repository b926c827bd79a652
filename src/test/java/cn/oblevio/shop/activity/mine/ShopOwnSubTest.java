/*
 * Robolectric tests for opening a shop: a three-level region picker, and the application form that
 * needs a map point and a city before it creates a shop. region() seeds the fake server's region
 * table and hands back the id it assigned, so each level can be chained under the one above it
 * through parent_id; pick() chooses the first row of a list. The form tests type into the text
 * fields, feed the map and city answers straight into onActivityResult, submit, and then read the
 * server's shop and user records through find. Each test logs in with its own mobile, so records
 * left in TestApp.server by other tests do not meet its assertions.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopOwn;
import cn.oblevio.shop.ShopOwnSubMap;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.entity.mine.SelectCityBean;
import cn.oblevio.shop.staffmanage.view.StaffInfoTest;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Opening a shop: the region picker and the application form ShopOwnActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class ShopOwnSubTest {

	/**
	 * Stores a region with its name and parent, then reads back the id the server gave it. For
	 * example, region("杭州", region("浙江", -1)) first files the province under -1, and then files
	 * the city under the province's new id.
	 */
	private static Object region(String name, Object parent) {
		Map<String, Object> r = new HashMap<>();
		r.put("name", name);
		r.put("parent_id", parent);
		TestApp.server.put("shop.regions", r, null);
		return find("shop.regions", "name", name).get("id");
	}

	/**
	 * Builds row 0's view through the adapter and clicks it at position 0 with id 0, so the list
	 * does not need to be laid out. Only the first row is ever chosen, which is why each level
	 * here holds a single entry.
	 */
	private static void pick(ListView list) {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void regionsArePickedLevelByLevelAndReturned() throws Exception {
		login("13700000351");
		// The province is filed under -1, the city under the province and the county under the
		// city, which gives one entry on each of the three levels.
		Object city = region("杭州", region("浙江", -1));
		region("西湖区", city);
		SelectShopCityActivity a = Robolectric.buildActivity(SelectShopCityActivity.class).setup().get();
		ListView province = a.findViewById(R.id.lv_select_shop_province);
		// Regions load asynchronously, so the test polls for rows before counting them.
		waitFor(() -> province.getAdapter().getCount() > 0, 100);
		assertEquals(1, province.getAdapter().getCount()); // the cities and counties are not at the top
		// Each pick loads the next level into its own list, and the next wait polls for that list
		// to fill.
		pick(province);
		ListView cities = a.findViewById(R.id.lv_select_shop_city);
		waitFor(() -> cities.getAdapter().getCount() > 0, 100);
		pick(cities);
		ListView counties = a.findViewById(R.id.lv_select_shop_area);
		waitFor(() -> counties.getAdapter().getCount() > 0, 100);
		pick(counties);
		// Picking the county ends the picker. It finishes with RESULT_OK and puts the chosen city
		// and county in the result as parcelable SelectCityBean extras.
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("杭州", ((SelectCityBean) result.getParcelableExtra("city")).getName());
		assertEquals("西湖区", ((SelectCityBean) result.getParcelableExtra("county")).getName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theApplicationNeedsAMapPointAndACityThenOpensTheShop() throws Exception {
		// login returns the user's record, and its user_id is used at the end to check the user's
		// new type.
		Map<String, Object> user = login("13700000352", "user_name", "王丽");
		ShopOwnSub a = Robolectric.buildActivity(ShopOwnSub.class).setup().get();
		((TextView) a.findViewById(R.id.ed_shopname)).setText("丽人坊二店");
		((TextView) a.findViewById(R.id.ed_shop_other_name)).setText("丽人坊");
		((TextView) a.findViewById(R.id.ed_user_name)).setText("王丽");
		((TextView) a.findViewById(R.id.ed_shop_address)).setText("人民路");
		for (String type : new String[] {"加盟店", "单店"}) { // 加盟店 shows 加盟许可证's 添加图片, which opens the picture choice
			// Opens the shop-type dialog, and clickRow picks the named row in it.
			a.findViewById(R.id.ly_ed_shop_type).performClick();
			ShadowLooper.idleMainLooper(); // the type list is laid out
			assertTrue(ShopSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type));
			// Once 单店 is chosen, the add-picture word is tapped on the licence image; once 加盟店 is
			// chosen, it is tapped on the brand image.
			PictureWord.tap(a.findViewById(type.equals("单店") ? R.id.iv_shop_licenses_name : R.id.iv_shop_brand_imgnum), "添加图片");
			// Cancelling the picture choice closes that dialog without starting anything, so the
			// next pass finds its own dialog as the latest one.
			ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		}
		File pic = new File(Utils.getSDCardDir("tmp"), "idcard.png"); // 身份证照片 from the gallery shows in its place, its id is sent
		// Writes a real 640×480 PNG so that the gallery answer below points at a file that can be
		// read and uploaded.
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView card = a.findViewById(R.id.iv_user_idcards_name);
		PictureWord.tap(card, "添加图片");
		ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		// getNextStartedActivity takes the gallery request that "从相册选择" started, and receiveResult
		// answers it with the file's URI as if the user had picked it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// The tag is set once the upload returns an id. The bitmap width check makes the wait last
		// until the chosen photo has replaced the placeholder.
		waitFor(() -> card.getTag() != null && card.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth() > 24, 100); // not the 24 px placeholder
		assertTrue(((BitmapDrawable) card.getDrawable()).getBitmap().getWidth() > 24);
		// The add-picture word stays shown on the card after the photo is in place.
		assertTrue(ShopSession.shows((View) card.getParent(), "添加图片"));
		// This first submit has no map point and no city yet.
		a.findViewById(R.id.login_ok_layout).performClick();
		// The condition never holds, so this wait only lets queued work run for its bound. After
		// it, no shop with that name may exist.
		waitFor(() -> false, 5);
		assertNull(find("shop", "shop_name", "丽人坊二店"));

		// This stands in for the map screen's answer: latitude, longitude and address as strings
		// under ShopOwnSubMap's keys, with result code MAP_SEL_FINISH.
		Intent point = new Intent();
		point.putExtra(ShopOwnSubMap.MAP_SEL_LAT, "31.23");
		point.putExtra(ShopOwnSubMap.MAP_SEL_LONT, "121.47");
		point.putExtra(ShopOwnSubMap.MAP_SEL_ADDRESS, "人民路2号");
		a.onActivityResult(100, ShopOwnSubMap.MAP_SEL_FINISH, point);
		Intent city = new Intent();
		// One SelectCityBean for each of prov, city and county, each with an id equal to its key's
		// length: 4, 4 and 6.
		for (String level : new String[] {"prov", "city", "county"}) {
			SelectCityBean bean = new SelectCityBean();
			bean.setId(level.length());
			bean.setName(level);
			city.putExtra(level, bean);
		}
		a.onActivityResult(690, // ShopOwnSub.SELECT_SHOP_CITY_REQUEST_CODE
				 Activity.RESULT_OK, city);
		// The second submit has both the map point and the city, so this time the shop is created.
		a.findViewById(R.id.login_ok_layout).performClick();
		waitFor(() -> find("shop", "shop_name", "丽人坊二店") != null, 100);
		Map<String, Object> shop = find("shop", "shop_name", "丽人坊二店");
		// The stored address comes from the map answer and not from the typed street.
		assertEquals("人民路2号", shop.get("shop_address"));
		// shop_x holds the longitude passed in MAP_SEL_LONT.
		assertEquals("121.47", shop.get("shop_x"));
		// The id-card field holds the same upload id that was set as the card's tag.
		assertEquals(String.valueOf(card.getTag()), String.valueOf(shop.get("user_idcards_name")));
		// Opening the shop changes the applicant's user_type to 3.
		assertEquals("3", String.valueOf(find("user", "user_id", user.get("user_id")).get("user_type")));
	}

	@Test
	public void theApplicationOpenedFromShopOwnClosesOnOk() throws Exception {
		login("13700000354", "user_name", "王丽");
		ShopOwnActivity.instance = null; // the shop list's 我是店主 page (ShopOwn) opens the form, not ShopOwnActivity
		ShopOwn own = Robolectric.buildActivity(ShopOwn.class).setup().get();
		// btn_next starts the form, and the form is then built from that very intent so that it
		// carries whatever ShopOwn put into it.
		own.findViewById(R.id.btn_next).performClick();
		ShopOwnSub a = Robolectric.buildActivity(ShopOwnSub.class, shadowOf(own).getNextStartedActivity()).setup().get();
		((TextView) a.findViewById(R.id.ed_shopname)).setText("丽人坊三店");
		((TextView) a.findViewById(R.id.ed_shop_other_name)).setText("丽人坊");
		((TextView) a.findViewById(R.id.ed_shop_address)).setText("人民路");
		Intent point = new Intent();
		point.putExtra(ShopOwnSubMap.MAP_SEL_LAT, "31.23");
		point.putExtra(ShopOwnSubMap.MAP_SEL_LONT, "121.47");
		point.putExtra(ShopOwnSubMap.MAP_SEL_ADDRESS, "人民路3号");
		a.onActivityResult(100, ShopOwnSubMap.MAP_SEL_FINISH, point);
		Intent city = new Intent();
		for (String level : new String[] {"prov", "city", "county"}) {
			SelectCityBean bean = new SelectCityBean();
			bean.setName(level);
			city.putExtra(level, bean);
		}
		// These beans carry names only, with no ids.
		a.onActivityResult(690, Activity.RESULT_OK, city); // ShopOwnSub.SELECT_SHOP_CITY_REQUEST_CODE
		a.findViewById(R.id.login_ok_layout).performClick();
		waitFor(() -> find("shop", "shop_name", "丽人坊三店") != null, 100);
		ShopKeeper.settle(); // the answer, and its dialog, come after the record
		// Confirming the answer's dialog is what finishes the form.
		ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void addPictureReadsOverALightAndADarkChosenPhoto() throws Exception {
		// The window is a small w320dp-h470dp one, and native graphics mode gives real pixels for
		// the screenshot checks.
		login("13700000353");
		ShopOwnSub a = Robolectric.buildActivity(ShopOwnSub.class).setup().get();
		ImageView card = a.findViewById(R.id.iv_user_idcards_name);
		for (int ground : new int[] {0xfff0e0c7, 0xff202020}) { // 身份证照片 from the gallery, light then dark
			Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			// The whole photo is filled with the ground colour, so any pixel of it reads as that
			// colour.
			photo.eraseColor(ground);
			// Naming the file by the colour's hex gives each pass its own file.
			File pic = new File(Utils.getSDCardDir("tmp"), Integer.toHexString(ground) + ".png");
			try (FileOutputStream out = new FileOutputStream(pic)) {
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Clearing the tag makes the wait below hold off for this pass's upload rather than
			// the last one's.
			card.setTag(null);
			PictureWord.tap(card, "添加图片");
			ScreenClicks.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
			// The corner pixel must be within a contrast ratio of 1.1 of the ground colour, which
			// shows that this pass's photo is the one on display.
			waitFor(() -> card.getTag() != null && card.getDrawable() instanceof BitmapDrawable // the uploaded photo is loaded after
					&& StaffInfoTest.contrast(((BitmapDrawable) card.getDrawable()).getBitmap().getPixel(0, 0), ground) < 1.1, 100);
			// reads returns the TextView that shows the add-picture word on the card.
			TextView word = PictureWord.reads(card, "添加图片");
			View root = a.getWindow().getDecorView();
			Bitmap shot = Screenshots.shot(root);
			int[] at = new int[2];
			word.getLocationInWindow(at);
			// The pixel two px left of the word, at its mid-height, is still the photo, so the
			// word sits over the photo itself.
			assertTrue(StaffInfoTest.contrast(shot.getPixel(at[0] - 2, at[1] + word.getHeight() / 2), ground) < 1.1); // the photo beside the word
			// Every pixel of the word's top and bottom rows must reach a contrast ratio of 4.5
			// against the text colour, on the light photo and on the dark one alike.
			for (int x = at[0]; x < at[0] + word.getWidth(); x++) { // the rows just above and below the word's glyphs
				for (int y : new int[] {at[1], at[1] + word.getHeight() - 1}) {
					assertTrue(Integer.toHexString(shot.getPixel(x, y)), StaffInfoTest.contrast(shot.getPixel(x, y), word.getCurrentTextColor()) >= 4.5);
				}
			}
			// Saves one screenshot for each ground colour.
			Screenshots.save(a, "shop_own_sub_" + Integer.toHexString(ground));
		}
	}
}
