package cn.oblevio.shop;

import cn.oblevio.shop.activity.mine.UsrLuckDrawActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 抽奖 (旧页): 显示用户的美丽币和最近的中奖 (都来自服务端). */
@RunWith(RobolectricTestRunner.class)
public class UsrLuckDrawTest {

	@Test
	public void showsTheUsersCoinsAndTheLatestPrizes() throws Exception {
		UsrLuckDrawActivityTest.showsCoinsAndPrize(UsrLuckDraw.class, "13700000441", "小王抽中20美丽币");
	}
}
