/*
 * Runs the draw check shared with UsrLuckDrawActivityTest against the older UsrLuckDraw screen,
 * with the phone number passed here.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.mine.UsrLuckDrawActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 抽奖 (旧页): 抽一次得奖品表里的一项, 扣掉一次的美丽币 (都来自服务端). */
@RunWith(RobolectricTestRunner.class)
public class UsrLuckDrawTest {

	@Test
	public void drawWinsAPrizeOfTheTableForItsCoins() throws Exception {
		UsrLuckDrawActivityTest.drawsAPrize(UsrLuckDraw.class, "13700000441");
	}
}
