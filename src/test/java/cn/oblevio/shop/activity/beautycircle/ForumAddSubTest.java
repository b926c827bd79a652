/*
 * Seeds two circles and types a keyword into ForumAddSub's search box. It checks that only the
 * circle whose name holds the keyword is listed. Tapping it must open ForumDetail with that
 * circle's id.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 美丽圈搜索: 输入关键字后列出名字含它的圈子, 点一个打开它的详情。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAddSubTest {

	@Test
	public void findsCirclesByNameAndOpensOne() throws Exception {
		ForumFixture.login();
		int theme = put("forum.theme", "theme_name", "敏感肌互助圈");
		// A circle whose name lacks the keyword, which the search must leave out.
		put("forum.theme", "theme_name", "健身圈");
		ForumAddSub a = Robolectric.buildActivity(ForumAddSub.class).setup().get();
		View root = a.getWindow().getDecorView();
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((EditText) a.findViewById(R.id.ed_tv_title)).setText("敏感肌");
		await(() -> ShopSession.shows(root, "敏感肌互助圈"));
		// Checked only after the match shows, so the search answer has arrived and the absence
		// means something.
		assertFalse(ShopSession.shows(root, "健身圈"));
		ShopSession.clickRow(root, "敏感肌互助圈");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumDetail.class.getName(), next.getComponent().getClassName());
		// The circle id travels under ForumAdd.THEME_ID.
		assertEquals(theme, next.getIntExtra(ForumAdd.THEME_ID, 0));
	}
}
