package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.find;
import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile editor the mine tab opens from the avatar. */
@RunWith(RobolectricTestRunner.class)
public class UsrExInfoActivityTest {

	@Test
	public void showsTheStoredProfileAndSavesItWhenLeft() throws Exception {
		login("13700000331", "bind_flag", 1, "user_other_name", "小美", "user_sex", "1", "user_height", "165",
				"user_weight", "50", "user_birthday", "1990-05-01", "user_address", "上海");
		UsrExInfoActivity a = Robolectric.buildActivity(UsrExInfoActivity.class).setup().get();
		TextView height = a.findViewById(R.id.tv_height);
		waitFor(() -> "165cm".equals(height.getText().toString()), 100);
		assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("小美", ((TextView) a.findViewById(R.id.ed_nick)).getText().toString());
		assertEquals("13700000331", ((TextView) a.findViewById(R.id.ed_phone)).getText().toString());

		((TextView) a.findViewById(R.id.ed_nick)).setText("小美丽");
		a.onBackPressed();
		waitFor(() -> "小美丽".equals(find("user", "oblevio_account", "13700000331").get("user_other_name")), 100);
		assertEquals("165", find("user", "oblevio_account", "13700000331").get("user_height"));
		assertEquals("1", String.valueOf(find("user", "oblevio_account", "13700000331").get("user_sex")));
	}
}
