/*
 * Counts users added since the total was last acknowledged, using the per-user value stored by
 * WxFanzUtils.
 */
package cn.oblevio.shop.utils;

public class WxFanzAddedTipUtils {

	

	/**
	 * For example, a total of 15 with 12 stored gives 3; with 20 stored the result is clamped to
	 * 0.
	 */
	public int getAddedCount(int total_user_count) {
		WxFanzUtils pro = WxFanzUtils.getInstance();
		int counttmp = pro.getFanz(), r = 0;
		r = total_user_count - counttmp;
		if (r < 0)
			r = 0;

		return r;
	}

	/**
	 * Stores the total and saves it, so the next count is measured from this value.
	 */
	public void setHadLook(int total_user_count) {
		WxFanzUtils pro = WxFanzUtils.getInstance();
		pro.setFanz(total_user_count);
		pro.commit();
	}

	private WxFanzAddedTipUtils() {
	}

	private static class InnerDataClss {
		public static final WxFanzAddedTipUtils instance = new WxFanzAddedTipUtils();
	}

	public static WxFanzAddedTipUtils getInstance() {
		return InnerDataClss.instance;
	}

}
