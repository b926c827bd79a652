package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateUtilsTest {

	private static final String F = DateUtils.PATTERN_YYYYMMDD;
	private static final String FT = DateUtils.PATTERN_YYYYMMDD_HHMMSS;

	@Test
	public void addsAndSubtractsAcrossMonthsAndYears() {
		assertEquals("2024-03-01", DateUtils.riqiAdd("2024-02-28", 2, F));
		assertEquals("2023-12-31", DateUtils.riqiSub("2024-01-30", 30, F));
		// 30 天的毫秒数超过 int 范围
		assertEquals("2024-04-29", DateUtils.riqiAdd("2024-03-30", 30, F));
		assertEquals("2024-01-01 23:59:30", DateUtils.dateSubsi("2024-01-02 00:00:10", 40, FT));
	}

	@Test
	public void differencesInSecondsAndDays() {
		assertEquals(3661, DateUtils.timeSub("2024-01-01 10:00:00", "2024-01-01 11:01:01", FT));
		assertEquals(-60, DateUtils.timeSub("2024-01-01 10:01:00", "2024-01-01 10:00:00", FT));
		long from = DateUtils.fromDateStringToLong("2024-01-01", F);
		long to = DateUtils.fromDateStringToLong("2024-01-11", F);
		assertEquals(864000000L, to - from);
		assertEquals(10, DateUtils.dayDiff(to, from));
	}

	@Test
	public void badInputGivesNullOrEmpty() {
		assertNull(DateUtils.stringtoDate("2024-13-01", F));
		assertNull(DateUtils.stringtoDate(null, F));
		assertEquals("", DateUtils.dateToString(null, F));
		assertEquals("12-25", DateUtils.dateToString(DateUtils.stringtoDate("2024-12-25", F), DateUtils.PATTERN_MMDD));
	}
}
