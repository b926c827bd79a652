/*
 * Tests the project search within one tag. It stores a tag, a shop with a position, and two of the
 * tag's projects in that shop. It then opens the search screen with that position and the tag id,
 * and types part of one project's name. Only that project may stay listed, with its price. Tapping
 * its row must start the project home page carrying the project's and the shop's ids.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 标签下的项目搜索: 输入名称后列出该标签里名字含它的项目, 点一个打开项目主页。
 */
@RunWith(RobolectricTestRunner.class)
public class SurNurseSubActivityTest {

	@Test
	public void findsTheTagsProjectsByNameAndOpensOne() throws Exception {
		ForumFixture.login();
		// put returns the new row's id, so the tag id can be given to the projects and to the
		// intent.
		int tag = put("forum.tags.first", "tag_name", "面部护理");
		put("shop", "shop_id", 77, "shop_name", "花漾美容", "latitude", "30.1", "longitude", "120.2");
		int nurse = put("massage", "tages_id", tag, "item_name", "玻尿酸补水", "price", 198, "shop_id", 77);
		// Same tag and same shop as the first project, so only the typed name fragment can keep it
		// out of the result.
		put("massage", "tages_id", tag, "item_name", "肩颈按摩", "price", 98, "shop_id", 77);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurNurseSubActivity.class);
		intent.putExtra("LAT", "30.1");
		intent.putExtra("LOT", "120.2");
		intent.putExtra("TAG_ID", tag);
		intent.putExtra("CHILD_TAG_ID", 0);
		SurNurseSubActivity a = Robolectric.buildActivity(SurNurseSubActivity.class, intent).setup().get();
		ShopKeeper.settle();
		View root = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.ed_search)).setText("补水");
		// Both halves must hold at once: the match is shown and the other project is gone, which
		// proves the list was filtered and not just loaded.
		await(() -> ShopSession.shows(root, "玻尿酸补水") && !ShopSession.shows(root, "肩颈按摩"));
		assertEquals(true, ShopSession.shows(root, "价格:198"));
		ShopSession.clickRow(root, "玻尿酸补水");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopNurseHome.class.getName(), next.getComponent().getClassName());
		// NURSE_ID must be the id put returned for the matching project; 0 is what getIntExtra
		// gives if the extra is missing.
		assertEquals(nurse, next.getIntExtra("NURSE_ID", 0));
		assertEquals(77, next.getIntExtra("SHOP_ID", 0));
	}
}
