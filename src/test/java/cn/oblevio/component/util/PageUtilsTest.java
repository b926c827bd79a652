package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageUtilsTest {

	@Test
	public void startRowOfPage() {
		// 第 0 页与第 1 页都是第一页
		assertEquals(Integer.valueOf(0), PageUtils.getStartRow(0, 20));
		assertEquals(Integer.valueOf(0), PageUtils.getStartRow(1, 20));
		assertEquals(Integer.valueOf(0), PageUtils.getStartRow(null, 20));
		assertEquals(Integer.valueOf(40), PageUtils.getStartRow(3, 20));
		// 每页行数最多 50
		assertEquals(Integer.valueOf(100), PageUtils.getStartRow(3, 80));
		assertEquals(Integer.valueOf(0), PageUtils.parseStartRow(-5));
		assertEquals(Integer.valueOf(30), PageUtils.parseStartRow(30));
	}

	@Test
	public void rowsPerPageAreCappedAndDefaulted() {
		assertEquals(Integer.valueOf(8), PageUtils.getEndRow(null));
		assertEquals(Integer.valueOf(8), PageUtils.getEndRow(0));
		assertEquals(Integer.valueOf(20), PageUtils.getEndRow(20));
		assertEquals(Integer.valueOf(50), PageUtils.getEndRow(80));
		assertEquals(Integer.valueOf(50), PageUtils.parseEndRow(51));
		assertEquals(Integer.valueOf(8), PageUtils.parseEndRow(-1));
		assertEquals(Integer.valueOf(15), PageUtils.getEndRow(null, 15));
		assertEquals(Integer.valueOf(50), PageUtils.getEndRow(60, 15));
	}
}
